/*
 * Carries out logout by wiping locally stored user data, then notifies other components and the
 * view. doLogout runs each step synchronously in order and ends with doLogoutSuccess, which
 * broadcasts the change before the view closes its screen.
 */
package com.mivetec.newspreader.module.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.Constant;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.util.FileUtils;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

public class MineSettingPresenter implements MineSetting.Presenter {
    private MineSetting.View view;
    private Context context;

    public MineSettingPresenter(MineSetting.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void doLogout() {
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        DB.get().delete(DbUser.class);
        SettingUtil.getInstance().delAccountUid();
        SettingUtil.getInstance().delSignCount();
        CollBookHelper.getsInstance().removeAllBook();
        FileUtils.deleteFile(Constant.BOOK_CACHE_PATH);
        doLogoutSuccess();
    }

    @Override
    public void doLogoutSuccess() {
        // Broadcasting first lets listeners refresh before the view finishes its activity.
        sendLocalBroadcast();
        view.onLogoutSuccess();
    }

    @Override
    public void sendLocalBroadcast() {
        Intent intent = new Intent();
        intent.setAction("usertable_change");
        // The local broadcast reaches only receivers registered in this app's process for the
        // action usertable_change.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
