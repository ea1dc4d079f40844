/*
 * Shows and controls one Wi-Fi power strip outlet. The screen reads a ControlDevice and an
 * EFDeviceOutlet from the launching intent's "bundle" extra, sends commands through
 * WifiController, and redraws from replies that arrive as broadcasts. Each command (status query,
 * socket toggle, master switch, firmware upgrade) arms a delayed handler message. A matching reply
 * in the receiver cancels that message; otherwise the handler logs in again and, two seconds
 * later, marks the outlet offline and shows a dialog that closes the screen. mOutlet is the shared
 * state: replies write its state, updateUI decodes it into the socket icons, callSubject publishes
 * it to the app's outlet subject, and DaoUtil stores it.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.PopLightAdapter;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.http.HttpManage;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.ui.widget.TimeListPopWindow;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.LogUtil;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SinglePowerStripActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.title_tv)
	private TextView title;
	@ViewInject(R.id.strip_1)
	private ImageView mPowerStrip1;

	@ViewInject(R.id.strip_2)
	private ImageView mPowerStrip2;

	@ViewInject(R.id.strip_3)
	private ImageView mPowerStrip3;

	@ViewInject(R.id.strip_4)
	private ImageView mPowerStrip4;

	@ViewInject(R.id.strip_usb)
	private ImageView mPowerStripUsb;

	@ViewInject(R.id.sigle_switch_lb)
	private ImageView outletHandleSwitch;

	/**
	 * Connection-level device that every WifiController call is sent through; if the intent
	 * carries none, the app's current device is used.
	 */
	private ControlDevice mDevice;
	// 设备对象
	private EFDeviceOutlet mOutlet;
	/**
	 * Which command is in progress: -1 before any, 1 after a status refresh, 2 during a firmware
	 * upgrade, 3 after either power area is tapped. The receiver handles upgrade replies only in 2
	 * and power readings only in 3.
	 */
	private int mStatus = -1;
	private LoadingDialog loadingDialog;
	@ViewInject(R.id.power_strip_area)
	private LinearLayout mPowerStripArea;
	private AlertDialog.Builder notConnectedDialogBuilder;

	@ViewInject(R.id.sigle_timer_area)
	private ImageView iv_timer;

	private PopupWindow mPopWin;
	private PopLightAdapter adapter;
	private TimeListPopWindow listPopWindow;
	/**
	 * Master-switch state as last decoded by updateUI; the master switch click sends off when it
	 * is true and on when it is false. It stays false until the first reply or offline mark
	 * reaches updateUI.
	 */
	private boolean isSelected;
	/**
	 * True only until the first upgrade attempt, so the first status report of a type 24 outlet
	 * starts updatahardwre by itself.
	 */
	private boolean isFistStart;
	private boolean isStartUpdate;
	private CustomDialog showView;
	private ListView listView;
	@ViewInject(R.id.check_power_area)
	private ImageView check_power_area;
	@ViewInject(R.id.reset_power_area)
	private ImageView reset_power_area;
	/**
	 * Cached bits of the last decoded state (bit 0 USB, bits 1 to 4 sockets 1 to 4); onClick reads
	 * them to choose the toggle direction.
	 */
	private int usbBit;
	private int k1Bit;
	private int k2Bit;
	private int k3Bit;
	private int k4Bit;
	/**
	 * Bit of the socket last clicked and the direction derived from it, kept as fields by onClick.
	 */
	int bit;
	boolean turnOn;
	/**
	 * Set in init from the device type; updateUI changes the power-area icons only when this is
	 * true.
	 */
	private boolean isPowerDevice;
	@ViewInject(R.id.rl_delete_power)
	private RelativeLayout rl_delete_power;
	@ViewInject(R.id.rl_check_power)
	private RelativeLayout rl_check_power;
	@ViewInject(R.id.tv_usb)
	private TextView usb_text;
	@ViewInject(R.id.per_txt)
	private TextView per_txt;
	@ViewInject(R.id.rll_socket_main)
	private PercentLinearLayout percentLinearLayout;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_power_strips);
	}

	@Override
	protected void init() {
		// Throws if the intent has no "bundle" extra; only the device inside it may be missing, in
		// which case the app's current device is used.
		mDevice = (ControlDevice) getIntent().getBundleExtra("bundle")
				.getSerializable("device");
		if (mDevice == null) {
			mDevice = App.getInstance().getCurrentDevice();
		}
		mOutlet = (EFDeviceOutlet) getIntent().getBundleExtra("bundle")
				.getSerializable("outlet");
		// Type 24 hides the USB socket, its label and both power areas. Any other type shows them
		// and starts with the "normal" switch and timer icons.
		if (mOutlet.getDeviceType() == 24) {
			mPowerStripUsb.setVisibility(View.GONE);
			rl_check_power.setVisibility(View.GONE);
			rl_delete_power.setVisibility(View.GONE);
			usb_text.setVisibility(View.GONE);
			isPowerDevice = false;
		} else {
			mPowerStripUsb.setVisibility(View.VISIBLE);
			rl_check_power.setVisibility(View.VISIBLE);
			rl_delete_power.setVisibility(View.VISIBLE);
			usb_text.setVisibility(View.VISIBLE);
			isPowerDevice = true;
			outletHandleSwitch
					.setImageResource(R.drawable.switch_power_control_normal);
			iv_timer.setImageResource(R.drawable.timing_power_content_normal);
		}
		showView = new CustomDialog();
		if (mOutlet.getDeviceName() != null) {
			title.setText(mOutlet.getDeviceName());
		} else {
			title.setText(R.string.wifi_power_strip);
		}
        // Set before refreshStatus so that the status report this query triggers can start the
        // automatic upgrade for type 24.
        isFistStart = true;
		refreshStatus();
		// Seeded from the stored state; later replies redraw the switch through updateUI, which
		// sets images rather than this flag.
		outletHandleSwitch.setSelected(mOutlet.getDeviceState() == 1);

		outletHandleSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSelected) {
					// Position 31 addresses the whole strip; state 0 turns every socket off and 31
					// (bits 0 to 4 set) turns them all on.
					switchDevice(31, 0);
				} else {
					switchDevice(31, 31);
				}
			}
		});
		// The menu list is inflated and filled before the adapter and popup are built, because
		// initPopupwindow attaches this list and adapter to the popup.
		listView = (ListView) View.inflate(this,
				R.layout.popupwindow_list, null);
		setPopList();
		adapter = new PopLightAdapter(this);
		adapter.setList(msgList);
		initPopupwindow();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
				// Positions follow setPopList's order: 0 refresh status, 1 upgrade firmware, 2
				// rename.
				switch (position) {
				case 0:
					refreshStatus();
					break;
				case 1:
					// Cleared before the call, so a manual upgrade passes false to sendX6Data.
					isFistStart = false;
					updatahardwre();
					break;
					case 2:
				       showFixNameDialog();
					   break;
					default:
						break;
				}
			}
		});


	}

	/**
	 * Starts a firmware upgrade: mStatus 2 lets the receiver accept progress replies, and the
	 * progress dialog created here is the one those replies update.
	 */
	private void updatahardwre() {
		mStatus = 2;
		isStartUpdate = true;
		mProgressDialog = showView.loadingDialog(SinglePowerStripActivity.this, null,
				getString(R.string.updating));
		WifiController.getIntance().sendX6Data(mDevice,
				SinglePowerStripActivity.this, 7072, showView, isFistStart, mProgressDialog);
		isFistStart = false;
		// Upgrade timeout: after 8 s, message 5 dismisses the progress dialog if it is still
		// showing. Each progress reply removes this message.
		mHandler.sendEmptyMessageDelayed(5, 8000);
	}

	/**
	 * Redraws the socket icons from mOutlet's state. For type 24, 30 or 31 draws the strip as on
	 * and 0 or 1 as off; other values keep the background and isSelected and go straight to bit
	 * decoding. For other types the master switch counts as on only at exactly 31.
	 */
	private void updateUI() {
		int status = mOutlet.getDeviceState();
		if (mOutlet.getDeviceType() == 24) {
			if (status == 30 || status == 31) {
				mPowerStripArea.setBackgroundResource(R.drawable.power_strip_bg);
				outletHandleSwitch
						.setImageResource(R.drawable.switch_power_control_normal);
				iv_timer.setImageResource(R.drawable.timing_power_content_normal);
				if(isPowerDevice){
                     check_power_area.setImageResource(R.drawable.electricity_content_normal);
                     reset_power_area.setImageResource(R.drawable.delete_content_normal);
				}
				isSelected = true;
			} else if (status == 0 || status == 1) {
				mPowerStripArea
						.setBackgroundResource(R.drawable.power_strip_close_bg);
				outletHandleSwitch
						.setImageResource(R.drawable.switch_power_control_close);
				isSelected = false;
				iv_timer.setImageResource(R.drawable.timing_power_content_close);
				if(isPowerDevice) {
					check_power_area.setImageResource(R.drawable.electricity_content_close);
					reset_power_area.setImageResource(R.drawable.delete_content_close);
				}
			} else if (status == -1) {
				mPowerStripArea
						.setBackgroundResource(R.drawable.power_strip_stateless_bg);
				// Type 24 offline returns before bit decoding, so the socket icons keep their last
				// selection.
				return;
			}
		} else {
			// Type 9 is fully on at 31, which the master switch turns off. Offline (-1) shows
			// every socket off.
			isSelected = status == 31;
			if (status == -1) {
				status = 0;
			}
		}
		// Each socket is one bit of the state. For example, state 5 (binary 00101) selects USB and
		// socket 2, and leaves sockets 1, 3 and 4 unselected.
		usbBit = (status >> 0) & 1;
		k1Bit = (status >> 1) & 1;
		k2Bit = (status >> 2) & 1;
		k3Bit = (status >> 3) & 1;
		k4Bit = (status >> 4) & 1;
		boolean cb_usb = usbBit == 1;
		boolean cb_k1 = k1Bit == 1;
		boolean cb_k2 = k2Bit == 1;
		boolean cb_k3 = k3Bit == 1;
		boolean cb_k4 = k4Bit == 1;
		mPowerStripUsb.setSelected(cb_usb);
		mPowerStrip1.setSelected(cb_k1);
		mPowerStrip2.setSelected(cb_k2);
		mPowerStrip3.setSelected(cb_k3);
		mPowerStrip4.setSelected(cb_k4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so replies that arrive while the screen is
		// paused are never seen. The handler timeouts keep running, though.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.BROADCAST_RECVPIPE);
		registerReceiver(receiver, intentFilter);
		mPowerStripUsb.setOnClickListener(this);
		mPowerStrip1.setOnClickListener(this);
		mPowerStrip2.setOnClickListener(this);
		mPowerStrip3.setOnClickListener(this);
		mPowerStrip4.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	// 触发观察者模式
	private void callSubject() {
		// Publishes the outlet's current state, name and firmware version; position is added only
		// for type 24.
		Bundle bundle = new Bundle();
		bundle.putInt("deviceState", mOutlet.getDeviceState());
		bundle.putString("deviceName", mOutlet.getDeviceName());
		bundle.putString("firmwareVersion", mOutlet.getFirmwareVersion());
		if (mOutlet.getDeviceType() == 24) {
			bundle.putInt("position", mOutlet.getPosition());
		}
		App.getInstance().getOutletSubject().outletStateChanege(bundle);
	}

	// 插孔点击：切换对应插孔的开关状态
	@Override
	public void onClick(View v) {
		// Position is the bit index used by getChangeState and, plus one, the socket number passed
		// to ByteUtils for type 24.
		switch (v.getId()) {
		case R.id.strip_usb:
			position = 0;
			bit = usbBit;
			break;
		case R.id.strip_1:
			position = 1;
			bit = k1Bit;
			break;
		case R.id.strip_2:
			position = 2;
			bit = k2Bit;
			break;
		case R.id.strip_3:
			position = 3;
			bit = k3Bit;
			break;
		case R.id.strip_4:
			position = 4;
			bit = k4Bit;
			break;
		}
		// turnOn is true when the bit is currently off, so the click asks for the opposite state.
		turnOn = bit != 1;
		// Type 9 sends the whole new state word with one bit changed. Type 24 sends per-socket
		// open or close states from ByteUtils. Any other type sends nothing.
		if (mOutlet.getDeviceType() == 9) {
			int state = getChangeState(v, position, bit);
			switchDevice(position, state);
		} else if (mOutlet.getDeviceType() == 24) {
			switchDevice(position, turnOn ? ByteUtils.getPowerStripOpenState(position + 1) : ByteUtils.getPowerStripCloseState(position + 1));
			LogUtil.d("SinglePowerStripActivit", "cheked:" + bit);
		}

	}

	/**
	 * Flips bit position in the stored state by subtraction. A selected socket has bit 1, so the
	 * result is state minus 2^position. An unselected one has bit 0, so the result is state minus
	 * 2^position times -1, which adds it. Example: state 5, clicking socket 1 (position 1, bit 0)
	 * gives 5 + 2 = 7. This holds only while the view's selection matches the bit, which updateUI
	 * keeps.
	 */
	private int getChangeState(View v, int position, int bit) {
		int switchPutState = mOutlet.getDeviceState();
		int status = 0;
		if (v.isSelected()) {
			status = switchPutState - (1 << position) * bit;
		} else {
			status = switchPutState - (1 << position) * (bit - 1);
		}
		return status;
	}

	int position = -1;
	private static final int REQUESTCODE_POWER = 0x7e1;
	private ProgressDialog mProgressDialog;
	/**
	 * The 10 s timeout is armed before sending, so a reply that comes before it is due can cancel
	 * it.
	 */
	private void switchDevice(int position, int state) {
		mHandler.sendEmptyMessageDelayed(4, 10000);
		WifiController.getIntance().sendX2Data(mDevice, mOutlet,
				SinglePowerStripActivity.this, 7072, position, state);

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages: 0 and 1 show and hide the loading dialog, 2 finishes an upgrade, 4 is a
			// command timeout, 5 is an upgrade timeout, 8 sends the follow-up query, and 9 marks
			// the outlet offline.
			switch (msg.what) {
			case 0:
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(SinglePowerStripActivity.this);
				}
				loadingDialog.show();
				break;
			case 1:
				LogUtil.d("SinglePowerStripActivit", "执行了吗");
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				break;
			case 4:
				// Logs in again with the stored app id and auth key for the saved phone number;
				// with no saved phone it skips the login but still schedules the offline mark.
				String phone = PreferenceHelper
						.readString("user_phone");
				if (phone != null) {
					int appId = PreferenceHelper
							.readLoginInt("appid_" + phone);
					String authKey = PreferenceHelper
							.readLoginString("authkey_"
									+ phone);
					XlinkAgent.getInstance().login(appId, authKey);

				}
				// The receiver cancels this 2 s offline mark if a matching reply arrives first.
				mHandler.sendEmptyMessageDelayed(9,
						2000);

				break;
			case 9:
				// State -1 is the offline value that updateUI draws as stateless or all off; it is
				// both published and stored.
				SinglePowerStripActivity.this.mOutlet.setDeviceState(-1);
				callSubject();
				updateUI();
				DaoUtil.saveOrUpdate(SinglePowerStripActivity.this.mOutlet);

				if (notConnectedDialogBuilder == null) {
					notConnectedDialogBuilder = new AlertDialog.Builder(SinglePowerStripActivity.this);
				}
				notConnectedDialogBuilder.setTitle(getString(R.string.remind_msg));
				notConnectedDialogBuilder.setMessage(getString(R.string.equipment_not_connected));
				notConnectedDialogBuilder.setPositiveButton(getString(R.string.okay),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming the dialog sends the connection data (skipped if the
								// device or outlet is missing) and closes the screen.
								sendBmobData();
								dialog.dismiss();
								finish();
							}
						});
				AlertDialog dialog = notConnectedDialogBuilder.create();
				dialog.setCanceledOnTouchOutside(false);
				// The dialog is only shown while the activity is alive.
				if (!isActivityDestroyed && !dialog.isShowing()) {
					 dialog.show();
					mHandler.removeMessages(4);
					mHandler.removeMessages(9);
				}
				break;
			case 5:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					XlinkUtils.shortTips(R.string.equipment_not_connected);
				}
				mHandler.removeMessages(5);
				break;
				case 2:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					// Reconnects the device after the upgrade; the receiver sends this message and
					// then finishes the activity right away.
					DeviceManager.getInstance().connectDevice(SinglePowerStripActivity.this,mDevice,null);
					break;
				case 8:
					// Sent 1.5 s after each refresh with request code 7061. Replies with that code
					// and first byte 3 go to the timer popup.
					WifiController.getIntance().sendX5Data(mDevice, mOutlet, SinglePowerStripActivity.this, 7061);
					break;
			}
		}
	};

	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int reqCode = intent.getIntExtra("request_code_key", -1);
			// 设备回复字节数组
			byte[] recvByteData = intent.getByteArrayExtra("data");
			if (recvByteData != null) {
				// A first byte of -1 (0xFF) is a pushed state update. The MAC is bytes 27 to 32
				// and the new state is byte 43. Replies for other MACs are ignored.
				if (recvByteData[0] == -1) {
					String mac = ByteUtils.bytesToHexString(ByteUtils
							.arrayCopyBytes(recvByteData, 27, 6));
					if (mac.equals(mOutlet.getDeviceMac())) {
						mHandler.removeMessages(4);
						mHandler.removeMessages(9);
						mOutlet.setDeviceState(recvByteData[43]);
						callSubject();
						updateUI();

						DaoUtil.update(mOutlet, "deviceState");
						// The loading dialog is hidden 200 ms after the redraw.
						mHandler.sendEmptyMessageDelayed(
								1, 200);
					}

				} else {
					// Other replies are handled only for request codes 7072 and 7061 and only when
					// bytes 27 to 32 match this outlet's MAC. Any such reply cancels the offline
					// timeout.
					if (reqCode == 7072 || reqCode == 7061) {
						String mac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(recvByteData,
								27, 6));
						if(mac.equals(mOutlet.getDeviceMac())) {
							mHandler.removeMessages(4);
							mHandler.removeMessages(9);

							if (reqCode == 7061
									&& recvByteData[0] == 3) {
								mHandler.removeMessages(4);
								mHandler.removeMessages(9);
								if (listPopWindow != null) {
									listPopWindow.receiverDataToUpdate(recvByteData);
								}
							} else if (recvByteData[0] == 2
									&& recvByteData[1] == 0
									&& recvByteData[2] == 24) {
								// Bytes 7 to 26 hold a 20-byte name that must equal the saved
								// phone number, cut to 20 characters, before position (byte 33)
								// and state (byte 34) are applied.
								String name = new String(ByteUtils
										.arrayCopyBytes(recvByteData, 7, 20));
								name = name.trim();
								String phone = PreferenceHelper
										.readString("user_phone");
								if (phone != null && phone.length() > 20) {
									phone = phone.substring(0, 20);
								}
								if (name.equals(phone)) {
									mHandler.removeMessages(4);
									mHandler.removeMessages(9);
									mOutlet.setPosition(recvByteData[33]);
									mOutlet.setDeviceState(recvByteData[34]);
									callSubject();
									updateUI();
									DaoUtil.update(mOutlet, "deviceState");
									mHandler.sendEmptyMessageDelayed(
											1, 200);
								}
							} else if (recvByteData[0] == 12
									&& recvByteData[1] == 0
									&& recvByteData[2] == 24) {
								if (ByteUtils.isMyData(recvByteData,
										mOutlet.getDeviceMac())) {
									mHandler.removeMessages(4);
									mHandler.removeMessages(9);
									// Status report: the decoded outlet must have the same MAC.
									// Byte 48 equal to 'N' sets the stored device's isNewApp flag,
									// and lock, state and firmware version are copied and stored.
									EFDeviceOutlet reported = ByteUtils.decodeSigOutlet(recvByteData);
									if (reported != null && reported.getDeviceMac().equals(mOutlet.getDeviceMac())) {
										DeviceInfo info = DeviceInfoDB
												.getInstance(App.getAppContext())
												.queryDevice(mOutlet.getDeviceMac());
										if (info != null) {
											info.setIsNewApp(recvByteData[48] == 'N');
											info.setDeviceVersion(reported
													.getFirmwareVersion());
											DeviceInfoDB
													.getInstance(App.getAppContext())
													.updateDevice(info);
										}
										mOutlet.setLock(reported.getLock());
										mOutlet.setDeviceState(reported.getDeviceState());
										mOutlet.setFirmwareVersion(reported.getFirmwareVersion());
										DaoUtil.update(mOutlet, "deviceState", "firmwareVersion", "lock");
										// Only on the first report for type 24. updatahardwre
										// clears isFistStart, so later reports do not start the
										// upgrade again.
										if(isFistStart && mOutlet.getDeviceType() == 24) {
											updatahardwre();
										}
										callSubject();
										updateUI();
									}
								}
							} else if (mStatus == 2
									&& recvByteData[0] == 6
									&& recvByteData[1] == 0
									&& recvByteData[2] == 24) {
								// 升级硬件返回
								int percent = recvByteData[34] & 0xff;
								// Percent is read unsigned from byte 34 and the upgrade state from
								// byte 33. The branches below are checked in order.
								int state = recvByteData[33];
								mHandler.removeMessages(4);
								mHandler.removeMessages(9);
								mHandler.removeMessages(5);
								// A percent of 99 or 100, or state 3, counts as success. This is
								// checked before the progress branch, so a state 2 reply at 99%
								// finishes the upgrade.
								if ((percent >= 99 && percent <= 100) || state == 3) {
									if (mProgressDialog != null) {
										mProgressDialog.setMessage("100%");
									}
									// Message 2 closes the progress dialog and reconnects this
									// strip's device after a successful upgrade.
									mHandler.sendEmptyMessage(2);
									XlinkUtils.shortTips(getString(R.string.FirmWare_Upgrade_Success));
									finish();
								} else if (state == 2 || state == 1) {
									if (mProgressDialog != null) {
										mProgressDialog.setProgress(percent);
										// Zero percent shows the start-update text instead of
										// "0%".
										if (percent == 0) {
											mProgressDialog
													.setMessage(getString(R.string.start_update));
										} else {
											mProgressDialog
													.setMessage(percent + "%");
										}
									}
								} else if (percent == 101 && mProgressDialog != null) {
									if (mProgressDialog != null) {
										mProgressDialog.dismiss();
									}
								} else if (state == 4) {
									// 升级失败
									XlinkUtils.shortTips(getString(R.string.update_hardware_fail));
									if (mProgressDialog != null) {
										mProgressDialog.dismiss();
									}
								} else if (state == 5) {
									XlinkUtils.shortTips(getString(R.string.version_tip));
									if (null != mProgressDialog) {
										mProgressDialog.dismiss();
									}
								}
							} else if (mStatus == 3) {
								// The energy reading is decoded for this outlet's MAC and shown
								// with four decimals and a thousands separator; for example,
								// 1234.5 shows as "1,234.5000KW*h".
								double currentPower = ByteUtils.decodePowerData(recvByteData, mOutlet.getDeviceMac());
								LogUtil.d("SinglePowerStripActivit", "power:" + currentPower);
								DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000");
								String powerText = decimalFormat.format(currentPower);
								per_txt.setText(powerText + "KW*h");
							}

						}
					}
				}
			}
		}
	};

	private ArrayList<String> msgList = new ArrayList<String>();
	/**
	 * Set in onDestroy; message 9 checks it so that no dialog is shown for a destroyed activity.
	 */
	boolean isActivityDestroyed;

	private void sendBmobData() {
		if (mDevice == null || mOutlet == null) {
			return;
		}
		WifiController.getIntance().sendConnectDeviceBmobData(mDevice, mOutlet);
	}

	@Override
	public void onBackPressed() {
		// The result is RESULT_OK whether the screen closes by back, the back icon or neither; the
		// offline dialog and the upgrade path call finish without setting it.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityDestroyed = true;
		// Pending timeouts and queries end with the screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Event(value = R.id.iv_back)
	private void onBack(View view) {
		onBackPressed();
	}

	private void showFixNameDialog() {
		 dialog = showView.editDialog(SinglePowerStripActivity.this,
				 getString(R.string.update_light_name),
				mOutlet.getDeviceName(), true,
				new CustomDialog.StringCallBack() {

					@Override
					public void passValue(final String stringValue) {
						// An empty name is rejected and the dialog stays open.
						if (StringUtils.isEmpty(stringValue)) {
							XlinkUtils
									.shortTips(getString(R.string.error_empty_name));
							return;
						}
						// The subscription is requested but not awaited; the rename request below
						// goes out at once either way.
						if (!mDevice.isSubscribe()) {
							XlinkAgent
									.getInstance()
									.subscribeDevice(
											mDevice.getXDevice(),
											mDevice.getXDevice()
													.getSubKey(),
											new SubscribeDeviceListener() {

												@Override
												public void onSubscribeDevice(
														XDevice device, int code) {
													if (0 == code) {
														mDevice.setSubscribe(true);
													}
												}

											});
						}
						// The server is asked to rename the device. Only on success are the local
						// outlet name, the stored record, the title and the subject updated;
						// errors show the server's message.
						HttpManage.getInstance().modifyDevice(
								mDevice.getXDevice().getProductId(),
								mDevice.getXDevice().getDeviceId(),
								stringValue,
								new HttpManage.ResultCallback<Map<String, Object>>() {

									@Override
									public void onError(
											Header[] headers,
											HttpManage.Error error) {
										XlinkUtils.shortTips(error.getMsg());
									}

									@Override
									public void onSuccess(int statusCode,
											Map<String, Object> response) {
										mOutlet.setDeviceName(stringValue);
										DaoUtil.saveOrUpdate(mOutlet);
										title.setText(stringValue);
										callSubject();
									}
								});
						// The dialog closes as soon as the request is sent, before its result is
						// known.
						dialog.dismiss();
					}
				});

		dialog.show();

	}
	@Event(R.id.sigle_timer_area)
	private void toTimer(View view){
		 // A new popup is built on each tap and kept in listPopWindow, so the receiver forwards
		 // timer replies to the most recent one.
		 listPopWindow = new TimeListPopWindow(this, percentLinearLayout, mDevice, mOutlet);
		 listPopWindow.showAtLocation(percentLinearLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the power screen triggers a new status query.
		if(requestCode == REQUESTCODE_POWER){
			refreshStatus();
		}
	}
	/**
	 * Both power areas only switch mStatus to 3, so that later replies are read as power data.
	 */
	@Event(R.id.rl_delete_power)
	private void resetPower(View view) {
	               mStatus = 3;
	}
	@Event(R.id.rl_check_power)
	private void checkPower(View view) {
		mStatus = 3;
	}
	/**
	 * popupwindow初始化
	 */
	private void initPopupwindow() {

		if (mPopWin == null) {
			mPopWin = new PopupWindow(this);
		}
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(adapter);
		// Focusable together with outside-touchable lets a tap outside or the back key close the
		// menu.
		mPopWin.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		mPopWin.setWidth(getResources().getDimensionPixelSize(
				R.dimen.DIMEN_330PX));
		mPopWin.setHeight(LayoutParams.WRAP_CONTENT);
		mPopWin.setContentView(listView);
		mPopWin.setOutsideTouchable(true);
		mPopWin.setFocusable(true);
	}

	@Event(value = R.id.iv_more)
	private void more(View anchor) {
		_showPop(anchor);
	}

	private void _showPop(View anchor) {

		// A second tap while the menu is open does nothing.
		if (mPopWin.isShowing()) {
			return;
		}
		if (anchor != null) {
			mPopWin.showAsDropDown(anchor, 0, 0);

		}
	}

	/**
	 * The order here fixes the menu positions handled in init's item listener.
	 */
	private void setPopList() {
		msgList.add(getString(R.string.refresh_status));
		msgList.add(getString(R.string.update_hardware));
		msgList.add(getString(R.string.update_light_name));
	}
	/**
	 * Status query: arms the 10 s offline timeout, sets mStatus 1, sends request code 7072, and
	 * schedules the follow-up query (message 8) 1.5 s later.
	 */
	private void refreshStatus(){
		mHandler.sendEmptyMessageDelayed(4, 10000);
		mStatus = 1;
		WifiController.getIntance().sendXCData(mDevice, mOutlet,
				SinglePowerStripActivity.this, 7072, 0);
		mHandler.sendEmptyMessageDelayed(8, 1500);
	}
}
