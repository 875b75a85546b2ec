/*
 * Covers the settings screens: cache size and clearing, rating and about, logout, and phone and
 * WeChat binding. Every settings sub-page is a MineSettingActivity, and open() reaches each one by
 * tapping a button and then building the activity from the intent that tap started, since
 * Robolectric does not launch started activities itself. Binding steps ask the server for an SMS
 * code through sms() and compare the results both in the local row and on the server through
 * onServer(). Some results, such as the phone form's result, are handed back to the calling page
 * by hand with receiveResult.
 */
package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.TestSupport.waitFor;
import static com.mivetec.newspreader.module.mine.MineA.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.mine.setting.MineSettingActivity;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Settings, cache, logout, about and account binding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineSettingJobsTest {

    /** Taps a button that opens a MineSettingActivity and starts that activity. */
    private static MineSettingActivity open(View from, int button) {
        tap(from, button);
        // The returned activity is already set up, so its views can be read straight away.
        return Robolectric.buildActivity(MineSettingActivity.class, started(MineSettingActivity.class)).setup().get();
    }

    /**
     * Enters a number in the new-phone field, requests a code and returns the code the server sent
     * to that number.
     */
    private static String requestCode(View form, String mobile) {
        enter(form.findViewById(R.id.et_phoneNum_new), mobile);
        tap(form, R.id.btn_getCapt);
        return sms(mobile);
    }

    /** Cache size and clearing, rating, about. */
    @Test
    public void settingsShowAndClearTheCacheAndOpenAbout() throws Exception {
        TestSupport.login();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        // 4096 zero bytes make the cache size non-zero before it is cleared.
        Files.write(cached.toPath(), new byte[4096]);
        View page = page(open(mineTab(), R.id.btn_setting));
        // 0K is how the page shows an empty cache, so it must differ before clearing and match
        // afterwards.
        assertNotEquals("0K", text(page, R.id.setting_cache));
        tap(page, R.id.btn_clear);
        assertEquals("0K", text(page, R.id.setting_cache));
        assertFalse(cached.exists());
        assertTrue(TestSupport.texts(page).contains(string(R.string.cache_suc)));
        tap(page, R.id.btn_evaluate);
        toast("暂未开放");

        // About is one more MineSettingActivity, told apart from the others only by its title and
        // contents.
        MineSettingActivity about = open(page, R.id.btn_about);
        assertEquals(string(R.string.title_about), about.getSupportActionBar().getTitle());
        String texts = TestSupport.texts(page(about));
        assertTrue(texts, texts.contains(string(R.string.app_name)) && texts.contains("版本 1.0"));
    }

    /** Logout drops the row, uid, sign count and local books; the tab shows logged out. */
    @Test
    public void logoutClearsTheAccountAndTheTabShowsLoggedOut() {
        TestSupport.login();
        // A sign count of 3 and a saved book give logout something to reset, so that 0 and null
        // are meaningful afterwards.
        SettingUtil.getInstance().setSignCount(3);
        CollBookBean book = new CollBookBean();
        book.set_id("b1");
        CollBookHelper.getsInstance().saveBook(book);
        View tab = mineTab();
        MineSettingActivity settings = open(tab, R.id.btn_setting);
        tap(page(settings), R.id.btn_logout);
        assertEquals(string(R.string.logout_tips), text(dialog(), R.id.dialog_content));
        tap(dialog(), R.id.dialog_positive_button);
        assertTrue(settings.isFinishing());
        assertNull(row());
        assertEquals("", SettingUtil.getInstance().getAccountUid());
        assertEquals(0, SettingUtil.getInstance().getSignCount());
        assertNull(CollBookHelper.getsInstance().findBookById("b1"));
        // The tab that was already open must show the logged-out name without being rebuilt.
        assertEquals(string(R.string.no_login), text(tab, R.id.tv_mine_username));
    }

    /** WeChat as the only login can't be unbound; bind a phone (wrong code first), unbind WeChat, change the phone. */
    @Test
    public void bindingPage() {
        String uid = TestSupport.login();
        // Binds a WeChat id built from the uid on the server. Error code 0 means the bind
        // succeeded.
        assertEquals(0, api().bindInfo(MineApiMap.getbindInfoMap("", "", "wx" + uid, "", "", "")).blockingFirst().getError_code());
        DbUser user = row();
        // The local row is marked as well, so the bind page shows WeChat as bound and as the only
        // login.
        user.setIsbind_wechat(1);
        DB.get().update(user);
        MineSettingActivity bind = open(page(open(mineTab(), R.id.btn_setting)), R.id.btn_bind);
        View labels = page(bind);
        waitFor("the labels", () -> text(labels, R.id.bind_wechart).equals(string(R.string.is_bind)));
        assertEquals(string(R.string.not_bind), text(labels, R.id.bind_phone));
        assertEquals(string(R.string.not_bind), text(labels, R.id.bind_qq));
        tap(labels, R.id.btn_bind_wechart);
        // With no other login bound, tapping WeChat only shows the refusal dialog.
        assertEquals(string(R.string.dialog_bind_deny), text(dialog(), R.id.dialog_content));

        String first = newMobile();
        MineSettingActivity phone = open(labels, R.id.btn_bind_phone);
        View form = page(phone);
        assertEquals(string(R.string.title_bind_phone), phone.getSupportActionBar().getTitle());
        // The old-number field is hidden when no phone is bound yet.
        assertEquals(View.GONE, form.findViewById(R.id.layout_phoneNum_old).getVisibility());
        String code = requestCode(form, first);
        // Picks a code that cannot be the real one: 1111 when the server sent 0000, and 0000
        // otherwise.
        type(form.findViewById(R.id.et_captcha), code.equals("0000") ? "1111" : "0000");
        tap(form, R.id.btn_confirm);
        toast("验证码错误或已过期");
        type(form.findViewById(R.id.et_captcha), "<<<<" + code);
        tap(form, R.id.btn_confirm);
        waitFor("the bind", phone::isFinishing);
        toast(string(R.string.bind_success));
        // Robolectric does not pass results back itself, so the phone page's result code is
        // delivered to the bind page here.
        shadowOf(bind).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), null);
        waitFor("the number", () -> text(labels, R.id.bind_phone).equals(first));

        tap(labels, R.id.btn_bind_wechart);
        assertEquals(string(R.string.dialog_unbind_wechat_content), text(dialog(), R.id.dialog_content));
        tap(dialog(), R.id.dialog_positive_button);
        waitFor("the unbind", () -> text(labels, R.id.bind_wechart).equals(string(R.string.not_bind)));
        // The unbind is checked on the server as well as on the label.
        assertEquals(0, onServer().getIsbind_wechat());
        tap(labels, R.id.btn_bind_wechart);
        // Once WeChat is unbound, tapping it tries to bind again and fails because no WeChat app
        // is installed.
        assertEquals(string(R.string.no_wechat_app), text(dialog(), R.id.dialog_content));
        tap(labels, R.id.btn_bind_qq);
        toast("暂未开放，敬请期待");

        String second = newMobile();
        MineSettingActivity change = open(labels, R.id.btn_bind_phone);
        View again = page(change);
        // With a phone already bound, the same button opens the form with the rebind title and the
        // old-number field.
        assertEquals(string(R.string.title_rebind_phone), change.getSupportActionBar().getTitle());
        type(again.findViewById(R.id.et_captcha), requestCode(again, second));
        tap(again, R.id.btn_confirm);
        TextView old = again.findViewById(R.id.et_phoneNum_old);
        // A valid new number and code still fail while the old number is empty, and the error is
        // set on the field itself.
        assertEquals(string(R.string.no_phoneNum), String.valueOf(old.getError()));
        enter(old, second);
        // Giving the new number as the old one is refused by the server. Only the first number
        // lets the change through.
        tap(again, R.id.btn_confirm);
        toast("原手机号不正确");
        enter(old, first);
        tap(again, R.id.btn_confirm);
        waitFor("the change", change::isFinishing);
        assertEquals(second, row().getMobile());
        assertEquals(second, onServer().getMobile());
    }

    /** Bind rules: a number of another account is refused; the countdown's end needs 11 digits again. */
    @Test
    public void bindPhoneRules() {
        String taken = newMobile();
        // Registers the taken number as a separate account by logging in with it on the server,
        // before the device user logs in.
        TestSupport.server();
        api().getCaptcha(MineApiMap.getCaptchaMap(taken, "login")).blockingFirst();
        api().startLogin(MineApiMap.getStartLoginMap(taken, sms(taken))).blockingFirst();
        TestSupport.login();
        View form = page(open(page(open(page(open(mineTab(), R.id.btn_setting)), R.id.btn_bind)), R.id.btn_bind_phone));
        TextView number = form.findViewById(R.id.et_phoneNum_new);
        Button getCapt = form.findViewById(R.id.btn_getCapt);
        enter(number, taken);
        tap(getCapt);
        toast("该手机号已绑定其他账号");
        // Ten digits: once the countdown ends the button shows its retry text but stays disabled
        // until the number has 11 digits again.
        enter(number, taken.substring(1));
        passUntil("the countdown's end", () -> getCapt.getText().toString().equals("重新获取"));
        assertFalse(getCapt.isEnabled());
        enter(number, taken);
        assertTrue(getCapt.isEnabled());
        // The re-enabled button uses the finished color.
        assertEquals(form.getResources().getColor(R.color.tag_finish), getCapt.getCurrentTextColor());
    }
}
