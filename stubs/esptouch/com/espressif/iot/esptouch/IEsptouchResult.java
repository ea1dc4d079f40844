package com.espressif.iot.esptouch;

/**
 * Stand-in for ESP-Touch's result (not served): a device that joined the network.
 */
public interface IEsptouchResult {

    String getBssid();
}
