/*
 * Builds control frames for linked devices and sends them to the devices resolved through
 * DeviceManager, over UDP and the Xlink pipe. A single instance, created with the first Activity
 * passed in, keeps that Activity for UDP sends and for opening the infrared database.
 * LinkageDeviceList rebuilds the shared mDatas list from stored lights, outlets and infrared
 * devices, and addLinkageControls writes into that same list. Infrared control finds key bytes for
 * the chosen device and hands them to sentData to be wrapped and sent. Wi-Fi light and outlet
 * switching send their own frames, and the control methods post a LinkageUpdateEvent so listeners
 * can refresh.
 */
package com.lorlatix.lingan.zigbee;

import android.app.Activity;
import android.os.SystemClock;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.domain.LinkageUpdateEvent;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.HongWaiDevice;
import com.lorlatix.lingan.mode.LinkageControl;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.utils.ByteUtils;

import de.greenrobot.event.EventBus;

import et.song.db.ETDB;
import et.song.etclass.ETDeviceAIR;
import et.song.etclass.ETDeviceDVD;
import et.song.etclass.ETDeviceFANS;
import et.song.etclass.ETDeviceIPTV;
import et.song.etclass.ETDevicePJT;
import et.song.etclass.ETDevicePower;
import et.song.etclass.ETDeviceSTB;
import et.song.etclass.ETDeviceTV;
import et.song.etclass.ETGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class LinkageManger {

    /**
     * Created once by getIntant and never replaced, so every caller shares one context and one
     * mDatas list.
     */
    private static LinkageManger instance;
    /**
     * Comes from the first getIntant call only; it is passed to UDP sends and to ETDB when
     * infrared devices are loaded.
     */
    private Activity mContext;
    /**
     * Replaced on each LinkageDeviceList call and then filled in place by addLinkageControls.
     */
    private List<LinkageControl> mDatas;
    private List<LinkageControl> mInfraredDatas;
    private int WIFI_LAMP_OFF = 0x01;
    private int WIFI_LAMP_ON = 0x02;

    private LinkageManger(Activity context) {
        mContext = context;
    }

    /**
     * Both null checks sit inside the same class lock, so every call takes the lock. The context
     * argument matters only on the first call; later calls return the existing instance and ignore
     * the Activity they pass.
     */
    public static LinkageManger getIntant(Activity context) {
        synchronized (LinkageManger.class) {
            if (instance == null) {
                synchronized (LinkageManger.class) {
                    if (instance == null) {
                        instance = new LinkageManger(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Sends the frame only to stored devices of type 28; if there are none, nothing is sent. Each
     * frame is built in order: command byte 0x10, the REF_NEW_ZIGBEE prefix, time bytes, phone
     * bytes, the device MAC parsed from hex, ten zero bytes, then dataContent.
     */
    public void queryAllLinkageMode(byte[] dataContent) {
        List<DeviceInfo> deviceInfos = DeviceInfoDB.getInstance(App.getAppContext()).queryAllDevices();
        for (int i = 0; i < deviceInfos.size(); i++) {
            if (deviceInfos.get(i).getDeviceType() == 28) {
                String macDress = deviceInfos.get(i).getMacDress();
                byte[] data = ByteUtils.appendAuto(ByteUtils.int2OneByte(0x10), Prefix.REF_NEW_ZIGBEE, ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), ByteUtils
                        .getPhonenumberBytes(), ByteUtils.hexStringToBytes(macDress), new byte[10], dataContent);
                // The same frame goes over UDP with length 120 and over Xlink, both with request code 8069.
                UdpClient.getInstance().sendUdpDataWithLength(mContext, 8069, DeviceManager
                        .getInstance().getDevice(macDress), data, 120);
                XlinkClient.getInstance().sendPipeLinkage(DeviceManager
                        .getInstance().getDevice(macDress), data, 8069, null);
            }
        }
    }


    /**
     * 获取所有 联动设备
     */
    public List<LinkageControl> LinkageDeviceList() {

        // A fresh list is made on each call, so a list returned earlier is not changed by a later
        // call. It must be assigned before addLinkageControls runs, because that helper appends to
        // this field.
        mDatas = new ArrayList<>();
        //查询所有灯
        List<EFDeviceLight> lightList = DaoUtil.getAllList(EFDeviceLight.class, WhereBuilder.b("sceneId", "=", 0));
        // Only lights and outlets whose sceneId is 0 are queried, and the helper also drops any
        // whose gateway is not known to DeviceManager.
        addLinkageControls(lightList);

        //查询所有插座
        List<EFDeviceOutlet> outletList = DaoUtil.getAllList(EFDeviceOutlet.class, WhereBuilder.b("sceneId", "=", 0));
        addLinkageControls(outletList);

        //查询所有红外设备
        List<HongWaiDevice> hongWaiDevices = DaoUtil.getAllList(HongWaiDevice.class);


        // Infrared entries keep their own type unchanged and are added without the whitelist or
        // the null-gateway check that lights and outlets go through.
        if (hongWaiDevices != null && hongWaiDevices.size() != 0) {
            for (int i = 0; i < hongWaiDevices.size(); i++) {
                LinkageControl linkageControl = new LinkageControl(DeviceManager.getInstance().getDevice(hongWaiDevices.get(i).getMacDevice()), false, hongWaiDevices
                        .get(i).getType(), hongWaiDevices.get(i).getMacDevice(), hongWaiDevices.get(i).getDeviceName(), true);
                // sendHongWaiDevice later parses this string with Integer.parseInt to load the
                // device from ETDB.
                linkageControl.setParentMac(Integer.toString(hongWaiDevices.get(i).getmID()));         //存红外设备 数据库里的 id
                mDatas.add(linkageControl);
            }
        }


        return mDatas;
    }

    /**
     * Normalises each device's type: values in the case list pass through, and any other value
     * becomes 0. For example, type 18 stays 18 and type 5 becomes 0. Null list entries and devices
     * whose parent gateway DeviceManager cannot resolve are skipped.
     */
    private <T extends EFDevice> void addLinkageControls(List<T> devices) {
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                T efDevice = devices.get(i);
                if (efDevice != null) {
                    int deviceType = efDevice.getDeviceType();
                    switch (deviceType) {
                        case 1:
                        case 2:
                        case 3:
                        case 7:
                        case 10:
                        case 11:
                        case 15:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                            break;
                        default:
                            deviceType = 0;
                            break;
                    }

                    ControlDevice parentDevice = DeviceManager.getInstance().getDevice(efDevice.getParentMac());

                    if (parentDevice == null) {
                        continue;
                    }

                    String name;
                    // A missing name is stored as the literal text "NULL" rather than null.
                    if (efDevice.getDeviceName() == null) {
                        name = "NULL";
                    } else {
                        name = efDevice.getDeviceName();
                    }

                    LinkageControl linkageControl = new LinkageControl(parentDevice, false, deviceType, efDevice.getDeviceMac(), name, true);

                    linkageControl.setParentMac(efDevice.getParentMac()); //存 网关ID

                    mDatas.add(linkageControl);
                }
            }
        }
    }


    /**
     * 控制红外设备
     */
    public synchronized void sendHongWaiDevice(int position, LinkageControl linkageControl) {
        // Each device type picks a key code, loads the device from ETDB by the id kept in
        // parentMac, tries GetKeyValueEx and then GetKeyValue, and sends the bytes through
        // sentData. If no bytes are found, the method returns before posting the event. An
        // exception, including a failed parse of parentMac, is printed and falls through to the
        // event.
        byte[] dataContents = null;
        int key = 0;

        ETGroup etGroup = new ETGroup();
        // For example, type 8192 uses key 0x200B, and type 49152 uses key 0xC001 after its power
        // value is set. A type not listed here sends nothing but still posts the event.
        switch (linkageControl.getDeviceType()) {
            case 8192: // 电视机

                key = 0x200B;

                try {
                    ETDeviceTV tv = (ETDeviceTV) etGroup.LoadDevice(ETDB.getInstance(mContext), Integer
                            .parseInt(linkageControl.getParentMac()));

                    dataContents = tv.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = tv.GetKeyValue(key);
                    }

                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8448: // IPTV
                key = 0x2101;

                try {
                    ETDeviceIPTV iptv = (ETDeviceIPTV) etGroup.LoadDevice(ETDB.getInstance(mContext),
                            Integer.parseInt(linkageControl.getParentMac()));
                    dataContents = iptv.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = iptv.GetKeyValue(key);
                    }

                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16384: // 机顶盒
                key = 0x4001;

                try {

                    ETDeviceSTB device = (ETDeviceSTB) etGroup.LoadDevice(ETDB.getInstance(mContext),
                            Integer.parseInt(linkageControl.getParentMac()));

                    dataContents = device.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = device.GetKeyValue(key);
                    }

                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24576: // DVD
                key = 0x600B;
                try {

                    ETDeviceDVD device = (ETDeviceDVD) etGroup.LoadDevice(ETDB.getInstance(mContext),
                            Integer.parseInt(linkageControl.getParentMac()));

                    dataContents = device.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = device.GetKeyValue(key);
                    }
                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11008:
                // Positions other than 1 and 0 leave key at 0. Unlike the other cases, this
                // type has no GetKeyValue fallback.
                if (position == 1) {//开关键
                    key = 0x2B01;
                } else if (position == 0) {
                    key = 0x2B02;
                }

                try {

                    ETDevicePower device = (ETDevicePower) etGroup.LoadDevice(ETDB.getInstance
                            (mContext), Integer.parseInt(linkageControl.getParentMac()));

                    dataContents = device.GetKeyValueEx(key);
                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 40960: // 投影仪
                // Positions other than 1 and 0 leave key at 0.
                if (position == 1) {//开关键
                    key = 0xa001;
                } else if (position == 0) {
                    key = 0xa003;
                }
                try {

                    ETDevicePJT pjt = (ETDevicePJT) etGroup.LoadDevice(ETDB.getInstance(mContext),
                            Integer.parseInt(linkageControl.getParentMac()));

                    dataContents = pjt.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = pjt.GetKeyValue(key);
                    }

                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 32768://风扇
                key = 0x8001;
                try {

                    ETDeviceFANS fanDevice = (ETDeviceFANS) etGroup.LoadDevice(ETDB.getInstance
                            (mContext), Integer.parseInt(linkageControl.getParentMac()));

                    dataContents = fanDevice.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = fanDevice.GetKeyValue(key);
                    }

                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 49152://空调
                key = 0xC001;

                try {
                    ETDeviceAIR air = (ETDeviceAIR) etGroup.LoadDevice(ETDB.getInstance(mContext),
                            Integer.parseInt(linkageControl
                                    .getParentMac()));

                    // The power value is set on the loaded device before its key bytes are read,
                    // so position 1 sets power 0 and any other position sets 1.
                    if (position == 1) {
                        air.SetPower((byte) 0);
                    } else {
                        air.SetPower((byte) 1);
                    }

                    dataContents = air.GetKeyValueEx(key);

                    if (dataContents == null) {
                        dataContents = air.GetKeyValue(key);
                    }

                    if (dataContents != null) {
                        sentData(dataContents, linkageControl);
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The event is posted with code 6, the position and the gateway device. It is reached
        // after a send, after a caught exception, or for an unhandled type.
        EventBus.getDefault().post(new LinkageUpdateEvent(6, position, linkageControl.getControlDevice()));
    }

    /**
     * 发送
     */
    private void sentData(byte[] dataContents
            , LinkageControl linkageControl) {

        byte[] data;

        // The wire format depends on whether DeviceInfoDB knows the gateway's MAC. A known device
        // of type 26 gets the sendNewLexinControlData frame, and any other known device gets
        // sendHWControlerData. Either frame is sent once over UDP with request code 7068 and its
        // full length. An unknown device gets a CTL_TELECONTROLLER frame that goes out only over
        // Xlink.
        ControlDevice controlDevice = linkageControl.getControlDevice();
        byte[] phoneBytes = ByteUtils.getPhonenumberBytes();
        byte[] macBytes = ByteUtils.hexStringToBytes(DeviceManager.getMac(controlDevice));
        // The one-byte length and the phone and MAC bytes are used only in the frame built for a
        // device that DeviceInfoDB does not know.
        byte[] lengthBytes = ByteUtils.int2OneByte(dataContents.length);

        DeviceInfo deviceInfo = DeviceInfoDB.getInstance(mContext).queryDevice(controlDevice.getMacAddress());

        if (deviceInfo != null) {

            if (deviceInfo.getDeviceType() == 26) {
                data = ByteUtils.appendAuto(ByteUtils.sendNewLexinControlData(1, controlDevice, dataContents, 0x01));
            } else {
                data = ByteUtils.sendHWControlerData(controlDevice, 0x01, dataContents);
            }

            UdpClient.getInstance().sendUdpDataWithLength(mContext, 7068, controlDevice, data, data.length);
        } else {
            data = ByteUtils.appendAuto(Prefix.CTL_TELECONTROLLER, phoneBytes, macBytes, lengthBytes, dataContents);
        }

        // Two Xlink sends, each followed by a 500 ms sleep, block the caller for about a second.
        // Because sendHongWaiDevice is synchronized, other infrared sends wait for this.
        for (int i = 0; i < 2; i++) {
            XlinkClient.getInstance().sendPipeLinkage(controlDevice,data, 7068, null);
            SystemClock.sleep(500);
        }
    }

    /**
     * 乐鑫开关灯【udp】
     */
    public synchronized void switchWifiLightDevice(final int state, final ControlDevice device) {

        byte[] phoneBytes = ByteUtils.getPhonenumberBytes();
        // This light object only carries the state into getLightDataLeXin, and nothing saves it
        // here.
        EFDeviceLight efDeviceLight = new EFDeviceLight();
        efDeviceLight.setDeviceState(state);

        // The UDP send goes with request code 7055, while the Xlink sends below use 7053.
        byte[] data = ByteUtils.append(60, new byte[]{0x02}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System
                .currentTimeMillis()), phoneBytes, ByteUtils.hexStringToBytes(device.getMacAddress()), ByteUtils.getLightDataLeXin(efDeviceLight));
        // The UDP send goes once, before the Xlink repeats.
        UdpClient.getInstance().sendUdpData(mContext, 7055, device, data);

        // Three Xlink sends, each followed by a 100 ms sleep, block the caller for about 300 ms
        // while the instance lock is held.
        for (int i = 0; i < 3; i++) {
            XlinkClient.getInstance().sendPipeLinkage(device,data, 7053, null);
            SystemClock.sleep(100);
        }
        // Event code 23 carries the raw state value passed in.
        EventBus.getDefault().post(new LinkageUpdateEvent(23, state, device));
    }

    /**
     * 乐鑫开关插座【udp】
     */
    public synchronized void switchWifiOutletDevice(final boolean state, final ControlDevice
            device) {

        byte[] phoneBytes = ByteUtils.getPhonenumberBytes();

        // The boolean becomes one byte, 1 for true and 0 for false.
        byte[] stateBytes = ByteUtils.int2OneByte(state ? 1 : 0);
        DeviceInfoDB deviceInfoDB = DeviceInfoDB.getInstance(App.getAppContext());
        DeviceInfo deviceInfo = deviceInfoDB.queryDevice(device
                .getMacAddress());
        // If DeviceInfoDB does not know the outlet's MAC, no frame is sent and no event is posted.
        if (deviceInfo != null) {
            byte[] prefix;
            // The prefix depends on the stored type: type 25 uses REF_LEXIN_OUTLET, and any other
            // known type uses REF_PAI_LEXIN_OUTLET.
            if (deviceInfo.getDeviceType() == 25) {
                prefix = Prefix.REF_LEXIN_OUTLET;
            } else {
                prefix = Prefix.REF_PAI_LEXIN_OUTLET;
            }
            // The frame ends with a fixed 0x01 byte followed by the state byte.
            byte[] data = ByteUtils.append(60, new byte[]{0x02}, prefix, ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneBytes, ByteUtils
                    .hexStringToBytes(device.getMacAddress()), ByteUtils.int2OneByte(0x01), stateBytes);
            UdpClient.getInstance().sendUdpData(mContext, 7055, device, data);

            for (int i = 0; i < 3; i++) {
                XlinkClient.getInstance().sendPipeLinkage(device,data, 7053, null);
                SystemClock.sleep(100);
            }
            if (deviceInfo != null) {
                // The stored device type is used as the event code. For example, a type-25 outlet
                // switched on posts (25, 1, device).
                EventBus.getDefault().post(new LinkageUpdateEvent(deviceInfo.getDeviceType(), state ? 1 : 0, device));
            }
        }
    }
}
