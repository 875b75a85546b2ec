/*
 * Hosts one fragment chosen by the launching intent, so a single activity class serves the
 * settings page and its sub-pages. onCreate reads a fragment class name, its arguments and a
 * toolbar title from the intent extras, then places that fragment in the container.
 * startWithFragment builds such an intent and relaunches this activity class with another
 * fragment, optionally sending the result back to a calling fragment.
 */
package com.mivetec.newspreader.module.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;

public class MineSettingActivity extends BaseActivity {
    public final static String EXTRA_SHOW_FRAGMENT = "show_fragment";
    public final static String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "show_fragment_args";
    public final static String EXTRA_SHOW_FRAGMENT_TITLE = "show_fragment_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String initialFragment = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
        Bundle initialArguments = getIntent().getBundleExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);
        String title = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT_TITLE);

        // A missing or empty name falls back to the main settings fragment; the arguments bundle
        // is passed through either way, even when it is null.
        if (TextUtils.isEmpty(initialFragment)){
            setupFragment(MineSettingFragment.class.getName(), initialArguments);
        }else {
            setupFragment(initialFragment, initialArguments);
        }

        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, TextUtils.isEmpty(title) ? getString(R.string.button_setting) : title, true);
    }

    /**
     * Instantiation is by class name through reflection, so fragmentName must name a Fragment
     * class with a public no-argument constructor.
     */
    private void setupFragment(String fragmentName, Bundle args){
        Fragment fragment = Fragment.instantiate(this, fragmentName, args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.container, fragment);
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args, String title){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Uses the runtime class, so a subclass relaunches itself rather than this base class.
        intent.setClass(this, this.getClass());
        intent.putExtra(EXTRA_SHOW_FRAGMENT, fragmentName);
        intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
        intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, title);
        return intent;
    }

    public void startWithFragment(String fragmentName, Bundle args, Fragment resultTo, int resultRequestCode, String title){
        Intent intent = onBuildStartFragmentIntent(fragmentName, args, title);
        // With no target fragment the request code is ignored; otherwise the result returns to
        // resultTo's onActivityResult.
        if (resultTo == null){
            startActivity(intent);
        }else {
            resultTo.startActivityForResult(intent, resultRequestCode);
        }
    }

    public void startWithFragmentForResultFromActivity(Intent intent, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back; the event still goes on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
