/*
 * Common behaviour for the per-kind remote screens. onCreate loads the device named by the
 * "deviceId" argument and finds the hub by the MAC in the "yaokong" argument. onCreateView
 * inflates the subclass layout and gives every view tagged with a key-number string a tap handler
 * (send) and a long-press handler (learn). While the screen is started, one receiver stores
 * learned codes into the matching key, goes back on the back broadcast, and passes any action a
 * subclass added to onAction. A subclass whose getLayout returns 0 skips the loading and the
 * receiver setup.
 */
package et.song.remotestar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETKey;
import et.song.face.IBack;
import et.song.tool.ETTool;

/**
 * Base of the remote screens. A kind that names its layout (getLayout) gets here what FragmentDC and
 * FragmentPOWER do for themselves: its device loaded from the arguments, its keys (the views
 * tagged with their key number, e.g. "0x200B") sending their learned code on a tap and learning it
 * on a long press in edit mode, the learned code kept, and Back.
 */
@SuppressLint("ValidFragment")
public class TeleBaseFragment extends Fragment implements View.OnClickListener,
        View.OnLongClickListener, IBack {

    private AppCompatActivity mActivity;
    protected ETDevice mDevice = null;
    /**
     * Edit mode, switched by the menu's checkable edit item; when it is on, long presses learn
     * keys instead of doing nothing.
     */
    protected boolean mIsModify = false; // 是否修改
    private ControlDevice ctlDevice;
    private BroadcastReceiver mReceiver;

    public TeleBaseFragment() {
    }

    public TeleBaseFragment(AppCompatActivity act) {
        mActivity = act;
    }

    public AppCompatActivity getHostActivity() {
        // After the system recreates the fragment through the no-argument constructor, mActivity
        // is null, so the attached activity is used instead.
        return mActivity != null ? mActivity : (AppCompatActivity) getActivity();
    }

    /**
     * The kind's layout; 0 for a screen that does all of this itself.
     */
    protected int getLayout() {
        return 0;
    }

    /**
     * Further broadcasts the screen takes; they reach onAction.
     */
    protected void addActions(IntentFilter filter) {
    }

    /**
     * Called for each received action that is neither the learn result nor back; these actions
     * come from addActions.
     */
    protected void onAction(String action) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens without a layout return before any argument is read, so they need neither
        // "deviceId" nor "yaokong".
        if (getLayout() == 0)
            return;
        setHasOptionsMenu(true);
        mDevice = new ETGroup().LoadDevice(ETDB.getInstance(getActivity()), getArguments().getInt("deviceId"));
        getActivity().setTitle(mDevice.GetName());
        ctlDevice = DeviceManager.getInstance().getDevice(((EFDeviceYaoKong) getArguments().getSerializable("yaokong")).getDeviceMac());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        setKeys(rootView);
        return rootView;
    }

    /**
     * Walks the view tree depth first. A view with a String tag is treated as a key and its
     * children are not visited, while untagged groups are searched further.
     */
    private void setKeys(View v) {
        if (v.getTag() instanceof String) {
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                setKeys(((ViewGroup) v).getChildAt(i));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getLayout() == 0)
            return;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The learn result: "key" gives the key number (0 if missing) and "msg" holds the
                // code as hex text, e.g. "A1B2" becomes bytes 0xA1 0xB2. The key's state is set to
                // 1 and Update writes it back; a key number that matches no key is ignored.
                if (action.equals("ET.SONG.BROADCAST.APP.HXD.RS.PASS.LEARN")) {
                    ETKey k = mDevice.GetKeyByValue(intent.getIntExtra("key", 0));
                    if (k != null) {
                        k.SetState(1);
                        k.SetValue(ETTool.HexStringToBytes(intent.getStringExtra("msg")));
                        k.Update(ETDB.getInstance(getActivity()));
                    }
                } else if (action.equals("ET.SONG.BROADCAST.APP.HXD.RSBACK")) {
                    Back();
                } else {
                    onAction(action);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.PASS.LEARN");
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RSBACK");
        // Subclass actions are added before registering, so the single receiver covers them too.
        addActions(filter);
        ActivityMain.registerOwnReceiver(getActivity(), mReceiver, filter);
        ActionBar actionBar = getHostActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mReceiver stays null for layout-less screens, which never register one.
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the host activity or from other fragments out of this
        // screen's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Back();
        } else if (item.getItemId() == R.id.menu_edit) {
            // Each tap flips the item's check mark, and mIsModify follows it.
            item.setChecked(!item.isChecked());
            mIsModify = item.isChecked();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the key number in Long.decode syntax, e.g. "0x200B" decodes to 8203, which
        // is then narrowed to int.
        sendKey(Long.decode((String) v.getTag()).intValue());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false outside edit mode leaves the long press unconsumed, so the view's own
        // handling goes on.
        if (!mIsModify)
            return false;
        learnKey(Long.decode((String) v.getTag()).intValue());
        return true;
    }

    /**
     * Sends the key's learned code to the hub, as FragmentDC does; says so when it has none.
     */
    protected void sendKey(int key) {
        // The value from GetKeyValueEx is tried first, then GetKeyValue; only when both are null
        // does the user get the no-key toast, and nothing is sent.
        byte[] value = mDevice.GetKeyValueEx(key);
        if (value == null)
            value = mDevice.GetKeyValue(key);
        if (value == null) {
            Toast.makeText(getActivity(), R.string.str_error_no_key, Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceInfo deviceInfo = DeviceInfoDB.getInstance(getHostActivity()).queryDevice(ctlDevice.getMacAddress());
        byte[] data;
        // When the phone's device table knows the hub, a frame is built for its device type (type
        // 26 uses the other encoder) and sent by UDP to the stored IP. Either way, the frame is
        // then also sent through sendPipe below; without a table entry, the frame is assembled by
        // hand instead.
        if (deviceInfo != null) {
            if (deviceInfo.getDeviceType() == 26)
                data = ByteUtils.sendNewLexinControlData(1, ctlDevice, value, 1);
            else
                data = ByteUtils.sendHWControlerData(ctlDevice, 1, value);
            UdpClient udpClient = UdpClient.getInstance();
            // The socket is prepared for this frame's length before sending.
            udpClient.connectSocket(data.length);
            udpClient.sendData(7068, deviceInfo.getDeviceIP(), data, null);
        } else {
            //控制头 家人view id 编号 长度 命令值
            data = ByteUtils.appendAuto(Prefix.CTL_TELECONTROLLER, ByteUtils.getPhonenumberBytes(),
                    ByteUtils.hexStringToBytes(DeviceManager.getMac(ctlDevice)),
                    ByteUtils.int2OneByte(value.length), value);
        }
        XlinkClient.getInstance().sendPipe(ctlDevice, data, 7068, null);
    }

    /**
     * Asks, then has ActivityMain learn the key from the original remote.
     */
    protected void learnKey(final int key) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_launcher_efamily)
                .setMessage(R.string.str_study_info_1)
                .setPositiveButton(R.string.str_other_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the request is broadcast here; a code is stored later, when a
                        // PASS.LEARN broadcast reaches the receiver set up in onStart.
                        Intent intent = new Intent("ET.SONG.BROADCAST.APP.HXD.RS.START.LEARN");
                        intent.putExtra("select", "1");// 动作
                        intent.putExtra("key", key);// 按钮
                        getActivity().sendBroadcast(intent);
                    }
                })
                .setNegativeButton(R.string.str_other_no, null).create();
        alertDialog.setTitle(R.string.str_dialog_set_study);
        alertDialog.show();
    }

    @Override
    public void Back() {
        getActivity().finish();
    }
}
