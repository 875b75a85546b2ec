package com.mivetec.newspreader.module.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.TestSupport;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.database.entity.BookRecordBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookRecordHelper;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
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
import com.mivetec.newspreader.widget.page.TxtChapter;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

/**
 * The reader (issue 8) against the backend stand-in, opened as the detail page, chapter list and
 * shelf open it. Book 1011: chapters 1-2 free, 3-4 paid at 50 coins, a few pages each; 1012: three
 * free chapters. A new user has 100 coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReadJobsTest {

    private ActivityController<ReadActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        ReadSettingManager.getInstance().setDefaultTextSize(true);
        ReadSettingManager.getInstance().setPageMode(PageMode.COVER);
        ReadSettingManager.getInstance().setPageStyle(PageStyle.BG_0);
        SettingUtil.getInstance().setNightMode(false);
    }

    @Test
    public void pagesTurnByTapSwipeAndSeekBarAndChaptersSwitch() {
        SettingUtil.getInstance().delAccountUid();
        ReadActivity reader = read(book("1011"), false, "1");
        PageLoader loader = loader(reader);
        waitText(loader);
        String first = PageLoaderTest.pageText(loader);
        assertTrue(first, first.startsWith("第一章 废船带") && first.contains("小七驾驶着破旧的拖船"));
        int pages = PageLoaderTest.pageCount(loader);
        assertTrue(pages > 1);

        tap(reader, 0.9f, 0.5f);
        assertEquals(1, loader.getPagePos());
        assertNotEquals(first, PageLoaderTest.pageText(loader));
        swipe(reader, 0.1f, 0.9f);
        assertEquals(first, PageLoaderTest.pageText(loader));

        // the seek bar of the menu jumps to the last page
        tap(reader, 0.5f, 0.5f);
        SeekBar seekBar = reader.findViewById(R.id.read_sb_chapter_progress);
        assertEquals(pages - 1, seekBar.getMax());
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, seekBar.getHeight() / 2f);
        assertEquals(pages - 1, loader.getPagePos());

        // the next chapter was fetched with the first: it opens at once, the previous one at its start
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        assertEquals(1, loader.getChapterPos());
        waitText(loader);
        assertTrue(PageLoaderTest.pageText(loader).startsWith("第二章 导航芯片"));
        tap(reader, 0.5f, 0.5f);
        tap(reader, 0.1f, 0.5f);
        assertEquals(0, loader.getChapterPos());
        assertEquals(pages - 1, loader.getPagePos());
    }

    @Test
    public void theDrawerListsTheChaptersAndOpensTheOneTappedInEitherOrder() {
        SettingUtil.getInstance().delAccountUid();
        ReadActivity reader = read(book("1012"), false, null);
        PageLoader loader = loader(reader);
        waitText(loader);
        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_category).performClick();
        assertEquals("共3章", ((TextView) reader.findViewById(R.id.chapter_num)).getText().toString());
        reader.findViewById(R.id.chapter_sort).performClick();
        RecyclerView category = reader.findViewById(R.id.rv_read_category);
        TestSupport.waitFor("the drawer rows", () -> category.findViewHolderForAdapterPosition(0) != null);
        assertEquals("第三章 新的航线", ((TextView) category.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.category_tv_chapter)).getText().toString());
        assertTrue(((TxtChapter) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) category.getAdapter())
                .getItem(2)).isSelect());

        category.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, loader.getChapterPos());
        waitText(loader);
        assertTrue(PageLoaderTest.pageText(loader).startsWith("第三章 新的航线"));
    }

    @Test
    public void aPaidChapterAsksAGuestToLogInAndIsBoughtOnceLoggedIn() {
        SettingUtil.getInstance().delAccountUid();
        ReadActivity reader = read(book("1011"), false, "3");
        PageLoader loader = loader(reader);
        TestSupport.waitFor("the login page", () -> loader.getPageStatus() == PageLoader.STATUS_LOGIN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        LoginActivity login = open(LoginActivity.class);
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.container);
        String mobile = "139" + (10_000_000L + Math.floorMod(System.nanoTime(), 90_000_000L));
        ((TextView) login.findViewById(R.id.et_phoneNum)).setText(mobile);
        login.findViewById(R.id.login_getCapt).performClick();
        TestSupport.waitFor("the SMS code", () -> TestSupport.server().lastSmsCode(mobile) != null);
        fragment.onLogin(mobile, TestSupport.server().lastSmsCode(mobile));

        waitText(loader);
        assertTrue(PageLoaderTest.pageText(loader).startsWith("第三章 跃迁"));
        TestSupport.waitFor("the stored balance", () -> "50".equals(DB.get().queryById(11L, DbUser.class).getCoin()));
    }

    @Test
    public void tooFewCoinsShowThePaySheetAndTheChapterIsBoughtAfterARecharge() {
        TestSupport.login();
        // 60 of the 100 coins go on two chapters of another book: 40 are left, the chapter costs 50
        BookDetailApi api = RetrofitFactory.getRetrofit().create(BookDetailApi.class);
        api.getBookContent(BookDetailMap.getBookContentMap("1001", "100103")).blockingFirst();
        api.getBookContent(BookDetailMap.getBookContentMap("1001", "100104")).blockingFirst();

        ReadActivity reader = read(book("1011"), false, "3");
        PageLoader loader = loader(reader);
        TestSupport.waitFor("the pay page", () -> loader.getPageStatus() == PageLoader.STATUS_PAY && popup() != null);
        View sheet = popup().getContentView();
        assertEquals("本章价格：50书币", ((TextView) sheet.findViewById(R.id.layout_first)).getText().toString());
        assertEquals("余额：40书币", ((TextView) sheet.findViewById(R.id.item_account_balance)).getText().toString());
        sheet.findViewById(R.id.btn_pay_submit).performClick();
        Intent recharge = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(MineRechargeActivity.class.getName(), recharge.getComponent().getClassName());

        // the stand-in cannot credit a payment: the 10 coins of the daily sign-in make up the difference
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .startSign(MineApiMap.getStartSignMap(new Date().toString())).blockingFirst();
        shadowOf(reader).receiveResult(recharge, 5, null);
        waitText(loader);
        assertTrue(PageLoaderTest.pageText(loader).startsWith("第三章 跃迁"));
        TestSupport.waitFor("the stored balance", () -> "0".equals(DB.get().queryById(11L, DbUser.class).getCoin()));
    }

    @Test
    public void nightModeAndTheSettingsChangeWhatIsDrawnAndAreKept() {
        SettingUtil.getInstance().delAccountUid();
        ReadActivity reader = read(book("1012"), false, "1");
        PageLoader loader = loader(reader);
        waitText(loader);
        assertEquals(color(reader, PageStyle.BG_0), corner(reader));

        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_night_mode).performClick();
        assertEquals(color(reader, PageStyle.NIGHT), corner(reader));
        assertTrue(SettingUtil.getInstance().isNightMode());
        assertEquals(reader.getString(R.string.action_morning), ((TextView) reader.findViewById(R.id.read_tv_night_mode)).getText());
        reader.findViewById(R.id.read_tv_night_mode).performClick();

        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_setting).performClick();
        ReadSettingDialog dialog = (ReadSettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int size = loader.getTextSize();
        dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
        assertTrue(loader.getTextSize() > size);
        assertEquals(loader.getTextSize(), ReadSettingManager.getInstance().getTextSize());
        dialog.findViewById(R.id.read_setting_rb_none).performClick();
        assertEquals(PageMode.NONE, ReadSettingManager.getInstance().getPageMode());
        RecyclerView backgrounds = dialog.findViewById(R.id.read_setting_rv_bg);
        TestSupport.waitFor("the backgrounds", () -> backgrounds.findViewHolderForAdapterPosition(2) != null);
        backgrounds.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(color(reader, PageStyle.values()[2]), corner(reader));
        assertEquals(PageStyle.values()[2], ReadSettingManager.getInstance().getPageStyle());
    }

    @Test
    public void aShelfBookResumesWhereTheReaderWasLeft() {
        TestSupport.login();
        BookDetailActivity.launch("1011");
        BookDetailActivity detail = open(BookDetailActivity.class);
        TestSupport.waitFor("the detail", () -> detail.findViewById(R.id.btn_detail_shelf).isShown());
        detail.findViewById(R.id.btn_detail_shelf).performClick();
        TestSupport.waitFor("the book saved", () -> CollBookHelper.getsInstance().findBookById("1011") != null);

        // the shelf opens a saved book with its saved chapters and no chapter: from the record
        ReadActivity reader = read(CollBookHelper.getsInstance().findBookById("1011"), true, null);
        PageLoader loader = loader(reader);
        waitText(loader);
        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        waitText(loader);
        tap(reader, 0.5f, 0.5f);
        tap(reader, 0.9f, 0.5f);
        String page = PageLoaderTest.pageText(loader);
        reader.findViewById(R.id.tv_toolbar_title_back).performClick();
        assertTrue(reader.isFinishing());
        controller.pause().stop().destroy();
        BookRecordBean record = BookRecordHelper.getsInstance().findBookRecordById("1011");
        assertNotNull(record);
        assertEquals(1, record.getChapter());
        assertEquals(1, record.getPagePos());

        PageLoader again = loader(read(CollBookHelper.getsInstance().findBookById("1011"), true, null));
        waitText(again);
        assertEquals(1, again.getChapterPos());
        assertEquals(page, PageLoaderTest.pageText(again));
    }

    // ------------------------------------------------------------------ helpers

    /** The book as the detail page hands it to the reader. */
    private static CollBookBean book(String bookId) {
        return RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getBookDetail(BookDetailMap.getBookDetailMap(bookId)).blockingFirst().data
                .getBookdetail().getCollBookBean();
    }

    private ReadActivity read(CollBookBean book, boolean collected, String chapterIndex) {
        ReadActivity.launch(book, collected, chapterIndex);
        controller = Robolectric.buildActivity(ReadActivity.class, next(ReadActivity.class)).setup();
        return controller.get();
    }

    private static <A extends Activity> A open(Class<A> expected) {
        return Robolectric.buildActivity(expected, next(expected)).setup().get();
    }

    private static Intent next(Class<? extends Activity> expected) {
        Intent[] intent = new Intent[1];
        TestSupport.waitFor(expected.getSimpleName(), () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private static PageLoader loader(Activity reader) {
        return ((PageView) reader.findViewById(R.id.pv_read_page)).getPageLoader(false);
    }

    private static void waitText(PageLoader loader) {
        TestSupport.waitFor("the chapter text", () -> loader.getPageStatus() == PageLoader.STATUS_FINISH);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A tap at this fraction of the page's width and height. */
    private static void tap(Activity reader, float x, float y) {
        View page = reader.findViewById(R.id.pv_read_page);
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * x, page.getHeight() * y);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() * x, page.getHeight() * y);
    }

    private static void swipe(Activity reader, float fromX, float toX) {
        View page = reader.findViewById(R.id.pv_read_page);
        float y = page.getHeight() / 2f;
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * fromX, y);
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth() * (fromX + toX) / 2, y);
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth() * toX, y);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() * toX, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The colour the page view shows at its top left corner. */
    private static int corner(Activity reader) {
        View page = reader.findViewById(R.id.pv_read_page);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    /** The style's background as the page's RGB_565 bitmap holds it. */
    private static int color(Activity reader, PageStyle style) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        pixel.eraseColor(ContextCompat.getColor(reader, style.getBgColor()));
        return pixel.getPixel(0, 0);
    }
}
