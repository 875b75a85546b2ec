/*
 * Shows one search result as a book row with cover, title, description, author, category and up to
 * four status tags, and opens the book detail screen on tap. The ViewHolder looks up the views
 * once and sets the flexbox container to wrap its children. Each bind first hides all four status
 * tags. It then shows only those whose codes appear in the bean's comma-separated tag string.
 */
package com.mivetec.newspreader.binder.search;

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
import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.Observable;

import me.drakeet.multitype.ItemViewBinder;

public class SearchListBinder extends ItemViewBinder<SearchResultBean, SearchListBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_book_single, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultBean item) {
        Context context = holder.itemView.getContext();

        holder.itemBookTitle.setText(item.getBook_name());
        holder.itemBookContent.setText(item.getBook_des());
        holder.itemBookAuthor.setText(item.getBook_author());
        holder.tagCategory.setText(item.getBook_Categorytitle());

        // Holders are recycled, so without this a tag shown for an earlier book would stay
        // visible.
        hideAllTags(holder);
        // The tag string is split on commas, empty parts and "0" are dropped, and each remaining
        // code turns on one tag. For "1,0,,3" the parts "1" and "3" remain, so the exclusive and
        // finish tags show. fromArray emits synchronously, so every tag is handled before
        // subscribe returns and the trailing dispose finds the stream already finished.
        Observable.fromArray(item.getBook_tag().split(","))
                .filter(value -> !value.isEmpty() && !value.equals("0"))
                .subscribe(value -> {
                    // Integer.valueOf expects every kept part to be a plain number. Codes other
                    // than 1 to 4 match no case and show nothing.
                    switch (Integer.valueOf(value)){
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
                }).dispose();

        GlideFactory.loadBookCover(context, item.getBook_icon(), holder.itemImgType2);

        // The listener is set on every bind so that a recycled row opens the book it now shows.
        holder.itemView.setOnClickListener(v -> BookDetailActivity.launch(item.getBook_id()));
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden tag takes no layout space.
     */
    private void hideAllTags(ViewHolder holder){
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

        public ViewHolder(View view) {
            super(view);
            itemImgType2 = view.findViewById(R.id.item_img_type2);
            itemBookTitle = view.findViewById(R.id.item_book_title);
            itemBookContent = view.findViewById(R.id.item_book_content);
            itemBookAuthor = view.findViewById(R.id.item_book_author);
            tagCategory = view.findViewById(R.id.item_book_tag_category);
            tagExclusive = view.findViewById(R.id.item_book_tag_exclusive);
            tagSerialize = view.findViewById(R.id.item_book_tag_serialize);
            tagFinish = view.findViewById(R.id.item_book_tag_finish);
            tagNew = view.findViewById(R.id.item_book_tag_new);
            itemFlexBox = view.findViewById(R.id.item_book_flexbox);

            // ROW with WRAP lays the children side by side and moves any that do not fit onto a
            // new line.
            itemFlexBox.setFlexDirection(FlexDirection.ROW);
            itemFlexBox.setFlexWrap(FlexWrap.WRAP);
        }
    }
}
