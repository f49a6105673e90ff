/*
 * Handles a tap on a search result in SearchActivity. When the search type is 4, it opens the item
 * in PDFRenderActivity or DocDetailActivity, chosen by file name; otherwise it hands the item back
 * to the caller with result code 101 and closes the search screen. Either way, the item travels
 * under the "scannerDoc" extra.
 */
package app.ocr;

import android.content.Intent;
import android.view.View;

import com.vr9.cv62.tvl.DocDetailActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.SearchActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SearchItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final SearchActivity activity;

    public SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the activity's result list directly, so that list must match the
        // adapter's rows.
        if (SearchActivity.getSearchType(activity) == 4) {
            Intent intent;
            // This is a substring match, so "a.pdf.docx" also opens PDFRenderActivity.
            if (SearchActivity.getSearchResults(activity).get(position).getFileName().contains(".pdf"))
                intent = new Intent(activity, PDFRenderActivity.class);
            else intent = new Intent(activity, DocDetailActivity.class);
            intent.putExtra("scannerDoc", SearchActivity.getSearchResults(activity).get(position));
            activity.startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("scannerDoc", SearchActivity.getSearchResults(activity).get(position));
            activity.setResult(101, intent);
            activity.finish();
        }
    }
}
