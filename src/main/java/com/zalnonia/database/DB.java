/*
 * Holds one process-wide wrapper over a LiteOrm single-instance database. initialize builds it
 * from a DataBaseConfig and get hands it out, and query, save, update and delete pass straight to
 * LiteOrm.
 */
package com.zalnonia.database;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

/**
 * The app's LiteOrm database, opened by the first initialize call for each application context.
 */
public class DB {

    /**
     * volatile so the unsynchronized get sees what initialize wrote; it stays null until
     * initialize runs.
     */
    private static volatile DB instance;

    private final LiteOrm liteOrm;
    private final Context context;

    private DB(DataBaseConfig config) {
        this.liteOrm = LiteOrm.newSingleInstance(config);
        this.context = config.context;
    }

    public static synchronized void initialize(DataBaseConfig config) {
        // Contexts are compared by reference: a repeated call with the same context keeps the open
        // instance, while another context replaces it.
        if (instance == null || instance.context != config.context) {
            instance = new DB(config);
        }
    }

    public static DB get() {
        return instance;
    }

    public <T> T queryById(long id, Class<T> claxx) {
        return liteOrm.queryById(id, claxx);
    }

    public long save(Object entity) {
        return liteOrm.save(entity);
    }

    public int update(Object entity) {
        return liteOrm.update(entity);
    }

    public int delete(Class<?> claxx) {
        return liteOrm.delete(claxx);
    }
}
