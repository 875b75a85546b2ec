// Stand-in for LiteOrm (com.litesuits.orm): stores objects of a @Table-annotated class as rows of a SQLite table
// (android.database.sqlite). Columns are the class's non-static, non-transient fields, named as the fields;
// the @PrimaryKey field is the key. Only the members the app calls are here.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class LiteOrm {

    private static final Map<Class<?>, Mapping> MAPPINGS = new ConcurrentHashMap<>();
    /** One open helper per application context and file, shared by every instance on that file. */
    private static final Map<Context, Map<String, SQLiteOpenHelper>> HELPERS = new WeakHashMap<>();

    private final SQLiteOpenHelper helper;
    /** Tables already created in this database by this instance. */
    private final Set<String> tables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        synchronized (HELPERS) {
            Map<String, SQLiteOpenHelper> files = HELPERS.get(config.context);
            if (files == null) {
                files = new HashMap<>();
                HELPERS.put(config.context, files);
            }
            SQLiteOpenHelper h = files.get(config.dbName);
            if (h == null) {
                h = new SQLiteOpenHelper(config.context, config.dbName, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // Tables are created when their class is first used.
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                files.put(config.dbName, h);
            }
            helper = h;
        }
    }

    /** An orm over the database file named by the config (created when first written). */
    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** The row whose primary key is id, or null when there is none. */
    public synchronized <T> T queryById(long id, Class<T> claxx) {
        Mapping m = mapping(claxx);
        SQLiteDatabase db = open(m);
        Cursor cursor = db.query(m.table, null, m.key.getName() + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = claxx.cast(m.newInstance());
            for (Field f : m.columns) {
                readColumn(cursor, f, entity);
            }
            return entity;
        } finally {
            cursor.close();
        }
    }

    /** Inserts the object as a row, replacing any row with the same key. Returns the row id, -1 on failure. */
    public synchronized long save(Object entity) {
        Mapping m = mapping(entity.getClass());
        return open(m).insertWithOnConflict(m.table, null, values(m, entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes every column of the object into the row with its key. Returns the number of rows changed. */
    public synchronized int update(Object entity) {
        Mapping m = mapping(entity.getClass());
        ContentValues values = values(m, entity);
        Object key = get(m.key, entity);
        return open(m).update(m.table, values, m.key.getName() + "=?", new String[]{String.valueOf(key)});
    }

    /** Deletes every row of the class's table. Returns the number of rows deleted. */
    public synchronized <T> int delete(Class<T> claxx) {
        Mapping m = mapping(claxx);
        return open(m).delete(m.table, "1", null);
    }

    private SQLiteDatabase open(Mapping m) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.contains(m.table)) {
            // Tables are only ever created here, with CREATE TABLE IF NOT EXISTS, and are never
            // altered. If a field is added to a class whose table already exists, that field gets
            // no column. LiteOrm itself adds missing columns when it checks a table.
            db.execSQL(m.createSql());
            tables.add(m.table);
        }
        return db;
    }

    private static Mapping mapping(Class<?> claxx) {
        Mapping m = MAPPINGS.get(claxx);
        if (m == null) {
            m = new Mapping(claxx);
            MAPPINGS.put(claxx, m);
        }
        return m;
    }

    private static ContentValues values(Mapping m, Object entity) {
        ContentValues cv = new ContentValues();
        for (Field f : m.columns) {
            String name = f.getName();
            Object v = get(f, entity);
            if (v == null) {
                cv.putNull(name);
            } else if (v instanceof String) {
                cv.put(name, (String) v);
            } else if (v instanceof Integer) {
                cv.put(name, (Integer) v);
            } else if (v instanceof Long) {
                cv.put(name, (Long) v);
            } else if (v instanceof Boolean) {
                cv.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Double) {
                cv.put(name, (Double) v);
            } else if (v instanceof Float) {
                cv.put(name, (Float) v);
            } else {
                cv.put(name, (byte[]) v);
            }
        }
        return cv;
    }

    private static void readColumn(Cursor c, Field f, Object entity) {
        int i = c.getColumnIndex(f.getName());
        if (i < 0 || c.isNull(i)) {
            return;
        }
        Class<?> t = f.getType();
        Object v;
        if (t == String.class) {
            v = c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            v = c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(i) != 0;
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(i);
        } else {
            v = c.getBlob(i);
        }
        try {
            f.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Table name, key field and column fields of one class. */
    private static final class Mapping {
        final Class<?> claxx;
        final String table;
        final List<Field> columns = new ArrayList<>();
        Field key;

        Mapping(Class<?> claxx) {
            this.claxx = claxx;
            Table t = claxx.getAnnotation(Table.class);
            table = t != null ? t.value() : claxx.getSimpleName();
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    sqlType(f);
                    f.setAccessible(true);
                    columns.add(f);
                    if (key == null && f.getAnnotation(PrimaryKey.class) != null) {
                        key = f;
                    }
                }
            }
            if (key == null) {
                throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey field");
            }
        }

        Object newInstance() {
            try {
                Constructor<?> ctor = claxx.getDeclaredConstructor();
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(claxx.getName() + " needs a no-argument constructor", e);
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Field f = columns.get(i);
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(f.getName()).append(' ').append(sqlType(f));
                if (f == key) {
                    sb.append(" PRIMARY KEY");
                }
            }
            return sb.append(')').toString();
        }

        static String sqlType(Field f) {
            Class<?> t = f.getType();
            if (t == String.class) {
                return "TEXT";
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            // Only String, int, long, boolean, double and float fields (boxed or primitive) and
            // byte[] fields map to columns here. Any other field type makes the whole class
            // unusable. LiteOrm itself stores other kinds too, such as Serializable objects as
            // blobs.
            throw new IllegalArgumentException("LiteOrm stand-in cannot store field " + f.getName()
                    + " of type " + t.getName());
        }
    }
}
