/*
 * Holds one int position, set at construction and read back through getPosition.
 */
package com.lorlatix.lingan.domain;

public class AddEventType {
    public int getPosition() {
        return position;
    }

    private int position;
    public AddEventType(int position){
        this.position=position;
    }
    private void AddEventType(){}
}
