package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.mode.LinkageControl;

/**
 * Posted by AddLinkageAdapter when a device tile is tapped or its switch flipped: the control, its
 * position in the grid, and whether the grid belongs to a new mode (false while editing one).
 */
public class AddLinkageEvent {
    private LinkageControl linkageControl;
    private int position;
    private boolean isAddLinkage;

    public AddLinkageEvent(LinkageControl linkageControl, int position, boolean isAddLinkage) {
        this.linkageControl = linkageControl;
        this.position = position;
        this.isAddLinkage = isAddLinkage;
    }

    public LinkageControl getLinkageControl() {
        return linkageControl;
    }

    public int getPosition() {
        return position;
    }

    public boolean isAddLinkage() {
        return isAddLinkage;
    }
}
