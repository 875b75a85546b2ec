/*
 * Bottom popup for picking one of six rewards, then either submitting the pick or going to
 * recharge. The six radio buttons are split across two RadioGroups, and onCheckedChanged clears
 * the other group on each pick so that only one reward stays checked. The pick is stored as
 * rewardType, from 0 to 5, or -1. Each label is colored from its first line break onward. The
 * balance line comes from the local DbUser row when one exists. Button clicks are passed to the
 * listener, which receives rewardType as it stands, including -1.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopwindowRewardClickListener;
import com.mivetec.newspreader.util.ScreenUtils;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

public class BottomRewardChooserWindow extends PopupWindow
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private View mMenuView;
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;
    private RadioButton btnCoin;
    private RadioButton btnLove;
    private RadioButton btnSugar;
    private RadioButton btnCrown;
    private RadioButton btnPen;
    private RadioButton btnCar;

    private TextView balance;

    private PopwindowRewardClickListener clickListener;

    /**
     * Codes are coin 0, love 1, sugar 2, crown 3, pen 4 and car 5; -1 means nothing is picked.
     */
    private int rewardType = -1;

    public BottomRewardChooserWindow(final Context context, PopwindowRewardClickListener clickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_reward_chooser, null);

        this.clickListener = clickListener;

        balance = mMenuView.findViewById(R.id.item_account_balance);

        radioGroup1 = mMenuView.findViewById(R.id.radio_group1);
        radioGroup2 = mMenuView.findViewById(R.id.radio_group2);

        btnCoin = mMenuView.findViewById(R.id.button_reward_coin);
        // Every label goes through setItemString, so every one of these strings must contain a
        // newline.
        btnCoin.setText(setItemString(context.getString(R.string.reward_coin)));

        btnLove = mMenuView.findViewById(R.id.button_reward_love);
        btnLove.setText(setItemString(context.getString(R.string.reward_love)));

        btnSugar = mMenuView.findViewById(R.id.button_reward_sugar);
        btnSugar.setText(setItemString(context.getString(R.string.reward_sugar)));

        btnCrown = mMenuView.findViewById(R.id.button_reward_crown);
        btnCrown.setText(setItemString(context.getString(R.string.reward_crown)));

        btnPen = mMenuView.findViewById(R.id.button_reward_pen);
        btnPen.setText(setItemString(context.getString(R.string.reward_pen)));

        btnCar = mMenuView.findViewById(R.id.button_reward_car);
        btnCar.setText(setItemString(context.getString(R.string.reward_car)));

        radioGroup1.setOnCheckedChangeListener(this);
        radioGroup2.setOnCheckedChangeListener(this);

        mMenuView.findViewById(R.id.btn_reward_recharge).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_reward_submit).setOnClickListener(this);

        // Initializes the database with a config for "newSpReader.db" each time the window is
        // built, before the user query below.
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));

        // When no user row is found, the balance view keeps whatever text the layout gives it.
        DbUser user = DB.get().queryById(TableID.TABLE_USER_ID, DbUser.class);

        if (user != null)
            balance.setText(String.format(context.getString(R.string.splice_account_balance), user.getCoin()));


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

    /**
     * The string must contain a newline, because otherwise indexOf gives -1 and setSpan rejects
     * the negative start. For "Coin\n10" the newline sits at index 4, so the span covers indices 4
     * to 7: the newline and the text after it get the fixed color.
     */
    private SpannableString setItemString(String origin) {
        SpannableString spannableString = new SpannableString(origin);
        int line = origin.indexOf("\n");
        int len = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#079BEA")), line, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.button_reward_car:
                radioGroup1.setOnCheckedChangeListener(null);
                radioGroup1.clearCheck();
                radioGroup1.setOnCheckedChangeListener(this);

                rewardType = 5;
                break;
            case R.id.button_reward_coin:
                radioGroup2.setOnCheckedChangeListener(null);
                radioGroup2.clearCheck();
                radioGroup2.setOnCheckedChangeListener(this);

                rewardType = 0;
                break;
            case R.id.button_reward_crown:
                radioGroup1.setOnCheckedChangeListener(null);
                radioGroup1.clearCheck();
                radioGroup1.setOnCheckedChangeListener(this);

                rewardType = 3;
                break;
            case R.id.button_reward_love:
                radioGroup2.setOnCheckedChangeListener(null);
                radioGroup2.clearCheck();
                radioGroup2.setOnCheckedChangeListener(this);

                rewardType = 1;
                break;
            case R.id.button_reward_pen:
                radioGroup1.setOnCheckedChangeListener(null);
                radioGroup1.clearCheck();
                radioGroup1.setOnCheckedChangeListener(this);

                rewardType = 4;
                break;
            case R.id.button_reward_sugar:
                radioGroup2.setOnCheckedChangeListener(null);
                radioGroup2.clearCheck();
                radioGroup2.setOnCheckedChangeListener(this);

                rewardType = 2;
                break;
            // Reached with -1 when a group is cleared while its listener is attached.
            default:
                rewardType = -1;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reward_recharge:
                clickListener.onRecharge();
                break;
            case R.id.btn_reward_submit:
                clickListener.onSubmit(rewardType);
        }
    }
}
