/*
 * Tests the profile page, its edits and avatar upload, and the daily sign-in page. The profile
 * flow edits each field through its dialog or popup and waits until the page shows the saved
 * value. It then hands a result back to the tab so the header redraws, and reopens the profile to
 * prove the values persisted. The avatar flow walks the permission screen, album pick, crop and
 * upload by delivering each started intent's result by hand. The sign-in flow opens two pages on
 * one intent, so the second one is stale when the first signs.
 */
package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.TestSupport.waitFor;
import static com.mivetec.newspreader.module.mine.MineA.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivetec.newspreader.PermissionsActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.module.mine.sign.MineSignActivity;
import com.mivetec.newspreader.module.mine.user.MineUserActivity;
import com.mivetec.newspreader.util.SettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Calendar;

/** The profile and its edits, the sign-in page and signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineUserSignJobsTest {

    /**
     * Three permissions, matching the three-entry results array that the avatar test passes to the
     * permission screen.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Reads the application's most recent popup window, which is the one the last tap opened.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void closePopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    /** Types a nickname into its dialog and confirms it if the dialog lets it; whether it did. */
    private static boolean rename(View page, String name) {
        tap(page, R.id.btn_username);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        enter(dialog.getInputEditText(), name);
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        if (ok.isEnabled()) {
            tap(ok);
        }
        // The enabled state is read again after the tap, so the result reflects the button as it
        // stands after confirming.
        return ok.isEnabled();
    }

    /** Whether the page's load is still running: the layout's own "0" shows before the history arrives. */
    private static boolean loading(View page) {
        return ((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    private static MineUserActivity profile(Intent intent) {
        MineUserActivity user = Robolectric.buildActivity(MineUserActivity.class, intent).setup().get();
        // A non-empty user id means the profile has been loaded into the page.
        waitFor("the profile", () -> !text(page(user), R.id.user_id).isEmpty());
        return user;
    }

    /** Profile edits and the tab's redraw on return: each field changed and shown again; nickname rules. */
    @Test
    public void profileEditsAreSavedAndShownAgain() {
        String uid = TestSupport.login();
        View tab = mineTab();
        tap(tab, R.id.btn_main_user);
        Intent toUser = started(MineUserActivity.class);
        View page = page(profile(toUser));
        // A fresh device account has no sex set and shows 未知.
        assertEquals(uid + "|书友" + uid + "|未知",
                text(page, R.id.user_id) + "|" + text(page, R.id.user_username) + "|" + text(page, R.id.user_sex));
        assertFalse(rename(page, "一二三四五六七八九十一二三"));
        assertTrue(rename(page, "新的昵称"));
        waitFor("the nickname", () -> text(page, R.id.user_username).equals("新的昵称"));
        tap(page, R.id.btn_sex);
        tap(popup(), R.id.button_girl);
        closePopup();
        waitFor("the sex", () -> text(page, R.id.user_sex).equals(string(R.string.girl)));
        tap(page, R.id.btn_birthday);
        ((DatePicker) popup().findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        closePopup();
        waitFor("the birthday", () -> text(page, R.id.user_birthday).equals(string(R.string.is_filled)));
        tap(page, R.id.btn_location);
        // Accepting the location dialog's default selection fills the area that the row check
        // below expects.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("the area", () -> text(page, R.id.user_location).equals(string(R.string.is_filled)));
        // The row stores the full values, while the page only shows that they are filled.
        assertEquals("1990年05月20日|北京市北京市东城区", row().getBirthday() + "|" + row().getArea());
        assertTrue(rename(page, "   "));
        toast("昵称长度应为1-12个字");

        // A cancelled result from the profile still makes the tab redraw its header with the new
        // nickname.
        shadowOf((Activity) tab.getContext()).receiveResult(toUser, Activity.RESULT_CANCELED, null);
        waitFor("the header", () -> text(tab, R.id.tv_mine_username).equals("新的昵称"));
        // Reopening the profile on the same intent shows the saved values, not the initial ones.
        View again = page(profile(toUser));
        assertEquals("新的昵称|女|已填写|已填写", text(again, R.id.user_username) + "|" + text(again, R.id.user_sex)
                + "|" + text(again, R.id.user_birthday) + "|" + text(again, R.id.user_location));
    }

    /** A denied permission starts no camera; album pick after the permission screen, crop, upload. */
    @Test
    public void anAvatarPickedFromTheAlbumIsUploaded() throws Exception {
        TestSupport.login();
        MineUserActivity user = profile(null);
        tap(page(user), R.id.btn_choosePic);
        tap(popup(), R.id.btn_take_photo);
        // A denied answer from the permission screen starts nothing else, so no camera intent
        // follows.
        shadowOf(user).receiveResult(started(PermissionsActivity.class), PermissionsActivity.PERMISSIONS_DENIED, new Intent());
        assertNull(shadowOf(user).getNextStartedActivity());
        tap(page(user), R.id.btn_choosePic);
        tap(popup(), R.id.btn_pick_photo);
        Intent ask = started(PermissionsActivity.class);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A zero-filled int[3] means PERMISSION_GRANTED for all three, matching the grants just
        // given.
        permissions.onRequestPermissionsResult(0, PERMISSIONS, new int[3]);
        // The permission screen's own result is forwarded to the profile, which then starts the
        // album pick.
        shadowOf(user).receiveResult(ask, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());

        Intent pick = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("file:///sdcard/DCIM/photo.jpg");
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(user).getNextStartedActivity();
        // The crop intent carries the picked uri as its data and an output uri as an extra.
        assertEquals(picked, crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40×40 JPEG where the crop would save its output, standing in for the crop step.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the row's avatar bytes decode to the 40-pixel-wide image.
        waitFor("the new avatar", () -> {
            byte[] avatar = row().getAvatar();
            return BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth() == 40;
        });
        assertTrue(onServer().getAvatar().endsWith("-1.jpg"));
    }

    /** Sign in today once; the day is marked; a page opened before is refused; reopened it shows signed. */
    @Test
    public void signInTodayOnce() {
        TestSupport.login();
        tap(mineTab(), R.id.btn_sign);
        Intent toSign = started(MineSignActivity.class);
        View page = page(Robolectric.buildActivity(MineSignActivity.class, toSign).setup().get());
        // Both pages are built from the same intent before any sign-in, so the second one keeps
        // the unsigned state.
        View stale = page(Robolectric.buildActivity(MineSignActivity.class, toSign).setup().get());
        waitFor("the history", () -> !loading(page) && !loading(stale));
        // Neither page shows a sign count yet.
        assertEquals("0|0", text(page, R.id.tv_sign_count) + "|" + text(stale, R.id.tv_sign_count));
        tap(page, R.id.btn_sign);
        waitFor("the sign-in", () -> text(page, R.id.tv_sign_count).equals("1"));
        assertEquals(string(R.string.button_signSuccess), text(page, R.id.btn_sign));
        assertFalse(page.findViewById(R.id.btn_sign).isClickable());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The calendar marks today with its day number, a line break and the sign text.
        assertTrue(TestSupport.texts(page.findViewById(R.id.calendarView)).contains(today + "\n" + string(R.string.sign_scheme)));
        assertEquals(1, SettingUtil.getInstance().getSignCount());
        // The coins in the local row must match the server's after the sign award.
        waitFor("the coins", () -> onServer().getCoin().equals(row().getCoin()));

        // The stale page still offers the button, but the server refuses a second sign-in for
        // today.
        tap(stale, R.id.btn_sign);
        toast("今天已经签到过了");
        View again = page(Robolectric.buildActivity(MineSignActivity.class, toSign).setup().get());
        waitFor("the history", () -> text(again, R.id.btn_sign).equals(string(R.string.button_signSuccess)));
        // A page opened after the sign-in shows the signed state with the button not clickable.
        assertFalse(again.findViewById(R.id.btn_sign).isClickable());
    }
}
