package com.lorlatix.lingan.domain;

/**
 * One device of the cloud's device list.
 */
public class DeviceBean {
    private int id;
    private String mac;
    private String name;

    public int getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}
