/*
 * Hosts a remote-control screen for one hub and runs infrared learning and firmware upgrades over
 * the network. On first creation it picks a fragment from the stored device type and sends a 0C
 * query to the hub, with a 10-second not-connected timeout. A learning broadcast starts StudyTask,
 * which sends a learn command over UDP and the pipe, then shows the learning dialog. RecvReceiver
 * parses pipe replies. A learned code goes to a test dialog, is sent back to the hub, and is
 * confirmed as an END.LEARN broadcast. A 0C reply can also start a firmware update, whose progress
 * frames drive a progress dialog. mHandler, which serves the main thread, performs all dialog
 * changes.
 */
package et.song.remotestar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.callback.SendCallback;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.activity.AirStudySaveActivity;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.LogUtil;
import com.lorlatix.lingan.utils.Tips;
import com.lorlatix.lingan.utils.XlinkUtils;

import et.song.db.ETDB;
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;
import et.song.tool.ETTool;
import et.song.tool.ETWindow;

import java.util.ArrayList;

public class ActivityMain extends BaseActivity implements View.OnClickListener {

    /**
     * Menu ids keep the group in the high 16 bits and the item in the low bits, so MENU_USER_LOGIN
     * is 0x00010001 and MENU_CONTROL_EXIT is 0x00030006.
     */
    private static final int MENU_TV = 0x00020000;
    private static final int MENU_USER = 0x00010000;
    private static final int MENU_CONTROL = 0x00030000;

    private static final int MENU_USER_LOGIN = MENU_USER | 0x0001;
    private static final int MENU_USER_IMPORT = MENU_USER | 0x0002;
    private static final int MENU_USER_EXPORT = MENU_USER | 0x0003;

    private static final int MENU_CONTROL_IO = MENU_CONTROL | 0x0002;
    private static final int MENU_CONTROL_DIR = MENU_CONTROL | 0x0003;
    private static final int MENU_CONTROL_ABOUT = MENU_CONTROL | 0x0005;
    private static final int MENU_CONTROL_EXIT = MENU_CONTROL | 0x0006;
    private static final int MENU_CONTROL_UPDATE = MENU_CONTROL | 0x0007;

    private Activity mActivity = null;
    protected Fragment fragment = null;
    /**
     * Only one learning task runs at a time: RecvReceiver starts a new one only when this is null
     * or FINISHED, so a learn request that arrives while one is running is dropped.
     */
    private StudyTask mStudyTask = null;
    private RecvReceiver mReceiver;

    private AlertDialog mAlertDialog;
    private AlertDialog dialog;
    /**
     * Every registered listener sees each touch before normal dispatch; see dispatchTouchEvent.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    private EFDeviceYaoKong yaoKong;
    private EFDeviceYaoKongItem yaoKongItem;
    private AlertDialog.Builder builder;
    private XlinkClient mClient;
    private AlertDialog.Builder notConnectedDialogBuilder;
    private ProgressDialog mProgressDialog;
    private LoadingDialog mLoadingDialog;
    private CustomDialog showView;
    private DeviceInfo deviceInfo;
    private ControlDevice device;
    private Dialog tipsDialog;

    /**
     * Handles what codes 1 (show learning dialog), 2 (hide it), 5 (show the test dialog for a
     * learned code), 6 (hub not connected) and 7 (firmware update timed out) on the main thread.
     * Background code and the receiver post here instead of touching dialogs directly.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:// 显示学习对话框
                {
                    // The isShowing checks make repeated 1 or 2 messages harmless, since a learn
                    // attempt posts 2 both on success and after the 40-second timeout.
                    if (!mAlertDialog.isShowing())
                        mAlertDialog.show();
                }
                break;
                case 2:// 隐藏学习对话框
                {
                    if (mAlertDialog.isShowing())
                        mAlertDialog.dismiss();
                }
                break;
                case 5:// 收到数据后，显示测试对话框
                {
                    Bundle bundle = msg.getData();
                    // The code is held in a one-element array so the click listener and
                    // sureTestDialog can replace it with a trimmed copy while the captured
                    // variable stays final.
                    final byte[][] buffer = {bundle.getByteArray("buffer")};
                    final String select = bundle.getString("select");
                    // Kept in a field so the key learned last is still known when the test dialog
                    // is built.
                    testedKey = bundle.getInt("key", 0);

                    // An empty or missing code shows no dialog at all.
                    if (buffer[0] == null || buffer[0].length == 0)
                        break;

                    // The test view is inflated fresh for every code, so its button captures this
                    // code's buffer and select value.
                    View view = LayoutInflater.from(mActivity).inflate(
                            R.layout.fragment_study_finish, null);
                    Button textViewTest = (Button) view
                            .findViewById(R.id.text_study_test);
                    textViewTest.setOnClickListener(new View.OnClickListener() {
                        @SuppressWarnings("static-access")
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The hub is looked up again at click time instead of using the
                            // activity's device field. A DeviceInfo row decides which frame format
                            // and transport are used.
                            ControlDevice device = DeviceManager.getInstance().getDevice(yaoKong.getDeviceMac());
                            DeviceInfo deviceInfo = DeviceInfoDB.getInstance(getApplicationContext()).queryDevice(device.getMacAddress());
                            if (deviceInfo != null) {
                                // For type 0x1A a 19-byte header is stripped only when bytes 17
                                // and 18 are 0x01 0x04; any other type always loses 9 bytes. In
                                // both cases the 230 bytes that follow are kept as the code.
                                if (deviceInfo.getDeviceType() == 0x1A) {
                                    if (buffer[0][17] == 0x01 && buffer[0][18] == 0x04)
                                        buffer[0] = ByteUtils.arrayCopyBytes(buffer[0], 19, 230);
                                } else {
                                    buffer[0] = ByteUtils.arrayCopyBytes(buffer[0], 9, 230);
                                }
                                // A code that is still not 230 bytes after trimming is not sent.
                                // The user goes straight to the confirm dialog, which tries the
                                // same trimming again.
                                if (buffer[0].length != 230) {
                                    sureTestDialog(buffer, select, testedKey);
                                    return;
                                }
                            }
                            // 发送测试码
                            byte[] keyBuf = new byte[buffer[0].length + 2];
                            // Copies the code into a buffer two bytes longer, so the last two
                            // bytes stay zero; a 230-byte code gives a 232-byte keyBuf before
                            // ETIR.StudyCodeEx.
                            for (int i = 0; i < buffer[0].length; i++)
                                keyBuf[i] = buffer[0][i];
                            // The air-conditioner screen always passes "1" to StudyCodeEx,
                            // whatever select the learn request carried.
                            if (fragment instanceof FragmentAIR) {
                                keyBuf = ETIR.StudyCodeEx("1", keyBuf, keyBuf.length);
                            } else {
                                keyBuf = ETIR.StudyCodeEx(select, keyBuf, keyBuf.length);
                            }
                            try {
                                byte[] phoneData = ByteUtils.getPhonenumberBytes();
                                byte[] macData = ByteUtils.hexStringToBytes(DeviceManager.getMac(device));
                                byte[] lengthData = ByteUtils.int2OneByte(keyBuf.length);
                                final byte[] data;
                                // With a DeviceInfo row the frame goes out twice, over UDP to the
                                // stored IP on port 7068 and through the pipe. Without one, only
                                // the CTL_TELECONTROLLER frame is sent through the pipe.
                                if (deviceInfo != null) {
                                    if (deviceInfo.getDeviceType() == 0x1A) {
                                        data = ByteUtils.sendNewLexinControlData(0x01, device, keyBuf, 1);
                                    } else {
                                        data = ByteUtils.sendHWControlerData(device, 0x01, keyBuf);
                                    }
                                    UdpClient udpClient = UdpClient.getInstance();
                                    // The socket is prepared with this frame's length before
                                    // sending.
                                    udpClient.connectSocket(data.length);
                                    udpClient.sendData(7068, deviceInfo.getDeviceIP(), data, null);
                                    mClient.sendPipe(device, data, 7068, null);
                                } else {
                                    data = ByteUtils.appendAuto(Prefix.CTL_TELECONTROLLER,
                                            phoneData,
                                            macData, lengthData,
                                            keyBuf);

                                    mClient.sendPipe(device, data, 7068, null);
                                }
                                // After sending, the user is asked whether the device reacted.
                                // Only a yes confirms the code.
                                sureTestDialog(buffer, select, testedKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // If a test dialog is already showing, the new code's view is discarded and
                    // the existing dialog stays.
                    if (dialog != null && dialog.isShowing()) {
                        break;
                    }
                    if (builder == null)
                        builder = new AlertDialog.Builder(mActivity);

                    dialog = builder.setView(view).show();
                }
                break;
                case 6:// 设备未连接提示
                    // The builder is reused across timeouts, but the title, message and button are
                    // set again each time before create.
                    if (notConnectedDialogBuilder == null)
                        notConnectedDialogBuilder = new AlertDialog.Builder(ActivityMain.this);
                    notConnectedDialogBuilder.setTitle(getString(R.string.remind_msg));
                    notConnectedDialogBuilder.setMessage(getString(R.string.equipment_not_connected));
                    notConnectedDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the not-connected notice closes this screen.
                            finish();
                        }
                    });
                    AlertDialog alertDialog = notConnectedDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    // isFinishing guards against showing a window on an activity that is closing,
                    // which Android rejects.
                    if (!isFinishing() && !alertDialog.isShowing())
                        alertDialog.show();
                    break;
                case 7:
                    // The failure tip appears only if the progress dialog is still up. A status
                    // frame at 286 cancels this message first.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        LogUtil.d("RecvReceiver", "06 00执行消息7");
                        mProgressDialog.dismiss();
                        XlinkUtils.shortTips(getString(R.string.update_failed));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The single entry point for learning requests and pipe replies. Learn requests start
     * StudyTask, END.LEARN is relayed as PASS.LEARN, and pipe frames are split into
     * firmware-update replies (request code 8070) and learned-code replies (0x02 frames).
     */
    public class RecvReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ET.SONG.BROADCAST.APP.HXD.RSFOUND.COL")) {
                String select = intent.getStringExtra("select");
                int key = intent.getIntExtra("key", 0);
                // START.LEARN, REPEAT.LEARN and RSFOUND.COL are handled the same way: select and
                // key are passed as strings because StudyTask takes String params.
                if (mStudyTask == null || mStudyTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    mStudyTask = new StudyTask();
                    mStudyTask.execute(select, String.valueOf(key));
                }
            } else if (action.equals("ET.SONG.BROADCAST.APP.HXD.RS.START.LEARN")) {
                String select = intent.getStringExtra("select");
                int key = intent.getIntExtra("key", 0);
                if (mStudyTask == null || mStudyTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    mStudyTask = new StudyTask();
                    mStudyTask.execute(select, String.valueOf(key));
                }
            } else if (action.equals("ET.SONG.BROADCAST.APP.HXD.RS.REPEAT.LEARN")) {
                String select = intent.getStringExtra("select");
                int key = intent.getIntExtra("key", 0);
                if (mStudyTask == null || mStudyTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    mStudyTask = new StudyTask();
                    mStudyTask.execute(select, String.valueOf(key));
                }
            } else if (action.equals("ET.SONG.BROADCAST.APP.HXD.RS.END.LEARN")) {
                // END.LEARN carries its values in a nested bundle. PASS.LEARN carries them as flat
                // extras, so listeners of PASS.LEARN read select, key and msg directly.
                Bundle bundle = intent.getBundleExtra("bundle");
                String select = bundle.getString("select");
                String msg = bundle.getString("msg");
                int key = bundle.getInt("key", 0);
                Intent intentPass = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.PASS.LEARN");
                intentPass.putExtra("select", select);
                intentPass.putExtra("key", key);
                intentPass.putExtra("msg", msg);
                sendBroadcast(intentPass);
            } else if (action.equals(Config.BROADCAST_RECVPIPE)) {
                byte[] data = intent.getByteArrayExtra("data");
                // 忽略FF/F0帧，以及发给其他设备的0C/02应答
                if (data == null
                        || data.length < 3
                        || data[0] == (byte) 0xff
                        || data[0] == (byte) 0xf0
                        || !((data[0] != (byte) 0x0c && data[0] != (byte) 0x02) || (data[2] != 26 && data[2] != 27) || ByteUtils.isMyData(data, yaoKong.getDeviceMac()))) {
                    return;
                }
                // Any accepted frame counts as proof the hub is reachable, so the pending
                // not-connected notice is cancelled here.
                mHandler.removeMessages(6);

                int requestCode = intent.getIntExtra("request_code_key", -1);
                if (requestCode == 8070) {
                    mHandler.removeMessages(6);
                    // An 06 00 frame of type 27 carries update state at byte 33 and progress
                    // (unsigned) at byte 34. The length check keeps both indexes in range.
                    if (data[0] == 0x06 && data[1] == 0x00 && data[2] == 27 && data.length > 34) {
                        // 固件升级状态应答
                        LogUtil.d("RecvReceiver", "06 00移除消息7");
                        // Removing message 7 on the first status frame means the 10-second failure
                        // timeout no longer applies for the rest of the update.
                        mHandler.removeMessages(7);
                        int progress = data[34] & 0xff;
                        int state = data[33];
                        // State 3 is success and closes the screen. States 1 and 2 update
                        // progress, showing the start text at 0 and "N%" otherwise. Progress 101
                        // only dismisses, and it is tested before states 4 and 5, so a frame with
                        // state 4 and progress 101 shows no failure tip.
                        if (state == 3) {
                            if (mProgressDialog != null)
                                mProgressDialog.setMessage("100%");
                            XlinkUtils.shortTips(getString(R.string.update_hardware_success));
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            finish();
                        } else if (state == 1 || state == 2) {
                            if (mProgressDialog != null) {
                                mProgressDialog.setProgress(progress);
                                if (progress == 0) {
                                    mProgressDialog.setMessage(getString(R.string.start_update));
                                } else {
                                    mProgressDialog.setMessage(progress + "%");
                                }
                            }
                        } else if (progress == 101 && mProgressDialog != null) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        } else if (state == 4) {
                            XlinkUtils.shortTips(getString(R.string.update_hardware_fail));
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        } else if (state == 5) {
                            XlinkUtils.shortTips(getString(R.string.version_tip));
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        }
                    } else if (data[0] == 0x0c && data[1] == 0x00 && (data[2] == 26 || data[2] == 27)) {
                        mHandler.removeMessages(6);
                        LogUtil.d("RecvReceiver", "0C 00移除消息6");
                        if (data[2] == 0x1b && data.length > 33) {
                            // Byte 33 equal to 0 or 1 means the phone may not control this hub.
                            // The dialog's only button finishes the activity, and touches outside
                            // do not cancel it.
                            if (data[33] == 0x00 || data[33] == 0x01) {
                                String msg = getString(R.string.no_permission_control);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setTitle(getString(R.string.remind_msg));
                                dialog.setMessage(msg);
                                dialog.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                AlertDialog alertDialog = dialog.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                if (!alertDialog.isShowing())
                                    alertDialog.show();
                            } else {
                                // Bytes 34 to 36 become the stored firmware version; for example,
                                // bytes 1, 2 and 10 are saved as "1.2.10". Byte 44 equal to 'N'
                                // sets the new-app flag. Both are saved only when the frame is
                                // longer than 44 bytes.
                                DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(device.getMacAddress());
                                if (deviceInfo != null && data.length > 44) {
                                    deviceInfo.setIsNewApp(data[44] == 'N');
                                    String fw_version = (data[34] & 0xff) + "." + (data[35] & 0xff) + "." + (data[36] & 0xff);
                                    deviceInfo.setDeviceVersion(fw_version);
                                    DeviceInfoDB.getInstance(App.getAppContext()).updateDevice(deviceInfo);
                                }
                                // The update request goes out with request code 8070, so its 06 00
                                // replies come back into the branch above. Message 7 reports
                                // failure if no status frame arrives within 10 seconds.
                                mProgressDialog = showView.loadingDialog(ActivityMain.this, null, getString(R.string.updating));
                                WifiController.getIntance().sendX6Data(device, ActivityMain.this, 8070, showView, true, mProgressDialog);
                                mHandler.sendEmptyMessageDelayed(7, 10000L);
                                LogUtil.d("RecvReceiver", "06 00发送消息7");
                            }
                        }
                    }
                } else if (data[0] == 0x02 && (data[2] == 26 || data[2] == 27)) {
                    // Here data[0] is 0x02 and data[2] is 26 or 27. The control type is read from
                    // byte 45 for type 26 and from byte 33 for type 27, and stays 0 if the frame
                    // is too short.
                    int devType = data[2];
                    int flag = data[0] & 0xff;

                    int controlType = 0;
                    if (devType == 26 && data.length > 45) {
                        controlType = data[45] & 0xff;
                    } else if (devType == 27 && data.length > 33) {
                        controlType = data[33] & 0xff;
                    }

                    // Control type 5 means learning failed: the dialog is hidden at once and the
                    // pending 40-second hide is cancelled first.
                    if ((devType == 26 || devType == 27) && flag == 2 && controlType == 5) {
                        mHandler.removeMessages(2);
                        mHandler.sendEmptyMessage(2);
                        XlinkUtils.shortTips(getString(R.string.study_faile));
                    }
                    // Only control type 4 carries a learned code; every other frame, including the
                    // failure case above, stops here.
                    if ((devType == 26 || devType == 27) && (flag != 2 || controlType != 4)) {
                        return;
                    }
                    try {
                        byte[] buffer;
                        if (devType == 26 || devType == 27) {
                            // The code is everything after a 27-byte header; for example, a
                            // 300-byte frame yields a 273-byte code.
                            buffer = ByteUtils.arrayCopyBytes(data, 27, data.length - 27);
                        } else {
                            buffer = ByteUtils.arrayCopyBytes(data, 22, data.length - 22);
                        }
                        // select is the activity field and starts as "". A code that arrives
                        // before any StudyTask has run is broadcast as a FAST.MATCH hex string,
                        // and the learning dialog is left alone.
                        if (TextUtils.isEmpty(select)) {
                            String msg = ETTool.BytesToHexString(buffer);
                            Intent intentFastMatch = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.FAST.MATCH");
                            intentFastMatch.putExtra("msg", msg);
                            sendBroadcast(intentFastMatch);
                            return;
                        } else {
                            // For 99 and 100 the code is accepted without a test and broadcast as
                            // END.LEARN, which this receiver then relays as PASS.LEARN.
                            if (select.equals("99") || select.equals("100")) {
                                String msg = ETTool.BytesToHexString(buffer);
                                Intent newIntent = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.END.LEARN");
                                Bundle bundle = new Bundle();
                                bundle.putString("select", select);
                                bundle.putString("msg", msg);
                                bundle.putInt("key", learnKey);
                                newIntent.putExtra("bundle", bundle);
                                sendBroadcast(newIntent);
                            } else {
                                // For the other select values the raw bytes go to message 5, which
                                // shows the test dialog. learnKey is the key set by the last
                                // StudyTask.
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("buffer", buffer);
                                bundle.putString("select", select);
                                bundle.putInt("key", learnKey);
                                Message msg = new Message();
                                msg.what = 5;
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The learning dialog is hidden once a code has been routed, and the 40-second
                    // timeout hide is cancelled so it cannot fire later.
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Sends the learn command for one key on a background thread, then shows the learning dialog.
     * onPostExecute schedules a 40-second hide that acts as the learning window.
     */
    class StudyTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("InflateParams")
        @Override
        protected Void doInBackground(String... params) {
            // learnKey, select and learnCommand are activity fields written here on the background
            // thread and read later by RecvReceiver on the main thread.
            Tips.isShow = true;
            LogUtil.i("Start Learn", "Start Learn  1");
            learnKey = Integer.valueOf(params[1]);
            // "0" and "99" send 30 10 40, while "1" and "100" send 30 20 50. Any other select
            // returns without sending or showing the dialog, but onPostExecute still schedules the
            // hide.
            if (params[0].equals("0")) {
                select = "0";
                learnCommand = new byte[]{0x30, 0x10, 0x40};
            } else if (params[0].equals("1")) {
                select = "1";
                learnCommand = new byte[]{0x30, 0x20, 0x50};
            } else if (params[0].equals("99")) {
                select = "99";
                learnCommand = new byte[]{0x30, 0x10, 0x40};
            } else if (params[0].equals("100")) {
                select = "100";
                learnCommand = new byte[]{0x30, 0x20, 0x50};
            } else {
                return null;
            }
            try {
                byte[] phoneData = ByteUtils.getPhonenumberBytes();
                ControlDevice device = DeviceManager.getInstance().getDevice(yaoKong.getDeviceMac());
                byte[] macData = ByteUtils.hexStringToBytes(DeviceManager.getMac(device));
                byte[] lengthData = ByteUtils.int2OneByte(learnCommand.length);

                final byte[] data;

                // As in the test send, a DeviceInfo row selects the frame format and sends over
                // both UDP and the pipe. The socket is prepared with 276 bytes for type 0x1A and
                // 266 otherwise.
                DeviceInfo deviceInfo = DeviceInfoDB.getInstance(getApplicationContext()).queryDevice(device.getMacAddress());
                if (deviceInfo != null) {
                    int firstLength;
                    if (deviceInfo.getDeviceType() == 0x1A) {
                        data = ByteUtils.sendNewLexinControlData(0x01, device, learnCommand, 0x02);
                        firstLength = 276;
                    } else {
                        data = ByteUtils.sendHWControlerData(device, 0x02, learnCommand);
                        firstLength = 266;
                    }
                    UdpClient udpClient = UdpClient.getInstance();
                    udpClient.connectSocket(firstLength);
                    udpClient.sendData(7068, deviceInfo.getDeviceIP(), data, null);
                    mClient.sendPipe(device, data, 7068, null);
                } else {
                    data = ByteUtils.appendAuto(Prefix.CTL_TELECONTROLLER,
                            phoneData,
                            macData, lengthData,
                            learnCommand);

                    // Without a DeviceInfo row only the pipe is used. A cancelled or failed send
                    // hides the learning dialog at once instead of waiting out the timeout.
                    mClient.sendPipe(device, data, 7068, new SendCallback() {
                        @Override
                        public void onSendCancel() {
                            mHandler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onSendEnd(boolean isSuccess) {
                            if (!isSuccess) {
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    });
                }
                // The 200 ms pause comes before the dialog is shown. Any exception returns early,
                // so no dialog appears.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            mHandler.sendEmptyMessage(1);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after doInBackground, in every case. Any earlier pending
            // hide is replaced, so the window restarts at 40 seconds from now.
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessageDelayed(2, 40000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver is registered before anything else and unregistered in onDestroy. Learn
        // broadcasts and pipe data only reach this screen between the two.
        registerBroadcast();
        App.getInstance().getActivities().add(this);
        setProgressBarIndeterminateVisibility(false);
        mActivity = this;
        mClient = XlinkClient.getInstance();
        // The learning dialog is built once and reused by messages 1 and 2. Its cancel link tells
        // the hub to stop learning before closing it.
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_about_study, null);
        //创建对话框  
        mAlertDialog = new AlertDialog.Builder(this).setView(view).create();
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCancelStudyData();
                mAlertDialog.dismiss();
            }
        });
        showView = new CustomDialog();
        // 设置属性
        mAlertDialog.setCancelable(false);

        // the hub, also when the screen is recreated from saved state
        yaoKong = (EFDeviceYaoKong) getIntent().getSerializableExtra("yaokong");//主控设备
        // device may be null if the manager does not know this MAC. sendXc2App is skipped then,
        // but sendCancelStudyData and the 0C reply branch read it directly.
        device = DeviceManager.getInstance().getDevice(yaoKong.getDeviceMac());
        //first view
        if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
            int group = getIntent().getIntExtra("group", 0);
            yaoKongItem = (EFDeviceYaoKongItem) getIntent().getSerializableExtra("yaokongItem");//操控设备
            boolean isAdd = getIntent().getBooleanExtra("isAdd", true);
            Bundle extra = new Bundle();
            extra.putInt("group", group);
            extra.putSerializable("yaokong", yaoKong);
            // isAdd defaults to true, so without the extra the add wizard is shown. Otherwise the
            // stored device with deviceId is loaded and its type picks the remote fragment.
            if (isAdd) {
                fragment = new FragmentWizardsOne(this);
            } else {
                int deviceId = getIntent().getIntExtra("deviceId", 0);
                extra.putInt("deviceId", deviceId);
                if (yaoKongItem != null) {
                    extra.putSerializable("yaokongItem", yaoKongItem);
                }

                // 加载数据库数据
                ETGroup g = new ETGroup();
                ETDevice dev = g.LoadDevice(ETDB.getInstance(mActivity), deviceId);
                fragment = getJumpFragment(dev);
            }
            fragment.setArguments(extra);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

            if (device != null) {
                sendXc2App(device);
            }
        } else {// the restored remote, so results still reach it
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

    }

    /**
     * 发送0C查询，10秒内无应答则提示设备未连接
     */
    private void sendXc2App(ControlDevice device) {
        // The timeout is posted before the query is sent, so any accepted reply can cancel it.
        mHandler.sendEmptyMessageDelayed(6, 10 * 1000);
        LogUtil.d("RecvReceiver", "0C 00发送消息6");
        WifiController.getIntance().sendXCData(device, yaoKong, this, 8070, 0);
    }

    /**
     * 退出学习界面 发送取消指令
     */
    private void sendCancelStudyData() {
        // The lookup result is also kept in the deviceInfo field. Without a DeviceInfo row no
        // cancel frame is sent.
        deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(device.getMacAddress());
        if (deviceInfo != null) {
            byte[] data;
            if (deviceInfo.getDeviceType() == 0x1A) {
                // The frame is 0x02, a type prefix (REF_NEW_STB for 0x1A, REF_NEW_TELECONTROLER
                // otherwise), a timestamp, the phone number bytes, the hub MAC and command byte
                // 0x0B. It is sent over UDP and the pipe.
                data = ByteUtils.appendAuto(new byte[]{(byte) 0x02},
                        Prefix.REF_NEW_STB,
                        ByteUtils.getSystemTimeBytes(System.currentTimeMillis()),
                        ByteUtils.getPhonenumberBytes(),
                        ByteUtils.hexStringToBytes(device.getMacAddress()),
                        new byte[]{(byte) 0x0B});
            } else {
                data = ByteUtils.appendAuto(
                        new byte[]{(byte) 0x02},
                        Prefix.REF_NEW_TELECONTROLER,
                        //时间戳
                        ByteUtils.getSystemTimeBytes(System.currentTimeMillis()),
                        ByteUtils.getPhonenumberBytes(),
                        //设备mac
                        ByteUtils.hexStringToBytes(device.getMacAddress()),
                        new byte[]{(byte) 0x0B});
            }
            UdpClient.getInstance().sendUdpData(this, 7068, device, data);
            XlinkClient.getInstance().sendPipe(device, data, 7068, null);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Results, such as 8074 from addStudy, are forwarded because the fragment holds the logic
        // that uses them.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void registerBroadcast() {
        mReceiver = new RecvReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.START.LEARN");// 开始学习
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.REPEAT.LEARN");// 重新学习
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.END.LEARN");// 学习结束
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RSFOUND.COL");
        filter.addAction(Config.BROADCAST_RECVPIPE);// 管道数据
        registerOwnReceiver(this, mReceiver, filter);
    }

    /** Registers a receiver that only this app's own broadcasts reach (Android 13 and later take the flag). */
    static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /**
     * Listeners stay registered until unRegisterMyTouchListener; callers must remove themselves,
     * or this activity keeps references to them.
     */
    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listeners' work is observe-only: nothing they do can consume the event, and the
        // normal dispatch result is always returned.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps the stored device type to its remote fragment; for example, 0xC000 gives FragmentAIR
     * and -0x02000000 gives FragmentCustom. Any unlisted type returns null.
     */
    private Fragment getJumpFragment(ETDevice device) {
        Fragment fragment = null;
        int type = device.GetType();
        switch (type) {
            case 0x2000:
                fragment = new FragmentTV(this);
                break;
            case 0x4000:
                fragment = new FragmentSTB(this);
                break;
            case 0x6000:
                fragment = new FragmentDVD(this);
                break;
            case 0xC000:
                fragment = new FragmentAIR(this);
                break;
            case 0xE000:
                fragment = new FragmentLight(this);
                break;
            case 0x8000:
                fragment = new FragmentFans(this);
                break;
            case 0xA000:
                fragment = new FragmentPJT(this);
                break;
            case 0x2300:
                fragment = new FragmentDC(this);
                break;
            case 0x2100:
                fragment = new FragmentIPTV(this);
                break;
            case 0x2B00:
                fragment = new FragmentPOWER(this);
                break;
            case -0x02000000:
                fragment = new FragmentCustom(this);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size is stored in globals, with each dimension raised to at least 320 by 240.
        ETGlobal.W = ETWindow.GetWindowWidth(this);
        ETGlobal.H = ETWindow.GetWindowHeight(this);
        if (ETGlobal.W < 320)
            ETGlobal.W = 320;
        if (ETGlobal.H < 240)
            ETGlobal.H = 240;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tips.isShow is set back to true, as StudyTask does when it starts.
        Tips.isShow = true;
        App.getInstance().getActivities().remove(this);
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("ET.SONG.BROADCAST.APP.HXD.RSBACK");
            this.sendBroadcast(intent);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量增加
            LogUtil.i("Action", "ETGlobal.BROADCAST_KEYCODE_VOLUME_UP");
            Intent intentPass = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.VOLUME_UP");
            sendBroadcast(intentPass);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减小
            LogUtil.i("Action", "ETGlobal.BROADCAST_KEYCODE_VOLUME_DOWN");
            Intent intentPass = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.VOLUME_DOWN");
            sendBroadcast(intentPass);
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * learnCommand, learnKey and select are set by StudyTask. select stays at its last value, so
     * later learned codes are routed by the most recent request.
     */
    private byte[] learnCommand = null;
    private int learnKey = 0;
    private String select = "";

    private int testedKey = 0;

    /**
     * Asks whether the test worked. Yes trims the code to 230 bytes with the same rules as the
     * test button, then broadcasts it as a hex END.LEARN. If it still is not 230 bytes, nothing is
     * sent and no message is shown. No only closes the dialog.
     */
    private void sureTestDialog(final byte[][] buffer, final String select, final int k) {
        new AlertDialog.Builder(mActivity).setTitle(R.string.test_notify).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (buffer[0].length != 230) {
                        ControlDevice device = DeviceManager.getInstance().getDevice(yaoKong.getDeviceMac());
                        DeviceInfo deviceInfo = DeviceInfoDB.getInstance(getApplicationContext()).queryDevice(device.getMacAddress());
                        if (deviceInfo != null) {
                            if (deviceInfo.getDeviceType() == 0x1A) {
                                if (buffer[0][17] == 0x01 && buffer[0][18] == 0x04)
                                    buffer[0] = ByteUtils.arrayCopyBytes(buffer[0], 19, 230);
                            } else {
                                buffer[0] = ByteUtils.arrayCopyBytes(buffer[0], 9, 230);
                            }
                        }
                        if (buffer[0].length != 230)
                            return;
                    }
                    String msg = ETTool.BytesToHexString(buffer[0]);
                    Intent intent = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.END.LEARN");
                    Bundle bundle = new Bundle();
                    bundle.putString("select", select);
                    bundle.putString("msg", msg);
                    bundle.putInt("key", k);
                    intent.putExtra("bundle", bundle);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void init() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void addStudy() {
        // isEdit -1 is passed, and the result comes back through onActivityResult with request
        // code 8074.
        Intent intent = new Intent(this, AirStudySaveActivity.class);
        intent.putExtra("isEdit", -1);
        startActivityForResult(intent, 8074);
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_TV:
                mHandler.sendEmptyMessage(9);
                break;
            case MENU_CONTROL_ABOUT:
                mHandler.sendEmptyMessage(8);
                break;
            case MENU_CONTROL_EXIT:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    public void io(View v) {
    }


    public void update(View v) {
    }

    public void exit(View v) {
        // The WAN flag is cleared before the screen closes.
        ETGlobal.mIsWifiWan = false;
        finish();
    }

    public void about(View v) {
        mHandler.sendEmptyMessage(8);
    }

    @Override
    public Resources getResources() {
        // Each lookup resets the configuration to default values, which pins the font scale to its
        // default 1.0, so system font size does not resize this screen.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
