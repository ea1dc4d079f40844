/*
 * Holds one row of the ETKey table in memory and writes it back: Insert adds a row and keeps its
 * new id, and Update then rewrites that row by id.
 */
package et.song.etclass;

import android.content.ContentValues;

import et.song.db.ETDB;

/**
 * One key of a remote: its code number (device type | n), whether a code was learned for it
 * (state 1) and that code.
 */
public class ETKey {
    private int mID;
    private int mDID;
    private int mKey;
    private int mState;
    private byte[] mValue;

    ETKey(int id, int did, int key, int state, byte[] value) {
        mID = id;
        mDID = did;
        mKey = key;
        mState = state;
        mValue = value;
    }

    public int GetKey() {
        return mKey;
    }

    public int GetState() {
        return mState;
    }

    public byte[] GetValue() {
        return mValue;
    }

    /**
     * State and value change only in memory until Update is called.
     */
    public void SetState(int state) {
        mState = state;
    }

    public void SetValue(byte[] value) {
        mValue = value;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("DID", mDID);
        values.put("Key", mKey);
        values.put("State", mState);
        values.put("Value", mValue);
        return values;
    }

    void Insert(ETDB db) {
        // Insert must come before Update, since Update finds the row by this id.
        mID = db.insert("ETKey", values());
    }

    public void Update(ETDB db) {
        db.update("ETKey", values(), mID);
    }
}
