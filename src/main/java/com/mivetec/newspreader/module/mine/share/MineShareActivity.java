/*
 * Hosts the invite-and-share screen. It sets up a toolbar with back navigation and places a
 * MineShareFragment in the container. Two static entry points start it: one from the application
 * context as a new task, one from a fragment that expects a result.
 */
package com.mivetec.newspreader.module.mine.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class MineShareActivity extends BaseActivity {

  private static final String TAG = "MineShareActivity";

  public static void launch() {
    // Starting from the application context rather than an Activity needs FLAG_ACTIVITY_NEW_TASK,
    // or Android refuses the launch.
    InitApp.AppContext.startActivity(
        new Intent(InitApp.AppContext, MineShareActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public static void startWithFragment(Fragment fragment, int requestCode) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setClass(InitApp.AppContext, MineShareActivity.class);
    // The result is returned to the fragment's onActivityResult under requestCode.
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    toolbar = findViewById(R.id.toolbar);
    initToolBar(toolbar, getString(R.string.button_share_friend), true);

    MineShareFragment shareFragment = (MineShareFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    // Null only on first creation; after recreation the manager has already restored the fragment,
    // and adding another would stack a second one.
    if (shareFragment == null) {
      shareFragment = MineShareFragment.newInstance();
      ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), shareFragment,
          R.id.container);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // Every item reports handled, not just home.
    return true;
  }
}
