package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's XlinkNetListener (the SDK is not to be had here): reports a frame a device sent through the pipe.
 */
public interface XlinkNetListener {
    void onRecvPipeData(XDevice device, byte[] data);
}
