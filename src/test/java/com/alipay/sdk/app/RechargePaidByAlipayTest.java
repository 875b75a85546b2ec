/*
 * Logs in a new user, opens the recharge screen from the mine tab and, with Alipay set to answer
 * paid, buys two products. The product at position 1 must set the activity's result code to 5 and
 * raise the stored and shown balance to 3400. The product at position 4 must make the stored user
 * a VIP and turn the mine tab's button into the renew label.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static com.mivetec.newspreader.module.mine.MineBScreens.popup;
import static com.mivetec.newspreader.module.mine.MineBScreens.text;
import static com.mivetec.newspreader.module.mine.MineBScreens.user;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.module.mine.MineBScreens;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A recharge that the Alipay stand-in, set here to paid, completes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RechargePaidByAlipayTest {

    @After
    public void unpaidAgain() {
        // PayTask.answerPaid is static and outlives the test, so it is reset after each one for
        // tests that expect an unpaid answer.
        PayTask.answerPaid = false;
    }

    @Test
    public void paidRechargeRaisesTheBalanceAndTheVipProductMakesAVip() {
        String uid = TestSupport.login();
        MainActivity main = MineBScreens.mineTab(uid);
        MineRechargeActivity recharge = MineBScreens.open(main, R.id.btn_mine_recharge, MineRechargeActivity.class);
        RecyclerView grid = recharge.findViewById(R.id.recycler_view);
        // Payment is switched to paid only once all five products have loaded.
        TestSupport.waitFor("the products", () -> grid.getAdapter().getItemCount() == 5);
        PayTask.answerPaid = true;

        pay(grid, 1);
        assertEquals(5, shadowOf(recharge).getResultCode());
        TestSupport.waitFor("the coins added", () -> "3400".equals(user().getCoin()));
        // Advances the main looper's clock by 2.1 s so that delayed work posted after the payment
        // runs before the balance text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("3400", text(recharge, R.id.item_account_balance));

        pay(grid, 4);
        TestSupport.waitFor("the VIP stored", () -> user().getIsVip() == 1);
        TextView mineButton = main.findViewById(R.id.btn_mine_recharge);
        TestSupport.waitFor("the mine tab's renew button",
                () -> mineButton.getText().toString().equals(main.getString(R.string.button_renew)));
    }

    /** Pays for a product by Alipay and waits until the window has closed and the row is updated. */
    private static void pay(RecyclerView grid, int product) {
        // Checking a product's box opens the payment popup, which is then read back as the latest
        // popup window.
        grid.findViewHolderForAdapterPosition(product).itemView.findViewById(R.id.item_recharge_checkbox).performClick();
        PopupWindow window = popup();
        window.getContentView().findViewById(R.id.btn_layout_alipay).performClick();
        window.getContentView().findViewById(R.id.btn_pay_submit).performClick();
        CircularProgressButton progress = window.getContentView().findViewById(R.id.btn_pay_submit_untouch);
        TestSupport.waitFor("the paid answer", () -> progress.getProgress() == 100);
        // The progress button reaching 100 marks the paid answer; another 1.1 s of looper time
        // lets the window's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitFor("the window closed", () -> !window.isShowing());
    }
}
