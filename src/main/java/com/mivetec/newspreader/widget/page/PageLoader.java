/*
 * Shows a book chapter by chapter. openBook converts the chapter list and picks a start position,
 * either an explicit index or the saved record. openCurrentChapter then either paginates the
 * chapter's saved text, if the view has a size, or asks the listener for it through onLoadChapter.
 * The caller answers with openChapter once the text is saved, or with chapterError, chapterLogin
 * or chapterPay. PageView must call prepareDisplay with its size before pages are built or turned;
 * it then calls prev, next, pageCancel and drawPage. mStatus, mCurChapterPos, mCurPageList and
 * mCurPage are the shared state every path updates: drawPage shows page text only when the status
 * is FINISH and a page exists, and shows a status message otherwise.
 */
package com.mivetec.newspreader.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.BookRecordBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.BookRecordHelper;
import com.mivetec.newspreader.util.ReadSettingManager;
import com.mivetec.newspreader.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The reader's page engine: keeps the chapter list and the reading position, splits the current
 * chapter's text into pages for the view size and text settings, draws pages and status pages
 * into the PageView's bitmaps, and asks its listener for chapter text it does not have.
 * Subclasses tell where a chapter's text is.
 */
public abstract class PageLoader {

    /**
     * Any status other than FINISH makes drawPage show a message; LOGIN and PAY have their own
     * messages.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_LOGIN = 7;
    public static final int STATUS_PAY = 8;

    /**
     * Chapters asked for at once: the current one plus free uncached ones after it.
     */
    private static final int REQUEST_COUNT = 3;
    /**
     * A negative marker so it cannot clash with a real page index; loadCurrentFromFile turns it
     * into the last page.
     */
    private static final int LAST_PAGE = -1;

    protected final Context mContext;
    private final PageView mPageView;
    private OnPageChangeListener mPageChangeListener;

    protected CollBookBean mCollBook;
    /**
     * Replaced as a whole by openBook, setChapterList and closeBook, never edited in place apart
     * from chapter flags.
     */
    protected List<TxtChapter> mChapterList = new ArrayList<>();

    private int mStatus = STATUS_LOADING;
    private int mCurChapterPos = 0;
    /**
     * Null whenever the current chapter isn't paginated; mCurPage is then null too, and otherwise
     * it is an element whose position equals its index.
     */
    private List<TxtPage> mCurPageList;
    private TxtPage mCurPage;
    /** Page to show when the current chapter's text arrives; LAST_PAGE for the last one. */
    private int mPendingPagePos = 0;
    /** The current chapter's text must be read and paginated once the view has a size. */
    private boolean isNeedOpen = false;
    /** chapterPay() came after the chapter's text was saved: the posted openChapter keeps the pay page. */
    private boolean isPayJustSet = false;
    /**
     * Becomes true once prepareDisplay gives a size; until then no pages are built and turns are
     * refused.
     */
    private boolean isPrepare = false;
    /** A chapter request was made before the listener was set. */
    private boolean isRequestPending = false;
    /**
     * Set by closeBook; it blocks requests, opens and turns until openBook clears it.
     */
    private boolean isClose = false;
    private boolean isNightMode;

    // state before a page turn, restored by pageCancel()
    private int mCancelChapterPos;
    private int mCancelStatus;
    private List<TxtPage> mCancelPageList;
    private TxtPage mCancelPage;

    private PageStyle mPageStyle;
    private final Paint mTipPaint;
    private final Paint mBatteryPaint;
    private final TextPaint mTitlePaint;
    private final TextPaint mTextPaint;
    private int mTextColor;
    private int mBgColor;
    private int mTextSize;
    private int mTitleSize;
    private int mTextInterval;
    private int mTitleInterval;
    private int mTextPara;
    private int mTitlePara;
    /**
     * Fixed at construction: side margins, top and bottom text margins, and the inset of the
     * header and footer.
     */
    private final int mMarginWidth;
    private final int mMarginHeight;
    private final int mTipMargin;
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mBatteryLevel = 100;
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public PageLoader(PageView pageView) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mMarginWidth = ScreenUtils.dpToPx(16);
        mMarginHeight = ScreenUtils.dpToPx(32);
        mTipMargin = ScreenUtils.dpToPx(10);

        mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTipPaint.setTextSize(ScreenUtils.spToPx(12));
        mBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        ReadSettingManager setting = ReadSettingManager.getInstance();
        // The saved size is used unless the default flag is set or the saved size is not positive,
        // for example when none was ever saved.
        applyTextSize(setting.isDefaultTextSize() || setting.getTextSize() <= 0
                ? getDefaultTextSize() : setting.getTextSize());
        mPageStyle = setting.getPageStyle();
        isNightMode = setting.isNightMode();
        applyColors();
        mPageView.setPageMode(setting.getPageMode());
    }

    /**
     * Whether the chapter's text can be read now (paid chapters not yet bought never count).
     */
    protected abstract boolean hasChapterData(TxtChapter chapter);

    /**
     * Reader over the chapter's saved text.
     */
    protected abstract BufferedReader getChapterReader(TxtChapter chapter) throws IOException;

    /*********************************** book and chapters ***********************************/

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // A request made while there was no listener is sent now, for the current chapter.
        mPageChangeListener = listener;
        if (isRequestPending && !isClose && !mChapterList.isEmpty()) {
            requestChapters();
        }
    }

    /**
     * @param chapterIndex 1-based chapter index as digits, or null to resume from the saved record.
     */
    public void openBook(CollBookBean book, String chapterIndex) {
        mCollBook = book;
        isClose = false;
        mChapterList = convertChapters(book.getBookChapters());
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
        int chapterPos = 0;
        int pagePos = 0;
        // An explicit index wins over the saved record; "5" gives chapter position 4, and null or
        // "abc" falls back to the record.
        Integer index = parseIndex(chapterIndex);
        if (index != null) {
            chapterPos = index - 1;
        } else {
            BookRecordBean record = BookRecordHelper.getsInstance().findBookRecordById(book.get_id());
            if (record != null) {
                chapterPos = record.getChapter();
                pagePos = record.getPagePos();
            }
        }
        // Clamps the position to the list: "0" gives -1, which becomes 0; a position past the end
        // becomes the last chapter; an empty list also gives 0.
        mCurChapterPos = Math.max(0, Math.min(chapterPos, mChapterList.size() - 1));
        // The page stays pending until the chapter is paginated, where it is clamped to the page
        // count.
        mPendingPagePos = Math.max(0, pagePos);
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_EMPTY;
        } else {
            if (mPageChangeListener != null) {
                mPageChangeListener.onChapterChange(mCurChapterPos);
            }
            openCurrentChapter();
        }
        mPageView.drawCurPage();
    }

    /**
     * Replaces the chapters of an updated book and keeps the reading position.
     */
    public void setChapterList(List<BookChapterBean> chapters) {
        if (isClose) return;
        mChapterList = convertChapters(chapters);
        // Keeps the reading position, clamped if the new list is shorter.
        mCurChapterPos = Math.max(0, Math.min(mCurChapterPos, mChapterList.size() - 1));
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
            mPageChangeListener.onChapterChange(mCurChapterPos);
        }
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_EMPTY;
        } else if (mCurPageList == null && mStatus != STATUS_LOADING) {
            openCurrentChapter();
        }
        mPageView.drawCurPage();
    }

    /**
     * The text of a requested chapter was saved: show the current chapter from its file. A pay
     * prompt raised for the same reply keeps the pay page.
     */
    public void openChapter() {
        if (isClose || mChapterList.isEmpty()) return;
        // chapterPay sets this flag; the openChapter that follows for the same reply clears it and
        // keeps the pay page instead of reading the file. If the status has changed since, the
        // chapter opens normally.
        if (isPayJustSet) {
            isPayJustSet = false;
            if (mStatus == STATUS_PAY) return;
        }
        // Without a size the text can't be paginated, so prepareDisplay does it later.
        if (!isPrepare) {
            isNeedOpen = true;
            return;
        }
        loadCurrentFromFile();
        mPageView.drawCurPage();
    }

    public void chapterError() {
        mStatus = STATUS_ERROR;
        mPageView.drawCurPage();
    }

    public void chapterLogin() {
        mStatus = STATUS_LOGIN;
        mPageView.drawCurPage();
    }

    public void chapterPay() {
        mStatus = STATUS_PAY;
        // Dropping the pages makes drawPage show the pay message.
        mCurPageList = null;
        mCurPage = null;
        isPayJustSet = true;
        mPageView.drawCurPage();
    }

    /**
     * The current chapter was bought and may be read.
     */
    public void setChapterIsPay() {
        if (!mChapterList.isEmpty()) {
            // Only the flag on the current chapter changes; nothing is reloaded or redrawn here.
            mChapterList.get(mCurChapterPos).setUnreadble(false);
        }
    }

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public int getPagePos() {
        // Returns 0 while nothing is paginated, for example during loading or on the pay page.
        return mCurPage == null ? 0 : mCurPage.position;
    }

    public int getPageStatus() {
        return mStatus;
    }

    /**
     * Returns the position after the attempt, which is unchanged at the first chapter.
     */
    public int skipPreChapter() {
        if (mCurChapterPos > 0) {
            skipToChapter(mCurChapterPos - 1);
        }
        return mCurChapterPos;
    }

    public int skipNextChapter() {
        if (mCurChapterPos + 1 < mChapterList.size()) {
            skipToChapter(mCurChapterPos + 1);
        }
        return mCurChapterPos;
    }

    public void skipToChapter(int pos) {
        // Out-of-range positions and a closed book are ignored; a skip always starts the chapter
        // at page 0.
        if (isClose || pos < 0 || pos >= mChapterList.size()) return;
        switchChapter(pos, 0);
        mPageView.drawCurPage();
    }

    public void skipToPage(int pos) {
        // Only works while a chapter's pages are shown; the position is clamped, so 50 with 12
        // pages gives page 11.
        if (mStatus != STATUS_FINISH || mCurPageList == null) return;
        mCurPage = mCurPageList.get(Math.max(0, Math.min(pos, mCurPageList.size() - 1)));
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(mCurPage.position);
        }
        mPageView.drawCurPage();
    }

    public void saveRecord() {
        if (mCollBook == null || mChapterList.isEmpty()) return;
        BookRecordBean record = new BookRecordBean();
        record.setBookId(mCollBook.get_id());
        record.setChapter(mCurChapterPos);
        // Saved as page 0 while the chapter is loading or blocked.
        record.setPagePos(getPagePos());
        BookRecordHelper.getsInstance().saveRecordBook(record);
    }

    public void closeBook() {
        isClose = true;
        mChapterList = new ArrayList<>();
        mCurPageList = null;
        mCurPage = null;
        mCancelPageList = null;
        mCancelPage = null;
    }

    /*********************************** settings ***********************************/

    public void setNightMode(boolean nightMode) {
        // Night colours replace the page style's colours, but mPageStyle is kept, so turning night
        // off restores it.
        isNightMode = nightMode;
        ReadSettingManager.getInstance().setNightMode(nightMode);
        applyColors();
        mPageView.drawCurPage();
    }

    public void setPageStyle(PageStyle pageStyle) {
        mPageStyle = pageStyle;
        ReadSettingManager.getInstance().setPageStyle(pageStyle);
        applyColors();
        mPageView.drawCurPage();
    }

    public void setPageMode(PageMode pageMode) {
        // Only the view's turn animation changes; the pages stay as they are.
        ReadSettingManager.getInstance().setPageMode(pageMode);
        mPageView.setPageMode(pageMode);
    }

    /**
     * @param textSize text size in pixels; the title is drawn a little larger.
     */
    public void setTextSize(int textSize) {
        // The size is saved, the paints and spacing are recomputed, and the open chapter is
        // repaginated at about the same relative place.
        ReadSettingManager.getInstance().setTextSize(textSize);
        applyTextSize(textSize);
        repaginate();
        mPageView.drawCurPage();
    }

    public int getTextSize() {
        return mTextSize;
    }

    public static int getDefaultTextSize() {
        return ScreenUtils.spToPx(18);
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        // No redraw while PageView reports a running animation; the level is still stored for the
        // next drawPage.
        if (!mPageView.isRunning()) mPageView.drawCurPage();
    }

    public void updateTime() {
        if (!mPageView.isRunning()) mPageView.drawCurPage();
    }

    /*********************************** used by PageView ***********************************/

    void prepareDisplay(int width, int height) {
        // The text area is the view minus both margins on each axis; for example 1080x1920 with
        // 48px and 96px margins gives 984x1728.
        mVisibleWidth = width - mMarginWidth * 2;
        mVisibleHeight = height - mMarginHeight * 2;
        isPrepare = true;
        // A chapter that was opened before the view had a size is read now; otherwise any open
        // chapter is repaginated for the new size.
        if (isNeedOpen) {
            isNeedOpen = false;
            loadCurrentFromFile();
        } else {
            repaginate();
        }
        mPageView.drawCurPage();
    }

    boolean prev() {
        if (!canTurn()) return false;
        // Inside a chapter the turn steps back one page; on the first page it moves to the
        // previous chapter's last page through LAST_PAGE.
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position > 0) {
            saveCancelState();
            mCurPage = mCurPageList.get(mCurPage.position - 1);
            onTurned();
            return true;
        }
        // On the first page of the first chapter there is no turn, and false is returned.
        if (mCurChapterPos <= 0) return false;
        saveCancelState();
        // The chapter switch may leave the status at LOADING after a request, and drawNextPage
        // then shows the loading page.
        switchChapter(mCurChapterPos - 1, LAST_PAGE);
        mPageView.drawNextPage();
        return true;
    }

    boolean next() {
        if (!canTurn()) return false;
        // Mirrors prev(): the next page within the chapter, otherwise page 0 of the next chapter,
        // and false after the last chapter.
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position + 1 < mCurPageList.size()) {
            saveCancelState();
            mCurPage = mCurPageList.get(mCurPage.position + 1);
            onTurned();
            return true;
        }
        if (mCurChapterPos + 1 >= mChapterList.size()) return false;
        saveCancelState();
        switchChapter(mCurChapterPos + 1, 0);
        mPageView.drawNextPage();
        return true;
    }

    /**
     * Undoes the page turn started by the last prev()/next().
     */
    void pageCancel() {
        // Restores the four values saved before the turn, so the earlier chapter's page list is
        // reused without rereading its file; the listener only hears of what actually changed.
        boolean chapterChanged = mCancelChapterPos != mCurChapterPos;
        mCurChapterPos = mCancelChapterPos;
        mStatus = mCancelStatus;
        mCurPageList = mCancelPageList;
        mCurPage = mCancelPage;
        if (mPageChangeListener == null) return;
        if (chapterChanged) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
            if (mCurPageList != null) mPageChangeListener.onPageCountChange(mCurPageList.size());
        }
        if (mCurPage != null) mPageChangeListener.onPageChange(mCurPage.position);
    }

    /**
     * Draws the current page (text or status message, header and footer) into the bitmap.
     */
    void drawPage(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Font ascent is negative, so tipTop is the header baseline one text height below the
        // margin, and tipBottom keeps the footer's descent a margin above the bottom.
        float tipTop = mTipMargin - mTipPaint.getFontMetrics().ascent;
        float tipBottom = height - mTipMargin - mTipPaint.getFontMetrics().descent;

        // header: chapter title
        if (!mChapterList.isEmpty()) {
            String title = mChapterList.get(mCurChapterPos).getTitle();
            if (title != null) {
                // The title is cut to the characters that fit the visible width.
                int count = mTipPaint.breakText(title, true, mVisibleWidth, null);
                canvas.drawText(title, 0, count, mMarginWidth, tipTop, mTipPaint);
            }
        }

        // footer: battery, time and page number
        int batteryHeight = (int) mTipPaint.getTextSize() - 4;
        int batteryWidth = batteryHeight * 2;
        float batteryTop = tipBottom - batteryHeight + 2;
        mBatteryPaint.setColor(mTextColor);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(2);
        RectF outer = new RectF(mMarginWidth, batteryTop, mMarginWidth + batteryWidth, batteryTop + batteryHeight);
        canvas.drawRect(outer, mBatteryPaint);
        mBatteryPaint.setStyle(Paint.Style.FILL);
        // The terminal on the right is half the outline's height and centred on it.
        canvas.drawRect(outer.right, outer.top + batteryHeight / 4f, outer.right + 4, outer.bottom - batteryHeight / 4f, mBatteryPaint);
        // The level is clamped to 0..100 and fills the outline inset by 3px; 50% with a 64px
        // outline fills 29px.
        float level = Math.max(0, Math.min(100, mBatteryLevel)) / 100f;
        canvas.drawRect(outer.left + 3, outer.top + 3, outer.left + 3 + (batteryWidth - 6) * level, outer.bottom - 3, mBatteryPaint);
        canvas.drawText(mTimeFormat.format(new Date()), outer.right + mTipMargin, tipBottom, mTipPaint);
        // The page number, for example "3/12", is right-aligned and only drawn when a page is
        // shown.
        if (mStatus == STATUS_FINISH && mCurPage != null) {
            String pageTip = (mCurPage.position + 1) + "/" + mCurPageList.size();
            canvas.drawText(pageTip, width - mMarginWidth - mTipPaint.measureText(pageTip), tipBottom, mTipPaint);
        }

        if (mStatus != STATUS_FINISH || mCurPage == null) {
            String tip = mContext.getString(getStatusText());
            float x = (width - mTextPaint.measureText(tip)) / 2;
            // Moves the baseline so the text's box is centred vertically; the horizontal start is
            // clamped so a message wider than the view starts at 0.
            float y = (height - (mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent)) / 2;
            canvas.drawText(tip, Math.max(0, x), y, mTextPaint);
            return;
        }

        // content: title lines centred, then body lines; a line ending in '\n' closes its paragraph
        float top = mMarginHeight;
        // Each line advances by its size to its baseline, then by the line gap, plus the paragraph
        // gap after a paragraph's last line; this must match the height loadPages counted, or
        // lines overflow the page.
        for (int i = 0; i < mCurPage.lines.size(); i++) {
            String line = mCurPage.lines.get(i);
            boolean isTitle = i < mCurPage.titleLines;
            boolean paraEnd = line.endsWith("\n");
            if (paraEnd) line = line.substring(0, line.length() - 1);
            if (isTitle) {
                top += mTitleSize;
                canvas.drawText(line, (width - mTitlePaint.measureText(line)) / 2, top, mTitlePaint);
                top += mTitleInterval + (paraEnd ? mTitlePara : 0);
            } else {
                top += mTextSize;
                canvas.drawText(line, mMarginWidth, top, mTextPaint);
                top += mTextInterval + (paraEnd ? mTextPara : 0);
            }
        }
    }

    /*********************************** internals ***********************************/

    private boolean canTurn() {
        // Turning needs an open book, a sized view and at least one chapter.
        return !isClose && isPrepare && !mChapterList.isEmpty();
    }

    private void saveCancelState() {
        // Only references are saved; switching chapters builds new page lists, so the saved list
        // stays as it was.
        mCancelChapterPos = mCurChapterPos;
        mCancelStatus = mStatus;
        mCancelPageList = mCurPageList;
        mCancelPage = mCurPage;
    }

    private void onTurned() {
        mPageView.drawNextPage();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(mCurPage.position);
        }
    }

    private void switchChapter(int chapterPos, int pagePos) {
        mCurChapterPos = chapterPos;
        mPendingPagePos = pagePos;
        mCurPageList = null;
        mCurPage = null;
        // A pay flag from the earlier chapter must not swallow the new chapter's openChapter.
        isPayJustSet = false;
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(chapterPos);
        }
        openCurrentChapter();
    }

    /**
     * Shows the current chapter if its text is at hand, else asks the listener for it.
     */
    private void openCurrentChapter() {
        // One of three outcomes: the text is missing and is requested, it is present but waits for
        // a size, or it is paginated now.
        TxtChapter chapter = mChapterList.get(mCurChapterPos);
        if (!hasChapterData(chapter)) {
            requestChapters();
        } else if (!isPrepare) {
            mStatus = STATUS_LOADING;
            isNeedOpen = true;
        } else {
            loadCurrentFromFile();
        }
    }

    /**
     * Clears the pages so the loading message shows until the text arrives.
     */
    private void requestChapters() {
        mStatus = STATUS_LOADING;
        mCurPageList = null;
        mCurPage = null;
        isPayJustSet = false;
        List<TxtChapter> chapters = new ArrayList<>(REQUEST_COUNT);
        // The current chapter is always first, even if its file exists.
        chapters.add(mChapterList.get(mCurChapterPos));
        // free chapters after it are fetched along; a paid one would raise a pay prompt for the wrong page
        for (int i = mCurChapterPos + 1; i < mChapterList.size() && chapters.size() < REQUEST_COUNT; i++) {
            TxtChapter next = mChapterList.get(i);
            if (next.getIsPay()) break;
            if (!hasChapterData(next)) chapters.add(next);
        }
        // Without a listener the request is remembered, and setOnPageChangeListener sends it.
        isRequestPending = mPageChangeListener == null;
        if (mPageChangeListener != null) {
            mPageChangeListener.onLoadChapter(chapters, mCurChapterPos);
        }
    }

    /**
     * Reads and paginates the current chapter. A missing text keeps a running load going,
     * otherwise it is an error; the text is never requested again from here.
     */
    private void loadCurrentFromFile() {
        TxtChapter chapter = mChapterList.get(mCurChapterPos);
        List<TxtPage> pages = loadPages(chapter);
        if (pages == null) {
            // While a request is running, a missing file keeps the loading page; otherwise it
            // becomes an error.
            if (mStatus != STATUS_LOADING) {
                mStatus = STATUS_ERROR;
            }
            return;
        }
        // Text that could be read marks the chapter readable.
        chapter.setUnreadble(false);
        mCurPageList = pages;
        mStatus = STATUS_FINISH;
        // LAST_PAGE picks the last page, and any other value is clamped, so saved page 20 with 15
        // pages gives 14; the pending value then resets to 0 for later opens.
        int pos = mPendingPagePos == LAST_PAGE ? pages.size() - 1 : Math.min(mPendingPagePos, pages.size() - 1);
        mPendingPagePos = 0;
        mCurPage = pages.get(pos);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(pages.size());
            mPageChangeListener.onPageChange(pos);
        }
    }

    /**
     * Paginates the open chapter again (new size or text size), keeping about the same place.
     */
    private void repaginate() {
        // Only a chapter whose pages are shown is rebuilt.
        if (mStatus != STATUS_FINISH || mCurPageList == null || !isPrepare) return;
        int oldCount = mCurPageList.size();
        int oldPos = mCurPage == null ? 0 : mCurPage.position;
        List<TxtPage> pages = loadPages(mChapterList.get(mCurChapterPos));
        if (pages == null) {
            mStatus = STATUS_ERROR;
            mCurPageList = null;
            mCurPage = null;
            return;
        }
        mCurPageList = pages;
        // Keeps the same relative place: page 5 of 10 becomes round(5 * 6 / 10) = 3 when there are
        // now 6 pages.
        int pos = Math.min(Math.round((float) oldPos * pages.size() / oldCount), pages.size() - 1);
        mCurPage = pages.get(pos);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(pages.size());
            mPageChangeListener.onPageChange(pos);
        }
    }

    /**
     * Splits the chapter's text into pages, or null when it cannot be read.
     */
    private List<TxtPage> loadPages(TxtChapter chapter) {
        // Returns null without a usable size, which callers treat as "cannot read yet".
        if (!isPrepare || mVisibleWidth <= 0 || mVisibleHeight <= 0) return null;
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int titleLines = 0;
        float used = 0;
        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        try (BufferedReader reader = getChapterReader(chapter)) {
            if (reader == null) return null;
            // The title goes through the loop first as its own paragraph, with no line read from
            // the file.
            String paragraph = title;
            boolean isTitle = true;
            boolean firstBodyLine = true;
            while (isTitle || (paragraph = reader.readLine()) != null) {
                paragraph = trim(paragraph);
                // Only the first non-empty body line is compared with the title, and it is dropped
                // if it matches.
                if (!isTitle && firstBodyLine && paragraph.length() > 0) {
                    firstBodyLine = false;
                    // the saved text may start with the chapter title again
                    if (paragraph.equals(trim(title))) continue;
                }
                // Blank lines are dropped; an empty title just ends title mode.
                if (paragraph.length() == 0) {
                    isTitle = false;
                    continue;
                }
                // Body paragraphs get a two ideographic space indent.
                if (!isTitle) paragraph = "\u3000\u3000" + paragraph;
                TextPaint paint = isTitle ? mTitlePaint : mTextPaint;
                int size = isTitle ? mTitleSize : mTextSize;
                while (paragraph.length() > 0) {
                    // A new page starts when the next line would pass the height, but never while
                    // the page is empty, so one too-tall line still gets a page.
                    if (used + size > mVisibleHeight && !lines.isEmpty()) {
                        pages.add(new TxtPage(pages.size(), title, titleLines, lines));
                        lines = new ArrayList<>();
                        titleLines = 0;
                        used = 0;
                    }
                    // At least one character is taken per line, so even a glyph wider than the
                    // area is consumed and the loop ends.
                    int count = Math.max(1, paint.breakText(paragraph, true, mVisibleWidth, null));
                    String line = paragraph.substring(0, count);
                    paragraph = paragraph.substring(count);
                    boolean paraEnd = paragraph.length() == 0;
                    // The trailing "\n" marks a paragraph's last line, for the extra gap drawPage
                    // adds.
                    lines.add(paraEnd ? line + "\n" : line);
                    if (isTitle) titleLines++;
                    // Height counts the same steps drawPage uses: size, line gap, and the
                    // paragraph gap after a paragraph ends.
                    used += size + (isTitle ? mTitleInterval : mTextInterval);
                    if (paraEnd) used += isTitle ? mTitlePara : mTextPara;
                }
                isTitle = false;
            }
        } catch (IOException e) {
            return null;
        }
        // An empty chapter still gets one empty page, so pages.get(0) always works.
        if (!lines.isEmpty() || pages.isEmpty()) {
            pages.add(new TxtPage(pages.size(), title, titleLines, lines));
        }
        return pages;
    }

    private static String trim(String s) {
        return s.replaceAll("^[\\s\u3000\u00a0]+|[\\s\u3000\u00a0]+$", "");
    }

    private static Integer parseIndex(String chapterIndex) {
        try {
            // Surrounding spaces are allowed, so " 3 " gives 3; anything that is not an integer
            // gives null.
            return chapterIndex == null ? null : Integer.valueOf(chapterIndex.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<TxtChapter> convertChapters(List<BookChapterBean> beans) {
        List<TxtChapter> chapters = new ArrayList<>();
        // A null bean list gives an empty chapter list, which openBook shows as STATUS_EMPTY.
        if (beans == null) return chapters;
        for (BookChapterBean bean : beans) {
            TxtChapter chapter = new TxtChapter();
            chapter.setBookId(bean.getBookId());
            chapter.setLink(bean.getLink());
            chapter.setTitle(bean.getTitle());
            chapter.setCoin(bean.getCoin());
            chapter.setIsPay(bean.getIsPay());
            chapter.setUnreadble(bean.getUnreadble());
            chapters.add(chapter);
        }
        return chapters;
    }

    private void applyTextSize(int textSize) {
        mTextSize = textSize;
        // The title is 4sp larger; the line gap is half the size and the paragraph gap a full
        // size, so 54px text gets a 27px line gap and a 54px paragraph gap.
        mTitleSize = textSize + ScreenUtils.spToPx(4);
        mTextInterval = mTextSize / 2;
        mTitleInterval = mTitleSize / 2;
        mTextPara = mTextSize;
        mTitlePara = mTitleSize;
        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);
    }

    private void applyColors() {
        // Night mode uses the NIGHT style's colours whatever style is chosen.
        PageStyle style = isNightMode ? PageStyle.NIGHT : mPageStyle;
        mTextColor = ContextCompat.getColor(mContext, style.getFontColor());
        mBgColor = ContextCompat.getColor(mContext, style.getBgColor());
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTipPaint.setColor(mTextColor);
        // The alpha is set after setColor, because setColor also replaces the alpha with the
        // colour's own.
        mTipPaint.setAlpha(180);
    }

    /**
     * Statuses without their own message, FINISH included, fall back to the loading text; drawPage
     * only asks when no page is shown.
     */
    private int getStatusText() {
        switch (mStatus) {
            case STATUS_ERROR:
                return R.string.read_status_error;
            case STATUS_EMPTY:
                return R.string.read_status_empty;
            case STATUS_LOGIN:
                return R.string.read_status_login;
            case STATUS_PAY:
                return R.string.read_status_pay;
            default:
                return R.string.read_status_loading;
        }
    }

    public interface OnPageChangeListener {
        /** The current chapter changed (0-based position). */
        void onChapterChange(int pos);

        /** Chapter text is needed; the first chapter of the list is the current one. */
        void onLoadChapter(List<TxtChapter> chapters, int pos);

        /** The chapter list is ready. */
        void onCategoryFinish(List<TxtChapter> chapters);

        /** The current chapter was paginated into count pages. */
        void onPageCountChange(int count);

        /** The page shown changed (0-based position in the chapter). */
        void onPageChange(int pos);
    }
}
