/*
 * Shows a message row. Each NullBean item inflates item_null, and the bean's getMsg text is set on
 * the item_null TextView that the ViewHolder finds once at creation. Register pairs this binder
 * with NullBean on several lists, but the shelf uses a different binder for that class.
 */
package com.mivetec.newspreader.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.NullBean;

import me.drakeet.multitype.ItemViewBinder;

public class NullBinder extends ItemViewBinder<NullBean, NullBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_null, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull NullBean nullBean) {
        // The text is set on every bind, so a recycled holder always shows the current bean's
        // message rather than an old one.
        viewHolder.itemNull.setText(nullBean.getMsg());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemNull;

        public ViewHolder(View itemView) {
            super(itemView);
            itemNull = itemView.findViewById(R.id.item_null);
        }

    }

}
