package com.lorlatix.lingan.domain;

import cn.bmob.v3.BmobObject;

/**
 * A report of a device the app could not reach: who, which device, its connection and
 * subscription, its xlink id.
 */
public class ConnectDeviceBmob extends BmobObject {

    private String userName;
    private Integer deviceType;
    private String mac;
    private Boolean connected;
    private Boolean subscription;
    private String deviecId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void setSubscription(Boolean subscription) {
        this.subscription = subscription;
    }

    public void setDeviecId(String deviecId) {
        this.deviecId = deviecId;
    }
}
