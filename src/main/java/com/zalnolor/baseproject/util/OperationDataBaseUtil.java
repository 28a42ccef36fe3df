/*
 * Opens a named SQLite database through SQLiteOpenHelper and runs reads and writes on it, passing
 * schema creation and upgrades to the OnOperationDataBase callback when one was given. Each call
 * gets its connection from getWritableDatabase, which opens it on first use and then reuses it. So
 * onCreate or onUpgrade run during the first data call, not in the constructor. Reads return a
 * live Cursor that the caller must close.
 */
package com.zalnolor.baseproject.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalnolor.baseproject.interf.OnOperationDataBase;

import java.util.Collections;
import java.util.List;

/**
 * 数据库操作帮助类：值一律以参数绑定
 *
 * A single statement is atomic by itself, so the inTransaction flag of the one-statement methods
 * changes nothing; insertBySql always writes its rows in one transaction.
 */
public class OperationDataBaseUtil extends SQLiteOpenHelper {

    /**
     * Null when the four-argument constructor is used; onCreate and onUpgrade then do nothing.
     */
    private OnOperationDataBase onOperationDataBase;

    public OperationDataBaseUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public OperationDataBaseUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                 OnOperationDataBase onOperationDataBase) {
        super(context, name, factory, version);
        this.onOperationDataBase = onOperationDataBase;
    }

    /**
     * A helper made without the callback creates no tables; DataBaseManager.createDataBase makes
     * them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (onOperationDataBase != null) {
            onOperationDataBase.createTable(db);
        }
    }

    /**
     * Without a callback, a version bump only records the new version number and leaves the old
     * tables as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onOperationDataBase != null) {
            onOperationDataBase.updateDataBase(db, oldVersion, newVersion);
        }
    }

    /**
     * Selection args bind to the ? placeholders in order; null args works when the SQL has no
     * placeholders.
     */
    public Cursor select(String sql, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy, String limit) {
        // A null groupBy, having, orderBy or limit leaves that clause out; limit is text such as
        // 10 or 5,10.
        return getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public boolean insert(boolean inTransaction, String table, String[] columns, String[] values) {
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, for
        // example on a constraint conflict, so that case comes back as false.
        return getWritableDatabase().insert(table, null, toContentValues(columns, values)) != -1;
    }

    /**
     * 批量插入，rows 中每一项按 columns 的顺序给出一行的值
     */
    public boolean insertBySql(String table, String[] columns, List<Object[]> rows) {
        // Example: table user with columns {id, name} gives insert into user(id,name) values(?,?).
        // Table and column names go into the SQL text as given.
        String sql = "insert into " + table + "(" + TextUtils.join(",", columns) + ") values("
                + TextUtils.join(",", Collections.nCopies(columns.length, "?")) + ")";
        SQLiteDatabase db = getWritableDatabase();
        // All rows share one transaction. endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so an SQLException on any row rolls back the rows
        // written before it.
        db.beginTransaction();
        try {
            for (Object[] row : rows) {
                db.execSQL(sql, row);
            }
            db.setTransactionSuccessful();
            // The true result is fixed before finally runs endTransaction, which commits at this
            // point.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when at least one row was updated.
     */
    public boolean update(boolean inTransaction, String table, String[] columns, String[] values,
                          String whereClause, String[] whereArgs) {
        // update returns the number of changed rows; a null whereClause updates every row in the
        // table.
        return getWritableDatabase().update(table, toContentValues(columns, values), whereClause, whereArgs) > 0;
    }

    public void delete(boolean inTransaction, String table, String whereClause, String[] whereArgs) {
        // The count of deleted rows is dropped; a null whereClause deletes every row.
        getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void execSQL(boolean inTransaction, String sql) {
        // execSQL takes no bind arguments and is for a single statement that returns no rows.
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Pairs by the values given.
     */
    private ContentValues toContentValues(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }
}
