package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's ScanDeviceListener (the SDK is not to be had here): reports a device the agent found.
 */
public interface ScanDeviceListener {
    void onGotDeviceByScan(XDevice device);
}
