/*
 * Shows each PDFBean page bitmap in an item_add_watermark row, sized to the bitmap's aspect ratio,
 * with one shared watermark bitmap laid over every page. setWatermark swaps that bitmap and
 * rebinds all rows, so a new watermark shows on every visible page at once.
 */
package app.ocr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFBean;

import g.t.a.a.listener.ValueListener;

import java.util.List;

public class WatermarkPageAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<PDFBean> pages;
    /**
     * May be null; rows then skip setting the overlay.
     */
    public Bitmap watermark;

    public WatermarkPageAdapter(Context context, List<PDFBean> pages, ValueListener valueListener, Bitmap watermark) {
        this.context = context;
        this.pages = pages;
        this.watermark = watermark;
    }

    public void setWatermark(Bitmap watermark) {
        this.watermark = watermark;
        // Rebinding everything is needed because every row draws this same bitmap.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        WatermarkPageViewHolder watermarkPageViewHolder = (WatermarkPageViewHolder) viewHolder;
        watermarkPageViewHolder.albumImage.setImageBitmap(this.pages.get(i).getPageBitmap());
        // Height MATCH_CONSTRAINT lets dimensionRatio size the view.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // Unlike PageAdapter, there is no null check here, so every page must have a bitmap or
        // getWidth throws; a 1240x1754 bitmap gives the ratio 1240:1754.
        layoutParams.dimensionRatio = this.pages.get(i).getPageBitmap().getWidth() + ":" + this.pages.get(i).getPageBitmap().getHeight();
        watermarkPageViewHolder.albumImage.setLayoutParams(layoutParams);
        if (this.watermark != null) {
            watermarkPageViewHolder.watermarkImage.setImageBitmap(this.watermark);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates through the adapter's own context rather than the parent's.
        return new WatermarkPageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_add_watermark, viewGroup, false));
    }

    public class WatermarkPageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view) has set itemView, so this lookup finds the
         * row's image.
         */
        public ImageView albumImage = this.itemView.findViewById(R.id.ivPdfAlbum);
        public ImageView watermarkImage;

        public WatermarkPageViewHolder(View view) {
            super(view);
            this.watermarkImage = view.findViewById(R.id.iv_watermark);
        }
    }
}
