package com.mivetec.newspreader.database.entity;

import java.io.Serializable;

/**
 * One chapter of a stored book (table book_chapter), kept in the server's order.
 */
public class BookChapterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookId;
    // the server's chapter_id
    private String link;
    private String title;
    private String coin;
    private boolean isPay;
    private boolean unreadble;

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
}
