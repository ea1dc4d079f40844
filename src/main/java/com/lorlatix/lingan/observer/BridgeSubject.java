/*
 * Forwards a Bundle of switch-state data to observers through notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class BridgeSubject extends Subject {

    public BridgeSubject() {
	super();
    }

    public void switchStateChanege(Bundle bundle) {
	notifyObservers(bundle);
    }

}
