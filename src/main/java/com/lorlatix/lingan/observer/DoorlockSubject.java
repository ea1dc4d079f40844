/*
 * Forwards a Bundle of door-lock state data to observers through the inherited notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class DoorlockSubject  extends Subject {

    public DoorlockSubject() {
        super();
    }

    public void doorlockStateChanege(Bundle bundle) {
        notifyObservers(bundle);
    }
}
