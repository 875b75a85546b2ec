/*
 * Binds the recommendation row, which holds its own nested RecyclerView laid out as a three-column
 * grid of recommended books. Each outer holder owns a MultiTypeAdapter that maps RecommendListBean
 * to the inner item binder. The inner binder reaches the outer fragment, so a tap on a cover calls
 * fragment.onNextBook with that book's id.
 */
package com.mivetec.newspreader.binder.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.module.detail.BookDetailFragment;
import com.mivetec.newspreader.util.GlideFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class BookDetailRecommendBinder extends ItemViewBinder<BookDetailListBean, BookDetailRecommendBinder.ViewHolder> {

    /**
     * Used only by the inner item binder, for click disposal and to open the next book.
     */
    BookDetailFragment fragment;

    public BookDetailRecommendBinder(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected BookDetailRecommendBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_recommend, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookDetailRecommendBinder.ViewHolder holder, @NonNull BookDetailListBean item) {
        // Hands the whole recommend list to the nested grid. This replaces whatever a recycled
        // holder showed before.
        holder.setBooks(item.getRecommend_List());
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private MultiTypeAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.item_detail_recycler);
            // Three columns: a list of seven books fills rows of 3, 3 and 1.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            adapter = new MultiTypeAdapter();
            // Registration happens once per holder, so every bind reuses the same adapter.
            adapter.register(BookDetailBean.RecommendListBean.class, new DetailRecyclerItemBinder());
            recyclerView.setAdapter(adapter);
        }

        /**
         * Replaces the item list and redraws the whole grid, with no item-level diff.
         */
        private void setBooks(List<BookDetailBean.RecommendListBean> books) {
            adapter.setItems(books);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An inner, non-static class, so its click handler can reach the enclosing binder's fragment
     * field.
     */
    public class DetailRecyclerItemBinder extends ItemViewBinder<BookDetailBean.RecommendListBean, DetailRecyclerItemBinder.ViewHolder> {

        @NonNull
        @Override
        protected DetailRecyclerItemBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Reuses the item_store_type1 layout: a cover image above a title.
            return new ViewHolder(inflater.inflate(R.layout.item_store_type1, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull DetailRecyclerItemBinder.ViewHolder holder, @NonNull BookDetailBean.RecommendListBean item) {
            Context context = holder.itemView.getContext();
            holder.item_tv_type1.setText(item.getBook_name());
            GlideFactory.loadBookCover(context, item.getBook_icon(), holder.item_img_type1);

            // The click subscription goes through fragment.bindAutoDispose(), so its disposal
            // follows the fragment. Taps within one second after an accepted tap are dropped.
            RxView.clicks(holder.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .as(fragment.bindAutoDispose())
                    .subscribe(o -> {
                        // The numeric book id is passed on as a String.
                        fragment.onNextBook(String.valueOf(item.getBook_id()));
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
