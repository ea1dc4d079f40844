/*
 * Wraps an xlink XDevice with its kind number and the connection flags the app tracks for it, and
 * turns the kind into a display label from the string resources. The class is Serializable, but it
 * holds the XDevice by reference, so serializing it succeeds only if that object is serializable
 * too. getTypeText and getName read App's resources, so they work only after App.onCreate has run.
 */
package com.lorlatix.lingan.mode;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;

import java.io.Serializable;

import io.xlink.wifi.sdk.XDevice;

/**
 * A device as the xlink agent knows it. type is the kind the scan gave it: 0 control device,
 * 1 lamp, 2 outlet, 3 IR hub, 4 composite, 5 / 7 power strip, 6 bridge, 8 set-top box.
 */
public class ControlDevice implements Serializable {

    private XDevice xDevice;
    private int type;
    private boolean connect;
    private boolean subscribe;
    private boolean protocol;

    public ControlDevice(XDevice xDevice, int type) {
        this.xDevice = xDevice;
        this.type = type;
    }

    public XDevice getXDevice() {
        return xDevice;
    }

    public void setxDevice(XDevice xDevice) {
        this.xDevice = xDevice;
    }

    /**
     * Throws NullPointerException if xDevice is null; the constructor and setxDevice store
     * whatever they are given.
     */
    public String getMacAddress() {
        return xDevice.getMacAddress();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    public CharSequence getTypeText() {
        // Kinds 3 and 8 share one label, as do 5 and 7; 0 and any number without a case fall to
        // the control-device text.
        switch (type) {
            case 1:
                return App.getAppResources().getText(R.string.wifi_light);
            case 2:
                return App.getAppResources().getText(R.string.wifi_outlet);
            case 3:
            case 8:
                return App.getAppResources().getText(R.string.tele_devices);
            case 4:
                return App.getAppResources().getText(R.string.composite_device);
            case 5:
            case 7:
                return App.getAppResources().getText(R.string.wifi_power_strip);
            case 6:
                return App.getAppResources().getText(R.string.wifi_bridge);
            default:
                return App.getAppResources().getText(R.string.control_devices);
        }
    }

    public String getName() {
        return getTypeText().toString();
    }
}
