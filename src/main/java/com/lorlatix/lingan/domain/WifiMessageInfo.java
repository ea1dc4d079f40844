package com.lorlatix.lingan.domain;

import java.io.Serializable;

public class WifiMessageInfo implements Serializable {
    public String name;
    public String passWord;

    @Override
    public boolean equals(Object obj) {
        // Only name decides equality; passWord is ignored. name must be non-null and obj must be a
        // WifiMessageInfo, or this throws.
        return name.equals(((WifiMessageInfo) obj).name);
    }

    @Override
    public String toString() {
        return "WifiMessageInfo{" +
                ", name='" + name + '\'' +
                ", passWord='" + passWord + '\'' +
                '}';
    }
}
