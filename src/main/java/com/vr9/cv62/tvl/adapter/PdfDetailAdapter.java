/*
 * Shows PDF pages as selectable thumbnails, and keeps each page's selection flag (0 or 1) in its
 * PDFBean inside the shared pdfBeans list. Tapping a page flips that flag, tells the ValueListener
 * whether every page is now selected, redraws all rows and then reports the tapped position.
 * Callers read the result through isAllSelected, hasSelected and getSelectedItems, or set and
 * clear every flag at once with selectAll and deselectAll. All of these walk the same list the
 * adapter displays.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFBean;

import g.t.a.a.listener.ValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pdf预览适配器
 */
public class PdfDetailAdapter extends RecyclerView.Adapter<PdfDetailAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, so the caller and the adapter see the same flags.
     */
    public ArrayList<PDFBean> pdfBeans;
    public ValueListener listener = null;

    /**
     * The Context argument is not stored; rows are inflated from the parent's context instead.
     */
    public PdfDetailAdapter(Context mContext, ArrayList<PDFBean> pdfBeans, ValueListener listener) {
        this.pdfBeans = pdfBeans;
        this.listener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivPdfAlbum.setImageBitmap(pdfBeans.get(position).getPageBitmap());
        // Page labels are 1-based, so position 0 shows "1".
        holder.tvPageIndicator.setText(String.valueOf(position + 1));
        holder.clRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the flag, then report isAllSelected(). With three pages of which two are
                // selected, tapping the third sets it to 1 and sends onEnabledChanged(true);
                // tapping it again sends false.
                if (pdfBeans.get(position).isSelect() == 0) {
                    pdfBeans.get(position).setSelect(1);
                    if (!isAllSelected()) {
                        listener.onEnabledChanged(false);
                    } else {
                        listener.onEnabledChanged(true);
                    }
                } else {
                    pdfBeans.get(position).setSelect(0);
                    if (!isAllSelected()) {
                        listener.onEnabledChanged(false);
                    } else {
                        listener.onEnabledChanged(true);
                    }
                }
                // Every row is rebound so icons and backgrounds match the new flags before the
                // listener hears which position changed.
                notifyDataSetChanged();
                listener.onProgress(position);
            }
        });
        // Icon and background are both set on every bind, because the holder may come from a row
        // in the other state.
        holder.iv_item_select.setVisibility(View.VISIBLE);
        if (pdfBeans.get(position).isSelect() == 0) {
            holder.iv_item_select.setImageResource(R.mipmap.icon_select_n);
            holder.iv_pdf_alp.setBackgroundResource(R.drawable.bg_select_n);
        } else {
            holder.iv_item_select.setImageResource(R.mipmap.icon_select_s);
            holder.iv_pdf_alp.setBackgroundResource(R.drawable.bg_select_s);
        }
    }

    /**
     * Any value other than 1 counts as unselected. An empty list returns true, since no page fails
     * the check.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < pdfBeans.size(); i++) {
            if (pdfBeans.get(i).isSelect() != 1) {
                return false;
            }
        }
        return true;
    }


    /**
     * Stops at the first selected page; an empty list returns false.
     */
    public boolean hasSelected() {
        for (int i = 0; i < pdfBeans.size(); i++) {
            if (pdfBeans.get(i).isSelect()==1) {
                return true;
            }
        }return false;
    }

    /**
     * Returns a new list in display order holding references to the same PDFBean objects.
     */
    public List<PDFBean> getSelectedItems() {
        List<PDFBean> selectedItems = new ArrayList<>();
        for (int i = 0; i < pdfBeans.size(); i++) {
            if (pdfBeans.get(i).isSelect() == 1) {
                selectedItems.add(pdfBeans.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Clears every flag and redraws; unlike a tap, this does not notify the listener.
     */
    public void deselectAll() {
        for (int i = 0; i < pdfBeans.size(); i++) {
            pdfBeans.get(i).setSelect(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every flag and redraws, again without notifying the listener.
     */
    public void selectAll() {
        for (int i = 0; i < pdfBeans.size(); i++) {
            pdfBeans.get(i).setSelect(1);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return pdfBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_select)
        public ImageView iv_item_select;
        @BindView(R.id.iv_pdf_alp)
        public ImageView iv_pdf_alp;
        @BindView(R.id.ivPdfAlbum)
        public ImageView ivPdfAlbum;
        @BindView(R.id.tvPageIndicator)
        public TextView tvPageIndicator;
        @BindView(R.id.clRootView)
        public ConstraintLayout clRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
