/*
 * ArrayAdapter for the search history ListView that keeps its own list instead of using
 * ArrayAdapter's storage. getCount, getItem and getView all read the data field, and
 * updateDataSource swaps that list for a new one and notifies the ListView. Each row shows its
 * entry's keyword.
 */
package com.mivetec.newspreader.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.search.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<SearchHistoryBean> {
    private LayoutInflater inflater;
    private List<SearchHistoryBean> data;

    public SearchHistoryAdapter(Context context) {
        // The -1 resource is never used, because getView inflates item_search_history itself.
        super(context, -1);
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    /**
     * Replaces the list reference rather than copying it; the list starts empty, so the count is 0
     * until the first update.
     */
    public void updateDataSource(List<SearchHistoryBean> dataSource){
        data = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, skipping inflation and
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_history, null);
            holder.tv_keyword = convertView.findViewById(R.id.tv_keyword);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_keyword.setText(data.get(position).getKeyWord());

        return convertView;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchHistoryBean getItem(int position) {
        return data.get(position);
    }

    static class ViewHolder {
        TextView tv_keyword;
    }
}
