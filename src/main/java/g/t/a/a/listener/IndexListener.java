package g.t.a.a.listener;

/**
 * Callback that carries an item position for a tap on the row or on its more button.
 */
public interface IndexListener {
    void onItemSelected(int position);
    void onMoreClicked(int position);
}
