/*
 * Shows a book group as a horizontally scrolling strip nested inside a store row. Each outer
 * ViewHolder builds its own inner RecyclerView, layout manager and MultiTypeAdapter once, when the
 * holder is created. onBindViewHolder only hands the group's book list to that adapter, and the
 * inner StoreRecyclerItemBinder draws each book and opens its detail screen on tap.
 */
package com.mivetec.newspreader.binder.store;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreMainBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.widget.helper.HalfItemLinearLayoutManager;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 书籍，水平滑动列表类型
 */
public class StoreTypeHorizontalBinder extends ItemViewBinder<StoreMainListBean, StoreTypeHorizontalBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_type_recycler, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, StoreMainListBean item) {
        // Rebinding a recycled holder swaps in this row's books, while the inner list, manager and
        // adapter are reused.
        holder.setBooks(item.getGroup_recycler());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        /**
         * Owned by this holder alone, so each strip keeps its own item list.
         */
        private MultiTypeAdapter adapter;

        private ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.item_recycler_type3);
            // HalfItemLinearLayoutManager is set to horizontal so books scroll sideways within the
            // row.
            HalfItemLinearLayoutManager manager =
                    new HalfItemLinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            adapter = new MultiTypeAdapter();
            // Only GroupBookBean is registered, so every item set through setBooks must be of that
            // type.
            adapter.register(StoreMainBean.StoreBooksBean.DataBean.GroupBookBean.class, new StoreRecyclerItemBinder());
            recyclerView.setAdapter(adapter);

        }

        /**
         * Replaces the adapter's items and calls notifyDataSetChanged so the whole strip redraws,
         * since no finer change notice is computed.
         */
        private void setBooks(List<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean> books) {
            adapter.setItems(books);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds one book in the strip to the same layout as the standalone horizontal book cell,
     * showing its name and cover.
     */
    public class StoreRecyclerItemBinder extends ItemViewBinder<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean, StoreRecyclerItemBinder.ViewHolder> {

        @Override
        protected StoreRecyclerItemBinder.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new StoreRecyclerItemBinder.ViewHolder(inflater.inflate(R.layout.item_store_type1_horizontal, parent, false));
        }

        @Override
        protected void onBindViewHolder(StoreRecyclerItemBinder.ViewHolder holder, final StoreMainBean.StoreBooksBean.DataBean.GroupBookBean item) {
            holder.item_tv_type1.setText(item.getBook_name());
            GlideFactory.loadBookCover(holder.itemView.getContext(), item.getBook_icon(), holder.item_img_type1);
            // Only the first tap in each second passes, and the book id is converted to the string
            // that the detail screen's launch call takes.
            RxView.clicks(holder.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            BookDetailActivity.launch(String.valueOf(item.getBook_id()));
                        }
                    });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView item_img_type1;
            public TextView item_tv_type1;

            public ViewHolder(View itemView) {
                super(itemView);
                item_img_type1 = itemView.findViewById(R.id.item_img_type1);
                item_tv_type1 = itemView.findViewById(R.id.item_tv_type1);
            }
        }
    }
}
