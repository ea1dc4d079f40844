package et.song.etclass;

import android.content.ContentValues;

import et.song.db.ETDB;

/**
 * An extended key: a code learned for a key number of a device, kept beside its plain keys.
 */
public class ETKeyEx {
    private int mDID;
    private int mKey;
    private byte[] mValue;

    public ETKeyEx() {
    }

    public int GetKey() {
        return mKey;
    }

    public byte[] GetValue() {
        return mValue;
    }

    public void SetDID(int did) {
        mDID = did;
    }

    public void SetKey(int key) {
        mKey = key;
    }

    public void SetValue(byte[] value) {
        mValue = value;
    }

    public void Insert(ETDB db) {
        ContentValues values = new ContentValues();
        values.put("DID", mDID);
        values.put("Key", mKey);
        values.put("Value", mValue);
        db.insert("ETKeyEx", values);
    }
}
