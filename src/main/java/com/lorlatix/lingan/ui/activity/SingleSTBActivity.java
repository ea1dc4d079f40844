/*
 * Drives one set-top box from its D-pad, its OK key and a grid of number keys. The box and its
 * ControlDevice both come from the launching intent. Every key press becomes a number n, which
 * sendKey() turns into a two-byte code, wraps into a control frame and sends through both
 * UdpClient and XlinkClient. A receiver registered in onCreate and removed in onDestroy watches
 * replies from this box's MAC and marks the box online. callSubject() pushes the box's state and
 * name to the shared STB subject at start and again on that change.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.utils.ByteUtils;

/**
 * 机顶盒遥控: the D-pad, OK and a number grid of a set-top box (device type 26). Each key sends
 * the box's key code 0x4000 | n, n counting from 1 in the order the layout lists the keys.
 */
public class SingleSTBActivity extends AppCompatActivity {

    @BindView(R.id.stb_gv)
    GridView stbGv;
    @BindView(R.id.iv_stb_keypad)
    ImageButton ivStbKeypad;
    @BindView(R.id.iv_left_menus)
    LinearLayout ivLeftMenus;
    @BindView(R.id.tv_stb_ok)
    TextView ivOkMenus;
    @BindView(R.id.iv_top_menus)
    LinearLayout ivTopMenus;
    @BindView(R.id.iv_bottom_menus)
    LinearLayout ivBottomMenus;
    @BindView(R.id.iv_right_menus)
    LinearLayout ivRightMenus;
    @BindView(R.id.stb_rl_menus)
    RelativeLayout stbRlMenus;
    @BindView(R.id.stb_toobar)
    Toolbar stbToobar;
    @BindView(R.id.cl_stb_activity)
    LinearLayout llStbActivity;
    @BindView(R.id.back_im)
    ImageView backIm;

    /** The D-pad and OK in layout order; the number grid follows them. */
    private static final int[] MENU_KEYS = {R.id.iv_left_menus, R.id.iv_top_menus,
            R.id.iv_right_menus, R.id.iv_bottom_menus, R.id.tv_stb_ok};

    private ControlDevice mDevice;
    private EFDeviceSTB mSTB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_stb);
        ButterKnife.bind(this);
        mDevice = (ControlDevice) getIntent().getSerializableExtra("device");
        // The box arrives under the extra outlet and the target device under device. Both must be
        // present, since mSTB is read right away and mDevice is used on every key.
        mSTB = (EFDeviceSTB) getIntent().getSerializableExtra("outlet");
        if (mSTB.getDeviceName() != null) {
            ((TextView) findViewById(R.id.stb_title_tv)).setText(mSTB.getDeviceName());
        }
        stbGv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.stb_number_keys)));
        stbGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid numbers come after the five menu keys: position 0 gives n = 5 + 0 + 1 = 6,
                // code 0x4006. Adding a menu key therefore shifts every grid code.
                sendKey(MENU_KEYS.length + position + 1);
            }
        });
        // The keypad button swaps the number grid and the D-pad.
        ivStbKeypad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the grid when it is hidden and the D-pad otherwise, so after each tap one
                // of the two is visible and the other is gone.
                boolean showGrid = stbGv.getVisibility() != View.VISIBLE;
                stbGv.setVisibility(showGrid ? View.VISIBLE : View.GONE);
                stbRlMenus.setVisibility(showGrid ? View.GONE : View.VISIBLE);
            }
        });
        // Registered only after mSTB has been read. onDestroy unregisters it, so these two calls
        // must stay paired.
        registerReceiver(receiver, new IntentFilter(Config.BROADCAST_RECVPIPE));
        callSubject();
    }

    @OnClick({R.id.iv_left_menus, R.id.tv_stb_ok, R.id.iv_top_menus, R.id.iv_bottom_menus, R.id.iv_right_menus})
    void onClick(View view) {
        // Matches the clicked id against MENU_KEYS: left is i = 0, giving n = 1 and code 0x4001;
        // OK is i = 4, giving n = 5.
        for (int i = 0; i < MENU_KEYS.length; i++) {
            if (MENU_KEYS[i] == view.getId()) {
                sendKey(i + 1);
            }
        }
    }

    @OnClick(R.id.back_im)
    void onViewClicked() {
        finish();
    }

    /** Sends key n as a type-26 infrared frame over UDP and the pipe, as FragmentDC does. */
    private void sendKey(int n) {
        // The high byte is 0x40 and the low byte is n, so grid position 0 sends {0x40, 0x06}. An n
        // above 255 would spill into the high byte.
        int code = 0x4000 | n;
        byte[] key = {(byte) (code >> 8), (byte) code};
        byte[] data = ByteUtils.appendAuto(ByteUtils.sendNewLexinControlData(1, mDevice, key, 1));
        // The same frame goes out twice, by UDP and through the pipe. 7068 is also the value the
        // receiver below checks as request_code_key.
        UdpClient.getInstance().sendUdpData(this, 7068, mDevice, data);
        XlinkClient.getInstance().sendPipe(mDevice, data, 7068, null);
    }

    // 触发观察者模式
    private void callSubject() {
        Bundle bundle = new Bundle();
        // Sends a snapshot of the state and name in a Bundle; the subject gets no reference to
        // mSTB itself.
        bundle.putInt("deviceState", mSTB.getDeviceState());
        bundle.putString("deviceName", mSTB.getDeviceName());
        App.getInstance().getSTBSubject().stbStateChanege(bundle);
    }

    /** A reply from this box shows it is online. */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("data");
            // A reply counts only if it has request code 7068, carries data, matches this box's
            // MAC and arrives while the state is not 1. The box is therefore marked online, and
            // observers told, once rather than on every reply.
            if (intent.getIntExtra("request_code_key", -1) == 7068 && data != null
                    && ByteUtils.isMyData(data, mSTB.getDeviceMac()) && mSTB.getDeviceState() != 1) {
                mSTB.setDeviceState(1);
                callSubject();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(receiver);
    }
}
