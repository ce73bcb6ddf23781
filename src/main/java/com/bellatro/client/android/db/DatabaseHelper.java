/*
 * Maps plain Java classes onto SQLite tables by reflection. Each public, non-static, non-final
 * field becomes a TEXT column named after the field, and query rows are copied back into new
 * instances by matching column names to field names. Every static entry point is synchronized on
 * the class and works the same way: it points the single shared instance at the requested database
 * file with setDbName, runs one operation, then closes the connection and cursor, so the next call
 * reopens whichever file it names. init must run first, because every static helper dereferences
 * instance.
 */
package com.bellatro.client.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;

public class DatabaseHelper {

    /**
     * Directory holding all database files; set by init and prefixed to every file name by
     * getDbPath.
     */
    private static String databasePath;
    /**
     * Full path of the file the next getDatabase call will open; changing it does not affect a
     * connection that is already open.
     */
    private String dbName;
    private SQLiteDatabase database;
    /**
     * Last cursor returned by rawQuery2, kept so close can release it after the caller has read
     * it.
     */
    private Cursor cursor;
    /**
     * Single shared helper created by init; all static methods route through it.
     */
    private static DatabaseHelper instance;
    /**
     * Serializes the write and execSql methods on this instance; rawQuery2 does not take this
     * lock.
     */
    private Object lock = new Object();

    public DatabaseHelper() {
        super();
    }

    /**
     * The table name comes from the class's simple name; returns the affected row count, or -1
     * when update2 catches an error.
     */
    public static final synchronized int updateRecord(String dbFileName, Class<?> clazz, ContentValues values, String whereClause, String[] whereArgs) {
        String tableName = getTableName(clazz);
        return instance.setDbName(dbFileName).update2(tableName, values, whereClause, whereArgs);
    }


    public static final synchronized int updateTable(String dbFileName, String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return instance.setDbName(dbFileName).update2(tableName, values, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows deleted, or -1 when delete2 catches an error.
     */
    public static final synchronized int deleteRows(String dbFileName, String tableName, String whereClause, String[] whereArgs) {
        return instance.setDbName(dbFileName).delete2(tableName, whereClause, whereArgs);
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public static final synchronized long insertRecord(String dbFileName, Class<?> clazz, ContentValues values) {
        String tableName = getTableName(clazz);
        return instance.setDbName(dbFileName).insert2(tableName, values);
    }

    public static final synchronized long insertRow(String dbFileName, String tableName, ContentValues values) {
        return instance.setDbName(dbFileName).insert2(tableName, values);
    }

    /**
     * clazz needs an accessible no-argument constructor; failures of newInstance are thrown to the
     * caller.
     */
    public static final Object newInstanceFromCursor(Class<?> clazz, Cursor cursor) throws IllegalAccessException, InstantiationException {
        Object o = clazz.newInstance();
        return fillObject(o, cursor);
    }

    /**
     * Only public, non-static, non-final fields whose name matches a cursor column are written;
     * all other fields keep their values. An exception while setting one field is swallowed and
     * the loop moves on, so a partly filled object can come back.
     */
    public static final Object fillObject(Object o, Cursor cursor) {
        Field fields[] = o.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                int mod = field.getModifiers();

                if (Modifier.isFinal(mod) || Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
                    continue;
                }
                int index = cursor.getColumnIndex(field.getName());
                if (index == -1) {
                    continue;
                }

                // Field types not listed below are left untouched.
                Class<?> ck = field.getType();
                if (ck == String.class) {
                    field.set(o, cursor.getString(index));
                } else if (ck == int.class || ck == Integer.class) {
                    field.set(o, cursor.getInt(index));
                } else if (ck == float.class || ck == Float.class) {
                    field.set(o, cursor.getFloat(index));
                } else if (ck == long.class || ck == Long.class) {
                    field.set(o, cursor.getLong(index));
                } else if (ck == double.class || ck == Double.class) {
                    field.set(o, cursor.getDouble(index));
                } else if (ck == short.class || ck == Short.class) {
                    field.set(o, cursor.getShort(index));
                } else if (ck == new byte[0].getClass()) {
                    field.set(o, cursor.getBlob(index));
                } else if (ck == boolean.class || ck == Boolean.class) {
                    // Boolean.valueOf gives true only for the text "true" in any letter case, so
                    // "1", "yes" or a NULL column all become false.
                    field.set(o, Boolean.valueOf(cursor.getString(index)));
                }
            } catch (Exception ignore) {
            }
        }
        return o;
    }

    /**
     * 读取数据
     */
    public static final synchronized Object queryOne(String dbFileName, Class<?> clazz, String normalSql, String[] selectionArgs) {
        // Stays null when the query returns no row or throws.
        Object o = null;
        try {
            Cursor cursor = instance.setDbName(dbFileName).rawQuery2(normalSql, selectionArgs);
            if (cursor.moveToFirst()) {
                o = newInstanceFromCursor(clazz, cursor);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            // This also closes the cursor that rawQuery2 stored, which is why the object is built
            // inside the try block before this runs.
            instance.close();
        }

        return o;
    }

    public static final synchronized Object queryRecord(String dbFileName, Class<?> clazz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        String tableName = getTableName(clazz);
        return queryBuiltRecord(dbFileName, tableName, clazz, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static final synchronized Object queryBuiltRecord(String dbFileName, String tableName, Class<?> clazz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The final "1" adds LIMIT 1, so at most one row is read.
        String normalSql = SQLiteQueryBuilder.buildQueryString(false, tableName, columns, selection, groupBy, having, orderBy, "1");
        return queryOne(dbFileName, clazz, normalSql, selectionArgs);
    }

    public static final String getTableName(Class<?> clazz) {
        // A class named Order maps to table "Order"; the package is ignored.
        return clazz.getSimpleName();
    }

    public static final String getTableNameWithId(Class<?> clazz, long id) {
        // Adds the suffix only for positive ids: Order with id 7 gives "Order_7", while 0 or -1
        // give "Order".
        return getTableName(clazz) + (id > 0 ? "_" + id : "");
    }

    /**
     * A non-empty tableName wins over the name derived from clazz and id. For public fields name
     * and age the result is CREATE TABLE IF NOT EXISTS Order(name TEXT default '', age TEXT
     * default '', _id INTEGER PRIMARY KEY autoincrement ). Column order follows getDeclaredFields,
     * which Java does not guarantee.
     */
    public static final String createTableSql(Class<?> clazz, long id, String tableName) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");

        if (StringUtils.isNotEmpty(tableName)) {
            sb.append(tableName);
        } else {
            sb.append(getTableNameWithId(clazz, id));
        }
        sb.append("(");

        Field fields[] = clazz.getDeclaredFields();
        for (Field field : fields) {

            int mod = field.getModifiers();

            if (Modifier.isFinal(mod) || Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
                continue;
            }
            sb.append(field.getName());
            // Every column is TEXT whatever the Java type; the trailing ", " is closed off by the
            // _id column appended after the loop.
            sb.append(" TEXT default '', ");
        }
        sb.append("_id INTEGER PRIMARY KEY autoincrement )");

        return sb.toString();
    }

    public static final String getDbPath(String dbName) {
        // "bellatro.db" becomes databasePath + "/bellatro.db".
        return databasePath + "/" + dbName;
    }

    /**
     * Returns one ALTER TABLE line for each mapped field missing from the existing table, each
     * ending in a newline, or an empty string when none is missing. rebuildTable splits the result
     * on those newlines.
     */
    public static final synchronized String alterTableSql(String dbFileName, Class<?> clazz, long id, String tableName) {
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isEmpty(tableName)) {
            tableName = getTableNameWithId(clazz, id);
        }
        // Stays empty if the probe query fails, in which case every mapped field is reported as
        // missing.
        HashSet<String> names = new HashSet<String>();

        try {
            // WHERE 1=0 returns no rows but still exposes the table's column names.
            Cursor cursor = instance.setDbName(dbFileName).query("SELECT * FROM " + tableName + " WHERE 1=0");
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames) {
                names.add(name);
            }
        } catch (Exception ignore) {
        } finally {
            instance.close();
        }

        Field fields[] = clazz.getDeclaredFields();
        for (Field field : fields) {
            int mod = field.getModifiers();

            if (Modifier.isFinal(mod) || Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
                continue;
            }
            String fieldName = field.getName();
            if (!names.contains(fieldName)) {
                sb.append("ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " TEXT default '';  \n");
            }
        }
        return sb.toString();
    }

    public static final void init(Context context) {
        // Only the parent of this path is kept, which is the app's database directory; mkdirs
        // creates it if it is absent.
        File f = context.getDatabasePath("temp");
        f = f.getParentFile();
        f.mkdirs();
        databasePath = f.getPath();
        // Must follow the assignment above, because the constructor calls getDbPath, which reads
        // databasePath.
        instance = new DatabaseHelper("bellatro.db");
    }

    /**
     * 建表并补齐缺少的列
     */
    public static final synchronized void recreateTable(String dbFileName, Class<?> clazz) {
        // -1 keeps the plain class name as the table name.
        recreateTableById(dbFileName, clazz, -1);
    }

    public static final synchronized void recreateTableById(String dbFileName, Class<?> clazz, long id) {
        rebuildTable(dbFileName, clazz, id, null);
    }

    /**
     * 统计记录数量
     */
    public static final synchronized int countRows(String dbFileName, String tableName, String where, String[] whereArgs) {

        StringBuilder sb = new StringBuilder(120);
        // Counting _id relies on the column that createTableSql adds to every table.
        sb.append("SELECT COUNT(_id) FROM ").append(tableName);
        if (StringUtils.isNotEmpty(where)) {
            sb.append(" WHERE ").append(where);
        }
        final String sql = sb.toString();
        // Stays -1 when the query fails or returns no row, so callers can tell an error apart from
        // a real count of 0.
        int count = -1;
        try {
            Cursor cursor = instance.setDbName(dbFileName).rawQuery2(sql, whereArgs);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            instance.close();
        }
        return count;
    }

    public static final synchronized ArrayList queryList(String dbFileName, Class<?> clazz, String sql, String[] selectionArgs) {
        ArrayList rv = new ArrayList();
        try {
            Cursor cursor = instance.setDbName(dbFileName).rawQuery2(sql, selectionArgs);
            // moveToNext from the initial before-first position visits every row; if building one
            // row throws, the rows collected so far are returned.
            while (cursor.moveToNext()) {
                rv.add(newInstanceFromCursor(clazz, cursor));
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            instance.close();
        }

        return rv;
    }

    public static final synchronized ArrayList queryBuiltList(String dbFileName, String tableName, Class<?> clazz, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // A null limit reads every matching row, unlike queryBuiltRecord.
        String normalSql = SQLiteQueryBuilder.buildQueryString(false, tableName, columns, selection, groupBy, having, orderBy, null);
        return queryList(dbFileName, clazz, normalSql, selectionArgs);
    }

    public static final synchronized void rebuildTable(String dbFileName, Class<?> clazz, long id, String tableName) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so columns for fields
        // added to the class later come only from the ALTER step below.
        String sql = createTableSql(clazz, id, tableName);
        // execSql closes the connection afterwards, so setDbName is called again before each
        // statement.
        instance.setDbName(dbFileName).execSql(sql);
        String alterTableSql = alterTableSql(dbFileName, clazz, id, tableName);
        if (StringUtils.isNotEmpty(alterTableSql)) {
            // execSQL runs only one statement, so each ALTER is executed on its own
            for (String alterSql : alterTableSql.split("\n")) {
                // Skips the empty piece that follows the final newline.
                if (StringUtils.isNotEmpty(alterSql.trim())) {
                    instance.setDbName(dbFileName).execSql(alterSql);
                }
            }
        }

    }

    public int update2(String table, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (lock) {
            try {
                // The return value is computed before the finally block closes the database; any
                // exception falls through to -1.
                return getDatabase().update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            } finally {
                this.close();
            }
        }
        return -1;
    }

    public int delete2(String table, String whereClause, String[] whereArgs) {
        synchronized (lock) {
            try {
                return getDatabase().delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            } finally {
                this.close();
            }
        }
        return -1;
    }

    public long insert2(String table, ContentValues values) {
        synchronized (lock) {
            try {
                // An empty string is passed as the null-column hack.
                return getDatabase().insert(table, "", values);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            } finally {
                this.close();
            }
        }
        return -1;
    }

    public Cursor rawQuery2(String sql, String[] selectionArgs) {
        // The cursor stays open until close; a later call replaces the field without closing the
        // cursor it held before.
        cursor = getDatabase().rawQuery(sql, selectionArgs);
        return cursor;
    }

    public final SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opens lazily and creates the file if needed, at whatever path dbName holds at this
            // moment.
            this.database = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return database;
    }

    /**
     * null selects "bellatro.db". The new path takes effect only on the next open, which works
     * because every static caller closes first.
     */
    public DatabaseHelper setDbName(String dbFileName) {
        if (null == dbFileName) {
            dbFileName = "bellatro.db";
        }
        this.dbName = getDbPath(dbFileName);
        return this;
    }

    public DatabaseHelper(String dbFileName) {
        super();
        // Relies on databasePath having been set by init.
        this.dbName = getDbPath(dbFileName);
    }

    /**
     * Both fields are reset to null, so getDatabase reopens on next use.
     */
    public final void close() {
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = null;
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
        database = null;
    }

    /**
     * Errors are logged rather than thrown, so rebuildTable continues with its next statement
     * after a failed one.
     */
    public void execSql(String executeSql) {
        synchronized (lock) {
            try {
                getDatabase().execSQL(executeSql);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            } finally {
                this.close();
            }
        }
    }

    public Cursor query(String queryStr) {
        return rawQuery2(queryStr, null);
    }
}
