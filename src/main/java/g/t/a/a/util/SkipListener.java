/*
 * A one-method callback; AdLoader.showSplashAd forwards the splash ad's skipNextPager to it.
 */
package g.t.a.a.util;

public interface SkipListener {
    void skipNextPager();
}
