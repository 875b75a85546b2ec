/*
 * Lazily builds one SQLiteOpenHelper over the "mivetec" database at version 6 and caches a single
 * writable SQLiteDatabase in static fields. getDatabase and closeDatabase are synchronized on the
 * class, so opening and closing do not interleave. closeDatabase clears the cached handle, so the
 * next getDatabase opens a new one through the same helper. onCreate and onUpgrade run inside
 * getWritableDatabase when the file is new or older than version 6.
 */
package com.mivetec.newspreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivetec.newspreader.InitApp;

/**
 * One shared helper over the "mivetec" database. It is built from the application context.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String CLEAR_TABLE_DATA = "delete from ";

    private static final String DB_NAME = "mivetec";
    private static final int DB_VERSION = 6;
    private static final String DROP_TABLE = "drop table if exists ";


    private static DatabaseHelper instance = null;
    /**
     * Cached writable handle shared by every caller. It is null before the first getDatabase and
     * again after closeDatabase.
     */
    private static SQLiteDatabase db = null;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            // Reads InitApp.AppContext, so that context must be set before the first getDatabase
            // call.
            instance = new DatabaseHelper(InitApp.AppContext, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null) {
            // getWritableDatabase is what triggers onCreate or onUpgrade, so the schema is settled
            // before the handle is cached.
            db = getInstance().getWritableDatabase();
        }
        return db;
    }

    public static synchronized void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // keyWord is the primary key, so each search keyword can appear in only one row.
        db.execSQL("create table if not exists SearchHistoryTable(id text auto_increment, keyWord text primary key, time text) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //更新数据库
        switch (oldVersion) {
            // Only an upgrade from version 4 runs any SQL: it creates SearchHistoryTable if
            // missing. From any other old version nothing runs, so an upgrade from 5 to 6 leaves
            // the schema unchanged.
            case 4:
                db.execSQL("create table if not exists SearchHistoryTable(id text auto_increment, keyWord text primary key, time text) ");
                break;
        }
    }
}
