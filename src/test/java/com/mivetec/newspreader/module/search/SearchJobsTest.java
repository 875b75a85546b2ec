/*
 * Runs the search screen in Robolectric against the test server, covering hot words, result rows,
 * search history, opening results and adding a book to the shelf. Each test reaches SearchActivity
 * through openSearch(), which starts MainActivity and follows its search item. MainActivity stays
 * in a field so a test can check the shelf grid behind the search. Queries go through search(),
 * and results() waits until rows are both in the adapter and laid out before it flattens them into
 * "style name" strings.
 */
package com.mivetec.newspreader.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.ShelfApi;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.database.dao.SearchHistoryDao;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchJobsTest {

    /**
     * Set by openSearch(). The add-to-shelf test reads the shelf grid from it.
     */
    private MainActivity main;

    @Before
    public void emptyHistory() {
        new SearchHistoryDao().deleteAll(); // the history database outlives a test
    }

    /** Opens search the way the user does: MainActivity's search item. */
    private SearchActivity openSearch() {
        TestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the menu item starts SearchActivity, and followStart builds the activity from
        // that started intent.
        shadowOf(main).clickMenuItem(R.id.action_search);
        return TestSupport.followStart(main, SearchActivity.class);
    }

    /** Submits a query and waits for its result rows, each "style name". */
    private static List<String> search(SearchActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.toolbar_searchView)).setQuery(query, true);
        return results(activity);
    }

    private static RecyclerView resultList(SearchActivity activity) {
        return activity.findViewById(R.id.result_layout).findViewById(R.id.recycler_view);
    }

    private static List<String> results(SearchActivity activity) {
        // The test waits for laid-out children as well as adapter items, so later getChildAt and
        // view-holder lookups find real rows.
        TestSupport.waitFor("search results", () -> resultList(activity) != null
                && resultList(activity).getAdapter().getItemCount() > 0
                && resultList(activity).getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) resultList(activity).getAdapter()).getItems()) {
            SearchResultBean bean = (SearchResultBean) item;
            int style = bean.getCategory_style();
            // Style 51 rows give their list title, styles 1 and 3 give a book name, and any other
            // style gives only its number, so a style 2 row becomes "2 ".
            rows.add(style + " " + (style == 51 ? bean.getList_title() : style == 1 || style == 3 ? bean.getBook_name() : ""));
        }
        return rows;
    }

    /** Visibility of a book row's "exclusive" and "finished" tags. */
    private static List<Integer> tags(View row) {
        return Arrays.asList(row.findViewById(R.id.item_book_tag_exclusive).getVisibility(),
                row.findViewById(R.id.item_book_tag_finish).getVisibility());
    }

    private static List<String> history(SearchActivity activity) {
        ListView list = activity.findViewById(R.id.history_list);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so its keyword can be
            // read even when the list is not laid out.
            View row = list.getAdapter().getView(i, null, list);
            words.add(((TextView) row.findViewById(R.id.tv_keyword)).getText().toString());
        }
        return words;
    }

    private static void waitHistory(SearchActivity activity, String... words) {
        // Called with no words, this waits for an empty history, as after clearing.
        TestSupport.waitFor("history " + Arrays.toString(words), () -> history(activity).equals(Arrays.asList(words)));
    }

    @Test
    public void hotWordsFillTheHintAndTheRankedTagsTwoToALineAndATagSearches() {
        SearchActivity activity = openSearch();
        FlexboxLayout hot = activity.findViewById(R.id.flexbox_layout);
        // Eight tags plus at least one flex line show that the hot words arrived and the layout
        // ran.
        TestSupport.waitFor("hot words", () -> hot.getChildCount() == 8 && hot.getFlexLines().size() > 0);
        SearchView searchView = activity.findViewById(R.id.toolbar_searchView);
        // The first hot word also becomes the search box's hint.
        assertEquals("剑起青云", searchView.getQueryHint().toString());
        // Each tag shows its rank above its word. Spaces are stripped so that only the rank and
        // the text are compared.
        assertEquals("1\n剑起青云\n", TestSupport.texts(hot.getChildAt(0)).replace(" ", ""));
        assertEquals("8\n完结\n", TestSupport.texts(hot.getChildAt(7)).replace(" ", ""));
        // Four lines for eight tags means two tags to a line.
        assertEquals(4, hot.getFlexLines().size());

        // Tapping a tag searches its word. The results replace the hot words, and the word enters
        // the history.
        hot.getChildAt(2).performClick();
        assertEquals("1 星海拾荒者", results(activity).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.hotword_layout).getVisibility());
        waitHistory(activity, "星海拾荒者");
    }

    @Test
    public void searchesShowHitsOrNoneAndHistoryKeepsOneRowPerWordNewestFirstUntilCleared() {
        SearchActivity activity = openSearch();
        List<String> many = search(activity, "完结");
        assertEquals(Arrays.asList("1 凤栖梧桐", "2 ", "3 她的星光", "3 花间事务所", "3 万古炼丹师", "3 重返一九九八",
                "3 最后一座灯塔"), many);
        // Scrolling to position 3 makes sure that row has a bound holder to inspect.
        resultList(activity).scrollToPosition(3);
        TestSupport.waitFor("a list row", () -> resultList(activity).findViewHolderForAdapterPosition(3) != null);
        RecyclerView.ViewHolder row = resultList(activity).findViewHolderForAdapterPosition(3);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), tags(row.itemView)); // 花间事务所: "3,1"
        ((SearchResultBean) ((MultiTypeAdapter) resultList(activity).getAdapter()).getItems().get(4)).setBook_tag("");
        // Item 4's tag string was cleared just above. Binding it into row 3's holder shows the
        // same view without tags, while RxJava errors are collected so that any failure during
        // binding shows up in crashes.
        StringBuilder crashes = new StringBuilder();
        RxJavaPlugins.setErrorHandler(crashes::append);
        resultList(activity).getAdapter().bindViewHolder(row, 4); // a book without tags
        // The handler is reset so that later code gets RxJava's default error handling again.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("", crashes.toString());
        assertEquals(Arrays.asList(View.GONE, View.GONE), tags(row.itemView));
        List<String> one = search(activity, "孤城");
        // A single hit shows the book, then a style 51 list titled after it, then a style 2 row,
        // followed by six recommended books.
        assertEquals(Arrays.asList("1 剑起青云", "51 剑起青云", "2 "), one.subList(0, 3));
        assertEquals(6, one.size() - 3); // then the recommended books
        String hit = TestSupport.texts(resultList(activity).getChildAt(0));
        assertTrue(hit, hit.contains("独家") && hit.contains("连载") && !hit.contains("完结"));
        assertTrue(TestSupport.texts(resultList(activity)).contains("看过《剑起青云》的人还在看"));
        List<String> none = search(activity, "不存在的书");
        // A search that finds nothing gives a style 50 row first and recommendations after it,
        // seven rows in all.
        assertEquals("50 ", none.get(0));
        assertEquals(7, none.size());
        String shown = TestSupport.texts(resultList(activity)); // the recommended books stay in view
        assertTrue(shown, shown.contains(activity.getString(R.string.search_no_result)) && shown.contains("剑起青云"));
        // History lists the newest word first, with one row per word.
        waitHistory(activity, "不存在的书", "孤城", "完结");

        // Going back from the results shows the history list again.
        activity.onBackPressed();
        ListView list = activity.findViewById(R.id.history_list);
        // Position 2 holds the oldest word. Searching it again moves it to the front without
        // adding a second row.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("1 凤栖梧桐", results(activity).get(0));
        waitHistory(activity, "完结", "不存在的书", "孤城");
        ((SearchView) activity.findViewById(R.id.toolbar_searchView)).setQuery("", true);
        // The empty query submitted above must not add a row. The always-true condition only gives
        // pending work a chance to run before the history is read.
        TestSupport.waitFor("a moment", () -> true);
        assertEquals(Arrays.asList("完结", "不存在的书", "孤城"), history(activity));

        activity.onBackPressed();
        // Clearing asks for confirmation, and only the positive button empties the history.
        activity.findViewById(R.id.btn_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        waitHistory(activity);
    }

    @Test
    public void aResultOpensDetailOrReaderAndAddsToTheShelfOnce() {
        String uid = TestSupport.login();
        SearchActivity activity = openSearch();
        search(activity, "孤城");
        View single = resultList(activity).getChildAt(0);
        single.findViewById(R.id.item_book_single).performClick();
        // The detail screen receives the book id under the key "BookDetailActivity", and the
        // reader receives a CollBookBean under "ReadActivity".
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1007", detail.getStringExtra("BookDetailActivity"));
        single.findViewById(R.id.item_book_startRead).performClick();
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1007", ((CollBookBean) read.getSerializableExtra("ReadActivity")).get_id());

        // Row 2 holds a nested list of books, while row 3 is itself a book row. Clicking either
        // opens that book's detail.
        RecyclerView.LayoutManager rows = resultList(activity).getLayoutManager();
        ((RecyclerView) rows.findViewByPosition(2).findViewById(R.id.item_recycler_type3)).getChildAt(0).performClick();
        assertEquals("1008", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("BookDetailActivity"));
        rows.findViewByPosition(3).performClick();
        assertEquals("1001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("BookDetailActivity"));

        Button add = single.findViewById(R.id.item_book_addShelf);
        assertEquals("加入书架", add.getText().toString());
        // After adding, the button shows the on-shelf label and stops taking clicks.
        add.performClick();
        TestSupport.waitFor("the book on the shelf", () -> add.getText().toString().equals("已在书架"));
        assertFalse(add.isClickable());
        List<BaseBookDetailBean> shelf = RetrofitFactory.getRetrofit().create(ShelfApi.class)
                .getShelfList(BaseApiMap.getNoparamApiMap()).blockingFirst().data;
        // The user's shelf on the server now starts with 1007.
        assertEquals("1007", shelf.get(0).getBook_id());
        RecyclerView shelfGrid = main.findViewById(R.id.recycler_view);
        // MainActivity's shelf grid reloads without being reopened. Its two items are the book and
        // the add tile.
        TestSupport.waitFor("the shelf tab to reload", () -> shelfGrid.getAdapter().getItemCount() == 2);

        // A later search for the same book shows it as already on the shelf.
        search(activity, "剑起");
        Button again = resultList(activity).getChildAt(0).findViewById(R.id.item_book_addShelf);
        assertEquals("已在书架", again.getText().toString());
        assertFalse(again.isClickable());
    }

    @Test
    public void addingWhileLoggedOutOpensLogin() {
        // Without an account uid, adding a book leads to login instead of the shelf.
        SettingUtil.getInstance().delAccountUid();
        SearchActivity activity = openSearch();
        search(activity, "孤城");
        resultList(activity).getChildAt(0).findViewById(R.id.item_book_addShelf).performClick();
        // Each poll takes the next started activity off the queue, until the login screen turns
        // up.
        TestSupport.waitFor("login", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("LoginActivity");
        });
    }

    @Test
    public void backAndCancelCloseResultsFirstThenTheScreen() {
        SearchActivity activity = openSearch();
        search(activity, "孤城");
        // The search item inside SearchActivity clears the query and goes from the results back to
        // the hot words without finishing the screen.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        SearchView searchView = activity.findViewById(R.id.toolbar_searchView);
        assertEquals("", searchView.getQuery().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hotword_layout).getVisibility());
        assertFalse(activity.isFinishing());
        // Once the results are closed, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
