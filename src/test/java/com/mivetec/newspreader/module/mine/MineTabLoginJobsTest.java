/*
 * Tests the mine tab's header and entries and both ways to log in: the device account and the
 * phone-code login screen. Each test starts from a server state (TestSupport.server or
 * TestSupport.login), renders the tab with mineTab, and follows taps into the intents they start.
 * The login screen is checked for its number and code rules, the countdown, and refusals shown on
 * the TextInputLayout or the CircularProgressButton. The last test deletes the user rows and traps
 * Rx errors to prove that the tab still renders.
 */
package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.TestSupport.waitFor;
import static com.mivetec.newspreader.module.mine.MineA.*;
import static org.junit.Assert.*;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.module.mine.account.MineAccountActivity;
import com.mivetec.newspreader.module.mine.feedback.MineFeedbackActivity;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mine tab, device login and the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineTabLoginJobsTest {

    /** The tab sends to login; an empty number, a wrong code, then the right one. */
    @Test
    public void loggedOutTabLeadsToPhoneLoginAndTheHeaderShowsTheUser() {
        TestSupport.server();
        // Removing the stored uid leaves the tab logged out, even though the server is running.
        SettingUtil.getInstance().delAccountUid();
        View tab = mineTab();
        assertEquals(string(R.string.no_login), text(tab, R.id.tv_mine_username));
        assertEquals(string(R.string.no_login_tips), text(tab, R.id.tv_mine_usertips));
        assertEquals(View.GONE, tab.findViewById(R.id.iv_is_vip).getVisibility());
        // Feedback opens without a login, while settings sends to the login screen.
        tap(tab, R.id.btn_feedback);
        started(MineFeedbackActivity.class);
        tap(tab, R.id.btn_setting);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        View login = page(activity);
        View code = login.findViewById(R.id.login_captcha);
        TextInputLayout phoneLayout = login.findViewById(R.id.layout_phoneNum);
        CircularProgressButton busy = login.findViewById(R.id.login_active_untouch2);
        type(code, "1234");
        tap(login, R.id.login_active);
        // A code without a number is refused on the phone field's layout, before any request is
        // made.
        assertEquals(string(R.string.no_phoneNum), String.valueOf(phoneLayout.getError()));

        String mobile = newMobile();
        enter(login.findViewById(R.id.et_phoneNum), mobile);
        // Entering a number clears that error.
        assertNull(phoneLayout.getError());
        tap(login, R.id.login_getCapt);
        String right = sms(mobile);
        // The wrong code is chosen so it always differs from the real one: 1111 when the real code
        // is 0000, and 0000 otherwise.
        type(code, "<<<<" + (right.equals("0000") ? "1111" : "0000"));
        tap(login, R.id.login_active);
        // -1 is the button's error state, and its text carries the server's refusal message.
        waitFor("the refusal", () -> busy.getProgress() == -1);
        assertEquals("验证码错误或已过期", busy.getText().toString());

        type(code, "<<<<" + right);
        tap(login, R.id.login_active);
        waitFor("the login", () -> tick() && activity.isFinishing());
        DbUser user = row();
        assertEquals(mobile, user.getMobile());
        // The login stores the new row's uid as the account uid.
        assertEquals(user.getUid(), SettingUtil.getInstance().getAccountUid());
        waitFor("the header", () -> text(tab, R.id.tv_mine_username).equals(user.getNickname()));
        // The VIP badge hidden when logged out shows once this user is logged in.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_is_vip).getVisibility());
    }

    /** The device account fills the header and every entry opens its page. */
    @Test
    public void deviceLoginFillsTheHeaderAndEachEntryOpensItsPage() {
        String uid = TestSupport.login();
        View tab = mineTab();
        waitFor("the header", () -> text(tab, R.id.tv_mine_usertips).equals("ID：" + uid));
        assertEquals("书友" + uid, text(tab, R.id.tv_mine_username));
        assertTrue(row().getAvatar().length > 0);
        // buttons and pages are parallel arrays: index i of one must match index i of the other,
        // and each page name gets the package prefix and Activity suffix.
        int[] buttons = {R.id.btn_vip, R.id.btn_mine_recharge, R.id.btn_account, R.id.btn_sign, R.id.btn_record,
                R.id.btn_share, R.id.btn_feedback, R.id.btn_setting, R.id.btn_main_user};
        String[] pages = {"vip.MineVip", "recharge.MineRecharge", "account.MineAccount", "sign.MineSign",
                "record.MineRecord", "share.MineShare", "feedback.MineFeedback", "setting.MineSetting", "user.MineUser"};
        for (int i = 0; i < buttons.length; i++) {
            tap(tab, buttons[i]);
            // started(null) takes the next started intent whatever its class, so each tap must
            // start exactly the page at that index.
            assertEquals("com.mivetec.newspreader.module.mine." + pages[i] + "Activity", started(null).getComponent().getClassName());
        }
    }

    /** Login rules (11 digits, 60 s countdown, no new code within a minute); no WeChat app, QQ not open, close. */
    @Test
    public void captchaRulesThirdPartyLoginsAndClose() {
        TestSupport.server();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = page(activity);
        TextView phone = login.findViewById(R.id.et_phoneNum);
        Button getCapt = login.findViewById(R.id.login_getCapt);
        String mobile = newMobile();
        // Ten digits keep the get-code button disabled.
        enter(phone, mobile.substring(1));
        assertFalse(getCapt.isEnabled());
        enter(phone, mobile);
        tap(getCapt);
        sms(mobile);
        passUntil("the first second", () -> getCapt.getText().toString().startsWith("剩余"));
        // The first tick shows the full 60 seconds.
        assertEquals("剩余60秒", getCapt.getText().toString());
        assertFalse(getCapt.isEnabled());
        passUntil("the countdown's end", getCapt::isEnabled);
        assertEquals("重新获取", getCapt.getText().toString());
        assertEquals(login.getResources().getColor(R.color.tag_finish), getCapt.getCurrentTextColor());
        // After the countdown the button is enabled again, yet the server still refuses a second
        // code for the same number, and the refusal appears on the layout's error.
        tap(getCapt);
        TextInputLayout phoneLayout = login.findViewById(R.id.layout_phoneNum);
        waitFor("the refusal", () -> phoneLayout.getError() != null);
        assertEquals("验证码发送太频繁，请稍后再试", phoneLayout.getError().toString());

        tap(login, R.id.btn_wechat_login);
        assertEquals(string(R.string.no_wechat_app), text(dialog(), R.id.dialog_content));
        tap(login, R.id.btn_qq_login);
        toast("暂未开放");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true when the back item was handled, and that item
        // finishes the login screen.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_back, 0));
        assertTrue(activity.isFinishing());
    }

    /** A stored uid without its row leaves the tab on the default avatar, no crash; the coins page opens. */
    @Test
    public void aMissingUserRowDoesNotCrashTheTab() throws Exception {
        TestSupport.login();
        row();
        DB.get().delete(DbUser.class);
        StringBuilder crashes = new StringBuilder();
        RxJavaPlugins.setErrorHandler(crashes::append);
        View tab = mineTab();
        settle();
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("", crashes.toString());
        // Without a row, the badge stays hidden, and the account entry still opens its page.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_is_vip).getVisibility());
        tap(tab, R.id.btn_account);
        started(MineAccountActivity.class);
    }
}
