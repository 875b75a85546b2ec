/*
 * Shows the heading row of a search result list. The bean's list title is inserted into the
 * splice_recommend format string and written to the single text view that the ViewHolder finds at
 * creation.
 */
package com.mivetec.newspreader.binder.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.search.SearchResultBean;

import me.drakeet.multitype.ItemViewBinder;

public class SearchHeadBinder extends ItemViewBinder<SearchResultBean, SearchHeadBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_search_head, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultBean item) {
        // The format string is read through the row's own context, so only the title changes from
        // item to item while the surrounding wording comes from the app's resources.
        holder.item_title.setText(String.format(holder.itemView.getContext().getString(R.string.splice_recommend), item.getList_title()));
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView item_title;

        public ViewHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_head_recommend);
        }
    }
}
