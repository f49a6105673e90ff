/*
 * Tests converting a PDF to a Word .doc from the viewer's "转Word" button. open creates the
 * four-page PDF once per test and opens a fresh viewer on it each time, so one test can convert
 * the same file twice and get report.doc, then report(1).doc. convert taps the button, and the
 * free button when asked to, then waits for SaveSuccessActivity. The result is read back from
 * FileUtils.getDocFilesDir and from LitePal. PayUtil's paid flag is cleared after every test
 * because it outlives one.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import g.t.a.a.util.FileUtils;
import g.t.a.a.util.PrefsUtil;
import shared.doc.word.util.WordDocUtils;

/** PDF to Word from the viewer on a four-page PDF: free (first three pages), pro (every page), cancel. */
public class PdfToWordTest extends AppTest {
    private File pdf;

    @After
    public void unpay() {
        PayUtil.setPaidForTest(false);
    }

    private PDFRenderActivity open() throws Exception {
        // JUnit makes a new instance for each test, so pdf is null at the start of each test and
        // the file is created only once within it.
        if (pdf == null) {
            pdf = Fixtures.pdf("Download/report.pdf", "Apple invoice 苹果", "Banana report 香蕉", "Cherry summary 樱桃", "Durian notes 榴莲");
        }
        return Fixtures.viewer(pdf);
    }

    /** Converts with the free button (or directly when the account is pro) and returns the save screen's intent. */
    private static Intent convert(PDFRenderActivity a, boolean free) throws Exception {
        Screens.click(a, "转Word");
        if (free) Screens.click(a, "免费转换前3页");
        // Conversion runs in the background, so the test polls for the save screen rather than
        // expecting it right after the click.
        Intent next = Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SaveSuccessActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static File doc(String name) {
        return new File(FileUtils.getDocFilesDir(RuntimeEnvironment.getApplication()), name);
    }

    @Test
    public void freeConvertsTheFirstThreePagesThenAProAccountEveryPage() throws Exception {
        assertEquals("report.doc", convert(open(), true).getStringExtra("fileName"));
        String text = WordDocUtils.readDocText(doc("report.doc").getPath());
        assertTrue(text, text.contains("Apple invoice") && text.contains("Banana report") && text.contains("Cherry summary"));
        // Durian, on page four, must be absent, and "[" or ", " would mean the page texts were
        // written as a list instead of as plain text.
        assertFalse(text, text.contains("Durian") || text.contains("[") || text.contains(", "));
        List<PDFFileInfo> rows = LitePal.where("originalFileName=?", "report").find(PDFFileInfo.class);
        assertEquals(1, rows.size());
        assertEquals(doc("report.doc").getPath(), rows.get(0).getFilePath());
        // pageCount is the number of pages converted, 3 in the free run, not the PDF's four.
        assertEquals(3, rows.get(0).getPageCount());

        // a purchase from the same dialog makes the account pro: the next run converts every page
        PDFRenderActivity a = open();
        Screens.click(a, "转Word");
        Screens.click(a, "开通VIP，转换全部页面");
        // The flag is set between choosing VIP and tapping "立即开通", so the purchase finds a
        // payment, and "我知道了" dismisses its success dialog.
        PayUtil.setPaidForTest(true);
        Screens.click(a, "立即开通");
        Screens.click(a, "我知道了");
        assertTrue(PrefsUtil.getBoolean("isPro", false));
        // Being pro skips the free/VIP choice, so convert runs with free false; the name takes the
        // next number because report.doc already exists.
        assertEquals("report(1).doc", convert(a, false).getStringExtra("fileName"));
        text = WordDocUtils.readDocText(doc("report(1).doc").getPath());
        assertTrue(text, text.contains("Apple invoice") && text.contains("Durian notes"));
        assertEquals(2, LitePal.where("originalFileName=?", "report").find(PDFFileInfo.class).size());
    }

    @Test
    public void aFileRemovedAfterOpeningStillEndsTheRun() throws Exception {
        PrefsUtil.putBoolean("isPro", true);
        PDFRenderActivity a = open();
        // The PDF is removed after the viewer opened it, and the conversion still reaches the save
        // screen as report.doc.
        assertTrue(pdf.delete());
        assertEquals("report.doc", convert(a, false).getStringExtra("fileName"));
    }

    @Test
    public void cancelStopsTheRun() throws Exception {
        PDFRenderActivity a = open();
        Screens.click(a, "转Word");
        a.findViewById(R.id.btn_not_now).performClick();
        Screens.click(a, "取消");
        // Waits up to 20 s for the first page bitmap, then gives the run time to continue; after
        // cancel there must be no started screen, no .doc, no record and no cancel dialog.
        for (int i = 0; i < 400 && a.pageBitmaps.isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(300);
        Screens.idle(3000);
        assertNull(a.ocrThread); // no page went to OCR
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(doc("report.doc").exists());
        assertEquals(0, LitePal.findAll(PDFFileInfo.class).size());
        assertFalse(Screens.texts(a).contains("取消"));
    }
}
