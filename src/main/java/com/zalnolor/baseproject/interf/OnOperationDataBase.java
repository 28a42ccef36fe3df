/*
 * Callbacks for creating a database's tables and for migrating it from oldVersion to newVersion.
 */
package com.zalnolor.baseproject.interf;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库建表、升级回调
 */
public interface OnOperationDataBase {

    void createTable(SQLiteDatabase database);

    void updateDataBase(SQLiteDatabase database, int oldVersion, int newVersion);
}
