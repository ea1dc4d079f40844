/*
 * Holds one int type, zero until setType is called.
 */
package com.lorlatix.lingan.domain;

public class SensorEvent {
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    int type;

    public SensorEvent() {
    }
}
