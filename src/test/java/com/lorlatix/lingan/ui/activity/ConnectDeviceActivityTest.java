/*
 * Covers adding a device in access-point setup mode and the device help screens reached from the
 * Wi-Fi form. onWifi presents a connected Wi-Fi network through Robolectric shadows of WifiManager
 * and ConnectivityManager; it is public so other tests can reuse it. The AP test runs an ApDevice
 * on the app's UDP port, walks ConnectDeviceActivity, APScanDeviceActivity and
 * WifiInfoListActivity in turn by building each intent started, and ends by asking the device
 * which network it joined. tearDown clears App.isAPConfig and closes the ApDevice after each test.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.ui.fragment.HomeFragmentsTest;
import com.lorlatix.lingan.utils.WifiUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import apdevice.ApDevice;
import cloud.CloudServer;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceActivityTest {

    /**
     * Set only by the AP test and null in the others, so tearDown checks it before closing.
     */
    private ApDevice ap;

    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.start();
    }

    /** The phone is on the Wi-Fi network ssid, its gateway at 192.168.4.1. */
    public static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // Each call builds a new WifiInfo, so a later call replaces the SSID an earlier one set.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // Both the gateway and the phone's own address are set, as ints in the form DhcpInfo
        // stores them.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0104A8C0;
        dhcp.ipAddress = 0x6404A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same NetworkInfo is both the active network and the Wi-Fi entry, so code that asks
        // either way sees a connected Wi-Fi link.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // WifiUtils keeps the system services of the first application it met
        ReflectionHelpers.setStaticField(WifiUtils.class, "mWifiUtils", null);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again once the looper has run
        // Cleared even when a test failed before the flow reset it, so other tests do not handle
        // UDP replies as setup traffic.
        App.isAPConfig = false;
        if (ap != null) {
            ap.close();
        }
    }

    @Test
    public void addsADeviceInApMode() throws Exception {
        // Lists the devices the scan should find as MAC:value pairs; two entries give two devices,
        // which the access-key check below needs.
        System.setProperty("xlink.devices", "ACCF23A0B0A1:25,ACCF23A0B0A2:25");
        // The device offers two networks; the one with a password is the one chosen from the list
        // below.
        ap = new ApDevice(Config.UDP_PORT, "ACCF23A0B0A1", 25,
                new ApDevice.Network("Cafe", "00:11:22:33:44:01", 1, 80, 1, ""),
                new ApDevice.Network("HomeNet", "00:11:22:33:44:02", 3, 40, 6, "homepass"));
        onWifi("SmartDevA0B0A1");
        // home() logs in first; the form intent comes from item 0 of the plus menu.
        Intent form = HomeFragmentsTest.plusMenu(HomeActivitysTest.home(), 0);
        Activity connect = Robolectric.buildActivity(ConnectDeviceActivity.class, form).setup().get();
        connect.findViewById(R.id.rb_connect_wifi_right).performClick();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.pll_content_right).getVisibility());
        connect.findViewById(R.id.bt_content_right).performClick();
        // No wait here: the click starts the scan screen straight away.
        Intent apScan = shadowOf(connect).getNextStartedActivity();
        Activity scan = Robolectric.buildActivity(APScanDeviceActivity.class, apScan).setup().get();
        scan.findViewById(R.id.bt_scan).performClick();
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent list = shadowOf(scan).getNextStartedActivity();
        assertEquals(WifiInfoListActivity.class.getName(), list.getComponent().getClassName());
        // each device found gets an access key of its own
        waitUntil(() -> key("ACCF23A0B0A1") >= 0 && key("ACCF23A0B0A2") >= 0);
        assertNotEquals(key("ACCF23A0B0A1"), key("ACCF23A0B0A2"));
        shadowOf(scan).getNextStartedActivity(); // the second one's list, left unused

        Activity wifiList = Robolectric.buildActivity(WifiInfoListActivity.class, list).setup().get();
        ListView networks = wifiList.findViewById(R.id.lv_wifi_list);
        // A count of 2 means the device's whole network list has arrived.
        waitUntil(() -> networks.getAdapter().getCount() == 2);
        networks.performItemClick(null, 0, 0); // strongest first: HomeNet, with a password
        EditText psw = ShadowDialog.getLatestDialog().findViewById(R.id.et_wifi_psw);
        psw.setText("homepass");
        // Connecting from the dialog sends the choice to the device; once done, the list screen
        // goes back to home.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_wifi_connect).performClick();
        waitUntil(() -> shadowOf(wifiList).peekNextStartedActivity() != null);
        assertEquals(HomeActivitys.class.getName(), shadowOf(wifiList).getNextStartedActivity().getComponent().getClassName());
        // The device records which network it was told to join.
        assertEquals("HomeNet", ap.joinedNetwork());
        assertFalse(App.isAPConfig); // the setup has ended: UDP replies are device frames again
    }

    /**
     * Returns the device's access key, or -1 while DeviceManager holds no device for that MAC; a
     * key of 0 counts as assigned.
     */
    private static int key(String mac) {
        ControlDevice device = DeviceManager.getInstance().getDevice(mac);
        return device == null ? -1 : device.getXDevice().getAccessKey();
    }

    @Test
    public void helpFromTheWifiForm() throws Exception {
        onWifi("HomeNet");
        Activity connect = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        connect.findViewById(R.id.tv_wifi_help).performClick();
        Activity help = Robolectric.buildActivity(DeviceHelpActivity.class, shadowOf(connect).getNextStartedActivity()).setup().get();
        GridView grid = help.findViewById(R.id.gv_device_help);
        // Position 2 of the grid is expected to show the strip help text checked below.
        grid.performItemClick(null, 2, 0);
        // The grid starts its text screen for a result, so the intent comes from the for-result
        // queue.
        Intent text = shadowOf(help).getNextStartedActivityForResult().intent;
        Activity helpText = Robolectric.buildActivity(DeviceHelpTextActivity.class, text).setup().get();
        assertEquals(help.getString(R.string.device_help_text_strip),
                ((TextView) helpText.findViewById(R.id.tv_device_help_text)).getText().toString());
        // Sleeps past the repeat-click guard before the done button.
        Thread.sleep(350);
        helpText.findViewById(R.id.bt_device_help_done).performClick();
        // Done must set RESULT_OK and finish, handing control back to the grid screen.
        assertEquals(Activity.RESULT_OK, shadowOf(helpText).getResultCode());
        assertTrue(helpText.isFinishing());
    }
}
