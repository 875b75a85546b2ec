/*
 * Binds one book cell with its name, its cover and a single label image chosen from the book's tag
 * codes, and opens the book's detail screen on tap. All binding runs inside one try block, so an
 * exception from any step goes to ErrorAction.print instead of escaping. Whatever views were
 * already set before the exception stay as they are.
 */
package com.mivetec.newspreader.binder.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class StoreType1Binder extends ItemViewBinder<StoreMainListBean, StoreType1Binder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_type1, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final StoreMainListBean item) {
        try {
            holder.item_tv_type1.setText(item.getBook_name());
            GlideFactory.loadBookCover(holder.itemView.getContext(), item.getBook_icon(), holder.item_img_type1);

            // Cleared first because holders are recycled; a book with no qualifying tag then shows
            // no label rather than the previous book's.
            holder.bookLabel.setImageDrawable(null);
            // The filter drops empty parts, "0", "2" and "3", and each remaining code overwrites
            // the same image, so the last one wins. For example, "4,1" sets the new label and then
            // the exclusive label, which stays. fromArray runs synchronously, so dispose() comes
            // only after all codes are handled.
            Observable.fromArray(item.getBook_tag().split(","))
                    .filter(s -> !s.isEmpty() && !s.equals("0") && !s.equals(String.valueOf(2)) && !s.equals(String.valueOf(3)))
                    .subscribe(s -> {
                        // Integer.valueOf throws on a non-numeric part, and codes other than 1 and
                        // 4 that pass the filter set nothing.
                        int tag = Integer.valueOf(s);
                        switch (tag) {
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
                    })
                    .dispose();
            // A full Observer is used, but only onNext acts: the first tap in each second opens
            // the detail screen with the id as a string, and errors and completion are ignored.
            RxView.clicks(holder.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            BookDetailActivity.launch(String.valueOf(item.getBook_id()));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            ErrorAction.print(e);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView item_img_type1;
        public TextView item_tv_type1;
        public ImageView bookLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            item_img_type1 = itemView.findViewById(R.id.item_img_type1);
            item_tv_type1 = itemView.findViewById(R.id.item_tv_type1);
            bookLabel = itemView.findViewById(R.id.item_book_label);

        }
    }
}
