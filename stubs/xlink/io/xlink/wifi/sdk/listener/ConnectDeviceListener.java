package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's ConnectDeviceListener (the SDK is not to be had here): reports the connection (code 0 ok).
 */
public interface ConnectDeviceListener {
    void onConnectDevice(XDevice device, int code);
}
