/*
 * Models the join request sent to a device in AP mode and, through DataBean, each network in the
 * device's scan reply. Head and data are filled by setters and written out as JSON under their
 * field names. DataBean has getters only for ssid, auth and rssi, the values read back from a scan
 * entry; opt, bssid, hide, ch and psw have setters only.
 */
package com.lorlatix.lingan.domain;

/**
 * The AP-mode "join this network" request, sent as JSON:
 * {"head":{"cmd":3,"mac":..,"userid":..},"data":{"opt":1,"ssid":..,"bssid":..,"auth":..,"hide":..,"rssi":..,"ch":..,"psw":..}}.
 * Its DataBean also holds one network of the device's scan list.
 */
public class WifiListBean {
    private HeadBean head;
    private DataBean data;

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class HeadBean {
        private int cmd;
        private String mac;
        private String userid;

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }

    /**
     * Fields left unset keep their defaults, so a scan entry without a key reads as 0 or null, and
     * a request without them sends those defaults.
     */
    public static class DataBean {
        private int opt;
        private String ssid;
        private String bssid;
        private int auth;
        private int hide;
        private int rssi;
        private int ch;
        private String psw;

        public void setOpt(int opt) {
            this.opt = opt;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public void setCh(int ch) {
            this.ch = ch;
        }

        public void setPsw(String psw) {
            this.psw = psw;
        }
    }
}
