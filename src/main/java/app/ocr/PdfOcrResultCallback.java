/*
 * Drives PDFRenderActivity's limited-page recognition. Each success, null result or error appends
 * exactly one string to the shared OCR result list, raises the page index by one and calls
 * recognizeLimitedPages. PdfResultBuilder later reads and clears this same list, so the entries
 * must stay one per page.
 */
package app.ocr;

import android.util.Log;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.PDFRenderActivity;

import g.w.a.a.b;
import g.w.a.a.c_2;
import g.w.a.a.e_2;
import g.w.a.a.f_2;
import g.w.a.a.i_2;

import java.util.List;

public class PdfOcrResultCallback implements c_2 {

    public final PDFRenderActivity activity;

    public PdfOcrResultCallback(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 scannerResult, String scannerSource) {
        if (scannerResult != null) {
            List<i_2> pages = scannerResult.c();
            Log.i("you_dao_ocr", new Gson().toJson(pages));
            // Four spaces stand in when the item list is null, which keeps the entry count equal
            // to the number of callbacks received.
            String scanString = "    ";
            if (pages != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (i_2 page : pages) {
                    for (b block : page.a()) {
                        stringBuilder.append(block.a());
                        stringBuilder.append("\n");
                    }
                }
                scanString = stringBuilder.toString();
            }
            PDFRenderActivity.getOcrResults(activity).add(scanString);
        } else
            PDFRenderActivity.getOcrResults(activity).add("    ");
        PDFRenderActivity.setPageIndex(activity, PDFRenderActivity.getPageIndex(activity) + 1);
        PDFRenderActivity.recognizeLimitedPages(activity);
    }

    @Override
    public void a(f_2 error) {
        // Errors are logged with their code and then treated like a blank page, so the run
        // continues.
        Log.i("you_dao_ocr", "errorCode: " + error.a());
        PDFRenderActivity.getOcrResults(activity).add("    ");
        PDFRenderActivity.setPageIndex(activity, PDFRenderActivity.getPageIndex(activity) + 1);
        PDFRenderActivity.recognizeLimitedPages(activity);
    }
}
