/*
 * Forwards a Bundle of curtain-state data to observers through the inherited notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class CurtainsSubject extends Subject {

    public CurtainsSubject() {
        super();
    }

    public void curtainsStateChanege(Bundle bundle) {
        notifyObservers(bundle);
    }

}
