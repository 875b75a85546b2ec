/*
 * Builds a full-width bottom popup from popwin_photo_chooser. Its take and pick buttons share the
 * caller's click listener, and its cancel button dismisses it. The caller's window is dimmed from
 * construction on, and the dismiss listener set last undoes that however the popup closes.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.ScreenUtils;

/**
 * Bottom sheet choosing the photo source. Taking and picking go to the given listener, which
 * dismisses the window itself; cancel just closes it.
 */
public class BottomPhotoChooserWindow extends PopupWindow {
    private View mMenuView;

    public BottomPhotoChooserWindow(final Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own size attributes are not applied; the width
        // and height are set on the popup below.
        mMenuView = inflater.inflate(R.layout.popwin_photo_chooser, null);

        mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        // Halves the alpha of the context's window; the dismiss listener below brings it back to
        // full alpha.
        ScreenUtils.setBackgroundAlpha(context, 0.5f);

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
}
