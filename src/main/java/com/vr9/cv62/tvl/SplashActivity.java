/*
 * Splash screen that waits for two startup callbacks before showing a launch dialog. After that it
 * may request permissions, set up ads and a splash ad, and finally open MainActivity. checkUpdate
 * and getTenseCity each record that they have answered, and whichever answers second calls
 * checkAppVersion on the UI thread. A stored app_version equal to the current one skips the
 * dialog. The navigated flag makes sure that an ad skip, the end of the timer or the delayed post
 * opens MainActivity only once.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.BFYMethodListener;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;
import g.t.a.a.util.AdLoader;
import g.t.a.a.util.DialogListener;
import g.t.a.a.util.PermissionUtils;
import g.t.a.a.util.PrefsUtil;
import g.t.a.a.util.ProHelper;
import g.t.a.a.util.SkipListener;

import com.blankj.utilcode.util.AppUtils;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    public FrameLayout container;
    /**
     * Requested together under code 1315. Only the READ_PHONE_STATE grant is checked afterwards,
     * to set the PhoneState flag.
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    public CountDownTimer countDownTimer;
    /**
     * Set when checkUpdate answers.
     */
    public boolean configReady;
    /**
     * Set only when getTenseCity answers while configReady is still false, so that the later
     * checkUpdate callback knows to continue.
     */
    public boolean adReady;
    /**
     * Set by the first goToMain call so that later calls return at once.
     */
    public boolean navigated;

    @Override
    public int getLayout() {
        return R.layout.activity_splash_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With the swipe gesture off and onBackPressed empty, this screen is left through goToMain
        // or by cancelling the launch dialog.
        getSwipeBackLayout().setEnableGesture(false);
        // Either order of the two callbacks ends in exactly one checkAppVersion call. If
        // checkUpdate answers first, getTenseCity runs the check. If getTenseCity answers first,
        // it sets adReady and checkUpdate runs the check.
        ProHelper.checkUpdate(new ProHelper.ResultCallback() {
            @Override
            public void onResult(boolean newVersion) {
                configReady = true;
                if (adReady) {
                    runOnUiThread(() -> checkAppVersion());
                }
            }
        });
        BFYMethod.getTenseCity("YOUR_APP_ID", "YOUR_APP_SECRET", "huawei", new BFYMethodListener.ITenseCityCallback() {
            @Override
            public void onShowResult(boolean error, boolean hideAll, String bfyCityId, String bfyUrl) {
                if (configReady) {
                    runOnUiThread(() -> checkAppVersion());
                } else {
                    adReady = true;
                }
            }
        });
    }

    public final void checkAppVersion() {
        // Returns without doing anything when the bound container is null.
        if (container == null) return;
        // Only the exact string "true" sets applyInitPermission. A missing key gives "", which
        // counts as false.
        App.getInstance().applyInitPermission = BFYConfig.getOtherParamsForKey("isApplyInitPermission", "").equals("true");

        // On a fresh install the stored version is "", so the dialog is shown. It is also shown
        // after any version change; a matching stored version goes straight to initAdsAndTimer.
        String versionName = PrefsUtil.getString("app_version", "");
        if (!TextUtils.isEmpty(versionName) && versionName.equals(AppUtils.getAppVersionName())) {
            initAdsAndTimer();
            return;
        }

        PermissionUtils.showLaunchDialog(this, new DialogListener() {
            @Override
            public void onConfirm() {
                // initAds is called only when no version was ever stored. This check has to come
                // before putString, which makes the value non-empty.
                if (PrefsUtil.getString("app_version", "").equals("")) {
                    App.getInstance().initAds();
                }
                PrefsUtil.putString("app_version", AppUtils.getAppVersionName());
                // When applyInitPermission is false, no permissions are asked for and the
                // phone-state flag is stored as false.
                if (!App.getInstance().applyInitPermission) {
                    PrefsUtil.putBoolean("PhoneState", false);
                    initAdsAndTimer();
                } else {
                    requestStoragePermissions();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * If the permissions are already held, PhoneState is set to true and ads start at once.
     * Otherwise the request result arrives in onRequestPermissionsResult under code 1315.
     */
    public final void requestStoragePermissions() {
        if (!PermissionUtils.hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1315);
        } else {
            PrefsUtil.putBoolean("PhoneState", true);
            initAdsAndTimer();
        }
    }

    public final void initAdsAndTimer() {
        // The stored flag is passed to BFYMethod before report and initAd run.
        if (PrefsUtil.getBoolean("PhoneState", false)) {
            BFYMethod.setPhoneState(true);
        } else {
            BFYMethod.setPhoneState(false);
        }
        BFYMethod.report(SplashActivity.this, "");

        BFYAdMethod.initAd(SplashActivity.this, getResources().getString(R.string.app_name) + "_android", false,
                BFYConfig.getOtherParamsForKey("adJson", ""), false);
        if (ProHelper.isAdEnabled()) {
            // Checks ad SDK readiness every 500 ms for up to 10 s. On the first ready tick it
            // shows the splash ad and cancels the timer. Example: if the SDK is ready at 1.5 s,
            // the ad shows on that tick; if it is never ready, onFinish opens MainActivity at 10
            // s.
            countDownTimer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long l) {
                    if (!BFYAdMethod.isNotInitAd() && BFYAdMethod.isTTInit()) {
                        if (countDownTimer != null) {
                            // True when the app is ad-free or getTenseCity reports true;
                            // showSplashAd receives it as its no-ad argument.
                            boolean noAd = ProHelper.isAdFree() || BFYConfig.getTenseCity();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdLoader.showSplashAd(SplashActivity.this, container, noAd, new SkipListener() {
                                        @Override
                                        public void skipNextPager() {
                                            goToMain();
                                        }
                                    });
                                }
                            });
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    goToMain();
                }
            };
            countDownTimer.start();
        } else {
            // With ads disabled, MainActivity opens after 1 s.
            new Handler().postDelayed(this::goToMain, 1000);
        }
    }

    public final void goToMain() {
        if (navigated) return;
        navigated = true;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Empty on purpose, so the Back button cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (container == null) return;
        // Empty arrays mean the request was interrupted, and the flow stops here without starting
        // ads.
        if (permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1315:
                // A denied phone-state permission leaves PhoneState at its stored value. Ads start
                // either way.
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    PrefsUtil.putBoolean("PhoneState", true);
                }
                initAdsAndTimer();
                break;
        }
    }
}
