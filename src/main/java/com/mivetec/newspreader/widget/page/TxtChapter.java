package com.mivetec.newspreader.widget.page;

/**
 * One chapter of the reader's catalogue, built from a BookChapterBean by the page loader.
 * link is the server's chapter_id, title is also the key of the chapter's cache file.
 */
public class TxtChapter {

    private String bookId;
    private String link;
    private String title;
    private String coin;
    private boolean isPay;
    private boolean unreadble;
    private boolean select;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * True while a paid chapter has not been bought: it must be fetched from the server, which
     * decides whether it is readable.
     */
    public boolean getUnreadble() {
        return unreadble;
    }

    public void setUnreadble(boolean unreadble) {
        this.unreadble = unreadble;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
