package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's GetSubscribeKeyListener (the SDK is not to be had here): reports the subscribe key (code 0 ok).
 */
public interface GetSubscribeKeyListener {
    void onGetSubscribekey(XDevice device, int code, int subKey);
}
