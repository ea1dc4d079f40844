/*
 * Presents a single on/off switch for a stored ETDevicePower. A tap sends the code for key 11009
 * when switching on or 11010 when switching off to a controller device, and keeps the switch
 * picture in step with what was sent. onCreate loads the device from ETDB and finds the
 * ControlDevice from the "yaokong" argument. onClick prefers learned ETKeyEx codes over the
 * device's built-in key values. The receiver registered in onStart stores those learned codes from
 * PASS.LEARN broadcasts, and edit mode, toggled from the menu, lets a long press request learning
 * for the key the next tap would send.
 */
package et.song.remotestar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.utils.ByteUtils;

import et.song.db.ETDB;
import et.song.etclass.ETDevicePower;
import et.song.etclass.ETGroup;
import et.song.etclass.ETKey;
import et.song.etclass.ETKeyEx;
import et.song.face.IBack;
import et.song.tool.ETTool;

@SuppressLint("ValidFragment")
public class FragmentPOWER extends TeleBaseFragment implements View.OnClickListener,
        View.OnLongClickListener, IBack {
    /**
     * Recreated on each onStart so onStop unregisters the same instance that was registered.
     */
    private RecvReceiver mReceiver;
    private ETGroup mGroup = null;
    private ETDevicePower mDevice = null;
    private int mGroupIndex; // 组Index
    private int mDeviceIndex; // 设备Index
    /**
     * Toggled by the edit menu item; gates the learn dialog in onLongClick.
     */
    private boolean mIsModify = false; // 是否修改
    private byte mOn = 0;
    /**
     * Kept so onClick can swap the switch picture after each tap or rollback.
     */
    private TextView textViewSwitch = null;

    /**
     * Starts false. It is flipped at the start of each tap, so true means the last tap chose key
     * 11009 and shows ic_power_up.
     */
    boolean isChecked;
    private ControlDevice ctlDevice;

    public FragmentPOWER() {

    }

    public FragmentPOWER(AppCompatActivity act) {
        super(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mGroupIndex = getArguments().getInt("group"); // 获取选择的项目
        mDeviceIndex = getArguments().getInt("deviceId"); // 获取选择的项目
        mGroup = new ETGroup();
        // Assumes the stored device at this index is a power device; another type throws
        // ClassCastException.
        mDevice = (ETDevicePower) mGroup.LoadDevice(ETDB.getInstance(getActivity()),
                mDeviceIndex);
        getActivity().setTitle(mDevice.GetName());
        ctlDevice = DeviceManager.getInstance().getDevice(((EFDeviceYaoKong) getArguments().getSerializable("yaokong")).getDeviceMac());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_power, container, false);
        textViewSwitch = (TextView) rootView.findViewById(R.id.text_power_switch);
        textViewSwitch.setOnClickListener(this);
        textViewSwitch.setOnLongClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mReceiver = new RecvReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.PASS.LEARN");
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RSBACK");
        // Learn results and back requests are only received between onStart and onStop.
        ActivityMain.registerOwnReceiver(getActivity(), mReceiver, filter);
        ActionBar actionBar = getHostActivity()
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_edit, menu);
        for (int i = 0; i < menu.size(); ++i) {
            menu.getItem(i).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM
                            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Back();
        } else if (id == R.id.menu_edit) {
            // The edit item acts as a checkbox whose check mark and mIsModify flip together.
            if (item.isChecked()) {
                item.setChecked(false);
                mIsModify = false;
            } else {
                item.setChecked(true);
                mIsModify = true;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public class RecvReceiver extends BroadcastReceiver {
        @SuppressLint({"InlinedApi", "NewApi"})
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Select "0" overwrites an existing key row with the learned bytes and sets its state
            // to 1; a key with no row is ignored.
            if (action.equals("ET.SONG.BROADCAST.APP.HXD.RS.PASS.LEARN")) {
                try {
                    Log.i("Recv", "Recv");
                    String select = intent.getStringExtra("select");
                    int key = intent.getIntExtra("key", 0);
                    String msg = intent.getStringExtra("msg");
                    Log.i("Key", String.valueOf(ETTool.HexStringToBytes(msg).length));
                    if (select.equals("0")) {
                        ETKey k = mDevice.GetKeyByValue(key);
                        if (k != null) {
                            k.SetState(1);
                            k.SetValue(ETTool.HexStringToBytes(msg));
                            k.Update(ETDB.getInstance(getActivity()));
                        }
                    } else if (select.equals("1")) {
                        // Select "1", the value the long-press dialog sends, creates a new ETKeyEx
                        // row tied to this device id, inserts it and attaches it to the in-memory
                        // device. The next tap therefore finds the code through GetKeyValueEx
                        // without reloading.
                        byte[] code = ETTool.HexStringToBytes(msg);
                        ETKeyEx k = new ETKeyEx();
                        k.SetDID(mDevice.GetID());
                        k.SetKey(key);
                        k.SetValue(code);
                        k.Insert(ETDB.getInstance(getActivity()));
                        mDevice.SetKeyEx(k);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ET.SONG.BROADCAST.APP.HXD.RSBACK")) {
                Back();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        int vid = v.getId();
		/* 按钮处理方法 */
        int key = 0;
        // The flip happens before the key is chosen. From the initial false, the first tap makes
        // it true and sends 11009; the second makes it false and sends 11010.
        isChecked = !isChecked;
        if (vid == R.id.text_power_switch) {
            if (isChecked) {
                key = 11009;
            } else {
                key = 11010;
            }
            // The picture is changed before any code is looked up and is reverted below if none
            // exists.
            textViewSwitch.setBackgroundResource(isChecked ? R.drawable.ic_power_up : R.drawable.ic_power_down);
        }
        try {
            // A learned code wins; the device's built-in key value is used only when no learned
            // one exists.
            byte[] value = mDevice.GetKeyValueEx(key);
            if (value == null)
                value = mDevice.GetKeyValue(key);
            if (value == null) {
                // nothing sent: the switch keeps its state and picture
                isChecked = !isChecked;
                textViewSwitch.setBackgroundResource(isChecked ? R.drawable.ic_power_up : R.drawable.ic_power_down);
                // Tells the user this key has no code to send.
                Toast.makeText(getActivity(), R.string.str_error_no_key,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            byte[] phone = ByteUtils.getPhonenumberBytes();
            byte[] mac = ByteUtils.hexStringToBytes(DeviceManager.getMac(ctlDevice));
            byte[] length = ByteUtils.int2OneByte(value.length);

            // With a DeviceInfo row, a frame built for the device type goes over UDP to the stored
            // IP and also through the XlinkClient pipe. Without one, a prefix, phone, MAC, length
            // and code frame goes through the pipe alone.
            DeviceInfo deviceInfo = DeviceInfoDB.getInstance(getHostActivity()).queryDevice(ctlDevice.getMacAddress());
            byte[] data;
            if (deviceInfo != null) {

                // Device type 26 uses the sendNewLexinControlData builder wrapped by appendAuto;
                // any other type uses sendHWControlerData.
                if (deviceInfo.getDeviceType() == 26) {
                    data = ByteUtils.appendAuto(ByteUtils.sendNewLexinControlData(1, ctlDevice, value, 1));
                } else
                    data = ByteUtils.sendHWControlerData(ctlDevice, 1, value);


                if (ctlDevice != null) {
                    UdpClient udpClient = UdpClient.getInstance();
                    // The socket is sized to the frame length before sendData.
                    udpClient.connectSocket(data.length);
                    udpClient.sendData(7068, deviceInfo.getDeviceIP(), data, null);
                    XlinkClient.getInstance().sendPipe(ctlDevice, data, 7068, null);
                }
            } else {
                //控制头 家人view id 编号 长度 命令值
                data = ByteUtils.appendAuto(Prefix.CTL_TELECONTROLLER, phone, mac, length, value);
                XlinkClient.getInstance().sendPipe(ctlDevice, data, 7068, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mIsModify) {
            int vid = v.getId();
            int key = 0;
            if (vid == R.id.text_power_switch) {
                // The keys are swapped relative to onClick because onClick flips isChecked before
                // choosing. With the switch on (true), the next tap flips to false and sends
                // 11010, so 11010 is the key learned here.
                if (isChecked) {
                    key = 11010;
                } else {
                    key = 11009;
                }
            }
            // Final copy so the dialog listener can capture the chosen key.
            final int k = key;
            if (mIsModify) // 修改模式
            {
                Dialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.ic_launcher_efamily)
                        .setMessage(R.string.str_study_info_1)
                        // 窗口的描述项
                        .setPositiveButton(R.string.str_other_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // 点击"确认"按钮之后的操作
                                        Intent intent = new Intent(
                                                "ET.SONG.BROADCAST.APP.HXD.RS.START.LEARN");
                                        // Select "1" makes the receiver store the result as a new
                                        // ETKeyEx for key k.
                                        intent.putExtra("select", "1");// 动作
                                        intent.putExtra("key", k);// 按钮
                                        getActivity().sendBroadcast(intent);
                                    }
                                })
                        .setNegativeButton(R.string.str_other_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // 点击"取消"按钮不做处理
                                    }
                                }).create();// 创建
                alertDialog.setTitle(R.string.str_dialog_set_study);
                alertDialog.show();
            }
        }
        // false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void Back() {
        // Finishes the host activity; called from the home button and the RSBACK broadcast.
        getActivity().finish();
    }
}
