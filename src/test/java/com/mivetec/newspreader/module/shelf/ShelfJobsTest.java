/*
 * Runs MainActivity's bookshelf tab in Robolectric against the test server. It checks what the
 * grid shows, the first-run guide, the empty, logged-out and error states, the sign-in header,
 * opening books, local copies of shelf books and the edit mode that ticks and deletes them.
 * shelfOf() prepares a newly logged-in user's server shelf and removes any local copies, so the
 * tab's own load is what stores them again. cells() and cell() read the grid through its adapter
 * items and its laid-out children, so they expect every cell to fit on screen. Many steps poll
 * with waitFor because loads, rebinds and database writes finish later on the looper.
 */
package com.mivetec.newspreader.module.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.ShelfApi;
import com.mivetec.newspreader.api.ShelfApiMap;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookChapterHelper;
import com.mivetec.newspreader.database.helper.BookRecordHelper;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.mine.sign.MineSignActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShelfJobsTest {

    private static ShelfApi shelf() {
        // The server is set up before the API is created, so shelf calls reach it.
        TestSupport.server();
        return RetrofitFactory.getRetrofit().create(ShelfApi.class);
    }

    /** A new user whose shelf holds these books (1001 read up to chapter 2), none of them stored locally. */
    private static void shelfOf(String... ids) throws Exception {
        TestSupport.login();
        // All ids go in a single request, joined by commas; two books give "1001,1003".
        shelf().compileShelf(ShelfApiMap.complieShelfMap(String.join(",", ids), 1)).blockingFirst();
        // Only 1001 gets a reading position: fetching its chapter 100102 is what the server
        // records as read.
        if (Arrays.asList(ids).contains("1001")) {
            RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                    .getBookContent(BookDetailMap.getBookContentMap("1001", "100102")).blockingFirst();
        }
        // Local copies are removed so that opening the shelf has to store them again.
        CollBookHelper.getsInstance().removeBookById(Arrays.asList(ids)).blockingSubscribe();
        // The guide is switched off so it does not cover the grid in tests that are not about it.
        firstInShelf(false);
    }

    private static void firstInShelf(boolean first) throws Exception {
        // The private preferences field is reached by reflection to write the flag directly.
        // commit() writes synchronously, so the next activity reads the new value.
        Field field = SettingUtil.class.getDeclaredField("setting");
        field.setAccessible(true);
        ((SharedPreferences) field.get(SettingUtil.getInstance())).edit()
                .putBoolean(SettingUtil.SHARED_READ_FIRST_SHELF, first).commit();
    }

    /** MainActivity as the splash starts it, once its shelf tab has loaded. */
    private static MainActivity openShelf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout);
        // Loading is done once refreshing stops and either cells are laid out or the refresh
        // layout is hidden, as on an empty or logged-out shelf.
        TestSupport.waitFor("the shelf", () -> !refresh.isRefreshing()
                && (grid(main).getChildCount() > 0 || !refresh.isShown()));
        return main;
    }

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    /** What the grid shows: a book's name (with "*" when ticked), "+" for the add tile. */
    private static List<String> cells(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) grid(main).getAdapter()).getItems()) {
            // Anything in the adapter that is not a book is the add tile.
            names.add(item instanceof BaseBookDetailBean ? ((BaseBookDetailBean) item).getBook_name() : "+");
        }
        // Child i is taken to be item i, which holds only while every cell is on screen. A tick
        // counts only where the check box is both shown and checked.
        for (int i = 0; i < grid(main).getChildCount() && i < names.size(); i++) {
            CheckBox box = grid(main).getChildAt(i).findViewById(R.id.item_book_check);
            if (box != null && box.isShown() && box.isChecked()) names.set(i, names.get(i) + "*");
        }
        return names;
    }

    private static View cell(MainActivity main, String bookName) {
        for (int i = 0; i < grid(main).getChildCount(); i++) {
            View child = grid(main).getChildAt(i);
            TextView name = child.findViewById(R.id.item_tv_type1);
            // Children without a name view, such as the add tile, are skipped.
            if (name != null && name.getText().toString().equals(bookName)) return child;
        }
        throw new AssertionError("no cell " + bookName);
    }

    private static View emptyButton(MainActivity main) {
        return main.findViewById(R.id.layout_null).findViewById(R.id.btn_load_err);
    }

    private static int selectedTab(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    private static boolean menuShows(MainActivity main, int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> serverShelf() {
        List<String> ids = new ArrayList<>();
        for (BaseBookDetailBean book : shelf().getShelfList(BaseApiMap.getNoparamApiMap()).blockingFirst().data) {
            ids.add(book.getBook_id());
        }
        // The ids are sorted so the comparison does not depend on the server's order.
        ids.sort(null);
        return ids;
    }

    @Test
    public void shelfShowsTheBooksAndAnAddTileThatOpensTheStore() throws Exception {
        shelfOf("1003", "1007");
        MainActivity main = openShelf();
        List<String> cells = cells(main);
        // Two books plus the add tile, which always comes last.
        assertEquals(3, cells.size());
        assertTrue(cells.containsAll(Arrays.asList("咖啡馆的第七位客人", "剑起青云")));
        assertEquals("+", cells.get(2));
        // The add tile switches to the store tab.
        grid(main).getChildAt(2).performClick();
        TestSupport.waitFor("the store tab", () -> selectedTab(main) == R.id.action_bookstore);
    }

    @Test
    public void theFirstShelfShowsTheGuideOnceAndItsButtonClosesIt() throws Exception {
        shelfOf("1007");
        // The flag is turned back on after shelfOf cleared it, so this opening shows the guide.
        firstInShelf(true);
        MainActivity main = openShelf();
        ArrayList<View> known = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(known, "知道了", View.FIND_VIEWS_WITH_TEXT);
        // The flag is cleared as soon as the guide is shown, before its button is pressed.
        assertFalse(SettingUtil.getInstance().isFirstInShelf());
        known.get(0).performClick();
        assertFalse(TestSupport.texts(main.getWindow().getDecorView()).contains("知道了"));
        // A second MainActivity reads the cleared flag and shows no guide.
        MainActivity again = openShelf();
        assertFalse(TestSupport.texts(again.getWindow().getDecorView()).contains("知道了"));
    }

    @Test
    public void anEmptyShelfOffersTheStore() throws Exception {
        shelfOf();
        MainActivity main = openShelf();
        assertEquals("去书城逛逛", ((Button) emptyButton(main)).getText().toString());
        // The empty layout's button goes to the store tab.
        emptyButton(main).performClick();
        TestSupport.waitFor("the store tab", () -> selectedTab(main) == R.id.action_bookstore);
    }

    @Test
    public void loggedOutTheShelfOffersLoginAndHidesTheSignHeader() {
        TestSupport.server();
        SettingUtil.getInstance().delAccountUid();
        MainActivity main = openShelf();
        // When logged out, the sign header stays in the layout but is invisible, and the empty
        // layout asks the user to log in.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_shelf_sign).getVisibility());
        assertTrue(TestSupport.texts(main.findViewById(R.id.layout_null)).contains("登录后即可查看你的书架"));
        // The hidden sign button starts nothing, while the empty layout's button starts the login
        // screen.
        main.findViewById(R.id.btn_sign).performClick();
        assertNull(started());
        emptyButton(main).performClick();
        assertEquals("com.mivetec.newspreader.module.mine.login.LoginActivity", started().getComponent().getClassName());
    }

    @Test
    public void aServerErrorIsShownAsItsMessage() {
        TestSupport.server();
        SettingUtil.getInstance().setAccountUid("1"); // a uid the server does not know
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's message is shown as a toast, and the refresh spinner stops even though the
        // load failed.
        TestSupport.waitFor("the message", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void theSignHeaderShowsTheCountAndOpensSigningIn() throws Exception {
        shelfOf("1007");
        // The count is set to 0 so the header text is known before signing in.
        SettingUtil.getInstance().setSignCount(0);
        MainActivity main = openShelf();
        TextView count = main.findViewById(R.id.tv_sign_count);
        assertEquals("已连续签到0天", count.getText().toString());
        main.findViewById(R.id.btn_sign).performClick();
        Intent sign = started();
        assertEquals("com.mivetec.newspreader.module.mine.sign.MineSignActivity", sign.getComponent().getClassName());
        // The started intent is built into a real MineSignActivity so that its own button can sign
        // in.
        Activity signing = Robolectric.buildActivity(MineSignActivity.class, sign).setup().get();
        TestSupport.waitFor("the sign screen", () -> !signing.findViewById(R.id.swipe_refresh_layout).isShown()
                || !((SwipeRefreshLayout) signing.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        signing.findViewById(R.id.btn_sign).performClick();
        // Signing in there updates the header of the MainActivity that is still open, from 0 days
        // to 1.
        TestSupport.waitFor("the new count", () -> count.getText().toString().equals("已连续签到1天"));
    }

    @Test
    public void aReadBookOpensTheReaderAnUpdatedOneItsDetailForResultAnotherItsDetail() throws Exception {
        shelfOf("1001", "1003", "1007");
        // 1003 gets a new chapter on the server, which marks it as updated.
        TestSupport.server().publishUpdate("1003");
        MainActivity main = openShelf();
        // The tab stores 1001 locally after loading, and the reader opens from that copy.
        TestSupport.waitFor("the local copy", () -> CollBookHelper.getsInstance().findBookById("1001") != null);
        // A book with a reading position opens the reader, an updated book opens its detail for a
        // result, and any other book opens its detail.
        cell(main, "长安小食记").performClick();
        assertEquals("1001", ((CollBookBean) started().getSerializableExtra("ReadActivity")).get_id());
        cell(main, "咖啡馆的第七位客人").performClick();
        assertEquals("1003", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("BookDetailActivity"));
        cell(main, "剑起青云").performClick();
        assertEquals("1007", started().getStringExtra("BookDetailActivity"));
    }

    @Test
    public void aReadBookWithoutItsLocalCopyOpensTheReaderWithTheShelfData() throws Exception {
        shelfOf("1001");
        MainActivity main = openShelf();
        TestSupport.waitFor("the local copy", () -> CollBookHelper.getsInstance().findBookById("1001") != null);
        CollBookHelper.getsInstance().removeBookById(Arrays.asList("1001")).blockingSubscribe(); // as if its save failed
        // Without a local copy, the reader gets the shelf's data and is told the book is not
        // collected.
        cell(main, "长安小食记").performClick();
        Intent read = started();
        assertEquals("1001", ((CollBookBean) read.getSerializableExtra("ReadActivity")).get_id());
        assertFalse(read.getBooleanExtra("isCollected", true));
    }

    @Test
    public void shelfBooksAreCopiedLocallyWithChaptersReadingRecordsAndUpdateFlags() throws Exception {
        shelfOf("1001", "1003");
        TestSupport.server().publishUpdate("1001"); // a new chapter since it was read
        MainActivity main = openShelf();
        // The poll waits until both books are stored and 1001's chapter list includes the
        // published chapter, four chapters in all.
        TestSupport.waitFor("the local copies", () -> CollBookHelper.getsInstance().findBookById("1003") != null
                && BookChapterHelper.getsInstance().findBookChaptersInRx("1001").blockingGet().size() == 4);
        // Reading 1001's second chapter was saved as chapter 1, counting from 0. The unread 1003
        // has no record.
        assertEquals(1, BookRecordHelper.getsInstance().findBookRecordById("1001").getChapter());
        assertNull(BookRecordHelper.getsInstance().findBookRecordById("1003"));
        // Only the updated book shows a badge.
        assertEquals(Arrays.asList(true, false), badges(main, "长安小食记", "咖啡馆的第七位客人"));

        // 1003 is read, so it moves to the front, into the cell that showed 1001's badge
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getBookContent(BookDetailMap.getBookContentMap("1003", "100301")).blockingFirst();
        // The "added_shelf" broadcast makes the tab reload from the server, which now has 1003
        // read and first.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("added_shelf"));
        TestSupport.waitFor("the reload", () -> cells(main).get(0).equals("咖啡馆的第七位客人") && grid(main).getChildCount() > 1);
        // A badge left over in the reused cell would fail this check. 1001 keeps its badge in its
        // new place.
        assertEquals(Arrays.asList(false, true), badges(main, "咖啡馆的第七位客人", "长安小食记"));
        // Reading 1003 leaves 1001's update flag set, and 1003's record now points at chapter 0.
        assertTrue(CollBookHelper.getsInstance().findBookById("1001").isUpdate());
        assertFalse(CollBookHelper.getsInstance().findBookById("1003").isUpdate());
        assertEquals(0, BookRecordHelper.getsInstance().findBookRecordById("1003").getChapter());
    }

    private static List<Boolean> badges(MainActivity main, String... books) {
        List<Boolean> badges = new ArrayList<>();
        for (String book : books) {
            // A badge counts as shown when its image view has a drawable.
            badges.add(((ImageView) cell(main, book).findViewById(R.id.item_book_badge)).getDrawable() != null);
        }
        return badges;
    }

    @Test
    public void editModeTicksBooksSelectsAllOrNoneAndDoneLeavesIt() throws Exception {
        shelfOf("1001", "1003", "1007");
        MainActivity main = openShelf();
        // A long press enters edit mode and ticks the pressed book.
        cell(main, "剑起青云").performLongClick();
        TestSupport.waitFor("edit mode", () -> main.findViewById(R.id.layout_shelf_bottom).isShown());
        // Edit mode swaps the bottom navigation for the edit bar and the search action for done.
        assertFalse(main.findViewById(R.id.bottom_navigation).isShown());
        assertFalse(menuShows(main, R.id.action_search));
        assertTrue(menuShows(main, R.id.action_done));
        assertTrue(cells(main).containsAll(Arrays.asList("长安小食记", "咖啡馆的第七位客人", "剑起青云*")));

        // In edit mode, a tap ticks a book instead of opening it.
        cell(main, "长安小食记").performClick();
        TestSupport.waitFor("a tick", () -> cells(main).contains("长安小食记*"));
        Button selectAll = main.findViewById(R.id.btn_shelf_select_all);
        selectAll.performClick();
        assertEquals(Arrays.asList(true, true, true), ticks(main));
        // Each press switches the button's label between select all and select none.
        assertEquals("取消全选", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(Arrays.asList(false, false, false), ticks(main));
        assertEquals("全选", selectAll.getText().toString());
        // With nothing ticked, delete shows no confirmation.
        main.findViewById(R.id.btn_shelf_delete).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        // Done leaves edit mode: the grid gets its add tile back, for four cells in all, and the
        // check boxes are hidden.
        TestSupport.waitFor("the grid", () -> cells(main).size() == 4);
        assertEquals("+", cells(main).get(3));
        assertTrue(main.findViewById(R.id.bottom_navigation).isShown());
        assertFalse(main.findViewById(R.id.layout_shelf_bottom).isShown());
        assertTrue(menuShows(main, R.id.action_search));
        assertFalse(menuShows(main, R.id.action_done));
        assertEquals(View.INVISIBLE, cell(main, "剑起青云").findViewById(R.id.item_book_check).getVisibility());
    }

    private static List<Boolean> ticks(MainActivity main) {
        // The always-true condition only lets pending rebinds run before the ticks are read.
        TestSupport.waitFor("a rebind", () -> true);
        List<Boolean> ticks = new ArrayList<>();
        // A tick is the "*" that cells() appends to a name.
        for (String cell : cells(main)) ticks.add(cell.endsWith("*"));
        return ticks;
    }

    @Test
    public void deleteConfirmsAndRemovesOnlyTheTickedBooksThenTheLastOneEmptiesTheShelf() throws Exception {
        shelfOf("1001", "1003", "1007");
        MainActivity main = openShelf();
        TestSupport.waitFor("the local copies", () -> CollBookHelper.getsInstance().findBookById("1001") != null
                && CollBookHelper.getsInstance().findBookById("1007") != null);
        cell(main, "剑起青云").performLongClick();
        TestSupport.waitFor("edit mode", () -> main.findViewById(R.id.layout_shelf_bottom).isShown());
        // Select all ticks three books, and unticking one below leaves two.
        main.findViewById(R.id.btn_shelf_select_all).performClick();
        TestSupport.waitFor("a rebind", () -> true);
        cell(main, "咖啡馆的第七位客人").performClick();
        TestSupport.waitFor("an untick", () -> cells(main).contains("咖啡馆的第七位客人"));
        main.findViewById(R.id.btn_shelf_delete).performClick();
        // The confirmation states the count: two books here, one book in the second round.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定从书架删除这2本书吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // One cell is left, because edit mode shows no add tile.
        TestSupport.waitFor("the deletion", () -> cells(main).size() == 1);
        // The deletion reaches both the server shelf and the local copies.
        assertEquals(Arrays.asList("1003"), serverShelf());
        assertNull(CollBookHelper.getsInstance().findBookById("1001"));
        assertNull(CollBookHelper.getsInstance().findBookById("1007"));

        // Still in edit mode, tapping the last book ticks it.
        cell(main, "咖啡馆的第七位客人").performClick();
        TestSupport.waitFor("a tick", () -> cells(main).contains("咖啡馆的第七位客人*"));
        main.findViewById(R.id.btn_shelf_delete).performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定从书架删除这本书吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // Deleting the last book shows the empty layout and brings back the bottom navigation,
        // which leaves edit mode.
        TestSupport.waitFor("the empty shelf", () -> emptyButton(main) != null && emptyButton(main).isShown());
        assertTrue(main.findViewById(R.id.bottom_navigation).isShown());
        assertEquals(Arrays.asList(), serverShelf());
    }
}
