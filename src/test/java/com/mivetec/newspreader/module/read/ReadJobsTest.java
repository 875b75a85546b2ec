/*
 * Drives ReadActivity in Robolectric against the test server. It checks page turning, the chapter
 * drawer, the error, login and pay pages, reader settings and where reading resumes. Each test
 * opens the reader through read(), which keeps the controller, the activity and its PageLoader in
 * fields that the helpers share. shown() has to be called after each step that loads a chapter,
 * because it waits for the finished status before reading the page text. All touches go through
 * touch(), which idles the main looper after every event so that posted work settles before the
 * next assertion.
 */
package com.mivetec.newspreader.module.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.api.ShelfApi;
import com.mivetec.newspreader.api.ShelfApiMap;
import com.mivetec.newspreader.database.entity.BookRecordBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookChapterHelper;
import com.mivetec.newspreader.database.helper.BookRecordHelper;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.module.mine.login.LoginFragment;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.ReadSettingManager;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.widget.ReadSettingDialog;
import com.mivetec.newspreader.widget.page.PageLoader;
import com.mivetec.newspreader.widget.page.PageLoaderTest;
import com.mivetec.newspreader.widget.page.PageMode;
import com.mivetec.newspreader.widget.page.PageStyle;
import com.mivetec.newspreader.widget.page.PageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivetec.newspreader.widget.page.TxtChapter;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import static com.mivetec.newspreader.module.detail.DetailJobsTest.detail;
import static com.mivetec.newspreader.module.detail.DetailJobsTest.next;
import static com.mivetec.newspreader.module.detail.DetailJobsTest.open;
import static com.mivetec.newspreader.module.detail.DetailJobsTest.popup;
import static com.mivetec.newspreader.module.detail.DetailJobsTest.text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The reader against the backend stand-in, opened as the detail page, chapter list and
 * shelf open it. Book 1011: chapters 1-2 free, 3-4 paid at 50 coins, a few pages each; 1012: three
 * free chapters. A new user has 100 coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReadJobsTest {

    /**
     * Controller of the reader opened last by read(). The resume test drives the rest of the
     * activity's lifecycle through it so that whatever is saved on leaving gets written.
     */
    private ActivityController<ReadActivity> controller;
    private ReadActivity reader;
    /**
     * The page view's loader, which the tests read for chapter and page positions, status and page
     * text.
     */
    private PageLoader loader;

    @Before
    public void setUp() {
        // Called before anything else so the server exists before any request from the settings
        // below or from a test.
        TestSupport.server();
        // Reader settings outlive a test, and the night-mode test changes text size, page mode and
        // style, so they are put back to their defaults here; that test also expects BG_0 before
        // it starts.
        ReadSettingManager.getInstance().setDefaultTextSize(true);
        ReadSettingManager.getInstance().setPageMode(PageMode.COVER);
        ReadSettingManager.getInstance().setPageStyle(PageStyle.BG_0);
        SettingUtil.getInstance().setNightMode(false);
        // Logging out makes each test start as a guest, which the paid-chapter test relies on to
        // reach the login page.
        SettingUtil.getInstance().delAccountUid();
    }

    @Test
    public void pagesTurnByTapSwipeAndSeekBarAndChaptersSwitch() {
        // The chapter index is a string that counts from one: "1" opens chapter position 0, as the
        // later assertion of position 1 for the second chapter shows.
        read(book("1011"), false, "1");
        String first = shown();
        assertTrue(first, first.startsWith("第一章 废船带") && first.contains("小七驾驶着破旧的拖船"));
        // The first chapter needs more than one page, or the forward tap and the seek-bar jump
        // below would have nowhere to go.
        int pages = PageLoaderTest.pageCount(loader);
        assertTrue(pages > 1);

        // A tap at 90% of the width lands in the right-hand zone and turns one page forward.
        tap(0.9f);
        assertEquals(1, loader.getPagePos());
        assertNotEquals(first, shown());
        // a swipe to the right turns back
        View page = reader.findViewById(R.id.pv_read_page);
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * 0.1f, 300);
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth() * 0.5f, 300);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() * 0.9f, 300);
        assertEquals(first, shown());

        // the menu's seek bar jumps to the last page
        tap(0.5f);
        SeekBar seekBar = reader.findViewById(R.id.read_sb_chapter_progress);
        // The bar has one step per page, so its maximum is the page count less one; with 5 pages
        // it runs from 0 to 4.
        assertEquals(pages - 1, seekBar.getMax());
        // Pressing and lifting one pixel inside the right end selects the maximum, and the reader
        // turns that into a jump to the last page.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1, 1);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, 1);
        assertEquals(pages - 1, loader.getPagePos());

        // the next chapter came with the first; turning back from it shows the last page before
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        assertEquals(1, loader.getChapterPos());
        assertTrue(shown().startsWith("第二章 导航芯片"));
        // The centre tap comes first so that the left-edge tap after it reaches the page. Turning
        // back from page 0 of chapter two then lands on the previous chapter's last page.
        tap(0.5f);
        tap(0.1f);
        assertEquals(0, loader.getChapterPos());
        assertEquals(pages - 1, loader.getPagePos());
    }

    @Test
    public void theDrawerListsTheChaptersAndOpensTheOneTappedInEitherOrder() {
        // With no chapter index, the reader opens the first chapter.
        read(book("1012"), false, null);
        shown();
        tap(0.5f);
        // The menu's catalogue item opens the drawer, and its header counts the book's three
        // chapters.
        reader.findViewById(R.id.read_tv_category).performClick();
        assertEquals("共3章", text(reader.getWindow().getDecorView(), R.id.chapter_num));
        // Sorting reverses the list. The last chapter moves to position 0, and the first chapter,
        // the one being read, moves to position 2, where it must still be marked selected.
        reader.findViewById(R.id.chapter_sort).performClick();
        RecyclerView category = reader.findViewById(R.id.rv_read_category);
        // Rows are laid out on later looper passes, so the holder is polled for.
        TestSupport.waitFor("the drawer rows", () -> category.findViewHolderForAdapterPosition(0) != null);
        View last = category.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第三章 新的航线", text(last, R.id.category_tv_chapter));
        assertTrue(((TxtChapter) ((BaseQuickAdapter<?, ?>) category.getAdapter()).getItem(2)).isSelect());

        // A tap on a row in the reversed list must open that row's own chapter, position 2, not
        // the chapter at the same index in the original order.
        last.performClick();
        assertEquals(2, loader.getChapterPos());
        assertTrue(shown().startsWith("第三章 新的航线"));
    }

    @Test
    public void aChapterListThatCannotBeLoadedShowsTheErrorPage() {
        CollBookBean gone = book("1011");
        gone.set_id("9999"); // a book the server no longer has: its chapter list request fails
        read(gone, false, "1");
        TestSupport.waitFor("the error page", () -> loader.getPageStatus() == PageLoader.STATUS_ERROR);
    }

    @Test
    public void aPaidChapterAsksAGuestToLogInAndIsBoughtOnceLoggedIn() {
        // Setup logged the user out, so the paid third chapter stops at the login status instead
        // of charging.
        read(book("1011"), false, "3");
        TestSupport.waitFor("the login page", () -> loader.getPageStatus() == PageLoader.STATUS_LOGIN);
        // The dialog's positive button starts the login screen, and open() then builds it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();

        LoginActivity login = open(LoginActivity.class);
        // A fresh number on each run makes the server create a new user with 100 coins. floorMod
        // keeps the remainder between 0 and 89,999,999, so adding 10,000,000 always gives eight
        // digits; for example, a remainder of 5 gives 13910000005.
        String mobile = "139" + (10_000_000L + Math.floorMod(System.nanoTime(), 90_000_000L));
        ((TextView) login.findViewById(R.id.et_phoneNum)).setText(mobile);
        login.findViewById(R.id.login_getCapt).performClick();
        // The code is taken from what the server recorded for this number and passed straight to
        // the fragment's login.
        TestSupport.waitFor("the SMS code", () -> TestSupport.server().lastSmsCode(mobile) != null);
        ((LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.container))
                .onLogin(mobile, TestSupport.server().lastSmsCode(mobile));

        // Logging in returns to the reader, which buys the chapter: 100 coins less 50 leaves 50.
        // The balance is polled until the local user table holds it.
        assertTrue(shown().startsWith("第三章 跃迁"));
        TestSupport.waitFor("the stored balance", () -> "50".equals(DB.get().queryById(11L, DbUser.class).getCoin()));
    }

    @Test
    public void tooFewCoinsShowThePaySheetAndTheChapterIsBoughtAfterARecharge() {
        TestSupport.login();
        // 60 of the 100 coins go on two chapters of another book: 40 are left, the chapter costs 50
        BookDetailApi api = RetrofitFactory.getRetrofit().create(BookDetailApi.class);
        api.getBookContent(BookDetailMap.getBookContentMap("1001", "100103")).blockingFirst();
        api.getBookContent(BookDetailMap.getBookContentMap("1001", "100104")).blockingFirst();

        read(book("1011"), false, "3");
        // Both the pay status and the pay sheet popup must appear before the sheet can be read.
        TestSupport.waitFor("the pay page", () -> loader.getPageStatus() == PageLoader.STATUS_PAY && popup() != null);
        View sheet = popup().getContentView();
        assertEquals("本章价格：50书币", text(sheet, R.id.layout_first));
        assertEquals("余额：40书币", text(sheet, R.id.item_account_balance));
        // 40 coins cannot cover 50, so submitting opens the recharge screen for a result instead
        // of buying.
        sheet.findViewById(R.id.btn_pay_submit).performClick();
        Intent recharge = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(MineRechargeActivity.class.getName(), recharge.getComponent().getClassName());

        // the stand-in cannot credit a payment: the 10 coins of the daily sign-in make up the difference
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .startSign(MineApiMap.getStartSignMap(new Date().toString())).blockingFirst();
        // Handing a result back to the reader makes it try the purchase again. 40 coins plus 10
        // now covers the 50 and leaves 0.
        shadowOf(reader).receiveResult(recharge, 5, null);
        assertTrue(shown().startsWith("第三章 跃迁"));
        TestSupport.waitFor("the stored balance", () -> "0".equals(DB.get().queryById(11L, DbUser.class).getCoin()));
    }

    @Test
    public void nightModeAndTheSettingsChangeWhatIsDrawnAndAreKept() {
        read(book("1012"), false, "1");
        shown();
        // corner() and color() compare the colour at the same RGB_565 precision, so an exact match
        // is expected.
        assertEquals(color(PageStyle.BG_0), corner());
        tap(0.5f);
        TextView night = reader.findViewById(R.id.read_tv_night_mode);
        // Night mode swaps the page background, saves the setting at once and changes the button
        // to the day-mode label.
        night.performClick();
        assertEquals(color(PageStyle.NIGHT), corner());
        assertTrue(SettingUtil.getInstance().isNightMode());
        assertEquals(reader.getString(R.string.action_morning), night.getText().toString());
        // A second click returns to day mode, so the background check below compares against the
        // chosen style rather than night.
        night.performClick();

        tap(0.5f);
        reader.findViewById(R.id.read_tv_setting).performClick();
        // The settings item opens a ReadSettingDialog, which is the latest dialog shown.
        ReadSettingDialog dialog = (ReadSettingDialog) ShadowDialog.getLatestDialog();
        int size = loader.getTextSize();
        // One click both applies the larger size to the loader and saves it in the settings.
        dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
        assertTrue(loader.getTextSize() > size);
        assertEquals(loader.getTextSize(), ReadSettingManager.getInstance().getTextSize());
        dialog.findViewById(R.id.read_setting_rb_none).performClick();
        assertEquals(PageMode.NONE, ReadSettingManager.getInstance().getPageMode());
        RecyclerView backgrounds = dialog.findViewById(R.id.read_setting_rv_bg);
        TestSupport.waitFor("the backgrounds", () -> backgrounds.findViewHolderForAdapterPosition(2) != null);
        // The third background in the list maps to PageStyle.values()[2], which is both drawn and
        // saved.
        backgrounds.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(color(PageStyle.values()[2]), corner());
        assertEquals(PageStyle.values()[2], ReadSettingManager.getInstance().getPageStyle());
        SeekBar brightness = dialog.findViewById(R.id.read_setting_sb_brightness);
        // Touching the middle of the bar sets about half brightness. The window takes progress
        // divided by 255, so a progress of 128 gives about 0.502, which the 0.01 tolerance covers.
        touch(brightness, MotionEvent.ACTION_DOWN, brightness.getWidth() / 2f, 1);
        touch(brightness, MotionEvent.ACTION_UP, brightness.getWidth() / 2f, 1);
        assertEquals(brightness.getProgress(), ReadSettingManager.getInstance().getBrightness());
        assertEquals(brightness.getProgress() / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void aShelfBookResumesWhereTheReaderWasLeft() {
        TestSupport.login();
        // Adding the book from the detail page stores it and its four chapters locally, and the
        // shelf path below reads them.
        detail("1011").findViewById(R.id.btn_detail_shelf).performClick();
        TestSupport.waitFor("the book saved", () -> CollBookHelper.getsInstance().findBookById("1011") != null
                && BookChapterHelper.getsInstance().findBookChaptersInRx("1011").blockingGet().size() == 4);

        // the shelf opens a saved book with its saved chapters and no chapter: from the record
        read(CollBookHelper.getsInstance().findBookById("1011"), true, null);
        shown();
        tap(0.5f);
        // Moving to chapter position 1 and then one page forward should leave a record of chapter
        // 1, page 1.
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        shown();
        tap(0.5f);
        tap(0.9f);
        String page = shown();
        // The toolbar back button finishes the reader. The rest of the lifecycle is then run, so
        // whatever the reader saves on leaving is in place before the record is read.
        reader.findViewById(R.id.tv_toolbar_title_back).performClick();
        assertTrue(reader.isFinishing());
        controller.pause().stop().destroy();
        BookRecordBean record = BookRecordHelper.getsInstance().findBookRecordById("1011");
        assertEquals(1, record.getChapter());
        assertEquals(1, record.getPagePos());

        // Reopening the book the same way must restore both the chapter and the exact page text.
        read(CollBookHelper.getsInstance().findBookById("1011"), true, null);
        assertEquals(page, shown());
        assertEquals(1, loader.getChapterPos());
    }

    @Test
    public void historyAndShelfMoveToTheChapterOpenedNotToOneFetchedAhead() {
        TestSupport.login();
        // Putting 1005 on the shelf gives positions() a shelf entry to read alongside the history.
        RetrofitFactory.getRetrofit().create(ShelfApi.class).compileShelf(ShelfApiMap.complieShelfMap("1005", 1)).blockingFirst();
        read(book("1005"), false, "2");
        assertTrue(shown().startsWith("第二章 契约"));
        tap(0.5f);
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        assertTrue(shown().startsWith("第三章 月圆之夜"));
        // Chapter three came with chapter two's request, so the history and the shelf still report
        // chapter 2.
        assertEquals(Arrays.asList("2", "2"), positions());

        // the paid fourth chapter was not fetched ahead: reading on into it moves both
        long throttled = System.currentTimeMillis() + 600; // the button takes one tap in 500 ms
        TestSupport.waitFor("the tap throttle", () -> System.currentTimeMillis() > throttled);
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        assertTrue(shown().startsWith("第四章 古井"));
        assertEquals(Arrays.asList("4", "4"), positions());
    }

    // ------------------------------------------------------------------ helpers

    /** The book as the detail page hands it to the reader. */
    private static CollBookBean book(String bookId) {
        // The request blocks until the server answers, so the book is ready before the reader
        // launches.
        return RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getBookDetail(BookDetailMap.getBookDetailMap(bookId)).blockingFirst().data
                .getBookdetail().getCollBookBean();
    }

    private void read(CollBookBean book, boolean collected, String chapterIndex) {
        // launch starts the reader the way the app does. next() hands over the intent that was
        // started, and setup() runs the activity from create through resume.
        ReadActivity.launch(book, collected, chapterIndex);
        controller = Robolectric.buildActivity(ReadActivity.class, next(ReadActivity.class)).setup();
        reader = controller.get();
        loader = ((PageView) reader.findViewById(R.id.pv_read_page)).getPageLoader(false);
    }

    /** The one book's chapter in the reading history and on the shelf, as the server reports them. */
    private static List<String> positions() {
        // Both lists are read at index 0, so this holds only while the user has a single book in
        // history and on the shelf. History is requested as page 1 with 20 entries.
        return Arrays.asList(RetrofitFactory.getRetrofit().create(MineApi.class)
                        .getRecordInfo(MineApiMap.getRecordListMap("1", "20")).blockingFirst().data.get(0).getChapter_index(),
                RetrofitFactory.getRetrofit().create(ShelfApi.class)
                        .getShelfList(BaseApiMap.getNoparamApiMap()).blockingFirst().data.get(0).getChapter_index());
    }

    /** The text of the page shown, once there is one. */
    private String shown() {
        // Waiting for the finished status keeps the text from being read off a loading, error,
        // login or pay page.
        TestSupport.waitFor("the chapter text", () -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
        return PageLoaderTest.pageText(loader);
    }

    /** A tap at this fraction of the page's width, half way down. */
    private void tap(float x) {
        View page = reader.findViewById(R.id.pv_read_page);
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * x, page.getHeight() / 2f);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() * x, page.getHeight() / 2f);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event uses the current uptime as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling half a second after every event lets posted work, animations and click timers run
        // before the next event or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The colour the page shows at its top left corner. */
    private int corner() {
        View page = reader.findViewById(R.id.pv_read_page);
        // The whole page is drawn into a full-size ARGB_8888 bitmap, which is sampled at (1,1),
        // just inside the corner.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    /** The style's background as the page's RGB_565 bitmap holds it. */
    private int color(PageStyle style) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        // Passing the colour through a 1x1 RGB_565 bitmap drops the same low colour bits the
        // page's bitmap loses, so this value and corner() can be compared exactly.
        pixel.eraseColor(ContextCompat.getColor(reader, style.getBgColor()));
        return pixel.getPixel(0, 0);
    }
}
