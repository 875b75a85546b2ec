package com.mivetec.newspreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests and the launcher share: one backend stand-in on this machine for the whole run,
 * with the app pointed at it, and waiting on the main looper.
 */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points RetrofitFactory at it. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty(RetrofitFactory.HOST_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /**
     * Logs a new user in by device id through SplashActivity, as the app does on every start, and
     * returns the uid. Each test has a new install, so a new device id and a new user. SettingUtil
     * keeps its values for the whole run, so the previous uid is dropped first.
     */
    public static String login() {
        server();
        SettingUtil.getInstance().delAccountUid();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the device login", () -> shadowOf(splash).getNextStartedActivity() != null);
        return SettingUtil.getInstance().getAccountUid();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s. A condition that throws
     * (a view not there yet) counts as not holding; at the end its last error is the cause.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        RuntimeException last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what, last);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, then starts that one and returns it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A followStart(Activity from, Class<A> expected) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next[0].getComponent());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The visible texts of a view tree, one line each, indented by depth. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        texts(view, 0, builder);
        return builder.toString();
    }

    private static void texts(View view, int depth, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            for (int i = 0; i < depth; i++) {
                builder.append("  ");
            }
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), depth + 1, builder);
            }
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
