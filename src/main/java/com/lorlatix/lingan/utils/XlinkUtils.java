/*
 * Shows short toasts on the app context, checks e-mail text against Android's address pattern, and
 * asks whether the phone is on Wi-Fi.
 */
package com.lorlatix.lingan.utils;

import android.util.Patterns;
import android.widget.Toast;

import com.lorlatix.lingan.App;

public class XlinkUtils {

    public static void shortTips(String tip) {
        Toast.makeText(App.getAppContext(), tip, Toast.LENGTH_SHORT).show();
    }

    public static void shortTips(int resId) {
        shortTips(App.getAppContext().getString(resId));
    }

    public static boolean isEmail(String email) {
        // Spaces around the address are ignored; null is false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Whether the phone is on Wi-Fi. */
    public static boolean isWifi() {
        return NetUtils.isWifiConnected(App.getAppContext());
    }
}
