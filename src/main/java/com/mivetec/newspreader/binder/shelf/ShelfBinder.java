/*
 * Binds shelf books to rows and keeps the local database in step with what the shelf shows. Each
 * bind looks the book up in the database. If it is missing, the binder fetches its chapter list
 * and saves it; if it has a new-update flag, the saved copy is marked updated; if it is read but
 * has no reading record, a record is created. The click handler uses the fragment-owned fields
 * isSelectState and selectId. In edit mode a tap toggles the row's selection. Otherwise it opens
 * the reader or the detail screen, depending on the read and update flags.
 */
package com.mivetec.newspreader.binder.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.BookRecordBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookRecordHelper;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.module.shelf.BookShelfFragment;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书架书籍表
 */

public class ShelfBinder extends ItemViewBinder<BaseBookDetailBean, ShelfBinder.ViewHolder> {

    /**
     * The fragment supplies the lifecycle for every subscription and is notified when selection
     * changes or a detail screen must return to it.
     */
    private BookShelfFragment fragment;
    public boolean isSelectState;//是否是编辑模式
    public boolean isSelectAll;//是否全选
    /**
     * Book ids of the rows checked in edit mode, in the order they were checked; the fragment
     * reads this list to act on the selection.
     */
    public List<String> selectId;
    /**
     * When set, it must be set before rows are bound, because each bind attaches the long-click
     * listener only if this field is already non-null.
     */
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Starts outside edit mode with an empty selection; the fragment changes the public fields
     * directly.
     */
    public ShelfBinder(BookShelfFragment fragment){
        this.fragment = fragment;
        isSelectState = false;
        isSelectAll = false;
        selectId = new ArrayList<>();
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_type1, parent, false));
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, final BaseBookDetailBean item) {
        // Runs first so a recycled holder shows or hides its checkbox according to the current
        // mode; the checkbox state then comes from the item, not from the holder's last book.
        checkVisibility(holder);
        holder.checkBox.setChecked(item.isChecked());
        holder.item_tv_type1.setText(item.getBook_name());
        // Both images are cleared because they are only set for certain flags and tags; otherwise
        // a recycled row would keep the previous book's badge or label.
        holder.bookBadge.setImageDrawable(null);
        holder.bookLabel.setImageDrawable(null);
        GlideFactory.loadBookCover(holder.itemView.getContext(),item.getBook_icon(),holder.item_img_type1);
        /**
         * 数据库查是否已保存，有更新则标记
         */
        final AtomicReference<CollBookBean> collBookBeanAtomicReference =
                new AtomicReference<>(CollBookHelper.getsInstance().findBookById(item.getBook_id()));
        // The database lookup above runs on every bind. Its result sits in an AtomicReference so
        // the click lambda can replace it later, once an async save has finished. When the book is
        // flagged new and already saved, its updated state is written back.
        if(item.getHas_new() == HAS_NEW){
            holder.bookBadge.setImageResource(R.mipmap.icon_badge_new);
            //已保存，保存更新信息
            if(collBookBeanAtomicReference.get()!=null) {
                collBookBeanAtomicReference.get().setUpdate(true);
                CollBookHelper.getsInstance().saveBook(collBookBeanAtomicReference.get());
            }
        }
        // A book the shelf shows but the database lacks gets its chapter list fetched and saved in
        // the background, so it can later open from local data.
        if(collBookBeanAtomicReference.get() == null){
            saveBookToSql(item);
        }
        /**
         * 记录
         */
        if(item.getIsread() == IS_READ && BookRecordHelper.getsInstance().findBookRecordById(item.getBook_id())==null){
            // Only a read book with no existing record gets one, so a reading position already
            // stored is never reset here.
            saveBookRecord(item);
        }
        /**
         * 书籍标签
         */
        Observable.fromArray(item.getBook_tag().split(","))
                .filter(str -> !str.isEmpty() && !str.equals("0") && !str.equals(String.valueOf(2)) && !str.equals(String.valueOf(3)))
                .subscribe(s -> {
                    // Only tags other than empty, "0", "2" and "3" reach this point. Each parsed
                    // tag overwrites the label, so for "1,4" the row ends with icon_label_new. The
                    // source is synchronous, so the work is done before dispose is called.
                    int type =  Integer.valueOf(s);
                    switch (type){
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
                }).dispose();

        // Taps within one second of the first are dropped, so one tap cannot open a screen twice
        // or toggle selection twice. The subscription is disposed with the fragment, or by the
        // holder's next bind before it subscribes again (disposing clears the click listener).
        if (holder.clickDisposable != null) holder.clickDisposable.dispose();
        holder.clickDisposable = RxView.clicks(holder.itemView)
                .throttleFirst(1,TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(o -> {
             // Edit mode only toggles selection: the item's flag, the checkbox and selectId change
             // together so they stay in step.
             if(isSelectState){
                 //编辑模式
                 if(item.isChecked()){
                     holder.checkBox.setChecked(false);
                     item.setChecked(false);
                     // indexOf followed by remove by index takes out the first matching id,
                     // because remove(int) removes by position, not by value.
                     int pos = selectId.indexOf(item.getBook_id());
                     selectId.remove(pos);
                 }else{
                     holder.checkBox.setChecked(true);
                     item.setChecked(true);
                     selectId.add(item.getBook_id());
                 }
                 // Tells the fragment that the selection changed, for example so it can update a
                 // selection count or the delete button.
                 fragment.notifyItemChanged();
             }else{
                 // Outside edit mode a read book opens the reader. An unread book with an update
                 // goes to the detail screen through the fragment, which gets the result back. Any
                 // other book gets a plain detail launch.
                 if(item.getIsread() == IS_READ){
                     //直接打开阅读界面
                     if(collBookBeanAtomicReference.get()==null)
                         collBookBeanAtomicReference.set(CollBookHelper.getsInstance().findBookById(item.getBook_id()));
                     // A book whose save failed or has not finished opens from the shelf's data,
                     // and the reader loads its chapters from the server.
                     if(collBookBeanAtomicReference.get()==null)
                         ReadActivity.launch(item.getCollBookBean(),false,null);
                     else
                         ReadActivity.launch(collBookBeanAtomicReference.get(),true,null);
                 }else if(item.getHas_new()==HAS_NEW){
                     //跳到详情更新
                     BookDetailActivity.startWithFragment(fragment,0,item.getBook_id());
                 }else{
                     //跳到单纯详情
                     BookDetailActivity.launch(String.valueOf(item.getBook_id()));
                 }

             }
        });
        // The position is read at click time, not at bind time, so it stays correct after rows are
        // inserted or moved.
        if(onItemLongClickListener!=null){
            holder.itemView.setOnLongClickListener(view -> {
                int position = holder.getLayoutPosition();
                onItemLongClickListener.onItemLongClick(holder.itemView, position);
                return true;
            });
        }
    }

    /**
     * Both flags come from the server as integers; the value 1 means set.
     */
    private static final int HAS_NEW = 1;
    private static final int IS_READ = 1;

    /**
     * INVISIBLE rather than GONE keeps the checkbox's space in the layout, so rows do not shift
     * when edit mode is toggled.
     */
    private void checkVisibility(ViewHolder holder) {
        if(isSelectState){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    /**
     *  保存已读
     */
    private void saveBookRecord(BaseBookDetailBean item) {
        // The new record starts at the book's current chapter index, moved to zero-based. For
        // example, if screeningNumber yields 5, chapter 4 is stored, with page 0.
        BookRecordBean bookRecord = new BookRecordBean();
        bookRecord.setBookId(item.getBook_id());
        //章节序号转为从0开始
        bookRecord.setChapter(Integer.valueOf(StringUtils.screeningNumber(item.getChapter_index()))-1);
        //默认从第0页开始
        bookRecord.setPagePos(0);
        //保存到数据库
        BookRecordHelper.getsInstance().saveRecordBook(bookRecord);
    }

    /**
     *  保存本地数据库
     */
    private void saveBookToSql(BaseBookDetailBean baseBookDetailBean) {
        // The bean's own CollBookBean is filled with the fetched chapters and saved only when the
        // request completes.
        final CollBookBean newCollBook = baseBookDetailBean.getCollBookBean();
        // Chapters are gathered in arrival order; concatMap keeps the server's order within the
        // single index list.
        final List<BookChapterBean> bookChapterList = new ArrayList<>();
        // The request is tied to the fragment's lifecycle. If the fragment is disposed first,
        // onComplete never runs and nothing is saved; an error also saves nothing, because onError
        // is empty.
        RetrofitFactory.getRetrofit()
                .create(BookDetailApi.class)
                .getChapters(BookDetailMap.getChapterListMap(
                        baseBookDetailBean.getBook_id(),String.valueOf(0),String.valueOf(1),"9999"))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(data -> Observable.fromIterable(data.getIndexList()))
                .as(fragment.bindAutoDispose())
                .subscribe(new Observer<ChaptersBean.IndexListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(ChaptersBean.IndexListBean data) {
                        BookChapterBean bookChapter = new BookChapterBean();
                        bookChapter.setBookId(baseBookDetailBean.getBook_id());
                        bookChapter.setLink(data.getChapter_id());
                        bookChapter.setTitle(data.getChapter_title());
                        //加入是否付费属性
                        bookChapter.setCoin(data.getChapter_coin());
                        // A chapter is paid when ispayChapter is exactly "1". It is marked
                        // unreadable whenever hassee is anything other than 1.
                        bookChapter.setIsPay(data.getIspayChapter().equals("1"));
                        //是否能免费阅读
                        bookChapter.setUnreadble(data.getHassee()!=1);
                        bookChapterList.add(bookChapter);
                    }
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onComplete() {
                        newCollBook.setBookChapters(bookChapterList);
                        // The save is asynchronous, so a click soon after the bind may still find
                        // no saved book and fall back to the shelf's data.
                        CollBookHelper.getsInstance().saveBookWithAsync(newCollBook);
                    }
                });
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView item_img_type1;
        public TextView item_tv_type1;
        public ImageView bookBadge,bookLabel;
        public CheckBox checkBox;
        /**
         * Holds the current bind's click subscription so the next bind can dispose it before
         * subscribing again.
         */
        Disposable clickDisposable;
        public ViewHolder(View view) {
            super(view);
            item_img_type1 = view.findViewById(R.id.item_img_type1);
            item_tv_type1 = view.findViewById(R.id.item_tv_type1);
            bookBadge = view.findViewById(R.id.item_book_badge);
            bookLabel = view.findViewById(R.id.item_book_label);
            checkBox = view.findViewById(R.id.item_book_check);
        }
    }
}
