/*
 * Drives SplashActivity's first-launch dialog both ways: agreeing finishes the splash and starts
 * MainActivity, and refusing finishes it and starts nothing.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen, its first-launch dialog and the hand-on to the main screen. */
public class LaunchTest extends AppTest {
    @Test
    public void confirmingTheFirstLaunchDialogReachesTheHomeTab() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first idle lets the dialog appear before its button is clicked. The eleven-second
        // idle lets any delayed work after the answer run before finishing is checked.
        Screens.idle(1000);
        Screens.click(splash, "同意");
        Screens.idle(11000);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, the main screen shows the home heading and the empty-list
        // text, because no file is recorded.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.idle(1000);
        assertTrue(Screens.texts(main).contains("最近文档"));
        assertTrue(Screens.texts(main).contains("暂无文档"));
    }

    @Test
    public void cancellingTheFirstLaunchDialogClosesTheSplashAndStartsNothing() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(1000);
        Screens.click(splash, "不同意");
        // The same long idle runs here, so a delayed start would still be caught.
        Screens.idle(11000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
