/*
 * Binds a single recommended book: title, description, author, category, up to four status tags
 * and a cover, and opens the book's detail screen on tap. onBindViewHolder resets every tag to
 * hidden, then walks the comma-separated tag string and reveals the tag views it names. The
 * ViewHolder looks up all views once and sets the flexbox to wrap its children onto further rows.
 */
package com.mivetec.newspreader.binder.store;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 单本推荐图书类型
 */
public class StoreSingleBinder extends ItemViewBinder<StoreMainListBean, StoreSingleBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_book_single, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final StoreMainListBean bean) {
        Context context = holder.itemView.getContext();
        holder.itemBookTitle.setText(bean.getBook_name());
        holder.itemBookContent.setText(bean.getBook_des());
        holder.itemBookAuthor.setText(bean.getBook_author());
        holder.tagCategory.setText(bean.getBook_Categorytitle());
        // Holders are recycled, so tags are hidden first; without this, a tag shown for an earlier
        // book would stay visible on this one.
        hideAllTags(holder);
        // split drops trailing empty strings, and the filter skips empty parts and "0". For
        // example, "1,0,,4" gives 1, 0, empty, 4, and only 1 and 4 pass, showing the exclusive and
        // new tags. fromArray emits synchronously, so every tag is handled inside subscribe before
        // dispose() runs at the end.
        Observable.fromArray(bean.getBook_tag().split(","))
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !s.isEmpty() && !s.equals("0");
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A part that is not a number makes Integer.valueOf throw; values other
                        // than 1 to 4 reveal nothing.
                        int tag = Integer.valueOf(s);
                        switch (tag) {
                            case 1:
                                holder.tagExclusive.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                holder.tagSerialize.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                holder.tagFinish.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                holder.tagNew.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                })
                .dispose();
        GlideFactory.loadBookCover(context, bean.getBook_icon(), holder.itemImgType2);
        // Only the first tap in each second opens the detail screen; the id is passed as a string.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> BookDetailActivity.launch(String.valueOf(bean.getBook_id())));
    }

    /**
     * Sets all four status tags to GONE so they take no space in the layout until a tag code
     * reveals one.
     */
    private void hideAllTags(ViewHolder holder) {
        holder.tagNew.setVisibility(View.GONE);
        holder.tagFinish.setVisibility(View.GONE);
        holder.tagSerialize.setVisibility(View.GONE);
        holder.tagExclusive.setVisibility(View.GONE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView itemImgType2;

        public TextView itemBookTitle;

        public TextView itemBookContent;

        public TextView itemBookAuthor;

        public TextView tagCategory;
        public TextView tagExclusive;
        public TextView tagSerialize;
        public TextView tagFinish;
        public TextView tagNew;

        public FlexboxLayout itemFlexBox;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImgType2 = itemView.findViewById(R.id.item_img_type2);
            itemBookTitle = itemView.findViewById(R.id.item_book_title);
            itemBookContent = itemView.findViewById(R.id.item_book_content);
            itemBookAuthor = itemView.findViewById(R.id.item_book_author);
            tagCategory = itemView.findViewById(R.id.item_book_tag_category);
            tagExclusive = itemView.findViewById(R.id.item_book_tag_exclusive);
            tagSerialize = itemView.findViewById(R.id.item_book_tag_serialize);
            tagFinish = itemView.findViewById(R.id.item_book_tag_finish);
            tagNew = itemView.findViewById(R.id.item_book_tag_new);
            itemFlexBox = itemView.findViewById(R.id.item_book_flexbox);
            // Row direction with wrapping lets the flexbox's children flow onto a further line
            // when they do not fit on one.
            itemFlexBox.setFlexDirection(FlexDirection.ROW);
            itemFlexBox.setFlexWrap(FlexWrap.WRAP);


        }
    }
}
