/*
 * Renders a section heading row in the classify list. It reads only the typeHead text of the
 * category item and sets it into a single title view. It has no click handling, so the row is
 * display-only.
 */
package com.mivetec.newspreader.binder.store.classify;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreClassifyBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书城-分类
 */

public class StoreClassifyHeadBinder extends ItemViewBinder<StoreClassifyBean.DataBean.CategoryListBean,StoreClassifyHeadBinder.ViewHolder>{



    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_store_type1_head,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreClassifyBean.DataBean.CategoryListBean item) {
        // Only getTypeHead is read. The item's title, id and recommendations are ignored for
        // heading rows.
        holder.item_title.setText(item.getTypeHead());
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView item_title;
        public ViewHolder(View itemView) {
            super(itemView);
            // The heading layout uses its own id, item_title_type1, not the item_tv_cate id of the
            // category rows.
            item_title = itemView.findViewById(R.id.item_title_type1);
        }
    }

}
