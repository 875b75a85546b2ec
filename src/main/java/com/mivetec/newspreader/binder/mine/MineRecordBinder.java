/*
 * Binds one reading-history row with the book name, last chapter title, read time, author and
 * cover, and wires up two throttled taps. A tap on the main area opens the reader at the recorded
 * chapter, using the locally stored copy of the book in place of the one carried in the record
 * when a local copy exists. A tap on delete hands the record's history id and the row's current
 * position to the fragment. The fragment supplies the auto-dispose scope and the delete handler,
 * and each holder keeps its two subscriptions so a rebind can drop them.
 */
package com.mivetec.newspreader.binder.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.RecordBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.mine.record.MineRecordFragment;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class MineRecordBinder extends ItemViewBinder<RecordBean, MineRecordBinder.ViewHolder> {

    /**
     * Used on every bind for bindAutoDispose, and by the delete tap for onDoDeleteRecord.
     */
    MineRecordFragment fragment;

    public MineRecordBinder(MineRecordFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_mine_record, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecordBean item) {
        holder.itemBookName.setText(item.getBookname());
        holder.itemChapter.setText(item.getChapter_title());
        String time = item.getReadtime();
        // Only the first ten characters of a non-null time are shown; a null time reaches setText
        // unchanged.
        if (time != null) {
            time = time.substring(0, 10);
        }
        holder.itemTime.setText(time);
        holder.itemAuthor.setText(item.getAuthor());
        GlideFactory.loadBookCover(holder.itemView.getContext(), item.getImage(), holder.itemImg);

        // Repeat taps within a second are ignored. Both subscriptions end when the holder is bound
        // again or with the fragment's auto-dispose scope; the old ones are disposed before the new
        // ones set their click listeners.
        if (holder.mainClicks != null) holder.mainClicks.dispose();
        if (holder.delClicks != null) holder.delClicks.dispose();
        holder.mainClicks = RxView.clicks(holder.itemMain)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(aVoid -> {
                    // The lookup runs when the tap happens, not at bind time, so a book stored
                    // after the row was bound is still found.
                    CollBookBean collBookBean = CollBookHelper.getsInstance().findBookById(item.getBook_id());
                    // The record's own book bean is the fallback when no local copy has that id.
                    ReadActivity.launch(collBookBean == null ? item.getCollBookBean() : collBookBean,
                            false, StringUtils.screeningNumber(item.getChapter_index()));
                });

        // getPosition reads the holder's adapter position when the tap arrives. After earlier rows
        // have been removed, it still gives this row's present index rather than the index it had
        // when bound.
        holder.delClicks = RxView.clicks(holder.itemDel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(aVoid -> fragment.onDoDeleteRecord(item.getHistoryid(), getPosition(holder)));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemMain;
        ImageView itemImg;
        TextView itemBookName;
        TextView itemChapter;
        TextView itemTime;
        TextView itemAuthor;
        Button itemDel;
        Disposable mainClicks, delClicks;

        public ViewHolder(View v) {
            super(v);
            itemMain = v.findViewById(R.id.item_main);
            itemImg = v.findViewById(R.id.item_record_img);
            itemBookName = v.findViewById(R.id.item_record_bookName);
            itemChapter = v.findViewById(R.id.item_record_chapter);
            itemTime = v.findViewById(R.id.item_record_time);
            itemAuthor = v.findViewById(R.id.item_record_author);
            itemDel = v.findViewById(R.id.item_record_del);
        }
    }

}
