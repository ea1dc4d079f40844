package com.lorlatix.lingan;

/**
 * Fixed parts of the device frames. A 60-byte frame is: command, REF_* prefix {0x00, type},
 * 4-byte time tag, 20-byte phone, 6-byte MAC, payload. The older 40-byte frames start with one
 * of the heads below.
 */
public class Prefix {

    public static final byte[] REF_LIGHT_LEXIN = {0x00, 0x17};
    public static final byte[] REF_PAI_OUTLET = {0x00, 0x18};
    public static final byte[] REF_LEXIN_OUTLET = {0x00, 0x19};
    public static final byte[] REF_NEW_STB = {0x00, 0x1A};
    public static final byte[] REF_NEW_TELECONTROLER = {0x00, 0x1B};
    public static final byte[] REF_NEW_ZIGBEE = {0x00, 0x1C};
    public static final byte[] REF_PAI_LEXIN_OUTLET = {0x00, 0x1E};

    /** Tells a device the new app is asking; it answers with 'N' in its status. */
    public static final byte[] NEW_APP_ID = {'N'};

    // heads of the 40-byte frames
    public static final byte[] SCAN_WIFI_DEVICE = {0x01};
    public static final byte[] MATCH_PHONE = {0x0A};
    public static final byte[] REG_PHONE = {0x11};
    public static final byte[] UNREG_PHONE = {0x12};
    public static final byte[] CHANGE_COLOR_DEVICES = {0x13};
    public static final byte[] LOOP_DEVICES = {0x14};
    public static final byte[] CTL_TELECONTROLLER = {0x15};

    // scenes of the older lamps
    public static final byte[] NONE = {0x00};
    public static final byte[] READ_MODEL = {0x01};
    public static final byte[] RELAX_MODEL = {0x02};
    public static final byte[] ROMANTIC_MODEL = {0x03};

    // RGB of the lamp presets
    public static final byte[] NONE_LEXIN = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public static final byte[] READ_MODEL_LEXIN = {(byte) 0xFF, (byte) 0xFF, 0x01};
    public static final byte[] RELAX_MODEL_LEXIN = {(byte) 0xFF, 0x32, 0x01};
    public static final byte[] ROMANTIC_MODEL_LEXIN = {(byte) 0xFF, 0x01, (byte) 0xFF};

    // ids of the three built-in scenes
    public static final byte[] TYPE_ZIGBEE_HOME = {0x00, 0x00, 0x00, 0x01};
    public static final byte[] TYPE_ZIGBEE_WORK = {0x00, 0x00, 0x00, 0x02};
    public static final byte[] TYPE_ZIGBEE_SLEEP = {0x00, 0x00, 0x00, 0x03};
}
