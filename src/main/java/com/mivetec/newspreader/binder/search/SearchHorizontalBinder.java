/*
 * Shows a search result row that holds a horizontally scrolling list of book covers. Each
 * ViewHolder builds its own inner RecyclerView, layout manager and MultiTypeAdapter once. Every
 * bind then only swaps the inner adapter's items for the bean's category book list. Inner rows are
 * bound by StoreRecyclerItemBinder, which loads a cover and, on tap, opens the book detail screen
 * with that book's id.
 */
package com.mivetec.newspreader.binder.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.widget.helper.HalfItemLinearLayoutManager;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchHorizontalBinder extends ItemViewBinder<SearchResultBean, SearchHorizontalBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_store_type_recycler, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultBean item) {
        // The list comes from getCategorybookLis and replaces whatever books the recycled holder
        // showed before.
        holder.setBooks(item.getCategorybookLis());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private MultiTypeAdapter adapter;

        private ViewHolder(View view) {
            super(view);

            recyclerView = view.findViewById(R.id.item_recycler_type3);

            // The orientation is set before the manager is attached, so the first layout pass
            // already runs horizontally.
            HalfItemLinearLayoutManager manager = new HalfItemLinearLayoutManager(view.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);

            adapter = new MultiTypeAdapter();
            // Registering ResultListBean here lets the inner adapter find a binder for each book;
            // an item of any other class would have none.
            adapter.register(SearchResultBean.ResultListBean.class, new StoreRecyclerItemBinder());
            recyclerView.setAdapter(adapter);
        }

        private void setBooks(List<SearchResultBean.ResultListBean> books) {
            // setItems only swaps the list. notifyDataSetChanged is what makes the inner
            // RecyclerView redraw with the new books.
            adapter.setItems(books);
            adapter.notifyDataSetChanged();
        }
    }


    public class StoreRecyclerItemBinder extends ItemViewBinder<SearchResultBean.ResultListBean, StoreRecyclerItemBinder.ViewHolder> {

        @Override
        protected StoreRecyclerItemBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_store_type1, parent, false);
            return new StoreRecyclerItemBinder.ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull StoreRecyclerItemBinder.ViewHolder holder, @NonNull SearchResultBean.ResultListBean item) {
            GlideFactory.loadBookCover(holder.itemView.getContext(), item.getBook_icon(), holder.item_img_type1);
            // The listener is set again on every bind, so a recycled cover opens the book it now
            // shows rather than the previous one.
            holder.itemView.setOnClickListener(v -> BookDetailActivity.launch(item.getBook_id()));
        }


        public class ViewHolder extends RecyclerView.ViewHolder{

            public ImageView item_img_type1;

            public ViewHolder(View view) {
                super(view);
                item_img_type1 = view.findViewById(R.id.item_img_type1);
            }
        }
    }
}
