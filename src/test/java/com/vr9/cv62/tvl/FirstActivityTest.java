/*
 * Checks the entry screen: its start button finishes it and starts MainActivity, and back needs
 * two presses to close it.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The entry screen. */
public class FirstActivityTest extends AppTest {
    @Test
    public void tapOpensTheMainScreenAndCloses() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Screens.click(first, "开始使用");
        assertTrue(first.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the started intent, as the user would reach it, and must
        // show the "最近文档" heading.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.idle(500);
        assertTrue(Screens.texts(main).contains("最近文档"));
    }

    @Test
    public void doubleBackExits() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The first back only shows the exit hint and keeps the screen; the second finishes it
        // without starting anything.
        MainActivityTest.back(first);
        assertEquals("再按一次退出", Screens.toast());
        assertFalse(first.isFinishing());
        MainActivityTest.back(first);
        assertTrue(first.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
