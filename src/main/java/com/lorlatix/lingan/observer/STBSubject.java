/*
 * Forwards a Bundle of STB state data to observers through notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class STBSubject extends Subject {

    public STBSubject() {
	super();
    }

    public void stbStateChanege(Bundle bundle) {
	notifyObservers(bundle);
    }

}
