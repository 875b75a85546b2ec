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
 * The reader's page engine: pagination (pages cover the text in order, none empty, more pages for
 * a larger text or a smaller view) and the status pages and chapter requests the reader rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PageLoaderTest {

    private static final String TEXT = "灯塔在海边站了三百年。<br />守塔人每天傍晚爬上一百二十级台阶，擦亮灯罩，点燃灯芯，"
            + "再看着那束光越过礁石和浪花，一直照到看不见的远方。<br />&nbsp;<br />"
            + "后来城市沉进了海里，船越来越少，可灯从来没有灭过。孩子们问他为什么，他说总会有人需要回家的路。";

    private final List<List<String>> asked = new ArrayList<>();

    @Test
    public void pagesCoverTheWholeTextInOrderAndFollowTextSizeAndViewSize() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6; i++) text.append(TEXT).append("<br />");
        PageLoader loader = open(360, 640, "b1", new String[]{"第一章 灯塔", text.toString()});
        List<TxtPage> pages = pages(loader);
        assertTrue(pages.size() > 1);
        assertCovers(pages, "第一章 灯塔", text.toString());

        loader.setTextSize(loader.getTextSize() * 2);
        assertTrue(pages(loader).size() > pages.size());
        assertCovers(pages(loader), "第一章 灯塔", text.toString());
        loader.setTextSize(PageLoader.getDefaultTextSize());

        PageLoader small = open(360, 320, "b2", new String[]{"第一章 灯塔", text.toString()});
        assertTrue(pages(small).size() > pages.size());
        assertCovers(pages(small), "第一章 灯塔", text.toString());
    }

    @Test
    public void missingChaptersAreAskedForWithTheFreeOnesAfterThemAndAPaidOneAlwaysGoesToTheServer() {
        // chapters 1 and 2 free and not cached, 3 paid (an old copy cached), 4 free
        PageLoader loader = open(360, 640, "b3", new String[]{"一", null}, new String[]{"二", null},
                new String[]{"三", TEXT}, new String[]{"四", TEXT});
        assertEquals(PageLoader.STATUS_LOADING, loader.getPageStatus());
        assertEquals(Arrays.asList(Arrays.asList("一", "二")), asked);

        loader.skipToChapter(2);
        assertEquals(Arrays.asList("三"), asked.get(1));
        // the reply asks for payment: the posted openChapter keeps the pay page
        BookSaveUtils.getInstance().saveChapterInfo("b3", "三", "");
        loader.chapterPay();
        loader.openChapter();
        assertEquals(PageLoader.STATUS_PAY, loader.getPageStatus());
        // turning on from the pay page opens the next chapter, which is cached
        assertTrue(loader.next());
        assertEquals(3, loader.getChapterPos());
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());
        // a cancelled turn goes back to the pay page of chapter 3
        loader.pageCancel();
        assertEquals(2, loader.getChapterPos());
        assertEquals(PageLoader.STATUS_PAY, loader.getPageStatus());
    }

    @Test
    public void aBookWithoutChaptersShowsTheEmptyPageAndAsksForNothing() {
        PageLoader loader = open(360, 640, "b4");
        assertEquals(PageLoader.STATUS_EMPTY, loader.getPageStatus());
        assertTrue(asked.isEmpty());
        assertFalse(loader.next());
        assertEquals(0, loader.skipNextChapter());
    }

    // ------------------------------------------------------------------ helpers

    /** A loader on a view of this size over a book of {title, text-or-null} chapters, opened at chapter 1. */
    private PageLoader open(int width, int height, String bookId, String[]... chapters) {
        PageView view = new PageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, width, height);
        PageLoader loader = view.getPageLoader(false);
        loader.setPageMode(PageMode.NONE);
        List<BookChapterBean> beans = new ArrayList<>();
        for (String[] chapter : chapters) {
            BookChapterBean bean = new BookChapterBean();
            bean.setBookId(bookId);
            bean.setLink(chapter[0]);
            bean.setTitle(chapter[0]);
            bean.setIsPay(chapter[0].equals("三"));
            bean.setUnreadble(chapter[0].equals("三"));
            beans.add(bean);
            BookSaveUtils.getInstance().getChapterFile(bookId, chapter[0]).delete();
            if (chapter[1] != null) {
                // saved as the reader's presenter saves a chapter's reply
                BookSaveUtils.getInstance().saveChapterInfo(bookId, chapter[0],
                        chapter[1].replace("<br />", "\n").replace("&nbsp;", " "));
            }
        }
        CollBookBean book = new CollBookBean();
        book.set_id(bookId);
        book.setBookChapters(beans);
        loader.setOnPageChangeListener(new Listener() {
            @Override
            public void onLoadChapter(List<TxtChapter> list, int pos) {
                List<String> titles = new ArrayList<>();
                for (TxtChapter chapter : list) titles.add(chapter.getTitle());
                asked.add(titles);
            }
        });
        loader.openBook(book, "1");
        return loader;
    }

    /** Every page has lines, and the lines read in order give the title and then the text. */
    static void assertCovers(List<TxtPage> pages, String title, String text) {
        StringBuilder read = new StringBuilder();
        for (TxtPage page : pages) {
            assertFalse(page.lines.isEmpty());
            for (String line : page.lines) read.append(line);
        }
        assertEquals(squeeze(title + text.replace("<br />", "").replace("&nbsp;", "")), squeeze(read.toString()));
    }

    private static String squeeze(String s) {
        return s.replaceAll("[\\s\u3000]", "");
    }

    @SuppressWarnings("unchecked")
    static List<TxtPage> pages(PageLoader loader) {
        try {
            Field field = PageLoader.class.getDeclaredField("mCurPageList");
            field.setAccessible(true);
            return (List<TxtPage>) field.get(loader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the page the loader shows, lines joined. */
    public static String pageText(PageLoader loader) {
        List<TxtPage> pages = pages(loader);
        if (pages == null) return null;
        return String.join("", pages.get(loader.getPagePos()).lines);
    }

    /** The loader's page count of the current chapter, 0 while it shows no text. */
    public static int pageCount(PageLoader loader) {
        return pages(loader) == null ? 0 : pages(loader).size();
    }

    private static class Listener implements PageLoader.OnPageChangeListener {
        @Override
        public void onChapterChange(int pos) {
        }

        @Override
        public void onLoadChapter(List<TxtChapter> chapters, int pos) {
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
}
