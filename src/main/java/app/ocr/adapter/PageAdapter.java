/*
 * Lays out a mixed list of PDFBean items as three row kinds chosen by each bean's getType: 0
 * becomes a page image with a watermark overlay, 1 a panel of four action texts, and any other
 * value an ad slot. Binding dispatches on the holder's class, and the shared editMode flag decides
 * whether the panel and the ad slot show. Taps go to one ValueListener: a page tap sends
 * onEnabledChanged(true), and each panel text sends onProgress with its own code from 0 to 3.
 */
package app.ocr.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFBean;

import g.t.a.a.listener.ValueListener;
import g.t.a.a.util.AdLoader;

import java.util.List;

public class PageAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Starts false, so panel and ad rows stay hidden until setEditMode(true).
     */
    public boolean editMode = false;
    public List<PDFBean> pages;
    /**
     * Called without a null check on every tap, so it must be set before any row can be clicked.
     */
    public ValueListener listener = null;
    /**
     * Shared by all page rows; when null, the watermark view is not set.
     */
    public Bitmap watermark;

    public PageAdapter(Context context, List<PDFBean> pages, ValueListener valueListener, Bitmap watermark) {
        this.context = context;
        this.pages = pages;
        this.listener = valueListener;
        this.watermark = watermark;
    }

    /**
     * notifyDataSetChanged rebinds every row, which reruns the editMode branches for the panel and
     * ad rows.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The value returned here arrives as the viewType in onCreateViewHolder, which picks the
        // row kind from it.
        return this.pages.get(i).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PageViewHolder) {
            // A page without a bitmap shows no image, but still gets the click listener.
            if (this.pages.get(i).getPageBitmap() != null) {
                ((PageViewHolder) viewHolder).albumImage.setImageBitmap(this.pages.get(i).getPageBitmap());
                // Width MATCH_PARENT and height MATCH_CONSTRAINT let dimensionRatio set the height
                // from the bitmap's width:height, for example "1080:1920".
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                // Pins the image to the parent's start, end and top edges; with no bottom
                // constraint, the ratio alone decides its height.
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.dimensionRatio = this.pages.get(i).getPageBitmap().getWidth() + ":" + this.pages.get(i).getPageBitmap().getHeight();
                ((PageViewHolder) viewHolder).albumImage.setLayoutParams(layoutParams);
                // The watermark is only applied to pages that have a bitmap.
                if (this.watermark != null) {
                    ((PageViewHolder) viewHolder).watermarkImage.setImageBitmap(this.watermark);
                }
            } else {
                ((PageViewHolder) viewHolder).albumImage.setImageDrawable(null);
            }
            ((PageViewHolder) viewHolder).root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Every page row sends the same value, so the listener cannot tell which page
                    // was tapped.
                    PageAdapter.this.listener.onEnabledChanged(true);
                }
            });
        } else if (viewHolder instanceof PrivilegeViewHolder) {
            // GONE rather than INVISIBLE, so outside edit mode the panel takes no space and the
            // row collapses.
            if (this.editMode) {
                ((PrivilegeViewHolder) viewHolder).layout.setVisibility(View.VISIBLE);
            } else {
                ((PrivilegeViewHolder) viewHolder).layout.setVisibility(View.GONE);
            }
            ((PrivilegeViewHolder) viewHolder).shareText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Codes by view are 0 for tv_share_file, 1 for tv_transform_to_word, 2 for
                    // tv_text_extraction and 3 for tv_add_watermaker; the listeners are
                    // reinstalled on each bind.
                    PageAdapter.this.listener.onProgress(0);
                }
            });
            ((PrivilegeViewHolder) viewHolder).wordText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PageAdapter.this.listener.onProgress(1);
                }
            });
            ((PrivilegeViewHolder) viewHolder).extractText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PageAdapter.this.listener.onProgress(2);
                }
            });
            ((PrivilegeViewHolder) viewHolder).watermarkText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PageAdapter.this.listener.onProgress(3);
                }
            });
        } else if (viewHolder instanceof AdViewHolder) {
            if (this.editMode) {
                // The context is cast to Activity here, so an adapter built with a non-Activity
                // context throws ClassCastException once an ad row binds in edit mode. The banner
                // goes into the container with its close button, under the slot name native3.
                AdLoader.showNativeBanner((Activity) this.context, ((AdViewHolder) viewHolder).adContainer, ((AdViewHolder) viewHolder).closeButton, "native3");
            } else {
                ((AdViewHolder) viewHolder).closeButton.setVisibility(View.GONE);
                ((AdViewHolder) viewHolder).adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Must match the values getItemViewType returns: 0 and 1 get their own layouts, and every
        // other value falls through to the ad layout.
        if (i == 0) {
            return new PageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_watermark, viewGroup, false));
        } else if (i == 1) {
            return new PrivilegeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pro_privilege, viewGroup, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad, viewGroup, false));
        }
    }

    /**
     * Holds the ad row's container and close button, both hidden outside edit mode.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;
        public ImageView closeButton;

        public AdViewHolder(View view) {
            super(view);
            this.closeButton = view.findViewById(R.id.iv_native_close);
            this.adContainer = view.findViewById(R.id.native_container);
        }
    }

    /**
     * Holds a page row's root, page image and watermark overlay; the root takes the tap listener.
     */
    public class PageViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumImage;
        public ConstraintLayout root;
        public ImageView watermarkImage;

        public PageViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.clRootView);
            this.albumImage = view.findViewById(R.id.ivPdfAlbum);
            this.watermarkImage = view.findViewById(R.id.iv_watermark);
        }
    }

    /**
     * Holds the panel layout, whose visibility follows editMode, and its four tappable texts.
     */
    public class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView extractText;
        public TextView watermarkText;
        public TextView shareText;
        public TextView wordText;

        public PrivilegeViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.ll_pro_privilege);
            this.shareText = view.findViewById(R.id.tv_share_file);
            this.wordText = view.findViewById(R.id.tv_transform_to_word);
            this.extractText = view.findViewById(R.id.tv_text_extraction);
            this.watermarkText = view.findViewById(R.id.tv_add_watermaker);
        }
    }
}
