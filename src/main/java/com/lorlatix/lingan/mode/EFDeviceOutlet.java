package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An outlet (25, 30 with energy metering) or a power strip (24): the channel mask of the last
 * switch and the child lock.
 */
@Table(name = "EFDeviceOutlet")
public class EFDeviceOutlet extends EFDevice {

    @Column(name = "position")
    private int position;
    @Column(name = "lock")
    private int lock;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }
}
