/*
 * Drives the book detail screen and the screens it opens through Robolectric against the local
 * backend server. Tests read the detail list as a sequence of row category types and tap rows
 * fetched by adapter position. They follow started activities with next and open, and read popups
 * from the application's latest popup window. Balances are checked in stored user row 11 and in
 * toasts, so the order of taps and waits within each test matters.
 */
package com.mivetec.newspreader.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookChapterHelper;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.detail.chapters.ChapterListActivity;
import com.mivetec.newspreader.module.detail.reward.RewardListActivity;
import com.mivetec.newspreader.module.detail.reward.RewardListFragment;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.module.read.ReadActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Book detail, chapter list, shelf, reward, share and reward ranking against the backend
 * stand-in. Book 1011 has two free and two paid chapters, 1013 none; a new user has 100 coins and
 * the cheapest gift costs 100.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailJobsTest {

    /**
     * Rows are checked by category type; in book 1011 the four type-2 rows at positions 2 to 5 are
     * the chapters, so position 4 is the third chapter.
     */
    @Test
    public void detailShowsItsRowsInOrderAndATappedChapterOpensTheReaderThere() {
        TestSupport.login();
        BookDetailActivity detail = detail("1011");
        assertEquals(Arrays.asList(1, 61, 2, 2, 2, 2, 71, 62, 63, 4), rowTypes(detail));
        String texts = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("星海拾荒者") && texts.contains("北冥有鱼") && texts.contains("第四章 灯塔星"));

        // The reader gets the chapter id as a string extra and the book as a serializable
        // CollBookBean under the key ReadActivity.
        row(detail, 4).performClick();
        Intent read = next(ReadActivity.class);
        assertEquals("3", read.getStringExtra("chapterId"));
        assertEquals("1011", ((CollBookBean) read.getSerializableExtra("ReadActivity")).get_id());
    }

    @Test
    public void aBookWithoutChaptersSaysSoAndHasAnEmptyListAndAnUnknownBookShowsTheEmptyPage() {
        TestSupport.server();
        BookDetailActivity empty = detail("1013");
        // Without chapters, the single type-50 row at position 2 takes the place of the four
        // chapter rows.
        assertEquals(Arrays.asList(1, 61, 50, 71, 62, 63, 4), rowTypes(empty));
        assertEquals("该书暂时还没有章节哦~", text(row(empty, 2), R.id.item_null));
        // Position 3 is the type-71 row, whose button opens the chapter list, which must show the
        // no-data text and a count of 0.
        row(empty, 3).findViewById(R.id.item_btn).performClick();
        ChapterListActivity list = open(ChapterListActivity.class);
        waitText(list, list.getString(R.string.no_data));
        assertEquals("共0章", text(list.getWindow().getDecorView(), R.id.chapter_num));

        // For an unknown book id the page shows the no-book text instead of rows, so it is opened
        // with open rather than detail, which would wait for rows.
        BookDetailActivity.launch("9999");
        BookDetailActivity unknown = open(BookDetailActivity.class);
        waitText(unknown, unknown.getString(R.string.detail_no_book));
        // the page's view made anew, as when it comes back from the back stack, shows it again
        FragmentManager manager = unknown.getSupportFragmentManager();
        Fragment page = manager.findFragmentById(R.id.container);
        // commitNow runs each transaction at once, so the view is destroyed and recreated before
        // the text is polled again.
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
        waitText(unknown, unknown.getString(R.string.detail_no_book));
    }

    @Test
    public void aReusedTitleOrButtonRowKeepsNothingOfTheRowBefore() {
        TestSupport.server();
        // The adapter is driven by hand: createViewHolder and bindViewHolder bind one holder to
        // several positions, as RecyclerView does when it recycles a row.
        RecyclerView rv = detail("1011").findViewById(R.id.detail_recycler);
        MultiTypeAdapter adapter = (MultiTypeAdapter) rv.getAdapter();
        // one title row view shown as the reward title (62), the catalogue title (61), then the reward title again
        RecyclerView.ViewHolder title = adapter.createViewHolder(rv, adapter.getItemViewType(1));
        // Each bind must reset the visibility the previous one set: the catalogue title hides the
        // button, and the reward title hides the text.
        adapter.bindViewHolder(title, 7);
        adapter.bindViewHolder(title, 1);
        assertEquals(View.GONE, title.itemView.findViewById(R.id.item_btn).getVisibility());
        adapter.bindViewHolder(title, 7);
        assertEquals(View.INVISIBLE, title.itemView.findViewById(R.id.item_tv).getVisibility());

        // the all-chapters button's view shown as a change-another button no longer opens the chapter list
        List<Object> items = new ArrayList<>(adapter.getItems());
        // An extra type-72 row is appended so that a holder made for the type-71 button at
        // position 6 can be rebound to it.
        items.add(new BookDetailListBean(72));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        RecyclerView.ViewHolder button = adapter.createViewHolder(rv, adapter.getItemViewType(6));
        adapter.bindViewHolder(button, 6);
        adapter.bindViewHolder(button, items.size() - 1);
        button.itemView.findViewById(R.id.item_btn).performClick();
        // getNextStartedActivity returns null only when no activity has been started since the
        // last read.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theChapterListPagesToItsEndSortsAndOpensTheReader() {
        TestSupport.login();
        // Position 6 holds the type-71 row, whose button opens the full chapter list.
        row(detail("1011"), 6).findViewById(R.id.item_btn).performClick();
        ChapterListActivity list = open(ChapterListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Five items: the four chapters plus the list's footer row.
        TestSupport.waitFor("the first page", () -> rv.getAdapter().getItemCount() == 5);
        assertEquals("共4章", text(list.getWindow().getDecorView(), R.id.chapter_num));
        assertEquals("第一章 废船带", title(rv, 0));
        assertEquals("第四章 灯塔星", title(rv, 3));
        // Position 2 is the third chapter, the first paid one, so its price is shown.
        View paid = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, paid.findViewById(R.id.item_chapter_price).getVisibility());
        // the footer is in view: a second later the next page is asked for, comes back empty and ends the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitFor("the end footer", () -> items(rv).get(items(rv).size() - 1) instanceof LoadingEndBean);

        // Sorting reverses the four chapters and keeps the footer, still five items, with chapter
        // four first.
        list.findViewById(R.id.chapter_sort).performClick();
        TestSupport.waitFor("the reversed list", () -> items(rv).size() == 5 && title(rv, 0).equals("第四章 灯塔星"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the reversal position 0 is chapter four, so the reader gets chapterId 4.
        assertEquals("4", next(ReadActivity.class).getStringExtra("chapterId"));
    }

    @Test
    public void addingToTheShelfNeedsALoginThenSavesTheBookAndTellsTheShelf() {
        TestSupport.server();
        // Dropping the uid leaves no user logged in, so the shelf button starts LoginActivity
        // instead of saving.
        SettingUtil.getInstance().delAccountUid();
        detail("1012").findViewById(R.id.btn_detail_shelf).performClick();
        next(LoginActivity.class);

        TestSupport.login();
        // Collects every added_shelf local broadcast so the test can check that exactly one is
        // sent for the add.
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("added_shelf"));
        BookDetailActivity detail = detail("1012");
        TextView shelf = detail.findViewById(R.id.btn_detail_shelf);
        shelf.performClick();
        // Book 1012 has three chapters; both the book and its chapters must be in the local
        // database.
        TestSupport.waitFor("the saved book", () -> CollBookHelper.getsInstance().findBookById("1012") != null
                && BookChapterHelper.getsInstance().findBookChaptersInRx("1012").blockingGet().size() == 3);
        assertEquals(1, heard.size());
        assertEquals(detail.getString(R.string.button_isAddShelf), shelf.getText().toString());
        assertFalse(shelf.isEnabled());
        // the server keeps it: the page opened again shows the book on the shelf
        assertFalse(detail("1012").findViewById(R.id.btn_detail_shelf).isEnabled());
    }

    @Test
    public void rewardingTakesTheGiftsCoinsAndATooLowBalanceSaysSo() {
        TestSupport.login();
        BookDetailActivity detail = detail("1011");
        // A new user starts with 100 coins, which the reward popup shows.
        View window = reward(detail);
        assertEquals("余额：100书币", text(window, R.id.item_account_balance));
        // Submitting with no gift picked only toasts a prompt.
        window.findViewById(R.id.btn_reward_submit).performClick();
        assertEquals(detail.getString(R.string.detail_reward_choose), ShadowToast.getTextOfLatestToast());

        // the first gift is the one of 100 coins, the whole balance
        assertTrue(text(window, R.id.button_reward_coin).contains("100书币"));
        window.findViewById(R.id.button_reward_coin).performClick();
        window.findViewById(R.id.btn_reward_submit).performClick();
        // The 100-coin gift empties the balance, 100 - 100 = 0, read from stored user row 11.
        TestSupport.waitFor("the stored balance", () -> "0".equals(DB.get().queryById(11L, DbUser.class).getCoin()));
        assertEquals(detail.getString(R.string.detail_reward_success), ShadowToast.getTextOfLatestToast());

        // The reopened popup reads the new balance of 0.
        window = reward(detail);
        assertEquals("余额：0书币", text(window, R.id.item_account_balance));
        window.findViewById(R.id.button_reward_love).performClick();
        window.findViewById(R.id.btn_reward_submit).performClick();
        // The low-balance toast may come later than the click, so it is polled.
        TestSupport.waitFor("the low balance", () -> detail.getString(R.string.detail_reward_no_balance)
                .equals(ShadowToast.getTextOfLatestToast()));

        reward(detail).findViewById(R.id.btn_reward_recharge).performClick();
        next(MineRechargeActivity.class);
    }

    @Test
    public void theRankingListsWhoRewardedAndIsReachedFromTheRewardTitle() {
        TestSupport.login();
        BookDetailActivity detail = detail("1012");
        // In book 1012 position 6 is the reward title row; its button opens the ranking, which is
        // empty before any reward.
        row(detail, 6).findViewById(R.id.item_btn).performClick();
        RewardListActivity empty = open(RewardListActivity.class);
        waitText(empty, empty.getString(R.string.no_data));

        View window = reward(detail);
        window.findViewById(R.id.button_reward_coin).performClick();
        window.findViewById(R.id.btn_reward_submit).performClick();
        // The 100-coin gift spends the whole balance, so a stored 0 marks the reward as done.
        TestSupport.waitFor("the reward", () -> "0".equals(DB.get().queryById(11L, DbUser.class).getCoin()));
        long throttled = System.currentTimeMillis() + 1100; // the title takes one tap a second
        TestSupport.waitFor("the tap throttle", () -> System.currentTimeMillis() > throttled);

        row(detail, 6).findViewById(R.id.item_btn).performClick();
        RewardListActivity ranking = open(RewardListActivity.class);
        // The ranking names a reader by the 书友 prefix and the uid; the only rewarder ranks 1 with
        // 100.
        waitText(ranking, "书友" + SettingUtil.getInstance().getAccountUid());
        assertEquals("1", text(ranking.getWindow().getDecorView(), R.id.my_rank));
        assertEquals("100", text(ranking.getWindow().getDecorView(), R.id.my_reward));

        // a reader on another device rewards as much; the ranking refreshed starts again at its first page
        RuntimeEnvironment.getApplication().getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
        String other = TestSupport.login();
        // Rewards straight through the API and blocks until the answer, instead of going through
        // the popup of another screen.
        RetrofitFactory.getRetrofit().create(BookDetailApi.class).doReward(BookDetailMap.getDoRewardMap("1012", 0)).blockingFirst();
        ((RewardListFragment) ranking.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // onRefresh is called on the fragment directly; the new reader's name appearing shows that
        // the list was fetched again.
        waitText(ranking, "书友" + other);
    }

    @Test
    public void sharingShowsTheShareSheetAndARecommendationOpensInTheSameScreen() {
        TestSupport.server();
        BookDetailActivity detail = detail("1011");
        shadowOf(detail).clickMenuItem(R.id.action_share);
        // The share sheet is the latest popup window, polled until it shows.
        TestSupport.waitFor("the share sheet", () -> popup() != null && popup().isShowing());

        // Position 9 is the type-4 row, a grid of recommended books.
        RecyclerView grid = row(detail, 9).findViewById(R.id.item_detail_recycler);
        String other = text(grid.getChildAt(0), R.id.item_tv_type1);
        grid.getChildAt(0).performClick();
        // The recommendation reloads this same activity: the action bar title becomes the book's
        // name, and the rows are rebuilt in the same type order.
        TestSupport.waitFor("the recommended book", () -> other.equals(detail.getSupportActionBar().getTitle().toString()));
        assertEquals(Arrays.asList(1, 61, 2, 2, 2, 2, 71, 62, 63, 4), rowTypes(detail));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the detail page of a book as the store's rows do, and waits for its rows. */
    public static BookDetailActivity detail(String bookId) {
        // launch starts the activity from outside the test; next picks up that intent from the
        // application's started activities, and open builds the activity from it.
        BookDetailActivity.launch(bookId);
        BookDetailActivity activity = open(BookDetailActivity.class);
        RecyclerView rv = activity.findViewById(R.id.detail_recycler);
        TestSupport.waitFor("the detail rows", () -> rv.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The next activity started from the app, which must be of this class. */
    public static Intent next(Class<? extends Activity> expected) {
        Intent[] intent = new Intent[1];
        // A one-element array, because a lambda can write to a slot of a captured array but not to
        // a local variable.
        TestSupport.waitFor(expected.getSimpleName(), () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    public static <A extends Activity> A open(Class<A> expected) {
        // Builds and fully sets up the activity from the started intent, since Robolectric does
        // not launch it by itself.
        return Robolectric.buildActivity(expected, next(expected)).setup().get();
    }

    public static PopupWindow popup() {
        // The most recent popup window shown in the application, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity activity, String text) {
        // Matches against all visible texts of the window, so the text can appear in any view.
        TestSupport.waitFor(text, () -> TestSupport.texts(activity.getWindow().getDecorView()).contains(text));
    }

    private static View reward(BookDetailActivity detail) {
        // Reads the popup opened by this tap as the latest popup window.
        detail.findViewById(R.id.btn_detail_reward).performClick();
        return popup().getContentView();
    }

    private static List<Integer> rowTypes(BookDetailActivity activity) {
        List<Integer> types = new ArrayList<>();
        for (Object item : items(activity.findViewById(R.id.detail_recycler))) {
            // Every item of the detail list is a BookDetailListBean, and its category type is what
            // the tests compare.
            types.add(((BookDetailListBean) item).getCategoryType());
        }
        return types;
    }

    private static View row(BookDetailActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.detail_recycler);
        // Scrolls first because a RecyclerView only has holders for rows that are laid out;
        // waitFor lets the layout pass run.
        rv.scrollToPosition(position);
        TestSupport.waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<?> items(RecyclerView rv) {
        return ((MultiTypeAdapter) rv.getAdapter()).getItems();
    }

    private static String title(RecyclerView rv, int position) {
        // Chapter list items before the footer are IndexListBean, so title fails on the footer
        // position.
        return ((ChaptersBean.IndexListBean) items(rv).get(position)).getChapter_title();
    }
}
