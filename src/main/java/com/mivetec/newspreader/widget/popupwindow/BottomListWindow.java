/*
 * Bottom popup that shows a vertical RecyclerView driven by a MultiTypeAdapter that the caller
 * supplies. The window keeps a reference to that same adapter object, so notifyData changes what
 * the caller's adapter holds as well. Dismissing only passes 1 to ScreenUtils.setBackgroundAlpha.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.ScreenUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class BottomListWindow extends PopupWindow {

    private View mMenuView;

    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter;

    private int userSex = 2;

    public BottomListWindow(final Context context, MultiTypeAdapter adapter) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_invite_list, null);

        recyclerView = mMenuView.findViewById(R.id.recyclerView);

        this.adapter = adapter;

        // A LinearLayoutManager with default settings gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this.adapter);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setOnDismissListener(() -> ScreenUtils.setBackgroundAlpha(context, 1f));
    }

    /**
     * Replaces the items wholesale and calls notifyDataSetChanged, so every visible row is
     * rebound; no diffing is done.
     */
    public void notifyData(Items items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
