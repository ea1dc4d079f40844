/*
 * Is an xUtils table row of facts about one device. The MAC string is the primary key, and with
 * autoGen false the app supplies it, so saveOrUpdate on the same MAC replaces the row instead of
 * adding one. Each field maps to the upper-case column named in its annotation.
 */
package com.lorlatix.lingan.greendao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * What the app knows of a device beyond the scan, keyed by MAC: its type and address, firmware,
 * whether it speaks the new app protocol, the user's permission on it.
 */
@Table(name = "DEVICE_INFO")
public class DeviceInfo {

    /**
     * Must be set before the row is saved, since autoGen false means xUtils does not make the key.
     */
    @Column(name = "MAC_DRESS", isId = true, autoGen = false)
    private String macDress;
    @Column(name = "DEVICE_TYPE")
    private int deviceType;
    @Column(name = "DEVICE_IP")
    private String deviceIP;
    @Column(name = "IS_NEW_APP")
    private boolean isNewApp;
    @Column(name = "TOGGLE_STATE")
    private int toggleState;
    @Column(name = "DEVICE_VERSION")
    private String deviceVersion;
    @Column(name = "COLOR_DEVICE_TYPE")
    private int colorDeviceType;
    @Column(name = "PERMISSION")
    private int permission;
    @Column(name = "PHONE_NUMBER")
    private String phoneNumber;

    public String getMacDress() {
        return macDress;
    }

    /**
     * Returns the same field as getMacDress; a change to one getter that is not made to the other
     * makes them disagree.
     */
    public String getMacdress() {
        return macDress;
    }

    public void setMacDress(String macDress) {
        this.macDress = macDress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public boolean getIsNewApp() {
        return isNewApp;
    }

    public void setIsNewApp(boolean isNewApp) {
        this.isNewApp = isNewApp;
    }

    public int getToggleState() {
        return toggleState;
    }

    public void setToggleState(int toggleState) {
        this.toggleState = toggleState;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getColorDeviceType() {
        return colorDeviceType;
    }

    public void setColorDeviceType(int colorDeviceType) {
        this.colorDeviceType = colorDeviceType;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
