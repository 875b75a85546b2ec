package com.mivetec.newspreader.widget.page;

import com.mivetec.newspreader.util.BookSaveUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Page loader for books read from the server: a chapter's text is the file BookSaveUtils saved
 * for it when the server sent it.
 */
public class NetPageLoader extends PageLoader {

    public NetPageLoader(PageView pageView) {
        super(pageView);
    }

    @Override
    protected boolean hasChapterData(TxtChapter chapter) {
        // a paid chapter not yet bought is always asked for: the server decides (need_pay)
        return !(chapter.getIsPay() && chapter.getUnreadble()) && getChapterFile(chapter).exists();
    }

    @Override
    protected BufferedReader getChapterReader(TxtChapter chapter) throws IOException {
        File file = getChapterFile(chapter);
        if (!file.exists()) return null;
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    }

    private File getChapterFile(TxtChapter chapter) {
        return BookSaveUtils.getInstance().getChapterFile(mCollBook.get_id(), chapter.getTitle());
    }
}
