/*
 * Stores the reading position for each book in book_record. Lookups return at most one row, and a
 * save overwrites any earlier row for the same book. Both calls run synchronously on the caller's
 * thread.
 */
package com.mivetec.newspreader.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivetec.newspreader.database.entity.BookRecordBean;

/**
 * 描述：阅读进度的本地存储，每本书一条
 */
public class BookRecordHelper {

    private static volatile BookRecordHelper sInstance;

    private BookRecordHelper() {
    }

    /**
     * Double-checked lazy singleton. The volatile field makes the published instance visible to
     * threads that skip the lock.
     */
    public static BookRecordHelper getsInstance() {
        if (sInstance == null) {
            synchronized (BookRecordHelper.class) {
                if (sInstance == null) {
                    sInstance = new BookRecordHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 没有记录时返回 null
     */
    public BookRecordBean findBookRecordById(String bookId) {
        Cursor cursor = BookDbOpenHelper.getDatabase().query(BookDbOpenHelper.TABLE_RECORD,
                new String[]{"bookId", "chapter", "pagePos"},
                "bookId = ?", new String[]{bookId}, null, null, null);
        try {
            // An empty cursor means the book has never been saved, so the caller gets null.
            if (!cursor.moveToFirst()) return null;
            BookRecordBean record = new BookRecordBean();
            record.setBookId(cursor.getString(0));
            record.setChapter(cursor.getInt(1));
            record.setPagePos(cursor.getInt(2));
            return record;
        } finally {
            cursor.close();
        }
    }

    /**
     * 新增或覆盖该书的记录
     */
    public void saveRecordBook(BookRecordBean record) {
        ContentValues values = new ContentValues();
        values.put("bookId", record.getBookId());
        values.put("chapter", record.getChapter());
        values.put("pagePos", record.getPagePos());
        // bookId is the primary key, so CONFLICT_REPLACE deletes the old row for that book and
        // inserts this one. For example, saving chapter 3 page 5 after chapter 2 page 0 leaves
        // only chapter 3 page 5.
        BookDbOpenHelper.getDatabase().insertWithOnConflict(BookDbOpenHelper.TABLE_RECORD, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
