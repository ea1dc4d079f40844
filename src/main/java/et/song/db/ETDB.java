package et.song.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The infrared remotes' store (ETDB.db in the app's database folder): the devices, the learned
 * codes of their keys, the extended keys and the air conditioners' scenes. One instance per process.
 */
public class ETDB {
    private static final String NAME = "ETDB.db";
    private static ETDB mETDB;
    private final SQLiteDatabase db;

    private ETDB(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists ETDevice (ID integer primary key autoincrement,"
                + " GID integer, Name text, Type integer, Res integer)");
        db.execSQL("create table if not exists ETKey (ID integer primary key autoincrement,"
                + " DID integer, Key integer, State integer, Value blob)");
        db.execSQL("create table if not exists ETKeyEx (ID integer primary key autoincrement,"
                + " DID integer, Key integer, Value blob)");
        db.execSQL("create table if not exists ETAirStudy (ID integer primary key autoincrement,"
                + " DID integer, Key integer, Name text, Type integer, Temperature integer)");
    }

    /**
     * Opens the store on first use, and again when the app's database file is another one
     * (a new process or a closed handle).
     */
    public static ETDB getInstance(Context context) {
        synchronized (ETDB.class) {
            if (mETDB == null || !mETDB.db.isOpen()
                    || !mETDB.db.getPath().equals(context.getDatabasePath(NAME).getPath())) {
                if (mETDB != null)
                    mETDB.db.close();
                mETDB = new ETDB(context);
            }
        }
        return mETDB;
    }

    public Cursor query(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++)
            values[i] = String.valueOf(args[i]);
        return db.rawQuery(sql, values);
    }

    public int insert(String table, ContentValues values) {
        return (int) db.insert(table, null, values);
    }

    public void update(String table, ContentValues values, int id) {
        db.update(table, values, "ID = ?", new String[]{String.valueOf(id)});
    }

    public void delete(String table, String column, int value) {
        db.delete(table, column + " = ?", new String[]{String.valueOf(value)});
    }
}
