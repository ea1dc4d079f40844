/*
 * Pairs a LinkageControl with an int position. Both are given to the constructor and can be
 * replaced later through setters; the LinkageControl is held by reference, so changes made through
 * it are visible to every holder of this event.
 */
package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.LinkageControl;

public class SelectDeviceEvent {
    private LinkageControl linkageControl;
    private int position;

    public SelectDeviceEvent(LinkageControl linkageControl,int position) {
        this.linkageControl =linkageControl;
        this.position=position;
    }

    public LinkageControl getLinkageControl() {
        return linkageControl;
    }

    public void setLinkageControl(LinkageControl linkageControl) {
        this.linkageControl = linkageControl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
