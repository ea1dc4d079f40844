/*
 * Shows and edits the phone numbers linked to the current device: it lists them, adds a new number
 * to chosen devices, deletes one and moves the main role to another number. onCreate registers
 * this screen on EventBus and for the pipe broadcast, then sends request 7067. The broadcast
 * receiver parses each 0x0a reply for this device into a row through updataUI and records its
 * permission byte. A PhoneEvent drives addPhone, a swipe delete drives deletePhone and a row tap
 * drives exchangePhone. When the device has a local DeviceInfo record, each command goes out both
 * by XlinkClient's pipe and by UdpClient, and either success callback updates the list or the
 * stored permission. onDestroy undoes both registrations.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.PhoneAdapter;
import com.lorlatix.lingan.callback.SendCallback;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.domain.AddPhoneBean;
import com.lorlatix.lingan.domain.PhoneEvent;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFChoice;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.ThreadManger;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.fragment.SettingFragment;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.LightTool;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.XlinkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @功能: 联动电话管理（添加，删除，设置主手机）
 * 
 */
public class PriorityPhoneListActivity extends BaseActivity {
	@ViewInject(R.id.priority_phone_list)
	private SwipeMenuListView phoneListView;
	private PhoneAdapter adapter;
	private ControlDevice currentDevice;
	private Dialog dialog;
	/**
	 * Row data handed to the adapter in init. addPhone's success callbacks check its size and
	 * contents before adding a row.
	 */
	private List<EFChoice> datas;
	private CustomDialog showView;
	/**
	 * Devices taken from the latest PhoneEvent. It stays null until an event arrives, and addPhone
	 * sends the new number only to the entries that are checked.
	 */
	private ArrayList<AddPhoneBean> deviceList;
	/**
	 * The user's own number, read from preferences in init. The receiver compares reply numbers
	 * with it to set mainPosition and the stored permission.
	 */
	private String currentPhone;
	/**
	 * -1 means the user's own number has not been listed through updataUI yet.
	 */
	private int mainPosition = -1;
	/**
	 * Byte 33 of the latest 0x0a reply for this device, or -1 until one arrives. The add menu
	 * allows manual or scan adding only when it is 1, and updataUI passes it to the adapter
	 * together with the main row.
	 */
	private int permission = -1;
	/**
	 * Bytes 3 to 6 of the last permission-1 reply that was listed. A later reply with the same
	 * bytes is ignored, so the same row is not added twice.
	 */
	private byte[] upDataSuccessTag;
	/**
	 * Created on the first send and reused by the onSendStart and onSendEnd of every operation.
	 */
	private LoadingDialog mLoadingDialog;
    private int height;
    private int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_priority_phone_list);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // For example, a 1920 by 1080 display gives height 960 and width 756.
        height = (int) (display.getHeight() * 0.5);
        width = (int) (display.getWidth() * 0.7);
		EventBus.getDefault().register(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.BROADCAST_RECVPIPE);
		// The receiver must be registered before requestPhoneNumbers, or the 7067 reply could arrive with
		// nobody listening.
		registerReceiver(receiver, filter);
		requestPhoneNumbers();
	}

	private void requestPhoneNumbers() {
		// The device is read again here, so the receiver's MAC check uses the device the request
		// went to. With no current device nothing is sent and the list stays empty.
		currentDevice = App.getInstance().getCurrentDevice();
		if (currentDevice != null) {
			WifiController.getIntance().sendXAData(currentDevice, this,
					7067);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
		// Empties the shared number list kept by SettingFragment when this screen is destroyed.
		SettingFragment.phoneNumbers.clear();
	}

	/**
	 * Called by EventBus, on which the screen registered in onCreate. A null event is ignored;
	 * otherwise the device list is replaced before addPhone reads it.
	 */
	public void onEvent(PhoneEvent event) {
		if (event != null) {
			deviceList = event.getList();
			addPhone(event.getPhoneNumber());
		}
	}

	@Override
	protected void init() {
		showView = new CustomDialog();
		currentPhone = PreferenceHelper.readString("user_phone");
		// init() runs once the content view is set, before requestPhoneNumbers: the rows name this device.
		currentDevice = App.getInstance().getCurrentDevice();
		adapter = new PhoneAdapter(this, currentDevice);
		datas = new ArrayList<EFChoice>();
		adapter.setList(datas);
		phoneListView.setAdapter(adapter);
		// Each row gets exactly one swipe item, a delete button 90 dp wide, so
		// MenuItemClickListener sees index 0 for it.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				deleteItem.setWidth(LightTool.dip2px(PriorityPhoneListActivity.this, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		phoneListView.setMenuCreator(creator);
		phoneListView.setOnMenuItemClickListener(new MenuItemClickListener());

		// Tapping a row asks whether to make that number the main phone; exchangePhone refuses the
		// current main row.
		phoneListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						exchangePhone(position);
					}
				});
	}

	/**
	 * 获得当前主手机号,并且更新UI
	 * 
	 * @param phone
	 */
	private void updataUI(String phone) {
		// The size is read before the row is added, so mainPosition becomes the index the new row
		// will get. For example, with 2 rows already listed the new row lands at index 2. Only the
		// user's own number sets it: the main phone's row when the reply carries permission 1.
		EFChoice choice = new EFChoice();
		if (phone.equals(currentPhone)) {
			mainPosition = adapter.getList().size();
			adapter.setSelectPosition(mainPosition, permission);
		}
		choice.setKey(phone);
		adapter.getList().add(choice);
		adapter.notifyDataSetChanged();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts tagged with request code 7067 are handled. Others, and a missing
			// extra (read as -1), are ignored.
			int requestCode = intent.getIntExtra("request_code_key", -1);
			if (requestCode == 7067) {
				byte[] data = intent.getByteArrayExtra("data");
				if (null != data) {
					// A 0x0b reply answers an add, delete or main-phone change. Its result flag is
					// byte 43 when byte 2 is 0x0c and byte 33 otherwise, and 0 shows the failure
					// tip. For example, byte 2 = 0x0c with byte 43 = 0 shows the tip.
					if (data[0] == 0x0b) {
						int flag = data[2] == 0x0c ? data[43] : data[33];
						if (flag == 0) {
							/** 操作失败 **/
							XlinkUtils.shortTips(getString(R.string.operation_failure));
						}
					} else if (data[0] == 0x0a
							&& ByteUtils.isMyData(data, currentDevice
									.getMacAddress())) {
						// Only 0x0a replies whose MAC matches the current device reach here. Byte
						// 33 is stored as the permission before branching, so the add menu sees
						// the latest value even when no row is added.
						permission = data[33];
						// Permission 1 carries a number in bytes 36 to 55, which is trimmed.
						// Permission 3 lists only the user's own number, and any other value shows
						// the no-permission tip.
						if (data[33] == 1) {
							if (upDataSuccessTag != null) {
								if (ByteUtils.isSameTime(ByteUtils
										.arrayCopyBytes(data, 3, 4),
										upDataSuccessTag)) {
									return;
								}
							}
							String phone = new String(ByteUtils
									.arrayCopyBytes(data, 36, 20)).trim();
							// 判断授权状态是否有变化，如果有变化更新本地权限
							if (phone.equals(currentPhone)) {
								// When the listed number is the user's own, the stored permission
								// for this device is set to 2. It is written only when it differs,
								// so a repeated reply causes no database update.
								DeviceInfo deviceInfo = DeviceInfoDB
										.getInstance(App.getAppContext())
										.queryDevice(
												currentDevice.getMacAddress());
								if (deviceInfo != null) {
									if (deviceInfo.getPermission() != 2) {
										deviceInfo.setPermission(2);
										DeviceInfoDB.getInstance(
												App.getAppContext())
												.updateDevice(deviceInfo);
									}
								}
							}

							updataUI(phone);
							// Recorded only after the row is added, so the next reply carrying the
							// same bytes 3 to 6 is dropped at the check above.
							upDataSuccessTag = ByteUtils.arrayCopyBytes(data,
									3, 4);
						} else if (data[33] == 3) {
							updataUI(currentPhone);
						} else {
							XlinkUtils.shortTips(getString(R.string.no_permission_control));
						}
					}
				}
			}
		}
	};

	/**
	 * 
	 * 切换主手机
	 * 
	 */
	protected void exchangePhone(final int position) {
		// mainPosition stays -1 until the user's own number is listed, so before that any row may
		// be chosen.
		if (position != mainPosition) {
			dialog = showView.tipsDialog(
					PriorityPhoneListActivity.this,
					getString(R.string.tips),
					getString(R.string.set_main_phone),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The row is read when the user confirms, so the number sent is
							// whatever sits at that position at that moment.
							EFChoice choice = (EFChoice) adapter
									.getItem(position);
							String phoneNumber = choice.getKey();
							ControlDevice currentDevice = App.getInstance()
									.getCurrentDevice();
							DeviceInfo deviceInfo = DeviceInfoDB.getInstance(
									PriorityPhoneListActivity.this)
									.queryDevice(
											currentDevice.getMacAddress());
							if ((currentDevice == null)
									|| (deviceInfo == null)) {
								return;
							}
							// Maps the device type to its packet prefix. A type not listed here
							// leaves ref null.
							byte[] ref = null;
							switch (deviceInfo.getDeviceType()) {
							case 30:
								ref = Prefix.REF_PAI_LEXIN_OUTLET;
								break;
							case 25:
								ref = Prefix.REF_LEXIN_OUTLET;
								break;
							case 24:
                                ref = Prefix.REF_PAI_OUTLET;
								break;
							case 23:
                                ref = Prefix.REF_LIGHT_LEXIN;
								break;
							case 28:
								ref = Prefix.REF_NEW_ZIGBEE;
								break;
							case 27:
								ref = Prefix.REF_NEW_TELECONTROLER;
								break;
							case 26:
								ref = Prefix.REF_NEW_STB;
								break;
							}
							// Packet layout: 0x0b, the type prefix, the time bytes, the
							// phone-number bytes from ByteUtils, the device MAC as bytes,
							// operation byte 0, then the chosen number. addPhone puts 1 and
							// deletePhone puts 2 in the same operation slot.
							byte[] data = ByteUtils.append(60, new byte[] { 0x0b }, ref,
                                    ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), ByteUtils
                                            .getPhonenumberBytes(), ByteUtils
											.hexStringToBytes(currentDevice
													.getMacAddress()), ByteUtils.int2OneByte(0),
                                    phoneNumber.getBytes());
							// The same packet goes out by pipe and by UDP. Either success shows
							// the tip, sets the stored permission to 3 and finishes the screen, so
							// whichever channel succeeds first closes it.
							XlinkClient.getInstance().sendPipe(currentDevice,
                                    data, 7067,
									new SendCallback() {
										@Override
										public void onSendStart() {
											if (mLoadingDialog == null) {
												mLoadingDialog = new LoadingDialog(
														PriorityPhoneListActivity.this);
											}
											mLoadingDialog.show();
										}

										@Override
										public void onSendEnd(boolean isSuccess) {
											if (mLoadingDialog != null) {
												mLoadingDialog.dismiss();
											}
											if (isSuccess) {
												XlinkUtils.shortTips(getString(R.string.change_the_number_success));
												// 改权限
												DeviceInfo currentDeviceInfo = DeviceInfoDB
														.getInstance(
																PriorityPhoneListActivity.this)
														.queryDevice(
																currentDevice
																		.getMacAddress());
												if (currentDeviceInfo != null) {
													currentDeviceInfo.setPermission(3);
													DeviceInfoDB.getInstance(PriorityPhoneListActivity.this).updateDevice(currentDeviceInfo);
												}
												finish();
											}
										}
									});
                            // The UDP length argument is 80 for device type 28 and 0 otherwise,
                            // the same rule used in addPhone and deletePhone.
                            UdpClient.getInstance().sendUdpDataWithLength(
                                    PriorityPhoneListActivity.this, 7067,
									currentDevice, data,
									(deviceInfo.getDeviceType() == 28) ? 80 : 0,
									new UdpClient.DataReceiveCallback() {
										@Override
										public void onDataReceiveCallback(boolean isSuccess) {
											if (isSuccess) {
												XlinkUtils.shortTips(getString(R.string.change_the_number_success));
												// 改权限
												DeviceInfo currentDeviceInfo = DeviceInfoDB
														.getInstance(
																PriorityPhoneListActivity.this)
														.queryDevice(
																currentDevice
																		.getMacAddress());
												if (currentDeviceInfo != null) {
													currentDeviceInfo.setPermission(3);
													DeviceInfoDB.getInstance(PriorityPhoneListActivity.this).updateDevice(currentDeviceInfo);
												}
												finish();
											}										}
									});
						}
					});
			dialog.show();
		} else {
			// Tapping the row that is already main only shows a tip.
			XlinkUtils.shortTips(getString(R.string.has_a_main_phone));
		}
	}

	private void addPhone(final String newPhone) {
		// Nothing is sent when there is no PhoneEvent list or it is empty, and only checked
		// entries receive the number.
		if (deviceList != null && deviceList.size() > 0) {
			for (int i = 0; i < deviceList.size(); i++) {
				/** 下发指令进行联动设置 **/
				if (deviceList.get(i).isChecked()) {
					// Each checked device is looked up locally by MAC. A found record gets a
					// packet for its type; a missing one falls back to the REG_PHONE packet sent
					// to the current device.
					DeviceInfo deviceInfo = DeviceInfoDB.getInstance(this)
							.queryDevice(deviceList.get(i).getMacdress());
					byte[] sendData = null;
					if (deviceInfo != null) {
						byte[] ref = null;
						switch (deviceInfo.getDeviceType()) {
						case 30:
							ref = Prefix.REF_PAI_LEXIN_OUTLET;
							break;
						case 25:
							ref = Prefix.REF_LEXIN_OUTLET;
							break;
						case 24:
                            ref = Prefix.REF_PAI_OUTLET;
							break;
						case 23:
                            ref = Prefix.REF_LIGHT_LEXIN;
							break;
						case 28:
							ref = Prefix.REF_NEW_ZIGBEE;
							break;
						case 27:
							ref = Prefix.REF_NEW_TELECONTROLER;
							break;
						case 26:
							ref = Prefix.REF_NEW_STB;
							break;
						}
						Log.d("PriorityPhoneListActivi", deviceList.get(i)
								.getMacdress());
						// Type 28 builds an 80-length packet. It uses sendLeXinZigbeeRelash for
						// that device in place of the prefix, time, phone and MAC fields. Other
						// types use exchangePhone's 60-length layout with operation byte 1.
						if (deviceInfo.getDeviceType() == 28) {
							sendData = ByteUtils.append(80,
									new byte[] { 0x0b }, ByteUtils
											.sendLeXinZigbeeRelash(DeviceManager
													.getInstance().getDevice(
															deviceList.get(i)
																	.getMacdress())),
									ByteUtils.int2OneByte(1), newPhone
											.getBytes());
						} else {
							sendData = ByteUtils.append(60,
                                    new byte[] { 0x0b }, ref, ByteUtils
                                            .getSystemTimeBytes(System.currentTimeMillis()), ByteUtils
									.getPhonenumberBytes(), ByteUtils
									.hexStringToBytes(deviceList.get(i)
											.getMacdress()), ByteUtils.int2OneByte(1),
                                    newPhone.getBytes());
						}
						App.getInstance().setRequestCode(7067);
						XlinkClient.getInstance().sendPipeLinkage(
								DeviceManager.getInstance().getDevice(
										deviceList.get(i).getMacdress()),
								sendData, 7067,
								new SendCallback() {

									@Override
									public void onSendStart() {
									}

									@Override
									public void onSendEnd(boolean isSuccess) {
										if (isSuccess) {
											// The list is capped at 20 rows: with 20 listed, a
											// size of 20 is above 19 and the number is dropped. A
											// number already in datas or in the adapter is not
											// added again, so when both the pipe and UDP succeed,
											// only the first adds the row.
											if (datas.size() > 19) {
												return;
											}
											for (int j = 0; j < datas.size(); j++) {
												if (datas.get(j).getKey()
														.equals(newPhone)) {
													return;
												}
											}
											boolean isExistAd = false;
											for (int j = 0; j < adapter
													.getList().size(); j++) {
												if (adapter.getList().get(j)
														.getKey()
														.equals(newPhone)) {
													isExistAd = true;
													break;
												}
											}
											if (!isExistAd) {
												EFChoice newChoice = new EFChoice();
												newChoice.setKey(newPhone);
												adapter.addItem(newChoice);
											}
										}
									}

								});
                        UdpClient.getInstance().sendUdpDataWithLength(
                                PriorityPhoneListActivity.this,
                                7067,
								DeviceManager.getInstance().getDevice(
										deviceList.get(i).getMacdress()),
								sendData, (deviceInfo.getDeviceType() == 28) ? 80 : 0,
								new UdpClient.DataReceiveCallback() {
									@Override
									public void onDataReceiveCallback(boolean isSuccess) {
										if (isSuccess) {
											// Same checks as the pipe callback above, so the same
											// number is added only once across both channels.
											if (datas.size() > 19) {
												return;
											}
											for (int j = 0; j < datas.size(); j++) {
												if (datas.get(j).getKey()
														.equals(newPhone)) {
													return;
												}
											}
											boolean isExistAd = false;
											for (int j = 0; j < adapter
													.getList().size(); j++) {
												if (adapter.getList().get(j)
														.getKey()
														.equals(newPhone)) {
													isExistAd = true;
													break;
												}
											}
											if (!isExistAd) {
												EFChoice newChoice = new EFChoice();
												newChoice.setKey(newPhone);
												adapter.addItem(newChoice);
											}
										}
									}
								});
					} else {
						// Fallback for a device without a local record: REG_PHONE followed by the
						// number, length 40, sent only by pipe to the current device.
						sendData = ByteUtils.append(
								40,
                                Prefix.REG_PHONE, newPhone.getBytes());
						XlinkClient.getInstance().sendPipe(
								App.getInstance().getCurrentDevice(), sendData,
								7067, new SendCallback() {
									@Override
									public void onSendStart() {
										if (mLoadingDialog == null) {
											mLoadingDialog = new LoadingDialog(
													PriorityPhoneListActivity.this);
										}
										mLoadingDialog.show();
									}

									@Override
									public void onSendEnd(boolean isSuccess) {
										if (mLoadingDialog != null) {
											mLoadingDialog.dismiss();
										}
										if (isSuccess) {
											if (isSuccess) {
												// This branch checks only datas, for the 20-row cap
												// and for duplicates, before adding.
												if (datas.size() > 19) {
													return;
												}
												for (int i = 0; i < datas
														.size(); i++) {
													if (datas.get(i).getKey()
															.equals(newPhone)) {
														return;
													}
												}
												EFChoice newChoice = new EFChoice();
												newChoice.setKey(newPhone);
												adapter.addItem(newChoice);
											}
										}
									}
								});
					}
				}
			}
		}
	}

	/**
	 * 
	 * 删除分享账号
	 * 
	 */
	private void deletePhone(final int position) {
		// The main row cannot be removed. As in exchangePhone, a mainPosition of -1 lets any row
		// through until the user's own number is listed.
		if (position != mainPosition) {
			final EFChoice choice = adapter.getItem(position);
			String phoneNumber = choice.getKey();
			ControlDevice currentDevice = App.getInstance().getCurrentDevice();
			DeviceInfo deviceInfo = DeviceInfoDB.getInstance(this)
					.queryDevice(currentDevice.getMacAddress());
			if (currentDevice != null) {
				if (deviceInfo != null) {
					byte[] ref = null;
					switch (deviceInfo.getDeviceType()) {
					case 30:
						ref = Prefix.REF_PAI_LEXIN_OUTLET;
						break;
					case 25:
						ref = Prefix.REF_LEXIN_OUTLET;
						break;
					case 24:
                        ref = Prefix.REF_PAI_OUTLET;
						break;
					case 23:
                        ref = Prefix.REF_LIGHT_LEXIN;
						break;
					case 28:
						ref = Prefix.REF_NEW_ZIGBEE;
						break;
					case 27:
						ref = Prefix.REF_NEW_TELECONTROLER;
						break;
					case 26:
						ref = Prefix.REF_NEW_STB;
						break;
					}
					byte[] data = null;
					// Type 28 packs sendLeXinZigbeeRelash of the current device with operation
					// byte 2. Other types use the 60-length layout with the device MAC and
					// operation byte 2.
					if (deviceInfo.getDeviceType() == 28) {
						data = ByteUtils.append(80,
								new byte[] { 0x0b }, ByteUtils
										.sendLeXinZigbeeRelash(App
												.getInstance()
												.getCurrentDevice()), ByteUtils
										.int2OneByte(2), phoneNumber.getBytes());
					} else {
						data = ByteUtils.append(60,
                                new byte[] { 0x0b }, ref, ByteUtils
                                        .getSystemTimeBytes(System.currentTimeMillis()),
                                ByteUtils.getPhonenumberBytes(), ByteUtils
								.hexStringToBytes(currentDevice
										.getMacAddress()), ByteUtils.int2OneByte(2),
                                phoneNumber.getBytes());
					}
					// Both callbacks remove the choice object captured above rather than an index,
					// so the swiped number is removed even if rows have shifted meanwhile.
					XlinkClient.getInstance().sendPipe(
							App.getInstance().getCurrentDevice(), data,
                            7067, new SendCallback() {
								@Override
								public void onSendStart() {
									if (mLoadingDialog == null) {
										mLoadingDialog = new LoadingDialog(
												PriorityPhoneListActivity.this);
									}
									mLoadingDialog.show();
								}

								@Override
								public void onSendEnd(boolean isSuccess) {
									if (mLoadingDialog != null) {
										mLoadingDialog.dismiss();
									}
									if (isSuccess) {
										// The entry itself is removed, so when both the pipe and
										// UDP succeed the second removes nothing more.
										adapter.getList().remove(choice);
										adapter.notifyDataSetChanged();
									}
								}

							});
                    UdpClient.getInstance().sendUdpDataWithLength(
                            PriorityPhoneListActivity.this,
                            7067,
							App.getInstance().getCurrentDevice(), data,
							(deviceInfo.getDeviceType() == 28) ? 80 : 0,
							new UdpClient.DataReceiveCallback() {
								@Override
								public void onDataReceiveCallback(
										boolean isSuccess) {
									if (isSuccess) {
										// The removal is posted with runOnUiThread, so the list
										// change and notifyDataSetChanged run on the main thread
										// whichever thread delivers this callback.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												adapter.getList().remove(choice);
												adapter.notifyDataSetChanged();
											}
										});

									}
								}
							});
				} else {
					// Fallback for a device without a local record: UNREG_PHONE followed by the
					// number, sent by pipe only. Success removes by index, so the row at that
					// position when the callback runs is the one dropped.
					byte[] data = ByteUtils.append(40,
                            Prefix.UNREG_PHONE, phoneNumber.getBytes());
					XlinkClient.getInstance().sendPipe(
							App.getInstance().getCurrentDevice(), data,
                            7067, new SendCallback() {
								@Override
								public void onSendStart() {
									if (mLoadingDialog == null) {
										mLoadingDialog = new LoadingDialog(
												PriorityPhoneListActivity.this);
									}
									mLoadingDialog.show();
								}

								@Override
								public void onSendEnd(boolean isSuccess) {
									if (mLoadingDialog != null) {
										mLoadingDialog.dismiss();
									}
									if (isSuccess) {
										adapter.remove(position);
									}
								}

							});
				}
			}
		} else {
			XlinkUtils.shortTips(getString(R.string.main_phone_can_not_be_delete));
		}
	}

	/**
	 * Routes swipe-menu clicks. Index 0, the delete button built in init, deletes the row.
	 */
	private class MenuItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
		    case 0:
				deletePhone(position);
				break;
			}
			return false;
		}
	}

	@Event(R.id.priority_list_back)
	private void backOnClick(View view) {
		finish();
	}
	
	/**
	 * Offers three ways to add a number. The manual and scan choices need permission 1 from the
	 * latest reply; otherwise they show a tip.
	 */
	@Event(R.id.priority_list_add_phone)
	private void addPhoneOnClick(View view) {
		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
				PriorityPhoneListActivity.this);
		alert.setTitle(getString(R.string.adding_mode));
		final String[] items = new String[] {
				getString(R.string.manually_add), getString(R.string.Scan_add), getString(R.string.My_qr_code) };
		alert.create();
		alert.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					dialog.dismiss();
					if (permission == 1) {
						Intent intent = new Intent(
								PriorityPhoneListActivity.this,
								AddPhoneActivity.class);
						startActivity(intent);
					} else {
						XlinkUtils.shortTips(R.string.you_is_not_permission_operate);
					}
					break;
				case 1:
					dialog.dismiss();
					if (permission == 1) {
					} else {
						XlinkUtils.shortTips(R.string.you_is_not_permission_operate);
					}
					break;
				case 2:
                    final Dialog qrCodeDialog = new Dialog(PriorityPhoneListActivity.this, R.style.setting_updata_dialog);
                    new ImageView(PriorityPhoneListActivity.this);
                    ThreadManger.execute(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
					dialog.dismiss();
                    Window dialogWindow = qrCodeDialog.getWindow();
                    // The dialog width is the 70 percent of the screen width computed in onCreate,
                    // for example 756 px on a 1080 px wide display.
                    dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    qrCodeDialog.show();
					break;
				}
			}
		}).show();
	}
}
