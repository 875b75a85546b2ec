/*
 * Shows a bottom popup for buying a chapter. It prints the price and the balance, labels its
 * button either as buy or as recharge-and-buy by comparing the two, and reports the outcome
 * through the callback when it closes. The outcome is kept in isPay. isPay becomes true in two
 * cases: when the buy button is pressed with enough balance, or when a local "usertable_update"
 * broadcast arrives. The dismiss listener is the only place the callback runs, and it also removes
 * the receiver that the constructor registered.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopWindowChapterPayCallBack;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.util.ScreenUtils;

public class BottomChapterPayChooserWindow extends PopupWindow {
    private View mMenuView;

    private Button btnSubmit;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Read by the dismiss listener. It stays false when the window closes any other way, such as a
     * tap outside it.
     */
    private boolean isPay = false;

    public BottomChapterPayChooserWindow(final Context context, String accountBalance, String price, final PopWindowChapterPayCallBack back) {
        super(context);

        final boolean needRecharge;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_chapter_pay_chooser, null);

        ScreenUtils.setBackgroundAlpha(context, 0.5f);

        final CheckBox box = mMenuView.findViewById(R.id.check);

        TextView tvPrice = mMenuView.findViewById(R.id.layout_first);

        String pay = context.getString(R.string.splice_chapter_pay);
        pay = String.format(pay, price);

        SpannableString spannableString = new SpannableString(pay);
        // Colors the characters from index 5 up to two before the end, so the formatted text must
        // be at least 7 characters long or setSpan throws. For example, a 12-character text gets
        // indices 5 through 9 colored.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.Blue)),
                5,
                spannableString.length() - 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrice.setText(spannableString);

        TextView tvCoin = mMenuView.findViewById(R.id.item_account_balance);

        tvCoin.setText(String.format(context.getString(R.string.splice_account_balance), accountBalance));

        btnSubmit = mMenuView.findViewById(R.id.btn_pay_submit);

        // Both strings must hold whole numbers or parseLong throws. A price equal to the balance
        // still counts as affordable, while a price of 30 against a balance of 20 picks the
        // recharge path.
        if (Long.parseLong(price) > Long.parseLong(accountBalance)) {
            btnSubmit.setText("充值并购买");
            needRecharge = true;
        } else {
            btnSubmit.setText("购买");
            needRecharge = false;
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the recharge path the window stays open; only the broadcast handled below
                // closes it.
                if (needRecharge) {
                    //跳转到充值界面
                    MineRechargeActivity.launch();
                } else {
                    isPay = true;
                    dismiss();
                }
            }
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


        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("usertable_update");

        // This is the only way the recharge path can end with isPay true, because pressing the
        // button on that path leaves the window open.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("usertable_update")) {
                    isPay = true;
                    dismiss();
                }
            }
        };

        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        // Gives the callback the payment flag and the checkbox state, passes 1 to
        // ScreenUtils.setBackgroundAlpha, and unregisters the receiver, pairing with the
        // registration above.
        this.setOnDismissListener(() -> {
            back.doPay(isPay,box.isChecked());
            ScreenUtils.setBackgroundAlpha(context, 1f);
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        });
    }
}
