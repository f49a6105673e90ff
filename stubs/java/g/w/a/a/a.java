// Stand-in for the Youdao image OCR recognizer (obfuscated name kept): reads the Base64 image with Tesseract
// (org.bytedeco tesseract, Debian's trained data) on the calling thread and answers the listener.
package g.w.a.a;

import static org.bytedeco.leptonica.global.leptonica.pixDestroy;
import static org.bytedeco.leptonica.global.leptonica.pixReadMem;

import android.util.Base64;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.leptonica.PIX;
import org.bytedeco.tesseract.TessBaseAPI;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class a {

    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    private final d_2 parameters;

    private a(d_2 parameters) {
        this.parameters = parameters;
    }

    public static a a(d_2 parameters) {
        return new a(parameters);
    }

    /** Regions are the blocks of text separated by blank lines; their lines are the non-blank lines. */
    public void a(String base64, c_2 listener) {
        byte[] image;
        try {
            image = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        PIX pix = pixReadMem(image, image.length);
        if (pix == null) {
            listener.a(f_2.IMAGE_DECODE_FAILED);
            return;
        }
        String text = null;
        TessBaseAPI api = new TessBaseAPI();
        try {
            if (api.Init(TESSDATA, parameters.language) == 0) {
                api.SetImage(pix);
                BytePointer out = api.GetUTF8Text();
                if (out != null) {
                    text = out.getString(StandardCharsets.UTF_8);
                    out.deallocate();
                }
            }
        } finally {
            api.End();
            api.close();
            pixDestroy(pix);
        }
        if (text == null) {
            listener.a(f_2.ENGINE_FAILED);
            return;
        }
        List<i_2> regions = new ArrayList<>();
        for (String block : text.split("\n\\s*\n")) {
            List<b> lines = new ArrayList<>();
            for (String line : block.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(new b(line));
                }
            }
            if (!lines.isEmpty()) {
                regions.add(new i_2(lines));
            }
        }
        listener.a(new e_2(regions), base64);
    }
}
