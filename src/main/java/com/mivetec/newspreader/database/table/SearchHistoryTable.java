/*
 * Holds the table name, column names, column indexes and create statement for a table of search
 * keywords with times.
 */
package com.mivetec.newspreader.database.table;

public class SearchHistoryTable {

    public static final String TABLENAME = "SearchHistoryTable";
    public static final String ID = "id";
    public static final String KEYWORD = "keyWord";
    public static final String TIME = "time";

    /**
     * Indexes follow the column order declared in CREATE_TABLE: id, keyword, time.
     */
    public static final int ID_ID = 0;
    public static final int ID_KEYWORD = 1;
    public static final int ID_TIME = 2;

    /**
     * The keyword is the primary key, so each keyword can occupy only one row.
     */
    public static final String CREATE_TABLE = "create table if not exists " + TABLENAME + "(" +
            ID + " text auto_increment, " +
            KEYWORD + " text primary key, " +
            TIME + " text) ";
}
