/*
 * Contract between the sign-in screen and its presenter: the presenter loads or submits sign-in
 * data by request type, and the view shows progress, calendar marks, the sign count or an error.
 */
package com.mivetec.newspreader.module.mine.sign;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mivetec.newspreader.bean.mine.SignBean;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.mivetec.newspreader.module.base.BaseView;

import java.util.Map;

/**
 * 描述：签到M V P
 */
public interface MineSign {

	interface View extends BaseView<Presenter> {

		/**显示进度条**/
		void onLoadData(int requestType);

		void showCalendar(Map<String,Calendar> dateMap);

		void showSignSuccess(String signCount,int requestType);

		void showError(String msg);

		/**
		 * The presenter reads the current year, month and day from this calendar when it builds
		 * the marks.
		 */
		CalendarView getCalendarView();
	}

	interface Presenter extends BasePresenter {

		void doLoadData(int requestType);

		void doSetDatas(SignBean signBean);

		void updateSql(String coinNum);

		void sendLocalBroadcast();
	}

}
