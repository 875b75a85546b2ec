/*
 * Shows one page of the first-launch guide pager. newInstance stores a description text and an
 * image resource id in the fragment arguments, and onCreate reads them back. onCreateView then
 * looks up the views, and onActivityCreated fills them. A page without text shows the icon and its
 * caption instead of the guide image and description.
 */
package com.mivetec.newspreader.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.GlideFactory;

/**
 * 描述：第一次启动时的viewPager引导
 */
public class FirstStartFragment extends Fragment {

    //碎片的参数
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;//描述文字
    private int mParam2;//图片资源

    private TextView tvStart;
    private ViewGroup tvStartText;
    private ImageView ivStart;
    private ImageView ivStartIcon;


    public FirstStartFragment() {
    }

    //获取碎片
    public static FirstStartFragment newInstance(String param1, int param2) {
        FirstStartFragment fragment = new FirstStartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        // Arguments are kept by the framework when the fragment is recreated, so onCreate can read
        // the values again, unlike fields set in a constructor.
        fragment.setArguments(args);
        return fragment;
    }

    //获取当前碎片的参数
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mParam1 stays null and mParam2 stays 0, which onActivityCreated
        // treats as the icon page.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }
    }

    //创建碎片布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_pager, container, false);
        tvStart = view.findViewById(R.id.tv_start);
        tvStartText = view.findViewById(R.id.tv_start_text);
        ivStart = view.findViewById(R.id.iv_start);
        ivStartIcon = view.findViewById(R.id.iv_start_icon);
        return view;
    }

    //初始化数据
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both null and empty text end up here; for example newInstance("", 0) gives the icon
        // page, and the image resource is ignored.
        if (TextUtils.isEmpty(mParam1)) {//若没有描述文字
            //隐藏引导图片和描述文字
            ivStart.setVisibility(View.GONE);
            tvStart.setVisibility(View.GONE);
            //显示图标和图标文字
            ivStartIcon.setVisibility(View.VISIBLE);
            tvStartText.setVisibility(View.VISIBLE);
        } else {
            //显示描述文字和引导图片
            tvStart.setText(mParam1);
            // This runs after onCreateView, so tvStart and ivStart are already found.
            GlideFactory.loadLocalResourceImage(getContext(), mParam2, ivStart);
        }
    }

}
