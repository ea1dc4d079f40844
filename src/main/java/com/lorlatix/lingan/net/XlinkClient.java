package com.lorlatix.lingan.net;

import android.os.Handler;
import android.os.Looper;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.callback.SendCallback;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.music.modle.StringTools;
import com.lorlatix.lingan.utils.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

/**
 * The devices through the xlink cloud pipe: frames go out by XlinkAgent.sendPipeData; what the
 * devices send back is broadcast as UdpClient does, with the request code the frame to that
 * device went with (else the last one, App.getRequestCode()). The callbacks run on the main
 * thread; sendPipe also tells the user when a frame could not be delivered.
 */
public class XlinkClient implements XlinkNetListener {

    private static XlinkClient instance;

    /** The callback of the last send. */
    public SendCallback mSendCallback;

    public static synchronized XlinkClient getInstance() {
        if (instance == null) {
            instance = new XlinkClient();
        }
        return instance;
    }

    public void sendPipe(ControlDevice device, byte[] data, int requestCode, SendCallback callback) {
        send(device, data, requestCode, callback, true);
    }

    public void sendPipeWithoutTip(ControlDevice device, byte[] data, int requestCode, SendCallback callback) {
        send(device, data, requestCode, callback, false);
    }

    public void sendPipeWithoutTipLeXin(ControlDevice device, byte[] data, int requestCode, SendCallback callback) {
        send(device, data, requestCode, callback, false);
    }

    /** For scenes, from worker threads. */
    public void sendPipeLinkage(ControlDevice device, byte[] data, int requestCode, SendCallback callback) {
        send(device, data, requestCode, callback, false);
    }

    private void send(ControlDevice device, byte[] data, int requestCode, final SendCallback callback, final boolean tip) {
        mSendCallback = callback;
        if (callback != null) {
            callback.onSendPre();
        }
        if (device == null || data == null) {
            sent(callback, false, tip);
            return;
        }
        App.getInstance().setRequestCode(requestCode);
        UdpClient.remember(data, requestCode);
        if (callback != null) {
            callback.onSendStart();
        }
        int id = XlinkAgent.getInstance().sendPipeData(device.getXDevice(), data, new SendPipeListener() {
            @Override
            public void onSendPipe(XDevice device, int code, int messageId) {
                sent(callback, code == 0, tip);
            }
        });
        if (id < 0) {
            sent(callback, false, tip);
        }
    }

    private void sent(final SendCallback callback, final boolean success, final boolean tip) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!success && tip) {
                    XlinkUtils.shortTips(R.string.equipment_not_connected);
                }
                if (callback != null) {
                    callback.onSendEnd(success);
                }
            }
        });
    }

    /** What a device sent through the pipe. */
    @Override
    public void onRecvPipeData(XDevice device, byte[] data) {
        StringTools.DATANUM = data;
        UdpClient.broadcast(data, UdpClient.codeOf(data, App.getInstance().getRequestCode()));
    }
}
