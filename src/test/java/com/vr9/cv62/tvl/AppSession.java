/*
 * Walks the start-up path in one sandboxed run. It builds SplashActivity, lets its looper work
 * settle and saves a picture, then taps the consent button and lets the splash's timed work run.
 * It then builds MainActivity from the intent the splash started and saves its home tab.
 */
package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, run by Main inside a Robolectric sandbox: the launcher screen, the first-launch
 * dialog confirmed as a user would, the splash handing on, and the main screen's home tab. Each
 * screen is printed and saved as target/screens/NAME.png. Not a test: surefire's includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    @Test
    public void run() throws Exception {
        // Printing the class name shows which Application subclass the sandbox created.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[app] application = " + app.getClass().getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(1000);
        Screens.show(splash, "1-splash");
        // Confirms the first-launch dialog, as the user would, before the splash hands on.
        Screens.click(splash, "同意");
        // Eleven seconds of looper time let delayed work posted by the splash run before the next
        // intent is read.
        Screens.idle(11000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Robolectric does not start the next activity itself, so it is built here from that
        // intent, keeping any extras the splash set.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.idle(1000);
        Screens.show(main, "2-main-home");
    }
}
