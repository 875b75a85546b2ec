/*
 * Fills one row of the invite list with the invited user's nickname, invite time, award coins and
 * a circular avatar loaded through GlideFactory. There is no click handling; each bind copies four
 * item fields into views that are looked up once per holder.
 */
package com.mivetec.newspreader.binder.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.InviteBean;
import com.mivetec.newspreader.util.GlideFactory;

import me.drakeet.multitype.ItemViewBinder;

public class InviteBinder extends ItemViewBinder<InviteBean, InviteBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false so the parent's layout params apply, while RecyclerView
        // adds the view itself.
        return new ViewHolder(inflater.inflate(R.layout.item_share_invite, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull InviteBean item) {
        holder.itemName.setText(item.getNickname());
        holder.itemTime.setText(item.getInvite_time());
        holder.itemPrice.setText(item.getAwardcoin());
        GlideFactory.loadCircleUserAvatar(holder.itemView.getContext(), item.getAvatar(), holder.itemAvatar);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemAvatar;
        TextView itemName;
        TextView itemTime;
        TextView itemPrice;

        /**
         * Looks up each child view once here, so binding a recycled holder does no view searching.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemAvatar = itemView.findViewById(R.id.item_invite_img);
            itemName = itemView.findViewById(R.id.item_invite_name);
            itemTime = itemView.findViewById(R.id.item_invite_time);
            itemPrice = itemView.findViewById(R.id.item_invite_price);
        }
    }

}
