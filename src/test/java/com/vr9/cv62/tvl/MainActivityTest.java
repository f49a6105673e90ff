/*
 * Robolectric tests that drive MainActivity through its bottom bar, the storage dialog in front of
 * the file tab, the two-press back exit and a payment found at start. Each test builds and sets up
 * the activity, then runs the main looper with Screens.idle, so posted fragment changes, dialogs
 * and toasts exist before any assertion. Fixtures.grantStorage puts the grant in place before "允许"
 * is tapped, and the test then delivers the permission result itself. PayUtil's paid flag outlives
 * a test, so the VIP test clears it in a finally block.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.bafenyi.zh.bafenyipaylib.PayUtil;

import g.t.a.a.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen's bottom bar, the file tab's storage dialog and double back. */
public class MainActivityTest extends AppTest {
    @Test
    public void bottomBarSwitchesTabsAndTheFileTabAsksForStorageFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        assertTrue(main.homeFragment.isVisible());
        main.findViewById(R.id.rl_main_setting).performClick();
        Screens.idle(500);
        // The settings tab is paired with rbt_main_history, and showing it hides the home
        // fragment.
        assertTrue(main.settingFragment.isVisible() && main.rbt_main_history.isChecked());
        assertFalse(main.homeFragment.isVisible());
        main.findViewById(R.id.rl_main_beats).performClick();
        Screens.idle(500);
        assertTrue(main.homeFragment.isVisible() && main.rbt_main_home.isChecked());

        main.findViewById(R.id.rl_main_news).performClick();
        Screens.idle(500);
        assertTrue(Screens.texts(main).contains("存储权限：用于读取系统pdf文件"));
        // The file fragment is not added while the dialog is open; the tab switches only once a
        // grant has been reported.
        assertFalse(main.fileFragment.isAdded());
        Fixtures.grantStorage();
        Screens.click(main, "允许");
        assertFalse(Screens.texts(main).contains("允许"));
        // Request code 123 with every storage permission granted is what moves the screen to the
        // file tab, which currentTab then records as 1.
        main.onRequestPermissionsResult(123, MainActivity.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screens.idle(500);
        assertTrue(main.fileFragment.isVisible() && main.rbt_main_news.isChecked());
        assertFalse(main.homeFragment.isVisible());
        assertEquals(1, main.currentTab);
    }

    @Test
    public void denyingStorageStaysOnHomeAndLaterTapsOnlyHint() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        main.findViewById(R.id.rl_main_news).performClick();
        Screens.idle(500);
        Screens.click(main, "拒绝");
        assertFalse(Screens.texts(main).contains("拒绝"));
        assertFalse(main.fileFragment.isAdded());
        assertTrue(main.homeFragment.isVisible() && main.rbt_main_home.isChecked());
        // After a refusal, a second tap shows no dialog, only the settings hint toast, and
        // currentTab stays 0.
        main.findViewById(R.id.rl_main_news).performClick();
        Screens.idle(500);
        assertFalse(Screens.texts(main).contains("拒绝"));
        assertEquals("请到设置-应用-权限管理中开启存储权限", Screens.toast());
        assertEquals(0, main.currentTab);
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        back(main);
        assertEquals("再按一次退出", Screens.toast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        ShadowToast.reset();
        // More than two seconds have passed, so this press counts as a first press again and only
        // shows the hint.
        back(main);
        assertEquals("再按一次退出", Screens.toast());
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the previous one and finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }


    @Test
    public void anOrderFoundAtStartShowsTheVipDialogAndMakesTheAccountPro() {
        // The flag is set before the activity is built, so the order check at start finds a
        // payment, shows SettingFragmentTest.DONE, stores isPro and hides the home VIP icon.
        PayUtil.setPaidForTest(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.idle(500);
            assertTrue(Screens.texts(main).contains(SettingFragmentTest.DONE));
            assertTrue(PrefsUtil.getBoolean("isPro", false));
            assertFalse(main.homeFragment.iv_home_vip.isShown());
        } finally {
            PayUtil.setPaidForTest(false);
        }
    }

    /**
     * Sends a full press, down then up, through dispatchKeyEvent, so the activity's own key
     * handling is exercised rather than a direct onBackPressed call.
     */
    static void back(android.app.Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
