/*
 * Carries one modeName string, set by the constructor and replaceable through setModeName.
 */
package com.lorlatix.lingan.domain;

public class LinkageDeleteEvent {
    private String modeName;

    public LinkageDeleteEvent(String modeName) {
        this.modeName = modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getModeName() {
        return modeName;
    }
}
