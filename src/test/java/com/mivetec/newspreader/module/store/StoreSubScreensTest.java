/*
 * Robolectric tests for the store's sub-screens, run against the same test server and started in
 * the same @Before order as StoreJobsTest, whose helpers they import. Each test launches a screen
 * through its static launch method and takes the started activity with open(). It waits on
 * TestSupport.waitFor for the server's data, then compares rows() summaries, view texts or the
 * next started Intent. The last test calls TimeTools.isDateOutOfDeadLine directly with dates
 * around today.
 */
package com.mivetec.newspreader.module.store;

import static com.mivetec.newspreader.module.store.StoreJobsTest.bookOf;
import static com.mivetec.newspreader.module.store.StoreJobsTest.fragment;
import static com.mivetec.newspreader.module.store.StoreJobsTest.item;
import static com.mivetec.newspreader.module.store.StoreJobsTest.next;
import static com.mivetec.newspreader.module.store.StoreJobsTest.open;
import static com.mivetec.newspreader.module.store.StoreJobsTest.rows;
import static com.mivetec.newspreader.module.store.StoreJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.WebViewActivity;
import com.mivetec.newspreader.module.store.classify.StoreClassifyActivity;
import com.mivetec.newspreader.module.store.classify.detail.ClassifyDetailActivity;
import com.mivetec.newspreader.module.store.events.StoreEventsActivity;
import com.mivetec.newspreader.module.store.newbook.NewBookActivity;
import com.mivetec.newspreader.module.store.newbook.NewBookFragment;
import com.mivetec.newspreader.module.store.rank.StoreRankActivity;
import com.mivetec.newspreader.util.TimeTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The store's sub-screens: categories, a category's books, rankings, new books, events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StoreSubScreensTest {

    @Before
    public void backend() {
        TestSupport.server(); // before any request: RetrofitFactory keeps its first base URL
    }

    @Test
    public void categoriesShowHotTagsAndCardsPerSex() {
        StoreClassifyActivity.launch("分类");
        StoreClassifyActivity screen = open(StoreClassifyActivity.class);
        // Category rows: type 61 is a head, type 1 a hot-tag entry and type 2 a category card.
        // Page 0 and page 1 each get their own cards.
        assertEquals(Arrays.asList("61 热门推荐", "1 古代言情", "1 现代言情", "61 全部分类", "2 古代言情", "2 现代言情",
                "2 幻想言情"), rows(tab(screen, 0)));
        assertEquals(Arrays.asList("61 热门推荐", "1 玄幻奇幻", "1 都市生活", "61 全部分类", "2 玄幻奇幻", "2 都市生活",
                "2 科幻未来"), rows(tab(screen, 1)));
        String shown = TestSupport.texts(fragment(screen, 0).getView());
        assertTrue(shown, shown.contains("热门推荐\n") && shown.contains("长安小食记\n") && shown.contains("凤栖梧桐\n"));

        RecyclerView boys = tab(screen, 1);
        // Position 6 is 科幻未来, whose card fills all three book slots.
        View card = item(boys, 6); // 科幻未来: three books
        assertEquals("未名之城", text(card, R.id.item_classify_book3));
        // Rebinding the same holder to 玄幻奇幻, which has two books, must empty the third title and
        // clear its cover instead of leaving 未名之城 in place.
        boys.getAdapter().bindViewHolder(boys.findViewHolderForAdapterPosition(6), 4); // 玄幻奇幻: two
        assertEquals("", text(card, R.id.item_classify_book3));
        assertNull(((ImageView) card.findViewById(R.id.item_classify_book_cover3)).getDrawable());
    }

    @Test
    public void aCategoryCardOpensItsBooksFilteredByTag() {
        StoreClassifyActivity.launch("分类");
        RecyclerView categories = tab(open(StoreClassifyActivity.class), 0);
        // Position 4 is the card 2 古代言情, and its inner item_cardView is the view that is clicked.
        item(categories, 4).findViewById(R.id.item_cardView).performClick();
        Intent intent = next();
        assertEquals("3", intent.getStringExtra("sex"));
        // The activity is built from this Intent directly, because next() has already consumed it
        // and open() would find nothing.
        ClassifyDetailActivity detail = Robolectric.buildActivity(ClassifyDetailActivity.class, intent)
                .setup().get();
        assertEquals("古代言情", detail.getSupportActionBar().getTitle());
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the books", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("0 长安小食记", "0 凤栖梧桐"), rows(list));
        // Each tag click reloads the list. Finished leaves only 凤栖梧桐, and serialize then leaves
        // only 长安小食记.
        detail.findViewById(R.id.tag_finish).performClick();
        TestSupport.waitFor("the finished books", () -> rows(list).equals(Arrays.asList("0 凤栖梧桐")));
        detail.findViewById(R.id.tag_serialize).performClick();
        TestSupport.waitFor("the running books", () -> rows(list).equals(Arrays.asList("0 长安小食记")));
    }

    @Test
    public void aCategoryWithoutBooksShowsNoData() {
        // The arguments are the title, an id the server has no books for, and sex "3".
        ClassifyDetailActivity.launch("空", "99", "3");
        ClassifyDetailActivity detail = open(ClassifyDetailActivity.class);
        TestSupport.waitFor("the no-data view", () -> TestSupport.texts(detail.getWindow().getDecorView())
                .contains(detail.getString(R.string.no_data)));
        // When there is no data, the refresh layout holding the list must not be on screen.
        assertFalse(detail.findViewById(R.id.swipe_refresh_layout).isShown());
    }

    @Test
    public void rankingsFillThePodiumThenNumberTheRest() {
        StoreRankActivity.launch("排行");
        StoreRankActivity screen = open(StoreRankActivity.class);
        // For each ranking page: the three podium names, the first list row with its "4." prefix,
        // and the expected number of list rows.
        String[][] expected = {{"剑起青云", "长安小食记", "星海拾荒者", "4.咖啡馆的第七位客人", "10"},
                {"万古炼丹师", "凤栖梧桐", "重返一九九八", "4.她的星光", "3"},
                {"星海拾荒者", "咖啡馆的第七位客人", "都市修理工", "4.月下灵契", "2"}};
        for (int page = 0; page < 3; page++) {
            RecyclerView list = fragment(screen, page).getView().findViewById(R.id.recycler_view);
            TestSupport.waitFor("rank " + page, () -> list.getAdapter().getItemCount() > 0);
            View root = fragment(screen, page).getView();
            String[] e = expected[page];
            assertEquals(Arrays.asList(e[0], e[1], e[2]), Arrays.asList(text(root, R.id.tv_first),
                    text(root, R.id.tv_second), text(root, R.id.tv_third)));
            List<String> rows = rows(list);
            // The list starts at fourth place, because the top three appear only in the podium
            // views.
            assertEquals("0 " + e[3], rows.get(0));
            assertEquals(Integer.parseInt(e[4]), rows.size());
        }
        // The second podium place on page 0 is 长安小食记, which opens book 1001.
        fragment(screen, 0).getView().findViewById(R.id.layout_second).performClick();
        assertEquals("1001", bookOf(next()));
    }

    @Test
    public void newBooksShowGirlsThenBoysAndRefreshReplacesThem() {
        NewBookActivity.launch("新书");
        NewBookActivity screen = open(NewBookActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> expected = Arrays.asList("banner 4", "head 女生新作", "1 咖啡馆的第七位客人", "1 月下灵契",
                "head 男生新作", "1 星海拾荒者", "1 都市修理工", "1 未名之城");
        TestSupport.waitFor("the new books", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(expected, rows(list));
        // Unlike the store's group heads, the heads here hide their "more" button.
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.item_btn).getVisibility());

        NewBookFragment fragment = (NewBookFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onRefresh(); // what the pull-to-refresh calls
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // Refreshing is set at once by onRefresh, before the reload completes.
        assertTrue(swipe.isRefreshing());
        TestSupport.waitFor("the reload", () -> !swipe.isRefreshing());
        // Getting the same eight rows after the reload shows the rows were replaced, not appended.
        assertEquals(expected, rows(list));
    }

    @Test
    public void runningEventsOpenTheirPageAndEndedOnesWarn() {
        StoreEventsActivity.launch("活动");
        StoreEventsActivity screen = open(StoreEventsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the events", () -> list.getAdapter().getItemCount() == 3);

        // Event 0 has ended: tapping it shows a dialog and starts no activity.
        View ended = item(list, 0);
        assertEquals("春季阅读挑战", text(ended, R.id.item_event_title));
        assertEquals("已结束", text(ended, R.id.item_event_tag));
        ended.findViewById(R.id.item_cardView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该活动已经结束啦，去看看别的活动吧", text(dialog.getWindow().getDecorView(), R.id.dialog_content));

        View running = item(list, 1);
        assertEquals("进行中", text(running, R.id.item_event_tag));
        // The running event's deadline is expected to be today plus five days, printed in
        // LocalDate's yyyy-MM-dd form.
        assertEquals("截止日期：" + LocalDate.now().plusDays(5), text(running, R.id.item_event_time));
        running.findViewById(R.id.item_cardView).performClick();
        Intent intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("活动详情", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").endsWith("/page/event-2"));
    }

    @Test
    public void anEventRunsOnlyUntilTheDayBeforeItsEndDate() {
        LocalDate today = LocalDate.now();
        // Traced here: tomorrow's date gives true, while today and yesterday give false.
        assertTrue(TimeTools.isDateOutOfDeadLine(today.plusDays(1).toString()));
        assertFalse(TimeTools.isDateOutOfDeadLine(today.toString()));
        assertFalse(TimeTools.isDateOutOfDeadLine(today.minusDays(1).toString()));
    }

    private static String text(View root, int id) {
        // The view found by id is cast to TextView, so the id must name one.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
