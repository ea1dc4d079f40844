package com.lorlatix.lingan.utils;

import android.content.Context;
import android.content.Intent;

import com.lorlatix.lingan.service.KillSelfService;

/**
 * Restarts the app: KillSelfService (its own process) relaunches the package once this process
 * has ended.
 */
public class RestartAPPTool {

    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        context.startService(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
