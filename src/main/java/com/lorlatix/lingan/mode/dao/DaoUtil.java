/*
 * Wraps the xUtils DbManager for the app's single database file, lingan.db, at version 1 in the
 * app's standard database folder. Each helper fetches the manager through getDb, runs one call and
 * turns a DbException into a log line, so reads give null and writes return silently. A caller
 * therefore cannot tell a failed write from one that succeeded.
 */
package com.lorlatix.lingan.mode.dao;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.utils.LogUtil;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * The app's one database (xUtils): device records, scenes and IR devices. Each call maps onto
 * DbManager; a database error is logged and gives null / nothing.
 */
public class DaoUtil {

    private static final String TAG = "DaoUtil";
    private static final String DB_NAME = "lingan.db";

    public static DbManager getDb() {
        // A new config is built on each call; the folder is the parent of the path Android gives
        // for lingan.db.
        return x.getDb(new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(1)
                .setDbDir(App.getAppContext().getDatabasePath(DB_NAME).getParentFile()));
    }

    public static <T> List<T> getAllList(Class<T> cls) {
        try {
            return getDb().findAll(cls);
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    public static <T> List<T> getAllList(Class<T> cls, WhereBuilder where) {
        try {
            return getDb().selector(cls).where(where).findAll();
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Gives the first row matching the where clause, or null when none matches or the query fails.
     */
    public static <T> T queryOne(Class<T> cls, WhereBuilder where) {
        try {
            return getDb().selector(cls).where(where).findFirst();
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    public static void saveOrUpdate(Object entity) {
        try {
            getDb().saveOrUpdate(entity);
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Writes only the named columns of the row with the entity's id.
     */
    public static void update(Object entity, String... columns) {
        try {
            getDb().update(entity, columns);
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public static void delete(Object entity) {
        try {
            getDb().delete(entity);
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Removes every row of the table that matches where.
     */
    public static void delete(Class<?> cls, WhereBuilder where) {
        try {
            getDb().delete(cls, where);
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /** Adds a column to an existing table; a column already there is left as it is. */
    public static void addColumn(Class<?> cls, String column) {
        try {
            getDb().addColumn(cls, column);
        } catch (DbException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }
}
