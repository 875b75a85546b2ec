/*
 * Shows the sign-in calendar, the sign count and the sign button, and forwards each load to the
 * presenter. Once the activity is created it asks for the current sign info, and a button click
 * asks to sign in. The presenter calls back with calendar marks, a count or an error message. A
 * result delivered as START_SIGN switches the button to its signed state.
 */
package com.mivetec.newspreader.module.mine.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseDetailFragment;

import java.util.Map;

/**
 * 描述：签到详情 Fragment
 */
public class MineSignFragment extends BaseDetailFragment<MineSign.Presenter> implements MineSign.View {
	private static final String TAG = "MineSignFragment";

	//获取签到信息
	public static final int GET_SIGN_INFO = 0;
	//签到
	public static final int START_SIGN = 1;

	private static MineSignFragment instance;
	private CalendarView mCalendarView;
	private Button btnSign;
	private TextView signCount;
	private TextView mTextMonthDay;

	public static MineSignFragment newInstance() {
		return new MineSignFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onLoadData(GET_SIGN_INFO);
	}

	@Override
	protected int attachLayoutId() {
		return R.layout.fragment_sign;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
        // Pull-to-refresh is turned off, so data is reloaded only through onLoadData.
        swipeRefreshLayout.setEnabled(false);
		btnSign = rootView.findViewById(R.id.btn_sign);
		signCount = rootView.findViewById(R.id.tv_sign_count);
		mTextMonthDay = rootView.findViewById(R.id.tv_month_day);
		mCalendarView = rootView.findViewById(R.id.calendarView);
		// Shows the calendar's current month followed by the 月 suffix, e.g. "6月".
		mTextMonthDay.setText(mCalendarView.getCurMonth() + "月");
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadData(START_SIGN);
			}
		});
		mCalendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Calendar calendar, boolean isClick) {
				// Selecting any date resets the label to the calendar's current month, not to the
				// selected date's month.
				mTextMonthDay.setText(mCalendarView.getCurMonth() + "月");
			}
		});
	}

	@Override
	protected void initData() throws NullPointerException {

	}

	@Override
	public void onLoadData(int requestType) {
		// The loading indicator is hidden again by the presenter on both the success path and the
		// error paths.
		onShowLoading();
		presenter.doLoadData(requestType);
	}

	@Override
	public void showCalendar(Map<String,Calendar> dateMap) {
		mCalendarView.setSchemeDate(dateMap);
	}

	@Override
	public void showSignSuccess(String signCount, int requestType) {
		this.signCount.setText(signCount);
		// The presenter also reports START_SIGN when today is already among the signed days, so on
		// an already-signed day the button is disabled by the info load as well.
		if(requestType == START_SIGN){
			btnSign.setText(getString(R.string.button_signSuccess));
			btnSign.setTextColor(getResources().getColor(R.color.buttonUnClickable));
			btnSign.setClickable(false);
		}
		
	}

	@Override
	public void showError(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void setPresenter(MineSign.Presenter presenter) {
		// A presenter is created here only when null is passed in; a non-null argument leaves the
		// field unchanged.
		if (presenter == null)
			this.presenter = new MineSignPresenter(this,getContext());
	}

	@Override
	public CalendarView getCalendarView() {
		return mCalendarView;
	}
}
