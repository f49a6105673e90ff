/*
 * Turns each asynchronous result for AllFileActivity into exactly one entry in its page-text list,
 * whether the result has text, is null, or arrives as an error. After the entry is added, the page
 * index rises by one and runPreviewOcr is called, so the list size and the index stay in step.
 */
package app.ocr;

import android.util.Log;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.AllFileActivity;

import g.w.a.a.b;
import g.w.a.a.c_2;
import g.w.a.a.e_2;
import g.w.a.a.f_2;
import g.w.a.a.i_2;

import java.util.List;

public class AllFileOcrCallback implements c_2 {

    public final AllFileActivity activity;

    public AllFileOcrCallback(AllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 recognizeResult, String ocrRequestId) {
        if (recognizeResult != null) {
            List<i_2> pages = recognizeResult.c();
            Log.i("you_dao_ocr", new Gson().toJson(pages));
            // This placeholder is kept when the item list is null; a non-null empty list yields an
            // empty string instead.
            String scanString = "    ";
            if (pages != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Every block ends with a newline, so items holding blocks A, B and C give
                // "A\nB\nC\n".
                for (i_2 page : pages) {
                    for (b block : page.a()) {
                        stringBuilder.append(block.a());
                        stringBuilder.append("\n");
                    }
                }
                scanString = stringBuilder.toString();
            }
            AllFileActivity.getPageTexts(activity).add(scanString);
        } else
            AllFileActivity.getPageTexts(activity).add("    ");
        AllFileActivity.setPageIndex(activity, AllFileActivity.getPageIndex(activity) + 1);
        AllFileActivity.runPreviewOcr(activity);
    }

    @Override
    public void a(f_2 error) {
        Log.i("you_dao_ocr", "errorCode: " + error.a());
        AllFileActivity.getPageTexts(activity).add("    ");
        AllFileActivity.setPageIndex(activity, AllFileActivity.getPageIndex(activity) + 1);
        AllFileActivity.runPreviewOcr(activity);
    }
}
