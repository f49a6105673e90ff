package app.ocr;

import com.vr9.cv62.tvl.PDFRenderActivity;

import java.io.File;

/**
 * Renders pages with the export presenter. Message 2 is always posted, even for a missing file.
 */
public class PdfSaveThread extends Thread {

    public final PDFRenderActivity activity;

    public PdfSaveThread(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        File file = new File(PDFRenderActivity.getFileInfo(activity).getFilePath());
        if (file.exists()) {
            PDFRenderActivity.setBitmapList(activity, PDFRenderActivity.getExportPresenter(activity).renderPages(activity, file));
        }
        PDFRenderActivity.getMessageHandler(activity).sendEmptyMessage(2);
    }
}
