/*
 * Renders the end-of-list footer: each LoadingEndBean item becomes an inflated item_loading_end
 * layout held in a bare ViewHolder. Register adds this binder alongside LoadingViewBinder on most
 * lists that show a loading footer.
 */
package com.mivetec.newspreader.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingEndBean;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingEndViewBinder extends ItemViewBinder<LoadingEndBean,LoadingEndViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_loading_end,viewGroup,false);
        return new ViewHolder(view);
    }

    /**
     * Nothing is bound, so the footer looks the same for every LoadingEndBean, and a recycled
     * holder needs no reset.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull LoadingEndBean loadingBean) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
