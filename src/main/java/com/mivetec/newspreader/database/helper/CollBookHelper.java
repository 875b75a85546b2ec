/*
 * Stores book metadata in coll_book and removes books together with their chapters, reading
 * records and cache files. Chapters live in BookChapterHelper's table. saveBookWithAsync queues on
 * the same Schedulers.single() thread as that helper, so the book row and its chapter list are
 * written in call order. Reads and the removeAllBook removal run synchronously on the caller's
 * thread, while removeBookById runs when its Observable is subscribed.
 */
package com.mivetec.newspreader.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivetec.newspreader.Constant;
import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：保存在本机的书籍。章节目录由 BookChapterHelper 存在另一张表里，findBookById 不带章节。
 */
public class CollBookHelper {

    private static volatile CollBookHelper sInstance;

    private CollBookHelper() {
    }

    /**
     * Double-checked lazy singleton, with a volatile field.
     */
    public static CollBookHelper getsInstance() {
        if (sInstance == null) {
            synchronized (CollBookHelper.class) {
                if (sInstance == null) {
                    sInstance = new CollBookHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 新增或覆盖书籍信息（不含章节）
     */
    public void saveBook(CollBookBean bean) {
        // isLocal and bookChapters are not written. After findBookById, isLocal is false and the
        // chapter list is null.
        ContentValues values = new ContentValues();
        values.put("_id", bean.get_id());
        values.put("title", bean.getTitle());
        values.put("author", bean.getAuthor());
        values.put("shortIntro", bean.getShortIntro());
        values.put("cover", bean.getCover());
        values.put("updated", bean.getUpdated());
        values.put("chaptersCount", bean.getChaptersCount());
        values.put("lastChapter", bean.getLastChapter());
        values.put("tag", bean.getTag());
        values.put("isUpdate", bean.isUpdate() ? 1 : 0);
        // The whole row for this _id is replaced, so any column left unset on the bean overwrites
        // the stored value with null or 0.
        BookDbOpenHelper.getDatabase().insertWithOnConflict(BookDbOpenHelper.TABLE_BOOK, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 在后台保存书籍，有章节时一并替换该书的章节
     */
    public void saveBookWithAsync(CollBookBean bean) {
        // The chapter list is copied now, on the caller's thread, so later edits to the bean's
        // list do not change what gets written.
        List<BookChapterBean> chapters = bean.getBookChapters() == null
                ? null : new ArrayList<>(bean.getBookChapters());
        Schedulers.single().scheduleDirect(() -> {
            saveBook(bean);
            if (chapters != null) {
                // A null chapter list leaves the stored chapters alone. An empty non-null list
                // still reaches replaceBookChapters, which deletes every chapter of this book and
                // inserts none.
                BookChapterHelper.getsInstance().replaceBookChapters(bean.get_id(), chapters);
            }
        });
    }

    /**
     * 没有时返回 null
     */
    public CollBookBean findBookById(String bookId) {
        Cursor cursor = BookDbOpenHelper.getDatabase().query(BookDbOpenHelper.TABLE_BOOK,
                new String[]{"_id", "title", "author", "shortIntro", "cover", "updated", "chaptersCount",
                        "lastChapter", "tag", "isUpdate"},
                "_id = ?", new String[]{bookId}, null, null, null);
        try {
            // No row for this id returns null. A found book has no chapters set, so callers load
            // them through BookChapterHelper.
            if (!cursor.moveToFirst()) return null;
            CollBookBean bean = new CollBookBean();
            bean.set_id(cursor.getString(0));
            bean.setTitle(cursor.getString(1));
            bean.setAuthor(cursor.getString(2));
            bean.setShortIntro(cursor.getString(3));
            bean.setCover(cursor.getString(4));
            bean.setUpdated(cursor.getString(5));
            bean.setChaptersCount(cursor.getInt(6));
            bean.setLastChapter(cursor.getString(7));
            bean.setTag(cursor.getString(8));
            bean.setUpdate(cursor.getInt(9) == 1);
            return bean;
        } finally {
            cursor.close();
        }
    }

    /**
     * 删除这些书及其章节、阅读记录和章节缓存文件，每删一本发出一条消息
     */
    public Observable<String> removeBookById(List<String> bookIds) {
        // The ids are copied when this method is called, so later changes to the caller's list do
        // not change which books are removed.
        List<String> ids = new ArrayList<>(bookIds);
        // Nothing is deleted until the Observable is subscribed, and the deletion runs on the
        // subscriber's thread. Subscribing twice runs the deletion twice.
        return Observable.create(emitter -> {
            for (String id : ids) {
                // Each book's three tables are cleared in their own transaction, then its cache
                // directory is deleted, then one message is emitted. Two ids give two onNext calls
                // followed by onComplete.
                removeBook(id);
                FileUtils.deleteFile(Constant.BOOK_CACHE_PATH + id);
                emitter.onNext("removed book " + id);
            }
            emitter.onComplete();
        });
    }

    /**
     * 删除全部书籍、章节和阅读记录
     */
    public void removeAllBook() {
        // Clears all three tables in one transaction, so they are emptied together or not at all.
        // Cache files under BOOK_CACHE_PATH are left on disk.
        SQLiteDatabase db = BookDbOpenHelper.getDatabase();
        db.beginTransaction();
        try {
            db.delete(BookDbOpenHelper.TABLE_BOOK, null, null);
            db.delete(BookDbOpenHelper.TABLE_CHAPTER, null, null);
            db.delete(BookDbOpenHelper.TABLE_RECORD, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void removeBook(String bookId) {
        SQLiteDatabase db = BookDbOpenHelper.getDatabase();
        String[] args = {bookId};
        db.beginTransaction();
        try {
            db.delete(BookDbOpenHelper.TABLE_BOOK, "_id = ?", args);
            db.delete(BookDbOpenHelper.TABLE_CHAPTER, "bookId = ?", args);
            db.delete(BookDbOpenHelper.TABLE_RECORD, "bookId = ?", args);
            // If a delete throws before this line, endTransaction rolls back every delete for this
            // book.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
