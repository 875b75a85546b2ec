/*
 * Hosts the recharge fragment under a toolbar and can be started either from the application
 * context or from a fragment that waits for a result.
 */
package com.mivetec.newspreader.module.mine.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class MineRechargeActivity extends BaseActivity
{
	private static final String TAG = "MineRechargeActivity";

	public static void launch() {
		// Starting from the application context instead of an activity requires
		// FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
		InitApp.AppContext.startActivity((new Intent(InitApp.AppContext, MineRechargeActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * fragment启动起场景
	 *
	 * @param fragment
	 * @param requestCode
	 */
	public static void startWithFragment(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(InitApp.AppContext, MineRechargeActivity.class);
		// The calling fragment's onActivityResult receives this request code, and the recharge
		// fragment sets result code 5 after a successful payment.
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		toolbar = findViewById(R.id.toolbar);
		initToolBar(toolbar, getString(R.string.button_recharge), true);

		// After recreation the fragment manager may already hold the restored fragment in the
		// container, so a new one is added only when none is found.
		MineRechargeFragment rechargeFragment = (MineRechargeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (rechargeFragment == null)
		{
			rechargeFragment = MineRechargeFragment.newInstance();
			ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), rechargeFragment, R.id.container);
		}
	}
}
