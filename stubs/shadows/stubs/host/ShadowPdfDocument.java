// Stand-in for the host's android.graphics.pdf.PdfDocument (Robolectric has no working one): a shadow backed by Apache PDFBox.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Each page's Canvas draws on a bitmap (SCALE pixels per point), writeTo() puts those bitmaps into a
 * PDF with Apache PDFBox. Pixels are real only under @GraphicsMode(NATIVE).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    static final float SCALE = 2f; // 144 dpi
    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private Bitmap current;
    private boolean closed;

    @Implementation protected void __constructor__() { }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        current = Bitmap.createBitmap(Math.round(info.getPageWidth() * SCALE),
                Math.round(info.getPageHeight() * SCALE), Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(current);
        canvas.scale(SCALE, SCALE);
        Rect content = info.getContentRect();
        canvas.translate(content.left, content.top);
        canvas.clipRect(0, 0, content.width(), content.height());
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (current == null) throw new IllegalStateException("no current page");
        infos.add(page.getInfo());
        bitmaps.add(current);
        current = null;
        ReflectionHelpers.setField(page, "mCanvas", null); // what Page.finish() does, minus native calls
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // PdfDocument.writeTo throws IllegalStateException while a page is still open; this shadow
        // does not check for one and writes only the finished pages.
        if (closed) throw new IllegalStateException("document is closed!");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < infos.size(); i++) {
                PdfDocument.PageInfo info = infos.get(i);
                Bitmap b = bitmaps.get(i);
                int w = b.getWidth(), h = b.getHeight();
                int[] px = new int[w * h];
                b.getPixels(px, 0, w, 0, 0, w, h);
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                img.setRGB(0, 0, w, h, px, 0, w);
                PDPage page = new PDPage(new PDRectangle(info.getPageWidth(), info.getPageHeight()));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // Each page is written as one raster image, while the platform PdfDocument
                    // keeps drawn text and paths as vector content.
                    cs.drawImage(LosslessFactory.createFromImage(doc, img), 0, 0, info.getPageWidth(), info.getPageHeight());
                }
            }
            doc.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
        bitmaps.clear();
    }
}
