/*
 * Binds one row of a reward ranking: the giver's nickname, coin amount, circular avatar and a rank
 * badge. The rank comes from the row's adapter position, not from any field of the item, so the
 * order of the list is the order of the ranking.
 */
package com.mivetec.newspreader.binder.detail.reward;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.RewardsListBean;
import com.mivetec.newspreader.util.GlideFactory;

import me.drakeet.multitype.ItemViewBinder;

public class RewardListBinder extends ItemViewBinder<RewardsListBean.RewardListBean, RewardListBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new ViewHolder(inflater.inflate(R.layout.item_rewards, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull RewardsListBean.RewardListBean item) {
        holder.itemName.setText(item.getNickname());
        holder.itemCoin.setText(item.getReward_coin());
        // Rows 0 to 2 show a medal image with empty text. Any other row shows its one-based
        // number, so position 3 reads "4". Each branch sets both the background and the text
        // because a recycled holder still carries what its previous row set.
        switch (holder.getAdapterPosition()) {
            case 0:
                holder.itemRank.setBackgroundResource(R.mipmap.icon_reward_rank1);
                holder.itemRank.setText("");
                break;
            case 1:
                holder.itemRank.setBackgroundResource(R.mipmap.icon_reward_rank2);
                holder.itemRank.setText("");
                break;
            case 2:
                holder.itemRank.setBackgroundResource(R.mipmap.icon_reward_rank3);
                holder.itemRank.setText("");
                break;
            default:
                // Clears a medal background left over from a recycled top-three row.
                holder.itemRank.setBackground(null);
                holder.itemRank.setText(String.valueOf(holder.getAdapterPosition() + 1));
                break;
        }
        GlideFactory.loadCircleUserAvatar(holder.itemView.getContext(), item.getUsericon(), holder.itemImg);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImg;
        Button itemRank;
        TextView itemName;
        TextView itemCoin;

        public ViewHolder(View v) {
            super(v);
            itemImg = v.findViewById(R.id.item_reward_pic);
            itemRank = v.findViewById(R.id.item_reward_rank);
            itemName = v.findViewById(R.id.item_reward_name);
            itemCoin = v.findViewById(R.id.item_reward_coin);
        }
    }

}
