package com.lorlatix.lingan.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.lorlatix.lingan.domain.Is3g4GEvent;
import com.lorlatix.lingan.domain.NoNetEvent;
import com.lorlatix.lingan.domain.WifiIntentEvent;
import com.lorlatix.lingan.domain.WifiNoIntentEvent;
import com.lorlatix.lingan.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * Registered by App while the app runs: on each connectivity change it posts the network state,
 * no network, Wi-Fi with internet, Wi-Fi without internet (the system has not validated it) or
 * mobile data.
 */
public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!NetUtils.isNetConnected(context)) {
            EventBus.getDefault().post(new NoNetEvent());
        } else if (!NetUtils.isWifiConnected(context)) {
            EventBus.getDefault().post(new Is3g4GEvent());
        } else if (Build.VERSION.SDK_INT < 23 || cm.getNetworkCapabilities(cm.getActiveNetwork()) != null
                && cm.getNetworkCapabilities(cm.getActiveNetwork()).hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            EventBus.getDefault().post(new WifiIntentEvent());
        } else {
            EventBus.getDefault().post(new WifiNoIntentEvent());
        }
    }
}
