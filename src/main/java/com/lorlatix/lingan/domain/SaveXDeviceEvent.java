/*
 * Wraps one XDevice from the xlink wifi SDK, null until setxDevice is called.
 */
package com.lorlatix.lingan.domain;

import io.xlink.wifi.sdk.XDevice;

public class SaveXDeviceEvent {
    private XDevice xDevice;

    public XDevice getxDevice() {
        return xDevice;
    }

    public void setxDevice(XDevice xDevice) {
        this.xDevice = xDevice;
    }
}
