/*
 * Drives a first start through the guide pages to the main screen, then a second start straight to
 * main, against the local backend server. At each screen, show waits, then prints the activity,
 * the stored user's uid and the visible texts, and saves a screenshot. The second start relies on
 * the settings and database that the first one left behind in the same run.
 */
package com.mivetec.newspreader;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.module.FirstStartActivity;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app: the backend stand-in on this machine, then SplashActivity in Robolectric, for a
 * first start and a second one. Prints each screen reached and writes its screenshot under
 * target/screenshots/. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in at " + TestSupport.server().baseUrl());

        System.out.println("== first start");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FirstStartActivity guide = TestSupport.followStart(splash, FirstStartActivity.class);
        show(guide, "first-start-guide");
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Jumps to the last guide page without animation, where the start button becomes visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        TestSupport.waitFor("the start button", () -> guide.findViewById(R.id.btn_start).isShown());
        show(guide, "first-start-guide-last");
        guide.findViewById(R.id.btn_start).performClick();
        show(TestSupport.followStart(guide, MainActivity.class), "first-start-main");

        System.out.println("== second start");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(TestSupport.followStart(again, MainActivity.class), "second-start-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        // A fixed 1.5 s of wall time, during which waitFor keeps running the main looper, so
        // asynchronous loads can finish before the screen is read.
        long settled = System.currentTimeMillis() + 1500;
        TestSupport.waitFor("the screen to settle", () -> System.currentTimeMillis() > settled);
        // Opens the database only if no instance exists yet for this context; user row 11 is the
        // one the login fills.
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        DbUser user = DB.get().queryById(11L, DbUser.class);
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + "   user uid: " + (user == null ? "none" : user.getUid()));
        System.out.print(TestSupport.texts(activity.getWindow().getDecorView()));
        System.out.println("screenshot: " + TestSupport.screenshot(activity, name));
    }
}
