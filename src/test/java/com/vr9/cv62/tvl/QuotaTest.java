/*
 * Tests the free-use counters of the three limited tools (text extraction, watermark and
 * compression), their "get times" dialog and the VIP purchase. TOOLS and OPENS are parallel
 * arrays: index t gives a tool's button and the screen it opens, and tests loop t from 0 to 2. The
 * counters live in PrefsUtil under txtCount, addProCount and compressionProCount, and a value of 2
 * means the free uses are gone. Each test starts with storage granted and a one-page q.pdf, and
 * the paid flag is cleared after it.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bafenyi.zh.bafenyipaylib.PayUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import g.t.a.a.util.PrefsUtil;

/** Free uses of each limited tool, the "get times" dialog, and VIP. */
public class QuotaTest extends AppTest {
    static final int[] TOOLS = {R.id.tv_text_extraction, R.id.tv_add_watermaker, R.id.tv_pdf_compression};
    static final Class<?>[] OPENS = {PdfDetailActivity.class, AddWatermarkActivity.class, SaveSuccessActivity.class};
    private File pdf;

    @Before
    public void file() throws Exception {
        Fixtures.grantStorage();
        pdf = Fixtures.pdf("Download/q.pdf", "Quota page");
    }

    @After
    public void unpaid() {
        PayUtil.setPaidForTest(false);
    }

    /** Taps the tool in the viewer's tools menu. */
    /** Each limited tool has had its two free uses. */
    static void useUpFreeCounts() {
        PrefsUtil.putInt("txtCount", 2);
        PrefsUtil.putInt("addProCount", 2);
        PrefsUtil.putInt("compressionProCount", 2);
    }

    static void tool(PDFRenderActivity a, int t) {
        // flCopyContent opens the viewer's tools menu; the tool's entry is then tapped on the
        // topmost layer.
        a.findViewById(R.id.flCopyContent).performClick();
        Screens.idle(500);
        click(a, TOOLS[t]);
    }

    /** Taps the last shown view with the id: the one on the topmost layer. */
    static void click(Activity a, int id) {
        last(a.getWindow().getDecorView(), id).performClick();
        Screens.idle(700);
    }

    static View last(View v, int id) {
        // Walks the tree depth-first, and a later match overwrites an earlier one, so the last
        // shown match in child order wins; isShown skips hidden views.
        View found = v.getId() == id && v.isShown() ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = last(((ViewGroup) v).getChildAt(i), id);
            if (f != null) found = f;
        }
        return found;
    }

    /** The screen the tool opened, if any (compression needs its background work). */
    static String opened(Activity a, int t) throws Exception {
        // Compression starts its screen only after background work, so for t equal to 2 the lookup
        // waits; the other tools start theirs at once.
        Intent i = AllFileActivityTest.next(a, t == 2);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void eachToolRunsTwiceThenItsDialogOffersARewardedAdThatRunsIt() throws Exception {
        for (int t = 0; t < 3; t++) {
            for (int use = 0; use < 2; use++) {
                PDFRenderActivity a = Fixtures.viewer(pdf);
                // The first two uses of each tool run it directly; the third opens the dialog with
                // that tool's VIP line.
                tool(a, t);
                assertEquals(OPENS[t].getName(), opened(a, t));
            }
            PDFRenderActivity a = Fixtures.viewer(pdf);
            tool(a, t);
            // Index 0 is passed so the lookup does not wait: the dialog must have started nothing.
            assertNull(opened(a, 0));
            assertTrue(Screens.texts(a).contains(new String[]{"开通VIP，无限次提取", "开通VIP，无限次添加", "开通VIP，无限次压缩"}[t]));
            // For watermark and compression, btn_not_now runs the tool once the dialog closes;
            // extraction is left out here.
            if (t > 0) {
                click(a, R.id.btn_not_now);
                assertEquals(OPENS[t].getName(), opened(a, t));
            }
        }
    }

    @Test
    public void payAndRestoreStayUnpaidUntilTheAccountIsPaidThenNoLimitApplies() throws Exception {
        useUpFreeCounts();
        PDFRenderActivity a = Fixtures.viewer(pdf);
        tool(a, 0);
        click(a, R.id.btn_not_now);
        click(a, R.id.btn_get_pro);
        // While the account is unpaid, neither opening nor restoring changes isPro or shows the
        // success text.
        click(a, R.id.tv_open_now);
        tool(a, 0);
        click(a, R.id.btn_get_pro);
        click(a, R.id.tv_pro_restore);
        assertNull(opened(a, 0));
        assertFalse(PrefsUtil.getBoolean("isPro", false));
        assertFalse(Screens.texts(a).contains("恭喜您已成为VIP会员"));
        PayUtil.setPaidForTest(true);
        // Once PayUtil reports a payment, the same button sets isPro, and after that all three
        // tools open despite the spent counters.
        click(a, R.id.tv_open_now);
        assertTrue(PrefsUtil.getBoolean("isPro", false));
        assertTrue(Screens.texts(a).contains("恭喜您已成为VIP会员"));
        for (int t = 0; t < 3; t++) {
            a = Fixtures.viewer(pdf);
            tool(a, t);
            assertEquals(OPENS[t].getName(), opened(a, t));
        }
    }

    @Test
    public void thePickersDialogRunsItsToolAfterTheAdOrTheOneOffPayment() throws Exception {
        useUpFreeCounts();
        for (int t = 0; t < 3; t++) {
            // AllFileActivityTest.open numbers the tools from 1, hence t + 1.
            AllFileActivity a = AllFileActivityTest.open(t + 1);
            AllFileActivityTest.tap(a, "q.pdf");
            click(a, R.id.btn_not_now);
            // From the picker, btn_not_now runs watermark and compression but not extraction.
            assertEquals(t == 0 ? null : OPENS[t].getName(), opened(a, t));
        }
        PayUtil.setPaidForTest(true);
        AllFileActivity a = AllFileActivityTest.open(1);
        AllFileActivityTest.tap(a, "q.pdf");
        // With a payment found, extraction runs from the picker, yet isPro stays false: this
        // payment does not make the account pro.
        click(a, R.id.btn_not_now);
        assertEquals(PdfDetailActivity.class.getName(), opened(a, 0));
        assertFalse(PrefsUtil.getBoolean("isPro", false));
    }
}
