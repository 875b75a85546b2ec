/*
 * Holds one reading-history row as the reply gives it, with getCollBookBean turning it into the
 * book object that the shelf and reader code take.
 */
package com.mivetec.newspreader.bean.mine;

import com.mivetec.newspreader.database.entity.CollBookBean;

/**
 * One reading history row.
 */
public class RecordBean {

    private String historyid;
    private String book_id;
    private String bookname;
    private String author;
    private String image;
    private String chapter_title;
    private String chapter_index;
    private String readtime;
    private int chapter_num;

    /**
     * transient keeps this cached book out of parsing and serialization, so it exists only once
     * built.
     */
    private transient CollBookBean mCollBookBean;

    public String getHistoryid() {
        return historyid;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBookname() {
        return bookname;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public String getChapter_index() {
        return chapter_index;
    }

    public String getReadtime() {
        return readtime;
    }

    /**
     * Built on the first call, the way BaseBookDetailBean builds its book.
     */
    public CollBookBean getCollBookBean() {
        // The book is built once and the same instance is returned afterwards, so changes a caller
        // makes to it persist in this row.
        if (mCollBookBean == null) {
            mCollBookBean = new CollBookBean();
            mCollBookBean.set_id(book_id);
            mCollBookBean.setTitle(bookname);
            mCollBookBean.setAuthor(author);
            mCollBookBean.setCover(image);
            // lastChapter gets the chapter count as text, e.g. 120 becomes "120"; chapter_title
            // and chapter_index are not copied into the book.
            mCollBookBean.setLastChapter(String.valueOf(chapter_num));
        }
        return mCollBookBean;
    }
}
