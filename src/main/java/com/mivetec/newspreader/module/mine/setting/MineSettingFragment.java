/*
 * Main settings page: shows the cache size and routes button taps to sub-pages, cache clearing and
 * logout. It must be hosted by MineSettingActivity, whose startWithFragment opens the about and
 * binding pages in a fresh instance of that activity. Logout goes through a confirmation dialog to
 * MineSettingPresenter, which calls back onLogoutSuccess to close the host.
 */
package com.mivetec.newspreader.module.mine.setting;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.mine.setting.about.SettingAboutFragment;
import com.mivetec.newspreader.module.mine.setting.bind.SettingBindTabLayout;
import com.mivetec.newspreader.util.CacheDataManager;
import com.mivetec.newspreader.widget.AlertDialogOverall;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

public class MineSettingFragment extends Fragment implements MineSetting.View, View.OnClickListener {
    private static final String TAG = "MineSettingFragment";
    private TextView cache;
    private MineSettingActivity context;
    private MineSettingPresenter presenter;

    public static MineSettingFragment newInstance() {
        return new MineSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_tab, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        cache = view.findViewById(R.id.setting_cache);
        view.findViewById(R.id.btn_bind).setOnClickListener(this);
        view.findViewById(R.id.btn_about).setOnClickListener(this);
        view.findViewById(R.id.btn_evaluate).setOnClickListener(this);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        setCacheText();
        // Only the first logout tap in each one-second window passes, so quick double taps open
        // one dialog; the subscription ends at ON_DESTROY.
        RxView.clicks(view.findViewById(R.id.btn_logout))
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(bindAutoDispose())
                .subscribe(o -> new AlertDialogOverall(getContext(), getString(R.string.title_warn), getString(R.string.logout_tips),
                        null, () -> presenter.doLogout()).show());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter field is still null on first creation, so this call builds the presenter.
        setPresenter(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity; onClick relies on
        // it for startWithFragment.
        this.context = (MineSettingActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_about:
                context.startWithFragment(SettingAboutFragment.class.getName(), null, null, 0, getString(R.string.title_about));
                break;
            case R.id.btn_bind:
                context.startWithFragment(SettingBindTabLayout.class.getName(), null, null, 0, getString(R.string.title_bind));
                break;
            case R.id.btn_clear:
                // After clearing, the size label is read again so it shows what remains.
                CacheDataManager.clearAllCache(context);
                Snackbar.make(getView(), R.string.cache_suc, Snackbar.LENGTH_SHORT).show();
                setCacheText();
                break;
            case R.id.btn_evaluate:
                Toast.makeText(getContext(), "暂未开放", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void setCacheText() {
        try {
            // Any failure while computing the size is printed and the label keeps its previous
            // text.
            cache.setText(CacheDataManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowToast(String msg) {
    }

    @Override
    public void onLogoutSuccess() {
        // Closing the host ends the settings screen once local user data has been cleared.
        getActivity().finish();
    }

    @Override
    public void setPresenter(MineSetting.Presenter presenter) {
        // Only a null argument leads to a new presenter bound to this view; a non-null one is not
        // stored.
        if (null == presenter) {
            this.presenter = new MineSettingPresenter(this, getContext());
        }
    }

    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Streams converted with this are disposed when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
