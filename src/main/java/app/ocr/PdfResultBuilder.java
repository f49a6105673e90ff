/*
 * Finishes a PDFRenderActivity recognition run. If rendering is still on, it stops rendering,
 * builds a heading for every OCR result, and asks the activity to save the document; when the save
 * returns true, it opens SaveSuccessActivity with the file name. Both branches leave the OCR
 * result list empty and the page index at zero.
 */
package app.ocr;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SaveSuccessActivity;

public class PdfResultBuilder implements Runnable {
    public final PDFRenderActivity activity;

    public PdfResultBuilder(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A cancel or leaving the screen during the delay suppresses the save and resets the state.
        if (!activity.rendering) {
            PDFRenderActivity.getOcrResults(activity).clear();
            PDFRenderActivity.setPageIndex(activity, 0);
            return;
        }
        activity.dismissProgressLayer();
        // Rendering is switched off before saving, so a second run of this task takes the early
        // reset branch instead of saving twice.
        PDFRenderActivity.setRendering(activity, false);
        Log.e("2009", "scannerResult: " + PDFRenderActivity.getOcrResults(activity).toString());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        for (int i = 0; i < PDFRenderActivity.getOcrResults(activity).size(); i++) {
            // Headings come from the page_size string with a one-based number. For example,
            // results X and Y give heading 1, X and three newlines, then heading 2, Y and five
            // newlines.
            String pageTitle = String.format(activity.getString(R.string.page_size), String.valueOf(i + 1)) + "\n\n";
            stringBuilder.append(pageTitle);
            PDFRenderActivity.getPageTexts(activity).add(pageTitle);
            if (i == PDFRenderActivity.getOcrResults(activity).size() - 1) {
                stringBuilder.append(PDFRenderActivity.getOcrResults(activity).get(i)).append("\n\n\n\n\n");
            } else {
                stringBuilder.append(PDFRenderActivity.getOcrResults(activity).get(i)).append("\n\n\n");
            }
        }
        if (PDFRenderActivity.saveWordStatic(activity)) {
            Intent intent = new Intent(activity, SaveSuccessActivity.class);
            intent.putExtra("fileName", PDFRenderActivity.getFileInfo(activity).getFileName());
            activity.startActivityForResult(intent, 0);
        }
        // Clearing the results and headings and resetting the index lets the next run append from
        // page one instead of after old results.
        PDFRenderActivity.getOcrResults(activity).clear();
        PDFRenderActivity.getPageTexts(activity).clear();
        PDFRenderActivity.setPageIndex(activity, 0);
    }
}
