package io.xlink.wifi.sdk;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the xlink SDK's XDevice (the SDK is not to be had here): a device the agent found,
 * with the keys the app sets on it. The name holds the numeric device type ("23", "25", ...).
 * The address is kept as text so the object stays Serializable and Gson-friendly.
 */
public class XDevice implements Serializable {

    private String macAddress;
    private String deviceName;
    private String productId;
    private String ip;
    private int deviceId;
    private int accessKey = -1;
    private int subKey = -1;
    private String authkey;
    private boolean init;

    public XDevice(String macAddress, String deviceName, String productId, String ip, int deviceId) {
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.productId = productId;
        this.ip = ip;
        this.deviceId = deviceId;
        this.authkey = Integer.toHexString(macAddress.hashCode());
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getProductId() {
        return productId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getAccessKey() {
        return accessKey;
    }

    void setAccessKey(int accessKey) {
        this.accessKey = accessKey;
    }

    public int getSubKey() {
        return subKey;
    }

    public void setSubKey(int subKey) {
        this.subKey = subKey;
    }

    public String getAuthkey() {
        return authkey;
    }

    public boolean isInit() {
        return init;
    }

    void setInit(boolean init) {
        this.init = init;
    }

    public InetAddress getAddress() {
        try {
            return InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
