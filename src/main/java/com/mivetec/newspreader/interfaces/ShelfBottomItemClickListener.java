/*
 * Callback for the shelf's bottom buttons: delete and select all.
 */
package com.mivetec.newspreader.interfaces;

/**
 *
 * 描述：书架底部按钮点击回调
 */

public interface ShelfBottomItemClickListener {
    void onDelete();

    void onSelectAll();
}
