/*
 * Keeps one password per SSID in its own SQLite file, which is opened or created when the DAO is
 * built. queryPassword tells whether an SSID is saved. insert on a saved SSID breaks the primary
 * key and execSQL throws, while updata on an unsaved SSID changes no row.
 */
package com.lorlatix.lingan.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlatix.lingan.domain.WifiMessageInfo;

import java.io.File;

/**
 * The Wi-Fi passwords the user entered, one per SSID, in wifi_message.db.
 */
public class WifiMessageDao {
    private final SQLiteDatabase db;

    public WifiMessageDao(Context context) {
        File file = context.getDatabasePath("wifi_message.db");
        // Creates the databases directory first, since openOrCreateDatabase does not make missing
        // parent directories.
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table if not exists wifi_message (name text primary key, password text)");
    }

    /** The password saved for this SSID, or null. */
    public String queryPassword(String name) {
        Cursor cursor = db.rawQuery("select password from wifi_message where name = ?", new String[]{name});
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void insert(WifiMessageInfo info) {
        db.execSQL("insert into wifi_message (name, password) values (?, ?)", new Object[]{info.name, info.passWord});
    }

    public void updata(WifiMessageInfo info) {
        db.execSQL("update wifi_message set password = ? where name = ?", new Object[]{info.passWord, info.name});
    }
}
