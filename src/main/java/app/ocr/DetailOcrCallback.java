/*
 * Collects text for PdfDetailActivity one callback at a time. Each success, null result or error
 * adds exactly one entry to the activity's OCR result list; then the current page rises by one and
 * runOcr is called. Because the error path also adds a placeholder, the list never falls behind
 * the page counter.
 */
package app.ocr;

import android.util.Log;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.PdfDetailActivity;

import g.w.a.a.b;
import g.w.a.a.c_2;
import g.w.a.a.e_2;
import g.w.a.a.f_2;
import g.w.a.a.i_2;

import java.util.List;

public class DetailOcrCallback implements c_2 {

    public final PdfDetailActivity activity;

    public DetailOcrCallback(PdfDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 recognizeResult, String ocrRequestId) {
        if (recognizeResult != null) {
            List<i_2> pages = recognizeResult.c();
            Log.i("you_dao_ocr", new Gson().toJson(pages));
            // A null item list leaves this four-space placeholder; an empty list leaves an empty
            // string.
            String scanString = "    ";
            if (pages != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (i_2 page : pages) {
                    for (b block : page.a()) {
                        // Blocks are joined with trailing newlines, so blocks X and Y give
                        // "X\nY\n".
                        stringBuilder.append(block.a());
                        stringBuilder.append("\n");
                    }
                }
                scanString = stringBuilder.toString();
            }
            PdfDetailActivity.getOcrResults(activity).add(scanString);
        } else
            PdfDetailActivity.getOcrResults(activity).add("    ");
        PdfDetailActivity.setCurrentPage(activity, PdfDetailActivity.getCurrentPage(activity) + 1);
        PdfDetailActivity.runOcr(activity);
    }

    @Override
    public void a(f_2 error) {
        Log.i("you_dao_ocr", "errorCode: " + error.a());
        PdfDetailActivity.getOcrResults(activity).add("    ");
        PdfDetailActivity.setCurrentPage(activity, PdfDetailActivity.getCurrentPage(activity) + 1);
        PdfDetailActivity.runOcr(activity);
    }
}
