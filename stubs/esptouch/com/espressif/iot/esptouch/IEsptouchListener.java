package com.espressif.iot.esptouch;

/**
 * Stand-in for ESP-Touch's listener (not served): told of each device as it joins.
 */
public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
