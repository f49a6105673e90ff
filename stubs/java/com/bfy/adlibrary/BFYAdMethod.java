// Stand-in for the maker's ad SDK: no real ads. Init is recorded; a splash goes straight on,
// native and full-screen ads report no fill, a rewarded video reports shown, then closed with the reward.
package com.bfy.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.NativeAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.bfy.adlibrary.impl.SplashAdCallBack;

public class BFYAdMethod {

    private static boolean initialised;

    public static void initAd(Context context, String appName, boolean isInit, String adJson, boolean isPermission) {
        initialised = true;
    }

    public static boolean isNotInitAd() {
        return !initialised;
    }

    public static boolean isTTInit() {
        return initialised;
    }

    public static void showSplashAd(Activity activity, ViewGroup container, String adServer, String adJson,
                                    boolean isBackup, String splashAd, SplashAdCallBack callBack) {
        callBack.skipNextPager();
    }

    public static void showNativeAd(Activity activity, String adServer, String adJson, ViewGroup container, int adNo,
                                    NativeAdCallback callback) {
        callback.OnError(false, "", adNo);
    }

    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson, FullScreenVideoAdCallback callback) {
        callback.error(false, "", 0);
    }

    public static void showRewardVideoAd(Activity activity, boolean isReward, String adServer, String adJson,
                                         RewardVideoAdCallBack callBack) {
        callBack.onShowRewardVideo(true);
        callBack.onCloseRewardVideo(true);
    }
}
