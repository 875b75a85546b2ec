/*
 * Binds one pushed-message row: title, time, description and an icon chosen by message type. A tap
 * routes by the same type: book messages open the book's detail screen, list messages open a book
 * list by group id and title, and event messages do nothing. The three type codes are the string
 * constants declared here, compared with equals against the item's type.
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
import com.mivetec.newspreader.bean.mine.MessageBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.store.booklist.BookListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class MineMessageBinder extends ItemViewBinder<MessageBean, MineMessageBinder.ViewHolder> {

    /**
     * Type codes kept as strings; both the icon check and the click switch match
     * getPushmessageType against them.
     */
    public static final String MSG_TYPE_BOOK = "1";
    public static final String MSG_TYPE_LIST = "2";
    public static final String MSG_TYPE_EVENT = "3";

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_mine_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageBean item) {
        holder.itemTitle.setText(item.getPush_title());
        holder.itemTime.setText(item.getPush_time());
        holder.itemContent.setText(item.getPush_des());
        // Event messages use the system icon; the others get the default icon back.
        if (item.getPushmessageType().equals(MSG_TYPE_EVENT)) {
            holder.itemImg.setImageResource(R.mipmap.icon_msg_system);
        } else {
            holder.itemImg.setImageResource(R.mipmap.icon_msg_book);
        }
        // setOnClickListener replaces the listener from an earlier bind, so a recycled row routes
        // with the item it currently shows, which the lambda captures.
        holder.itemView.setOnClickListener(v -> {
            // A type outside the three codes matches no case, so the tap has no effect, the same
            // as for an event message.
            switch (item.getPushmessageType()) {
                case MSG_TYPE_BOOK:
                    BookDetailActivity.launch(item.getBook_id());
                    break;
                case MSG_TYPE_LIST:
                    BookListActivity.launch(item.getGroup_id(), item.getGroup_title());
                    break;
                case MSG_TYPE_EVENT:
                    break;
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImg;
        TextView itemTitle;
        TextView itemTime;
        TextView itemContent;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.item_msg_img);
            itemTitle = itemView.findViewById(R.id.item_msg_title);
            itemTime = itemView.findViewById(R.id.item_msg_time);
            itemContent = itemView.findViewById(R.id.item_msg_content);
        }
    }

}
