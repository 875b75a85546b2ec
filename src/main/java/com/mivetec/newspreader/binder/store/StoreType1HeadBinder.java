/*
 * Binds the heading row above a book group, filling its title TextView and the button the
 * ViewHolder finds when the holder is created.
 */
package com.mivetec.newspreader.binder.store;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.store.booklist.BookListActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书籍列表类型 - 头
 */
public class StoreType1HeadBinder extends ItemViewBinder<StoreMainListBean, StoreType1HeadBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_type1_head, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, StoreMainListBean bean) {
        // The next button shows only for a row with a group id. It opens the full book list for
        // this group, using the bean's group id and title.
        holder.item_title.setText(bean.getGroup_title());
            // TextUtils.isEmpty counts both null and an empty string as missing, so either one
            // hides the button with GONE and frees its space.
            holder.btnNext.setVisibility(TextUtils.isEmpty(bean.getGroup_id()) ? View.GONE : View.VISIBLE);
            // The listener is set on every bind, replacing the one left from the previous bean in
            // a recycled holder. It reads the id and title from this bean when clicked.
            holder.btnNext.setOnClickListener(view ->
                    BookListActivity.launch(bean.getGroup_id(), bean.getGroup_title()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_title;
        public Button btnNext;


        public ViewHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title_type1);
            btnNext = itemView.findViewById(R.id.item_btn);
        }
    }
}
