/*
 * Carries a list of ControlDevice objects; the constructor stores the caller's list itself, not a
 * copy.
 */
package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.ControlDevice;

import java.util.ArrayList;

public class AddDeviceEvent {

    public ArrayList<ControlDevice> getmList() {
        return mList;
    }

    private ArrayList<ControlDevice> mList;

    public AddDeviceEvent( ArrayList<ControlDevice> list) {
        this.mList = list;
    }
}
