/*
 * Loads recharge products from the server, places orders through Alipay, WeChat or Huawei payment,
 * and keeps the coin balance of the stored user in step. Each network or database task is an Rx
 * chain bound to the view's lifecycle through bindAutoDispose and reports back through
 * MineRecharge.View. A success reported to the view leads the fragment to call updateSql, which
 * adds the product's coins to user row 11 and broadcasts usertable_update.
 */
package com.mivetec.newspreader.module.mine.recharge;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.mine.recharge.OrderAlipayBean;
import com.mivetec.newspreader.bean.mine.recharge.OrderHuaweiBean;
import com.mivetec.newspreader.bean.mine.recharge.OrderWechatBean;
import com.mivetec.newspreader.bean.mine.recharge.ProductsBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;
import com.mivetec.newspreader.platform.AliPayResult;
import com.mivetec.newspreader.platform.HuaweiApi;
import com.mivetec.newspreader.platform.OnPayResponseListener;
import com.mivetec.newspreader.platform.WxApi;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MineRechargePresenter implements MineRecharge.Presenter
{

	private MineRecharge.View view;
	private MineRechargeActivity activity;

	public MineRechargePresenter(MineRecharge.View view, MineRechargeActivity activity)
	{
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void doLoadData() {
		// Collects the products that concatMap flattens out of the result list one at a time; both
		// onComplete and the code-1001 error path pass this list to doSetAdapter.
		final List<ProductsBean> list = new ArrayList<>();

		RetrofitFactory.getRetrofit().create(MineApi.class)
				.getRechargeList(BaseApiMap.getNoparamApiMap())
				.compose(RetrofitFactory::toResultFuncWithScheduler)
				.concatMap(Observable::fromIterable)
				.as(view.bindAutoDispose())
				.subscribe(new Observer<ProductsBean>()
				{
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(ProductsBean productsBean)
					{
						list.add(productsBean);
					}

					@Override
					public void onError(Throwable e)
					{
						ApiException exception = (ApiException) e;

						// Code 1001 passes on whatever was collected, which doSetAdapter shows or,
						// when the list is empty, turns into the network-error view; a
						// ServerException cause shows the server's message instead.
						if (exception.getCode() == 1001)
						{
							doSetAdapter(list);
						} else if (e.getCause() instanceof ServerException)
						{
							doShowDataError(exception.getErrorMsg());
						} else
						{
							doShowNetError();
						}
						ErrorAction.print(e);
					}

					@Override
					public void onComplete() {
						doSetAdapter(list);
					}
				});
	}

	@Override
	public void doOrder(String productId, String payType) {
		WxApi wxApi = new WxApi(activity);
		HuaweiApi huaweiApi = new HuaweiApi();

		// Stays null for an unknown pay type, and then no request is made.
		Observable objectObservable = null;

		if (payType.equals("alipay"))
		{
			objectObservable = RetrofitFactory
					.getRetrofit()
					.create(MineApi.class)
					.doAlipayOrder(MineApiMap.getDoRechargeOrderMap(productId, payType));
		} else if (payType.equals("wechat"))
		{
			// Without the WeChat app installed, the error is shown and no order is requested.
			if (!wxApi.isWeChatAppInstalled(activity))
			{
				view.showPayError(activity.getString(R.string.no_wechat_app));
				return;
			} else
			{
				wxApi.register(activity);
				// WeChat reports its outcome through this listener rather than through the Rx
				// chain, and each outcome unregisters the API.
				wxApi.setPayListener(new OnPayResponseListener()
				{
					@Override
					public void onSuccess(String msg)
					{
						view.showPaySuccess();
						wxApi.unregister();
					}

					@Override
					public void onCancel()
					{
						view.showPayCancel();
						wxApi.unregister();
					}

					@Override
					public void onFail(String msg)
					{
						view.showPayError("支付失败");
						wxApi.unregister();
					}
				});
				objectObservable = RetrofitFactory
						.getRetrofit()
						.create(MineApi.class)
						.doWechatOrder(MineApiMap.getDoRechargeOrderMap(productId, payType));
			}
		} else if (payType.equals("huawei"))
		{
			// Huawei also reports through its listener; a failure message, when present, is shown
			// as a data error in addition to the pay error.
			huaweiApi.setPayListener(new OnPayResponseListener()
			{
				@Override
				public void onSuccess(String msg)
				{
					view.showPaySuccess();
				}

				@Override
				public void onCancel()
				{
					view.showPayCancel();
				}

				@Override
				public void onFail(String msg)
				{
					view.showPayError("支付失败");
					if (msg != null)
						view.onShowDataError(msg);
				}
			});
			objectObservable = RetrofitFactory
					.getRetrofit()
					.create(MineApi.class)
					.doHuaweiOrder(MineApiMap.getDoRechargeOrderMap(productId, payType));
		}

		if (objectObservable != null)
		{
			((ObservableSubscribeProxy<Object>) objectObservable
					.compose(RetrofitFactory::toResultFunc)
					.map(o -> {
						// Alipay's payV2 blocks until the user finishes and returns its result, so
						// only Alipay's outcome reaches the subscriber; WeChat and Huawei return
						// their API objects and report through their listeners.
						if (o instanceof OrderAlipayBean)
						{
							return new AliPayResult(
									new PayTask(activity)
											.payV2(((OrderAlipayBean) o).getData(), true));
						} else if (o instanceof OrderWechatBean)
						{
							wxApi.wxPay(((OrderWechatBean) o).getData());
							return wxApi;
						} else if (o instanceof OrderHuaweiBean)
						{
							huaweiApi.huaweiPay((OrderHuaweiBean) o);
							return huaweiApi;
						}
						return null;
					})
					.compose(RetrofitFactory::toSchedulerSingle)
					.as(view.bindAutoDispose()))
					.subscribe(o -> {
						if (o instanceof AliPayResult)
						{
							AliPayResult aliPayResult = (AliPayResult) o;
							// Alipay status 9000 means success and 6001 means the user cancelled;
							// any other status shows the SDK's memo.
							if (aliPayResult.getResultStatus().equals("9000"))
							{
								view.showPaySuccess();
							} else if (aliPayResult.getResultStatus().equals("6001"))
							{
								view.showPayCancel();
							} else
							{
								view.showPayError(((AliPayResult) o).getMemo());
							}
						}
					}, throwable -> {
						// On any order error the WeChat listener is unregistered, because no
						// payment was started that could fire it.
						wxApi.unregister();
						if (throwable instanceof ApiException)
						{
							view.showPayError(((ApiException) throwable).getErrorMsg());
						} else
						{
							view.showPayError("支付失败");
						}
					});
		}

	}

	@Override
	public void querySql() {

		Observable.create((ObservableOnSubscribe<DbUser>) e -> {
			// Initializes the database before each read, then loads the user with id 11 and hands
			// it to showUserInfo.
			DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
			DB db = DB.get();
			DbUser queryById = db.queryById(11, DbUser.class);
			e.onNext(queryById);
		})
				.compose(RetrofitFactory::toSchedulerSingle)
				.as(view.bindAutoDispose())
				.subscribe(coin -> view.showUserInfo(coin));


	}

	@Override
	public void updateSql(String addCoin, boolean isVip) {

		Observable.create((ObservableOnSubscribe< DbUser>) e -> {
			DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
			DB db = DB.get();
			DbUser queryById = db.queryById(11, DbUser.class);
			String coin = queryById.getCoin();
			// Coins are stored as strings, so both values are parsed as long and summed; for
			// example, a stored "120" plus a product "300" writes "420".
			queryById.setCoin(String.valueOf(Long.parseLong(addCoin) + Long.parseLong(coin)));
			// A purchase can only set VIP, never clear it.
			if (isVip)
				queryById.setIsVip(1);
			db.update(queryById);
			e.onNext(queryById);
		})
				.compose(RetrofitFactory::toSchedulerSingle)
				.as(view.bindAutoDispose())
				.subscribe((coin) -> {
					view.showUserInfo(coin);
					Intent intent = new Intent();
					// Broadcasts usertable_update locally after the view shows the new balance, so
					// receivers in this process can reload the user.
					intent.setAction("usertable_update");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				});

	}

	@Override
	public void doSetAdapter(List<ProductsBean> products) {
		view.onHideLoading();
		if (products.size() > 0) {
			// Marks the last product as checked before the adapter gets the list; an empty list
			// shows the network error instead.
			products.get(products.size() -1).setChecked(true);
			view.onSetAdapter(products);
		} else
			doShowNetError();
	}

	@Override
	public void doShowNetError() {
		view.onShowNetError();
	}

	@Override
	public void doShowDataError(String msg) {
		view.onHideLoading();
		view.onShowDataError(msg);
	}

	@Override
	public void doRefresh() {

	}


}
