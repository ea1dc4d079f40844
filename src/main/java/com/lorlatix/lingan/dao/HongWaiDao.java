/*
 * Looks up rows in a local SQLite file, list.db in the app's files directory, and turns each row
 * into a HongWaiInfo. One shared instance opens the database in its constructor and keeps that
 * handle for every later query. query picks the column to match from the device locale's country,
 * runs a parameterized select on the given table, and copies the english, modelInfo and indexInfo
 * columns of each row into a new list.
 */
package com.lorlatix.lingan.dao;

import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.domain.HongWaiInfo;

import java.util.ArrayList;
import java.util.List;

public class HongWaiDao {
    private static HongWaiDao mHongWaiDao;
    private final SQLiteDatabase db;

    private HongWaiDao() {
        // The flags include no create option, so list.db must already exist; openDatabase throws
        // if it cannot open the file.
        db = SQLiteDatabase.openDatabase(App.getAppContext().getFilesDir().getAbsolutePath() + "/list.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Builds the instance on first call; the inner null check stops a second thread that passed
     * the outer check from building another.
     */
    public static HongWaiDao getInsten() {
        if (mHongWaiDao == null) {
            synchronized (HongWaiDao.class) {
                if (mHongWaiDao == null) {
                    mHongWaiDao = new HongWaiDao();
                }
            }
        }
        return mHongWaiDao;
    }

    public List<HongWaiInfo> query(String name, String tableName) {
        ArrayList<HongWaiInfo> hongWaiInfos = new ArrayList<>();
        Configuration config = App.getAppResources().getConfiguration();
        String sql;
        // Only a country code of exactly "CN" matches on the chinese column; any other country,
        // such as "US" or "TW", matches on english.
        if (config.locale.getCountry().equals("CN")) {
            sql = "select * from " + tableName + " where chinese =?";
        } else {
            sql = "select * from " + tableName + " where english =?";
        }
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HongWaiInfo hongWaiInfo = new HongWaiInfo();
                hongWaiInfo.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
                hongWaiInfo.setModelInfo(cursor.getString(cursor.getColumnIndex("modelInfo")));
                hongWaiInfo.setIndexInfo(cursor.getInt(cursor.getColumnIndex("indexInfo")));
                hongWaiInfos.add(hongWaiInfo);
            }
            cursor.close();
        }
        return hongWaiInfos;
    }


}
