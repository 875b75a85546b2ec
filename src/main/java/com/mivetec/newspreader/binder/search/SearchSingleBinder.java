/*
 * Shows one search result as a card with cover, text, status tags and two buttons: one opens the
 * reader, the other adds the book to the shelf. A successful shelf request does four things: it
 * marks the bean as shelved, greys the button, downloads the chapter list and saves the book with
 * it, and sends a local "added_shelf" broadcast. The fragment passed to the constructor supplies
 * strings, colors and the bindAutoDispose scope for every stream. Each bind resets the add button,
 * replaces the holder's click subscription, and only then applies the added state.
 */
package com.mivetec.newspreader.binder.search;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.ShelfApi;
import com.mivetec.newspreader.api.ShelfApiMap;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.module.search.result.SearchResultFragment;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class SearchSingleBinder extends ItemViewBinder<SearchResultBean, SearchSingleBinder.ViewHolder> {

    /**
     * Its bindAutoDispose ties the click stream and the network calls to the fragment's lifecycle,
     * so they are disposed when that scope ends.
     */
    SearchResultFragment fragment;

    public SearchSingleBinder(SearchResultFragment fragment){
        this.fragment = fragment;
    }


    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_search_single, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultBean item) {

        Context context = holder.itemView.getContext();

        holder.itemBookTitle.setText(item.getBook_name());
        holder.itemBookContent.setText(item.getBook_des());
        holder.itemBookAuthor.setText(item.getBook_author());
        holder.tagCategory.setText(item.getBook_Categorytitle());

        // Hidden first so that a recycled card shows no tags from its previous book.
        hideAllTags(holder);
        // Tag codes work as in the list row: "1,0,,3" shows the exclusive and finish tags.
        // fromArray emits synchronously, so all tags are set before dispose is reached.
        Observable.fromArray(item.getBook_tag().split(","))
                .filter(value -> !value.isEmpty() && !value.equals("0"))
                .subscribe(value -> {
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

        // The detail listener goes on the card view itemBook and is rebound each time, so it opens
        // the book this card now shows.
        holder.itemBook.setOnClickListener(v -> BookDetailActivity.launch(item.getBook_id()));

        // The reader is opened from the bean's own CollBookBean, so no shelf request or chapter
        // download happens on this path.
        holder.btnRead.setOnClickListener(v -> ReadActivity.launch(item.getCollBookBean(), false, null));

        // A rebound holder gets the default "add" look back; the "added" state is set below.
        holder.btnAdd.setText(fragment.getString(R.string.button_addShelf));
        holder.btnAdd.setTextColor(fragment.getResources().getColor(android.R.color.white));
        holder.btnAdd.setBackgroundResource(R.drawable.button_gradient_blue);

        // throttleFirst keeps only the first tap in any one-second window, so a double tap sends a
        // single shelf request. The previous bind's subscription is disposed first, since disposing
        // clears the click listener.
        if (holder.addClicks != null) holder.addClicks.dispose();
        holder.addClicks = RxView.clicks(holder.btnAdd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(v -> {
                    // With no stored account uid, the tap only opens login and no shelf request is
                    // sent.
                    if (TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid()))
                        LoginActivity.launch();
                    else {
                        // compileShelf gets a map built from the book id and 1. The call runs on
                        // the io scheduler, and its result is handled on the main thread, where
                        // the views may be changed.
                        RetrofitFactory.getRetrofit().create(ShelfApi.class)
                                .compileShelf(ShelfApiMap.complieShelfMap(item.getBook_id(), 1))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(fragment.bindAutoDispose())
                                .subscribe(baseMsgBean -> {
                                    // An error code of 0 means success. Any other code shows the
                                    // server's message, and a failed request shows the
                                    // network_error string. In both of those cases the button and
                                    // the bean stay unchanged.
                                    if (baseMsgBean.getError_code() == 0) {
                                        // Setting the flag on the bean keeps the added state when
                                        // this card scrolls away and is bound again.
                                        item.setIsbookstore(1);
                                        setAddShelfNullClick(holder);
                                        CollBookBean collBookBean = item.getCollBookBean();
                                        // setBookInfo only starts the chapter download and
                                        // returns. The broadcast below is therefore sent before
                                        // the book is saved.
                                        setBookInfo(item.getBook_id(), collBookBean);
                                        sendLocalBroadcast(context);
                                    } else {
                                        ToastUtils.show(baseMsgBean.getMessage());
                                    }
                                }, throwable -> ToastUtils.show(context.getString(R.string.network_error)));
                    }
                });

        // When getIsbookstore() is 1, the add button starts in its greyed "added" state. This runs
        // after RxView.clicks, whose click listener would make the button clickable again.
        if (item.getIsbookstore() == 1)
            setAddShelfNullClick(holder);
    }

    private void hideAllTags(ViewHolder holder){
        holder.tagNew.setVisibility(View.GONE);
        holder.tagFinish.setVisibility(View.GONE);
        holder.tagSerialize.setVisibility(View.GONE);
        holder.tagExclusive.setVisibility(View.GONE);
    }

    /**
     * setClickable(false) keeps taps from reaching the click stream. The grey hollow look and the
     * isAddShelf text show the book as already on the shelf. The next bind undoes all of this
     * before deciding again.
     */
    private void setAddShelfNullClick(ViewHolder holder) {
        holder.btnAdd.setClickable(false);
        holder.btnAdd.setText(fragment.getString(R.string.button_isAddShelf));
        holder.btnAdd.setTextColor(fragment.getResources().getColor(R.color.tag_category));
        holder.btnAdd.setBackgroundResource(R.drawable.radius_grey_hollow);
    }

    /**
     * Downloads the book's chapter list, attaches it to collBookBean and saves the book. Nothing
     * is saved until the whole list has arrived.
     */
    private void setBookInfo(String bookId, CollBookBean collBookBean) {

        // Filled by onNext on the observer below and read once in onComplete.
        final List<BookChapterBean> bookChapters = new ArrayList<>();

        // The chapter request map is built from the book id with 0, 1 and "9999" as its other
        // arguments. After compose, concatMap turns the one ChaptersBean into one emission per
        // index entry, in list order.
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getChapters(BookDetailMap.getChapterListMap(bookId, String.valueOf(0), String.valueOf(1), "9999"))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(chaptersBean -> Observable.fromIterable(chaptersBean.getIndexList()))
                .as(fragment.bindAutoDispose())
                .subscribe(new Observer<ChaptersBean.IndexListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Builds one BookChapterBean per chapter, keyed by the book id, with the
                    // chapter id as its link.
                    @Override
                    public void onNext(ChaptersBean.IndexListBean indexListBean) {
                        BookChapterBean bookChapterBean = new BookChapterBean();
                        bookChapterBean.setBookId(bookId);
                        bookChapterBean.setLink(indexListBean.getChapter_id());
                        bookChapterBean.setTitle(indexListBean.getChapter_title());
                        // This value is replaced two lines below by the one derived from hassee.
                        bookChapterBean.setUnreadble(false);
                        bookChapterBean.setCoin(indexListBean.getChapter_coin());
                        // A chapter counts as paid only when ispayChapter is exactly "1"; any
                        // other text gives false.
                        bookChapterBean.setIsPay(indexListBean.getIspayChapter().equals("1"));
                        // A hassee value of 1 marks the chapter readable; every other value marks
                        // it unreadable.
                        bookChapterBean.setUnreadble(indexListBean.getHassee() == 1 ? false : true);
                        bookChapters.add(bookChapterBean);
                    }

                    // On an error onComplete is not called, so no chapters are attached and the
                    // book is not saved.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The book is stored with its full chapter list in a single
                        // saveBookWithAsync call, made after the last chapter has arrived.
                        collBookBean.setBookChapters(bookChapters);
                        CollBookHelper.getsInstance().saveBookWithAsync(collBookBean);
                    }
                });
    }

    /**
     * Sends an intent carrying only the action "added_shelf" through LocalBroadcastManager, so
     * only receivers inside this app that are registered for that action get it.
     */
    public void sendLocalBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction("added_shelf");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView itemBook;
        Button btnRead;
        Button btnAdd;
        /**
         * Holds the click subscription of the current bind, so the next bind can dispose it before
         * subscribing again.
         */
        Disposable addClicks;
        ImageView itemImgType2;
        TextView itemBookTitle;
        TextView itemBookContent;
        TextView itemBookAuthor;
        TextView tagCategory;
        TextView tagExclusive;
        TextView tagSerialize;
        TextView tagFinish;
        TextView tagNew;
        FlexboxLayout itemFlexBox;

        public ViewHolder(View view) {
            super(view);
            itemBook = view.findViewById(R.id.item_book_single);
            btnRead = view.findViewById(R.id.item_book_startRead);
            btnAdd = view.findViewById(R.id.item_book_addShelf);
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

            // ROW with WRAP lays the children side by side and starts a new line for any child
            // that does not fit.
            itemFlexBox.setFlexDirection(FlexDirection.ROW);
            itemFlexBox.setFlexWrap(FlexWrap.WRAP);
        }
    }
}
