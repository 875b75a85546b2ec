package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.module.mine.MineA.row;
import static com.mivetec.newspreader.module.mine.MineA.started;
import static com.mivetec.newspreader.module.mine.MineA.tap;
import static com.mivetec.newspreader.module.mine.MineA.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivetec.newspreader.PermissionsActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.module.mine.sign.MineSignActivity;
import com.mivetec.newspreader.module.mine.user.MineUserActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Calendar;

/** Issue 11: the profile and its edits (J8-J13), the sign-in page and signing in (J27, J28). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineUserSignJobsTest {

    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static UserInfoBean onServer() {
        return RetrofitFactory.getRetrofit().create(MineApi.class).checkUser(BaseApiMap.getNoparamApiMap()).blockingFirst().data;
    }

    /** Opens the nickname dialog, types the name and confirms it when the dialog allows it. */
    private static boolean rename(View page, String name) {
        tap(page, R.id.btn_username);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        MineA.enter(dialog.getInputEditText(), name);
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        if (ok.isEnabled()) {
            tap(ok);
        }
        return ok.isEnabled();
    }

    private static MineUserActivity profile() {
        MineUserActivity user = Robolectric.buildActivity(MineUserActivity.class).setup().get();
        TestSupport.waitFor("the profile", () -> !text(page(user), R.id.user_id).isEmpty());
        return user;
    }

    /** J8, J10-J13 and the tab's redraw: every field changed, shown again after reopening. */
    @Test
    public void profileEditsAreSavedAndShownAgain() {
        String uid = TestSupport.login();
        View tab = MineA.mineTab();
        tap(tab, R.id.btn_main_user);
        Intent toUser = started(MineUserActivity.class);
        MineUserActivity user = Robolectric.buildActivity(MineUserActivity.class, toUser).setup().get();
        View page = page(user);
        assertEquals(string(R.string.title_user), user.getSupportActionBar().getTitle());
        TestSupport.waitFor("the profile", () -> text(page, R.id.user_id).equals(uid));
        assertEquals("书友" + uid, text(page, R.id.user_username));
        assertEquals("未知", text(page, R.id.user_sex));

        assertTrue(rename(page, "新的昵称"));
        TestSupport.waitFor("the nickname", () -> text(page, R.id.user_username).equals("新的昵称"));
        tap(page, R.id.btn_sex);
        tap(popup().getContentView(), R.id.button_girl);
        popup().dismiss();
        TestSupport.waitFor("the sex", () -> text(page, R.id.user_sex).equals(string(R.string.girl)));
        tap(page, R.id.btn_birthday);
        ((DatePicker) popup().getContentView().findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        popup().dismiss();
        TestSupport.waitFor("the birthday", () -> text(page, R.id.user_birthday).equals(string(R.string.is_filled)));
        assertEquals("1990年05月20日", row().getBirthday());
        tap(page, R.id.btn_location);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.waitFor("the area", () -> text(page, R.id.user_location).equals(string(R.string.is_filled)));
        assertEquals("北京市北京市东城区", row().getArea());

        Activity main = (Activity) tab.getContext();
        shadowOf(main).receiveResult(toUser, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor("the header", () -> text(tab, R.id.tv_mine_username).equals("新的昵称"));
        UserInfoBean saved = onServer();
        assertEquals("新的昵称|女|1990年05月20日|北京市北京市东城区",
                saved.getNickname() + "|" + saved.getSex() + "|" + saved.getBirthday() + "|" + saved.getArea());

        View again = page(profile());
        assertEquals("新的昵称", text(again, R.id.user_username));
        assertEquals(string(R.string.girl), text(again, R.id.user_sex));
        assertEquals(string(R.string.is_filled), text(again, R.id.user_location));
        tap(again, R.id.btn_birthday);
        DatePicker picker = popup().getContentView().findViewById(R.id.date_picker);
        assertEquals("1990-4-20", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }

    /** J10 rules: 13 characters cannot be confirmed; a blank name refused by the server after a good one. */
    @Test
    public void nicknameRules() {
        TestSupport.login();
        View page = page(profile());
        assertFalse(rename(page, "一二三四五六七八九十一二三"));
        assertTrue(rename(page, "好名字"));
        TestSupport.waitFor("the nickname", () -> text(page, R.id.user_username).equals("好名字"));
        assertTrue(rename(page, "   "));
        TestSupport.waitFor("the refusal", () -> "昵称长度应为1-12个字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好名字", text(page, R.id.user_username));
    }

    /** J9: album pick after the permission screen, crop, upload; the new avatar is stored and served. */
    @Test
    public void anAvatarPickedFromTheAlbumIsUploaded() throws Exception {
        TestSupport.login();
        MineUserActivity user = profile();
        tap(page(user), R.id.btn_choosePic);
        tap(popup().getContentView(), R.id.btn_pick_photo);
        Intent ask = started(PermissionsActivity.class);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        permissions.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isFinishing());
        shadowOf(user).receiveResult(ask, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());

        Intent pick = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("file:///sdcard/DCIM/photo.jpg");
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(user).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor("the new avatar", () -> {
            byte[] avatar = row().getAvatar();
            return BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth() == 40;
        });
        assertTrue(onServer().getAvatar().endsWith("-1.jpg"));
    }

    /** J9 camera: a denied permission starts nothing; granted, the shot goes to the crop through the FileProvider. */
    @Test
    public void cameraShotGoesToTheCrop() {
        TestSupport.login();
        MineUserActivity user = profile();
        tap(page(user), R.id.btn_choosePic);
        tap(popup().getContentView(), R.id.btn_take_photo);
        Intent ask = started(PermissionsActivity.class);
        shadowOf(user).receiveResult(ask, PermissionsActivity.PERMISSIONS_DENIED, new Intent());
        assertNull(shadowOf(user).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(page(user), R.id.btn_choosePic);
        tap(popup().getContentView(), R.id.btn_take_photo);
        Intent camera = shadowOf(user).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mivetec.newspreader.fileprovider", shot.getAuthority());
        shadowOf(user).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(shot, shadowOf(user).getNextStartedActivity().getData());
    }

    /** J27, J28: sign in today once; the day is marked; a page opened before is refused; reopening shows signed. */
    @Test
    public void signInTodayOnce() {
        TestSupport.login();
        View tab = MineA.mineTab();
        tap(tab, R.id.btn_sign);
        Intent toSign = started(MineSignActivity.class);
        MineSignActivity sign = Robolectric.buildActivity(MineSignActivity.class, toSign).setup().get();
        View stale = page(Robolectric.buildActivity(MineSignActivity.class, toSign).setup().get());
        View page = page(sign);
        assertEquals(string(R.string.title_sign), sign.getSupportActionBar().getTitle());
        TestSupport.waitFor("the history", () -> text(page, R.id.tv_sign_count).equals("0")
                && text(stale, R.id.tv_sign_count).equals("0"));
        Button button = page.findViewById(R.id.btn_sign);
        tap(button);
        TestSupport.waitFor("the sign-in", () -> text(page, R.id.tv_sign_count).equals("1"));
        assertEquals(string(R.string.button_signSuccess), button.getText().toString());
        assertFalse(button.isClickable());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(TestSupport.texts(page.findViewById(R.id.calendarView)).contains(today + "\n" + string(R.string.sign_scheme)));
        assertEquals(1, SettingUtil.getInstance().getSignCount());
        TestSupport.waitFor("the coins", () -> onServer().getCoin().equals(row().getCoin()));

        tap(stale, R.id.btn_sign);
        TestSupport.waitFor("the refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        View again = page(Robolectric.buildActivity(MineSignActivity.class, toSign).setup().get());
        TestSupport.waitFor("the history", () -> text(again, R.id.tv_sign_count).equals("1"));
        assertEquals(string(R.string.button_signSuccess), text(again, R.id.btn_sign));
        assertFalse(again.findViewById(R.id.btn_sign).isClickable());
    }
}
