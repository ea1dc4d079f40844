/*
 * Notifies observers of a language change, passing no values to notifyObservers.
 */
package com.lorlatix.lingan.observer;

public class LanguageSubject extends  Subject{

    public LanguageSubject() {
    }

    public void languageChanege() {
        notifyObservers();
    }
}
