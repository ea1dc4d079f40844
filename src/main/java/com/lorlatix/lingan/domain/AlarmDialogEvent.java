/*
 * Pairs a device MAC string with a checked flag; both can be changed through setters, and start as
 * null and false.
 */
package com.lorlatix.lingan.domain;

public class AlarmDialogEvent {
    private String deviceMac;
    private boolean isChecked;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
