package com.lorlatix.lingan.domain;

import java.util.ArrayList;

/**
 * A number to add and the devices to add it on, posted by AddPhoneActivity.
 */
public class PhoneEvent {
    private String phoneNumber;
    private ArrayList<AddPhoneBean> list;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ArrayList<AddPhoneBean> getList() {
        return list;
    }

    public void setList(ArrayList<AddPhoneBean> list) {
        this.list = list;
    }
}
