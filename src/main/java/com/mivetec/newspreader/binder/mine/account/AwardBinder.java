/*
 * Shows one award entry from the account history as a list row: the reason, the time and the
 * number of coins awarded. The nested ViewHolder looks up the three text views once, when the row
 * view is inflated, and each bind only writes the item's values into them.
 */
package com.mivetec.newspreader.binder.mine.account;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.AccountBean;

import me.drakeet.multitype.ItemViewBinder;

public class AwardBinder extends ItemViewBinder<AccountBean, AwardBinder.ViewHolder>{

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_account_award, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AccountBean item) {
        holder.itemReason.setText(item.getAward_reason());
        holder.itemTime.setText(item.getAward_time());
        // The coin amount is inserted into the splice_add_coin format string from resources. That
        // string, not this code, holds the wording and sign around the number.
        holder.itemPrice.setText(String.format(holder.itemView.getContext().getString(R.string.splice_add_coin),
                item.getAward_coin()));
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView itemReason;
        TextView itemTime;
        TextView itemPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemReason = itemView.findViewById(R.id.item_award_reason);
            itemTime = itemView.findViewById(R.id.item_award_time);
            itemPrice = itemView.findViewById(R.id.item_award_price);
        }
    }
}
