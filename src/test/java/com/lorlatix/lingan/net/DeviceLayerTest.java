package com.lorlatix.lingan.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.controller.SaveXDevice;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFTimer;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.http.HttpManage;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.TimerUtils;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cloud.CloudServer;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {

    static final String LAMP = "ACCF23A0B001", OUTLET = "ACCF23A0B002", STRIP = "ACCF23A0B003", BOX = "ACCF23A0B004",
            METER = "ACCF23A0B005";
    /** Every BROADCAST_RECVPIPE: request code, frame. */
    final List<Object[]> received = new ArrayList<>();

    @BeforeClass
    public static void devices() throws Exception {
        System.setProperty("xlink.devices", LAMP + ":23," + OUTLET + ":25," + STRIP + ":24," + BOX + ":26," + METER + ":30");
        CloudServer.start();
    }

    @Before
    public void listen() {
        PreferenceHelper.write("user_phone", "13800000001");
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(new Object[]{intent.getIntExtra("request_code_key", -1), intent.getByteArrayExtra("data")});
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
    }

    /** Scans the way the home screen does: each device found is saved and registered. */
    public static void scan() throws Exception {
        scan(5);
    }

    /** The same, until count devices are found. */
    public static void scan(int count) throws Exception {
        final List<XDevice> found = new ArrayList<>();
        XlinkAgent.getInstance().scanDeviceByProductId(Config.WIFI_PRODUCTID_LEXIN, new ScanDeviceListener() {
            @Override
            public void onGotDeviceByScan(XDevice device) {
                SaveXDevice.getInstance().checkDeviceType(device, true, new SaveXDevice.ScanDevciceRefreshUICallBack() {
                    @Override
                    public void onRefreshUICallBack(XDevice xDevice, int wifiType, boolean isXlinkSave) {
                        DeviceManager.getInstance().addDevice(xDevice, wifiType, isXlinkSave);
                    }
                });
                found.add(device);
            }
        });
        waitUntil(() -> found.size() == count);
    }

    @Test
    public void aScannedDeviceIsSavedAsItsKindAndRegistered() throws Exception {
        scan();
        assertEquals(23, DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP)).getDeviceType());
        assertEquals(25, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)).getDeviceType());
        assertEquals(-1, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", STRIP)).getDeviceState());
        assertEquals(27, DaoUtil.queryOne(EFDeviceYaoKong.class, WhereBuilder.b("deviceMac", "=", BOX)).getDeviceType());
        assertNotNull(DaoUtil.queryOne(EFDeviceSTB.class, WhereBuilder.b("deviceMac", "=", BOX)));
        assertEquals(1, DeviceManager.getInstance().getDevice(LAMP).getType());
        assertEquals(5, DeviceManager.getInstance().getDevice(STRIP).getType());
        assertEquals(8, DeviceManager.getInstance().getDevice(BOX).getType());
        // a second scan keeps one row per device
        scan();
        assertEquals(1, DaoUtil.getAllList(EFDeviceLight.class).size());
    }

    private byte[] reply(int code, int command) throws Exception {
        waitUntil(() -> find(code, command) != null);
        return find(code, command);
    }

    /** The last frame broadcast with this request code and command. */
    private byte[] find(int code, int command) {
        byte[] last = null;
        for (Object[] r : received) {
            if ((int) r[0] == code && ((byte[]) r[1])[0] == command) {
                last = (byte[]) r[1];
            }
        }
        return last;
    }

    @Test
    public void controlFramesReachTheDevicesAndTheirAnswersComeBack() throws Exception {
        scan();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EFDeviceLight light = DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP));
        light.setLuminance(40);
        light.setColorRGB(new byte[]{1, 2, 3});
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(LAMP), light, activity, 7053, 0, 1);
        byte[] echo = reply(7053, 2);
        assertEquals(LAMP, ByteUtils.bytesToHexString(Arrays.copyOfRange(echo, 27, 33)));
        assertEquals(1, echo[33]);
        assertEquals(40, echo[35]);
        assertEquals(3, echo[40]);

        EFDeviceOutlet outlet = DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET));
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(OUTLET), outlet, activity, 7055, 1, 1);
        echo = reply(7055, 2);
        assertEquals(0x19, echo[2]);
        assertEquals(1, echo[0x22]);

        // power strip: all on, then socket 2 (position 2) off: the strip answers its new mask
        EFDeviceOutlet strip = DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", STRIP));
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(STRIP), strip, activity, 7072, 31, 31);
        waitUntil(() -> find(7072, 2) != null && find(7072, 2)[34] == 0x1F);
        received.clear();
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(STRIP), strip, activity, 7072, 2,
                ByteUtils.getPowerStripCloseState(3));
        assertEquals(0x1B, reply(7072, 2)[34]);
    }

    private byte[] ask(String mac, byte command, int code, byte[]... payload) throws Exception {
        int type = Integer.parseInt(DeviceManager.getInstance().getDevice(mac).getXDevice().getDeviceName());
        byte[] frame = ByteUtils.append(60, new byte[]{command}, new byte[]{0, (byte) type},
                ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), ByteUtils.getPhonenumberBytes(),
                ByteUtils.hexStringToBytes(mac), ByteUtils.appendAuto(payload));
        received.clear();
        XlinkClient.getInstance().sendPipe(DeviceManager.getInstance().getDevice(mac), frame, code, null);
        return reply(code, command);
    }

    @Test
    public void theCodecsReadWhatTheStandInDevicesAnswer() throws Exception {
        scan();
        EFDeviceLight light = new EFDeviceLight();
        light.setDeviceState(1);
        light.setMode(2);
        light.setLuminance(40);
        light.setLastColor(60);
        light.setColorRGB(ByteUtils.intToRGBLEXN(200, 0, 30));
        ask(LAMP, (byte) 2, 7053, ByteUtils.getLightDataLeXin(light));
        byte[] status = ask(LAMP, (byte) 0x0C, 8066, Prefix.NEW_APP_ID);
        EFDeviceLight read = ByteUtils.decodeSigWifiLamp(status);
        assertEquals(LAMP, read.getDeviceMac());
        assertEquals("1.0.0", read.getFirmwareVersion());
        assertEquals(1, read.getDeviceState());
        assertEquals(2, read.getMode());
        assertEquals(40, read.getLuminance());
        assertEquals(60, read.getLastColor());
        assertEquals("C8011E", ByteUtils.bytesToHexString(read.getColorRGB()));
        assertEquals('N', status[57]);

        EFDeviceOutlet outlet = ByteUtils.decodeSigOutlet(ask(STRIP, (byte) 0x0C, 7072, Prefix.NEW_APP_ID));
        assertEquals(0, outlet.getDeviceState());
        assertEquals(24, outlet.getDeviceType());

        EFTimer timer = new EFTimer();
        timer.setType(2);
        timer.setCloseHour(22);
        timer.setCloseMinute(30);
        timer.setRepeatType(13);
        timer.setCustomList(Arrays.asList(5, 6));
        EFTimer added = ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(1, 0, 0, timer)));
        assertEquals(timer, added);
        assertEquals(1, added.getCount());
        assertEquals(1, added.getNumber());
        assertEquals(-3, ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(1, 0, 0, timer))).getCount());
        added.setState(false);
        assertEquals(false, ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(2, 0, 0, added))).getState());
        EFTimer deleted = ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(3, 0, 0, added)));
        assertEquals(0, deleted.getCount());
        assertEquals(0, ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, new byte[]{4})).getCount());

        byte[] energy = ask(METER, (byte) 0x0D, 7055, new byte[]{1});
        assertEquals(12.345, ByteUtils.decodePowerData(energy, METER), 1e-9);
        assertEquals(0, ByteUtils.decodePowerData(energy, OUTLET), 0);
        ask(METER, (byte) 0x0E, 7055, new byte[]{1}, TimerUtils.getCurPowerTimeData());
        assertEquals(0, ByteUtils.decodePowerData(ask(METER, (byte) 0x0D, 7055, new byte[]{1}), METER), 0);
    }

    /** Waits for a cloud call's answer: the body, or "error" and the status. */
    private static <T> HttpManage.ResultCallback<T> into(final Object[] answer) {
        return new HttpManage.ResultCallback<T>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                answer[0] = "error " + error.getCode();
            }

            @Override
            public void onSuccess(int code, T response) {
                answer[0] = response;
            }
        };
    }

    private static Object call(java.util.function.Consumer<Object[]> request) throws Exception {
        Object[] answer = new Object[1];
        request.accept(answer);
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void theCloudKeepsTheDevicesTheUserNamed() throws Exception {
        scan();
        PreferenceHelper.writeLogin("appid_13800000001", 4242);
        XDevice lamp = DeviceManager.getInstance().getDevice(LAMP).getXDevice();
        call(a -> HttpManage.getInstance().modifyDevice(lamp.getProductId(), lamp.getDeviceId(), "Desk lamp", into(a)));
        String list = (String) call(a -> HttpManage.getInstance().getDeviceList(into(a)));
        assertEquals(LAMP, new JSONObject(list).getJSONArray("list").getJSONObject(0).getString("mac"));
        assertEquals("Desk lamp", new JSONObject(list).getJSONArray("list").getJSONObject(0).getString("name"));
        Map<?, ?> gone = (Map<?, ?>) call(a -> HttpManage.getInstance().unsubscribe(4242, "" + lamp.getDeviceId(), into(a)));
        assertEquals(200.0, gone.get("status"));
        assertEquals(0, new JSONObject((String) call(a -> HttpManage.getInstance().getDeviceList(into(a)))).getJSONArray("list").length());
    }

    @Test
    public void udpFramesGoToTheHostAndTheReplyIsBroadcast() throws Exception {
        scan();
        DatagramSocket device = new DatagramSocket(Config.UDP_PORT, InetAddress.getByName("127.0.0.1"));
        try {
            byte[] frame = ByteUtils.append(60, new byte[]{0x0C}, Prefix.REF_LEXIN_OUTLET,
                    new byte[4], new byte[20], ByteUtils.hexStringToBytes(OUTLET));
            UdpClient.getInstance().sendUdpData(App.getAppContext(), 8064, DeviceManager.getInstance().getDevice(OUTLET), frame);
            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            device.setSoTimeout(5000);
            device.receive(packet);
            assertEquals(60, packet.getLength());
            byte[] answer = Arrays.copyOf(packet.getData(), 60);
            answer[33] = 2;
            device.send(new DatagramPacket(answer, 60, packet.getSocketAddress()));
            assertEquals(2, reply(8064, 0x0C)[33]);
        } finally {
            device.close();
        }
    }

    @Test
    public void firmwareIsOfferedFetchedAndSentAndProgressComesBack() throws Exception {
        scan();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo info = new DeviceInfo();
        info.setMacDress(OUTLET);
        info.setDeviceType(25);
        info.setDeviceVersion("1.0.0");
        DeviceInfoDB.getInstance(activity).insertUser(info);
        ProgressDialog progress = new CustomDialog().loadingDialog(activity, null, "");
        WifiController.getIntance().sendX6Data(DeviceManager.getInstance().getDevice(OUTLET), activity, 7055, new CustomDialog(), true, progress);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tips_ok).performClick();
        assertTrue(progress.isShowing());
        waitUntil(() -> find(7055, 6) != null && find(7055, 6)[33] == 3);
        assertEquals(100, find(7055, 6)[34]);

        // a device at the served version: told it is up to date, nothing sent
        info.setDeviceVersion("1.0.1");
        DeviceInfoDB.getInstance(activity).updateUser(info);
        received.clear();
        WifiController.getIntance().sendX6Data(DeviceManager.getInstance().getDevice(OUTLET), activity, 7055, new CustomDialog(), false, progress);
        waitUntil(() -> activity.getString(R.string.version_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, find(7055, 6));
    }
}
