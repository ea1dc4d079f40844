/*
 * Builds binary command frames for stored devices and sends each one over both the local UDP
 * client and the Xlink pipe, checks a device's firmware version against an online version file,
 * and sends a JSON message over UDP and a connection record for saving. Every frame is assembled
 * by ByteUtils.append from the value 0x3c, a one-byte command number, a device-type prefix, time
 * bytes, phone bytes, the device MAC bytes and a tail that depends on the command. The only state
 * is the shared singleton, so each method works from its arguments, the device database and
 * preferences. The firmware check runs an asynchronous HTTP request, and its response handler
 * either asks the user through a dialog or calls upData directly to send the upgrade frame.
 */
package com.lorlatix.lingan.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.APConfigSendDataBean;
import com.lorlatix.lingan.domain.ConnectDeviceBmob;
import com.lorlatix.lingan.domain.UpdateFirmwareBean;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.TimerUtils;
import com.lorlatix.lingan.utils.WifiUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WifiController {
    /**
     * The one shared instance, created lazily by getIntance; the class keeps no other fields, so
     * callers can use it from anywhere without setup.
     */
    private static WifiController sWifiController;

    private WifiController() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the outer
     * lock covers the whole check, so two threads calling at once still end up with one instance.
     */
    public static WifiController getIntance() {
        synchronized (WifiController.class) {
            if (sWifiController == null) {
                synchronized (WifiController.class) {
                    if (sWifiController == null) {
                        sWifiController = new WifiController();
                    }
                }
            }
        }
        return sWifiController;
    }


    /**
     * Chooses the prefix bytes placed in every frame from the device type. Types 23, 24, 25, 26
     * and 30 map straight to one constant each. Type 27 asks the device database by MAC and uses
     * the type-26 prefix when the stored record has type 26, otherwise the telecontroller prefix.
     * Any other type returns null.
     */
    public byte[] getPrefix(EFDevice efDevice) {
        byte[] prefix = null;
        switch (efDevice.getDeviceType()) {
            case 23:
                prefix = Prefix.REF_LIGHT_LEXIN;
                break;
            case 24:
                prefix = Prefix.REF_PAI_OUTLET;
                break;
            case 25:
                prefix = Prefix.REF_LEXIN_OUTLET;
                break;
            case 26:
                prefix = Prefix.REF_NEW_STB;
                break;
            case 27://新小电视遥控器的判断
                // The stored record, not the EFDevice's own type, decides here; when no record
                // exists for this MAC the telecontroller prefix is used.
                DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(efDevice.getDeviceMac());
                if (deviceInfo != null && deviceInfo.getDeviceType() == 26) {
                    prefix = Prefix.REF_NEW_STB;
                } else {
                    prefix = Prefix.REF_NEW_TELECONTROLER;
                }
                break;
            case 30:
                prefix = Prefix.REF_PAI_LEXIN_OUTLET;
                break;
            default:
                break;
        }
        return prefix;
    }

    /**
     * Same mapping as the public overload but taking type and MAC directly, for callers that hold
     * a DeviceInfo or only a ControlDevice; a new device type has to be added to both switch
     * statements.
     */
    private byte[] getPrefix(int deviceType, String mac) {
        byte[] prefix = null;
        switch (deviceType) {
            case 23:
                prefix = Prefix.REF_LIGHT_LEXIN;
                break;
            case 24:
                prefix = Prefix.REF_PAI_OUTLET;
                break;
            case 25:
                prefix = Prefix.REF_LEXIN_OUTLET;
                break;
            case 26:
                prefix = Prefix.REF_NEW_STB;
                break;
            case 27://新小电视遥控器的判断
                DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mac);
                if (deviceInfo != null && deviceInfo.getDeviceType() == 26) {
                    prefix = Prefix.REF_NEW_STB;
                } else {
                    prefix = Prefix.REF_NEW_TELECONTROLER;
                }
                break;
            case 30:
                prefix = Prefix.REF_PAI_LEXIN_OUTLET;
                break;
            default:
                break;
        }
        return prefix;
    }

    /**
     * Sends command 12, whose tail after the MAC is the app id constant; the UDP send also gets
     * the caller's dataLength, and both transports receive the same byte array.
     */
    public void sendXCData(ControlDevice device, EFDevice efDevice, Activity activity, int requestCode, int dataLength) {
        byte[] phoneData = ByteUtils.getPhonenumberBytes();
        byte[] macData = ByteUtils.hexStringToBytes(efDevice.getDeviceMac());
        // Frame layout shared by the other send methods: 0x3c, command byte, type prefix, current
        // time bytes, phone bytes, MAC bytes, then Prefix.NEW_APP_ID.
        byte[] data = ByteUtils.append(0x3c, new byte[]{12}, getPrefix(efDevice), ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData, macData,
                Prefix.NEW_APP_ID);
        UdpClient.getInstance().sendUdpDataWithLength(activity, requestCode, device, data, dataLength, null);
        // The pipe send here is the variant without a tip, unlike sendX5Data and sendX2Data, which
        // use sendPipe.
        XlinkClient.getInstance().sendPipeWithoutTipLeXin(device, data, requestCode, null);
    }

    /**
     * Sends command 5, whose tail after the MAC is the current time data from TimerUtils followed
     * by the single bytes 8 and 0.
     */
    public void sendX5Data(ControlDevice device, EFDevice efDevice, Activity activity, int requestCode) {
        final byte[] data = ByteUtils.append(0x3c, new byte[]{5}, getPrefix(efDevice), ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), ByteUtils.getPhonenumberBytes(),
                ByteUtils.hexStringToBytes(efDevice.getDeviceMac()), TimerUtils.getCurTimeData(), ByteUtils.int2OneByte(8), ByteUtils.int2OneByte(0));
        UdpClient.getInstance().sendUdpData(activity, requestCode, device, data);
        XlinkClient.getInstance().sendPipe(device, data, requestCode, null);
    }

    /**
     * Sends command 10 with no tail after the MAC; the prefix comes from the stored record's type,
     * so a device with no stored record sends nothing and reports nothing.
     */
    public void sendXAData(ControlDevice device, Activity activity, int requestCode) {
        byte[] phoneData = ByteUtils.getPhonenumberBytes();
        byte[] macData = ByteUtils.hexStringToBytes(device.getMacAddress());
        DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getInstance()).queryDevice(device.getMacAddress());
        if (deviceInfo != null) {
            // Uses the private overload because only a ControlDevice is at hand; for type 27 the
            // same stored-record lookup then runs a second time.
            byte[] data = ByteUtils.append(0x3c, new byte[]{10}, getPrefix(deviceInfo.getDeviceType(), device.getMacAddress()), ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData, macData);
            UdpClient.getInstance().sendUdpData(activity, requestCode, device, data, null);
            XlinkClient.getInstance().sendPipeWithoutTipLeXin(device, data, requestCode, null);
        }
    }

    /**
     * Checks the online firmware version for the device. When isFirstStart is true, a newer version
     * is offered in a dialog. Otherwise the upgrade command is sent at once and the "up to date"
     * tip can appear. Returns quietly when the device is not stored, its version is not known yet
     * (no status reply since it was found) or its type has no firmware URL.
     */
    public void sendX6Data(final ControlDevice device, final Activity activity, final int requestCode, final CustomDialog showView, final boolean isFirstStart, final ProgressDialog progressDialog) {
        // Any exit before the enqueue below means no network call, no tip and no dialog.
        String url = null;
        final DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(device.getMacAddress());
        if (deviceInfo == null || deviceInfo.getDeviceVersion() == null) return;
        // A fresh client is made for each check.
        final OkHttpClient okHttpClient = new OkHttpClient();
        // The version file is chosen by the stored type; type 23 is split further by its colour
        // type 1, 2 or anything else, and types not listed, such as 26, get no URL and so no
        // check.
        switch (deviceInfo.getDeviceType()) {
            case 23:
                if (deviceInfo.getColorDeviceType() == 1) {
                    url = "https://firmware.example/fw/ESP/LAMP/version_info.txt";
                } else if (deviceInfo.getColorDeviceType() == 2) {
                    url = "https://firmware.example/fw/ESP/LIGHT/version_info.txt";
                } else {
                    url = "https://firmware.example/fw/ESP/LED_STRIP/version_info.txt";
                }
                break;
            case 24:
                url = "https://firmware.example/fw/ESP/SWB12/version_info.txt";
                break;
            case 25:
                url = "https://firmware.example/fw/ESP/SWB1/version_info.txt";
                break;
            case 30:
                url = "https://firmware.example/fw/ESP/SWB2/version_info.txt";
                break;
            case 27:
                url = "https://firmware.example/fw/ESP/IrDA/version_info.txt";
                break;
            default:
                url = null;
                break;
        }
        if (url == null) return;

        // The chosen address goes through Config.serverUrl before the request is built.
        final Request request = new Request.Builder().url(Config.serverUrl(url)).build();
        // enqueue returns at once and OkHttp calls back on a background thread, which is why every
        // dialog, tip and send below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            // A network failure is dropped with no tip; only a reply with a status other than 200
            // shows the failure tip.
            @Override
            public void onFailure(Call call, IOException e) {
            }



            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed; every other status code shows the
                // update_hardware_fail tip.
                if (response.code() == 200) {
                    String result = null;
                    UpdateFirmwareBean updateFirmwareBean = null; //最外层bean取模块数据
                    try {
                        // The body is read in full as a string; it can be read only once, so it is
                        // kept in this local.
                        String responseBody = response.body().string();
                        if (responseBody == null)
                            return;
                        // A body that is not a JSON object ends the check without any message.
                        if (!responseBody.startsWith("{"))
                            return;
                        Gson gson = new Gson();
                        updateFirmwareBean = gson.fromJson(responseBody, UpdateFirmwareBean.class);
                        // The online version is the dotted string in the firmware field, compared
                        // part by part with the stored device version.
                        result = updateFirmwareBean.getFirmware();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Final copies so the Runnables below can use the parsed version and bean.
                    final String onlineVersion = result;
                    final UpdateFirmwareBean finalUpdateFirmwareBean = updateFirmwareBean;
                    // An empty or missing online version ends the check with nothing shown.
                    if (!TextUtils.isEmpty(result)) {
                        String[] results = result.split("\\.");
                        String[] deviceVersions = deviceInfo.getDeviceVersion().split("\\.");
                        if (results == null || deviceVersions == null)
                            return;
                        // Versions with different part counts, such as "1.2" online and "1.2.3"
                        // stored, are not compared and nothing is shown.
                        if (deviceVersions.length != results.length) {
                            return;
                        }
                        int onlineVersionCode = 0;
                        int deviceVersionCode = 0;
                        int m = results.length;
                        int n = deviceVersions.length;
                        //在线固件版本号转成int型
                        for (int i = 0; i < results.length; i++) {
                            // Weights each part by a power of 1000, most significant first, so a
                            // part up to 999 cannot carry into the next. For example, "1.2.3" gives
                            // 1*1000000 + 2*1000 + 3 = 1002003. A non-numeric part throws
                            // NumberFormatException.
                            onlineVersionCode += (int) (Integer.parseInt(results[i]) * Math.pow(1000, --m));
                        }

                        //当前版本号转成int型
                        for (int i = 0; i < deviceVersions.length; i++) {
                            // Same weighting for the stored version. For example, a device at
                            // "1.1.9" gives 1001009, which is below an online "1.2.3" at 1002003,
                            // so the newer branch runs.
                            deviceVersionCode += (int) (Integer.parseInt(deviceVersions[i]) * Math.pow(1000, --n));
                        }

                        // An online version equal to or older than the device's counts as up to
                        // date, and the tip appears only when this is not the first-start check.
                        if (onlineVersionCode <= deviceVersionCode) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFirstStart) {
                                        XlinkUtils.shortTips(App.getAppResources().getString(R.string.version_tip));
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFirstStart) {
                                        // The strings must also differ, so a dialog never offers
                                        // the version the device already reports.
                                        if (!StringUtils.isEmpty(onlineVersion) && !onlineVersion.equals(deviceInfo.getDeviceVersion())) {
                                            // The message starts with the adding-features text and
                                            // gets one numbered line per feature entry.
                                            String msg = activity.getString(R.string.update_adding_features) + "\n";
                                            // Feature lists are shown only for records flagged
                                            // isNewApp; other devices get a single generic
                                            // new-version message.
                                            if (deviceInfo.getIsNewApp()) {
                                                Locale locale = App.getAppResources().getConfiguration().locale;
                                                int selectLanguage = PreferenceHelper.readInt("language", 0);
                                                // Language rule: with a Chinese system (country CN
                                                // or language zh) the Chinese list is used unless
                                                // the saved language setting is 2; otherwise the
                                                // English list is used unless the setting is 1. For
                                                // example, an English system with setting 1 shows
                                                // the Chinese list.
                                                if (locale.getCountry().equals("CN") || locale.getLanguage().equals("zh")) {
                                                    if (selectLanguage == 2) {//选中英语
                                                        List<UpdateFirmwareBean.FeatureBean.EnBean> enBeanList = finalUpdateFirmwareBean.getFeature().getEn();
                                                        if (enBeanList != null && enBeanList.size() > 0) {
                                                            for (int i = 0; i < enBeanList.size(); i++) {
                                                                if (enBeanList.get(i) != null)
                                                                    msg += (i + 1) + "." + enBeanList.get(i).getContex() + "\n";
                                                            }
                                                        }

                                                    } else {//选中中文
                                                        List<UpdateFirmwareBean.FeatureBean.CnBean> cnBeanList = finalUpdateFirmwareBean.getFeature().getCn();
                                                        if (cnBeanList != null && cnBeanList.size() > 0) {
                                                            for (int i = 0; i < cnBeanList.size(); i++) {
                                                                if (cnBeanList.get(i) != null)
                                                                    msg += (i + 1) + "." + cnBeanList.get(i).getContex() + "\n";
                                                            }
                                                        }

                                                    }
                                                } else {//系统语言为非中文

                                                    if (selectLanguage == 1) {//选中中文
                                                        List<UpdateFirmwareBean.FeatureBean.CnBean> cnBeanList = finalUpdateFirmwareBean.getFeature().getCn();
                                                        if (cnBeanList != null && cnBeanList.size() > 0) {
                                                            for (int i = 0; i < cnBeanList.size(); i++) {
                                                                if (cnBeanList.get(i) != null)
                                                                    msg += (i + 1) + "." + cnBeanList.get(i).getContex() + "\n";
                                                            }
                                                        }
                                                    } else {//选中英语
                                                        List<UpdateFirmwareBean.FeatureBean.EnBean> enBeanList = finalUpdateFirmwareBean.getFeature().getEn();
                                                        if (enBeanList != null && enBeanList.size() > 0) {
                                                            for (int i = 0; i < enBeanList.size(); i++) {
                                                                if (enBeanList.get(i) != null)
                                                                    msg += (i + 1) + "." + enBeanList.get(i).getContex() + "\n";
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Replaces the whole message, including the
                                                // adding-features heading.
                                                msg = activity.getString(R.string.SQLApp_Upgrade_NewVersion_Available);
                                            }
                                            // Each check keeps its own dialog, so both button
                                            // listeners dismiss this one. It is assigned before
                                            // either listener can run.
                                            final Dialog[] tipsDialog = new Dialog[1];
                                            // Cancel only closes the dialog; Update closes it and
                                            // then sends the upgrade frame through upData.
                                            tipsDialog[0] = showView.tipsDialog(
                                                    activity,
                                                    activity.getString(R.string.remind_msg),
                                                    msg,
                                                    activity.getString(R.string.cancel),
                                                    activity.getString(R.string.update),
                                                    new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            tipsDialog[0].dismiss();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            tipsDialog[0].dismiss();
                                                            upData(onlineVersion, deviceInfo.getDeviceType(), device, activity, requestCode, progressDialog);
                                                        }
                                                    });
                                            // The dialog is not shown when the activity is
                                            // finishing or when it is already on screen.
                                            if (!activity.isFinishing() && !tipsDialog[0].isShowing()) {
                                                tipsDialog[0].show();
                                            }
                                        }
                                    } else {
                                        // A check that is not the first start sends the upgrade
                                        // frame at once, without asking.
                                        upData(onlineVersion, deviceInfo.getDeviceType(), device, activity, requestCode, progressDialog);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Non-200 reply: the failure tip is shown on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XlinkUtils.shortTips(activity.getString(R.string.update_hardware_fail));
                        }
                    });
                }
            }
        });

    }


    /**
     * Sends command 6 carrying the target version as one byte per dotted part, so "1.2.3" becomes
     * {1, 2, 3}. Byte.valueOf accepts only -128 to 127, so a part such as 200 or a non-numeric
     * part throws NumberFormatException. An empty version sends nothing.
     */
    private void upData(String result, int deviceType, ControlDevice device, Activity activity, int requestCode, ProgressDialog progressDialog) {
        if (!StringUtils.isEmpty(result)) {
            String[] verCodes = result.split("\\.");
            byte verBytes[] = new byte[verCodes.length];
            for (int i = 0; i < verCodes.length; i++) {
                verBytes[i] = Byte.valueOf(verCodes[i]);
            }
            byte[] phoneData = ByteUtils.getPhonenumberBytes();
            // The prefix is resolved from the type and MAC again, so type 27 goes through the
            // stored-record lookup as in the other sends.
            byte[] pre = getPrefix(deviceType, device.getMacAddress());
            byte[] data = ByteUtils.append(0x3c, new byte[]{6}, pre, ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData, ByteUtils.hexStringToBytes(device.getMacAddress()), verBytes);
            UdpClient.getInstance().sendUdpData(activity, requestCode, device, data, null);
            XlinkClient.getInstance().sendPipe(device, data, requestCode, null);
            // The progress dialog appears only after both sends, and only while the activity is
            // alive and the dialog is not already showing.
            if (!activity.isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 发送设备控制指令
     */
    public void sendX2Data(ControlDevice device, EFDevice efDevice, Activity activity, int requestCode, int position, int state) {
        byte[] data = null;
        byte[] phoneData = ByteUtils.getPhonenumberBytes();
        // Builds command 2 with a tail that depends on the device type.
        switch (efDevice.getDeviceType()) {
            case 23:
                EFDeviceLight light = (EFDeviceLight) efDevice;
                // The new state is written into the light object before
                // ByteUtils.getLightDataLeXin reads it, so the frame carries the new state and the
                // object keeps it after the send.
                light.setDeviceState(state);
                data = ByteUtils.append(0x3c, new byte[]{2}, getPrefix(efDevice), ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData,
                        ByteUtils.hexStringToBytes(efDevice.getDeviceMac()), ByteUtils.getLightDataLeXin(light));
                break;
            case 24:
                // The tail is a one-bit mask for the chosen socket followed by the state byte;
                // position 2 gives 2^2 = 4, binary 100. The prefix is the same constant getPrefix
                // returns for type 24.
                data = ByteUtils.append(0x3c, new byte[]{2}, Prefix.REF_PAI_OUTLET, ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData,
                        ByteUtils.hexStringToBytes(efDevice.getDeviceMac()), ByteUtils.int2OneByte((int) Math.pow(2, position)), ByteUtils.int2OneByte(state));
                break;
            case 25:
            case 30:
                // Types 25 and 30 send the fixed byte 0x01 followed by the state byte.
                data = ByteUtils.append(0x3c, new byte[]{2}, getPrefix(efDevice), ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData,
                        ByteUtils.hexStringToBytes(efDevice.getDeviceMac()), ByteUtils.int2OneByte(0x01), ByteUtils.int2OneByte(state));
                break;
            default:
                break;
        }
        // Both transports get the same frame, as in the other send methods.
        UdpClient.getInstance().sendUdpData(activity, requestCode, device, data, null);
        XlinkClient.getInstance().sendPipe(device, data, requestCode, null);

    }


    /**
     * 发送Json格式数据
     * @param ipAddress IP
     * @param macAdress 设备MAC数字字符串
     */
    public void sendJsonData(int controlType, int ipAddress, String macAdress) {
        // Builds a JSON message whose head holds the command type, MAC and user id and whose data
        // holds opt set to 1.
        APConfigSendDataBean apConfigSendDataBean = new APConfigSendDataBean();
        APConfigSendDataBean.HeadBean headBean = new APConfigSendDataBean.HeadBean();
        APConfigSendDataBean.DataBean dataBean = new APConfigSendDataBean.DataBean();
        headBean.setCmd(controlType);
        String userId = PreferenceHelper.readString("user_phone");
        // The user id is cut to its first 20 characters, so a 25-character value keeps only its
        // first 20.
        if (userId.length() > 20) {
            userId = userId.substring(0, 20);
        }
        headBean.setMac(macAdress);
        headBean.setUserid(userId);
        dataBean.setOpt(1);
        apConfigSendDataBean.setHead(headBean);
        apConfigSendDataBean.setData(dataBean);
        UdpClient client = UdpClient.getInstance();
        // The socket is connected before sendData uses it.
        client.connectSocket();
        Gson gson = new Gson();
        String json = gson.toJson(apConfigSendDataBean);
        byte[] bytes = null;
        try {
            // The JSON text is sent as UTF-8 bytes.
            bytes = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent to port 8075 at the dotted address WifiUtils builds from the integer IP.
        client.sendData(8075, WifiUtils.getInstance().getIP(ipAddress), bytes, null);

    }

    /**
     * 上传连接设备的信息到bmob
     */
    public void sendConnectDeviceBmobData(ControlDevice controlDevice, EFDevice efDevice) {
        // Collects the saved phone number (empty when none is stored), the device type and MAC,
        // and the connected and subscribed flags into one record.
        ConnectDeviceBmob connectDeviceBmob = new ConnectDeviceBmob();
        String phone = PreferenceHelper.readString("user_phone", "");
        connectDeviceBmob.setUserName(phone);
        connectDeviceBmob.setDeviceType(efDevice.getDeviceType());
        connectDeviceBmob.setMac(efDevice.getDeviceMac());
        connectDeviceBmob.setConnected(controlDevice.isConnect());
        connectDeviceBmob.setSubscription(controlDevice.isSubscribe());
        // Only the device id goes with it; the device's access and auth keys stay on the phone.
        connectDeviceBmob.setDeviecId("deviceId:" + controlDevice.getXDevice().getDeviceId());
        // Saving uses the application context, so it does not depend on any activity still being
        // open.
        connectDeviceBmob.save(App.getAppContext());
    }


}
