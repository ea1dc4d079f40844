package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An IR remote behind a hub (type -27): position is its ETDevice id, deviceMac the hub's MAC,
 * eTDeviceType the ETDevice kind.
 */
@Table(name = "EFDeviceYaoKongItem")
public class EFDeviceYaoKongItem extends EFDevice {

    @Column(name = "position")
    private int position;
    @Column(name = "eTDeviceType")
    private int eTDeviceType;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getETDeviceType() {
        return eTDeviceType;
    }

    public void setETDeviceType(int eTDeviceType) {
        this.eTDeviceType = eTDeviceType;
    }
}
