package com.mivetec.newspreader.database.entity;

/**
 * Where reading of a book stopped (table book_record): a 0-based chapter and a 0-based page.
 */
public class BookRecordBean {

    private String bookId;
    private int chapter;
    private int pagePos;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
