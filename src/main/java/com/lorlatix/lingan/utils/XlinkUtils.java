package com.lorlatix.lingan.utils;

import android.widget.Toast;

import com.lorlatix.lingan.App;

public class XlinkUtils {

    public static void shortTips(String tip) {
        Toast.makeText(App.getAppContext(), tip, Toast.LENGTH_SHORT).show();
    }

    public static void shortTips(int resId) {
        shortTips(App.getAppContext().getString(resId));
    }

    /** Whether the phone is on Wi-Fi. */
    public static boolean isWifi() {
        return NetUtils.isWifiConnected(App.getAppContext());
    }
}
