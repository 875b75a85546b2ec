/*
 * Drives the main screen to its mine tab, taps a tab button, and builds the activity that tap
 * started from its recorded intent. It also offers small readers for view texts, the latest popup,
 * a list's items and the local user row. open relies on nextStarted, which waits for the next
 * started-activity intent and consumes it. mineTab waits until the header text contains the uid,
 * so callers must already be logged in as that uid.
 */
package com.mivetec.newspreader.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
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

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/** Reaching the mine tab's screens the way a user does, for the mine-b job tests. */
public final class MineBScreens {

    /** The main screen on its mine tab, once the header shows the logged-in user. */
    public static MainActivity mineTab(String uid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mine);
        TestSupport.waitFor("the mine header", () -> text(main, R.id.tv_mine_usertips).contains(uid));
        return main;
    }

    /** Taps a button of the mine tab and starts the screen it opens. */
    public static <A extends Activity> A open(MainActivity main, int button, Class<A> expected) {
        main.findViewById(button).performClick();
        // Robolectric only records the start request, so the screen is built and set up here from
        // the intent the click produced.
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    /** The intent of the next activity started from the application context. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        // A one-element array lets the polling lambda keep the intent it took.
        Intent[] next = new Intent[1];
        TestSupport.waitFor("a started " + expected.getSimpleName(), () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    public static Object last(RecyclerView list) {
        List<?> items = items(list);
        // Null for an empty list, so callers can test with instanceof without checking the size
        // first.
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public static DbUser user() {
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        return DB.get().queryById(11L, DbUser.class);
    }
}
