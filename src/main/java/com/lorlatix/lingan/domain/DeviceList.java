package com.lorlatix.lingan.domain;

import java.util.List;

/**
 * The cloud's device list: {"list":[{"id":..,"mac":"..","name":".."},..]}.
 */
public class DeviceList {
    private List<DeviceBean> list;

    public List<DeviceBean> getList() {
        return list;
    }
}
