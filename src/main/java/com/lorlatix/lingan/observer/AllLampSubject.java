/*
 * Forwards an integer lamp state to observers through the inherited notifyObservers.
 */
package com.lorlatix.lingan.observer;

public class AllLampSubject extends Subject {

    public AllLampSubject() {
	super();
    }

    public void lampStateChanege(int state) {
	notifyObservers(state);
    }

}
