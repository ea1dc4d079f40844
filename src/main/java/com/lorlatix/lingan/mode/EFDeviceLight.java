/*
 * Holds a lamp's persisted state in the EFDeviceLight table, on top of what EFDevice carries; each
 * column is a plain getter and setter pair with no range checks, so the 0..100 limits and the
 * colour-type codes rest on whoever writes them.
 */
package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A Wi-Fi lamp: preset mode (0 none), luminance and white level (0..100), RGB colour, and the
 * colour type (1 white only, 2 lamp, else LED strip).
 */
@Table(name = "EFDeviceLight")
public class EFDeviceLight extends EFDevice {

    @Column(name = "mode")
    private int mode;
    @Column(name = "luminance")
    private int luminance;
    @Column(name = "lastColor")
    private int lastColor;
    @Column(name = "colorRGB")
    private byte[] colorRGB;
    @Column(name = "colorDeviceType")
    private int colorDeviceType;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLuminance() {
        return luminance;
    }

    public void setLuminance(int luminance) {
        this.luminance = luminance;
    }

    public int getLastColor() {
        return lastColor;
    }

    public void setLastColor(int lastColor) {
        this.lastColor = lastColor;
    }

    public byte[] getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(byte[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    public int getColorDeviceType() {
        return colorDeviceType;
    }

    public void setColorDeviceType(int colorDeviceType) {
        this.colorDeviceType = colorDeviceType;
    }
}
