package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's SetDeviceAccessKeyListener (the SDK is not to be had here): reports the access key set (code 0 ok).
 */
public interface SetDeviceAccessKeyListener {
    void onSetLocalDeviceAccessKey(XDevice device, int code, int messageId);
}
