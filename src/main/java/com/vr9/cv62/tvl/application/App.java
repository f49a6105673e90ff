/*
 * Process-wide Application that installs MultiDex, loads OpenCV, configures the BFY library and
 * the Youdao SDK, and exposes itself through a static instance. Ads and crash reporting start in
 * onCreate only when a non-empty "app_version" preference is already stored; otherwise they wait
 * for an explicit initAds call.
 */
package com.vr9.cv62.tvl.application;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.tencent.bugly.crashreport.CrashReport;
import com.youdao.sdk.app.YouDaoApplication;

import com.blankj.utilcode.util.AppUtils;
import g.t.a.a.util.ProHelper;
import g.t.a.a.util.PrefsUtil;

import org.opencv.android.OpenCVLoader;

import org.litepal.LitePalApplication;

public class App extends LitePalApplication {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    public static App instance;

    public static synchronized App getInstance() {
        return instance;
    }

    public static boolean hasNewVersion;

    public boolean applyInitPermission = false;

    public String closedAdSlots = "";

    public void initAds() {
        // Ad setup and crash reporting are grouped here so both start together, whether from
        // onCreate or from a later call.
        BFYAdMethod.initAd(instance, AppUtils.getAppName() + "_android", true, ProHelper.getAdIds(), true);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only the OpenCV load result is logged; startup continues whether or not it worked.
        Log.e("OpenCVLoader", OpenCVLoader.initDebug() ? "  OpenCVLoader.initDebug(), working." : "  OpenCVLoader.initDebug(), not working.");
        BFYConfig.init(AppUtils.getAppName(), AppUtils.getAppPackageName(), "YOUR_BFY_APP_ID", "YOUR_BFY_SECRET", AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "huawei", instance);
        YouDaoApplication.init(this,"YOUR_YOUDAO_APP_KEY");

        String s = PrefsUtil.getString("app_version", "");
        if (!s.equals("")) {
            initAds();
        }

    }
}
