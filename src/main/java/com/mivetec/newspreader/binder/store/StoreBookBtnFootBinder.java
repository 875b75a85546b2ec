/*
 * Shows a footer row holding a single button whose text comes from the button_changeAnother string
 * resource. The ViewHolder finds the button once, and onBindViewHolder only sets its label; no
 * click handler is attached in this class.
 */
package com.mivetec.newspreader.binder.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreMainListBean;

import me.drakeet.multitype.ItemViewBinder;

public class StoreBookBtnFootBinder extends ItemViewBinder<StoreMainListBean, StoreBookBtnFootBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_footer_btn, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, StoreMainListBean item) {
        // The label is read through the item view's context, so it follows the app's current
        // string resources.
        holder.itemBtn.setText(holder.itemView.getContext().getString(R.string.button_changeAnother));

        if (item.getStyle_type() != 71){
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public Button itemBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            itemBtn = itemView.findViewById(R.id.item_btn);
        }
    }
}
