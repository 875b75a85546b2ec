/*
 * Shows the VIP page: the stored user's name, avatar and VIP state, three highlighted perk tips,
 * and a horizontal book list. Loading is a chain driven through the presenter. initViews calls
 * querySql, and the presenter hands the user to showUserInfo. showUserInfo calls onLoadData, which
 * turns the user's sex into a code and asks the presenter for books, and the presenter delivers
 * them to onSetAdapter. Both buttons open the recharge screen.
 */
package com.mivetec.newspreader.module.mine.vip;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.ObjectUtil;
import com.mivetec.newspreader.widget.helper.HalfItemLinearLayoutManager;
import com.zalnonia.database.table.DbUser;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MineVipFragment extends BaseListFragment<MineVip.Presenter> implements MineVip.View, View.OnClickListener {
    private static final String TAG = "MineVipFragment";
    private static MineVipFragment instance;
    private ImageView userIsVip;
    private TextView userName;
    private TextView userTips;
    private ImageView userAvatar;
    private Button btnRecharge;

    public static MineVipFragment newInstance() {
        return new MineVipFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        userName = view.findViewById(R.id.tv_mine_username);
        userTips = view.findViewById(R.id.tv_mine_usertips);
        userAvatar = view.findViewById(R.id.iv_user_avatar);
        userIsVip = view.findViewById(R.id.iv_is_vip);
        btnRecharge = view.findViewById(R.id.btn_mine_recharge);

        swipeRefreshLayout.setEnabled(false);//去掉下拉刷新
        adapter = new MultiTypeAdapter();
        Register.getBookSortHorizonListItem(adapter);//注册适配器
        //修改RecycleView为横向滚动
        HalfItemLinearLayoutManager manager = new HalfItemLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        TextView cardTips1 = view.findViewById(R.id.card_tips_1);
        SpannableString shortTip = new SpannableString(getString(R.string.vip_free_tip));
        // Only characters from index 4 to the end take the #f44336 colour; for a 10-character
        // string that is indices 4 through 9.
        shortTip.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), 4, shortTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardTips1.setText(shortTip);

        TextView cardTips2 = view.findViewById(R.id.card_tips_2);
        SpannableString midTip = new SpannableString(getString(R.string.vip_gift_tip));
        midTip.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), 4, midTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardTips2.setText(midTip);

        TextView cardTips3 = view.findViewById(R.id.card_tips_3);
        SpannableString longTip = new SpannableString(getString(R.string.vip_ad_tip));
        // This span is fixed at indices 2 to 5 exclusive, so exactly characters 2, 3 and 4 are
        // coloured and the string needs at least 5 characters.
        longTip.setSpan(new ForegroundColorSpan(Color.parseColor("#f44336")), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardTips3.setText(longTip);
        view.findViewById(R.id.btn_open_vip).setOnClickListener(this);
        btnRecharge.setOnClickListener(this);

        // The presenter is used here, so it has to be assigned before initViews runs.
        presenter.querySql();
    }


    @Override
    protected void initData() throws NullPointerException {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadData(DbUser user) {
        // The loading indicator is shown here and hidden by the presenter once the book request
        // completes or fails.
        onShowLoading();
        // "女" maps to "0", "男" to "1" and any other value, null too, to "".
        String sexp = "女".equals(user.getSex()) ? "0" :
                "男".equals(user.getSex()) ? "1" : "";

        presenter.doLoadData(sexp);

    }

    @Override
    public void showUserInfo(DbUser user) {
        userIsVip.setVisibility(View.VISIBLE);
        userName.setText(user.getNickname());
        // Only a VIP flag equal to 1 gives the VIP icon, expiry text, golden button and renew
        // label; any other value shows the open-VIP prompt in orange.
        if (Integer.valueOf(user.getIsVip()) == 1) {
            userIsVip.setImageResource(R.mipmap.icon_vip);
            userTips.setText(String.format(getString(R.string.splice_vipExpiretime), user.getVip_expiretime()));
            btnRecharge.setBackgroundResource(R.drawable.button_gradient_golden);
            btnRecharge.setText(getString(R.string.button_renew));
        } else {
            userTips.setText(getString(R.string.open_vip));
            userTips.setTextColor(getResources().getColor(R.color.Orange));
            btnRecharge.setText(getString(R.string.button_open));
        }
        // A failed avatar decode is only logged; bmp then stays null and is still handed to Glide.
        Bitmap bmp = null;
        try {
            bmp = ObjectUtil.byteToBitmap(user.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }

        GlideFactory.loadCircleUserAvatarBitmap(getContext(), bmp, userAvatar);

        // Book loading starts only after the user is shown, because the request needs the user's
        // sex.
        onLoadData(user);
    }

    @Override
    public void onSetAdapter(List<?> data) {
        Items items;
        // An empty list becomes one NullBean row carrying a message, so the list never shows
        // blank; a null list would throw here.
        if (data.size() > 0) {
            items = new Items(data);
        } else {
            items = new Items();
            NullBean nullBean = new NullBean();
            nullBean.setMsg("暂时没有推荐的书籍");
            items.add(nullBean);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(MineVip.Presenter presenter) {
        // When given null, the fragment builds its own presenter bound to itself.
        if (presenter == null) {
            this.presenter = new MineVipPresenter(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons fall through to the same recharge launch.
            case R.id.btn_mine_recharge:
            case R.id.btn_open_vip:
                MineRechargeActivity.launch();
                break;
            default:
                break;
        }
    }

}
