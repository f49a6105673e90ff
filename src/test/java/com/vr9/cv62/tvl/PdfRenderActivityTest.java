/*
 * Tests PDFRenderActivity, the viewer opened through Fixtures.viewer on a three-page PDF. A tap on
 * a page switches between the normal view, with title bar and bottom menu, and an edit mode that
 * hides both and shows the privilege bar. Both the bar and the tools menu start PdfDetailActivity
 * and AddWatermarkActivity. assertStarted takes the next started intent from the application and
 * checks that the file's record is forwarded as scannerDoc, so each click that starts a screen
 * needs exactly one check.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PDF viewer, opened from the file list with the file's record. */
public class PdfRenderActivityTest extends AppTest {
    private File pdf;

    private PDFRenderActivity open() throws Exception {
        pdf = Fixtures.pdf("Download/report.pdf", "Apple invoice 苹果", "Banana report 香蕉", "Cherry summary 樱桃");
        PDFRenderActivity a = Fixtures.viewer(pdf);
        Screens.idle(500);
        return a;
    }

    /**
     * Each call consumes one started intent; a screen started without a check would be returned to
     * the next call instead.
     */
    private Intent assertStarted(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(pdf.getPath(), ((PDFFileInfo) next.getParcelableExtra("scannerDoc")).getFilePath());
        return next;
    }

    @Test
    public void pagesShowAndATapTogglesTheEditMode() throws Exception {
        PDFRenderActivity a = open();
        assertEquals(5, a.pageAdapter.getItemCount());
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = a.pageAdapter.getItemViewType(i);
        // Three pages give five items: the pages use view type 0, and two further items of types 1
        // and 2 follow them.
        assertEquals("[0, 0, 0, 1, 2]", Arrays.toString(types));
        View bar = a.findViewById(R.id.ll_pro_privilege);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(Screens.texts(a).containsAll(Arrays.asList("report.pdf", "转Word", "工具", "分享")));

        a.rc_pdf.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idle(1000);
        assertEquals(View.GONE, a.flTitle.getVisibility());
        assertEquals(View.GONE, a.clBottomMenu.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // In edit mode the only texts on screen are the bar's four actions, in this order; the
        // file name and menu labels are hidden.
        assertEquals(Arrays.asList("分享", "转Word", "提取文字", "添加水印"), Screens.texts(a));
        // the privilege bar's actions: text extraction and watermark open their screens
        Screens.click(a, "提取文字");
        assertStarted(PdfDetailActivity.class);
        Screens.click(a, "添加水印");
        assertStarted(AddWatermarkActivity.class);

        // A tap on any page, here the second, leaves edit mode again.
        a.rc_pdf.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.idle(1000);
        assertEquals(View.VISIBLE, a.flTitle.getVisibility());
        assertEquals(View.VISIBLE, a.clBottomMenu.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void shareAndTheToolsMenu() throws Exception {
        PDFRenderActivity a = open();
        Screens.click(a, "分享");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing goes through a chooser whose wrapped intent streams the PDF itself.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM)
                .toString().endsWith("report.pdf"));

        Screens.click(a, "工具");
        assertTrue(Screens.texts(a).containsAll(Arrays.asList("提取文字", "添加水印", "PDF压缩")));
        Screens.click(a, "提取文字");
        assertStarted(PdfDetailActivity.class);
        Screens.click(a, "工具");
        Screens.click(a, "添加水印");
        assertStarted(AddWatermarkActivity.class);
        // Picking an entry closes the tools menu, so its last entry is no longer on screen.
        assertTrue(!Screens.texts(a).contains("PDF压缩"));
    }

    /** Below 256 dpi the pages still get a size: the viewer, text extraction and watermark show all three. */
    @Test
    @Config(qualifiers = "hdpi")
    public void aLowDensityScreenShowsThePages() throws Exception {
        // hdpi is 240 dpi, below the 256 dpi named in the comment above.
        PDFRenderActivity a = open();
        assertEquals(5, a.pageAdapter.getItemCount());
        Screens.click(a, "工具");
        Screens.click(a, "提取文字");
        // The started intents are built into real screens here so that their own page lists can be
        // counted.
        PdfDetailActivity extract = Robolectric.buildActivity(PdfDetailActivity.class, assertStarted(PdfDetailActivity.class)).setup().get();
        assertEquals(3, Screens.await(() -> extract.pageAdapter).getItemCount());
        Screens.click(a, "工具");
        Screens.click(a, "添加水印");
        AddWatermarkActivity mark = Robolectric.buildActivity(AddWatermarkActivity.class, assertStarted(AddWatermarkActivity.class)).setup().get();
        assertEquals(3, Screens.await(() -> mark.pdfAdapter).getItemCount());
    }

    @Test
    public void withoutAFileTheViewerCloses() {
        // Built with no intent extras, the viewer has no record and finishes during setup.
        assertTrue(Robolectric.buildActivity(PDFRenderActivity.class).setup().get().isFinishing());
    }
}
