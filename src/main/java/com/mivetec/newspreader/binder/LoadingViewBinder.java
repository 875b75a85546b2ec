/*
 * Renders the loading footer. Each LoadingBean item inflates item_loading, and the ViewHolder
 * looks up its progress_footer ImageView once. On every bind, GlideFactory is asked to load the
 * progress image into that view.
 */
package com.mivetec.newspreader.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.util.GlideFactory;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingViewBinder extends ItemViewBinder<LoadingBean,LoadingViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_loading,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull LoadingBean loadingBean) {
        // This runs on every bind, including when a recycled holder is reused, so GlideFactory is
        // called again each time the footer is bound.
        GlideFactory.loadProgressFooterBitmap(viewHolder.loadingImg);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView loadingImg;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup happens once per holder rather than once per bind.
            loadingImg = itemView.findViewById(R.id.progress_footer);
        }

    }

}
