/*
 * Opens the book.db database that the three book helpers share, and creates its tables on first
 * use. getDatabase builds the open helper lazily, under the class lock, with the application
 * context.
 */
package com.mivetec.newspreader.database.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivetec.newspreader.InitApp;

/**
 * The "book.db" database behind CollBookHelper, BookChapterHelper and BookRecordHelper.
 * book_chapter keeps the server's chapter order in its autoincrement seq.
 */
class BookDbOpenHelper extends SQLiteOpenHelper {

    static final String TABLE_BOOK = "coll_book";
    static final String TABLE_CHAPTER = "book_chapter";
    static final String TABLE_RECORD = "book_record";

    private static final String DB_NAME = "book.db";
    private static final int DB_VERSION = 1;

    /**
     * Written only inside synchronized getDatabase, so exactly one open helper exists per process.
     */
    private static BookDbOpenHelper instance;

    private BookDbOpenHelper() {
        super(InitApp.AppContext, DB_NAME, null, DB_VERSION);
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new BookDbOpenHelper();
        }
        // SQLiteOpenHelper caches the open database, so repeated calls return the same connection
        // instead of opening a new one.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_BOOK + "(_id text primary key, title text, author text,"
                + " shortIntro text, cover text, updated text, chaptersCount integer, lastChapter text, tag text,"
                + " isUpdate integer)");
        // seq is the only ordering key for chapters. BookChapterHelper sorts by it to keep
        // insertion order.
        db.execSQL("create table if not exists " + TABLE_CHAPTER + "(seq integer primary key autoincrement,"
                + " bookId text, link text, title text, coin text, isPay integer, unreadble integer)");
        // Chapter reads and deletes always filter by bookId, and this index serves those lookups.
        db.execSQL("create index if not exists book_chapter_bookId on " + TABLE_CHAPTER + "(bookId)");
        // bookId is the primary key, which keeps one reading position per book.
        db.execSQL("create table if not exists " + TABLE_RECORD + "(bookId text primary key, chapter integer,"
                + " pagePos integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
