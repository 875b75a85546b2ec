/*
 * Tests the history, message and feedback screens end to end: each test logs in, reaches its
 * screen through the mine tab as a user would, and checks both what the screen shows and what the
 * server then holds. The history test first records reads through the content API and resets the
 * first-run guide flag. It then opens the reader from a row, deletes one row, clears all, and
 * compares each step with the server's own count. The message test clicks each row and checks the
 * started intent; the feedback test checks the saved QR file and the clipboard.
 */
package com.mivetec.newspreader.module.mine;

import static com.mivetec.newspreader.module.mine.MineBScreens.last;
import static com.mivetec.newspreader.module.mine.MineBScreens.mineTab;
import static com.mivetec.newspreader.module.mine.MineBScreens.nextStarted;
import static com.mivetec.newspreader.module.mine.MineBScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.mivetec.newspreader.MainActivity;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.mine.feedback.MineFeedbackActivity;
import com.mivetec.newspreader.module.mine.message.MineMessageActivity;
import com.mivetec.newspreader.module.mine.record.MineRecordActivity;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.module.store.booklist.BookListActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.widget.page.PageLoader;
import com.mivetec.newspreader.widget.page.PageLoaderTest;
import com.mivetec.newspreader.widget.page.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Reading history, messages and feedback, from the app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineHistoryJobsTest {

    @Test
    public void historyListsBooksReadOpensTheReaderAndDeletesOneThenAll() throws Exception {
        String uid = TestSupport.login();
        // Reading in this order makes 1005 the newest entry and 1001 the oldest.
        read("1001", 2);
        read("1003", 1);
        read("1005", 3);
        // Runs before the record screen opens, so the guide assertions below have a guide to find.
        firstInRecord();
        MineRecordActivity records = open(mineTab(uid), R.id.btn_record, MineRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        TestSupport.waitFor("three history rows", () -> list.getAdapter().getItemCount() == 4);
        String rows = TestSupport.texts(list);
        // The history is newest first, so the title found first in the joined row texts must come
        // from a later read.
        assertTrue(rows, rows.indexOf("月下灵契") < rows.indexOf("咖啡馆的第七位客人"));

        // The first-run guide stays until its button is tapped.
        ArrayList<View> known = new ArrayList<>();
        View decor = records.getWindow().getDecorView();
        decor.findViewsWithText(known, records.getString(R.string.button_known), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(known.get(0).isShown());
        known.get(0).performClick();
        assertFalse(known.get(0).isShown());

        // Row 0 is the newest read, book 1005 at index 3, which is why the reader intent carries
        // chapterId "3".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main).performClick();
        Intent read = nextStarted(ReadActivity.class);
        assertEquals("3", read.getStringExtra("chapterId"));
        PageLoader loader = ((PageView) Robolectric.buildActivity(ReadActivity.class, read).setup().get()
                .findViewById(R.id.pv_read_page)).getPageLoader(false);
        // The chapter text is read only once the loader's status has reached STATUS_FINISH.
        TestSupport.waitFor("the chapter text", () -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
        assertTrue(PageLoaderTest.pageText(loader).startsWith("第三章 月圆之夜"));

        // A deleted row stays deleted when the next page (an empty one) loads.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_record_del).performClick();
        // Row 1 is the second-newest read (book 1003); the adapter drops from 4 to 3 items once
        // the delete goes through.
        TestSupport.waitFor("the row deleted", () -> list.getAdapter().getItemCount() == 3);
        // Advances the main looper clock by 1.1 seconds so delayed main-thread work, here the next
        // page load, can run before the footer check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitFor("the end footer", () -> last(list) instanceof LoadingEndBean);
        assertFalse(TestSupport.texts(list).contains("咖啡馆的第七位客人"));
        // The server's own count: three reads less the one deleted.
        assertEquals(2, history());

        ((Toolbar) records.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The toolbar's delete action asks for confirmation; the dialog's positive button clears
        // the whole history.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // layout_null may not be in the view tree until the history is empty, hence the null check
        // before isShown.
        TestSupport.waitFor("the empty history", () -> records.findViewById(R.id.layout_null) != null
                && records.findViewById(R.id.layout_null).isShown());
        assertEquals(0, history());
    }

    @Test
    public void eachMessageOpensItsScreen() {
        MainActivity main = mineTab(TestSupport.login());
        // The message entry is a menu item of the main screen, so it is clicked through the
        // activity shadow rather than as a view.
        shadowOf(main).clickMenuItem(R.id.action_message);
        MineMessageActivity messages = Robolectric.buildActivity(MineMessageActivity.class,
                nextStarted(MineMessageActivity.class)).setup().get();
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the messages", () -> list.getAdapter().getItemCount() == 3);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 carries a book id and opens that book's detail page; row 1 opens a book list with
        // id "1".
        assertEquals("1011", nextStarted(BookDetailActivity.class).getStringExtra("BookDetailActivity"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", nextStarted(BookListActivity.class).getStringExtra("BookListActivity"));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The third row is an event message and starts no activity, so the queue of started
        // intents stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only the event row has the system icon, also when its row is reused for a book message.
        RecyclerView.ViewHolder event = list.findViewHolderForAdapterPosition(2);
        assertEquals(R.mipmap.icon_msg_system, icon(event));
        // Rebinding the event row's holder with position 0's data, a book message, checks that
        // binding sets the icon anew instead of keeping the recycled one.
        list.getAdapter().onBindViewHolder(event, 0);
        assertEquals(R.mipmap.icon_msg_book, icon(event));
    }

    @Test
    public void feedbackSavesTheQrImageAndCopiesTheAccount() {
        MineFeedbackActivity feedback = open(mineTab(TestSupport.login()), R.id.btn_feedback, MineFeedbackActivity.class);

        feedback.findViewById(R.id.btn_save_QR).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("二维码已保存至"));
        // The toast ends with the file path, so cutting off the fixed prefix gives the file, which
        // must exist with content; a missing file reports length 0.
        assertTrue(new File(toast.substring("二维码已保存至".length())).length() > 0);

        feedback.findViewById(R.id.btn_save_wechart).performClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
    }

    /** Reads one chapter as the reader does, so the server records it in the history. */
    private static void read(String bookId, int index) throws InterruptedException {
        Thread.sleep(5); // the history is newest first by read time
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getBookContent(BookDetailMap.getBookContentMap(bookId, bookId + "0" + index)).blockingFirst();
    }

    private static int history() {
        // Counts the records on page 1 with a page size of 20, which is well above the three reads
        // these tests make.
        return RetrofitFactory.getRetrofit().create(MineApi.class)
                .getRecordInfo(MineApiMap.getRecordListMap("1", "20")).blockingFirst().data.size();
    }

    /** SettingUtil keeps one SharedPreferences for the whole run: the guide is set to show again. */
    private static void firstInRecord() throws Exception {
        // The field is private, so reflection opens it; commit writes the flag synchronously, so
        // it is stored before the record screen opens.
        Field setting = SettingUtil.class.getDeclaredField("setting");
        setting.setAccessible(true);
        ((SharedPreferences) setting.get(SettingUtil.getInstance())).edit()
                .putBoolean(SettingUtil.SHARED_READ_FIRST_RECORD, true).commit();
    }

    private static int icon(RecyclerView.ViewHolder holder) {
        ImageView image = holder.itemView.findViewById(R.id.item_msg_img);
        // The shadow drawable reports the resource id it was created from, which identifies the
        // icon set on the row.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
