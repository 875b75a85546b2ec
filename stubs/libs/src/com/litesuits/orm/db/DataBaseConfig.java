// Stand-in for LiteOrm's DataBaseConfig (com.litesuits.orm): the context and file name of one SQLite database.
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {
    public final Context context;
    public final String dbName;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbName = dbName;
    }
}
