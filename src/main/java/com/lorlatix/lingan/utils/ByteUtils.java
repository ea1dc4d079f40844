package com.lorlatix.lingan.utils;

import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFTimer;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;

import org.xutils.db.sqlite.WhereBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds and reads the device frames. A 60-byte frame is [0] command, [1..2] prefix
 * {0x00, type}, [3..6] time tag, [7..26] the user's phone, [27..32] MAC, [33..] payload, zero
 * padded. Payloads from byte 33:
 * <ul>
 * <li>lamp control: state, mode, luminance, lastColor, colour type, R, G, B;</li>
 * <li>lamp status (0x0C, also pushed as 0xFF): [33] permission, [34..36] firmware, [44] state,
 * [45] mode, [46] luminance, [47] lastColor, [48] colour type, [49..51] RGB, [57] 'N';</li>
 * <li>outlet / power strip status: [33] permission, [34..36] firmware, [43] state, [44] lock,
 * [48] 'N';</li>
 * <li>timer (0x03): [33] operation, [34] count, [35] spare, [36] number, [37..40] tag, [41] type,
 * [42..45] open hour / minute, close hour / minute, [46] repeat type, [47] days (bit 0 Monday),
 * [48] sockets, [49] on, [50] edited (bit 0 open, bit 1 close);</li>
 * <li>energy (0x0D): [33..36] watt-hours, unsigned.</li>
 * </ul>
 */
public class ByteUtils {

    /** The parts one after the other in an array of the given length, zero padded. */
    public static byte[] append(int length, byte[]... parts) {
        byte[] all = appendAuto(parts);
        return Arrays.copyOf(all, Math.max(length, all.length));
    }

    /** The parts one after the other. */
    public static byte[] appendAuto(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    public static byte[] arrayCopyBytes(byte[] src, int offset, int length) {
        return Arrays.copyOfRange(src, offset, offset + length);
    }

    /** "ACCF23A0B001" to its 6 bytes; an odd digit count reads as if led by 0. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper case hex, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xff));
            }
        }
        return hex.toString();
    }

    public static byte[] int2OneByte(int value) {
        return new byte[]{(byte) value};
    }

    /** The logged-in user's phone as 20 bytes, cut or zero padded. */
    public static byte[] getPhonenumberBytes() {
        String phone = PreferenceHelper.readString("user_phone", "");
        return Arrays.copyOf(phone.getBytes(StandardCharsets.UTF_8), 20);
    }

    /** A 4-byte tag from the time (its low 32 bits of milliseconds); devices echo it. */
    public static byte[] getSystemTimeBytes(long millis) {
        return new byte[]{(byte) (millis >> 24), (byte) (millis >> 16), (byte) (millis >> 8), (byte) millis};
    }

    public static boolean isSameTime(byte[] tag, byte[] other) {
        return Arrays.equals(tag, other);
    }

    /** Whether the frame comes from the device with this MAC. */
    public static boolean isMyData(byte[] data, String mac) {
        return data != null && data.length >= 33 && mac != null
                && bytesToHexString(arrayCopyBytes(data, 27, 6)).equalsIgnoreCase(mac);
    }

    public static byte[] intToRGB(int red, int green, int blue) {
        return new byte[]{(byte) red, (byte) green, (byte) blue};
    }

    /** The lamps of the new protocol take no 0 in a channel: 0 is sent as 1. */
    public static byte[] intToRGBLEXN(int red, int green, int blue) {
        return intToRGB(Math.max(red, 1), Math.max(green, 1), Math.max(blue, 1));
    }

    /** Lamp control payload: state, mode, luminance, lastColor, colour type, R, G, B. */
    public static byte[] getLightDataLeXin(EFDeviceLight light) {
        byte[] rgb = Arrays.copyOf(light.getColorRGB() == null ? new byte[0] : light.getColorRGB(), 3);
        return appendAuto(new byte[]{(byte) light.getDeviceState(), (byte) light.getMode(), (byte) light.getLuminance(),
                (byte) light.getLastColor(), (byte) light.getColorDeviceType()}, rgb);
    }

    /** The lamp a status frame describes, or null when the frame is too short. */
    public static EFDeviceLight decodeSigWifiLamp(byte[] data) {
        if (data == null || data.length < 52) {
            return null;
        }
        EFDeviceLight light = new EFDeviceLight();
        light.setDeviceType(data[2]);
        light.setDeviceMac(bytesToHexString(arrayCopyBytes(data, 27, 6)));
        light.setFirmwareVersion(version(data));
        light.setDeviceState(data[44]);
        light.setMode(data[45]);
        light.setLuminance(data[46]);
        light.setLastColor(data[47]);
        light.setColorDeviceType(data[48]);
        light.setColorRGB(arrayCopyBytes(data, 49, 3));
        return light;
    }

    /** The outlet or power strip a status frame describes, or null when the frame is too short. */
    public static EFDeviceOutlet decodeSigOutlet(byte[] data) {
        if (data == null || data.length < 49) {
            return null;
        }
        EFDeviceOutlet outlet = new EFDeviceOutlet();
        outlet.setDeviceType(data[2]);
        outlet.setDeviceMac(bytesToHexString(arrayCopyBytes(data, 27, 6)));
        outlet.setFirmwareVersion(version(data));
        outlet.setDeviceState(data[43]);
        outlet.setLock(data[44]);
        return outlet;
    }

    private static String version(byte[] data) {
        return (data[34] & 0xff) + "." + (data[35] & 0xff) + "." + (data[36] & 0xff);
    }

    /** The energy an outlet reports, in kWh; 0 for another device's frame. */
    public static double decodePowerData(byte[] data, String mac) {
        if (!isMyData(data, mac) || data.length < 37) {
            return 0;
        }
        long wh = ((data[33] & 0xffL) << 24) | ((data[34] & 0xff) << 16) | ((data[35] & 0xff) << 8) | (data[36] & 0xff);
        return wh / 1000.0;
    }

    /** Power strip: the state that switches this socket (1 USB, 2..5 sockets 1..4) on. */
    public static int getPowerStripOpenState(int position) {
        return 1 << (position - 1);
    }

    /** Power strip: the state that switches this socket off. */
    public static int getPowerStripCloseState(int position) {
        return 0;
    }

    /** Timer payload for operation 1 add, 2 modify, 3 delete; count and spare are reply fields. */
    public static byte[] getPowerStripBytes(int operation, int count, int spare, EFTimer timer) {
        int days = 0;
        if (timer.getCustomList() != null) {
            for (int day : timer.getCustomList()) {
                days |= 1 << day;
            }
        }
        byte[] tag = timer.getSingleTage() == null ? new byte[4] : timer.getSingleTage();
        return appendAuto(new byte[]{(byte) operation, (byte) count, (byte) spare, (byte) timer.getNumber()}, tag,
                new byte[]{(byte) timer.getType(), (byte) timer.getOpenHour(), (byte) timer.getOpenMinute(),
                        (byte) timer.getCloseHour(), (byte) timer.getCloseMinute(), (byte) timer.getRepeatType(),
                        (byte) days, (byte) timer.getControlType(), (byte) (timer.getState() ? 1 : 0),
                        (byte) ((timer.isOpenEdited() ? 1 : 0) | (timer.isCloseEdited() ? 2 : 0))});
    }

    /** The timer a 0x03 reply carries (count, number and tag included), or null when too short. */
    public static EFTimer decodeTimer(byte[] data) {
        if (data == null || data.length < 51) {
            return null;
        }
        EFTimer timer = new EFTimer();
        timer.setCount(data[34]);
        timer.setNumber(data[36]);
        timer.setSingleTage(arrayCopyBytes(data, 37, 4));
        timer.setType(data[41]);
        timer.setOpenHour(data[42]);
        timer.setOpenMinute(data[43]);
        timer.setCloseHour(data[44]);
        timer.setCloseMinute(data[45]);
        timer.setRepeatType(data[46]);
        List<Integer> days = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            if ((data[47] >> day & 1) == 1) {
                days.add(day);
            }
        }
        timer.setCustomList(days);
        timer.setControlType(data[48]);
        timer.setState(data[49] == 1);
        timer.setOpenEdited((data[50] & 1) != 0);
        timer.setCloseEdited((data[50] & 2) != 0);
        return timer;
    }

    /** The result byte of a 40-byte match reply (head, phone, result): 0 means no permission. */
    public static int chaeckMatchResult(byte[] data) {
        return data.length > 21 ? data[21] : 0;
    }

    /**
     * IR frame for a set-top box hub (type 26): header, 10 bytes of sub-address, code length,
     * operation, control (1 send, 2 learn, 11 cancel) and the code.
     */
    public static byte[] sendNewLexinControlData(int operation, ControlDevice device, byte[] key, int control) {
        return appendAuto(new byte[]{0x02}, Prefix.REF_NEW_STB, getSystemTimeBytes(System.currentTimeMillis()),
                getPhonenumberBytes(), hexStringToBytes(device.getMacAddress()), new byte[10],
                new byte[]{(byte) key.length, (byte) operation, (byte) control}, key);
    }

    /** IR frame for an IR hub (type 27): header, control (1 send, 2 learn), 2-byte code length, code. */
    public static byte[] sendHWControlerData(ControlDevice device, int control, byte[] key) {
        return appendAuto(new byte[]{0x02}, Prefix.REF_NEW_TELECONTROLER, getSystemTimeBytes(System.currentTimeMillis()),
                getPhonenumberBytes(), hexStringToBytes(device.getMacAddress()),
                new byte[]{(byte) control, (byte) (key.length >> 8), (byte) key.length}, key);
    }

    /** Head of a ZigBee gateway frame after its command: prefix, tag, phone, MAC, 10-byte sub-address. */
    public static byte[] sendLeXinZigbeeRelash(ControlDevice device) {
        return appendAuto(Prefix.REF_NEW_ZIGBEE, getSystemTimeBytes(System.currentTimeMillis()), getPhonenumberBytes(),
                hexStringToBytes(device.getMacAddress()), new byte[10]);
    }

    /** Icon of a device kind (ControlDevice.getType()). */
    public static int getTypeIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.item_lamp_content_normal;
            case 2:
                return R.drawable.item_socket_content_normal;
            case 5:
            case 7:
                return R.drawable.item_plat_content_normal;
            case 8:
                return R.drawable.item_stb_content_norma;
            default:
                return R.drawable.item_infrared_content_normal;
        }
    }

    public static void updateLight(EFDeviceLight light) {
        updateDevice(EFDeviceLight.class, light);
    }

    public static void updateOutlet(EFDeviceOutlet outlet) {
        updateDevice(EFDeviceOutlet.class, outlet);
    }

    public static void updateTele(EFDeviceYaoKong yaoKong) {
        updateDevice(EFDeviceYaoKong.class, yaoKong);
    }

    public static void updateSTB(EFDeviceSTB stb) {
        updateDevice(EFDeviceSTB.class, stb);
    }

    /**
     * Saves a scanned device: a new MAC gets a row; a known one keeps its row (name, scene,
     * colours) and takes the type, parent and, when known, state and firmware of the scan.
     */
    private static <T extends EFDevice> void updateDevice(Class<T> cls, T device) {
        T saved = DaoUtil.queryOne(cls, WhereBuilder.b("deviceMac", "=", device.getDeviceMac()));
        if (saved == null) {
            DaoUtil.saveOrUpdate(device);
            return;
        }
        saved.setDeviceType(device.getDeviceType());
        saved.setParentMac(device.getParentMac());
        if (device.getFirmwareVersion() != null) {
            saved.setDeviceState(device.getDeviceState());
            saved.setFirmwareVersion(device.getFirmwareVersion());
        }
        DaoUtil.saveOrUpdate(saved);
    }

    /** Saves a scene, replacing the one of the same name. */
    public static void updateLinkageMode(LinkageMode mode) {
        LinkageMode saved = DaoUtil.queryOne(LinkageMode.class, WhereBuilder.b("modeName", "=", mode.getModeName()));
        if (saved != null) {
            mode.setId(saved.getId());
        }
        DaoUtil.saveOrUpdate(mode);
    }
}
