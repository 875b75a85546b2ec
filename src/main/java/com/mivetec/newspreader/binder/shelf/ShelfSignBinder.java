/*
 * Binds shelf books in a read-only variant: same row layout as the editable shelf, but with no
 * checkbox, no database work and no selection. Each bind clears and then sets the update badge and
 * the tag label, and it replaces the row's click subscription, which is tied to the fragment's
 * lifecycle. A tap on an unread book opens its detail screen. If the book has an update, the
 * detail screen is started through the fragment, so the result comes back to it.
 */
package com.mivetec.newspreader.binder.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.shelf.BookShelfFragment;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Rows carry the same BaseBookDetailBean as the editable shelf binder, so both binders can draw
 * the same data.
 */
public class ShelfSignBinder extends ItemViewBinder<BaseBookDetailBean, ShelfSignBinder.ViewHolder> {

    private BookShelfFragment fragment;

    /**
     * The fragment supplies the lifecycle for click subscriptions and is the target when the
     * detail screen returns a result.
     */
    public ShelfSignBinder(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_type1, parent, false));
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, final BaseBookDetailBean item) {
        // An exception thrown while binding stops the remaining steps and goes to
        // ErrorAction.print. The row may then be partly bound, for example with a title but
        // without its click handler.
        try {
            holder.item_tv_type1.setText(item.getBook_name());
            GlideFactory.loadBookCover(holder.itemView.getContext(), item.getBook_icon(), holder.item_img_type1);
            // Badge and label are cleared on every bind, because a recycled holder would otherwise
            // keep the previous book's images.
            holder.bookBadge.setImageDrawable(null);
            holder.bookLabel.setImageDrawable(null);
            if (item.getHas_new() == HAS_NEW) {
                holder.bookBadge.setImageResource(R.mipmap.icon_badge_new);
            }
            // Only empty entries and tag 0 are dropped. fromArray runs synchronously, so the last
            // recognized tag in the list sets the label, e.g. "2,4" shows icon_label_new.
            Observable.fromArray(item.getBook_tag().split(",")).filter(new Predicate<String>() {
                @Override
                public boolean test(String s) throws Exception {
                    return !s.isEmpty() && !s.equals("0");
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // Tags here must be numeric text. Values outside 1 to 4 leave the label as it
                    // is.
                    int type = Integer.valueOf(s);
                    switch (type) {
                        case 1:
                            holder.bookLabel.setImageResource(R.mipmap.icon_label_exclusive);
                            break;
                        case 2:
                            holder.bookLabel.setImageResource(R.mipmap.icon_label_serialize);
                            break;
                        case 3:
                            holder.bookLabel.setImageResource(R.mipmap.icon_label_fifish);
                            break;
                        case 4:
                            holder.bookLabel.setImageResource(R.mipmap.icon_label_new);
                            break;
                    }
                }
            }).dispose();
            // Taps within one second of the first are ignored. Read books take no navigation here.
            // Unread ones go to detail, through the fragment when an update is flagged. The previous
            // bind's subscription is disposed first, since disposing clears the click listener.
            if (holder.clickDisposable != null) holder.clickDisposable.dispose();
            holder.clickDisposable = RxView.clicks(holder.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .as(fragment.bindAutoDispose())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            if (item.getIsread() == IS_READ) {
                                item.getHas_new();
                            } else if (item.getHas_new() == HAS_NEW) {
                                //跳到详情更新
                                BookDetailActivity.startWithFragment(fragment,0,item.getBook_id());
                            } else {
                                //跳到单纯详情
                                BookDetailActivity.launch(String.valueOf(item.getBook_id()));
                            }
                        }
                    });
        }catch (Exception e){
            ErrorAction.print(e);
        }
    }

    /**
     * Flag values from the server: 1 means the book has an update or has been read.
     */
    private static final int HAS_NEW = 1;
    private static final int IS_READ = 1;


    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView item_img_type1;
        public TextView item_tv_type1;
        public ImageView bookBadge,bookLabel;
        /**
         * Disposed and replaced on each bind, so only one click subscription is active per row.
         */
        Disposable clickDisposable;
        public ViewHolder(View view) {
            super(view);
            item_img_type1 = view.findViewById(R.id.item_img_type1);
            item_tv_type1 = view.findViewById(R.id.item_tv_type1);
            bookBadge = view.findViewById(R.id.item_book_badge);
            bookLabel = view.findViewById(R.id.item_book_label);
        }
    }
}
