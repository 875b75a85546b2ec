/*
 * Defines the view and presenter contract for the invite-and-share screen. The view forwards user
 * actions to the presenter: binding a friend's code, loading the invite list and requesting share
 * info. The presenter calls back with results and with the locally stored user.
 */
package com.mivetec.newspreader.module.mine.share;

import com.mivetec.newspreader.bean.mine.InviteBean;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.zalnonia.database.table.DbUser;

import java.util.List;

public interface MineShare {

  interface View extends BaseListView<Presenter> {

    void onBindCode(String inviteCode);

    void onLoadData();

    void onGetShareInfo();

    void onGetShareInfoSuccess(ShareBean shareBean);

    void showUserInfo(DbUser user);

    void showBindSuccess();
  }

  interface Presenter extends BasePresenter {

    void doRequest(String inviteCode);

    void doLoadData();

    void doSetAdapter(List<InviteBean> inviteBeans);

    void doGetShareInfo(String inviteCode);

    void querySql();

    /**
     * Takes the awarded coins as text, or null when the stored coin value should be left
     * unchanged.
     */
    void saveSql(String coin);

    void sendBroadcast();
  }
}
