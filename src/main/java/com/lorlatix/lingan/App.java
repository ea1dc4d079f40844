/*
 * Sets up the process when the app starts and then holds the state its screens share. onCreate
 * stores the instance for the static accessors, then starts the xUtils and xlink libraries and
 * routes xlink callbacks to XlinkClient. It also reads the app's version name, applies the saved
 * language and listens for connectivity changes. After that, the App keeps the current
 * ControlDevice, the current activity, a list of activities, the last pipe request code and one
 * observer subject per topic. Each subject is created once with the App.
 */
package com.lorlatix.lingan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.observer.AllLampSubject;
import com.lorlatix.lingan.observer.ConnectSubject;
import com.lorlatix.lingan.observer.LampSubject;
import com.lorlatix.lingan.observer.LanguageSubject;
import com.lorlatix.lingan.observer.OutletSubject;
import com.lorlatix.lingan.observer.STBSubject;
import com.lorlatix.lingan.reciever.NetStateReceiver;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.UpdateLanguageUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import io.xlink.wifi.sdk.XlinkAgent;

public class App extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null and getAppContext and getAppResources
     * throw NullPointerException if called earlier.
     */
    private static App instance;
    public String versionName;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library setup, so everything later in onCreate can already reach the
        // static accessors.
        instance = this;
        x.Ext.init(this);
        XlinkAgent.getInstance().init(this);
        // The listener is added only after init, so the agent's callbacks go to the single
        // XlinkClient instance.
        XlinkAgent.getInstance().addXlinkListener(XlinkClient.getInstance());
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Used only if the package manager cannot find the app's own package.
            versionName = "1.0.0";
        }
        // The kept language choice, applied on each start (a change offers a restart).
        UpdateLanguageUtils.switchLanguage(PreferenceHelper.readInt("language", 0));
        // Home's network banner follows each connectivity change while the app runs.
        registerReceiver(new NetStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The logged-in user's cloud id.
     */
    public int getAppid() {
        // The key joins "appid_" and the saved phone, so each phone that has logged in keeps its
        // own id; for example, phone "u1" reads key "appid_u1".
        return PreferenceHelper.readLoginInt("appid_" + PreferenceHelper.readString("user_phone"));
    }

    // the devices: what the screens share

    /** Set while a device is configured in AP mode: its replies are JSON text. */
    public static boolean isAPConfig;
    /** The lamp the lamp screen shows, for the screens it opens. */
    public EFDeviceLight mLight;
    /**
     * Null until a screen calls setCurrentDevice.
     */
    private ControlDevice currentDevice;
    private Activity curAct;
    /**
     * getActivities returns this list itself, so callers add to and remove from the shared list;
     * it is a plain, unsynchronized ArrayList.
     */
    private final List<Activity> activities = new ArrayList<>();
    private int requestCode;
    /**
     * All subjects are final and live as long as the process, so every screen that registers on a
     * topic uses the same subject.
     */
    private final OutletSubject outletSubject = new OutletSubject();
    private final LanguageSubject languageSubject = new LanguageSubject();
    private final LampSubject lampSubject = new LampSubject();
    private final STBSubject stbSubject = new STBSubject();
    private final ConnectSubject connectSubject = new ConnectSubject();
    private final AllLampSubject allLampSubject = new AllLampSubject();

    public ControlDevice getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(ControlDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setCurAct(Activity curAct) {
        this.curAct = curAct;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /** The request code of the last pipe send; replies that can't be told apart carry it. */
    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public OutletSubject getOutletSubject() {
        return outletSubject;
    }

    public LanguageSubject getLanguageSubject() {
        return languageSubject;
    }

    public LampSubject getLampSubject() {
        return lampSubject;
    }

    public STBSubject getSTBSubject() {
        return stbSubject;
    }

    public ConnectSubject getConnectSubject() {
        return connectSubject;
    }

    public AllLampSubject getAllLampSubject() {
        return allLampSubject;
    }
}
