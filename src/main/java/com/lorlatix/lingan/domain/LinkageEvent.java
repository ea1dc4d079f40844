/*
 * Pairs a list of ControlDevice objects with a modeName, both fixed at construction with no
 * setters. The list is kept by reference, so later changes by its owner still show.
 */
package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.ControlDevice;

import java.util.ArrayList;

public class LinkageEvent {
    public LinkageEvent(ArrayList<ControlDevice> controlDevicesList, String modeName) {
        this.controlDevicesList = controlDevicesList;
        this.modeName=modeName;
    }

    private ArrayList<ControlDevice> controlDevicesList;
    private String modeName;

    public ArrayList<ControlDevice> getControlDevicesList() {
        return controlDevicesList;
    }

    public String getModeName() {
        return modeName;
    }
}
