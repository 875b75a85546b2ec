/*
 * Shows the empty search result row. The bean's data is not read: each bind sets the error book
 * image and hides the retry button of the layout_null layout. The ViewHolder finds the image and
 * the button once, when the view is inflated.
 */
package com.mivetec.newspreader.binder.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.search.SearchResultBean;

import me.drakeet.multitype.ItemViewBinder;

public class SearchNullBinder extends ItemViewBinder<SearchResultBean, SearchNullBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_null, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultBean item) {

        // The image is set on every bind rather than left to the layout, so this row shows
        // error_state_book whatever image the layout itself declares.
        holder.itemNull.setImageResource(R.mipmap.error_state_book);

        // The retry button is hidden because this row offers no reload action.
        holder.itemButton.setVisibility(View.GONE);

    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView itemNull;
        Button itemButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemNull = itemView.findViewById(R.id.iv_load_err);
            itemButton = itemView.findViewById(R.id.btn_load_err);
        }
    }
}
