/*
 * Renders one hot-category label by setting the category title into a single text view. No click
 * subscription is made here, so this binder shows the label but sets up no tap action.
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
 * 书城-分类-热门分类标签
 */

public class StoreClassifyHotListBinder extends ItemViewBinder<StoreClassifyBean.DataBean.CategoryListBean,StoreClassifyHotListBinder.ViewHolder>{

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_classify_hot_list,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreClassifyBean.DataBean.CategoryListBean item) {
        // Only the category title is shown. The id and recommended books of the same bean type are
        // not used by this row.
        holder.itemTitle.setText(item.getCategory_title());
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView itemTitle;
        public ViewHolder(View itemView) {
            super(itemView);
            // Uses the same view id as the category card's title, but looks it up in the
            // item_classify_hot_list layout.
            itemTitle = itemView.findViewById(R.id.item_tv_cate);
        }
    }

}
