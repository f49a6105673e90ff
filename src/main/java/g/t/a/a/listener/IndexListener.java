package g.t.a.a.listener;

/**
 * Callback that carries an item position for selection or removal.
 */
public interface IndexListener {
    void onItemSelected(int position);
    void onItemRemoved(int position);
}
