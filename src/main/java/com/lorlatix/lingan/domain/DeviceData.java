/*
 * Bundles a ControlDevice with a byte array in public fields; both are stored as given.
 */
package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.ControlDevice;

public class DeviceData {
    public ControlDevice device;
    public byte[] bytes;

    public DeviceData(ControlDevice device, byte[] bytes) {
        this.device = device;
        this.bytes = bytes;
    }
}
