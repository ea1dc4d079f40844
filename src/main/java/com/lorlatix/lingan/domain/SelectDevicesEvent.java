package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.ControlDevice;

import java.util.ArrayList;

/**
 * Keeps a final reference to a list of ControlDevice objects; the field cannot be reassigned, but
 * the list itself stays mutable through whoever holds it.
 */
public class SelectDevicesEvent {

    public ArrayList<ControlDevice> getControlDevices() {
        return controlDevices;
    }

    private final ArrayList<ControlDevice> controlDevices;

    public SelectDevicesEvent(ArrayList<ControlDevice> controlDevices) {
        this.controlDevices = controlDevices;
    }

}
