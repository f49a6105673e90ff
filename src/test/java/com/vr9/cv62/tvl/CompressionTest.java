/*
 * Drives PDF compression from the viewer's tools panel and checks what it leaves behind: the
 * started save screen, the written copy, its page count and its database row. Each run builds a
 * fresh viewer on the same source, so repeated runs show how output names avoid earlier files. A
 * second test cancels and checks that nothing was written or recorded.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import g.t.a.a.util.FileUtils;
import g.t.a.a.util.PrefsUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowActivity;

/** Compression from the PDF viewer's tools menu. */
public class CompressionTest extends AppTest {

    /**
     * Every test here starts with the tools panel open, so callers click its entries, such as
     * "PDF压缩", directly.
     */
    private PDFRenderActivity viewer(File pdf) throws Exception {
        PDFRenderActivity a = Fixtures.viewer(pdf);
        Screens.click(a, "工具");
        return a;
    }

    private static int pages(File f) throws Exception {
        try (PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY))) {
            return r.getPageCount();
        }
    }

    @Test
    public void compressionWritesANewPdfWithARecordAndOpensTheSaveScreen() throws Exception {
        File pdf = Fixtures.pdf("Download/manual.pdf", "Chapter one", "第二章", "Chapter three");
        PrefsUtil.putBoolean("isPro", true);
        // Expected names in run order. Each earlier output still sits in the doc-files directory,
        // so the first run takes the plain suffix and the second and third runs get (1) and (2).
        String[] names = {"manual_压缩.pdf", "manual(1)_压缩.pdf", "manual(2)_压缩.pdf"};
        for (String name : names) {
            PDFRenderActivity a = viewer(pdf);
            Screens.click(a, "PDF压缩");
            ShadowActivity.IntentForResult next = Screens.await(() -> shadowOf(a).getNextStartedActivityForResult());
            assertEquals(SaveSuccessActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(3, next.intent.getIntExtra("type", 0));
            assertEquals(name, next.intent.getStringExtra("fileName"));
            File out = new File(FileUtils.getDocFilesDir(a), name);
            // The compressed copy keeps all three source pages.
            assertEquals(3, pages(out));
            List<PDFFileInfo> rows = LitePal.where("fileName=?", name).find(PDFFileInfo.class);
            assertEquals(1, rows.size());
            assertEquals(out.getAbsolutePath(), rows.get(0).getFilePath());
        }
        // The source file is left in place.
        assertTrue(pdf.exists());
    }

    @Test
    public void cancellingTheCompressionWritesNothing() throws Exception {
        PDFRenderActivity a = viewer(Fixtures.pdf("Download/b.pdf", "Hello"));
        a.findViewById(R.id.tv_pdf_compression).performClick();
        a.findViewById(R.id.tv_transform_cancel).performClick();
        // Waits for the viewer's own page rendering, then gives real time and the looper two more
        // seconds, so a compression that ignored the cancel would have had time to write. One
        // bitmap for the one-page file means only the viewer's render ran.
        Screens.await(() -> !a.pageBitmaps.isEmpty());
        Thread.sleep(500);
        Screens.idle(2000);
        assertEquals(1, a.pageBitmaps.size());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(0, FileUtils.getDocFilesDir(a).list().length);
        assertTrue(LitePal.findAll(PDFFileInfo.class).isEmpty());
    }
}
