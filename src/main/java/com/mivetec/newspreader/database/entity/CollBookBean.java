package com.mivetec.newspreader.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A book kept on this device (table coll_book). It travels as an Intent extra, so its chapters are
 * transient: they live in their own table (BookChapterHelper) and are set again after loading.
 */
public class CollBookBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String title;
    private String author;
    private String shortIntro;
    private String cover;
    // has_new from the server as text, "0" or "1"
    private String updated;
    private int chaptersCount;
    // the chapter count as text
    private String lastChapter;
    private String tag;
    private boolean isUpdate;
    // no local (file) books yet, so this stays false
    private boolean isLocal;

    private transient List<BookChapterBean> bookChapters;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }
}
