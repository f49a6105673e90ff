/*
 * Robolectric tests of MainActivity's setting tab, its VIP dialog and the contact screen, driven
 * through the test PayUtil, which succeeds only after setPaidForTest(true). Each test builds
 * MainActivity, idles, and switches tabs by clicking rl_main_setting. It then taps dialog buttons
 * by their exact texts and checks the visible texts, the isPro preference and the home VIP icon.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bafenyi.zh.bafenyipaylib.PayUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import g.t.a.a.util.PrefsUtil;

/** The setting tab's VIP row and its contact entry. */
public class SettingFragmentTest extends AppTest {
    /**
     * The unpaid row text, the paid row text and the congratulation dialog's text; they must match
     * in full, as click and contains compare whole texts.
     */
    static final String FREE = "未开通VIP，点击开通", PRO = "已开通VIP", DONE = "恭喜您已成为VIP会员";


    @After
    public void unpaid() {
        // The paid flag is static and lives on across the tests of one run, so every test ends
        // unpaid.
        PayUtil.setPaidForTest(false);
    }

    static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        return m;
    }

    static void settingTab(MainActivity m) {
        m.findViewById(R.id.rl_main_setting).performClick();
        Screens.idle(500);
    }

    @Test
    public void theVipRowStaysUnpaidUntilTheAccountIsPaidThenTheTabShowsVip() {
        MainActivity m = main();
        settingTab(m);
        assertTrue(Screens.texts(m).contains(FREE));
        // While unpaid, both pay ("立即开通") and restore ("恢复购买") are tried, and both must leave
        // isPro false and the row unchanged.
        Screens.click(m, FREE);
        Screens.click(m, "立即开通");
        Screens.click(m, FREE);
        Screens.click(m, "恢复购买");
        List<String> texts = Screens.texts(m);
        assertFalse(PrefsUtil.getBoolean("isPro", false));
        assertTrue(texts.contains(FREE));
        assertFalse(texts.contains(DONE));
        // Once paid, the next pay tap must set isPro, show the congratulation, update the row and
        // hide the home VIP icon.
        PayUtil.setPaidForTest(true);
        Screens.click(m, "立即开通");
        texts = Screens.texts(m);
        assertTrue(PrefsUtil.getBoolean("isPro", false));
        assertTrue(texts.contains(DONE));
        assertTrue(texts.contains(PRO));
        assertEquals(View.GONE, m.homeFragment.iv_home_vip.getVisibility());
        Screens.click(m, "我知道了");
        Screens.click(m, PRO);
        assertFalse(Screens.texts(m).contains("立即开通"));
    }

    @Test
    public void payingFromTheHomeIconBeforeTheTabExistsShowsVipOnceItOpens() {
        MainActivity m = main();
        PayUtil.setPaidForTest(true);
        m.homeFragment.iv_home_vip.performClick();
        Screens.idle(500);
        Screens.click(m, "立即开通");
        assertTrue(Screens.texts(m).contains(DONE));
        Screens.click(m, "我知道了");
        settingTab(m);
        assertTrue(Screens.texts(m).contains(PRO));
    }

    @Test
    public void theContactRowOpensTheContactScreenAndBackClosesIt() {
        MainActivity m = main();
        settingTab(m);
        Screens.click(m, "联系我们");
        // Robolectric only records the started intent and does not launch it, so the test builds
        // ContactUsActivity from that intent to check the screen itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), next.getComponent().getClassName());
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class, next).setup().get();
        assertTrue(Screens.texts(contact).contains("联系我们"));
        contact.findViewById(R.id.iv_back).performClick();
        Screens.idle(100);
        assertTrue(contact.isFinishing());
    }
}
