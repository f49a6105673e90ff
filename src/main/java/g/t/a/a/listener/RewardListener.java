/*
 * A callback interface with a single no-argument method.
 */
package g.t.a.a.listener;

public interface RewardListener {
    void onRewardSuccessShow();
}
