// Stand-in for the host's android.graphics.pdf.PdfRenderer (Robolectric has no working one): a shadow backed by Apache PDFBox.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject PdfRenderer realRenderer;
    private PDDocument doc;
    private PDFRenderer renderer;
    private ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // Read the whole file through the descriptor without moving or closing it.
        FileChannel ch = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteBuffer buf = ByteBuffer.allocate((int) ch.size());
        while (buf.hasRemaining() && ch.read(buf, buf.position()) > 0) { }
        doc = Loader.loadPDF(buf.array()); // throws IOException on a broken file, as the real one does
        renderer = new PDFRenderer(doc);
    }

    @Implementation
    protected int getPageCount() { return doc.getNumberOfPages(); }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // PdfRenderer throws IllegalStateException when a page is still open or the renderer is
        // closed; this shadow checks neither and lets several pages be open at once.
        if (index < 0 || index >= getPageCount()) throw new IllegalArgumentException("Invalid page index");
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        ((ShadowPage) Shadow.extract(page)).owner = this;
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        doc.close();
        input.close();
    }

    /** Shadow of the page: size in points (1/72 inch) like pdfium, rendering through PDFBox. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer owner;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer outer, int index) {
            this.index = index;
        }

        private PDRectangle box() {
            return owner.doc.getPage(index).getCropBox();
        }

        @Implementation protected int getWidth() { return (int) box().getWidth(); }
        @Implementation protected int getHeight() { return (int) box().getHeight(); }

        @Implementation
        protected void render(Bitmap dest, Rect clip, Matrix transform, int renderMode) throws IOException {
            if (dest.getConfig() != Bitmap.Config.ARGB_8888) throw new IllegalArgumentException("Unsupported pixel format");
            int w = dest.getWidth(), h = dest.getHeight();
            Rect c = clip != null ? clip : new Rect(0, 0, w, h);
            // Draw the page on a transparent layer, then over the bitmap's pixels (pdfium does not clear them).
            BufferedImage layer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = layer.createGraphics();
            g.setBackground(new java.awt.Color(0, 0, 0, 0));  // PDFBox clearRect()s the page with it
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // No caller passes a transform: the page is fitted to the clip (the bitmap if none).
            g.setClip(c.left, c.top, c.width(), c.height());
            g.translate(c.left, c.top);
            g.scale(c.width() / box().getWidth(), c.height() / box().getHeight());
            owner.renderer.renderPageToGraphics(index, g, 1f);
            g.dispose();
            int[] px = new int[w * h];
            dest.getPixels(px, 0, w, 0, 0, w, h);
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            out.setRGB(0, 0, w, h, px, 0, w);
            Graphics2D o = out.createGraphics();
            o.drawImage(layer, 0, 0, null);                   // SrcOver
            o.dispose();
            out.getRGB(0, 0, w, h, px, 0, w);
            dest.setPixels(px, 0, w, 0, 0, w, h);
        }

        @Implementation protected void close() { }
    }
}
