/*
 * Renders the given file's pages into AllFileActivity's bitmap list on a background thread,
 * skipping the rendering if the file is missing, and always posts message 4 to the work handler
 * afterwards.
 */
package app.ocr;

import com.vr9.cv62.tvl.AllFileActivity;

import java.io.File;

public class AllFileSaveThread extends Thread {

    public final AllFileActivity activity;
    public final File file;

    public AllFileSaveThread(AllFileActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        super.run();
        if (file.exists()) {
            AllFileActivity.setPageBitmaps(activity, AllFileActivity.renderActivityPages(activity, file));
        }
        AllFileActivity.getWorkHandler(activity).sendEmptyMessage(4);
    }
}
