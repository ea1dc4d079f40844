/*
 * Forwards a scene name string to observers through the inherited notifyObservers.
 */
package com.lorlatix.lingan.observer;

public class SceneSubject extends Subject {

    public SceneSubject() {
        super();
    }

    public void sceneNameChanege(String deviceName) {
        notifyObservers(deviceName);
    }

}
