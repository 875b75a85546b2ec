/*
 * Stores each book's chapter index in book_chapter, in server order. Rows are read back by seq.
 * Writes replace all of a book's rows inside one transaction. The async save and
 * CollBookHelper.saveBookWithAsync both queue on Schedulers.single(), so their writes run one
 * after another in the order they were called. Reads are deferred Singles, and removal runs on the
 * caller's thread.
 */
package com.mivetec.newspreader.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivetec.newspreader.database.entity.BookChapterBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：书籍章节目录的本地存储。异步写入都排在 Schedulers.single() 上，按调用顺序执行。
 */
public class BookChapterHelper {

    private static volatile BookChapterHelper sInstance;

    private BookChapterHelper() {
    }

    /**
     * Double-checked lazy singleton. The volatile field lets the first null check skip the lock
     * once the instance has been published.
     */
    public static BookChapterHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookChapterHelper.class) {
                if (sInstance == null) {
                    sInstance = new BookChapterHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 按目录顺序读出一本书的章节；没有时为空列表
     */
    public Single<List<BookChapterBean>> findBookChaptersInRx(String bookId) {
        // fromCallable does not query until the Single is subscribed, and it runs on whichever
        // thread the subscriber chooses. Each new subscription queries again.
        return Single.fromCallable(() -> {
            List<BookChapterBean> chapters = new ArrayList<>();
            Cursor cursor = BookDbOpenHelper.getDatabase().query(BookDbOpenHelper.TABLE_CHAPTER,
                    new String[]{"bookId", "link", "title", "coin", "isPay", "unreadble"},
                    "bookId = ?", new String[]{bookId}, null, null, "seq");
            try {
                while (cursor.moveToNext()) {
                    BookChapterBean chapter = new BookChapterBean();
                    chapter.setBookId(cursor.getString(0));
                    chapter.setLink(cursor.getString(1));
                    chapter.setTitle(cursor.getString(2));
                    chapter.setCoin(cursor.getString(3));
                    // Flags are stored as 1 or 0. Any value other than 1 reads back as false.
                    chapter.setIsPay(cursor.getInt(4) == 1);
                    chapter.setUnreadble(cursor.getInt(5) == 1);
                    chapters.add(chapter);
                }
            } finally {
                cursor.close();
            }
            return chapters;
        });
    }

    public void removeBookChapters(String bookId) {
        // Runs synchronously on the caller's thread and is not queued behind pending async saves.
        BookDbOpenHelper.getDatabase().delete(BookDbOpenHelper.TABLE_CHAPTER, "bookId = ?", new String[]{bookId});
    }

    /**
     * 在后台用这份目录替换该书原有的章节
     */
    public void saveBookChaptersWithAsync(List<BookChapterBean> chapters) {
        // A null or empty list returns before anything is queued, so the book's stored chapters
        // stay as they are.
        if (chapters == null || chapters.isEmpty()) return;
        // The copy is taken on the caller's thread, so adding or removing items from the caller's
        // list later does not change what gets written. The chapter objects themselves are shared,
        // not copied.
        List<BookChapterBean> copy = new ArrayList<>(chapters);
        // The book id comes from the first chapter, and the whole list is written under that id.
        Schedulers.single().scheduleDirect(() -> replaceBookChapters(copy.get(0).getBookId(), copy));
    }

    /**
     * 同步替换一本书的全部章节（先删后插，在一个事务里）
     */
    void replaceBookChapters(String bookId, List<BookChapterBean> chapters) {
        SQLiteDatabase db = BookDbOpenHelper.getDatabase();
        db.beginTransaction();
        try {
            // Deleting first means the new inserts get fresh, higher seq values. The stored order
            // then matches the list order, for example chapters A, B, C get increasing seqs and
            // read back as A, B, C.
            db.delete(BookDbOpenHelper.TABLE_CHAPTER, "bookId = ?", new String[]{bookId});
            for (BookChapterBean chapter : chapters) {
                ContentValues values = new ContentValues();
                // Every row gets the bookId parameter, not each chapter's own bookId.
                values.put("bookId", bookId);
                values.put("link", chapter.getLink());
                values.put("title", chapter.getTitle());
                values.put("coin", chapter.getCoin());
                values.put("isPay", chapter.getIsPay() ? 1 : 0);
                values.put("unreadble", chapter.getUnreadble() ? 1 : 0);
                db.insert(BookDbOpenHelper.TABLE_CHAPTER, null, values);
            }
            // Without this call, endTransaction rolls back both the delete and the inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
