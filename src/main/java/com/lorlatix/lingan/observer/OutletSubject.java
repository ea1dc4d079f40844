/*
 * Forwards a Bundle of outlet-state data to observers through the inherited notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class OutletSubject extends Subject {

    public OutletSubject() {
        super();
    }

    public void outletStateChanege(Bundle bundle) {
        notifyObservers(bundle);
    }

}
