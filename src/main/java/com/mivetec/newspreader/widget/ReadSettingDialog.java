/*
 * Builds the reader's settings sheet and wires each control to the PageLoader, which redraws the
 * page and saves the value in ReadSettingManager. onCreate sets the layout, pins the window to the
 * bottom at full width, then runs the four init steps. Each step reads the saved setting into its
 * control before it adds a listener, so opening the sheet fires no change. Text size is held by
 * PageLoader in pixels, and the sheet shows and steps it in sp by converting through the display's
 * scaled density.
 */
package com.mivetec.newspreader.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.adapter.ReadBgAdapter;
import com.mivetec.newspreader.bean.ReadBgBean;
import com.mivetec.newspreader.util.BrightnessUtils;
import com.mivetec.newspreader.util.ReadSettingManager;
import com.mivetec.newspreader.widget.page.PageLoader;
import com.mivetec.newspreader.widget.page.PageMode;
import com.mivetec.newspreader.widget.page.PageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the reader's settings: brightness (or follow the system), text size, page turn
 * animation and background. Each change is applied at once and kept in ReadSettingManager.
 */
public class ReadSettingDialog extends Dialog {

    /**
     * Inclusive bounds in sp; a step that would leave 12..36 is ignored, so 36 plus one does
     * nothing.
     */
    private static final int TEXT_SIZE_MIN_SP = 12;
    private static final int TEXT_SIZE_MAX_SP = 36;

    /**
     * Passed to BrightnessUtils whenever brightness is applied or the system value is read.
     */
    private final Activity mActivity;
    private final PageLoader mPageLoader;
    private final ReadSettingManager mSettingManager;

    private SeekBar mSbBrightness;
    private CheckBox mCbBrightnessAuto;
    private TextView mTvFont;
    private CheckBox mCbFontDefault;
    /**
     * One bean per PageStyle except NIGHT, in enum order; the adapter shows this same list, so
     * selection flags changed in the click handler appear after notifyDataSetChanged.
     */
    private final List<ReadBgBean> mBgList = new ArrayList<>();

    public ReadSettingDialog(Activity activity, PageLoader loader) {
        super(activity, R.style.ReadSettingDialog);
        mActivity = activity;
        mPageLoader = loader;
        mSettingManager = ReadSettingManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        Window window = getWindow();
        // getWindow() may return null, so the gravity and size are only set when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initBrightness();
        initTextSize();
        initPageMode();
        initBackground();
    }

    /**
     * Whether the reader follows the system brightness; readable before the dialog was shown.
     */
    public boolean isBrightFollowSystem() {
        return mSettingManager.isBrightnessAuto();
    }

    private void initBrightness() {
        mSbBrightness = findViewById(R.id.read_setting_sb_brightness);
        mCbBrightnessAuto = findViewById(R.id.read_setting_cb_brightness_auto);
        // The seek bar runs 0..255, and its progress is stored and applied as the brightness value
        // unchanged.
        mSbBrightness.setMax(255);
        mSbBrightness.setProgress(mSettingManager.getBrightness());
        mCbBrightnessAuto.setChecked(mSettingManager.isBrightnessAuto());
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes are ignored, so only a user drag turns off auto
                // brightness and saves a value.
                if (!fromUser) return;
                // Unchecking fires the checkbox listener, which saves auto as false and applies
                // the seek bar's progress; the next two lines then apply and save that same
                // progress again.
                if (mCbBrightnessAuto.isChecked()) mCbBrightnessAuto.setChecked(false);
                BrightnessUtils.setBrightness(mActivity, progress);
                mSettingManager.setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Checking restores the system brightness read through BrightnessUtils; unchecking applies
        // the seek bar's current value.
        mCbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSettingManager.setAutoBrightness(isChecked);
            BrightnessUtils.setBrightness(mActivity, isChecked
                    ? BrightnessUtils.getScreenBrightness(mActivity) : mSbBrightness.getProgress());
        });
    }

    private void initTextSize() {
        mTvFont = findViewById(R.id.read_setting_tv_font);
        mCbFontDefault = findViewById(R.id.read_setting_cb_font_default);
        // The checkbox is set before its listener exists, so opening the sheet doesn't reset the
        // text size.
        mCbFontDefault.setChecked(mSettingManager.isDefaultTextSize());
        showTextSize();
        findViewById(R.id.read_setting_tv_font_minus).setOnClickListener(v -> changeTextSize(-1));
        findViewById(R.id.read_setting_tv_font_plus).setOnClickListener(v -> changeTextSize(1));
        // Unchecking only clears the saved flag; the current size stays as it is.
        mCbFontDefault.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSettingManager.setDefaultTextSize(isChecked);
            if (isChecked) {
                // The default size comes from PageLoader in pixels; setTextSize saves it,
                // repaginates and redraws, and showTextSize then shows it in sp.
                mPageLoader.setTextSize(PageLoader.getDefaultTextSize());
                showTextSize();
            }
        });
    }

    /**
     * With scaled density 3 and a 54px size, the current value is 18sp; plus gives 19sp, which is
     * applied as 57px.
     */
    private void changeTextSize(int stepSp) {
        int sp = getTextSizeSp() + stepSp;
        if (sp < TEXT_SIZE_MIN_SP || sp > TEXT_SIZE_MAX_SP) return;
        // Any manual step leaves the default size, so the checkbox is cleared and the saved flag
        // is forced to false even if it was already unchecked.
        if (mCbFontDefault.isChecked()) mCbFontDefault.setChecked(false);
        mSettingManager.setDefaultTextSize(false);
        mPageLoader.setTextSize(Math.round(sp * getScaledDensity()));
        showTextSize();
    }

    private int getTextSizeSp() {
        // The rounding matches the sp shown; for example 55px at density 3 is 18.33, which shows
        // as 18.
        return Math.round(mPageLoader.getTextSize() / getScaledDensity());
    }

    private float getScaledDensity() {
        return getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    private void showTextSize() {
        mTvFont.setText(String.valueOf(getTextSizeSp()));
    }

    private void initPageMode() {
        RadioGroup rgPageMode = findViewById(R.id.read_setting_rg_page_mode);
        // A saved mode other than NONE or SLIDE shows the cover button.
        switch (mSettingManager.getPageMode()) {
            case NONE:
                rgPageMode.check(R.id.read_setting_rb_none);
                break;
            case SLIDE:
                rgPageMode.check(R.id.read_setting_rb_slide);
                break;
            default:
                rgPageMode.check(R.id.read_setting_rb_cover);
                break;
        }
        // Any id other than the none and slide buttons maps to COVER; PageLoader saves the mode
        // and passes it to the view.
        rgPageMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.read_setting_rb_none) {
                mPageLoader.setPageMode(PageMode.NONE);
            } else if (checkedId == R.id.read_setting_rb_slide) {
                mPageLoader.setPageMode(PageMode.SLIDE);
            } else {
                mPageLoader.setPageMode(PageMode.COVER);
            }
        });
    }

    private void initBackground() {
        PageStyle current = mSettingManager.getPageStyle();
        for (PageStyle style : PageStyle.values()) {
            // NIGHT is left out of the choices; PageLoader applies night colours through its own
            // night flag.
            if (style == PageStyle.NIGHT) continue;
            ReadBgBean bean = new ReadBgBean();
            bean.setBgColor(style.getBgDrawable());
            bean.setSelect(style == current);
            mBgList.add(bean);
        }
        RecyclerView rvBg = findViewById(R.id.read_setting_rv_bg);
        ReadBgAdapter adapter = new ReadBgAdapter(mBgList);
        rvBg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBg.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Exactly one bean, the clicked one, stays selected.
            for (int i = 0; i < mBgList.size(); i++) {
                mBgList.get(i).setSelect(i == position);
            }
            adapter.notifyDataSetChanged();
            mPageLoader.setPageStyle(PageStyle.values()[position]);
        });
    }
}
