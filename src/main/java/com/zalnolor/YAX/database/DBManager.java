/*
 * Gives city lists by querying an SQLite file that is copied out of the app's assets into its
 * database directory. copyDBFile must run before any query. query opens the file with
 * openOrCreateDatabase, which would create an empty database in its place, and every later copy is
 * skipped once the file exists. Each query opens, reads and closes the database on its own.
 */
package com.zalnolor.YAX.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnolor.YAX.beans.CityBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库：assets 里的 cities.db，表 city(id, name, pinyin)，name 不带“市”
 */
public class DBManager {
    private static final String DB_NAME = "cities.db";
    private static final String TABLE_NAME = "city";

    private Context mContext;
    private File dbFile;

    public DBManager(Context context) {
        mContext = context;
        dbFile = context.getDatabasePath(DB_NAME);
    }

    /**
     * 数据库文件不存在时从 assets 复制到应用的数据库目录
     */
    public void copyDBFile() {
        if (dbFile.exists()) {
            return;
        }
        // The database directory may not exist before the app has opened any database, and
        // FileOutputStream does not create it.
        dbFile.getParentFile().mkdirs();
        try {
            InputStream is = mContext.getAssets().open(DB_NAME);
            OutputStream os = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有城市，按拼音排序
     */
    public List<CityBean> getAllCities() {
        return query("select name, pinyin from " + TABLE_NAME + " order by pinyin", null);
    }

    /**
     * 按名称或拼音搜索城市
     */
    public List<CityBean> searchCity(String keyword) {
        // The percent signs on both sides make this a substring match, so bei matches beijing; the
        // value is bound through the placeholders rather than joined into the SQL.
        String like = "%" + keyword + "%";
        return query("select name, pinyin from " + TABLE_NAME + " where name like ? or pinyin like ? order by pinyin",
                new String[]{like, like});
    }

    private List<CityBean> query(String sql, String[] args) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = db.rawQuery(sql, args);
        List<CityBean> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            result.add(new CityBean(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return result;
    }
}
