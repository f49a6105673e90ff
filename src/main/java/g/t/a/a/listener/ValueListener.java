/*
 * A callback pair that reports an enabled flag and an integer progress value.
 */
package g.t.a.a.listener;

public interface ValueListener {
    void onEnabledChanged(boolean enabled);
    void onProgress(int progress);
}
