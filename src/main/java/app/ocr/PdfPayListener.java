package app.ocr;

import android.content.Intent;

import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.PdfDetailActivity;

import g.t.a.a.util.ProHelper;

import per.goweii.anylayer.AnyLayer;

/**
 * On payment success, closes the layer, logs the paid event through ProHelper, then opens
 * PdfDetailActivity with this file's info.
 */
public class PdfPayListener implements PayListener.GetPayResult {
    public final PDFRenderActivity activity;
    public final AnyLayer layer;

    public PdfPayListener(PDFRenderActivity activity, AnyLayer layer) {
        this.activity = activity;
        this.layer = layer;
    }

    @Override
    public void onSuccess() {
        layer.dismiss();
        ProHelper.logEvent(activity, "019_1.0.0_paid5");
        Intent intent = new Intent(activity, PdfDetailActivity.class);
        intent.putExtra("scannerDoc", PDFRenderActivity.getFileInfo(activity));
        activity.startActivityForResult(intent, 0);
    }
}
