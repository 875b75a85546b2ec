/*
 * Drives the account page, the recharge page and the VIP centre end to end through Robolectric and
 * the app's own Retrofit APIs. Each test first changes the user's state on the server with
 * blocking API calls (a sign-in, chapter purchases, a sex change) and then logs in again, so that
 * the local user row reads those changes back. Only after that does it open a page from the mine
 * tab and check what the page renders. The main looper is advanced by hand wherever a page posts
 * delayed work, and background results are awaited with TestSupport.waitFor.
 */
package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.module.mine.MineBScreens.last;
import static com.mivetec.newspreader.module.mine.MineBScreens.mineTab;
import static com.mivetec.newspreader.module.mine.MineBScreens.nextStarted;
import static com.mivetec.newspreader.module.mine.MineBScreens.open;
import static com.mivetec.newspreader.module.mine.MineBScreens.popup;
import static com.mivetec.newspreader.module.mine.MineBScreens.text;
import static com.mivetec.newspreader.module.mine.MineBScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.mine.account.MineAccountActivity;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.module.mine.vip.MineVipActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/** The account page and its coin lists, recharge (unpaid here) and the VIP centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineMoneyJobsTest {

    @Test
    public void accountShowsTheBalanceAndTheAwardConsumeAndRechargeLists() {
        TestSupport.login();
        // Signs in through the API and blocks until the server answers, so the award list below
        // has a sign entry next to the new-user gift.
        RetrofitFactory.getRetrofit().create(MineApi.class).startSign(MineApiMap.getStartSignMap("")).blockingFirst();
        buy("1001", "100103");
        buy("1003", "100303");
        // The uid is kept because mineTab needs it to open the tab as this user.
        String uid = TestSupport.login(); // the same device user again, its row now holding 60 coins

        MineAccountActivity account = open(mineTab(uid), R.id.btn_account, MineAccountActivity.class);
        // Moves the paused main looper's clock forward 2.1 s, so delayed posts on the account page
        // run before the balance is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("60", text(account, R.id.item_account_balance));

        account.findViewById(R.id.btn_award).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = account.findViewById(R.id.recycler_view);
        // Three rows are awaited: the two awards and one more row after them, which the next step
        // later replaces or follows with the end footer.
        TestSupport.waitFor("two awards", () -> list.getAdapter().getItemCount() == 3);
        String awards = TestSupport.texts(list);
        // The daily sign entry must appear before the new-user gift in the list text, and one
        // award must read +10 coins.
        assertTrue(awards, awards.indexOf("每日签到") < awards.indexOf("新用户礼包") && awards.contains("+10书币"));
        // The rest is one empty page: the end footer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitFor("the end footer", () -> last(list) instanceof LoadingEndBean);

        // Back returns from the list to the account's main layout inside the same activity rather
        // than finishing it, which the next assertion checks.
        account.onBackPressed();
        assertTrue(account.findViewById(R.id.layout_account_main).isShown());
        account.findViewById(R.id.btn_consume).performClick();
        // The RecyclerView instance is reused: the consume list loads into the same view that
        // showed the awards.
        TestSupport.waitFor("two purchases", () -> TestSupport.texts(list).contains("咖啡馆的第七位客人"));
        String spent = TestSupport.texts(list);
        assertTrue(spent, spent.contains("长安小食记") && spent.contains("第三章") && spent.contains("-30书币"));
        // Two purchases plus one more row make three, the same layout of rows as the award list.
        assertEquals(3, list.getAdapter().getItemCount());

        account.onBackPressed();
        account.findViewById(R.id.btn_recharge_record).performClick();
        // The error button may not be inflated yet, so the null check must come before isShown.
        TestSupport.waitFor("the empty recharge list", () -> account.findViewById(R.id.btn_load_err) != null
                && account.findViewById(R.id.btn_load_err).isShown());
        // With no recharges, the error view's button leads to the recharge page instead of
        // reloading.
        account.findViewById(R.id.btn_load_err).performClick();
        nextStarted(MineRechargeActivity.class);
    }

    @Test
    public void rechargeByAlipayEndsUnpaidAndWithoutWechatFails() {
        String uid = TestSupport.login();
        MineRechargeActivity recharge = open(mineTab(uid), R.id.btn_mine_recharge, MineRechargeActivity.class);
        RecyclerView grid = recharge.findViewById(R.id.recycler_view);
        // Five products are expected from the server, and their texts are checked for a 6-yuan
        // item, a VIP item and a 300-coin bonus.
        TestSupport.waitFor("the products", () -> grid.getAdapter().getItemCount() == 5);
        String products = TestSupport.texts(grid);
        assertTrue(products, products.contains("6元") && products.contains("VIP") && products.contains("加赠300书币"));

        // Tapping the first product's checkbox opens the payment popup that popup() returns.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_recharge_checkbox).performClick();
        PopupWindow window = popup();
        // The amount is shown with two decimals, so 6 yuan reads 6.00.
        assertEquals("支付金额：6.00元", ((TextView) window.getContentView().findViewById(R.id.layout_first)).getText().toString());
        window.getContentView().findViewById(R.id.btn_layout_alipay).performClick();
        View submit = window.getContentView().findViewById(R.id.btn_pay_submit);
        CircularProgressButton progress = window.getContentView().findViewById(R.id.btn_pay_submit_untouch);
        submit.performClick();
        // While paying, the submit view is hidden and the CircularProgressButton stands in for it.
        assertFalse(submit.isShown());
        // The Alipay stand-in answers "cancelled": the window goes back to idle, ready to pay again.
        TestSupport.waitFor("the unpaid answer", () -> progress.getProgress() == 0);
        // A further 600 ms lets the popup swap the submit view back in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(submit.isShown());
        // 0 is Activity.RESULT_CANCELED: the unpaid attempt sets no OK result on the recharge
        // page.
        assertEquals(0, shadowOf(recharge).getResultCode());
        assertEquals("100", user().getCoin());

        window.getContentView().findViewById(R.id.btn_layout_wechatpay).performClick();
        submit.performClick();
        // Progress -1 is the button's error state, here set at once because no WeChat app is
        // installed.
        assertEquals(-1, progress.getProgress());
        assertEquals(recharge.getString(R.string.no_wechat_app), progress.getErrorText());
        assertEquals("100", user().getCoin());
    }

    @Test
    public void vipCentreShowsTheUserAndBooksForTheirSex() throws Exception {
        TestSupport.login();
        // Sex 3 is passed through getUserInfoMap and every resulting entry becomes a form part of
        // one multipart body.
        Map<String, String> sex = new HashMap<>();
        sex.put("sex", "3");
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> key : MineApiMap.getUserInfoMap(sex).entrySet()) {
            form.addFormDataPart(key.getKey(), key.getValue());
        }
        // Blocks until the server has stored the new sex, so the following login reads it back.
        RetrofitFactory.getRetrofit().create(MineApi.class).updateUserInfo(form.build().parts()).blockingFirst();
        String uid = TestSupport.login(); // the row now says 女

        MineVipActivity vip = open(mineTab(uid), R.id.btn_vip, MineVipActivity.class);
        RecyclerView books = vip.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the books", () -> books.getAdapter().getItemCount() > 0);
        // The VIP header shows the same default nickname the device login gives: the prefix 书友
        // plus the uid.
        assertEquals("书友" + uid, text(vip, R.id.tv_mine_username));
        assertEquals(vip.getString(R.string.open_vip), text(vip, R.id.tv_mine_usertips));
        assertEquals(vip.getString(R.string.button_open), text(vip, R.id.btn_mine_recharge));
        assertEquals(6, books.getAdapter().getItemCount()); // of the 12, those for girls

        // The first book opens its detail page, and the open-VIP button leads to recharge.
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        nextStarted(BookDetailActivity.class);
        vip.findViewById(R.id.btn_open_vip).performClick();
        nextStarted(MineRechargeActivity.class);

        // A row whose sex was never set gets the books for all; a missing row leaves the page empty.
        DbUser row = user();
        // The row's sex is cleared locally only, so the rebuilt page below reads null from the
        // database.
        row.setSex(null);
        DB.get().update(row);
        // A new activity is built from the same intent, because the page reads the user row when
        // it is set up.
        RecyclerView all = Robolectric.buildActivity(MineVipActivity.class, vip.getIntent()).setup().get()
                .findViewById(R.id.recycler_view);
        TestSupport.waitFor("all 13 books", () -> all.getAdapter().getItemCount() == 13);
        // Deletes every user row, leaving the stored uid without a row.
        DB.get().delete(DbUser.class);
        StringBuilder crashes = new StringBuilder();
        // Rx errors with no subscriber handler are collected here instead of being thrown, so a
        // crash shows up in the assertion below.
        RxJavaPlugins.setErrorHandler(crashes::append);
        Robolectric.buildActivity(MineVipActivity.class, vip.getIntent()).setup();
        // The sleep lets background work finish, and the idle then runs whatever that work posted
        // to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The global handler is reset so that it does not leak into later tests.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("", crashes.toString());
    }

    /** Opens a paid chapter as the reader does: the server buys it with the user's coins. */
    private static void buy(String bookId, String chapterId) {
        // getBookContent on a paid chapter makes the server charge the current user, and
        // blockingFirst waits until the purchase is done.
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getBookContent(BookDetailMap.getBookContentMap(bookId, chapterId)).blockingFirst();
    }
}
