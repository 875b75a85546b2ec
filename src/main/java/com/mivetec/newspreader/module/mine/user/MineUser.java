/*
 * Contract for the user-info screen: the presenter reads the stored DbUser, saves avatar bitmaps
 * and user info, and sends updates, while the view shows the user and handles the parameter maps
 * for info and avatar updates.
 */
package com.mivetec.newspreader.module.mine.user;

import android.graphics.Bitmap;

import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.mivetec.newspreader.module.base.BaseView;
import com.zalnonia.database.table.DbUser;

import java.util.Map;

/**
 * 描述：用户信息模块 M V P
 */
public interface MineUser {

	interface View extends BaseView<Presenter> {
		void onShowData(DbUser dbUser);

		void onUpdateUserInfo(Map<String, String> paramMap);

		void updateAvatar(Map<String, String> paramMap);
	}

	interface Presenter extends BasePresenter {
		void doShowData();

		void doSaveUserAvatar(Bitmap bitmap);

		void doUpdateUserInfo(Map<String, String> paramMap,boolean updateAvatar);

		void doSaveUserInfo(UserInfoBean info);

		void querySql();
	}

}
