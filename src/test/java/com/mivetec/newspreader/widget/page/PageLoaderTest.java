package com.mivetec.newspreader.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.util.BookSaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reader's page engine: pagination (the pages hold the text in order, none empty, more pages
 * for a larger text or a smaller view) and the chapter requests and status pages the reader rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PageLoaderTest implements PageLoader.OnPageChangeListener {

    private static final String TEXT = "守塔人每天傍晚爬上一百二十级台阶，擦亮灯罩，点燃灯芯，再看着那束光越过礁石和浪花。\n \n"
            + "后来城市沉进了海里，船越来越少，可灯从来没有灭过。孩子们问他为什么，他说总会有人需要回家的路。\n";

    private final List<List<String>> asked = new ArrayList<>();

    @Test
    public void pagesHoldTheWholeTextInOrderAndFollowTextSizeAndViewSize() {
        String text = String.join("", java.util.Collections.nCopies(8, TEXT));
        PageLoader loader = open(640, "b1", "第一章 灯塔", text);
        int count = pageCount(loader);
        assertTrue(count > 1);
        assertHolds(loader, "第一章 灯塔" + text);

        loader.setTextSize(loader.getTextSize() * 2);
        assertTrue(pageCount(loader) > count);
        assertHolds(loader, "第一章 灯塔" + text);
        loader.setTextSize(PageLoader.getDefaultTextSize());

        PageLoader small = open(320, "b2", "第一章 灯塔", text);
        assertTrue(pageCount(small) > count);
        assertHolds(small, "第一章 灯塔" + text);
    }

    @Test
    public void missingChaptersAreAskedForWithTheFreeOnesAfterThemAndAPaidOneAlwaysGoesToTheServer() {
        // chapters 一 and 二 free and not saved, 三 paid and not bought (an old copy saved), 四 free
        PageLoader loader = open(640, "b3", "一", null, "二", null, "三", TEXT, "四", TEXT);
        assertEquals(PageLoader.STATUS_LOADING, loader.getPageStatus());
        assertEquals(Arrays.asList(Arrays.asList("一", "二")), asked);

        loader.skipToChapter(2);
        assertEquals(Arrays.asList("三"), asked.get(1));
        // the reply asks for payment: the openChapter posted after it keeps the pay page
        loader.chapterPay();
        loader.openChapter();
        assertEquals(PageLoader.STATUS_PAY, loader.getPageStatus());
        // a turn from the pay page opens the next chapter; cancelled, it goes back to the pay page
        assertTrue(loader.next());
        assertEquals(3, loader.getChapterPos());
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());
        loader.pageCancel();
        assertEquals(2, loader.getChapterPos());
        assertEquals(PageLoader.STATUS_PAY, loader.getPageStatus());
    }

    @Test
    public void aBookWithoutChaptersShowsTheEmptyPageAndAsksForNothing() {
        PageLoader loader = open(640, "b4");
        assertEquals(PageLoader.STATUS_EMPTY, loader.getPageStatus());
        assertTrue(asked.isEmpty());
        assertFalse(loader.next());
        assertEquals(0, loader.skipNextChapter());
    }

    /** A loader on a 360 px wide view over chapters given as title, saved text or null; opened at chapter 1. */
    private PageLoader open(int height, String bookId, String... chapters) {
        PageView view = new PageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 360, height);
        PageLoader loader = view.getPageLoader(false);
        List<BookChapterBean> beans = new ArrayList<>();
        for (int i = 0; i < chapters.length; i += 2) {
            BookChapterBean bean = new BookChapterBean();
            bean.setTitle(chapters[i]);
            bean.setIsPay(chapters[i].equals("三"));
            bean.setUnreadble(bean.getIsPay());
            beans.add(bean);
            BookSaveUtils.getInstance().getChapterFile(bookId, chapters[i]).delete();
            if (chapters[i + 1] != null) BookSaveUtils.getInstance().saveChapterInfo(bookId, chapters[i], chapters[i + 1]);
        }
        CollBookBean book = new CollBookBean();
        book.set_id(bookId);
        book.setBookChapters(beans);
        loader.setOnPageChangeListener(this);
        loader.openBook(book, "1");
        return loader;
    }

    /** Every page of the chapter has lines, and all lines read in order give the text. */
    private static void assertHolds(PageLoader loader, String text) {
        StringBuilder read = new StringBuilder();
        for (TxtPage page : pages(loader)) {
            assertFalse(page.lines.isEmpty());
            for (String line : page.lines) read.append(line);
        }
        assertEquals(text.replaceAll("[\\s\u3000]", ""), read.toString().replaceAll("[\\s\u3000]", ""));
    }

    @SuppressWarnings("unchecked")
    private static List<TxtPage> pages(PageLoader loader) {
        try {
            Field field = PageLoader.class.getDeclaredField("mCurPageList");
            field.setAccessible(true);
            return (List<TxtPage>) field.get(loader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the page the loader shows. */
    public static String pageText(PageLoader loader) {
        return String.join("", pages(loader).get(loader.getPagePos()).lines);
    }

    public static int pageCount(PageLoader loader) {
        return pages(loader).size();
    }

    @Override
    public void onLoadChapter(List<TxtChapter> chapters, int pos) {
        List<String> titles = new ArrayList<>();
        for (TxtChapter chapter : chapters) titles.add(chapter.getTitle());
        asked.add(titles);
    }

    @Override
    public void onChapterChange(int pos) {
    }

    @Override
    public void onCategoryFinish(List<TxtChapter> chapters) {
    }

    @Override
    public void onPageCountChange(int count) {
    }

    @Override
    public void onPageChange(int pos) {
    }
}
