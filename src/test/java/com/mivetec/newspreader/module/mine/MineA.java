package com.mivetec.newspreader.module.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the mine-a job tests share: the mine tab, taps as a user makes them, typing, the clock. */
final class MineA {

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** MainActivity switched to its mine tab; returns the tab's view. */
    static View mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mine);
        View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.action_mine)).getView();
        TestSupport.waitFor("the mine tab", tab::isShown);
        return tab;
    }

    static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks a view the user can click (shown and enabled). */
    static void tap(View view) {
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " can be clicked",
                view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void enter(TextView field, String value) {
        field.setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types digits into a code input; a '<' is the delete key. */
    static void type(View codeInput, String keys) {
        for (char c : keys.toCharArray()) {
            int code = c == '<' ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_0 + (c - '0');
            codeInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            codeInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's clock a second at a time until the condition holds (at most an hour). */
    static void passUntil(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 3600 && tick());
        }
    }

    static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /** Lets background work come back for half a second of real time. */
    static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void toast(String text) {
        TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static MineApi api() {
        return RetrofitFactory.getRetrofit().create(MineApi.class);
    }

    static UserInfoBean onServer() {
        return api().checkUser(BaseApiMap.getNoparamApiMap()).blockingFirst().data;
    }

    static String sms(String mobile) {
        TestSupport.waitFor("the sms code", () -> TestSupport.server().lastSmsCode(mobile) != null);
        return TestSupport.server().lastSmsCode(mobile);
    }

    /** The last activity started from anywhere in the app, checked for its class unless null. */
    static Intent started(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (expected != null) assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String newMobile() {
        return "13" + (100_000_000 + new Random().nextInt(900_000_000));
    }

    static DbUser row() {
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        return DB.get().queryById(11L, DbUser.class);
    }
}
