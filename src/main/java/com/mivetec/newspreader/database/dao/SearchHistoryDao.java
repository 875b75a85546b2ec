/*
 * Stores search keywords, one row per keyword, and lists them newest first. A caller checks
 * queryisExist and then either refreshes the time of the existing row with update or inserts a new
 * row with add. Every method runs synchronously on the caller's thread against the database from
 * DatabaseHelper.getDatabase().
 */
package com.mivetec.newspreader.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivetec.newspreader.bean.search.SearchHistoryBean;
import com.mivetec.newspreader.database.DatabaseHelper;
import com.mivetec.newspreader.database.table.SearchHistoryTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history over SearchHistoryTable. time holds System.currentTimeMillis() as text (13
 * digits), so ordering by it as an integer puts the latest search first. Call off the main thread.
 */
public class SearchHistoryDao {

    /**
     * 最近的搜索在前
     */
    public List<SearchHistoryBean> queryAll() {
        List<SearchHistoryBean> list = new ArrayList<>();
        // time is stored as text, so the query casts it to an integer before sorting. As plain
        // text, "999" would sort above "1000"; after the cast, 1000 comes first.
        Cursor cursor = DatabaseHelper.getDatabase().query(SearchHistoryTable.TABLENAME,
                new String[]{SearchHistoryTable.ID, SearchHistoryTable.KEYWORD, SearchHistoryTable.TIME},
                null, null, null, null, "CAST(" + SearchHistoryTable.TIME + " AS INTEGER) DESC");
        try {
            while (cursor.moveToNext()) {
                // Only the keyword column is read into the bean. The id and time columns are
                // fetched but not used here.
                list.add(new SearchHistoryBean(cursor.getString(SearchHistoryTable.ID_KEYWORD)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean queryisExist(String keyWord) {
        Cursor cursor = DatabaseHelper.getDatabase().query(SearchHistoryTable.TABLENAME,
                new String[]{SearchHistoryTable.KEYWORD},
                SearchHistoryTable.KEYWORD + " = ?", new String[]{keyWord}, null, null, null);
        try {
            // Any match means the keyword exists. The query only reads the count, and the finally
            // block closes the cursor on every path.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 已有的关键字刷新时间，排到最前
     */
    public void update(String keyWord) {
        ContentValues values = new ContentValues();
        // The new time sorts this keyword to the top of queryAll. If no row has this keyword, the
        // update changes nothing and no row is added.
        values.put(SearchHistoryTable.TIME, String.valueOf(System.currentTimeMillis()));
        DatabaseHelper.getDatabase().update(SearchHistoryTable.TABLENAME, values,
                SearchHistoryTable.KEYWORD + " = ?", new String[]{keyWord});
    }

    public void add(String keyWord) {
        ContentValues values = new ContentValues();
        values.put(SearchHistoryTable.KEYWORD, keyWord);
        values.put(SearchHistoryTable.TIME, String.valueOf(System.currentTimeMillis()));
        // keyWord is the primary key; replacing keeps one row if two adds race.
        DatabaseHelper.getDatabase().insertWithOnConflict(SearchHistoryTable.TABLENAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll() {
        // Passing a null where clause deletes every row in the table.
        DatabaseHelper.getDatabase().delete(SearchHistoryTable.TABLENAME, null, null);
    }
}
