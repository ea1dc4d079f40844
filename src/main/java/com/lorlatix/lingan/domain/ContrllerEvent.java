/*
 * Carries a DragGridView with an int position. Both come from the constructor and can be replaced
 * through setters; the view is held by reference, not copied.
 */
package com.lorlatix.lingan.domain;

import com.lorlatix.lingan.ui.widget.DragGridView;

public class ContrllerEvent {
    private DragGridView mDevices;
    private  int mPosition;

    public ContrllerEvent(DragGridView devices, int position){
        this.mDevices=devices;
        this.mPosition=position;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public DragGridView getMDevices() {
        return mDevices;
    }

    public void setMDevices(DragGridView devices) {
        this.mDevices = devices;
    }
}
