/*
 * Hosts three tab fragments (home, file and settings) in the R.id.tb container and handles the
 * work around them: an update badge, the VIP order check and unlock dialog, a storage-permission
 * gate for the file tab, a full-screen ad, and a two-press back exit. initView sets the update
 * flag and starts the order check, then builds the fragment list and shows the current tab. After
 * that, switchFragment hides the visible fragment and shows or adds the target, and currentTab
 * records which one is visible. Result codes 1001 and 1002 from child screens reload the fragment
 * lists. Fragments can call back through the public refresh methods and the static helpers, which
 * act on a given instance.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.fragment.FileFragment;
import com.vr9.cv62.tvl.fragment.HomeFragment;
import com.vr9.cv62.tvl.fragment.SettingFragment;

import g.t.a.a.util.PermissionDialog;
import g.t.a.a.util.PrefsUtil;
import g.t.a.a.util.ProHelper;

import java.util.ArrayList;

import per.goweii.anylayer.AnyLayer;

public class MainActivity extends BaseActivity {

    @BindView(R.id.rl_main_news)
    public RelativeLayout rl_main_news;

    @BindView(R.id.rbt_main_home)
    public RadioButton rbt_main_home;

    @BindView(R.id.rbt_main_news)
    public RadioButton rbt_main_news;

    @BindView(R.id.rbt_main_history)
    public RadioButton rbt_main_history;

    @BindView(R.id.csl_home_bg)
    public ConstraintLayout csl_home_bg;

    @BindView(R.id.viewTag)
    public View viewTag;

    @BindView(R.id.viewMask)
    public View viewMask;

    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;

    public long lastBackPressTime;
    static final int REQUEST_PERMISSION_STORAGE = 123;
    /**
     * Only index 0, the write permission, is checked before asking. Both permissions are handed to
     * the dialog together.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Filled by initFragments in the order home, file, settings, so indexes 0, 1 and 2 mean those
     * tabs everywhere switchFragment is called.
     */
    public ArrayList<Fragment> fragments;
    public FragmentManager fragmentManager;
    public HomeFragment homeFragment = new HomeFragment();
    public FileFragment fileFragment = new FileFragment();
    public SettingFragment settingFragment = new SettingFragment();
    /**
     * Index of the visible tab. switchFragment reads it to find the fragment to hide, so it must
     * match the fragment on screen after every switch.
     */
    public int currentTab = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    public ArrayList<Fragment> createFragmentList() {
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(homeFragment);
        list.add(fileFragment);
        list.add(settingFragment);
        return list;
    }


    @Override
    public void initAnylayerShow() {
        super.initAnylayerShow();
    }

    /**
     * The news button stands for the file tab and the history button for settings.
     */
    public final void setTabChecked(boolean home, boolean file, boolean setting) {
        rbt_main_home.setChecked(home);
        rbt_main_news.setChecked(file);
        rbt_main_history.setChecked(setting);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // parseInt throws NumberFormatException if either value is not an integer string, which
        // aborts initView. hasNewVersion is true only for a strictly greater update version, e.g.
        // 12 against 11.
        if (Integer.parseInt(BFYConfig.getUpdateVersion()) > Integer.parseInt(BFYConfig.getAppVersionCode())) {
            App.hasNewVersion = true;
        } else {
            App.hasNewVersion = false;
        }

        // While hasNewVersion is true the badge replaces viewTag, and onResume leaves viewTag
        // alone.
        if (App.hasNewVersion) {
            showNewUpdateBadge();
        }
        // Turns off swipe-back so this root screen cannot be dismissed with a gesture.
        getSwipeBackLayout().setEnableGesture(false);

        // 对用户进行vip校验
        PayUtil.checkOrderForHome(App.getInstance(), this, "PAY_PRODUCT_ID_PLACEHOLDER",
                "PAY_APP_KEY_PLACEHOLDER", ProHelper.getVipKey(), ProHelper.getVipKey(), ProHelper.getPriceMoney(),
                true, () -> unlockProDialog());
        // 初始化Fragments
        initFragments();
        showFullScreenAd();
    }

    /**
     * 显示新版本更新提示
     */
    public final void showNewUpdateBadge() {
        viewTag.setVisibility(View.INVISIBLE);
        iv_new_update.setVisibility(View.VISIBLE);
    }

    /**
     * 创建并初始化Fragments
     */
    public final void initFragments() {
        fragments = createFragmentList();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace puts only the currentTab fragment (0 at start) into the container. The other
        // fragments are added by switchFragment on their first visit.
        transaction.replace(R.id.tb, fragments.get(currentTab));
        transaction.commit();

        setTabChecked(true, false, false);
    }

    /**
     * 设置遮罩层显示状态
     */
    public void setMaskVisibility(int visibility) {
        viewMask.setVisibility(visibility);
    }

    /**
     * 刷新文件列表
     */
    public void refreshHome() {
        if (homeFragment != null) {
            homeFragment.loadFiles();
        }
    }

    /**
     * 刷新设置页面
     */
    public void refreshSettings() {
        if (settingFragment != null) {
            settingFragment.refreshVipStatus();
        }
    }

    /**
     * 触发VIP弹窗
     */
    public static void triggerVipDialog(MainActivity host) {
        host.unlockProDialog();
    }

    /**
     * 切换Tab
     */
    public static void switchTab(MainActivity host, int tabIndex) {
        host.switchFragment(tabIndex);
    }

    /**
     * 设置Tab选中状态
     */
    public static void checkTabs(MainActivity host, boolean home, boolean file, boolean setting) {
        host.setTabChecked(home, file, setting);
    }

    /**
     * 支付VIP
     */
    public void payVip(final int isyearly) {
        // On a successful payment the unlock dialog runs, which also records isPro.
        PayUtil.pay(MainActivity.this, ProHelper.getPriceMoney(), new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                triggerVipDialog(MainActivity.this);
            }
        });
    }

    public void requestStoragePermission(final String canRequestKey) {
        // Only the write permission decides the path. If it is granted, the file tab opens at once
        // without a dialog.
        int storageWriteAuthority = ContextCompat.checkSelfPermission(MainActivity.this, storagePermissions[0]);
        if (storageWriteAuthority != PackageManager.PERMISSION_GRANTED) {
            // The key defaults to true, so the dialog is offered once per key. The callback stores
            // false whatever the outcome, so later taps with permission still denied only get the
            // settings toast.
            if (PrefsUtil.getBoolean(canRequestKey, true)) {
                PermissionDialog.showPermissionDialog(MainActivity.this, REQUEST_PERMISSION_STORAGE, "存储权限：用于读取系统pdf文件",
                        storagePermissions, new PermissionDialog.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean allPermissionsGranted) {
                                PrefsUtil.putBoolean(canRequestKey, false);
                                // A denial leaves the current tab and the radio buttons unchanged.
                                if (allPermissionsGranted) {
                                    switchTab(MainActivity.this, 1);
                                    checkTabs(MainActivity.this, false, true, false);
                                    currentTab = 1;
                                }
                            }
                        });
            } else {
                ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
            }
        } else {
            switchFragment(1);
            setTabChecked(false, true, false);
            currentTab = 1;
        }
    }

    public final void switchFragment(int tabIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragments.get(tabIndex);
        // A fragment that is already added is shown again and keeps its state; a first visit adds
        // it. Example: going from home (0) to file (1) the first time hides home and adds file,
        // and returning to 1 later only shows it.
        if (targetFragment.isAdded()) {
            transaction.hide(fragments.get(currentTab)).show(targetFragment);
        } else {
            transaction.hide(fragments.get(currentTab)).add(R.id.tb, targetFragment);
        }
        // commitAllowingStateLoss lets this run from callbacks after onSaveInstanceState without
        // throwing. The cost is that the change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
        currentTab = tabIndex;
    }

    @OnClick({R.id.rl_main_news, R.id.rl_main_beats, R.id.rl_main_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_main_news:
                requestStoragePermission("canRequestStorage1");
                break;

            case R.id.rl_main_beats:
                switchFragment(0);
                setTabChecked(true, false, false);
                currentTab = 0;
                break;

            case R.id.rl_main_setting:
                switchFragment(2);
                setTabChecked(false, false, true);
                currentTab = 2;
                break;
        }
    }

    /**
     * 恢复VIP
     */
    public void restoreVipPay() {
        PayUtil.restorePay(MainActivity.this, new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                triggerVipDialog(MainActivity.this);
            }
        });
    }

    /**
     * 显示VIP弹窗
     */

    public final void unlockProDialog() {
        // Stores isPro first, then shows the dialog and updates the home and settings fragments.
        hideVipDialog();
        PrefsUtil.putBoolean("isPro", true);
        AnyLayer.with(this)
                .contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(false).onClick(R.id.btn_update, (anyLayer, view) -> {
                    anyLayer.dismiss();
                }).show();

        if(homeFragment != null){
            homeFragment.hideVipIcon();
        }

        if (settingFragment != null) {
            settingFragment.refreshVipStatus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当用户第一次按下返回键或两次按下时间间隔大于2秒时，提示退出
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(this, getResources().getString(R.string.press_exit_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 两次按下返回键间隔小于2秒，退出应用
                finish();
            }
            return true; // 已处理返回键事件
        }
        return super.onKeyDown(keyCode, event); // 调用父类方法处理其他按键事件
    }

    @Override
    public void onResume() {
        super.onResume();

        // viewTag shows while the PrivacyPolicy value from BFYConfig differs from the value kept
        // in PrefsUtil, and hides once they match. The check runs on every resume.
        if (!App.hasNewVersion) {
            if (BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(PrefsUtil.getString("PrivacyPolicy", ""))) {
                viewTag.setVisibility(View.GONE);
            } else {
                viewTag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void showFullScreenAd() {
        // Skipped for ad-free users. All three callback methods are empty, so closing the ad, a
        // reward or an error changes nothing here.
        if (!ProHelper.isAdFree()) {
            BFYAdMethod.showFullScreenVideoAd(MainActivity.this, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new FullScreenVideoAdCallback() {
                @Override
                public void OnClose() {

                }

                @Override
                public void onRewardSuccessShow() {

                }

                @Override
                public void error(boolean isAd, String adId, int adNo) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 reloads the file list, moves to the file tab, then reloads home. 1001 reloads home
        // only. Any other result code is ignored.
        if (resultCode == 1002) {
            if (fileFragment != null) {
                fileFragment.reloadFiles();
            }
            // 切换到File tab
            switchFragment(1);
            setTabChecked(false, true, false);
            currentTab = 1;
            if (homeFragment != null) {
                homeFragment.loadFiles();
            }
        } else if (resultCode == 1001) {
            if (homeFragment != null) {
                homeFragment.loadFiles();
            }
        }
    }

}
