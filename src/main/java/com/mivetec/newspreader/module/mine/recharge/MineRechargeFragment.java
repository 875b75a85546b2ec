/*
 * Shows the recharge product grid and the account balance, and hands loading, ordering and
 * database work to a presenter it builds for itself. Loading starts once the activity is created.
 * After a successful payment it sets result 5 and, a second later, asks the presenter to credit
 * the selected product's coins.
 */
package com.mivetec.newspreader.module.mine.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.adapter.RechargeAdapter;
import com.mivetec.newspreader.bean.mine.recharge.ProductsBean;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.widget.RiseNumberTextView;
import com.zalnonia.database.table.DbUser;

import java.util.List;

@SuppressWarnings("unchecked")
public class MineRechargeFragment extends BaseListFragment<MineRecharge.Presenter> implements MineRecharge.View
{
	private static final String TAG = "MineRechargeFragment";

	private RechargeAdapter rechargeAdapter;

	private RiseNumberTextView accountBalance;

	@Override
	protected int attachLayoutId() {
		return R.layout.fragment_recharge;
	}

	@Override
	protected void initData() throws NullPointerException {
	}

	@Override
	protected void initViews(View rootView)
	{
		super.initViews(rootView);
		swipeRefreshLayout.setEnabled(false);

		rechargeAdapter = new RechargeAdapter(this, recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// With an odd item count the last item spans both columns; for example, with 5
				// items positions 0 to 3 take one column each and position 4 takes two.
				if ((rechargeAdapter.getItemCount() & 1) != 0 && position == rechargeAdapter.getItemCount() - 1)
					return 2;
				else return 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(rechargeAdapter);

		accountBalance = rootView.findViewById(R.id.item_account_balance);

		// The pay dialog reports only the chosen pay type, so the product comes from the adapter's
		// current selection, which doSetAdapter first sets to the last product.
		rechargeAdapter.setPopWindowCallBack(payType -> presenter.doOrder(rechargeAdapter.getSelectItem().getProduct_id(), payType));
		presenter.querySql();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		onLoadData();
	}

	@Override
	public void onLoadData() {
		onShowLoading();
		presenter.doLoadData();
	}

	@Override
	public void showUserInfo(DbUser user) {
		try
		{
			// Animates the balance when the stored coin string parses as an int; a null,
			// non-numeric or out-of-range value falls through to showing the raw text.
			accountBalance.withNumber(Integer.valueOf(user.getCoin()));
			accountBalance.setDuration(2000);
			accountBalance.start();
		}catch (NumberFormatException e)
		{
			accountBalance.setText(user.getCoin());
		}
	}

	@Override
	public void showPaySuccess() {
		rechargeAdapter.getPayDialog().setPaySuccess();
		getActivity().setResult(5);
		// The coin update runs 1000 ms later and reads the adapter's selection at that moment, not
		// at the moment the payment succeeded.
		new Handler().postDelayed(() -> presenter.updateSql(rechargeAdapter.getSelectItem().getProduct_coin(), rechargeAdapter.getSelectItem().isVip()), 1000);

	}

	@Override
	public void showPayCancel() {
		rechargeAdapter.getPayDialog().setPayCancel();
	}

	@Override
	public void showPayError(String msg) {
		rechargeAdapter.getPayDialog().setPayFailed(msg);
	}

	@Override
	public void onSetAdapter(List<?> list) {
		rechargeAdapter.setDataSource((List<ProductsBean>) list);
		rechargeAdapter.notifyDataSetChanged();
	}


	@Override
	public void onRefresh(){
		super.onRefresh();
		onShowLoading();
		onLoadData();
	}

	@Override
	public void setPresenter(MineRecharge.Presenter presenter) {
		// Ignores the argument unless it is null, in which case it builds its own presenter; the
		// host must then be MineRechargeActivity, or the cast fails.
		if (presenter == null)
			this.presenter = new MineRechargePresenter(this, (MineRechargeActivity) getActivity());
	}

	public static MineRechargeFragment newInstance()
	{
		Bundle args = new Bundle();
		MineRechargeFragment fragment = new MineRechargeFragment();
		fragment.setArguments(args);
		return fragment;
	}

}
