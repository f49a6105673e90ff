/*
 * Fills item_pdf rows from PDFFileInfo entries through BaseQuickAdapter, showing an icon, the
 * shortened name, the formatted size and the time.
 */
package app.ocr.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.ProHelper;

import java.util.List;

public class PdfFileAdapter extends BaseQuickAdapter<PDFFileInfo, BaseViewHolder> {
    public PdfFileAdapter(@Nullable List<PDFFileInfo> list) {
        super(R.layout.item_pdf, list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, PDFFileInfo info) {
        // A null entry returns before any view is set.
        if (info == null) {
            return;
        }
        // Any name not ending in .pdf gets the Word icon, so a.pdf shows the PDF icon while a.docx
        // and a.PDF show the Word icon.
        baseViewHolder.setImageResource(R.id.img, !info.getFileName().endsWith(".pdf") ? R.mipmap.icon_word : R.mipmap.icon_pdf);
        baseViewHolder.setText(R.id.tv_name, ProHelper.shortenTitle(info.getFileName()));
        baseViewHolder.setText(R.id.tv_size, FileInfoUtils.formatFileSize(info.getFileSize()));
        baseViewHolder.setText(R.id.tv_time, info.getTime());
    }
}
