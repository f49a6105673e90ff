/*
 * Backs a list of search scopes, one text row per entry of items, and draws the row matching the
 * current SearchScope in a highlight color. setSearchType stores the new scope and redraws.
 * getView then recolors every row from that field, so at most one row is highlighted at a time.
 */
package com.vr9.cv62.tvl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vr9.cv62.tvl.R;

import g.t.a.a.listener.SearchScope;

public class SearchTypeAdapter extends BaseAdapter {
    /**
     * Starts as ALL, so row 0 is highlighted until setSearchType is called.
     */
    public SearchScope searchType = SearchScope.ALL;
    public String[] items;

    public SearchTypeAdapter(String[] items) {
        this.items = items;
    }

    public void setSearchType(SearchScope type) {
        this.searchType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes straight from items; with fewer than three entries, the TAG scope
        // highlights no row.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a fixed scope label.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Its ViewHolder is kept as the
        // tag, so later binds skip the ButterKnife lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_type, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvAlbumName.setText(items[position]);
        // The last row hides its divider; a recycled view shows it again on other rows.
        if (position == (items.length - 1)) {
            holder.viewDiv.setVisibility(View.GONE);
        } else {
            holder.viewDiv.setVisibility(View.VISIBLE);
        }
        // The index mapping is fixed: 0 is ALL, 1 is TITLE and 2 is TAG, so items must be in that
        // order. Every row starts in color_BBBEC0 and the current scope's row turns color_d0.
        holder.tvAlbumName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_BBBEC0));
        switch (searchType) {
            case TITLE:
                if (position == 1)
                    holder.tvAlbumName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_d0));
                break;
            case TAG:
                if (position == 2)
                    holder.tvAlbumName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_d0));
                break;
            case ALL:
                if (position == 0)
                    holder.tvAlbumName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_d0));
                break;
            default:
                holder.tvAlbumName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_BBBEC0));
                break;
        }
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.tvAlbumName)
        public TextView tvAlbumName;
        @BindView(R.id.viewDiv)
        public View viewDiv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
