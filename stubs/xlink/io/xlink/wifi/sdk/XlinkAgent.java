package io.xlink.wifi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.xlink.wifi.sdk.listener.ConnectDeviceListener;
import io.xlink.wifi.sdk.listener.GetSubscribeKeyListener;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

/**
 * Stand-in for the xlink SDK's XlinkAgent (the SDK is not to be had here). It "finds" the devices
 * the system property xlink.devices names (MAC:TYPE,...) at 127.0.0.1 and hands each pipe frame
 * to a StandInDevice, whose answers reach the listeners added with addXlinkListener. Start,
 * login, keys, subscribe, connect and init answer success. Listener calls come on the main
 * thread (a send's report on the agent's own thread); a device's answers REPLY_MILLIS after the
 * send, as a device on the network answers some time after it.
 */
public class XlinkAgent {

    private static XlinkAgent instance;

    private final List<XlinkNetListener> listeners = new ArrayList<>();
    private final Map<String, StandInDevice> devices = new LinkedHashMap<>();
    private static final long REPLY_MILLIS = 30;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private int messageId;

    public static synchronized XlinkAgent getInstance() {
        if (instance == null) {
            instance = new XlinkAgent();
        }
        return instance;
    }

    /** Starts afresh: no listeners, the devices as xlink.devices names them, in their first state. */
    public synchronized int init(Context context) {
        listeners.clear();
        devices.clear();
        return 0;
    }

    public synchronized void addXlinkListener(XlinkNetListener listener) {
        listeners.add(listener);
    }

    public int start() {
        return 0;
    }

    public int login(int appId, String authKey) {
        return 0;
    }

    public int scanDeviceByProductId(String productId, final ScanDeviceListener listener) {
        String names = System.getProperty("xlink.devices", "");
        for (String entry : names.split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length >= 2) {
                final XDevice device = new XDevice(parts[0].toUpperCase(), parts[1], productId, "127.0.0.1",
                        Integer.parseInt(parts[0].substring(6), 16));
                device(device);
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGotDeviceByScan(device);
                    }
                });
            }
        }
        return 0;
    }

    public int setDeviceAccessKey(final XDevice device, int accessKey, final SetDeviceAccessKeyListener listener) {
        device.setAccessKey(accessKey);
        final int id = ++messageId;
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onSetLocalDeviceAccessKey(device, 0, id);
            }
        });
        return 0;
    }

    public int getDeviceSubscribeKey(final XDevice device, final int accessKey, final GetSubscribeKeyListener listener) {
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onGetSubscribekey(device, 0, accessKey + device.getDeviceId());
            }
        });
        return 0;
    }

    public int subscribeDevice(final XDevice device, int subKey, final SubscribeDeviceListener listener) {
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onSubscribeDevice(device, 0);
            }
        });
        return 0;
    }

    public int connectDevice(final XDevice device, int accessKey, int subKey, final ConnectDeviceListener listener) {
        if (listener != null) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectDevice(device, 0);
                }
            });
        }
        return 0;
    }

    public int initDevice(XDevice device) {
        device.setInit(true);
        return 0;
    }

    public synchronized void removeAllDevice() {
        devices.clear();
    }

    /** Hands the frame to the device after a short delay; its answers go to the listeners, then the send is reported. */
    public int sendPipeData(final XDevice device, final byte[] data, final SendPipeListener listener) {
        final int id;
        synchronized (this) {
            id = ++messageId;
        }
        later(new Runnable() {
            @Override
            public void run() {
                if (online(device)) {
                    device(device).receive(data);
                }
                if (listener != null) {
                    listener.onSendPipe(device, 0, id);
                }
            }
        }, REPLY_MILLIS);
        return id;
    }

    private synchronized StandInDevice device(XDevice device) {
        StandInDevice standIn = devices.get(device.getMacAddress());
        if (standIn == null) {
            standIn = new StandInDevice(device, this);
            devices.put(device.getMacAddress(), standIn);
        }
        return standIn;
    }

    /** A device's answer: to every listener. */
    void answer(final XDevice device, final byte[] data) {
        final List<XlinkNetListener> all;
        synchronized (this) {
            all = new ArrayList<>(listeners);
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                for (XlinkNetListener listener : all) {
                    listener.onRecvPipeData(device, data);
                }
            }
        });
    }

    void later(Runnable task, long millis) {
        worker.schedule(task, millis, TimeUnit.MILLISECONDS);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** A device is switched on while xlink.devices names it; one switched off answers nothing. */
    private static boolean online(XDevice device) {
        return System.getProperty("xlink.devices", "").toUpperCase().contains(device.getMacAddress());
    }
}
