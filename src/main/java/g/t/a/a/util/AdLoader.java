/*
 * Shows native banner and splash ads through the BFY ad library, reading the ad server and ad
 * settings from BFYConfig. A dismissed banner slot is recorded in App's closedAdSlots string.
 * Tapping close, a load error and a dislike each append the slot there, so later banner calls for
 * that slot return before loading.
 */
package g.t.a.a.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.NativeAdCallback;
import com.bfy.adlibrary.impl.SplashAdCallBack;
import com.vr9.cv62.tvl.application.App;

public class AdLoader {

    /**
     * Both views start hidden. Nothing loads for ad-free users, or when slot has already been
     * appended to App's closedAdSlots.
     */
    public static void showNativeBanner(Activity activity, ViewGroup bannerAd, View closeView, String slot) {
        bannerAd.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        // contains is a substring test on one concatenated string, so a slot name found anywhere
        // inside the appended names also counts as closed.
        if (ProHelper.isAdFree() || ((App.getInstance().closedAdSlots).contains(slot))) {
            return;
        }
        closeView.setOnClickListener(v->{
            // Appending the slot marks it as dismissed, so later calls return early; the error
            // and dislike paths do the same.
            App.getInstance().closedAdSlots = App.getInstance().closedAdSlots + slot;
            bannerAd.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
        });
        // The container turns visible before the load starts, but the close button appears only
        // once OnShow fires.
        bannerAd.setVisibility(View.VISIBLE);
        BFYAdMethod.showNativeAd(activity, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), bannerAd, 0, new NativeAdCallback() {
            @Override
            public void OnShow() {
                bannerAd.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);

            }

            @Override
            public void OnClick() {

            }

            @Override
            public void OnError(boolean isAd, String adId, int adNo) {
                App.getInstance().closedAdSlots = App.getInstance().closedAdSlots + slot;
                bannerAd.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }

            @Override
            public void OnClickDislike() {
                App.getInstance().closedAdSlots = App.getInstance().closedAdSlots + slot;
                bannerAd.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }
        });
    }

    public static void showSplashAd(Activity activity, ViewGroup adContainer, boolean isBackupSplashAd, SkipListener skipListener) {
        // Nothing is requested for an activity that is already finishing. The "splashAd" setting
        // defaults to "one", and only skipNextPager is passed on, to skipListener.
        if (activity.isFinishing()) return;
        BFYAdMethod.showSplashAd(activity, adContainer, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), isBackupSplashAd, BFYConfig.getOtherParamsForKey("splashAd", "one"), new SplashAdCallBack() {
            @Override
            public void OnShow(boolean self) {

            }

            @Override
            public void OnClick() {

            }

            @Override
            public void OnError(boolean isAd, String adId, int adNo) {

            }

            @Override
            public void skipNextPager() {
                skipListener.skipNextPager();
            }
        });
    }
}
