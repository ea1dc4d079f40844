/*
 * Pairs a found device with the on or off state a scene should set and whether the scene uses it;
 * LinkageMode keeps these as a JSON list. Only checked, select and parentMac can change after
 * construction.
 */
package com.lorlatix.lingan.mode;

import java.io.Serializable;

/**
 * One device of a scene: checked is the state the scene sets, select whether the scene
 * includes it.
 */
public class LinkageControl implements Serializable {

    private ControlDevice controlDevice;
    private boolean checked;
    private int deviceType;
    private String deviceMac;
    private String deviceName;
    private boolean select;
    /**
     * Not set by the constructor, so it stays null until setParentMac is called.
     */
    private String parentMac;

    /**
     * All six values are stored as passed, with no null checks.
     */
    public LinkageControl(ControlDevice controlDevice, boolean checked, int deviceType, String deviceMac, String deviceName, boolean select) {
        this.controlDevice = controlDevice;
        this.checked = checked;
        this.deviceType = deviceType;
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.select = select;
    }

    public ControlDevice getControlDevice() {
        return controlDevice;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
