/*
 * Keeps one process-wide map from MAC address to ControlDevice, in the order devices were first
 * added, and connects devices through the xlink agent. All map access is synchronized on the
 * single instance. getDevices hands out a copy, so callers can iterate while discovery keeps
 * updating the map.
 */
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
 * The devices the app has found, by MAC.
 */
public class DeviceManager {

    private static DeviceManager instance;
    private final Map<String, ControlDevice> devices = new LinkedHashMap<>();

    /**
     * Creates the single instance lazily; synchronized so two threads cannot each create one.
     */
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
        // A null MAC gives null instead of a map lookup.
        return mac == null ? null : devices.get(mac);
    }

    public synchronized ArrayList<ControlDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** Adds a found device, or gives a known one the newer XDevice and kind. */
    public synchronized void addDevice(XDevice xDevice, int wifiType, boolean isXlinkSave) {
        // A device seen again keeps its ControlDevice object and the state it holds; only its
        // XDevice and type are replaced, and its place in the LinkedHashMap stays where it was
        // first added.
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
    }

    public synchronized void removeDevice(String mac) {
        devices.remove(mac);
    }

    public synchronized void clearAllDevice() {
        devices.clear();
    }

    /** Connects through the agent; the callback (if any) and ConnectSubject hear the outcome. */
    public void connectDevice(Context context, final ControlDevice device, final IDeviceConnectCallback callback) {
        // Not synchronized; the listener reaches the map through updateDevice, which takes the
        // lock itself.
        XDevice xDevice = device.getXDevice();
        XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), xDevice.getSubKey(), new ConnectDeviceListener() {
            @Override
            public void onConnectDevice(XDevice xDevice, int code) {
                // Code 0 counts as connected and any other code marks the device disconnected; the
                // updated object is put back in the map before the callback and ConnectSubject
                // hear of it.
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
