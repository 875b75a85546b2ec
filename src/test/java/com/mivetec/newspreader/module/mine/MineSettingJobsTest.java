package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.module.mine.MineA.row;
import static com.mivetec.newspreader.module.mine.MineA.started;
import static com.mivetec.newspreader.module.mine.MineA.tap;
import static com.mivetec.newspreader.module.mine.MineA.text;
import static com.mivetec.newspreader.module.mine.MineA.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.mine.setting.MineSettingActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 10: settings, cache, logout, about and account binding (J14-J22). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineSettingJobsTest {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a button that opens a MineSettingActivity and starts that activity. */
    private static MineSettingActivity open(View from, int button) {
        tap(from, button);
        return Robolectric.buildActivity(MineSettingActivity.class, started(MineSettingActivity.class)).setup().get();
    }

    private static View page(MineSettingActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static MineApi api() {
        return RetrofitFactory.getRetrofit().create(MineApi.class);
    }

    /** J14, J15, J17: cache size and clearing, rating, about. */
    @Test
    public void settingsShowAndClearTheCacheAndOpenAbout() throws Exception {
        TestSupport.login();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MineSettingActivity settings = open(MineA.mineTab(), R.id.btn_setting);
        assertEquals(string(R.string.button_setting), settings.getSupportActionBar().getTitle());
        assertNotEquals("0K", text(page(settings), R.id.setting_cache));
        tap(page(settings), R.id.btn_clear);
        assertEquals("0K", text(page(settings), R.id.setting_cache));
        assertFalse(cached.exists());
        assertTrue(TestSupport.texts(page(settings)).contains(string(R.string.cache_suc)));

        tap(page(settings), R.id.btn_evaluate);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        MineSettingActivity about = open(page(settings), R.id.btn_about);
        assertEquals(string(R.string.title_about), about.getSupportActionBar().getTitle());
        String texts = TestSupport.texts(page(about));
        assertTrue(texts, texts.contains(string(R.string.app_name)) && texts.contains("版本 1.0"));
    }

    /** J16: logout drops the row, uid, sign count and local books; the tab shows logged out. */
    @Test
    public void logoutClearsTheAccountAndTheTabShowsLoggedOut() {
        TestSupport.login();
        SettingUtil.getInstance().setSignCount(3);
        CollBookBean book = new CollBookBean();
        book.set_id("b1");
        CollBookHelper.getsInstance().saveBook(book);
        View tab = MineA.mineTab();
        MineSettingActivity settings = open(tab, R.id.btn_setting);
        tap(page(settings), R.id.btn_logout);
        assertEquals(string(R.string.logout_tips), text(dialog(), R.id.dialog_content));
        tap(dialog(), R.id.dialog_positive_button);
        assertTrue(settings.isFinishing());
        assertNull(row());
        assertEquals("", SettingUtil.getInstance().getAccountUid());
        assertEquals(0, SettingUtil.getInstance().getSignCount());
        assertNull(CollBookHelper.getsInstance().findBookById("b1"));
        assertEquals(string(R.string.no_login), text(tab, R.id.tv_mine_username));
    }

    /** J18, J19: binding page; bind a phone (a wrong code first), then change it. */
    @Test
    public void bindAPhoneThenChangeIt() {
        TestSupport.login();
        MineSettingActivity bind = open(page(open(MineA.mineTab(), R.id.btn_setting)), R.id.btn_bind);
        View labels = page(bind);
        TestSupport.waitFor("the labels", () -> text(labels, R.id.bind_phone).equals(string(R.string.not_bind)));
        assertEquals(string(R.string.not_bind), text(labels, R.id.bind_wechart));
        assertEquals(string(R.string.not_bind), text(labels, R.id.bind_qq));

        String first = MineA.newMobile();
        MineSettingActivity phone = open(labels, R.id.btn_bind_phone);
        assertEquals(string(R.string.title_bind_phone), phone.getSupportActionBar().getTitle());
        assertEquals(View.GONE, page(phone).findViewById(R.id.layout_phoneNum_old).getVisibility());
        String code = requestCode(page(phone), first);
        type(page(phone).findViewById(R.id.et_captcha), code.equals("0000") ? "1111" : "0000");
        tap(page(phone), R.id.btn_confirm);
        TestSupport.waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(page(phone).findViewById(R.id.et_captcha), "<<<<" + code);
        tap(page(phone), R.id.btn_confirm);
        TestSupport.waitFor("the bind", phone::isFinishing);
        assertEquals(string(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(5, shadowOf(phone).getResultCode());
        shadowOf(bind).receiveResult(phone.getIntent(), 5, null);
        TestSupport.waitFor("the number", () -> text(labels, R.id.bind_phone).equals(first));

        String second = MineA.newMobile();
        MineSettingActivity change = open(labels, R.id.btn_bind_phone);
        View form = page(change);
        assertEquals(string(R.string.title_rebind_phone), change.getSupportActionBar().getTitle());
        type(form.findViewById(R.id.et_captcha), requestCode(form, second));
        tap(form, R.id.btn_confirm);
        TextView old = form.findViewById(R.id.et_phoneNum_old);
        assertEquals(string(R.string.no_phoneNum), String.valueOf(old.getError()));
        MineA.enter(old, second);
        tap(form, R.id.btn_confirm);
        TestSupport.waitFor("the refusal", () -> "原手机号不正确".equals(ShadowToast.getTextOfLatestToast()));
        MineA.enter(old, first);
        tap(form, R.id.btn_confirm);
        TestSupport.waitFor("the change", change::isFinishing);
        assertEquals(second, row().getMobile());
        assertEquals(second, api().checkUser(BaseApiMap.getNoparamApiMap()).blockingFirst().data.getMobile());
    }

    /** Types the new number, asks for a code and returns the code the stand-in logged. */
    private static String requestCode(View form, String mobile) {
        MineA.enter(((TextView) form.findViewById(R.id.et_phoneNum_new)), mobile);
        tap(form, R.id.btn_getCapt);
        TestSupport.waitFor("the sms code", () -> TestSupport.server().lastSmsCode(mobile) != null);
        return TestSupport.server().lastSmsCode(mobile);
    }

    /** J20-J22: no WeChat app to bind; unbinding refused while WeChat is the only login, else done; QQ not open. */
    @Test
    public void weChatAndQqBinding() {
        String uid = TestSupport.login();
        View settings = page(open(MineA.mineTab(), R.id.btn_setting));
        View labels = page(open(settings, R.id.btn_bind));
        tap(labels, R.id.btn_bind_wechart);
        assertEquals(string(R.string.no_wechat_app), text(dialog(), R.id.dialog_content));
        tap(labels, R.id.btn_bind_qq);
        assertEquals("暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());

        assertEquals(0, api().bindInfo(MineApiMap.getbindInfoMap("", "", "wx-" + uid, "", "", "")).blockingFirst().getError_code());
        DbUser user = row();
        user.setIsbind_wechat(1);
        DB.get().update(user);
        View only = page(open(settings, R.id.btn_bind));
        TestSupport.waitFor("the labels", () -> text(only, R.id.bind_wechart).equals(string(R.string.is_bind)));
        tap(only, R.id.btn_bind_wechart);
        assertEquals(string(R.string.dialog_bind_deny), text(dialog(), R.id.dialog_content));

        user.setMobile("13900000000");
        DB.get().update(user);
        View both = page(open(settings, R.id.btn_bind));
        TestSupport.waitFor("the labels", () -> text(both, R.id.bind_phone).equals("13900000000"));
        tap(both, R.id.btn_bind_wechart);
        assertEquals(string(R.string.dialog_unbind_wechat_content), text(dialog(), R.id.dialog_content));
        tap(dialog(), R.id.dialog_positive_button);
        TestSupport.waitFor("the unbind", () -> text(both, R.id.bind_wechart).equals(string(R.string.not_bind)));
        assertEquals(0, row().getIsbind_wechat());
        assertEquals(0, api().checkUser(BaseApiMap.getNoparamApiMap()).blockingFirst().data.getIsbind_wechat());
    }

    /** Bind rules: a number of another account is refused; the countdown's end needs 11 digits again. */
    @Test
    public void bindPhoneRules() {
        String taken = MineA.newMobile();
        TestSupport.server();
        assertEquals(0, api().getCaptcha(MineApiMap.getCaptchaMap(taken, "login")).blockingFirst().getError_code());
        api().startLogin(MineApiMap.getStartLoginMap(taken, TestSupport.server().lastSmsCode(taken))).blockingFirst();
        TestSupport.login();
        View labels = page(open(page(open(MineA.mineTab(), R.id.btn_setting)), R.id.btn_bind));
        View form = page(open(labels, R.id.btn_bind_phone));
        TextView number = form.findViewById(R.id.et_phoneNum_new);
        Button getCapt = form.findViewById(R.id.btn_getCapt);
        MineA.enter(number, taken);
        tap(getCapt);
        TestSupport.waitFor("the refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        MineA.enter(number, taken.substring(1));
        MineA.passUntil("the countdown's end", () -> getCapt.getText().toString().equals("重新获取"));
        assertFalse(getCapt.isEnabled());
        MineA.enter(number, taken);
        assertTrue(getCapt.isEnabled());
        assertEquals(form.getResources().getColor(R.color.tag_finish), getCapt.getCurrentTextColor());
    }
}
