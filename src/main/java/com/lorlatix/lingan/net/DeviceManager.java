package com.lorlatix.lingan.net;

import android.content.Context;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.callback.IDeviceConnectCallback;
import com.lorlatix.lingan.mode.ControlDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;

/**
 * The devices the app has found, by MAC, and the IR hub used last.
 */
public class DeviceManager {

    private static DeviceManager instance;
    private final Map<String, ControlDevice> devices = new LinkedHashMap<>();
    private ControlDevice recentTelDev;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public static String getMac(ControlDevice device) {
        return device == null ? null : device.getMacAddress();
    }

    public synchronized ControlDevice getDevice(String mac) {
        return mac == null ? null : devices.get(mac);
    }

    public synchronized ArrayList<ControlDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** The IR hub (or set-top box) found or connected last. */
    public synchronized ControlDevice getRecentTelDev() {
        return recentTelDev;
    }

    /** Adds a found device, or gives a known one the newer XDevice and kind. */
    public synchronized void addDevice(XDevice xDevice, int wifiType, boolean isXlinkSave) {
        ControlDevice device = devices.get(xDevice.getMacAddress());
        if (device == null) {
            device = new ControlDevice(xDevice, wifiType);
        } else {
            device.setxDevice(xDevice);
            device.setType(wifiType);
        }
        updateDevice(device);
    }

    public synchronized void updateDevice(ControlDevice device) {
        devices.put(device.getMacAddress(), device);
        if (device.getType() == 3 || device.getType() == 8) {
            recentTelDev = device;
        }
    }

    public synchronized void removeDevice(String mac) {
        ControlDevice device = devices.remove(mac);
        if (device != null && device == recentTelDev) {
            recentTelDev = null;
        }
    }

    public synchronized void clearAllDevice() {
        devices.clear();
        recentTelDev = null;
    }

    /** Connects through the agent; the callback (if any) and ConnectSubject hear the outcome. */
    public void connectDevice(Context context, final ControlDevice device, final IDeviceConnectCallback callback) {
        XDevice xDevice = device.getXDevice();
        XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), xDevice.getSubKey(), new ConnectDeviceListener() {
            @Override
            public void onConnectDevice(XDevice xDevice, int code) {
                device.setConnect(code == 0);
                updateDevice(device);
                if (callback != null) {
                    callback.connectCallback(code == 0, device);
                }
                App.getInstance().getConnectSubject().connectDeviceChange(device);
            }
        });
    }
}
