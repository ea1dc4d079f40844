package com.lorlatix.lingan.domain;

import java.io.Serializable;

/**
 * A scene of an air conditioner: its name, mode (0 auto, 1 warm, 2 cold, 3 drying, 4 wind),
 * temperature and the key its learned code is kept under.
 */
public class AIRStudyListBean implements Serializable {
    private int id;
    private int key;
    private String name;
    private int type;
    private int temperature = 26;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
