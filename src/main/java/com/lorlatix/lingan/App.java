package com.lorlatix.lingan;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.lorlatix.lingan.utils.PreferenceHelper;

import org.xutils.x;

public class App extends Application {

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
        instance = this;
        x.Ext.init(this);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "1.0.0";
        }
    }

    /**
     * The logged-in user's cloud id.
     */
    public int getAppid() {
        return PreferenceHelper.readLoginInt("appid_" + PreferenceHelper.readString("user_phone"));
    }
}
