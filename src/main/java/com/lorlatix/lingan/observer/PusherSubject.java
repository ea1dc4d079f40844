/*
 * Forwards a Bundle of pusher-state data to observers through the inherited notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class PusherSubject extends Subject {

    public PusherSubject() {
        super();
    }

    public void pusherStateChanege(Bundle bundle) {
        notifyObservers(bundle);
    }

}
