/*
 * Robolectric tests that drive the store tab of MainActivity against the test server started in
 * the @Before method, so that server must be up before any test opens a screen. Each test reaches
 * its list through tab(), which waits until the list holds more than its footer. It compares
 * rows() summaries or the Intent that a tap starts. The static helpers at the bottom are also used
 * by StoreSubScreensTest: item, scrollToEnd and idle advance the paused main looper, and next and
 * open take the activities the app started, one at a time.
 */
package com.mivetec.newspreader.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.WebViewActivity;
import com.mivetec.newspreader.bean.store.StoreClassifyBean.DataBean.CategoryListBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.base.BasePagerAdapter;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.store.booklist.BookListActivity;
import com.mivetec.newspreader.module.store.classify.StoreClassifyActivity;
import com.mivetec.newspreader.module.store.events.StoreEventsActivity;
import com.mivetec.newspreader.module.store.newbook.NewBookActivity;
import com.mivetec.newspreader.module.store.rank.StoreRankActivity;

import org.junit.Before;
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

/** The store tab of MainActivity: browsing, paging, refresh and every way out of it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StoreJobsTest {

    /**
     * The expected first-load summary of tab 0 in the format rows() produces: the banner count,
     * the grid titles, the group heads, "style name" for each book, the strip's size, and the
     * trailing LoadingBean load-more footer, which appears under its simple class name.
     */
    static final List<String> FEATURED = Arrays.asList("banner 4",
            "grid 分类", "grid 排行", "grid 新书", "grid 活动",
            "head 主编力荐", "1 剑起青云", "1 长安小食记", "1 星海拾荒者", "1 咖啡馆的第七位客人", "1 都市修理工", "1 月下灵契",
            "head 热门连载", "2 剑起青云", "2 星海拾荒者", "2 长安小食记",
            "head 完本精选", "strip 6", "LoadingBean");

    @Before
    public void backend() {
        TestSupport.server(); // before any request: RetrofitFactory keeps its first base URL
    }

    @Test
    public void browseShowsBannerGridAndGroupsByStyleOnEachTab() {
        MainActivity main = openStore();
        assertEquals(FEATURED, rows(tab(main, 0)));
        // Tab 1 has its own groups, but it follows the same pattern as tab 0: banner, heads,
        // style-1 rows, style-2 rows, a strip of 3 and the footer.
        assertEquals(Arrays.asList("banner 4", "head 女生热读", "1 长安小食记", "1 咖啡馆的第七位客人", "1 凤栖梧桐",
                "1 月下灵契", "1 她的星光", "1 花间事务所", "head 暖心治愈", "2 咖啡馆的第七位客人", "2 她的星光",
                "2 花间事务所", "head 古言经典", "strip 3", "LoadingBean"), rows(tab(main, 1)));
        // This text is looked up among all of the window's texts rather than in the rows of either
        // list.
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("男生热读"));

        RecyclerView girls = tab(main, 1);
        // Position 2 is chosen because its book carries the exclusive label, so its ImageView must
        // hold a drawable.
        ImageView label = item(girls, 2).findViewById(R.id.item_book_label); // 长安小食记: exclusive
        assertNotNull(label.getDrawable());
        // Rebinding the same holder to position 4 reuses the ImageView that was just filled, so a
        // null drawable shows that binding clears the label for a book without one instead of
        // keeping the old image.
        girls.getAdapter().bindViewHolder(girls.findViewHolderForAdapterPosition(2), 4); // 凤栖梧桐: finished only
        assertNull(label.getDrawable());
    }

    @Test
    public void loadMorePagesToTheEndAndRefreshStartsOver() {
        MainActivity main = openStore();
        RecyclerView list = tab(main, 0);
        // The expectation starts as FEATURED without its LoadingBean, because every later page
        // appends style-2 rows and the footer finally becomes LoadingEndBean.
        List<String> expected = new ArrayList<>(FEATURED.subList(0, FEATURED.size() - 1));
        for (String name : new String[]{"剑起青云", "长安小食记", "星海拾荒者", "咖啡馆的第七位客人", "万古炼丹师",
                "凤栖梧桐", "都市修理工", "重返一九九八", "她的星光", "月下灵契", "最后一座灯塔", "花间事务所", "未名之城"}) {
            expected.add("2 " + name);
        }
        expected.add("LoadingEndBean");
        // Each round records the item count and scrolls to the footer. It then waits until the
        // count changes or the end footer appears, so a page that adds nothing still ends the loop
        // once the end is reached.
        while (!last(list).equals("LoadingEndBean")) {
            int before = list.getAdapter().getItemCount();
            scrollToEnd(list);
            TestSupport.waitFor("the next page", () -> list.getAdapter().getItemCount() != before
                    || last(list).equals("LoadingEndBean"));
        }
        assertEquals(expected, rows(list));

        ((BookStoreView) fragment(main, 0)).onRefresh(); // what the pull-to-refresh calls
        // Getting exactly FEATURED back means the refresh dropped all 13 paged rows and reset the
        // footer to LoadingBean.
        TestSupport.waitFor("the reload", () -> rows(list).equals(FEATURED));
    }

    @Test
    public void bannerTapsOpenByBannerType() {
        RecyclerView list = tab(openStore(), 0);
        // The banner's pager is taken as the first child of the bannerShowView container.
        ViewPager pages = (ViewPager) ((ViewGroup) item(list, 0).findViewById(R.id.bannerShowView)).getChildAt(0);
        // Each entry holds the target activity class, the extra key to read and the value that
        // extra must have, for banners 0 to 3 in order.
        String[][] expected = {{BookDetailActivity.class.getName(), "BookDetailActivity", "1007"},
                {BookListActivity.class.getName(), "BookListActivity", "1"},
                {WebViewActivity.class.getName(), "title", "活动详情"},
                {WebViewActivity.class.getName(), "title", "页面详情"}};
        for (int i = 0; i < expected.length; i++) {
            // The jump is not animated, and idle(0) runs the layout that it queues.
            pages.setCurrentItem(i, false);
            idle(0);
            // The pager also keeps neighbouring pages as children, so only the child whose left
            // edge equals the pager's scrollX is the one on screen and is clicked.
            for (int c = 0; c < pages.getChildCount(); c++) {
                if (pages.getChildAt(c).getLeft() == pages.getScrollX()) pages.getChildAt(c).performClick();
            }
            Intent intent = next();
            assertEquals(expected[i][0], intent.getComponent().getClassName());
            assertEquals(expected[i][2], intent.getStringExtra(expected[i][1]));
            if (i == 1) assertEquals("主编力荐", intent.getStringExtra("title"));
            if (i >= 2) assertTrue(intent.getStringExtra("url").endsWith(i == 2 ? "/page/event-2" : "/page/about"));
        }
    }

    @Test
    public void tappingABookOfAnyRowStyleOpensItsDetail() {
        RecyclerView list = tab(openStore(), 0);
        // Position 6 is 剑起青云 in a style-1 row, 14 is 星海拾荒者 in a style-2 row, and 17 is the strip,
        // whose inner list is clicked at its second book.
        item(list, 6).performClick();
        assertEquals("1007", bookOf(next()));
        item(list, 14).performClick();
        assertEquals("1011", bookOf(next()));
        RecyclerView strip = item(list, 17).findViewById(R.id.item_recycler_type3);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1008", bookOf(next()));
    }

    @Test
    public void groupMoreOpensItsPagedBookList() {
        RecyclerView store = tab(openStore(), 0);
        // Position 5 is the head 主编力荐, whose "more" button must be visible here.
        View more = item(store, 5).findViewById(R.id.item_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        BookListActivity books = open(BookListActivity.class);
        assertEquals("主编力荐", books.getSupportActionBar().getTitle());
        RecyclerView list = books.findViewById(R.id.recycler_view);
        // A count above 1 means at least one book has arrived besides the footer.
        TestSupport.waitFor("the first page", () -> list.getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList("0 剑起青云", "0 长安小食记", "0 星海拾荒者", "0 咖啡馆的第七位客人", "0 都市修理工",
                "LoadingBean"), rows(list));
        scrollToEnd(list);
        // 8 items are the first five books, two more, and the footer.
        TestSupport.waitFor("the second page", () -> list.getAdapter().getItemCount() == 8);
        scrollToEnd(list);
        TestSupport.waitFor("the end of the list", () -> last(list).equals("LoadingEndBean"));
        assertEquals(Arrays.asList("0 剑起青云", "0 长安小食记", "0 星海拾荒者", "0 咖啡馆的第七位客人", "0 都市修理工",
                "0 月下灵契", "0 最后一座灯塔", "LoadingEndBean"), rows(list));
    }

    @Test
    public void bookRowsShowEveryTagOfTheirBookAndNoneOfTheRowBefore() {
        // BookListActivity is launched directly, with group id "1", without going through the
        // store tab.
        BookListActivity.launch("1", "主编力荐");
        RecyclerView list = open(BookListActivity.class).findViewById(R.id.recycler_view);
        TestSupport.waitFor("the first page", () -> list.getAdapter().getItemCount() > 1);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals("[独家, 连载]", tags(holder.itemView)); // 剑起青云: "2,1"
        // Rebinding the same holder to position 3 checks that tags shown for 剑起青云 are hidden again
        // when the new book lacks them.
        list.getAdapter().bindViewHolder(holder, 3);
        assertEquals("[连载, 新书]", tags(holder.itemView)); // 咖啡馆的第七位客人: "2,4"
    }

    @Test
    public void anUnknownGroupShowsTheServerMessage() {
        // Group "99" is unknown to the server, which answers with the message the toast must show.
        BookListActivity.launch("99", "?");
        BookListActivity books = open(BookListActivity.class);
        TestSupport.waitFor("the toast", () -> "书单不存在".equals(
                ShadowToast.getTextOfLatestToast()));
        // Zero items means not even a footer was added after the failure.
        assertEquals(0, ((RecyclerView) books.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void shortcutGridOpensTheFourSubScreens() {
        RecyclerView list = tab(openStore(), 0);
        Class<?>[] screens = {StoreClassifyActivity.class, StoreRankActivity.class, NewBookActivity.class,
                StoreEventsActivity.class};
        String[] titles = {"分类", "排行", "新书", "活动"};
        // The grid cells are rows 1 to 4. The events screen reads its title from the
        // "StoreEventsActivity" extra rather than "title".
        for (int i = 0; i < 4; i++) {
            item(list, 1 + i).performClick();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra(i == 3 ? "StoreEventsActivity" : "title"));
        }
    }

    // ---------------------------------------------------------------- shared with the sub-screen tests

    static MainActivity openStore() {
        // Logs in through TestSupport first, then builds and sets up MainActivity, and only then
        // selects the store item of the bottom navigation.
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_bookstore);
        return main;
    }

    static Fragment fragment(Activity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The fragment comes from the pager's BasePagerAdapter by page index, so its view may
        // still be null until the page has been created.
        return ((BasePagerAdapter) pager.getAdapter()).getItem(page);
    }

    /** The list of a loaded store tab (or other paged fragment) of the activity. */
    static RecyclerView tab(Activity activity, int page) {
        Fragment fragment = fragment(activity, page);
        // Waits for both the fragment's view and a count above 1, that is, more than just a footer
        // row.
        TestSupport.waitFor("page " + page, () -> fragment.getView() != null && ((RecyclerView) fragment.getView()
                .findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 1);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Produces one string per adapter item. Store rows map by style: 52 gives the banner count, 53
     * the grid title, 61 the group head, 3 the strip's size, and any other style gives "style
     * bookname". Category rows give their type plus the head text for type 61 or the title
     * otherwise. Any other item, such as the loading footers, gives its simple class name.
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (Object o : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (o instanceof StoreMainListBean) {
                StoreMainListBean b = (StoreMainListBean) o;
                switch (b.getStyle_type()) {
                    case 52: rows.add("banner " + b.getBanners().size()); break;
                    case 53: rows.add("grid " + b.getGrid_title()); break;
                    case 61: rows.add("head " + b.getGroup_title()); break;
                    case 3: rows.add("strip " + b.getGroup_recycler().size()); break;
                    default: rows.add(b.getStyle_type() + " " + b.getBook_name());
                }
            } else if (o instanceof CategoryListBean) {
                CategoryListBean c = (CategoryListBean) o;
                rows.add(c.getCategoryType() + " " + (c.getCategoryType() == 61 ? c.getTypeHead() : c.getCategory_title()));
            } else {
                rows.add(o.getClass().getSimpleName());
            }
        }
        return rows;
    }

    static String last(RecyclerView list) {
        List<String> rows = rows(list);
        // An empty adapter makes rows.get(-1) throw, so this is only called on lists that already
        // hold a footer.
        return rows.get(rows.size() - 1);
    }

    /** The laid-out view of a row, scrolled into sight. */
    static View item(RecyclerView list, int position) {
        // Without the zero-length idle, the requested scroll would not be laid out and
        // findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the footer and lets the list's 1 s load-more delay pass. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 1100 ms covers the 1 s delay plus a 100 ms margin.
        idle(1100);
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given time. idleFor(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent next() {
        // getNextStartedActivity removes the Intent it returns, so each call to next() consumes
        // one started activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        return intent;
    }

    static String bookOf(Intent intent) {
        // Fails unless the Intent targets BookDetailActivity, then returns the book id stored
        // under the "BookDetailActivity" key.
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("BookDetailActivity");
    }

    /** Builds the activity the app just started from its application context. */
    static <A extends Activity> A open(Class<A> expected) {
        Intent intent = next();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the started Intent passes its extras, such as the id and title, to the new
        // activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String tags(View row) {
        List<String> shown = new ArrayList<>();
        // The output order follows this id array (exclusive, serialize, finish, new), not the
        // layout, and only the visible tags are collected.
        for (int id : new int[]{R.id.item_book_tag_exclusive, R.id.item_book_tag_serialize,
                R.id.item_book_tag_finish, R.id.item_book_tag_new}) {
            View tag = row.findViewById(id);
            if (tag.getVisibility() == View.VISIBLE) shown.add(((TextView) tag).getText().toString());
        }
        return shown.toString();
    }
}
