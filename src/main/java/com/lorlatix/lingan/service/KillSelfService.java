package com.lorlatix.lingan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class KillSelfService extends Service {
    private static long stopDelayed = 10;
    private String packageName;
    private Handler handler = new Handler();
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // package to relaunch, passed as an extra of the start intent; a sticky restart brings no
        // intent, and the package is then this app's own
        packageName=intent != null ? intent.getStringExtra("PackageName") : getPackageName();
        // Posted to the main-thread handler, so the relaunch runs after onStartCommand returns.
        // The service stops itself once the activity is started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                KillSelfService.this.startActivity(launchIntent);
                KillSelfService.this.stopSelf();
            }
        });


        return super.onStartCommand(intent, flags, startId);
    }
}
