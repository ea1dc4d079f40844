/*
 * Is a process-wide singleton with no state of its own. Each method passes DeviceInfo and, where
 * needed, a MAC_DRESS condition to DaoUtil.
 */
package com.lorlatix.lingan.greendao;

import android.content.Context;

import com.lorlatix.lingan.mode.dao.DaoUtil;

import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * The DeviceInfo rows, one per MAC, in the app's database.
 */
public class DeviceInfoDB {

    private static DeviceInfoDB instance;

    /**
     * synchronized, so two threads asking at once still get one instance.
     */
    public static synchronized DeviceInfoDB getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoDB();
        }
        return instance;
    }

    public DeviceInfo queryDevice(String mac) {
        return DaoUtil.queryOne(DeviceInfo.class, WhereBuilder.b("MAC_DRESS", "=", mac));
    }

    public List<DeviceInfo> queryAllDevices() {
        return DaoUtil.getAllList(DeviceInfo.class);
    }

    /**
     * Insert and update both call saveOrUpdate, so inserting a known MAC replaces that row rather
     * than failing.
     */
    public void insertDevice(DeviceInfo info) {
        DaoUtil.saveOrUpdate(info);
    }

    public void updateDevice(DeviceInfo info) {
        DaoUtil.saveOrUpdate(info);
    }

    public void deleteDevice(String mac) {
        DaoUtil.delete(DeviceInfo.class, WhereBuilder.b("MAC_DRESS", "=", mac));
    }

    public void deleteAll() {
        // An empty WhereBuilder sets no condition, so every DeviceInfo row is deleted.
        DaoUtil.delete(DeviceInfo.class, WhereBuilder.b());
    }
}
