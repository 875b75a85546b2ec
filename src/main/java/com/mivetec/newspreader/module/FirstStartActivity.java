/*
 * Shows the first-launch guide as a ViewPager. There is one text-and-image page per entry in
 * PAGE_TEXTS, plus one last page with empty text and no image. The start button shows only on that
 * last page. Tapping it calls SettingUtil.setFirstInApp, opens MainActivity and finishes this
 * activity.
 */
package com.mivetec.newspreader.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.SettingUtil;

/**
 * 描述：第一次启动时的引导页，最后一页进入主界面
 */
public class FirstStartActivity extends AppCompatActivity {

    /**
     * Parallel arrays: position i uses text i and image i, so both arrays must keep the same
     * length.
     */
    private static final int[] PAGE_TEXTS = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};
    private static final int[] PAGE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);
        View btnStart = findViewById(R.id.btn_start);
        // finish() removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        btnStart.setOnClickListener(v -> {
            SettingUtil.getInstance().setFirstInApp();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The text pages come first; the last page, with empty text, is the icon page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With 3 texts, positions 0 to 2 get guide pages and position 3 gets the empty
                // page with image 0.
                return position < PAGE_TEXTS.length
                        ? FirstStartFragment.newInstance(getString(PAGE_TEXTS[position]), PAGE_IMAGES[position])
                        : FirstStartFragment.newInstance("", 0);
            }

            @Override
            public int getCount() {
                // One more than the number of texts, so 3 texts give 4 pages.
                return PAGE_TEXTS.length + 1;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button shows only at position PAGE_TEXTS.length, which is 3 here.
                // onPageSelected does not fire for the first page shown, so the button's starting
                // visibility comes from the layout.
                btnStart.setVisibility(position == PAGE_TEXTS.length ? View.VISIBLE : View.GONE);
            }
        });
    }
}
