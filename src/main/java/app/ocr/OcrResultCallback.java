/*
 * Turns each result or error delivered through c_2 into one entry of the activity's page-text
 * list. It then increments the activity's page index and calls runOcrTask, so each callback leads
 * into the next task. A result's text is the a() values of its items joined line by line; a null
 * result, a null list, or the error callback each store four spaces instead.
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

import java.util.Iterator;
import java.util.List;

public class OcrResultCallback implements c_2 {
    public final AllFileActivity activity;

    public OcrResultCallback(AllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 result, String input) {
        String text;
        List<String> pageTexts;
        // A non-null result with an empty list gives an empty string here, not the four-space
        // placeholder.
        if (result != null) {
            List<i_2> regions = result.c();
            // Logs the list before the null check; Gson writes a null list as the text null.
            Log.i("you_dao_ocr", new Gson().toJson(regions));
            if (regions != null) {
                StringBuilder sb = new StringBuilder();
                // Every a() item becomes one line ending in a newline, so items x and y give x,
                // newline, y, newline, with the last newline kept.
                for (i_2 region : regions) {
                    Iterator<b> lineIterator = region.a().iterator();
                    while (lineIterator.hasNext()) {
                        sb.append(lineIterator.next().a());
                        sb.append("\n");
                    }
                }
                pageTexts = AllFileActivity.getPageTexts(this.activity);
                text = sb.toString();
            } else {
                pageTexts = AllFileActivity.getPageTexts(this.activity);
                text = "    ";
            }
        } else {
            pageTexts = AllFileActivity.getPageTexts(this.activity);
            text = "    ";
        }
        // Store this page's text (blank when nothing was recognized) and continue with the next page.
        pageTexts.add(text);
        AllFileActivity.setPageIndex(activity, AllFileActivity.getPageIndex(activity) + 1);
        AllFileActivity.runOcrTask(this.activity);
    }

    @Override
    public void a(f_2 error) {
        Log.i("you_dao_ocr", "errorCode: " + error.a());
        // Stores the same four-space placeholder as a missing result, so a failed step still adds
        // one entry before the index moves on.
        AllFileActivity.getPageTexts(this.activity).add("    ");
        AllFileActivity.setPageIndex(activity, AllFileActivity.getPageIndex(activity) + 1);
        AllFileActivity.runOcrTask(this.activity);
    }
}
