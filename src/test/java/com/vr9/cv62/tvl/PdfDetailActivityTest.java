/*
 * Tests PdfDetailActivity, which lays a PDF's pages out in a selectable grid and reads the chosen
 * pages' text before handing it to OcrDetailActivity. open makes a three-page PDF, passes its
 * record as scannerDoc and waits until pageAdapter is set, since the pages are prepared in the
 * background. Tapping a page toggles its selection. The extract button is enabled only while at
 * least one page is selected, and the select-all icon shows whether every page is.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import g.t.a.a.util.FileInfoUtils;

/** Text extraction's page grid, opened by the viewer with the file's record. */
public class PdfDetailActivityTest extends AppTest {
    private File pdf;

    private PdfDetailActivity open() throws Exception {
        pdf = Fixtures.pdf("Download/report.pdf", "Apple invoice 苹果", "Banana report 香蕉", "Cherry summary 樱桃");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfDetailActivity.class)
                .putExtra("scannerDoc", FileInfoUtils.getFileInfo(pdf));
        PdfDetailActivity a = Robolectric.buildActivity(PdfDetailActivity.class, intent).setup().get();
        Screens.await(() -> a.pageAdapter);
        Screens.idle(500);
        return a;
    }

    private static void tapPage(PdfDetailActivity a, int position) {
        a.rvContent.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle(100);
    }

    private static boolean allTicked(PdfDetailActivity a) {
        // The icon's resource id is the only selection state read here: icon_select_s means every
        // page is ticked.
        return shadowOf(a.iv_all_select.getDrawable()).getCreatedFromResId() == R.mipmap.icon_select_s;
    }

    @Test
    public void extractReadsTheSelectedPagesInOrder() throws Exception {
        PdfDetailActivity a = open();
        assertEquals(3, a.rvContent.getAdapter().getItemCount());
        assertFalse(a.iv_extract.isEnabled());
        // Pages are tapped last-first, yet the JSON lists them in page order, so extraction
        // follows page numbers, not tap order.
        tapPage(a, 2);
        tapPage(a, 0);
        assertTrue(a.iv_extract.isEnabled());
        a.iv_extract.performClick();
        Intent next = Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(OcrDetailActivity.class.getName(), next.getComponent().getClassName());
        String[] pages = new Gson().fromJson(next.getStringExtra("scannerResultJson"), String[].class);
        assertEquals(2, pages.length);
        assertTrue(pages[0], pages[0].contains("Apple invoice"));
        assertTrue(pages[1], pages[1].contains("Cherry summary"));
        // The same record travels on as scannerDoc, so the text screen can name its .doc after
        // this PDF.
        assertEquals(pdf.getPath(), ((PDFFileInfo) next.getParcelableExtra("scannerDoc")).getFilePath());
    }

    @Test
    public void selectionAndSelectAllSwitchTheExtractButtonAndCancelCloses() throws Exception {
        PdfDetailActivity a = open();
        tapPage(a, 1);
        assertTrue(a.iv_extract.isEnabled());
        tapPage(a, 1);
        assertFalse(a.iv_extract.isEnabled());

        // Select-all is a toggle: the first tap ticks every page, the second clears them and
        // disables extract.
        Screens.click(a, "全选");
        assertTrue(a.iv_extract.isEnabled());
        assertTrue(allTicked(a));
        Screens.click(a, "全选");
        assertFalse(a.iv_extract.isEnabled());
        assertFalse(allTicked(a));

        tapPage(a, 0);
        tapPage(a, 1);
        assertFalse(allTicked(a));
        // Ticking the last page by hand also sets the select-all icon.
        tapPage(a, 2);
        assertTrue(allTicked(a));

        a.iv_extract.performClick();
        Screens.click(a, "取消");
        assertTrue(a.isFinishing());
        // the page being read comes back, and no further page is sent
        for (int i = 0; i < 400 && a.ocrResults.isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(300);
        Screens.idle(2000);
        assertEquals(1, a.ocrResults.size());
        assertNull(a.workerThread);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
