/*
 * Base activity that sets the layout from attachLayoutId, sets up the toolbar and maps the
 * toolbar's up arrow to back. It also offers an AutoDispose converter that ends subscriptions when
 * the activity is destroyed.
 */
package com.mivetec.newspreader.module.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivetec.newspreader.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 描述：Activity的基类，提供布局、工具栏和生命周期绑定
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override attachLayoutId. It is called here, before the body of the subclass's
        // onCreate runs, so it must not depend on fields set there.
        setContentView(attachLayoutId());
    }

    //设置要绑定的布局id，默认为工具栏加碎片容器
    protected int attachLayoutId() {
        return R.layout.activity_base;
    }

    /**
     * 初始工具栏
     */
    protected void initToolBar(Toolbar toolbar, String title, boolean isBack) {
        // Makes the toolbar the action bar. The title and up arrow are set only if an action bar
        // is then available.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(isBack);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow, so tapping it behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 绑定生命周期，在ON_DESTROY时自动解除订阅
     */
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Used with as(bindAutoDispose()) on an Rx chain, it disposes the subscription when
        // ON_DESTROY arrives.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
