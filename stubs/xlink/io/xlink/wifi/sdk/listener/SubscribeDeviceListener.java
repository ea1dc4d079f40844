package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's SubscribeDeviceListener (the SDK is not to be had here): reports the subscription (code 0 ok).
 */
public interface SubscribeDeviceListener {
    void onSubscribeDevice(XDevice device, int code);
}
