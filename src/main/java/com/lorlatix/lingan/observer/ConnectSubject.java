/*
 * Forwards a ControlDevice to observers, and also inherits sceneNameChanege from SceneSubject.
 */
package com.lorlatix.lingan.observer;

import com.lorlatix.lingan.mode.ControlDevice;

public class ConnectSubject  extends SceneSubject{

    public void connectDeviceChange(ControlDevice state) {
        notifyObservers(state);
    }
}
