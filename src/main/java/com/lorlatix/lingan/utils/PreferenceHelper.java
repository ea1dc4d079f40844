/*
 * Wraps two private SharedPreferences files, one for general settings and one for login data,
 * behind static reads and writes. Each call asks the app context for the file by name. Writes go
 * through apply, so later reads in this process see the new value at once while the disk write
 * happens afterwards.
 */
package com.lorlatix.lingan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlatix.lingan.App;

/**
 * Static access to the two preference files: the main one and the login store.
 */
public class PreferenceHelper {

    /**
     * File names; changing them reads and writes other files and leaves what was stored under the
     * old names behind.
     */
    private static final String MAIN = "lingan";
    private static final String LOGIN = "lingan_login";

    private static SharedPreferences prefs(String name) {
        return App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String readString(String key) {
        // Null when the key is missing.
        return prefs(MAIN).getString(key, null);
    }

    public static String readString(String key, String defValue) {
        return prefs(MAIN).getString(key, defValue);
    }

    public static int readInt(String key, int defValue) {
        return prefs(MAIN).getInt(key, defValue);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return prefs(MAIN).getBoolean(key, defValue);
    }

    public static void write(String key, String value) {
        prefs(MAIN).edit().putString(key, value).apply();
    }

    public static void write(String key, int value) {
        prefs(MAIN).edit().putInt(key, value).apply();
    }

    public static void write(String key, boolean value) {
        prefs(MAIN).edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs(MAIN).edit().remove(key).apply();
    }

    /**
     * Clears only the main file; the login file is left as it is.
     */
    public static void clean() {
        prefs(MAIN).edit().clear().apply();
    }

    public static int readLoginInt(String key) {
        // Missing login keys read as 0.
        return prefs(LOGIN).getInt(key, 0);
    }

    public static String readLoginString(String key) {
        return prefs(LOGIN).getString(key, null);
    }

    public static void writeLogin(String key, int value) {
        prefs(LOGIN).edit().putInt(key, value).apply();
    }

    public static void writeLogin(String key, String value) {
        prefs(LOGIN).edit().putString(key, value).apply();
    }
}
