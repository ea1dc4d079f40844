/*
 * Holds a request to a device in AP mode: setters fill a head part and a data part. The class has
 * no getters, so the fields can be read only by reflection, as a JSON library does, and the
 * private field names become the JSON keys.
 */
package com.lorlatix.lingan.domain;

/**
 * A request to a device in AP mode, sent as JSON: {"head":{"cmd","mac","userid"},"data":{"opt"}}.
 */
public class APConfigSendDataBean {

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

    public static class DataBean {
        private int opt;

        public void setOpt(int opt) {
            this.opt = opt;
        }
    }
}
