/*
 * Acts once a rewarded view has been shown for AllFileActivity. The layer is always dismissed
 * first; actionType 2 then opens AddWatermarkActivity with the current document, and actionType 3
 * renders the given file's pages on a new thread and posts message 2 to the work handler. Any
 * other actionType only dismisses the layer.
 */
package app.ocr;

import android.content.Intent;

import com.vr9.cv62.tvl.AddWatermarkActivity;
import com.vr9.cv62.tvl.AllFileActivity;

import g.t.a.a.listener.RewardListener;

import java.io.File;

import per.goweii.anylayer.AnyLayer;

public class AllFileRewardListener implements RewardListener {

    public final AllFileActivity activity;
    public final AnyLayer layer;
    public final int actionType;
    public final File file;

    public AllFileRewardListener(AllFileActivity activity, AnyLayer layer, int actionType, File file) {
        this.activity = activity;
        this.layer = layer;
        this.actionType = actionType;
        this.file = file;
    }

    @Override
    public void onRewardSuccessShow() {
        layer.dismiss();
        if (actionType == 2) {
            Intent intent = new Intent(activity, AddWatermarkActivity.class);
            intent.putExtra("scannerDoc", AllFileActivity.getCurrentDoc(activity));
            activity.startActivityForResult(intent, 0);
            return;
        }
        if (actionType == 3) {
            AllFileActivity.showCompressing(activity);
            // The flag is set before the thread starts, so it is already true when the handler
            // receives message 2.
            AllFileActivity.setConverting(activity, true);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (file.exists()) {
                        AllFileActivity.setPageBitmaps(activity, AllFileActivity.renderActivityPages(activity, file));
                    }
                    // This message is posted whether or not the file exists.
                    AllFileActivity.getWorkHandler(activity).sendEmptyMessage(2);
                }
            }.start();
        }
    }
}
