package com.mivetec.newspreader.widget.page;

import com.mivetec.newspreader.database.entity.BookChapterBean;

/**
 * One chapter of the reader's catalogue, built from a BookChapterBean by the page loader, with
 * the catalogue's selection mark. link is the server's chapter_id, title is also the key of the
 * chapter's cache file.
 */
public class TxtChapter extends BookChapterBean {

    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
