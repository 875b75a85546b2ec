/*
 * Constants for the user table: a fixed id value and the database file name.
 */
package com.zalnonia.database.table;

public class TableID {
    /** 登录用户的表 */
    public static final long TABLE_USER_ID = 11;
    /** 数据库名 */
    public final static String TABLE_USER = "newSpReader.db";

}
