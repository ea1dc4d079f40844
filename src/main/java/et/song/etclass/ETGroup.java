/*
 * Builds remote objects from the ETDB store. The group constructor reads every device id of a
 * group in id order and loads each one. LoadDevice reads that device's row, makes the class
 * matching its stored type through New, and then lets that object load its keys and extended keys.
 */
package et.song.etclass;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import et.song.db.ETDB;

/**
 * The remotes of a group, and loading one remote by id as its kind.
 */
public class ETGroup {
    private final List<ETDevice> mItems = new ArrayList<>();

    public ETGroup() {
    }

    public ETGroup(Context context, int group) {
        ETDB db = ETDB.getInstance(context);
        Cursor c = db.query("select ID from ETDevice where GID = ? order by ID", group);
        while (c.moveToNext())
            mItems.add(LoadDevice(db, c.getInt(0)));
        c.close();
    }

    /**
     * The list itself, not a copy; changes callers make to it show in the group.
     */
    public List<ETDevice> getItems() {
        return mItems;
    }

    /**
     * The remote with this id, as the class of its kind; null when there is none.
     */
    public ETDevice LoadDevice(ETDB db, int id) {
        ETDevice device = null;
        Cursor c = db.query("select GID, Name, Type from ETDevice where ID = ?", id);
        if (c.moveToFirst()) {
            // New picks the class, and with it the key layout, from the Type column.
            device = New(c.getInt(2));
            device.Load(db, id, c.getInt(0), c.getString(1));
        }
        c.close();
        return device;
    }

    public static ETDevice New(int type) {
        switch (type) {
            case 0x2000:
                return new ETDeviceTV();
            case 0x2100:
                return new ETDeviceIPTV();
            case 0x4000:
                return new ETDeviceSTB();
            case 0x6000:
                return new ETDeviceDVD();
            case 0xA000:
                return new ETDevicePJT();
            case 0x8000:
                return new ETDeviceFANS();
            case 0xC000:
                return new ETDeviceAIR();
            case 0xE000:
                return new ETDeviceLight();
            case 0x2300:
                return new ETDeviceDC();
            case 0x2B00:
                return new ETDevicePower();
            // Any type not listed here, including the custom one, becomes a custom remote; for
            // example 0x1234 also gives an ETDeviceCustom.
            default: // -0x02000000, the user's own (DIY) remote
                return new ETDeviceCustom();
        }
    }
}
