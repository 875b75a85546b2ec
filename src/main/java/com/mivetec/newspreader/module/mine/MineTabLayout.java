/*
 * Runs the mine tab. It shows the signed-in user's name, id, VIP state and avatar from the local
 * database, and routes each menu button to its screen. Login state comes from the account uid in
 * SettingUtil. With an empty uid the header shows the logged-out state, and a click on any button
 * except feedback goes to the login screen. The user row is read through an Rx pipeline and cached
 * in dbUser, which the account button reads for the coin balance. Local broadcasts and results
 * from the user screen trigger a redraw of the header.
 */
package com.mivetec.newspreader.module.mine;

import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.mine.account.MineAccountActivity;
import com.mivetec.newspreader.module.mine.feedback.MineFeedbackActivity;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.module.mine.record.MineRecordActivity;
import com.mivetec.newspreader.module.mine.setting.MineSettingActivity;
import com.mivetec.newspreader.module.mine.share.MineShareActivity;
import com.mivetec.newspreader.module.mine.sign.MineSignActivity;
import com.mivetec.newspreader.module.mine.user.MineUserActivity;
import com.mivetec.newspreader.module.mine.vip.MineVipActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.GlideFactory;
import com.mivetec.newspreader.util.ObjectUtil;
import com.mivetec.newspreader.util.SettingUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class MineTabLayout extends Fragment implements View.OnClickListener {

    /**
     * Intent extra keys passed to the settings screen for its title and argument bundle.
     */
    public static final String EXTRA_SHOW_FRAGMENT_TITLE = "show_fragment_title";
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "show_fragment_args";

    /**
     * Request code for the user screen; a result carrying it redraws the header.
     */
    private static final int RESULT_REQUEST_UPDATE_VIEW = 11;

    /**
     * Bit values 1 and 2, so the two can be combined with a bitwise OR.
     */
    public static final int RESULT_LOGIN = 1;
    public static final int RESULT_LOGOUT = 1 << 1;

    private FrameLayout container;
    private ScrollView layoutMain;
    private TextView userName;
    private TextView userTips;
    private ImageView userAvatar;
    private ImageView userIsVip;
    private Button btnRecharge;
    /**
     * Last user row read from the database, or null when logged out. It is written inside
     * updateSql's emitter.
     */
    private DbUser dbUser;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    public static MineTabLayout newInstance() {
        return new MineTabLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_tab, container, false);
        // 初始化所有控件
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        createBroadcastReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_main_user).setOnClickListener(this);
        view.findViewById(R.id.btn_vip).setOnClickListener(this);
        view.findViewById(R.id.btn_sign).setOnClickListener(this);
        view.findViewById(R.id.btn_account).setOnClickListener(this);
        view.findViewById(R.id.btn_record).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);

        btnRecharge = view.findViewById(R.id.btn_mine_recharge);
        layoutMain = view.findViewById(R.id.layout_mine_main);
        container = view.findViewById(R.id.container);
        userName = view.findViewById(R.id.tv_mine_username);
        userTips = view.findViewById(R.id.tv_mine_usertips);
        userAvatar = view.findViewById(R.id.iv_user_avatar);
        userIsVip = view.findViewById(R.id.iv_is_vip);
        btnRecharge.setOnClickListener(this);

        // Fills the header straight away, before any broadcast arrives.
        setUserViews();
    }

    @Override
    public void onClick(View view) {
        String uid = SettingUtil.getInstance().getAccountUid();
        // Feedback is the only button reachable without a uid; every other button opens the login
        // screen when the user is logged out.
        if (view.getId() != R.id.btn_feedback && TextUtils.isEmpty(uid)) {
            LoginActivity.launch();
        } else {
            switch (view.getId()) {
                case R.id.btn_main_user:
                    // Started for a result so that returning from the user screen refreshes the
                    // header in onActivityResult.
                    MineUserActivity.startWithFragment(this, RESULT_REQUEST_UPDATE_VIEW);
                    break;
                case R.id.btn_setting:
                    Intent intent = new Intent(this.getContext(), MineSettingActivity.class);
                    intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, new Bundle());
                    intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, getString(R.string.button_setting));
                    this.startActivity(intent);
                    break;
                case R.id.btn_vip:
                    MineVipActivity.launch();
                    break;
                case R.id.btn_mine_recharge:
                    MineRechargeActivity.launch();
                    break;
                case R.id.btn_account:
                    // Passes null when no user row has been read yet.
                    MineAccountActivity.launch(dbUser == null ? null : dbUser.getCoin());
                    break;
                case R.id.btn_sign:
                    MineSignActivity.launch();
                    break;
                case R.id.btn_record:
                    MineRecordActivity.launch();
                    break;
                case R.id.btn_share:
                    MineShareActivity.launch();
                    break;
                case R.id.btn_feedback:
                    MineFeedbackActivity.launch();
                    break;
            }
        }
    }


    /**
     * An empty uid resets the header to the logged-out text, hides the VIP badge, draws the avatar
     * with a null bitmap and drops the cached row. Otherwise the row is reloaded from the
     * database.
     */
    public void setUserViews() {
        String uid = SettingUtil.getInstance().getAccountUid();
        if (TextUtils.isEmpty(uid)) {
            userName.setText(getString(R.string.no_login));
            userTips.setText(getString(R.string.no_login_tips));
            userIsVip.setVisibility(View.GONE);
            GlideFactory.loadCircleUserAvatarBitmap(this.getContext(), null, userAvatar);
            dbUser = null;
        } else {
            updateSql();
        }
    }

    private void updateSql() {
        // item 来源 DB
        Observable.create((ObservableEmitter<DbUser> emitter) -> {
            // 初始化数据库
            DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
            // Reads the user row stored under the fixed user table id and caches it in the field
            // as well as emitting it.
            dbUser = DB.get().queryById(TableID.TABLE_USER_ID, DbUser.class);
            // RxJava 2 turns a null onNext into an error, and the error handler responds by
            // drawing the avatar with a null bitmap.
            emitter.onNext(dbUser);
        })
                // 指定线程
                .compose(RetrofitFactory::toSchedulerSingle)
                // 生命周期管理
                .as(bindAutoDispose())
                .subscribe(dbUser -> {
                    // Stays null if the avatar bytes cannot be decoded, so the avatar is drawn
                    // with the same null bitmap used when logged out.
                    Bitmap bitmap = null;
                    if (dbUser == null) {
                        GlideFactory.loadCircleUserAvatarBitmap(this.getContext(), null, userAvatar);
                    } else {
                        // The VIP badge is shown for every logged-in user. Only isVip == 1 swaps
                        // in the VIP icon, the golden button and the renew label; other users get
                        // the layout's plain icon, blue button and recharge label back.
                        userIsVip.setVisibility(View.VISIBLE);
                        userName.setText(dbUser.getNickname());
                        // The tips line is the splice_userTips format filled with the user's uid.
                        userTips.setText(String.format(getString(R.string.splice_userTips), dbUser.getUid()));
                        if (dbUser.getIsVip() == 1) {
                            userIsVip.setImageResource(R.mipmap.icon_vip);
                            btnRecharge.setBackgroundResource(R.drawable.button_gradient_golden);
                            btnRecharge.setText(getString(R.string.button_renew));
                        } else {
                            userIsVip.setImageResource(R.mipmap.icon_vip_off);
                            btnRecharge.setBackgroundResource(R.drawable.button_gradient_blue);
                            btnRecharge.setText(getString(R.string.button_recharge));
                        }
                        try {
                            bitmap = ObjectUtil.byteToBitmap(dbUser.getAvatar());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GlideFactory.loadCircleUserAvatarBitmap(this.getContext(), bitmap, userAvatar);
                    }
                }, throwable -> GlideFactory.loadCircleUserAvatarBitmap(this.getContext(), null, userAvatar));
    }

    /**
     * 'usertable_update' rereads the database row. 'usertable_change' rechecks the login state
     * first, so a logout also resets the header.
     */
    private void createBroadcastReceiver() {
        // 更新 数据库视图 广播
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("usertable_update");
        intentFilter.addAction("usertable_change");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("usertable_update")) {
                    updateSql();
                } else if (intent.getAction().equals("usertable_change")) {
                    setUserViews();
                }
            }
        };

        broadcastManager.registerReceiver(
                broadcastReceiver,
                intentFilter
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on any result code for this request, including a cancelled return.
        if (requestCode == RESULT_REQUEST_UPDATE_VIEW) {
            setUserViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guard for a fragment destroyed before onActivityCreated built the receiver.
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Subscriptions bound through this are disposed when this fragment reaches ON_DESTROY, so
        // database results arriving later do not touch its views.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
