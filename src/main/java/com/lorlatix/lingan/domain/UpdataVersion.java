package com.lorlatix.lingan.domain;

/**
 * The app's version file: {"version":"a.b.c"}.
 */
public class UpdataVersion {
    private String version;

    public String getVersion() {
        return version;
    }
}
