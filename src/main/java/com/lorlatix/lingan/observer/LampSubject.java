/*
 * Forwards lamp changes to observers through the inherited notifyObservers, either as an integer
 * state or as a Bundle.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class LampSubject extends Subject {

    public LampSubject() {
        super();
    }

    public void lampStateChanege(int state) {
        notifyObservers(state);
    }

    public void lampStateChanege(Bundle bundle) {
        notifyObservers(bundle);
    }
}
