/*
 * Drives AddWatermarkActivity in Robolectric with PDF fixtures. Opening with a file shows one row
 * per page carrying the watermark bitmap, a custom text replaces that bitmap, and saving writes a
 * new numbered PDF, records it in LitePal and starts SaveSuccessActivity. The private helpers open
 * the screen for a file, read the bitmap a page row shows, submit the custom-text dialog and
 * rasterise pages with PdfRenderer, so the tests can compare what was shown with what was written.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.graphics.drawable.BitmapDrawable;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;
import android.widget.ImageView;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Watermark a PDF's pages and save them as a new PDF. */
public class AddWatermarkActivityTest extends AppTest {

    /**
     * Passes the file as the scannerDoc extra built by getFileInfo, waits until pdfAdapter is set,
     * then runs the looper a little longer so the page rows are laid out before a test reads them.
     */
    private AddWatermarkActivity open(File pdf) throws Exception {
        Intent intent = new Intent().putExtra("scannerDoc", FileInfoUtils.getFileInfo(pdf));
        AddWatermarkActivity a = Robolectric.buildActivity(AddWatermarkActivity.class, intent).setup().get();
        Screens.await(() -> a.pdfAdapter);
        Screens.idle(500);
        return a;
    }

    private static Bitmap shown(AddWatermarkActivity a, int page) {
        // Reads the ImageView of the page-th child row, which holds only while that row is laid
        // out in that place.
        ImageView iv = a.rc_pdf.getChildAt(page).findViewById(R.id.iv_watermark);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    private static void type(AddWatermarkActivity a, String text) {
        ((EditText) a.findViewById(R.id.etFileTitle)).setText(text);
        // Tapping ivSure submits the dialog; the extra looper time lets the new bitmap be applied
        // and the dialog close.
        a.findViewById(R.id.ivSure).performClick();
        Screens.idle(500);
    }

    private static Bitmap render(File f, int page) throws Exception {
        try (PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY))) {
            PdfRenderer.Page p = r.openPage(page);
            Bitmap b = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
            // Pages are filled white first, since areas the renderer leaves unpainted would stay
            // transparent and read as black in the red-channel comparison.
            b.eraseColor(Color.WHITE);
            p.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            // The page is closed before the renderer, which allows only one open page at a time.
            p.close();
            return b;
        }
    }

    private static int pages(File f) throws Exception {
        try (PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY))) {
            return r.getPageCount();
        }
    }

    @Test
    public void customWatermarkIsShownAndSavedAsANewPdfWithARecord() throws Exception {
        // Two pages, the second mixing Chinese and Latin text.
        File pdf = Fixtures.pdf("Download/report.pdf", "Quarterly report", "第二页 Page two");
        AddWatermarkActivity a = open(pdf);
        assertEquals(2, a.rc_pdf.getAdapter().getItemCount());
        // A default watermark exists before any edit, and the first page row shows that same
        // object.
        Bitmap original = a.watermarkBitmap;
        assertNotNull(original);
        assertSame(original, shown(a, 0));

        Screens.click(a, "自定义水印");
        // Padded text is accepted, and submitting closes the dialog, so ivSure is gone.
        type(a, "  CONFIDENTIAL  ");
        assertNull(a.findViewById(R.id.ivSure));
        Bitmap custom = a.watermarkBitmap;
        // A new bitmap object with different pixels now backs the page rows.
        assertNotSame(original, custom);
        assertFalse(custom.sameAs(original));
        assertSame(custom, shown(a, 0));

        Screens.click(a, "保存");
        // Saving runs in the background, so the test waits for the started activity.
        ShadowActivity.IntentForResult next = Screens.await(() -> shadowOf(a).getNextStartedActivityForResult());
        assertEquals(SaveSuccessActivity.class.getName(), next.intent.getComponent().getClassName());
        // type 2 is the watermark tool's number, the same number the picker test uses to reach
        // this screen.
        assertEquals(2, next.intent.getIntExtra("type", 0));
        // The output name is the source name without .pdf plus the suffix shown.
        assertEquals("report_水印.pdf", next.intent.getStringExtra("fileName"));
        File out = new File(FileUtils.getDocFilesDir(a), "report_水印.pdf");
        assertTrue(out.exists());
        assertEquals(2, pages(out));
        List<PDFFileInfo> rows = LitePal.where("fileName=?", "report_水印.pdf").find(PDFFileInfo.class);
        assertEquals(1, rows.size());
        assertEquals(out.getAbsolutePath(), rows.get(0).getFilePath());
        // The record stores the saved path and its page count.
        assertEquals(2, rows.get(0).getPageCount());

        // Pixels under the custom text are darker than the original page; elsewhere (no default text) they stay.
        for (int page = 0; page < 2; page++) {
            Bitmap before = render(pdf, page), after = render(out, page);
            // The custom bitmap is stretched to each rendered page, which is where the saved text
            // is expected to fall.
            Bitmap mark = Bitmap.createScaledBitmap(custom, before.getWidth(), before.getHeight(), true);
            int marked = 0, darker = 0, clear = 0, same = 0;
            // Every second pixel in each direction is sampled, a quarter of the page.
            for (int y = 0; y < before.getHeight(); y += 2) {
                for (int x = 0; x < before.getWidth(); x += 2) {
                    // The red channel stands in for brightness: a positive d means the saved page
                    // is darker at that point.
                    int d = Color.red(before.getPixel(x, y)) - Color.red(after.getPixel(x, y));
                    // Alpha above 8 counts as under the text; faint pixels with alpha 1 to 8 fall
                    // in neither count, so antialiased edges decide nothing.
                    if (Color.alpha(mark.getPixel(x, y)) > 8) {
                        marked++;
                        if (d > 5) darker++;
                    } else if (Color.alpha(mark.getPixel(x, y)) == 0) {
                        clear++;
                        if (Math.abs(d) <= 5) same++;
                    }
                }
            }
            // Needs more than 1000 sampled text pixels, and over 95% of them darker by more than
            // 5.
            assertTrue("marked " + marked + " darker " + darker, marked > 1000 && darker > marked * 0.95);
            // At least 98% of fully clear pixels must stay within 5, which fails if the default
            // watermark was drawn as well.
            assertTrue("clear " + clear + " same " + same, same > clear * 0.98);
        }
    }

    @Test
    public void laterSavesTakeTheNextNumberAndAFailedSaveOpensNothing() throws Exception {
        // One page is enough, since only the output names matter here.
        File pdf = Fixtures.pdf("Download/report.pdf", "Quarterly report");
        // Each save opens a fresh screen, and a name already taken gets (1), then (2), before the
        // suffix.
        for (String name : new String[] {"report_水印.pdf", "report(1)_水印.pdf", "report(2)_水印.pdf"}) {
            AddWatermarkActivity a = open(pdf);
            Screens.click(a, "保存");
            assertEquals(name, Screens.await(() -> shadowOf(a).getNextStartedActivityForResult()).intent.getStringExtra("fileName"));
        }
        // All three records keep the source's base name report.
        assertEquals(3, LitePal.where("originalFileName=?", "report").find(PDFFileInfo.class).size());

        // the doc folder cannot take the file: the user is told, and no save screen opens
        AddWatermarkActivity a = open(pdf);
        File dir = FileUtils.getDocFilesDir(a);
        // Replacing the folder with a plain file of the same name makes writing into it fail.
        for (File f : dir.listFiles()) f.delete();
        // The emptied folder must delete first; the assertion guards this setup step.
        assertTrue(dir.delete() && dir.createNewFile());
        Screens.click(a, "保存");
        // The failure surfaces as this toast.
        Screens.await(() -> "操作失败，请重试".equals(Screens.toast()));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The progress text is gone, so the saving state ended as well.
        assertFalse(Screens.texts(a).contains("正在保存..."));
        // The failed save added no record.
        assertEquals(3, LitePal.where("originalFileName=?", "report").find(PDFFileInfo.class).size());
    }

    @Test
    public void blankTextIsRefusedAndCancelKeepsTheWatermark() throws Exception {
        AddWatermarkActivity a = open(Fixtures.pdf("Download/a.pdf", "Hello"));
        Bitmap original = a.watermarkBitmap;
        Screens.click(a, "自定义水印");
        // Spaces alone count as empty, while the padded text in the first test was accepted.
        type(a, "   ");
        // Blank input is refused with this toast, and the dialog stays open.
        assertEquals("请输入文件名", Screens.toast());
        assertNotNull(a.findViewById(R.id.ivSure));
        // Dismiss closes the dialog without touching the watermark.
        a.findViewById(R.id.ivDismiss).performClick();
        Screens.idle(500);
        assertNull(a.findViewById(R.id.ivSure));
        assertSame(original, a.watermarkBitmap);
        assertSame(original, shown(a, 0));
    }

    @Test
    public void withoutAFileTheScreenCloses() {
        // With no scannerDoc extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(AddWatermarkActivity.class, new Intent()).setup().get().isFinishing());
    }
}
