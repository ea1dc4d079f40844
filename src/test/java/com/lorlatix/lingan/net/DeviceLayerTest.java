/*
 * Exercises the device layer end to end against CloudServer. It covers the scan that stores
 * devices, control frames sent by WifiController and their answers, raw frames built here and
 * decoded by ByteUtils, the connect report written to a file, and the UDP path with the test
 * acting as the device. Every pipe answer is broadcast as BROADCAST_RECVPIPE; a receiver
 * registered before each test collects them into received, which find searches by request code and
 * first byte. Tests clear received before a request when an earlier answer with the same code and
 * command could otherwise be returned.
 */
package com.lorlatix.lingan.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFTimer;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.utils.ByteUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.CloudServer;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static com.lorlatix.lingan.ui.fragment.HomeFragmentsTest.homeWithDevices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Set before CloudServer.start, so the server knows all five MAC:type pairs; this class
        // setup runs once for all the tests.
        System.setProperty("xlink.devices", LAMP + ":23," + OUTLET + ":25," + STRIP + ":24," + BOX + ":26," + METER + ":30");
        CloudServer.start();
    }

    @Before
    public void listen() {
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that carries no request code.
                received.add(new Object[]{intent.getIntExtra("request_code_key", -1), intent.getByteArrayExtra("data")});
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
    }

    @Test
    public void aScannedDeviceIsSavedAsItsKindAndRegistered() throws Exception {
        homeWithDevices();
        assertEquals(23, DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP)).getDeviceType());
        assertEquals(25, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)).getDeviceType());
        // The strip is kept in the outlet table, and its state is -1 after the scan.
        assertEquals(-1, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", STRIP)).getDeviceState());
        // The box, announced with type 26, is stored as an EFDeviceYaoKong of type 27 and also
        // gets an EFDeviceSTB row.
        assertEquals(27, DaoUtil.queryOne(EFDeviceYaoKong.class, WhereBuilder.b("deviceMac", "=", BOX)).getDeviceType());
        assertNotNull(DaoUtil.queryOne(EFDeviceSTB.class, WhereBuilder.b("deviceMac", "=", BOX)));
        assertEquals(1, DeviceManager.getInstance().getDevice(LAMP).getType());
        assertEquals(5, DeviceManager.getInstance().getDevice(STRIP).getType());
        assertEquals(8, DeviceManager.getInstance().getDevice(BOX).getType());
        for (String mac : new String[]{LAMP, OUTLET, STRIP, BOX, METER}) {
            assertNotNull(DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mac));
        }
        // a second scan keeps one row per device
        homeWithDevices();
        assertEquals(1, DaoUtil.getAllList(EFDeviceLight.class).size());
    }

    private byte[] reply(int code, int command) throws Exception {
        // Polls through TestUtil.waitUntil, which runs the main looper and fails after its time
        // limit.
        waitUntil(() -> find(code, command) != null);
        return find(code, command);
    }

    /** The last frame broadcast with this request code and command. */
    private byte[] find(int code, int command) {
        byte[] last = null;
        for (Object[] r : received) {
            // The command is the frame's first byte; later matches replace earlier ones, so the
            // newest answer wins.
            if ((int) r[0] == code && ((byte[]) r[1])[0] == command) {
                last = (byte[]) r[1];
            }
        }
        return last;
    }

    @Test
    public void controlFramesReachTheDevicesAndTheirAnswersComeBack() throws Exception {
        Activity activity = homeWithDevices();
        EFDeviceLight light = DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP));
        light.setLuminance(40);
        light.setColorRGB(new byte[]{1, 2, 3});
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(LAMP), light, activity, 7053, 0, 1);
        // The answer echoes the lamp's MAC in bytes 27 to 32, followed by byte 33 = 1, luminance
        // 40 at byte 35, and the last colour byte, 3, at byte 40.
        byte[] echo = reply(7053, 2);
        assertEquals(LAMP, ByteUtils.bytesToHexString(Arrays.copyOfRange(echo, 27, 33)));
        assertEquals(1, echo[33]);
        assertEquals(40, echo[35]);
        assertEquals(3, echo[40]);

        EFDeviceOutlet outlet = DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET));
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(OUTLET), outlet, activity, 7055, 1, 1);
        echo = reply(7055, 2);
        // 0x19 is 25, the outlet's type; byte 0x22 (34) carries 1.
        assertEquals(0x19, echo[2]);
        assertEquals(1, echo[0x22]);

        // power strip: all on, then socket 2 (position 2) off: the strip answers its new mask
        EFDeviceOutlet strip = DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", STRIP));
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(STRIP), strip, activity, 7072, 31, 31);
        // 31 = 0x1F sets all five socket bits; the wait ends only when byte 34 shows that mask.
        waitUntil(() -> find(7072, 2) != null && find(7072, 2)[34] == 0x1F);
        // Cleared so that the next reply cannot return the 0x1F answer still in the list.
        received.clear();
        WifiController.getIntance().sendX2Data(DeviceManager.getInstance().getDevice(STRIP), strip, activity, 7072, 2,
                ByteUtils.getPowerStripCloseState(3));
        // Turning socket position 2 off clears the bit worth 4: 0x1F - 4 = 0x1B.
        assertEquals(0x1B, reply(7072, 2)[34]);
    }

    private byte[] ask(String mac, byte command, int code, byte[]... payload) throws Exception {
        // The type byte is the device name parsed as an integer; a non-numeric name throws.
        int type = Integer.parseInt(DeviceManager.getInstance().getDevice(mac).getXDevice().getDeviceName());
        // Asks append for a 60-byte frame: the command, a zero byte and the type, the time bytes,
        // the phone-number bytes, the MAC, and then the payload pieces joined together.
        byte[] frame = ByteUtils.append(60, new byte[]{command}, new byte[]{0, (byte) type},
                ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), ByteUtils.getPhonenumberBytes(),
                ByteUtils.hexStringToBytes(mac), ByteUtils.appendAuto(payload));
        // Cleared first, so reply returns the answer to this frame and not an older one with the
        // same code and command.
        received.clear();
        XlinkClient.getInstance().sendPipe(DeviceManager.getInstance().getDevice(mac), frame, code, null);
        return reply(code, command);
    }

    @Test
    public void theCodecsReadWhatTheStandInDevicesAnswer() throws Exception {
        homeWithDevices();
        EFDeviceLight light = new EFDeviceLight();
        light.setDeviceState(1);
        light.setMode(2);
        light.setLuminance(40);
        light.setLastColor(60);
        light.setColorRGB(ByteUtils.intToRGBLEXN(200, 0, 30));
        ask(LAMP, (byte) 2, 7053, ByteUtils.getLightDataLeXin(light));
        // Command 0x0C with NEW_APP_ID returns a frame that decodeSigWifiLamp must turn back into
        // the values sent by command 2.
        byte[] status = ask(LAMP, (byte) 0x0C, 8066, Prefix.NEW_APP_ID);
        EFDeviceLight read = ByteUtils.decodeSigWifiLamp(status);
        assertEquals(LAMP, read.getDeviceMac());
        assertEquals(1, read.getDeviceState());
        assertEquals(2, read.getMode());
        assertEquals(40, read.getLuminance());
        assertEquals(60, read.getLastColor());
        // 200, 0, 30 read back as C8 01 1E: the zero green channel comes back as 1.
        assertEquals("C8011E", ByteUtils.bytesToHexString(read.getColorRGB()));
        assertEquals('N', status[57]);

        EFTimer timer = new EFTimer();
        timer.setType(2);
        timer.setCloseHour(22);
        timer.setCloseMinute(30);
        timer.setRepeatType(13);
        timer.setCustomList(Arrays.asList(5, 6));
        // Timers go out as command 3, and the first argument of getPowerStripBytes selects the
        // request (1, 2 or 3 here). The decoded answer to the first request equals the sent timer,
        // with count 1 and number 1.
        EFTimer added = ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(1, 0, 0, timer)));
        assertEquals(timer, added);
        assertEquals(1, added.getCount());
        assertEquals(1, added.getNumber());
        // Sending the same timer again with 1 answers with count -3.
        assertEquals(-3, ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(1, 0, 0, timer))).getCount());
        added.setState(false);
        assertEquals(false, ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(2, 0, 0, added))).getState());
        EFTimer deleted = ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, ByteUtils.getPowerStripBytes(3, 0, 0, added)));
        assertEquals(0, deleted.getCount());
        // A bare payload of 4 answers count 0 once the only timer has been deleted.
        assertEquals(0, ByteUtils.decodeTimer(ask(OUTLET, (byte) 3, 7061, new byte[]{4})).getCount());
    }

    @Test
    public void theReportOfAnUnreachableDeviceKeepsItsKeysOnThePhone() throws Exception {
        Activity activity = homeWithDevices();
        ControlDevice outlet = DeviceManager.getInstance().getDevice(OUTLET);
        WifiController.getIntance().sendConnectDeviceBmobData(outlet, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)));
        String report = new String(Files.readAllBytes(new File(activity.getFilesDir(), "bmob/ConnectDeviceBmob.json").toPath()));
        assertTrue(report.contains("\"mac\":\"" + OUTLET + "\""));
        assertTrue(report.contains("deviceId:" + outlet.getXDevice().getDeviceId()));
        // The report must name the MAC and the device id, but must hold neither the device's auth
        // key nor any "accesskey" text.
        assertFalse(report.contains(outlet.getXDevice().getAuthkey()));
        assertFalse(report.contains("accesskey"));
    }

    @Test
    public void udpFramesGoToTheHostAndTheReplyIsBroadcast() throws Exception {
        homeWithDevices();
        // The test binds the UDP port itself on loopback and plays the device, so the phone's
        // frame lands here.
        DatagramSocket device = new DatagramSocket(Config.UDP_PORT, InetAddress.getByName("127.0.0.1"));
        try {
            byte[] frame = ByteUtils.append(60, new byte[]{0x0C}, Prefix.REF_LEXIN_OUTLET,
                    new byte[4], new byte[20], ByteUtils.hexStringToBytes(OUTLET));
            UdpClient.getInstance().sendUdpData(App.getAppContext(), 8064, DeviceManager.getInstance().getDevice(OUTLET), frame);
            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            // A 5 s timeout makes a lost frame fail the test instead of hanging it.
            device.setSoTimeout(5000);
            device.receive(packet);
            assertEquals(60, packet.getLength());
            byte[] answer = Arrays.copyOf(packet.getData(), 60);
            // Byte 33 is changed so the broadcast reply can be told apart from the frame that was
            // sent.
            answer[33] = 2;
            device.send(new DatagramPacket(answer, 60, packet.getSocketAddress()));
            assertEquals(2, reply(8064, 0x0C)[33]);
        } finally {
            // Closing in finally frees the port for later tests, even when an assertion fails.
            device.close();
        }
    }
}
