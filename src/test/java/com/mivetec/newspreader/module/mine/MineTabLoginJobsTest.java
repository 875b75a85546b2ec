package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.module.mine.MineA.started;
import static com.mivetec.newspreader.module.mine.MineA.tap;
import static com.mivetec.newspreader.module.mine.MineA.text;
import static com.mivetec.newspreader.module.mine.MineA.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.module.mine.feedback.MineFeedbackActivity;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.util.SettingUtil;
import com.zalnonia.database.table.DbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the mine tab (J1), device login (J2) and the login screen (J3-J7). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineTabLoginJobsTest {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** J1 logged out, J3, J4: the tab sends to login; an empty number, a wrong code, then the right one. */
    @Test
    public void loggedOutTabLeadsToPhoneLoginAndTheHeaderShowsTheUser() {
        TestSupport.server();
        SettingUtil.getInstance().delAccountUid();
        View tab = MineA.mineTab();
        assertEquals(string(R.string.no_login), text(tab, R.id.tv_mine_username));
        assertEquals(string(R.string.no_login_tips), text(tab, R.id.tv_mine_usertips));
        assertEquals(View.GONE, tab.findViewById(R.id.iv_is_vip).getVisibility());
        tap(tab, R.id.btn_feedback);
        started(MineFeedbackActivity.class);
        tap(tab, R.id.btn_setting);
        Intent toLogin = started(LoginActivity.class);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        View login = activity.getWindow().getDecorView();
        TextView phone = login.findViewById(R.id.et_phoneNum);
        View code = login.findViewById(R.id.login_captcha);
        TextInputLayout phoneLayout = login.findViewById(R.id.layout_phoneNum);
        CircularProgressButton busy = login.findViewById(R.id.login_active_untouch2);
        type(code, "1234");
        tap(login, R.id.login_active);
        assertEquals(string(R.string.no_phoneNum), String.valueOf(phoneLayout.getError()));

        String mobile = MineA.newMobile();
        phone.setText(mobile);
        assertNull(phoneLayout.getError());
        tap(login, R.id.login_getCapt);
        TestSupport.waitFor("the sms code", () -> TestSupport.server().lastSmsCode(mobile) != null);
        String right = TestSupport.server().lastSmsCode(mobile);
        type(code, "<<<<" + (right.equals("0000") ? "1111" : "0000"));
        tap(login, R.id.login_active);
        TestSupport.waitFor("the refusal", () -> busy.getProgress() == -1);
        assertEquals("验证码错误或已过期", busy.getText().toString());

        type(code, "<<<<" + right);
        tap(login, R.id.login_active);
        TestSupport.waitFor("the login", () -> {
            MineA.passSeconds(1);
            return activity.isFinishing();
        });
        DbUser user = MineA.row();
        assertEquals(mobile, user.getMobile());
        assertEquals(user.getUid(), SettingUtil.getInstance().getAccountUid());
        TestSupport.waitFor("the header", () -> text(tab, R.id.tv_mine_username).equals(user.getNickname()));
        assertEquals("ID：" + user.getUid(), text(tab, R.id.tv_mine_usertips));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_is_vip).getVisibility());
    }

    /** J2, J1 logged in: the device account fills the header and every entry opens its page. */
    @Test
    public void deviceLoginFillsTheHeaderAndEachEntryOpensItsPage() {
        String uid = TestSupport.login();
        View tab = MineA.mineTab();
        TestSupport.waitFor("the header", () -> text(tab, R.id.tv_mine_usertips).equals("ID：" + uid));
        assertEquals("书友" + uid, text(tab, R.id.tv_mine_username));
        assertTrue(MineA.row().getAvatar().length > 0);
        int[] buttons = {R.id.btn_vip, R.id.btn_mine_recharge, R.id.btn_account, R.id.btn_sign, R.id.btn_record,
                R.id.btn_share, R.id.btn_feedback, R.id.btn_setting, R.id.btn_main_user};
        String[] pages = {"vip.MineVipActivity", "recharge.MineRechargeActivity", "account.MineAccountActivity",
                "sign.MineSignActivity", "record.MineRecordActivity", "share.MineShareActivity",
                "feedback.MineFeedbackActivity", "setting.MineSettingActivity", "user.MineUserActivity"};
        for (int i = 0; i < buttons.length; i++) {
            tap(tab, buttons[i]);
            Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.mivetec.newspreader.module.mine." + pages[i], intent.getComponent().getClassName());
        }
    }

    /** J5-J7: no WeChat app gives the code's warning, QQ is not open yet, the close item ends the screen. */
    @Test
    public void thirdPartyLoginsAndClose() {
        TestSupport.server();
        SettingUtil.getInstance().delAccountUid();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = activity.getWindow().getDecorView();
        tap(login, R.id.btn_wechat_login);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(string(R.string.no_wechat_app), text(dialog, R.id.dialog_content));
        tap(login, R.id.btn_qq_login);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_back, 0));
        assertTrue(activity.isFinishing());
    }

    /** J3 rules: 11 digits enable the button; 60 s countdown; a new code within a minute is refused. */
    @Test
    public void captchaButtonRules() {
        TestSupport.server();
        View login = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        TextView phone = login.findViewById(R.id.et_phoneNum);
        Button getCapt = login.findViewById(R.id.login_getCapt);
        String mobile = MineA.newMobile();
        phone.setText(mobile.substring(1));
        assertFalse(getCapt.isEnabled());
        phone.setText(mobile);
        tap(getCapt);
        TestSupport.waitFor("the sms code", () -> TestSupport.server().lastSmsCode(mobile) != null);
        MineA.passSeconds(1);
        assertEquals("剩余60秒", getCapt.getText().toString());
        assertFalse(getCapt.isEnabled());
        MineA.passUntil("the countdown's end", getCapt::isEnabled);
        assertEquals("重新获取", getCapt.getText().toString());
        assertEquals(login.getResources().getColor(R.color.tag_finish), getCapt.getCurrentTextColor());
        tap(getCapt);
        TextInputLayout phoneLayout = login.findViewById(R.id.layout_phoneNum);
        TestSupport.waitFor("the refusal", () -> phoneLayout.getError() != null);
        assertEquals("验证码发送太频繁，请稍后再试", phoneLayout.getError().toString());
    }

    /** J1 error path: a stored uid without its row leaves the tab on the default avatar, no crash. */
    @Test
    public void aMissingUserRowDoesNotCrashTheTab() {
        TestSupport.login();
        MineA.row();
        com.zalnonia.database.DB.get().delete(DbUser.class);
        View tab = MineA.mineTab();
        MineA.settle();
        assertEquals(View.GONE, tab.findViewById(R.id.iv_is_vip).getVisibility());
    }
}
