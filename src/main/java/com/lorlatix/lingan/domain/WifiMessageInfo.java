package com.lorlatix.lingan.domain;

import java.io.Serializable;

public class WifiMessageInfo implements Serializable {
    public String name;
    public String passWord;

    @Override
    public boolean equals(Object obj) {
        // Only name decides equality; passWord is ignored. name must be non-null, or this throws.
        return obj instanceof WifiMessageInfo && name.equals(((WifiMessageInfo) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "WifiMessageInfo{" +
                ", name='" + name + '\'' +
                ", passWord='" + passWord + '\'' +
                '}';
    }
}
