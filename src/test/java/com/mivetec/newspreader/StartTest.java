package com.mivetec.newspreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.module.FirstStartActivity;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenMainAndASecondStartGoesStraightToMain() {
        TestSupport.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FirstStartActivity guide = TestSupport.followStart(splash, FirstStartActivity.class);

        String uid = SettingUtil.getInstance().getAccountUid();
        assertFalse(uid.isEmpty());
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        DbUser user = DB.get().queryById(11L, DbUser.class);
        assertNotNull(user);
        assertEquals(uid, user.getUid());

        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        TestSupport.waitFor("the start button", () -> guide.findViewById(R.id.btn_start).isShown());
        guide.findViewById(R.id.btn_start).performClick();
        TestSupport.followStart(guide, MainActivity.class);
        assertFalse(SettingUtil.getInstance().isFirstInApp());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.followStart(again, MainActivity.class);
        assertEquals(uid, SettingUtil.getInstance().getAccountUid());
    }
}
