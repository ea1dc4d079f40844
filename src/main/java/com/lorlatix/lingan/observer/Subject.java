package com.lorlatix.lingan.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the subjects: keeps the attached observers and hands each notification to all of them.
 */
public class Subject {

    private final List<Observer> observers = new ArrayList<>();

    public void attach(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(Observer observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Object... params) {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(this, params);
        }
    }
}
