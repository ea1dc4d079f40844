package com.espressif.iot.esptouch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ESP-Touch's EsptouchTask (not served), which hands the network name and password
 * to devices waiting for setup. Here the waiting devices are those the system property
 * xlink.devices names ("MAC:TYPE,..."): each joins once the task runs, about every 300 ms, and is
 * reported with its MAC as bssid, until all have joined or the task is interrupted.
 */
public class EsptouchTask {

    private IEsptouchListener listener;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks until expectTaskResultCount devices joined (all of them when it is 0 or less) or the
     * task is interrupted, and returns the devices that joined.
     */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        String devices = System.getProperty("xlink.devices", "");
        for (String device : devices.split(",")) {
            if (interrupted || (expectTaskResultCount > 0 && results.size() >= expectTaskResultCount)) {
                break;
            }
            if (device.trim().isEmpty()) {
                continue;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                break;
            }
            final String mac = device.split(":")[0].trim();
            IEsptouchResult result = new IEsptouchResult() {
                @Override
                public String getBssid() {
                    return mac;
                }
            };
            results.add(result);
            if (listener != null && !interrupted) {
                listener.onEsptouchResultAdded(result);
            }
        }
        return results;
    }

    public void interrupt() {
        interrupted = true;
    }
}
