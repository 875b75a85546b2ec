/*
 * Shows one recharge entry as a list row with the recharge time and the coins added. The
 * ViewHolder finds the two text views once, and every bind sets both of them.
 */
package com.mivetec.newspreader.binder.mine.account;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.AccountBean;

import me.drakeet.multitype.ItemViewBinder;

public class RechargeBinder extends ItemViewBinder<AccountBean, RechargeBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_account_recharge, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AccountBean item) {
        // A null or empty time shows as blank. Any other value loses its last three characters, so
        // a 19-character value keeps its first 16. A non-empty value must therefore be at least
        // three characters long.
        String reTime = "";
        if (!TextUtils.isEmpty(item.getRecharge_time()))
            reTime = item.getRecharge_time().substring(0, item.getRecharge_time().length() - 3);
        holder.itemTime.setText(reTime);
        holder.itemPrice.setText(String.format(holder.itemView.getContext().getString(R.string.splice_add_coin), item.getProduct_coin()));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemTime;
        TextView itemPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemTime = itemView.findViewById(R.id.item_recharge_time);
            itemPrice = itemView.findViewById(R.id.item_recharge_price);
        }
    }
}
