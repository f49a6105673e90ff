/*
 * Acts once a rewarded view has been shown for PDFRenderActivity. The layer is always dismissed
 * first; actionType 2 then opens AddWatermarkActivity with the activity's file info, and
 * actionType 3 shows the transform dialog, marks processing, and renders the file's pages on a new
 * thread. Any other actionType only dismisses the layer.
 */
package app.ocr;

import android.content.Intent;

import com.vr9.cv62.tvl.AddWatermarkActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;

import g.t.a.a.listener.RewardListener;

import java.io.File;

import per.goweii.anylayer.AnyLayer;

public class PdfRewardListener implements RewardListener {

    public final PDFRenderActivity activity;
    public final AnyLayer layer;
    public final int actionType;

    public PdfRewardListener(PDFRenderActivity activity, AnyLayer layer, int actionType) {
        this.activity = activity;
        this.layer = layer;
        this.actionType = actionType;
    }

    @Override
    public void onRewardSuccessShow() {
        layer.dismiss();
        if (actionType == 2) {
            Intent intent = new Intent(activity, AddWatermarkActivity.class);
            intent.putExtra("scannerDoc", PDFRenderActivity.getFileInfo(activity));
            activity.startActivityForResult(intent, 0);
            return;
        }
        if (actionType == 3) {
            activity.showTransformDialog();
            // The flag is raised before the thread starts, so it is already set when message 2
            // reaches the handler.
            PDFRenderActivity.setProcessing(activity, true);
            // Message 2 is sent whether or not the file exists, so the handler always hears that
            // processing ended.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The path is read from the file info inside the thread, at render time, not
                    // when the listener was built.
                    File file = new File(PDFRenderActivity.getFileInfo(activity).getFilePath());
                    if (file.exists()) {
                        PDFRenderActivity.setBitmapList(activity, PDFRenderActivity.getExportPresenter(activity).renderPages(activity, file));
                    }
                    PDFRenderActivity.getMessageHandler(activity).sendEmptyMessage(2);
                }
            }.start();
        }
    }
}
