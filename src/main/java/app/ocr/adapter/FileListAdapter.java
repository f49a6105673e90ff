/*
 * Shows a list of PDFFileInfo entries as item_all_file rows, each with an icon, shortened name,
 * formatted size and time. Row taps and more-button taps go to an IndexListener with the bound
 * position. The list is held by reference, and setFiles swaps it and rebinds every row, so the
 * rows follow whatever list was last given.
 */
package app.ocr.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import g.t.a.a.listener.IndexListener;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.ProHelper;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Must be non-null, since getItemCount and every bind read it directly.
     */
    public List<PDFFileInfo> files;
    public IndexListener listener;

    public FileListAdapter(Context context, List<PDFFileInfo> files, IndexListener listener) {
        this.context = context;
        this.listener = listener;
        this.files = files;
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind all visible rows against the new list and its
     * new size.
     */
    public void setFiles(List<PDFFileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ImageView imageView;
        int iconResId;
        // The extension test is case-sensitive and checks only .doc and .docx, so report.docx gets
        // the Word icon while report.DOCX and report.pdf get the PDF icon.
        if (this.files.get(i).getFileName().endsWith(".doc") || this.files.get(i).getFileName().endsWith(".docx")) {
            imageView = ((FileViewHolder) viewHolder).icon;
            iconResId = R.mipmap.icon_word;
        } else {
            imageView = ((FileViewHolder) viewHolder).icon;
            iconResId = R.mipmap.icon_pdf;
        }
        imageView.setImageResource(iconResId);
        // Logs every bind at error level under the tag 2010.
        Log.e("2010", "onBindViewHolder: " + this.files.get(i).getFileName());
        ((FileViewHolder) viewHolder).nameText.setText(ProHelper.shortenTitle(this.files.get(i).getFileName()));
        ((FileViewHolder) viewHolder).sizeText.setText(FileInfoUtils.formatFileSize(this.files.get(i).getFileSize()));
        ((FileViewHolder) viewHolder).timeText.setText(this.files.get(i).getTime());
        ((FileViewHolder) viewHolder).root.setOnClickListener(new View.OnClickListener() {

            // Each bind installs a fresh listener that captures this bind's position and replaces
            // any listener left on a recycled holder, so the reported index is the one the row was
            // last bound with.
            @Override
            public void onClick(View view) {
                FileListAdapter.this.listener.onItemSelected(i);
            }
        });
        ((FileViewHolder) viewHolder).moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The more button is wired to onMoreClicked with the same captured position.
                FileListAdapter.this.listener.onMoreClicked(i);
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve against it.
        return new FileViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_all_file, viewGroup, false));
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets values.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView icon;
        public ConstraintLayout root;
        public ImageView moreButton;
        public TextView nameText;
        public TextView sizeText;
        public TextView timeText;

        public FileViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.img);
            this.root = view.findViewById(R.id.csl_all_file);
            this.moreButton = view.findViewById(R.id.iv_more);
            this.nameText = view.findViewById(R.id.tv_name);
            this.timeText = view.findViewById(R.id.tv_time);
            this.sizeText = view.findViewById(R.id.tv_size);
        }
    }
}
