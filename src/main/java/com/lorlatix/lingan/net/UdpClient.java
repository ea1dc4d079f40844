package com.lorlatix.lingan.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The devices on the local network: each frame goes as a datagram to the device's address on
 * Config.UDP_PORT (to the host of the system property lingan.udp.host instead, when set). Each
 * reply is broadcast as Config.BROADCAST_RECVPIPE with the int extra request_code_key (the
 * request code the frame to that device went with) and the byte[] extra data; in AP mode
 * (App.isAPConfig) replies are JSON text, broadcast as Config.BROADCAST_RECVPIPE_JSON.
 */
public class UdpClient {

    private static final String TAG = "UdpClient";
    private static final long ANSWER_TIMEOUT = 3000;
    private static UdpClient instance;
    /** Request codes of the frames sent, by device and command; the pipe shares it. */
    private static final Map<String, Integer> CODES = new HashMap<>();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Map<String, DataReceiveCallback> waiting = new HashMap<>();
    private DatagramSocket socket;
    private int bufferSize = 1024;
    private int lastCode;

    public interface DataReceiveCallback {
        void onDataReceiveCallback(boolean isSuccess);
    }

    public static synchronized UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    public void connectSocket() {
        connectSocket(0);
    }

    /** Opens the socket and its receiver, once; length is the longest reply expected. */
    public synchronized void connectSocket(int length) {
        bufferSize = Math.max(bufferSize, length);
        if (socket != null) {
            return;
        }
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
            return;
        }
        final DatagramSocket open = socket;
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(open);
            }
        }, "udp-receive");
        receiver.setDaemon(true);
        receiver.start();
    }

    public void sendUdpData(Context context, int requestCode, ControlDevice device, byte[] data) {
        sendUdpDataWithLength(context, requestCode, device, data, 0, null);
    }

    public void sendUdpData(Context context, int requestCode, ControlDevice device, byte[] data, DataReceiveCallback callback) {
        sendUdpDataWithLength(context, requestCode, device, data, 0, callback);
    }

    public void sendUdpDataWithLength(Context context, int requestCode, ControlDevice device, byte[] data, int length) {
        sendUdpDataWithLength(context, requestCode, device, data, length, null);
    }

    /** Sends the frame to the device's address; length is the reply length expected (0: any). */
    public void sendUdpDataWithLength(Context context, int requestCode, ControlDevice device, byte[] data, int length,
                                      DataReceiveCallback callback) {
        if (device == null || data == null || device.getXDevice().getAddress() == null) {
            return;
        }
        connectSocket(length);
        sendData(requestCode, device.getXDevice().getAddress().getHostAddress(), data, callback);
    }

    /** Sends to an address; the callback hears whether the device answered within 3 s. */
    public void sendData(final int requestCode, final String ip, final byte[] data, final DataReceiveCallback callback) {
        connectSocket();
        final String key = remember(data, requestCode);
        synchronized (this) {
            lastCode = requestCode;
            if (callback != null) {
                waiting.put(key, callback);
            }
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = System.getProperty("lingan.udp.host");
                    InetAddress address = InetAddress.getByName(host == null || host.isEmpty() ? ip : host);
                    socket.send(new DatagramPacket(data, data.length, address, Config.UDP_PORT));
                } catch (IOException e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        if (callback != null) {
            main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answered(key, callback, false);
                }
            }, ANSWER_TIMEOUT);
        }
    }

    private void receive(DatagramSocket open) {
        while (!open.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[bufferSize], bufferSize);
                open.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                if (App.isAPConfig) {
                    App.getAppContext().sendBroadcast(new Intent(Config.BROADCAST_RECVPIPE_JSON)
                            .putExtra("data", new String(data, StandardCharsets.UTF_8)));
                    continue;
                }
                String key = key(data);
                int code;
                DataReceiveCallback callback;
                synchronized (this) {
                    code = codeOf(data, lastCode);
                    callback = waiting.get(key);
                }
                broadcast(data, code);
                if (callback != null) {
                    answered(key, callback, true);
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    private void answered(final String key, final DataReceiveCallback callback, final boolean success) {
        synchronized (this) {
            if (waiting.get(key) != callback) {
                return;
            }
            waiting.remove(key);
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onDataReceiveCallback(success);
            }
        });
    }

    /** The device and command a frame concerns ("" for frames of another layout). */
    static String key(byte[] frame) {
        return frame.length >= 33 && frame[1] == 0 ? ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(frame, 27, 6)) + ":" + frame[0] : "";
    }

    /** Keeps the request code a frame goes with, for the replies to it. */
    static String remember(byte[] frame, int requestCode) {
        String key = key(frame);
        synchronized (CODES) {
            CODES.put(key, requestCode);
        }
        return key;
    }

    /** The request code of the frame a reply answers; the fallback when unknown. */
    static int codeOf(byte[] reply, int fallback) {
        synchronized (CODES) {
            Integer code = CODES.get(key(reply));
            return code == null ? fallback : code;
        }
    }

    /** Hands a device's reply to the screens. */
    static void broadcast(byte[] data, int requestCode) {
        App.getAppContext().sendBroadcast(new Intent(Config.BROADCAST_RECVPIPE)
                .putExtra("request_code_key", requestCode).putExtra("data", data));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
