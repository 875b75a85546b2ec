/*
 * Checks the invite flow through the mine tab's share screen against the server. It covers binding
 * a friend's code, refusing the user's own, an unknown and an already-bound code, the invite
 * history sheet, and the share chooser. Different users come from clearing the stored device id
 * before a login, and the first user returns by writing its old device id back. invitePage waits
 * until the page shows the user's own code, "R" plus uid, and inviteHistory opens the history
 * popup and waits past its loading row.
 */
package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.module.mine.MineBScreens.items;
import static com.mivetec.newspreader.module.mine.MineBScreens.mineTab;
import static com.mivetec.newspreader.module.mine.MineBScreens.open;
import static com.mivetec.newspreader.module.mine.MineBScreens.popup;
import static com.mivetec.newspreader.module.mine.MineBScreens.text;
import static com.mivetec.newspreader.module.mine.MineBScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.bean.mine.InviteBean;
import com.mivetec.newspreader.module.mine.share.MineShareActivity;
import com.mivetec.newspreader.network.RetrofitFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The invite page, binding a friend's code, the invite history and sharing the invite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineInviteJobsTest {

    @Test
    public void aFriendBindsTheInviteCodeAndTheInviterSeesThemInTheHistory() {
        String inviter = TestSupport.login();
        // Kept so the inviter can log in again later as the same user.
        String inviterDevice = devices().getString("uuid", null);
        devices().edit().clear().commit(); // a new install: a new device id, so a new user
        String friend = TestSupport.login();

        MineShareActivity page = invitePage(friend);
        enterCode(page, "R" + inviter);
        TestSupport.waitFor("the entry row hidden", () -> !page.findViewById(R.id.layout_share_input).isShown());
        // The friend ends with 150 coins, against the 100 that stay when a bind is refused in the
        // next test.
        assertEquals("150", user().getCoin());
        assertEquals(1, user().getIsbind_usercode());

        devices().edit().putString("uuid", inviterDevice).commit();
        // Writing back the old device id makes the next login return the inviter's uid.
        assertEquals(inviter, TestSupport.login());
        MineShareActivity inviterPage = invitePage(inviter);
        assertTrue(inviterPage.findViewById(R.id.layout_share_input).isShown());
        // The friend is the only one invited in this test, so it is row 0.
        InviteBean row = (InviteBean) inviteHistory(inviterPage).get(0);
        assertEquals("书友" + friend, row.getNickname());
        // The inviter's row for this friend records an award of 50.
        assertEquals("50", row.getAwardcoin());
    }

    @Test
    public void ownUnknownAndAlreadyBoundCodesAreRefusedAndAnEmptyHistorySaysSo() {
        String uid = TestSupport.login();
        MineApi api = RetrofitFactory.getRetrofit().create(MineApi.class);
        // A second user, made directly through the API with its own device id, without changing
        // who is logged in to the app.
        String other = api.startLogin(MineApiMap.getStartLoginMapByUUID("device-" + uid)).blockingFirst().data.getUid();
        MineShareActivity page = invitePage(uid);

        List<?> rows = inviteHistory(page);
        assertEquals("您还没有邀请记录哦，去邀请几个小伙伴吧~", ((NullBean) rows.get(0)).getMsg());
        // Closes the history sheet so it does not cover the code entry row used below.
        popup().dismiss();

        enterCode(page, "R" + uid);
        TestSupport.waitFor("a refusal", () -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        enterCode(page, "NOSUCHCODE");
        TestSupport.waitFor("a refusal", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the entry row is still there for another try.
        assertTrue(page.findViewById(R.id.layout_share_input).isShown());

        // Bound elsewhere meanwhile: the server answers 3008, the row goes, the stored coins stay.
        api.bindInvitationCode(MineApiMap.getBindInvitationCodeMap("R" + other, "1")).blockingFirst();
        enterCode(page, "R" + other);
        TestSupport.waitFor("the entry row hidden", () -> !page.findViewById(R.id.layout_share_input).isShown());
        assertEquals("您已经填写过邀请码了", ShadowToast.getTextOfLatestToast());
        // The local user row still holds 100 coins after the 3008 answer.
        assertEquals("100", user().getCoin());
    }

    @Test
    public void sharingTheInviteOffersWechatAndQq() {
        MineShareActivity page = invitePage(TestSupport.login());
        PopupWindow historySheet = popup();
        page.findViewById(R.id.btn_share).performClick();
        // Comparing with the popup that was latest before the tap keeps an earlier window from
        // passing for the chooser.
        TestSupport.waitFor("the share chooser", () -> popup() != historySheet && popup().isShowing());
        PopupWindow chooser = popup();

        // No WeChat on this device: the app says so and the chooser stays for another choice.
        chooser.getContentView().findViewById(R.id.btn_share_wechart).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isShowing());
        // QQ takes the link (the stand-in answers that QQ is absent) and the chooser closes.
        chooser.getContentView().findViewById(R.id.btn_share_qq).performClick();
        assertFalse(chooser.isShowing());
        TestSupport.waitFor("the QQ answer", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MineShareActivity invitePage(String uid) {
        MineShareActivity page = open(mineTab(uid), R.id.btn_share, MineShareActivity.class);
        // The page's own code is "R" followed by the uid, the same form entered as a friend's code
        // in these tests.
        TestSupport.waitFor("the own code", () -> text(page, R.id.share_your_code).equals("R" + uid));
        return page;
    }

    /** Opens the invite history sheet and waits until its loading row is replaced. */
    private static List<?> inviteHistory(MineShareActivity page) {
        page.findViewById(R.id.btn_invite_list).performClick();
        assertTrue(popup().isShowing());
        RecyclerView list = popup().getContentView().findViewById(R.id.recyclerView);
        // The list starts with a LoadingBean row until the history arrives, then holds InviteBean
        // rows or a NullBean message.
        TestSupport.waitFor("the invite history", () -> !(items(list).get(0) instanceof LoadingBean));
        return items(list);
    }

    private static void enterCode(MineShareActivity page, String code) {
        ((EditText) page.findViewById(R.id.et_share_submit)).setText(code);
        // Sets the code and submits in one step; callers wait for the result themselves.
        page.findViewById(R.id.btn_share_submit).performClick();
    }

    /** Where the app keeps its device id (IDUtil). */
    private static SharedPreferences devices() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }
}
