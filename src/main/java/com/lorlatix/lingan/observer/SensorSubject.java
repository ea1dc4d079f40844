/*
 * Forwards a Bundle of sensor-state data to observers through notifyObservers.
 */
package com.lorlatix.lingan.observer;

import android.os.Bundle;

public class SensorSubject extends Subject{

    public void sensorStateChanege(Bundle bundle) {
        notifyObservers(bundle);
    }
}
