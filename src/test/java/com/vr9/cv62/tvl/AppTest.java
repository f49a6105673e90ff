/*
 * Shared base for the screen tests: Robolectric runs every subclass, and a reflective write resets
 * ButterKnife's static tap gate before each test.
 */
package com.vr9.cv62.tvl;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: the Robolectric host, with taps accepted at each test's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** ButterKnife drops taps until a posted runnable runs; a test that ended before it left them off. */
    @Before
    public void tapsOn() throws Exception {
        // The flag is static, so the write passes null as the receiver; setAccessible lets
        // reflection write it whatever its declared access.
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }
}
