/*
 * Declares the contract between the recharge screen and its logic: the presenter loads products,
 * places orders and reads or updates the stored user, and the view shows the balance and each
 * payment outcome.
 */
package com.mivetec.newspreader.module.mine.recharge;

import com.mivetec.newspreader.bean.mine.recharge.ProductsBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.zalnonia.database.table.DbUser;

import java.util.List;

public interface MineRecharge
{
	interface Presenter extends BasePresenter
	{
		void doLoadData();

		void doOrder(String productId, String payType);

		void querySql();

		void updateSql(String coin, boolean isVip);

		void doSetAdapter(List<ProductsBean> products);
	}

	interface View extends BaseListView<Presenter>
	{
		void onLoadData();

		void showUserInfo(DbUser user);

		void showPaySuccess();

		void showPayCancel();

		void showPayError(String msg);
	}
}
