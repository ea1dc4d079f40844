package com.lorlatix.lingan.mode;

import java.io.Serializable;

/**
 * One entry of a choice list: a name and what it stands for (e.g. a saved frame).
 */
public class EFChoice implements Serializable {

    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
