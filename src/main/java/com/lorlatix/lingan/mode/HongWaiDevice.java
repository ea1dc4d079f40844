/*
 * Persists IR scene targets as rows of the HongWaiDevice table through DaoUtil, with the row id
 * from EntityBase; the accessors only store and return values.
 */
package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An IR device as a scene target: MID is its ETDevice id, DeviceMac the hub's MAC.
 */
@Table(name = "HongWaiDevice")
public class HongWaiDevice extends EntityBase {

    @Column(name = "MID")
    private int mID;
    /**
     * The column is named DeviceMac while the field is macDevice; a WhereBuilder query has to use
     * the column name.
     */
    @Column(name = "DeviceMac")
    private String macDevice;
    @Column(name = "type")
    private int type;
    @Column(name = "deviceName")
    private String deviceName;

    public int getmID() {
        return mID;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public String getMacDevice() {
        return macDevice;
    }

    public void setMacDevice(String macDevice) {
        this.macDevice = macDevice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
