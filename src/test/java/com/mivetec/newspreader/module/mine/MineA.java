package com.mivetec.newspreader.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the mine-a job tests share: the mine tab, taps as a user makes them, typing a code, time. */
final class MineA {

    private MineA() {
    }

    /** MainActivity switched to its mine tab; returns the tab's view. */
    static View mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mine);
        View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.action_mine)).getView();
        TestSupport.waitFor("the mine tab", () -> tab.isShown());
        return tab;
    }

    /** Clicks a view the user can click (shown and enabled), then lets the main looper run. */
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

    /** Types a text into a field, then lets the main looper run. */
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

    /** Lets the app's clock run on by this many seconds, one second at a time. */
    static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Lets the app's clock run on, a second at a time, until the condition holds (at most an hour). */
    static void passUntil(String what, BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 3600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs the main looper for a while of real time, so background work can come back. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The next activity started from anywhere in the app, checked for its class. */
    static Intent started(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("started " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A number no other test uses. */
    static String newMobile() {
        return "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    /** The stored user row (id 11), or null. */
    static DbUser row() {
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        return DB.get().queryById(11L, DbUser.class);
    }
}
