/*
 * Is an xUtils table row of a device on the home grid. Each field maps to the column of the same
 * name, and the remaining table mapping comes from EntityBase. Getters and setters pass values
 * through unchanged, so nothing here checks deviceType or deviceState against the values listed
 * above.
 */
package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;

/**
 * A device shown on the home grid. deviceType is the frame type (23 lamp, 24 power strip,
 * 25 / 30 outlet, 26 set-top box, 27 IR hub, -27 IR remote); deviceState 1 on, 0 off, -1 unknown
 * (a bit mask for power strips).
 */
public class EFDevice extends EntityBase {

    @Column(name = "deviceType")
    private int deviceType;
    @Column(name = "deviceMac")
    private String deviceMac;
    @Column(name = "parentMac")
    private String parentMac;
    @Column(name = "deviceName")
    private String deviceName;
    /**
     * A power strip's value is read as bits; for example, 5 is binary 101, with bits 0 and 2 set,
     * while -1, the unknown value, has every bit set.
     */
    @Column(name = "deviceState")
    private int deviceState;
    @Column(name = "firmwareVersion")
    private String firmwareVersion;
    @Column(name = "sceneId")
    private int sceneId;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }
}
