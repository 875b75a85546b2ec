/*
 * Hosts the user-info screen: a toolbar with the user title and a back arrow, plus a container
 * that holds one user fragment.
 */
package com.mivetec.newspreader.module.mine.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

//用户信息页面

/**
 * 描述：用户信息
 */
public class MineUserActivity extends BaseActivity {
	private static final String TAG = "MineUserActivity";

	public MineUserActivity() {
	}

	/**
	 * The application context has no task of its own, so the new-task flag is required for this
	 * start.
	 */
	public static void launch() {
		InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, MineUserActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The requesting fragment gets the result back under requestCode.
	 */
	public static void startWithFragment(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(InitApp.AppContext, MineUserActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar = findViewById(R.id.toolbar);
		initToolBar(toolbar, getString(R.string.title_user), true);
		MineUserFragment mineUserFragment = (MineUserFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container);
		// A fragment restored by the fragment manager after recreation is kept, which prevents a
		// second copy from being added to the container.
		if (mineUserFragment == null) {
			mineUserFragment = MineUserFragment.newInstance();
			ActivityUtil.addFragmentToActivity(getSupportFragmentManager(),mineUserFragment,R.id.container);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Every menu selection is reported as handled, whichever item was chosen.
		return true;
	}
}
