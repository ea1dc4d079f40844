/*
 * Carries a ControlDevice and two ints in public fields; the constructor takes deviceType before
 * devicestate.
 */
package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.ControlDevice;

public class LinkageUpdateEvent {
    public ControlDevice device;

    public LinkageUpdateEvent(int deviceType, int devicestate, ControlDevice device) {
        this.devicestate = devicestate;
        this.deviceType = deviceType;
        this.device = device;
    }

    public int devicestate;
    public int deviceType;

}
