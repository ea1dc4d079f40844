package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Stand-in for the xlink SDK's SendPipeListener (the SDK is not to be had here): reports a pipe send delivered (code 0 ok).
 */
public interface SendPipeListener {
    void onSendPipe(XDevice device, int code, int messageId);
}
