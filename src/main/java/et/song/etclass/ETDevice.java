package et.song.etclass;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import et.song.db.ETDB;

/**
 * An infrared remote: its kind (type), name, group and keys. Key numbers are type | n, n from 1 to
 * the kind's key count; each key holds the code learned for it, if any.
 */
public class ETDevice {
    private int mID;
    private int mGID;
    private String mName = "";
    private final int mType;
    private final int mRes;
    private final int mKeyCount;
    private final List<ETKey> mKeys = new ArrayList<>();
    private final List<ETKeyEx> mKeyExs = new ArrayList<>();

    protected ETDevice(int type, int res, int keyCount) {
        mType = type;
        mRes = res;
        mKeyCount = keyCount;
    }

    public int GetID() {
        return mID;
    }

    public String GetName() {
        return mName;
    }

    public void SetName(String name) {
        mName = name;
    }

    public void SetGID(int gid) {
        mGID = gid;
    }

    public int GetType() {
        return mType;
    }

    /**
     * Index of the kind's picture in ETGlobal.mDeviceImages.
     */
    public int GetRes() {
        return mRes;
    }

    public ETKey GetKeyByValue(int key) {
        for (ETKey k : mKeys) {
            if (k.GetKey() == key)
                return k;
        }
        return null;
    }

    /**
     * The code learned for the key, null when it has none.
     */
    public byte[] GetKeyValue(int key) {
        ETKey k = GetKeyByValue(key);
        return k != null && k.GetState() != 0 ? k.GetValue() : null;
    }

    /**
     * The latest code learned as an extended key, null when it has none.
     */
    public byte[] GetKeyValueEx(int key) {
        for (int i = mKeyExs.size() - 1; i >= 0; i--) {
            if (mKeyExs.get(i).GetKey() == key)
                return mKeyExs.get(i).GetValue();
        }
        return null;
    }

    public void SetKeyEx(ETKeyEx k) {
        mKeyExs.add(k);
    }

    /**
     * Adds a key with no code yet.
     */
    ETKey AddKey(ETDB db, int key) {
        ETKey k = new ETKey(0, mID, key, 0, null);
        k.Insert(db);
        mKeys.add(k);
        return k;
    }

    /**
     * Stores the device and its keys; GetID() is its id from then on.
     */
    public void Insert(ETDB db) {
        ContentValues values = new ContentValues();
        values.put("GID", mGID);
        values.put("Name", mName);
        values.put("Type", mType);
        mID = db.insert("ETDevice", values);
        for (int n = 1; n <= mKeyCount; n++)
            AddKey(db, mType | n);
    }

    public void Delete(ETDB db) {
        db.delete("ETDevice", "ID", mID);
        db.delete("ETKey", "DID", mID);
        db.delete("ETKeyEx", "DID", mID);
        db.delete("ETAirStudy", "DID", mID);
    }

    void Load(ETDB db, int id, int gid, String name) {
        mID = id;
        mGID = gid;
        mName = name;
        Cursor c = db.query("select ID, Key, State, Value from ETKey where DID = ? order by ID", id);
        while (c.moveToNext())
            mKeys.add(new ETKey(c.getInt(0), id, c.getInt(1), c.getInt(2), c.getBlob(3)));
        c.close();
        c = db.query("select Key, Value from ETKeyEx where DID = ? order by ID", id);
        while (c.moveToNext()) {
            ETKeyEx k = new ETKeyEx();
            k.SetDID(id);
            k.SetKey(c.getInt(0));
            k.SetValue(c.getBlob(1));
            mKeyExs.add(k);
        }
        c.close();
    }
}
