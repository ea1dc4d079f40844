/*
 * Holds one int position, fixed when built and read through getPosition.
 */
package com.lorlatix.lingan.domain;

public class AddLightEvent {
    public int getPosition() {
        return position;
    }

    private int position;
    public AddLightEvent(int position){
        this.position=position;
    }


    private void AddEventType(){}
}
