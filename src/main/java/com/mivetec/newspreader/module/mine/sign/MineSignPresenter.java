package com.mivetec.newspreader.module.mine.sign;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.mine.SignBean;
import com.mivetec.newspreader.network.HttpResultFunc;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.ServerResultFunc;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches or submits sign-in data through the Retrofit API and pushes the result to the view.
 * doLoadData picks the request by type, runs it on an IO thread, delivers it on the main thread
 * and binds it to the view's lifecycle. doSetDatas marks the signed days on the calendar, writes
 * the returned score into the local user table after a sign-in, updates the count and broadcasts
 * "update_sign". The requestType field carries the type from doLoadData into doSetDatas, where it
 * may be raised to START_SIGN.
 */
public class MineSignPresenter implements MineSign.Presenter {
	private MineSign.View view;
	private int requestType;
	private Context context;

	public MineSignPresenter(MineSign.View view,Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void doLoadData(final int type) {
		// Kept so that doSetDatas knows which request produced the result it handles.
		requestType = type;
		Observable<Result<SignBean>> infoObservable = null;
		if (type == MineSignFragment.GET_SIGN_INFO)
			infoObservable = RetrofitFactory.getRetrofit().create(MineApi.class).getSignInfo(
					BaseApiMap.getNoparamApiMap());
		// The sign-in request sends the text of the current time's Date.toString() as its
		// parameter.
		if (type == MineSignFragment.START_SIGN)
			infoObservable = RetrofitFactory.getRetrofit().create(MineApi.class).startSign(
					MineApiMap.getStartSignMap(new Date(System.currentTimeMillis()).toString()));
		// The Result wrapper is mapped to SignBean, and failures pass through HttpResultFunc
		// before they reach the error consumer below.
		infoObservable.map(new ServerResultFunc<SignBean>()).onErrorResumeNext(new HttpResultFunc
		<SignBean>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.as(view.bindAutoDispose())
				.subscribe(new Consumer<SignBean>() {
					@Override
					public void accept(SignBean signBean) throws Exception {
						doSetDatas(signBean);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// A server error shows the server's message as a toast; any other failure
						// shows the network-error view.
						if (throwable instanceof ApiException)//服务器返回error
							doShowDataError(((ApiException) throwable).getErrorMsg());
						else
							doShowNetError();
						ErrorAction.print(throwable);
					}
				});


	}

	@Override
	public void doSetDatas(SignBean signBean) {
		view.onHideLoading();
		SettingUtil.getInstance().setSignCount(signBean.getCheck_times());

		// check_date is read as comma-separated day numbers of the calendar's current month, e.g.
		// "3,5,12" gives marks on days 3, 5 and 12; a non-numeric entry makes Integer.valueOf
		// throw.
		if (!TextUtils.isEmpty(signBean.getCheck_date())) {
			String[] dates = signBean.getCheck_date().split(",");
			final Map<String, Calendar> dateMap = new HashMap<>(dates.length);
			// fromArray emits on the calling thread, so dateMap is filled before showCalendar
			// below is called.
			Observable.fromArray(dates).as(view.bindAutoDispose()).subscribe(new Consumer<String>() {
				@Override
				public void accept(String s) throws Exception {
					Calendar calendar = getSchemeCalendar(view.getCalendarView().getCurYear(),view.getCalendarView().getCurMonth(),Integer.valueOf(s));
					// If today is among the signed days, the result is treated as a sign-in, which
					// disables the button and lets the score update below run.
					if(Integer.valueOf(s) == view.getCalendarView().getCurDay()){
						requestType = MineSignFragment.START_SIGN;
					}
					// Marks are keyed by the Calendar's string form.
					dateMap.put(calendar.toString(), calendar);
				}
			});
			view.showCalendar(dateMap);
		}
		if(requestType == MineSignFragment.START_SIGN && !TextUtils.isEmpty(signBean.getScore())){
			updateSql(signBean.getScore());
		}
		view.showSignSuccess(String.valueOf(signBean.getCheck_times()),requestType);
		// Sent after every successful result, not only after a sign-in.
		sendLocalBroadcast();
	}

	@Override
	public void sendLocalBroadcast() {
		//本地广播签到状态更新
		Intent intent = new Intent();
		// Receivers must register this exact action string to hear the update.
		intent.setAction("update_sign");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void updateSql(String coinNum) {
		Observable.create(emitter -> {
			// The database is initialized again on every update before the single user row,
			// fetched by TABLE_USER_ID, has its coin value replaced with the score.
			DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
			DB db = DB.get();
			DbUser dbUser = db.queryById(TableID.TABLE_USER_ID, DbUser.class);
			dbUser.setCoin(coinNum);
			db.update(dbUser);
			emitter.onNext(1);
		}).compose(RetrofitFactory::toSchedulerSingle).as(view.bindAutoDispose()).subscribe(values -> {
			//autoDispose管理订阅消息,生命周期和View绑定,避免view销毁后还在执行导致NPE
			//本地广播用户表已更新
			Intent intent = new Intent();
			// Sent only after the update has emitted, telling listeners that the user table
			// changed.
			intent.setAction("usertable_update");
			LocalBroadcastManager.getInstance(context)
					.sendBroadcast(intent);
		});
	}

	/**
	 * Builds a calendar entry that sets only the year, month and day fields.
	 */
	private Calendar getSchemeCalendar(int year, int month, int day) {
		Calendar calendar = new Calendar();
		calendar.setYear(year);
		calendar.setMonth(month);
		calendar.setDay(day);
		return calendar;
	}

	@Override
	public void doShowNetError() {
		view.onHideLoading();
		view.onShowNetError();
	}

	@Override
	public void doShowDataError(String msg) {
		view.onHideLoading();
		view.showError(msg);
	}

	@Override
	public void doRefresh() {

	}
}
