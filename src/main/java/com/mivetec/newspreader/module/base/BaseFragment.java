/*
 * Base for MVP fragments: subclasses supply the layout id, the data setup, the view setup and the
 * presenter through abstract methods and setPresenter. onAttach stores the context, onCreate
 * passes the presenter field to setPresenter, and onCreateView inflates attachLayoutId and then
 * calls initData before initViews. showNullLayout swaps attachSecondLayout for a shared empty or
 * error view, and hideNullLayout swaps them back. Page names are reported to the Umeng agent on
 * resume and pause, and bindAutoDispose ends subscriptions at ON_DESTROY.
 */
package com.mivetec.newspreader.module.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.LogUtil;
import com.mivetec.newspreader.util.ToastUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：MVP模式中的View的代理类(Fragment)
 */

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView<T> {

    /**
     * Set in onAttach, so it is null before the fragment is attached; showNullLayout inflates with
     * it.
     */
    protected Context mContext;//上下文
    protected T presenter;//处理类，由子类进行实例化

    /**
     * Both are set only by showNullLayout, so hideNullLayout does nothing until an error layout
     * has been shown once.
     */
    private ViewGroup layoutSecond, layoutNull;//错误布局
    /**
     * Cleared in onDestroyView, so after the view is recreated, showNullLayout inflates and adds a
     * fresh copy.
     */
    private View nullView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the field's current value, which is null unless it was assigned before onCreate.
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(attachLayoutId(), container, false);
        LogUtil.log("fragmentOnCreateView");
        // initData runs before initViews, so anything it prepares is ready when the views are set
        // up.
        initData();
        setHasOptionsMenu(true);
        initViews(view);
        return view;
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.log("fragmentOnAttach");
        mContext = context;
    }

    /**
     * 显示错误布局
     *
     * @param img_resourceID 图像资源
     * @param text           显示文字
     * @param btn_text       按钮文字
     * @param listener       按钮点击事件
     */
    protected void showNullLayout(int img_resourceID, String text,
                                  String btn_text, View.OnClickListener listener) {
        // Both layouts are requested on every call; layoutSecond is stored so hideNullLayout can
        // show it again.
        ViewGroup viewGroup = attachMainLayout();
        layoutSecond = attachSecondLayout();
        // The null layout is inflated and added to the main layout once per view. Later calls reuse
        // it and only update its content.
        if (nullView == null) {
            nullView = LayoutInflater.from(mContext).inflate(R.layout.layout_null, null);
            viewGroup.addView(nullView);
        }
        ImageView iv_load_err = nullView.findViewById(R.id.iv_load_err);
        Button btn_load_err = nullView.findViewById(R.id.btn_load_err);
        TextView tv_load_err = nullView.findViewById(R.id.tv_load_err);
        layoutNull = nullView.findViewById(R.id.layout_null);
        //隐藏正常布局
        if (layoutSecond.getVisibility() == View.VISIBLE) {
            layoutSecond.setVisibility(View.GONE);
        }

        iv_load_err.setImageResource(img_resourceID);
        //显示错误布局
        if (layoutNull.getVisibility() == View.GONE) {
            layoutNull.setVisibility(View.VISIBLE);
        }

        // A null or empty button text makes the button INVISIBLE, so it keeps its space, and its
        // earlier listener stays attached.
        if (!TextUtils.isEmpty(btn_text)) {
            btn_load_err.setText(btn_text);
            btn_load_err.setOnClickListener(listener);
            btn_load_err.setVisibility(View.VISIBLE);
        } else {
            btn_load_err.setVisibility(View.INVISIBLE);
        }

        //显示提示文字
        if (!TextUtils.isEmpty(text)) {
            tv_load_err.setVisibility(View.VISIBLE);
            tv_load_err.setText(text);
        } else {
            // INVISIBLE rather than GONE keeps the text's space, so the image and button do not
            // shift.
            tv_load_err.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏错误布局
     */
    protected void hideNullLayout() {
        // No error layout has been shown yet, so there is nothing to restore.
        if (layoutNull == null) return;
        if (layoutNull.getVisibility() != View.GONE) {
            layoutNull.setVisibility(View.GONE);
        }
        // layoutSecond was set in the same showNullLayout call as layoutNull, so it is not null
        // here.
        if (layoutSecond.getVisibility() != View.VISIBLE) {
            layoutSecond.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始工具栏
     *
     * @param toolbar    适用继承了AppCompatActivity的自定义Toolbar
     * @param isBack     是否需要Back键
     * @param title_name toolBar上的显示文字
     */
    protected void initToolBar(Toolbar toolbar, boolean isBack, String title_name) {
        ((BaseActivity) getActivity()).initToolBar(toolbar, title_name, isBack);
    }


    //设置要绑定的布局id
    protected abstract int attachLayoutId();

    //为当前布局绑定附属布局，完整的布局
    protected abstract ViewGroup attachMainLayout();

    //为当前布局绑定主布局，如SwipeRecyclerView、ViewPager
    protected abstract ViewGroup attachSecondLayout();

    //初始化创建碎片的参数传递
    protected abstract void initData() throws NullPointerException;

    //初始化当前布局控件
    protected abstract void initViews(View view);

    @Override
    public void onShowDataError(String str) {
        // Reports a data error only as a toast; subclasses can override this to show a layout
        // instead.
        ToastUtils.show(str);
    }

    /**
     * 绑定生命周期，在ON_DESTROY时自动解除订阅
     */
    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // The scope is the fragment's own lifecycle, not its view's, so subscriptions survive
        // onDestroyView and end only at onDestroy.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    //销毁当前碎片的布局
    @Override
    public void onDestroyView() {
        LogUtil.log("fragmentOnDestroyView");
        // Drops the old view's null layout so the next showNullLayout does not add a view that
        // belongs to a destroyed view tree.
        nullView = null;
        super.onDestroyView();
    }

    //销毁当前碎片
    @Override
    public void onDestroy() {
        LogUtil.log("fragmentOnDestroy");
        super.onDestroy();
    }

    //脱离与Activity的依附关系
    @Override
    public void onDetach() {
        LogUtil.log("fragmentOnDetach");
        super.onDetach();
    }

    //友盟页面统计开始
    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the page name, and onPause reports the same name to close that
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    //友盟页面统计结束
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
