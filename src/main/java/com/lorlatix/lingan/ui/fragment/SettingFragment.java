/*
 * Settings screen that handles language choice, password change, home skin, help, feedback, the
 * app version check, a firmware upgrade of the current device, a wipe of local device data, and
 * logout. initUI subscribes to the language and connection subjects and registers a broadcast
 * receiver. The upgrade tap sends request code 7052 through WifiController, the receiver parses
 * the matching replies into the shared mProgressDialog, and mHandler message 3 acts as an 8-second
 * timeout. The version check runs on an OkHttp thread and only posts back while
 * fragmentHaveDestroyed is false. Teardown is split in two: onDestroyView sets that flag and
 * detaches the observers, while destroy() clears handler messages and unregisters the receiver.
 */
package com.lorlatix.lingan.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.callback.DestroyCallback;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.domain.UpdataVersion;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFChoice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.lorlatix.lingan.mode.HongWaiDevice;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.ThreadManger;
import com.lorlatix.lingan.observer.ConnectSubject;
import com.lorlatix.lingan.observer.LanguageSubject;
import com.lorlatix.lingan.observer.Observer;
import com.lorlatix.lingan.observer.Subject;
import com.lorlatix.lingan.ui.BaseFragment;
import com.lorlatix.lingan.ui.activity.BackgroundPicturActivity;
import com.lorlatix.lingan.ui.activity.FeedbackActivity;
import com.lorlatix.lingan.ui.activity.HelpActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.ui.activity.LoginActivity;
import com.lorlatix.lingan.ui.activity.UpdatePasswordActivity;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.RestartAPPTool;
import com.lorlatix.lingan.utils.UpdateLanguageUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import et.song.db.ETDB;
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;

import io.xlink.wifi.sdk.XlinkAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Observes the language and connection subjects through update(), and implements DestroyCallback
 * so that destroy() can release the handler, the loading dialog and the receiver separately from
 * the view teardown.
 */
public class SettingFragment extends BaseFragment implements Observer, DestroyCallback {

    /**
     * Holds the language chooser or logout tips dialog that was built most recently, so its own
     * click callbacks can dismiss it. Each of those clicks reassigns it.
     */
    private Dialog dialog;
    @ViewInject(R.id.language_choose_txt)
    private TextView language_choose_txt;
    @ViewInject(R.id.change_pw_txt)
    private TextView change_pw_txt;
    @ViewInject(R.id.update_hardware_txt)
    private TextView update_hardware_txt;
    @ViewInject(R.id.recovery_txt)
    private TextView recovery_txt;
    @ViewInject(R.id.version_txt)
    private TextView version_txt;
    @ViewInject(R.id.logout_but)
    private Button btnExit;
    @ViewInject(R.id.txt_vs)
    private TextView txt_vs;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    /**
     * Dialog factory created in initUI. It builds the chooser, tips and loading dialogs and is
     * also passed to WifiController for the upgrade.
     */
    private CustomDialog showView;
    @ViewInject(R.id.device_txt_1)
    private TextView device_txt_1;
    @ViewInject(R.id.home_pi_choose_tv)
    private TextView change_home_skin_txt;
    /**
     * Loading dialog shared by the upgrade tap, the broadcast receiver, mHandler and the reset
     * flow. Whichever created it last owns it, and it stays null until one of them runs.
     */
    private ProgressDialog mProgressDialog;
    @ViewInject(R.id.freedback_txt)
    private TextView feedback_txt;
    @ViewInject(R.id.helps_tv)
    private TextView helps_tv;
    @ViewInject(R.id.version_ll)
    private LinearLayout version_ll;
    private Dialog dialog1;
    private String firmwareVersion;
    /**
     * Four bytes copied from offset 3 of the last upgrade-success reply. It is null until the
     * first success.
     */
    private byte[] upDataSuccessTag;
    private boolean updataCompte;

    /**
     * Set in onDestroyView so the version-check callback, which finishes on an OkHttp thread, no
     * longer posts to the UI; cleared when the view is made again.
     */
    boolean fragmentHaveDestroyed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fragment_setting, container);
    }

    /**
     * Returns a new fragment on every call; no instance is kept.
     */
    public static SettingFragment getInstance() {
        return new SettingFragment();
    }

    /**
     * The host is cast to HomeActivitys, so attaching to any other activity throws
     * ClassCastException. initUI and onActivityResult depend on this field being set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivitys = (HomeActivitys) activity;
    }

    /**
     * Runs each time the view is built. It resets the destroyed flag, shows the installed version
     * name, subscribes to both subjects and registers the receiver.
     */
    @Override
    protected void initUI(View v) {
        fragmentHaveDestroyed = false;
        App appContext = App.getInstance();
        txt_vs.setText(appContext.versionName);

        showView = new CustomDialog();
        App.getInstance().getLanguageSubject().attach(this);
        App.getInstance().getConnectSubject().attach(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.BROADCAST_RECVPIPE);
        // This registration is paired with unregisterReceiver in destroy(), not in onDestroyView.
        mActivity.registerReceiver(receiver, filter);

        // Refreshes the current-device line every time the host's settings tab is tapped, not only
        // in onResume.
        homeActivitys.settingTab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                updateDeviceTxt();
            }
        });

        // Fetches the server's version file asynchronously. onFailure is empty, so a network error
        // shows the user nothing.
        version_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //以客户端身份打开httpurl连接
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(Config.serverUrl("http://www.vendor.example/app/APP_VER/eFamily_plus/Android/version.txt")).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a 200 reply whose body starts with '{' is parsed as UpdataVersion
                        // JSON. Any other reply is dropped without a message.
                        if (response.code() == 200) {
                            try {
                                String string = response.body().string();
                                if (string.startsWith("{")) {
                                    Gson gson = new Gson();
                                    UpdataVersion updataVersion = gson.fromJson(string, UpdataVersion.class);
                                    String version = updataVersion.getVersion();
                                    String[] versions = version.split("\\.");
                                    String[] versionNames = App.getInstance().versionName.split("\\.");
                                    // The two versions are compared only when they have the same
                                    // number of dot-separated segments; otherwise the tap shows
                                    // nothing. A non-numeric segment makes parseInt throw, and the
                                    // catch below handles it.
                                    if (versions != null && versionNames != null && versionNames.length == versions.length) {
                                        // each version segment is weighted by a power of a thousand
                                        long newVersion = 0, oldVersion = 0;
                                        // The lengths count down, so the first segment gets the
                                        // highest power. For three segments the weights are
                                        // 1000000, 1000 and 1.
                                        int newLength = versions.length, oldLength = versionNames.length;
                                        for (int i = 0; i < versions.length; i++) {
                                            // Math.pow returns double and the compound assignment
                                            // narrows back to long. For "2.1.0" this gives
                                            // 2*1000000 + 1*1000 + 0 = 2001000, so "2.0.10" (2000010) is older.
                                            newVersion += Integer.parseInt(versions[i]) * Math.pow(1000, --newLength);
                                        }

                                        // The installed versionName gets the same weighting. The
                                        // order is kept only while every segment stays below 1000.
                                        for (int i = 0; i < versionNames.length; i++) {
                                            oldVersion += Integer.parseInt(versionNames[i]) * Math.pow(1000, --oldLength);
                                        }
                                        // The results are copied into finals so the anonymous
                                        // Runnable can read them.
                                        final long serverVersion = newVersion;
                                        final long installedVersion = oldVersion;
                                        // Skips posting to the UI once onDestroyView has run,
                                        // because getString inside the Runnable needs an attached
                                        // fragment.
                                        if (!fragmentHaveDestroyed) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Equal numbers count as up to date, so only a
                                                    // strictly larger server number opens the store
                                                    // chooser.
                                                    if (serverVersion <= installedVersion) {
                                                        XlinkUtils.shortTips(getString(R.string.version_tip));
                                                    } else {
                                                        toUpdateApp();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse and JSON errors are only logged, and the user sees no
                                // message.
                                e.printStackTrace();
                            }
                        }
                        // Sits after the try/catch, so the response is closed whether or not
                        // parsing succeeded, including on non-200 codes.
                        response.close();
                    }
                });
            }
        });
    }

    /**
     * Offers two store pages as a single-choice list with nothing preselected (-1). Picking one
     * opens it with ACTION_VIEW and closes the chooser.
     */
    private void toUpdateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final String[] content = {getString(R.string.google_play), getString(R.string.application_treasure)};
        // 设置对话框的标题
        builder.setTitle(getString(R.string.open_homepage)).setSingleChoiceItems(content, -1, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri;
                // Index 0 is the first entry of content. Any other index opens the second page.
                if (which == 0) {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=com.lorlatix.lingan");
                } else {
                    uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorlatix.lingan");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Writes the current device's firmware version, or the name/type fallback from getDeviceText,
     * into the device line. When no device is selected the existing text is left unchanged.
     */
    private void updateDeviceTxt() {

        ControlDevice currentDevice = App.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            device_txt_1.setText(getDeviceText(currentDevice, true));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateDeviceTxt();

    }

    @Override
    protected void lazyLoad() {

    }

    @Event(R.id.change_home_skin_layout)
    private void homePictuerChangeOnClick(View view) {
        Intent intent = new Intent(mActivity, BackgroundPicturActivity.class);
        // Request code 8072 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 8072);
    }

    @Event(R.id.helps_layout)
    private void helpsOnClick(View view) {
        Intent intent = new Intent(mActivity, HelpActivity.class);
        startActivity(intent);
    }

    @Event(R.id.feedback_layout)
    private void feedbackOnClick(View view) {
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code -100 from BackgroundPicturActivity marks the home header image as changed.
        if (requestCode == 8072 && resultCode == -100) {
            homeActivitys.isChangeHomeTopIV = true;
        }
    }

    @Event(R.id.language_choose_layout)
    private void languageOnClick(View view) {
        // The saved language index, 0 when none is stored, preselects the chooser entry.
        int selectPosition = PreferenceHelper.readInt("language", 0);
        dialog = showView
                .simpleChooseDialog(
                        mActivity,
                        R.string.language_choose,
                        R.array.language_entries,
                        selectPosition,
                        new CustomDialog.ChoiceCallback() {
                            // Switches the locale, then notifies the language subject, whose
                            // observers include this fragment's update(), before closing the
                            // chooser.
                            public void onItemClick(int selectPosition, EFChoice dialogChoice) {
                                UpdateLanguageUtils.switchLanguage(selectPosition);
                                App.getInstance().getLanguageSubject().languageChanege();
                                dialog.dismiss();
                                // A restart prompt is offered only above API 23 (M). On M and
                                // below the change relies on the observer refresh alone.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(R.string.remind_msg)
                                            .setMessage(R.string.change_language)
                                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    restartApplication();
                                                }
                                            })
                                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                        });
        dialog.show();
    }

    private void restartApplication() {
        RestartAPPTool.restartAPP(mActivity);
    }

    @Event(R.id.change_pw_layout)
    private void changePwOnClick(View view) {
        mActivity.showActivity(mActivity, UpdatePasswordActivity.class);
    }

    public final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;
    /**
     * Time of the last successful upgrade reply. updateHardware refuses new upgrades for 10
     * seconds after it, and the starting value 0 lets the first tap through.
     */
    private long time;

    /**
     * Returns true only when 0 < elapsed < 1000 ms since lastClickTime. For example, 400 ms gives
     * true, while 0 ms or 1000 ms gives false.
     */
    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        return 0 < elapsed && elapsed < MIN_CLICK_DELAY_TIME;
    }

    @Event(R.id.update_hardware_layout)
    private void updateHardware(View view) {
        // 1000 * 10 is the 10-second window. With time = T, any tap before T + 10000 ms only shows
        // the check_and_update tip.
        if (time > System.currentTimeMillis() - 1000 * 10) {
            XlinkUtils.shortTips(App.getInstance().getString(R.string.check_and_update));
            return;
        }
        ControlDevice dev = App.getInstance().getCurrentDevice();
        if (dev == null) {
            XlinkUtils.shortTips(App.getInstance().getString(R.string.please_select_device));
            return;
        }
        // The loading dialog is created here and passed to WifiController together with showView
        // and request code 7052. The receiver matches replies by that same code.
        mProgressDialog = showView.loadingDialog(mActivity, null, getString(R.string.updating));
        WifiController.getIntance().sendX6Data(dev, mActivity, 7052, showView, false, mProgressDialog);
        // Message 3 is the timeout. If no matching reply removes it within 8 seconds, mHandler
        // dismisses the dialog and shows the failure tip.
        mHandler.sendEmptyMessageDelayed(3, 8000);
    }

    @Event(R.id.recovery_layout)
    private void recoveryOnClick(View view) {
        resetDevice(false);
    }

    /**
     * Asks for confirmation, then wipes the local device data on a worker thread and returns to
     * the login screen.
     */
    private void resetDevice(final boolean isReleaseAccount) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(mActivity, R.style.Theme_DeviceDefault_Dialog_Alert);
        alert.setTitle(getString(R.string.remind_msg));
        alert.setMessage(getString(R.string.is_recovery));
        // 让弹出框显示
        alert.setPositiveButton(
                getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Made non-cancelable so the user cannot back out while the wipe runs.
                        mProgressDialog = showView.loadingDialog(mActivity, null, getString(R.string.delete_app_data_tip));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        // Database, preference and SDK deletions run off the UI thread, and the
                        // screen changes are posted back at the end.
                        ThreadManger.execute(new Runnable() {
                            @Override
                            public void run() {
                                DeviceManager.getInstance().clearAllDevice();
                                DeviceInfoDB.getInstance(mActivity).deleteAll();
                                // The login phone and password are read before clean() and written
                                // back after it, so they survive while every other preference is
                                // erased.
                                String logPhone = PreferenceHelper.readString("user_phone");
                                String logPassword = PreferenceHelper.readString("user_pwd");
                                PreferenceHelper.clean();

                                PreferenceHelper.write("user_phone", logPhone);
                                PreferenceHelper.write("user_pwd", logPassword);

                                XlinkAgent.getInstance().removeAllDevice();
                                // Deletes each item of the ETGroup built with index 0 from the
                                // ETDB database.
                                ETGroup deletegroup = new ETGroup(mActivity, 0);
                                for (ETDevice dev : deletegroup.getItems()) {
                                    dev.Delete(ETDB.getInstance(mActivity));
                                }
                                // Device rows are removed per class and deviceType value, then
                                // each HongWaiDevice row is deleted one at a time.
                                DaoUtil.delete(EFDeviceLight.class, WhereBuilder.b("deviceType", "=", 23));
                                DaoUtil.delete(EFDeviceOutlet.class, WhereBuilder.b("deviceType", "=", 25));
                                DaoUtil.delete(EFDeviceOutlet.class, WhereBuilder.b("deviceType", "=", 24));
                                DaoUtil.delete(EFDeviceOutlet.class, WhereBuilder.b("deviceType", "=", 30));
                                DaoUtil.delete(EFDeviceYaoKong.class, WhereBuilder.b("deviceType", "=", 27));
                                DaoUtil.delete(EFDeviceSTB.class, WhereBuilder.b("deviceType", "=", 26));
                                DaoUtil.delete(EFDeviceYaoKongItem.class, WhereBuilder.b("deviceType", "=", -27));
                                List<HongWaiDevice> allList = DaoUtil.getAllList(HongWaiDevice.class);
                                if (allList!=null&&allList.size()>0){
                                    for (int i=0;i<allList.size();i++){
                                        DaoUtil.delete(allList.get(i));
                                    }
                                }
                                // the first three linkage modes are kept
                                List<LinkageMode> linkageModes = DaoUtil.getAllList(LinkageMode.class, WhereBuilder.b());
                                if (linkageModes!=null){
                                    // Deletion goes by modeName with one query per row from index
                                    // 3. With five modes, indexes 3 and 4 are removed.
                                    for (int i=3;i<linkageModes.size();i++){
                                        DaoUtil.delete(LinkageMode.class, WhereBuilder.b("modeName", "=",linkageModes.get(i).getModeName()));
                                    }
                                }
                                // Resets the language to index 0 as part of the wipe.
                                UpdateLanguageUtils.switchLanguage(0);
                                // UI work has to run on the main thread: it clears the device
                                // line, closes the confirmation dialog, opens the login screen and
                                // finishes the host activity.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        device_txt_1.setText("");
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        mActivity.showActivity(mActivity, LoginActivity.class);
                                        alert.create().dismiss();
                                        mActivity.finish();
                                    }
                                });
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.create().dismiss();
                    }
                }).show();
    }

    @Event(R.id.logout_layout)
    private void LogoutOnClick(View view) {
        // Confirming clears only the auto_login flag before going to the login screen. The stored
        // phone and password are left in place.
        dialog = showView.tipsDialog(mActivity, getString(R.string.tips),
                getString(R.string.confirm_logout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PreferenceHelper.write("auto_login",false);
                        mActivity.showActivity(mActivity, LoginActivity.class);
                        mActivity.finish();
                    }
                });
        dialog.show();
    }

    /**
     * Called through DestroyCallback. It removes pending messages so the timeout cannot fire after
     * teardown, closes the loading dialog and unregisters the receiver registered in initUI.
     */
    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (receiver != null && mActivity != null) {
            mActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Marks the view as gone for the version callback and stops observing both subjects. The
     * receiver stays registered until destroy().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentHaveDestroyed = true;
        App.getInstance().getLanguageSubject().detach(this);
        App.getInstance().getConnectSubject().detach(this);
        // Errors from the dismiss are only logged, so the rest of teardown still completes.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void update(Subject subject, Object... objs) {
        // Stops string lookups and view updates when a notification arrives while the fragment is
        // detached.
        if (!isAdded()) {
            return;
        }
        // On a language change every label is reloaded from resources, because text that is
        // already set keeps the old locale.
        if ((subject instanceof LanguageSubject)) {
            updateDeviceTxt();
            title_tv.setText(R.string.system_setting);
            language_choose_txt.setText(R.string.language_choose);
            change_pw_txt.setText(R.string.change_password);
            update_hardware_txt.setText(R.string.update_hardware);
            recovery_txt.setText(R.string.recovery);
            version_txt.setText(R.string.version);
            btnExit.setText(R.string.logout);
            change_home_skin_txt.setText(getString(R.string.theme_skin));
            helps_tv.setText(getString(R.string.product_instruction));
            feedback_txt.setText(R.string.feedback);
        } else if (subject instanceof ConnectSubject) {
            // A ConnectSubject notification must carry a ControlDevice as its first argument, and
            // that device replaces the device line directly.
            ControlDevice device = (ControlDevice) objs[0];
            device_txt_1.setText(getDeviceText(device, true));
        }
    }

    /**
     * Handles the upgrade replies for request code 7052. A reply needs data[0] == 6, data[1] == 0,
     * a command byte from 23 to 31 and at least 35 bytes; data[33] holds the status and data[34]
     * the progress.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("request_code_key", -1);
            if (requestCode == 7052) {
                byte[] data = intent.getByteArrayExtra("data");
                if (data != null && data.length > 2 && data[0] == 6 && data[1] == 0x00) {
                    byte cmd = data[2];
                    // firmware upgrade reply for the current device
                    if (cmd >= 23 && cmd <= 31 && data.length > 34) {
                        // Replies for another MAC address are ignored. The current device must not
                        // be null when such a reply arrives.
                        if(!ByteUtils.isMyData(data, App.getInstance().getCurrentDevice().getMacAddress())) {
                            return;
                        }
                        // Any matching reply cancels the 8-second timeout set in updateHardware.
                        mHandler.removeMessages(3);
                        // Masked to 0..255 so that a byte of 0xFF reads as 255 rather than -1. The
                        // status byte is left signed.
                        int progress = data[34]&0xff;
                        int status = data[33];
                        // A progress of 99 or 100, or a status of 3, counts as finished.
                        if ((progress >= 99 && progress <= 100) || status == 3) {
                            if (isAdded()) {
                                if (upDataSuccessTag != null) {
                                    // A success reply whose four bytes at offset 3 equal the
                                    // stored tag is ignored, so the success tip appears once per
                                    // upgrade.
                                    boolean isUpDateSucess = ByteUtils.isSameTime(ByteUtils.arrayCopyBytes(data, 3, 4), upDataSuccessTag);
                                    if (isUpDateSucess) {
                                        return;
                                    }
                                }
                                mProgressDialog.setMessage("100%");
                                XlinkUtils.shortTips(getString(R.string.setting_update_success));
                                upDataSuccessTag = ByteUtils.arrayCopyBytes(data, 3, 4);
                                if (firmwareVersion != null) {
                                    device_txt_1.setText(firmwareVersion);
                                }
                                // Message 2 closes the loading dialog through mHandler, and the
                                // timestamp starts the 10-second block in updateHardware.
                                mHandler.sendEmptyMessage(2);
                                time = System.currentTimeMillis();
                            }
                        } else if (status == 4) {
                            XlinkUtils.shortTips(getString(R.string.update_hardware_fail));
                            mProgressDialog.dismiss();
                        } else if (status == 5) {
                            XlinkUtils.shortTips(getString(R.string.version_tip));
                            mProgressDialog.dismiss();
                        } else if (progress >= 0 && progress < 99) {
                            if(mProgressDialog != null){
                                mProgressDialog.setProgress(progress);
                                if (progress != 0) {
                                    mProgressDialog.setMessage(progress+"%");
                                }else {
                                    mProgressDialog.setMessage(getString(R.string.start_update));
                                }
                            }

                        } else if (progress == 101) {
                            if(mProgressDialog != null){
                                mProgressDialog.dismiss();
                            }
                        }
                    }
                }
            }
        }
    };
    private static final byte[] MATCH_HEAD = new byte[]{0x0A};
    public static ArrayList<String> phoneNumbers = new ArrayList<String>();
    /**
     * The host, set in onAttach. initUI uses its settingTab, and onActivityResult sets its
     * isChangeHomeTopIV flag.
     */
    HomeActivitys homeActivitys;
    /**
     * Bound to the looper of the thread that builds the fragment. Message 2 closes the loading
     * dialog quietly. Message 3 is the upgrade timeout, and it shows the failure tip only if the
     * dialog is still showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case 3:
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            XlinkUtils.shortTips(getString(R.string.update_failed));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * With isUpHard true, returns the stored firmware or device version for types 1, 2/5/7 and 3/8
     * when a record exists. Otherwise it falls back to "name(mac)" from the EFDevice row or to the
     * device's type text, and it returns "" for a null device. For example, type 5 with no
     * EFDeviceOutlet row for its MAC returns getTypeText().
     */
    public CharSequence getDeviceText(ControlDevice device, boolean isUpHard) {
        CharSequence text = "";
        if (device != null) {
            EFDevice de = null;
            int type = device.getType();
            String mac = device.getMacAddress();
            switch (type) {
                case 1:
                    de = DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", mac));
                    if (isUpHard) {
                        EFDeviceLight efDeviceLight = (EFDeviceLight) de;
                        if (efDeviceLight != null) {
                            text = efDeviceLight.getFirmwareVersion();
                            return text;
                        }
                    }
                    break;
                case 2:
                case 5:
                case 7:
                    de = DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", mac));
                    if (isUpHard) {
                        EFDeviceOutlet efDeviceOutlet = (EFDeviceOutlet) de;
                        if (efDeviceOutlet != null) {
                            text = efDeviceOutlet.getFirmwareVersion();
                            return text;
                        }
                    }
                    break;
                case 3:
                case 8: {
                    // Types 3 and 8 read DeviceInfoDB instead and leave de null, so when no
                    // version is returned they fall back to the type text.
                    DeviceInfo deviceInfo = DeviceInfoDB.getInstance(mActivity).queryDevice(device.getMacAddress());
                    if (deviceInfo != null) {
                        if (isUpHard) {
                            text = deviceInfo.getDeviceVersion();
                            return text;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Reached only when no version was returned. A call with isUpHard false always ends
            // here.
            if (de != null && de.getDeviceName() != null) {
                text = de.getDeviceName() + "(" + de.getDeviceMac() + ")";
            } else {
                text = device.getTypeText();
            }
        }
        return text;
    }

}
