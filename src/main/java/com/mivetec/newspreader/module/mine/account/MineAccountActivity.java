/*
 * Shows the account balance with a recharge button and buttons for three record lists, and swaps
 * the balance layout for a detail container when a record list is picked. The first pick adds a
 * MineAccountFragment for the chosen type. Later picks reuse that fragment: its pending load-more
 * is cancelled and it reloads with the new type. Back and the toolbar item return from the detail
 * container to the balance layout before they finish the screen.
 */
package com.mivetec.newspreader.module.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.util.ActivityUtil;
import com.mivetec.newspreader.widget.RiseNumberTextView;

public class MineAccountActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MineAccountActivity";

    //账户详情类型：消费，充值，奖励
    public static final String TYPE_CONSUME="consume";
    /**
     * These values are passed down as the detail type of each request, and they also choose which
     * empty-state picture the fragment shows.
     */
    public static final String TYPE_RECHARGE="pay";
    public static final String TYPE_AWARD="award";

    private ScrollView mainLayout;
    private FrameLayout detailLayout;

    /**
     * The balance string travels as an extra keyed by TAG, which initViews reads back; the
     * new-task flag is set because the start goes through InitApp.AppContext rather than a calling
     * activity.
     */
    public static void launch(String balance) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, MineAccountActivity.class)
                .putExtra(TAG, balance)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar,getString(R.string.button_account),true);

        mainLayout = findViewById(R.id.layout_account_main);
        detailLayout = findViewById(R.id.container);

        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_recharge_record).setOnClickListener(this);
        findViewById(R.id.btn_consume).setOnClickListener(this);
        findViewById(R.id.btn_award).setOnClickListener(this);
        RiseNumberTextView accountBalance=findViewById(R.id.item_account_balance);
        String balance=getIntent().getStringExtra(TAG);
        // A whole-number balance counts up to its value over 2000 ms; text that Integer.valueOf
        // rejects, such as "12.50" or a missing extra, throws NumberFormatException and is shown
        // as it is instead.
        try {
            accountBalance.withNumber(Integer.valueOf(balance));
            accountBalance.setDuration(2000);
            accountBalance.start();
        } catch (NumberFormatException e) {
            accountBalance.setText(balance);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_account_tab;
    }

    //显示详情布局，加载具体数据
    private void initDetailLayout(String accountType) {
        mainLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        // The fragment stays in the container while hidden, so a second record button finds it
        // here; clearLoadMore runs first so that a load-more queued for the old type cannot fire
        // after the switch.
        MineAccountFragment fragment = (MineAccountFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = MineAccountFragment.newInstance(accountType);
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(),fragment,R.id.container);
        }else {
            fragment.clearLoadMore();
            fragment.onLoadOtherData(accountType);
        }
    }

    @Override
    public void onBackPressed() {
        // The detail fragment is only hidden, not removed, so opening a record list again reuses
        // the same instance.
        if (detailLayout.getVisibility() != View.GONE) {
            toolbar.setTitle(getString(R.string.button_account));
            detailLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Mirrors onBackPressed for the toolbar item; both branches return true to mark the item
        // as handled.
        if (detailLayout.getVisibility() != View.GONE) {
            toolbar.setTitle(getString(R.string.button_account));
            detailLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                MineRechargeActivity.launch();
                break;

            case R.id.btn_recharge_record:
                toolbar.setTitle(getString(R.string.title_recharge_record));
                initDetailLayout(TYPE_RECHARGE);
                break;

            case R.id.btn_consume:
                toolbar.setTitle(getString(R.string.title_consume_record));
                initDetailLayout(TYPE_CONSUME);
                break;

            case R.id.btn_award:
                toolbar.setTitle(getString(R.string.title_award_record));
                initDetailLayout(TYPE_AWARD);
                break;

            default:
                break;
        }
    }
}
