/*
 * Binds one event into a card showing its name, its end time formatted through a string resource,
 * a status tag and a banner image. TimeTools.isDateOutOfDeadLine on the end-time string chooses
 * between two states. When it returns true, the tag reads tag_inDeadLine on a blue gradient and a
 * tap opens the event URL in WebViewActivity. Otherwise the tag reads tag_outOfDeadLine on grey
 * and a tap shows a warning dialog. Both click paths keep only the first tap in each one-second
 * window and are bound to the fragment's lifecycle.
 */
package com.mivetec.newspreader.binder.store.events;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.WebViewActivity;
import com.mivetec.newspreader.bean.store.EventsBean;
import com.mivetec.newspreader.module.store.events.StoreEventsFragment;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.TimeTools;
import com.mivetec.newspreader.widget.AlertDialogWarningOverall;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书城-活动
 */

public class StoreEventsItemBinder extends ItemViewBinder<EventsBean,StoreEventsItemBinder.ViewHolder>{

    /**
     * Used only for bindAutoDispose, so each card's click subscription ends with this fragment's
     * lifecycle.
     */
    StoreEventsFragment fragment;
    public StoreEventsItemBinder(StoreEventsFragment fragment){
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_events,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EventsBean item) {
        Context context = holder.itemView.getContext();
        // The same raw string is shown to the user and passed to the deadline check, so the
        // displayed time and the chosen state come from one value.
        String eventsTime = item.getActivity_endtime(); //活动截止时间
        holder.itemEventTitle.setText(item.getActivity_name());
        // The end-time string fills the format argument of splice_eventEndTime as it is, without
        // reparsing.
        holder.itemEventTime.setText(String.format(context.getString(R.string.splice_eventEndTime),eventsTime));
        // The previous bind's click subscription is disposed before a new one is made: disposing
        // clears the card's click listener, so it must not run after the new one is set.
        if (holder.clickDisposable != null) holder.clickDisposable.dispose();
        // Each branch sets both the tag text and the tag background, so a recycled card never
        // keeps the other state's look.
        if (TimeTools.isDateOutOfDeadLine(eventsTime)){
            holder.itemEventTag.setText(context.getString(R.string.tag_inDeadLine));
            holder.itemEventTag.setBackgroundResource(R.drawable.button_gradient_blue);
            
            // Used when the check returns true: a tap opens the event page titled
            // title_events_detail.
            holder.clickDisposable = RxView.clicks(holder.itemCardView).throttleFirst(1, TimeUnit.SECONDS)
                    .as(fragment.bindAutoDispose())
                    .subscribe((x)->{
                        WebViewActivity.launch(context.getString(R.string.title_events_detail),item.getActivity_url());
                    });
            
        }else {
            holder.itemEventTag.setText(context.getString(R.string.tag_outOfDeadLine));
            holder.itemEventTag.setBackgroundResource(R.drawable.tag_view_grey);
            
            // Used when the check returns false: a tap only shows a dialog and does not open the
            // event URL.
            holder.clickDisposable = RxView.clicks(holder.itemCardView).throttleFirst(1, TimeUnit.SECONDS)
                    .as(fragment.bindAutoDispose())
                    .subscribe((x)->{
                        new AlertDialogWarningOverall(context,context.getString(R.string.title_warn),context.getString(R.string.dialog_event_end),null)
                                .show();
                    });
        }
        // The banner loads after the click wiring and in both states, so ended events still show
        // their image.
        GlideFactory.loadEventsCover(context,item.getActivity_banner(),holder.itemEventImg);

    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public CardView itemCardView;
        public ImageView itemEventImg;
        public TextView itemEventTitle,itemEventTag,itemEventTime;
        /**
         * Holds the latest bind's click subscription so the next bind can dispose it. It is null
         * before the first bind.
         */
        Disposable clickDisposable;
        public ViewHolder(View itemView) {
            super(itemView);
            itemCardView = itemView.findViewById(R.id.item_cardView);
            itemEventImg = itemView.findViewById(R.id.item_event_img);
            itemEventTitle = itemView.findViewById(R.id.item_event_title);
            itemEventTag = itemView.findViewById(R.id.item_event_tag);
            itemEventTime = itemView.findViewById(R.id.item_event_time);
        }
    }
    
}
