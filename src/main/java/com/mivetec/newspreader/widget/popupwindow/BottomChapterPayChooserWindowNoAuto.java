/*
 * Bottom popup that shows a chapter price and account balance but always offers only
 * recharge-and-buy, starting the recharge activity from the given fragment. The window does not
 * close by itself after a recharge. The owner must call paySuccess, which sets isPay and
 * dismisses, and any other dismissal reports false. The callback's second argument is false every
 * time. The fragment must be attached whenever its context is read, both in the constructor and
 * again in the dismiss listener.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopWindowChapterPayCallBack;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.util.ScreenUtils;

public class BottomChapterPayChooserWindowNoAuto extends PopupWindow {
    private View mMenuView;

    private Button btnSubmit;

    private boolean isPay = false;

    public BottomChapterPayChooserWindowNoAuto(final Fragment fragment, String accountBalance, String price, final PopWindowChapterPayCallBack back) {
        super(fragment.getContext());

        LayoutInflater inflater = (LayoutInflater) fragment.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_chapter_pay_noauto_chooser, null);

        ScreenUtils.setBackgroundAlpha(fragment.getContext(), 0.5f);

        TextView tvPrice = mMenuView.findViewById(R.id.layout_first);

        String pay = fragment.getContext().getString(R.string.splice_chapter_pay);
        pay = String.format(pay, price);

        SpannableString spannableString = new SpannableString(pay);
        // Same span rule as the other chapter window: the color runs from index 5 to length minus
        // 2, so the text needs at least 7 characters.
        spannableString.setSpan(new ForegroundColorSpan(fragment.getContext().getResources().getColor(R.color.Blue)),
                5,
                spannableString.length() - 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrice.setText(spannableString);

        TextView tvCoin = mMenuView.findViewById(R.id.item_account_balance);

        tvCoin.setText(String.format(fragment.getContext().getString(R.string.splice_account_balance), accountBalance));

        btnSubmit = mMenuView.findViewById(R.id.btn_pay_submit);

        btnSubmit.setText("充值并购买");

        // Starts recharge through the fragment, and the popup stays up in the meantime.
        btnSubmit.setOnClickListener(v -> {
            //跳转到充值界面
            MineRechargeActivity.startWithFragment(fragment, 0);
        });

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


        this.setOnDismissListener(() -> {
            back.doPay(isPay,false);
            ScreenUtils.setBackgroundAlpha(fragment.getContext(), 1f);
        });
    }

    /**
     * The owner's way to finish the flow: dismiss triggers the listener, which then reports true.
     */
    public void paySuccess() {
        isPay = true;
        dismiss();
    }
}
