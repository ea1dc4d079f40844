/*
 * Adds a device over its own access point. initData opens the UDP socket, sends a one-byte packet
 * and registers a receiver for JSON broadcasts. Each broadcast upserts the reported device into
 * DeviceInfoDB and remembers its MAC in macAdress. A cmd 1 reply whose MAC tail matches the
 * connected SSID posts message 0, and the handler then starts an Xlink scan. The scan listener
 * gives found devices an access key and initialises them; for the names "25" or "30" it also
 * registers an outlet and opens WifiInfoListActivity with macAdress. The scan button instead calls
 * sendJsonData with 1 and the gateway, but only when the SSID starts with SmartDev.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class APScanDeviceActivity extends AppCompatActivity {

    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.bt_scan)
    Button btScan;
    private WifiManager mWifiManager;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_scan_device);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Taken from the application context; the receiver and the scan button both read the
        // connection info from this same manager.
        mWifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        UdpClient udpClient = UdpClient.getInstance();
        // 连接UDPsocket
        udpClient.connectSocket();
        // 发送UDP协议
        udpClient.sendData(8075, "192", new byte[]{0x01}, null);
        // onDestroy unregisters this receiver, so this registration and that call must stay
        // paired.
        initBroadCast();

    }

    /**
     * Expects a string extra "data" holding JSON with a "Head" object (cmd, mac, userid) and a
     * "data" object (onoff, type). A missing key throws JSONException, which is only printed, so
     * nothing is stored for that broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject head = jsonObject.getJSONObject("Head");
                    JSONObject deviceData = jsonObject.getJSONObject("data");
                    int cmd = head.getInt("cmd");
                    String mac = head.getString("mac");
                    String userId = head.getString("userid");
                    int onOff = deviceData.getInt("onoff");
                    int type = deviceData.getInt("type");
                    // Stored before cmd is checked, so the scan listener later forwards the full
                    // MAC from the latest broadcast to WifiInfoListActivity.
                    macAdress = mac;
                    DeviceInfo deviceInfo=DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mac);
                    // Upsert by MAC: a new row is inserted when none exists, otherwise the same
                    // four fields are overwritten; the scan listener later reads the toggle state
                    // and version from this row.
                    if (deviceInfo==null){
                        DeviceInfo newDeviceInfo = new DeviceInfo();
                        newDeviceInfo.setMacDress(mac);
                        newDeviceInfo.setDeviceType(type);
                        newDeviceInfo.setPhoneNumber(userId);
                        newDeviceInfo.setToggleState(onOff);
                        DeviceInfoDB.getInstance(App.getAppContext()).insertDevice(newDeviceInfo);
                    }else{
                        deviceInfo.setMacDress(mac);
                        deviceInfo.setPhoneNumber(userId);
                        deviceInfo.setToggleState(onOff);
                        deviceInfo.setDeviceType(type);
                        DeviceInfoDB.getInstance(App.getAppContext()).updateDevice(deviceInfo);
                    }
                    // Keeps the last six characters for the SSID test, after the full MAC was
                    // already saved. A MAC shorter than six characters throws
                    // StringIndexOutOfBoundsException here, which the JSONException catch does not
                    // handle.
                    mac = mac.substring(mac.length() - 6, mac.length());
                    if (cmd == 1) {
                        WifiInfo info = mWifiManager.getConnectionInfo();
                        if (info != null) {
                            String ssid = info.getSSID();  // 当前网络的ssid

                            if (ssid.length() > 6) {  // SSID (in quotes) ends with the last 6 characters of the device MAC
                                // Example: for the quoted SSID "SmartDevA1B2C3", which is 16
                                // characters with both quotes, substring(9, 15) yields A1B2C3.
                                String ssidMacSuffix = ssid.substring(ssid.length() - 7, ssid.length() - 1);
                                if (ssidMacSuffix.equals(mac)) {
                                    // Hands off to mHandler, where message 0 is the only one acted
                                    // on, to start the scan.
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private String macAdress;
    /**
     * Created while the activity is constructed, so it uses that thread's looper; only what 0 is
     * handled, and it starts the scan.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initScan();
                    break;
            }
        }
    };

    /**
     * Runs for every device the scan reports; each report with the name 25 or 30 stores the outlet
     * and starts WifiInfoListActivity again.
     */
    private ScanDeviceListener scanListener = new ScanDeviceListener() {
        @Override
        public void onGotDeviceByScan(XDevice device) {
            // A negative access key means none is set, so a random key of its own is assigned; the
            // callback does nothing with the result.
            if (device.getAccessKey() < 0) {
                XlinkAgent.getInstance().setDeviceAccessKey(device, new SecureRandom().nextInt(Integer.MAX_VALUE), new SetDeviceAccessKeyListener() {
                    @Override
                    public void onSetLocalDeviceAccessKey(XDevice xDevice, int code, int msgId) {
                    }
                });
            }
            // Devices that are not initialised go through initDevice before their name and MAC are
            // read.
            if (!device.isInit()) {
                XlinkAgent.getInstance().initDevice(device);
            }
            String name = device.getDeviceName();
            String curMac = device.getMacAddress();
            // productId stays 1 for other names, but only the 25/30 branch uses it, and that
            // branch passes 2 to DeviceManager.addDevice.
            int productId = 1;
            // Compares the device name with the strings "25" and "30"; the same name is then
            // parsed back into the outlet's device type.
            if (name.equals(String.valueOf(25))||name.equals(String.valueOf(30))) {
                productId = 2;
                EFDeviceOutlet outlet=new EFDeviceOutlet();
                outlet.setDeviceType(Integer.parseInt(name));
                outlet.setDeviceMac(curMac);
                // The device is recorded as its own parent, with its MAC in both fields.
                outlet.setParentMac(curMac);
                DeviceInfo deviceInfo=DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(curMac);
                // State and firmware version are copied only when the broadcast receiver has
                // already stored a row for this MAC; otherwise they are not set here.
                if (deviceInfo!=null){
                    outlet.setDeviceState(deviceInfo.getToggleState());
                    outlet.setFirmwareVersion(deviceInfo.getDeviceVersion());
                }
                ByteUtils.updateOutlet(outlet);
                DeviceManager.getInstance().addDevice(device,productId,true);
                Intent intent = new Intent(APScanDeviceActivity.this, WifiInfoListActivity.class);
                // macAdress holds the full MAC from the most recent broadcast, not curMac, and is
                // null if no broadcast has arrived yet.
                intent.putExtra("macAdress", macAdress);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initBroadCast; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.BROADCAST_RECVPIPE_JSON);
        registerReceiver(receiver, filter);
    }

    @OnClick({R.id.back_im, R.id.bt_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.bt_scan:
                // The quoted SSID loses its first and last character before the prefix test: with
                // quotes, "SmartDevA1B2C3" passes and any other network name shows the dialog.
                WifiInfo info = mWifiManager.getConnectionInfo();
                if (info != null) {
                    String ssid = info.getSSID();  // 当前网络的ssid
                    int length = ssid.length();
                    if (ssid.substring(1, length - 1).startsWith("SmartDev")) {
                        // Sets the app-wide App.isAPConfig flag before calling sendJsonData with 1
                        // and the gateway address from the DHCP info.
                        App.isAPConfig = true;
                        WifiController.getIntance().sendJsonData(1, mWifiManager.getDhcpInfo().gateway, null);
                    } else {
                        showNotConnectWifiDialog();
                    }
                } else {
                    // A null connection info is treated the same as being connected to the wrong
                    // network.
                    showNotConnectWifiDialog();
                }
                break;
        }
    }

    /**
     * The builder is created once and then reused; each call sets the same title, message and
     * button and shows a new dialog.
     */
    private void showNotConnectWifiDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(R.string.remind_msg).setMessage(R.string.dialog_connect_device_activity_measage).setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Scans for Config.WIFI_PRODUCTID_LEXIN with scanListener; a result of 0 needs no further
     * action here.
     */
    private void initScan() { //  搜索设备

        int scanResult = XlinkAgent.getInstance().scanDeviceByProductId(Config.WIFI_PRODUCTID_LEXIN, scanListener);
        if (scanResult != 0) {
            switch (scanResult) {
                // Only -4 is handled: it shows a toast and, when XlinkUtils reports Wi-Fi, calls
                // XlinkAgent.start. Other nonzero results are ignored, and the scan is not retried
                // here.
                case -4:
                    XlinkUtils.shortTips(getString(R.string.toast_unstart_location_net));
                    if (XlinkUtils.isWifi()) {
                        XlinkAgent.getInstance().start();
                    }
                    break;
            }
        }
    }
}
