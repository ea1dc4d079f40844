/*
 * Holds one record of Wi-Fi connection data, describing the network, the phone and the devices
 * found in a scan, as a Bmob cloud object. Extending BmobObject lets the Bmob SDK save and fetch
 * it. Each field is a boxed type or a String, so a value never set stays null rather than zero or
 * false.
 */
package com.lorlatix.lingan.domain;

import cn.bmob.v3.BmobObject;

public class WifiBmobBean extends BmobObject {

    private Boolean is5G;
    private Integer channel;
    private Integer frequency;
    private String wifiName;
    private Integer scanDeviceCount;//扫描到的设备数量

    private String phone;
    private String phoneInfo;
    private String deviceInfos;
    private String deviceIds;

    private Integer auth;
    private String lexinScanDecice;

    //当前链接合适的wifi的信号强度
    private Integer rssi;
    //手机和wifi的协商速度
    private Integer mLinkSpeed;
    //地区
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getmLinkSpeed() {
        return mLinkSpeed;
    }

    public void setmLinkSpeed(Integer mLinkSpeed) {
        this.mLinkSpeed = mLinkSpeed;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public String getLexinScanDecice() {
        return lexinScanDecice;
    }

    public void setLexinScanDecice(String lexinScanDecice) {
        this.lexinScanDecice = lexinScanDecice;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public Integer getAuth() {
        return auth;
    }

    public void setAuth(Integer auth) {
        this.auth = auth;
    }

    public String getDeviceInfos() {
        return deviceInfos;
    }

    public void setDeviceInfos(String deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns null if no count was set, not zero.
     */
    public Integer getScanDeviceCount() {
        return scanDeviceCount;
    }

    public void setScanDeviceCount(Integer scanDeviceCount) {
        this.scanDeviceCount = scanDeviceCount;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Returns a Boolean that is null when unset; unboxing it into a plain boolean then throws
     * NullPointerException, so check for null first.
     */
    public Boolean getIs5G() {
        return is5G;
    }

    public void setIs5G(Boolean is5G) {
        this.is5G = is5G;
    }

    /**
     * Null when unset; unboxing into an int throws, so callers must check.
     */
    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    /**
     * Also boxed and null until set; treat it like channel when reading.
     */
    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }
}
