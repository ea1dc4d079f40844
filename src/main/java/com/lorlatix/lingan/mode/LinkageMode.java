/*
 * Persists a scene as one row of the LinkageMode table, with the devices it switches flattened
 * into a JSON string and its id kept as raw bytes. activate and condition have setters but no
 * getters here.
 */
package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A scene: its name, the devices it switches (JSON list of LinkageControl) and its 4-byte id.
 */
@Table(name = "LinkageMode")
public class LinkageMode extends EntityBase {

    @Column(name = "modeName")
    private String modeName;
    /**
     * Serialized text; code that reads it has to parse it back into LinkageControl objects.
     */
    @Column(name = "deviceList")
    private String deviceList;
    /**
     * The setter keeps the array reference it is given.
     */
    @Column(name = "PID")
    private byte[] pID;
    @Column(name = "activate")
    private int activate;
    @Column(name = "condition")
    private String condition;
    @Column(name = "modelType")
    private int modelType;

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(String deviceList) {
        this.deviceList = deviceList;
    }

    public byte[] getpID() {
        return pID;
    }

    public void setpID(byte[] pID) {
        this.pID = pID;
    }

    public void setActivate(int activate) {
        this.activate = activate;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }
}
