package com.lorlatix.lingan.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.controller.SaveXDevice;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.db.sqlite.WhereBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleLampActivityTest {

    static final String LAMP = "ACCF23A0C001";
    /** Every frame the lamp sent back: its command byte and the frame. */
    final List<byte[]> replies = new ArrayList<>();

    @BeforeClass
    public static void lamp() throws Exception {
        System.setProperty("xlink.devices", LAMP + ":23");
        CloudServer.start();
    }

    @Before
    public void listen() {
        PreferenceHelper.write("user_phone", "13800000001");
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getByteArrayExtra("data"));
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
    }

    /**
     * Finds the stand-in lamp as home does (scan, save, register) with its DeviceInfo (colour
     * type, firmware 1.0.0) and opens it the way HomeFragments does.
     */
    static SingleLampActivity open(int colourType) throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.setMacDress(LAMP);
        info.setDeviceType(23);
        info.setColorDeviceType(colourType);
        info.setDeviceVersion("1.0.0");
        DeviceInfoDB.getInstance(App.getAppContext()).insertUser(info);
        final boolean[] found = {false};
        XlinkAgent.getInstance().scanDeviceByProductId(Config.WIFI_PRODUCTID_LEXIN, new ScanDeviceListener() {
            @Override
            public void onGotDeviceByScan(XDevice xDevice) {
                SaveXDevice.getInstance().checkDeviceType(xDevice, true, new SaveXDevice.ScanDevciceRefreshUICallBack() {
                    @Override
                    public void onRefreshUICallBack(XDevice x, int wifiType, boolean isXlinkSave) {
                        DeviceManager.getInstance().addDevice(x, wifiType, isXlinkSave);
                    }
                });
                found[0] = true;
            }
        });
        waitUntil(() -> found[0]);
        EFDeviceLight light = DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP));
        Bundle bundle = new Bundle();
        bundle.putSerializable("light", light);
        bundle.putSerializable("device", DeviceManager.getInstance().getDevice(light.getParentMac()));
        bundle.putBoolean("isZigebee", false);
        Intent intent = new Intent(App.getAppContext(), SingleLampActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(SingleLampActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithTheLampsStateOrReportsItNotConnected() throws Exception {
        SingleLampActivity lamp = open(2);
        // the stand-in lamp starts off, white, at full brightness, mode 0
        waitUntil(() -> !replies.isEmpty() && replies.get(0)[0] == 0x0C);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, ((android.widget.SeekBar) lamp.findViewById(R.id.light_sigle_sb)).getProgress());
        assertEquals("White", ((TextView) lamp.findViewById(R.id.tv_light_model)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
