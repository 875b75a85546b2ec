/*
 * Binds the top summary row of a book: name, description, author, category, word count, status
 * tags and cover, all read from item.getBookdetail(). The tag string is split on commas, and each
 * numeric code makes one of four tag views visible after all four have been hidden. The cover is
 * loaded through GlideFactory into the row's image view.
 */
package com.mivetec.newspreader.binder.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.StringUtils;
import com.mivetec.newspreader.widget.ExpandTextView;

import io.reactivex.Observable;

import me.drakeet.multitype.ItemViewBinder;

public class BookDetailMainBinder extends ItemViewBinder<BookDetailListBean, BookDetailMainBinder.ViewHolder> {

    @NonNull
    @Override
    protected BookDetailMainBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_main, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookDetailListBean item) {
        Context context = holder.itemView.getContext();
        holder.itemBookTitle.setText(item.getBookdetail().getBook_name());
        holder.itemBookContent.setText(item.getBookdetail().getBook_des());
        holder.itemBookAuthor.setText(item.getBookdetail().getBook_author());
        holder.tagCategory.setText(item.getBookdetail().getBook_Categorytitle());

        // 字数显示
        String wordCount = StringUtils.getWordCount(Long.valueOf( item.getBookdetail().getBook_zishu()));
        // The raw count from getBook_zishu() is parsed with Long.valueOf and formatted by
        // StringUtils.getWordCount, so it must hold a whole number.
        holder.itemWordCount.setText(wordCount);

        // 根据标签显示对应的标记
        hideAllTags(holder);
        // fromArray emits synchronously, so every tag is handled inside subscribe and the
        // dispose() that follows only ends a stream that has already finished. For "1,0,3" the "0"
        // is filtered out, then 1 shows the exclusive tag and 3 shows the finish tag. Each
        // remaining tag must parse as an integer, and codes other than 1 to 4 change nothing.
        Observable.fromArray(item.getBookdetail().getBook_tag().split(","))
                .filter(tag -> !tag.equals("0"))
                .subscribe(tag -> {
                    switch (Integer.valueOf(tag)) {
                        case 1:
                            holder.tagExclusive.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.tagSerialize.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            holder.tagNew.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.tagFinish.setVisibility(View.VISIBLE);
                            break;
                    }
                }).dispose();
        //加载封面
        GlideFactory.loadBookCover(context, item.getBookdetail().getBook_icon(), holder.itemImg);
    }

    /**
     * Called before the tags are shown so a recycled holder does not keep the tags of the book it
     * showed before; only tags named in the current string become visible again.
     */
    private void hideAllTags( ViewHolder holder) {
        holder.tagNew.setVisibility(View.GONE);
        holder.tagFinish.setVisibility(View.GONE);
        holder.tagSerialize.setVisibility(View.GONE);
        holder.tagExclusive.setVisibility(View.GONE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImg;
        public TextView itemBookTitle;
        public TextView itemBookAuthor;
        public TextView itemWordCount;
        public TextView tagFinish;
        public TextView tagNew;
        public TextView tagSerialize;
        public TextView tagExclusive;
        public TextView tagCategory;

        /**
         * The description goes into an ExpandTextView, though the bind only calls setText on it.
         */
        public ExpandTextView itemBookContent;

        public FlexboxLayout itemFlexBox;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.item_detail_bookImg);
            itemBookContent = itemView.findViewById(R.id.item_detail_content);
            itemBookTitle = itemView.findViewById(R.id.item_detail_bookTitle);
            itemBookAuthor = itemView.findViewById(R.id.item_detail_author);
            itemWordCount = itemView.findViewById(R.id.item_detail_wordCount);
            tagCategory = itemView.findViewById(R.id.item_book_tag_category);
            tagExclusive = itemView.findViewById(R.id.item_book_tag_exclusive);
            tagSerialize = itemView.findViewById(R.id.item_book_tag_serialize);
            tagFinish = itemView.findViewById(R.id.item_book_tag_finish);
            tagNew = itemView.findViewById(R.id.item_book_tag_new);

            // Row direction with wrapping lets the flexbox's children flow onto further lines.
            // This is set once per holder, not on each bind.
            itemFlexBox = itemView.findViewById(R.id.item_detail_flexbox);
            itemFlexBox.setFlexDirection(FlexDirection.ROW);
            itemFlexBox.setFlexWrap(FlexWrap.WRAP);
        }
    }

}
