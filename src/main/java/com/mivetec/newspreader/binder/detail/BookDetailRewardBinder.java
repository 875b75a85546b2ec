/*
 * Binds one reward entry: the giver's nickname, the reward detail text and the reward time go into
 * three text views. The user icon is loaded as a circular avatar. Every field is set on each bind,
 * so a recycled row never shows values from an earlier entry.
 */
package com.mivetec.newspreader.binder.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.util.GlideFactory;

import me.drakeet.multitype.ItemViewBinder;

public class BookDetailRewardBinder extends ItemViewBinder<BookDetailListBean, BookDetailRewardBinder.ViewHolder> {


    @NonNull
    @Override
    protected BookDetailRewardBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_reward, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookDetailListBean item) {
        holder.itemName.setText(item.getNickname());
        holder.itemGift.setText(item.getReward_detail());
        holder.itemTime.setText(item.getReward_time());
        // GlideFactory.loadCircleUserAvatar loads the icon into the row's image view using the
        // row's own context.
        GlideFactory.loadCircleUserAvatar(holder.itemView.getContext(), item.getUsericon(), holder.itemImg);

    }

    /**
     * Caches the four views once per inflated row so binds skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImg;
        public TextView itemName;
        public TextView itemGift;
        public TextView itemTime;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.item_reward_pic);
            itemName = itemView.findViewById(R.id.item_reward_name);
            itemGift = itemView.findViewById(R.id.item_reward_gift);
            itemTime = itemView.findViewById(R.id.item_reward_time);
        }

    }
}
