/*
 * Shows the phone's current Wi-Fi network and a password for it, in one of two panels picked by a
 * radio group. At start it reads the SSID from WifiManager and fills in any password stored for
 * that name in WifiMessageDao. Opening Wi-Fi settings and coming back reloads both. The connect
 * button checks the password, sometimes through a confirmation dialog, and then connect() stores
 * it under the SSID and returns RESULT_OK only while Wi-Fi is connected. The second panel (AP
 * mode) opens the UdpClient socket and leads to APScanDeviceActivity.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.dao.WifiMessageDao;
import com.lorlatix.lingan.domain.WifiMessageInfo;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.utils.WifiUtils;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 功能:连接设备
 */
public class ConnectDeviceActivity extends AppCompatActivity {

    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.bt_wifi_connect)
    Button btWifiConnect;
    @BindView(R.id.tv_wifi_help)
    TextView tvWifiHelp;
    @BindView(R.id.ll_content_left)
    LinearLayout llContentLeft;
    @BindView(R.id.rl_quikscan)
    RelativeLayout rlQuikscan;
    @BindView(R.id.bt_content_right)
    Button btContentRight;
    @BindView(R.id.tv_restart_device)
    TextView tvRestartDevice;
    @BindView(R.id.pll_content_right)
    PercentLinearLayout pllContentRight;
    @BindView(R.id.rg_connect_wifi)
    RadioGroup rgConnectWifi;
    @BindView(R.id.et_wifi_psw)
    EditText etWifiPsw;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.rb_connect_wifi_left)
    RadioButton rbConnectWifiLeft;
    @BindView(R.id.rb_connect_wifi_right)
    RadioButton rbConnectWifiRight;

    /**
     * Holds the password loaded for the shown SSID or typed into the field. The button handler
     * sets it before connect() runs, and iniWifiInfo sets it as well.
     */
    private String psw;
    private WifiManager mWifiManager;

    /**
     * Request code for the Wi-Fi settings screen. onActivityResult matches it to reload the SSID
     * and password.
     */
    private static final int REQUSET_WIFI = 1991;
    @BindView(R.id.bt_content_right_no)
    Button btContentRightNo;
    /**
     * Created in initData. iniWifiInfo and connect both query it, so initData must run before
     * either.
     */
    private WifiMessageDao wifiMessageDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device);
        // Binding looks up views in the inflated layout, so it must follow setContentView.
        // initData then fills tvWifiName and etWifiPsw, so it also depends on the bound fields.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    //监听
    private void initListener() {
        // The checked radio button gets white text and its selected shape, and the other gets the
        // unselected look. Only the matching panel is visible: left shows llContentLeft, right
        // shows pllContentRight.
        rgConnectWifi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_connect_wifi_left:
                        rbConnectWifiLeft.setTextColor(Color.WHITE);
                        rbConnectWifiRight.setTextColor(getResources().getColor(R.color.home_fragment_item_bg));
                        rbConnectWifiLeft.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_bt_left));
                        rbConnectWifiRight.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_right_unselect));
                        pllContentRight.setVisibility(View.GONE);
                        llContentLeft.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_connect_wifi_right: //Ap配网
                        rbConnectWifiRight.setTextColor(Color.WHITE);
                        rbConnectWifiLeft.setTextColor(getResources().getColor(R.color.home_fragment_item_bg));
                        rbConnectWifiLeft.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_left_unselect));
                        rbConnectWifiRight.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_bt_right));
                        llContentLeft.setVisibility(View.GONE);
                        pllContentRight.setVisibility(View.VISIBLE);

                        // Called every time the AP option is checked, including when the user
                        // comes back to it after cancelling.
                        UdpClient.getInstance().connectSocket();
                        // A notice that only the newest socket version supports AP mode. Its
                        // single button just dismisses it.
                        new AlertDialog.Builder(ConnectDeviceActivity.this)
                                .setTitle(R.string.remind_msg)
                                .setMessage("当前仅最新版本的插座支持Ap配网模式，请按照页面提示操作")
                                .setNegativeButton(R.string.okay, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                }
            }
        });
        //打开Wifi设置
        rlQuikscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Started for a result so that returning from settings runs onActivityResult, and
                // the label then follows whatever network the user joined.
                startActivityForResult(intent, REQUSET_WIFI);
            }
        });
        //wifi 帮助
        tvWifiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConnectDeviceActivity.this, DeviceHelpActivity.class));
            }
        });
        //wifi 连接
        btWifiConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read again on each click, so edits made after load are what gets
                // checked and saved.
                psw = etWifiPsw.getText().toString();
                //判断密码是否为空
                if (!psw.isEmpty()) {
                    char[] chars = psw.toCharArray();
                    // Any space character (code 32), as in "my pass", stops here and shows the
                    // dialog. The password is saved only if the user then confirms.
                    for (char c : chars) {
                        if (c == 32) {
                            showPassWordErrorDialog(R.string.dialog_measage_password_have_empty_word);
                            return;
                        }
                    }
                } else {
                    // "Yes" in the dialog goes on as a valid password does (connect).
                    showPassWordErrorDialog(R.string.dialog_measage_pass_word_isempty);
                    return;
                }
                // Reached directly only for a non-empty password with no spaces.
                connect();
            }
        });
    }

    // Saves the password and hands RESULT_OK back when Wi-Fi is connected.
    private void connect() {
        // The network name comes from the label, so it is the SSID shown after the last
        // iniWifiInfo; WifiManager is not read again here.
        WifiMessageInfo wifiMessageInfo = new WifiMessageInfo();
        wifiMessageInfo.name = tvWifiName.getText().toString();
        wifiMessageInfo.passWord = psw;
        // One stored row per network name: the first save inserts and later saves update it, so a
        // new password replaces the old one. Saving happens before the Wi-Fi check, so the
        // password is kept even when the toast below appears.
        if (wifiMessageDao.queryPassword(wifiMessageInfo.name) == null) {
            wifiMessageDao.insert(wifiMessageInfo);
        } else {
            wifiMessageDao.updata(wifiMessageInfo);
        }
        boolean wifiConnected = WifiUtils.getInstance().isWifiConnected();
        // When Wi-Fi is not connected the activity stays open and returns no result, so the user
        // can change network and press again.
        if (!wifiConnected) {
            XlinkUtils.shortTips(getString(R.string.noWifiLan));//没有连接到Wifi
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    //数据
    private void initData() {
        if (wifiMessageDao == null) {
            wifiMessageDao = new WifiMessageDao(App.getAppContext());
        }
        // The manager is taken from the application context rather than from this activity.
        mWifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(WIFI_SERVICE);
        iniWifiInfo();
    }

    private void iniWifiInfo() {
        //获得wifi基本信息类
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        //获取SSID
        String ssid = wifiInfo.getSSID();
        // From API 17, getSSID wraps UTF-8 names in double quotes. The quotes are stripped so the
        // label and the DAO key use the bare name, e.g. "\"Home\"" becomes Home. A name without
        // both quotes is kept as is.
        if ((WifiUtils.getInstance().getAndroidSDKVersion() > 16) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        tvWifiName.setText(ssid);
        //查询密码
        if (wifiMessageDao.queryPassword(ssid) != null) {
            psw = wifiMessageDao.queryPassword(ssid);
        } else {
            psw = "";
        }
        etWifiPsw.setText(psw);
    }

    //提示信息
    private void showPassWordErrorDialog(int messageId) {
        // Shown for both an empty password and one with spaces. No only closes the dialog. Yes
        // closes it and calls connect() with psw as typed, so such a password is still stored
        // under the SSID.
        new AlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(messageId)
                .setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                connect();
                            }
                        }).show();
    }


    @OnClick({R.id.back_im, R.id.bt_content_right, R.id.tv_restart_device, R.id.bt_content_right_no})
    public void onViewClicked(View view) {
        // Clicks reach here through the binding's listeners for the four ids in the annotation.
        switch (view.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.bt_content_right:
                startActivity(new Intent(this, APScanDeviceActivity.class));
                break;
            case R.id.bt_content_right_no://取消
                // Checking the left button fires the radio group listener, which restores the left
                // panel and colours.
                rbConnectWifiLeft.setChecked(true);
                break;
            case R.id.tv_restart_device:
                showDialog();
                break;
        }
    }

    /**
     * 重启设备 的Dialog
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.setting_updata_dialog);
        View contentView = View.inflate(this, R.layout.dialog_device_help_howtoreset, null);
        ImageView ivWifiClose = (ImageView) contentView.findViewById(R.id.iv_wifi_close);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        dialog.setContentView(contentView);
        ivWifiClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //拼接字符串
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.single_light) + "：" + "\n");
        sb.append(getString(R.string.HowToReset_lamp) + "\n\n");
        sb.append(getString(R.string.wifi_outlet) + "：" + "\n");
        sb.append(getString(R.string.HowToReset_socket) + "\n\n");
        sb.append(getString(R.string.wifi_power_strip) + "：" + "\n");
        sb.append(getString(R.string.HowToReset_socket) + "\n\n");
        sb.append(getString(R.string.telecontroller_test) + "：" + "\n");
        sb.append(getString(R.string.HowToReset_infrared));
        tvContent.setText(sb.toString());
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Sized from the default display, with the casts dropping fractions: on a 1080x1920 screen
        // the dialog is 864 wide and 1152 high. The layout is set after setContentView and before
        // show.
        int dialogH = (int) (display.getHeight() * 0.6);
        int dialogW = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setLayout(dialogW, dialogH);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUSET_WIFI:
                // Reloads whatever result code settings returns, since the user may have switched
                // network and pressed back.
                iniWifiInfo();
                break;
        }
    }
}
