/*
 * Drives the home screen. It loads saved devices whose sceneId is 0 (lights, outlets, set-top
 * boxes, remote controllers and their items) from the local database into mlist and shows them in
 * a three-column grid. A tap opens a control screen; a long press offers rename, delete and a
 * phone list. Taps and long presses copy the chosen entry into mDev and one typed field such as
 * mOpLight, which the dialogs and the Observer updates then read. Adding a device shows a progress
 * dialog that starts an Esptouch worker and a Handler-driven countdown of broadcast, subnet-sweep
 * and Xlink scans; closing it resets the counters, reloads the grid and subscribes and connects
 * each device DeviceManager holds. Network-state events and onResume set the status label.
 */
package com.lorlatix.lingan.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.DevicesPop_Adapter;
import com.lorlatix.lingan.adapter.HomeFragmentAdapter;
import com.lorlatix.lingan.callback.DestroyCallback;
import com.lorlatix.lingan.callback.IDeviceConnectCallback;
import com.lorlatix.lingan.controller.SaveXDevice;
import com.lorlatix.lingan.dao.WifiMessageDao;
import com.lorlatix.lingan.domain.DeviceBean;
import com.lorlatix.lingan.domain.DeviceList;
import com.lorlatix.lingan.domain.Is3g4GEvent;
import com.lorlatix.lingan.domain.LinkageFixEvent;
import com.lorlatix.lingan.domain.LinkageUpdateEvent;
import com.lorlatix.lingan.domain.NoNetEvent;
import com.lorlatix.lingan.domain.SaveXDeviceEvent;
import com.lorlatix.lingan.domain.WifiIntentEvent;
import com.lorlatix.lingan.domain.WifiMessageInfo;
import com.lorlatix.lingan.domain.WifiNoIntentEvent;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.lorlatix.lingan.mode.HongWaiDevice;
import com.lorlatix.lingan.mode.LinkageControl;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.music.modle.StringTools;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.ThreadManger;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.http.HttpManage;
import com.lorlatix.lingan.observer.LampSubject;
import com.lorlatix.lingan.observer.LanguageSubject;
import com.lorlatix.lingan.observer.Observer;
import com.lorlatix.lingan.observer.OutletSubject;
import com.lorlatix.lingan.observer.STBSubject;
import com.lorlatix.lingan.observer.Subject;
import com.lorlatix.lingan.ui.BaseFragment;
import com.lorlatix.lingan.ui.activity.ConnectDeviceActivity;
import com.lorlatix.lingan.ui.activity.DeviceHelpActivity;
import com.lorlatix.lingan.ui.activity.HelpActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.ui.activity.PriorityPhoneListActivity;
import com.lorlatix.lingan.ui.activity.SingleLampActivity;
import com.lorlatix.lingan.ui.activity.SingleOutletActivity;
import com.lorlatix.lingan.ui.activity.SinglePowerStripActivity;
import com.lorlatix.lingan.ui.activity.SingleSTBActivity;
import com.lorlatix.lingan.ui.widget.AppBarStateChangeListener;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.ui.widget.NapGridLayoutManager;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.LogUtil;
import com.lorlatix.lingan.utils.NetUtils;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.WifiUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import de.greenrobot.event.EventBus;

import et.song.db.ETDB;
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.remotestar.ActivityMain;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.GetSubscribeKeyListener;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.db.sqlite.WhereBuilder;

/**
 *  首页面fragment
 */
public class HomeFragments extends BaseFragment implements Handler.Callback, IDeviceConnectCallback, Observer, DestroyCallback, AdapterView.OnItemClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String TAG = "HomeFragment";
	private TextView wifiName;
	/**
	 * Request code for the system Wi-Fi settings screen opened from the quick dialog; its result
	 * rereads the SSID and saved password.
	 */
	private static final int REQUSET_WIFI = 1991;
	/**
	 * Request code for ConnectDeviceActivity; a RESULT_OK result starts the configuration progress
	 * dialog for the currently connected SSID.
	 */
	private static final int CONFIGURATION_CHOOSE = 1992;
	/**
	 * Handler message that clears the recycled view pool and redraws the grid on the Handler's
	 * thread; loadData and the HTTP device-list callback post it.
	 */
	private static final int REFRESH_ALL_ADAPTER = 1038;
	// 配网扫描提示框
	private AlertDialog mConfScanDialog;
	private View view;
	private Dialog wifiDialog;
	private WifiManager mWifiManager;
	protected HomeActivitys mActivity;
	private PopupWindow mPopWin;
	private DevicesPop_Adapter adapter;
	/**
	 * IR entries of ETGroup 0, filled by loadTeleData; the delete dialog removes entries from it
	 * and from ETDB by ID.
	 */
	private List<ETDevice> mTelelistDatas;
	private List<EFDeviceYaoKong> mController;
	private List<EFDeviceYaoKongItem> deviceYaoKongItems;
	private EFDeviceYaoKong mYaoKong;
	private EFDeviceYaoKongItem mYaoKongItem;
	private List<EFDeviceLight> mLightList;
	private EsptouchTask mEsptouchTask;
	private CircleProgress mCircleProgress;
	private Handler mHandler;
	private List<EFDeviceOutlet> mOutletList;
	private List<EFDeviceSTB> mSTBList;
	/**
	 * Snapshot of DeviceManager's devices taken by initScan during configuration; message 11
	 * reports no devices when it is null or empty, and the dismiss listener hands it to WifiUtils.
	 */
	private List<ControlDevice> devices;
	/**
	 * Stop flag for the subnet sweep thread; it is set to true before the thread is interrupted,
	 * because an interrupt during the sweep's sleeps is only logged and the loops run on until
	 * this flag is seen.
	 */
	private boolean stopTag;
	private Thread thread;
	/**
	 * The light last tapped or long-pressed; it is the same object as its entry in mlist, so
	 * update() can change the grid entry through it.
	 */
	private EFDeviceLight mOpLight;
	private EFDeviceOutlet mOpOutlet;
	private EFDeviceSTB mOpSTB;
	/**
	 * Entry chosen by the last tap or long press, of any type; the long-press menu, rename and
	 * delete all act on it.
	 */
	private EFDevice mDev;
	private ControlDevice mDevice;
	private Dialog dialog;
	private EditText editPsw;
	private String psw;
	private ListView listView;
	private WifiMessageDao wifiMessageDao;
	private CustomDialog showView;
	private RelativeLayout mScreenBg;
	private UdpClient udpClient;
	/**
	 * Collects "mac=<bssid>||" for each Esptouch result during one configuration run; the dismiss
	 * listener passes it to WifiUtils and then resets it.
	 */
	private String lexinScanInfos = "";
	@BindView(R.id.title_tv)
	TextView titleTv;
	@BindView(R.id.add_device_text_tv)
	TextView add_device_text_tv;

	@BindView(R.id.add_im)
	ImageView addIm;
	@BindView(R.id.home_item_rv)
	RecyclerView homeItemRv;
	private HomeFragmentAdapter homeFragmentAdapter;
	@BindView(R.id.collapsing_toolbar)
	CollapsingToolbarLayout collapsingToolbar;
	@BindView(R.id.stb_fab)
	FloatingActionButton stbFab;
	@BindView(R.id.stb_toobar)
	Toolbar stbToobar;
	@BindView(R.id.stb_appbar)
	AppBarLayout stbAppbar;
	@BindView(R.id.stb_nestedsrollveiw)
	NestedScrollView stbNestedsrollveiw;
	@BindView(R.id.iv_netStates)
	ImageView ivNetStates;
	@BindView(R.id.tv_netStates)
	TextView tv_netStates;

	@BindView(R.id.imageView)
	ImageView imageView;

	/**
	 * One-element array holding the SSID being configured; index 0 is passed to esptouch and saved
	 * with the password.
	 */
	private String[] spKey;



	/**
	 * Hidden-SSID flag passed to EsptouchAsyncTasks as a string; only "YES" turns it on, and
	 * esptouch assigns "YES" only under its own flag, which it initialises to false.
	 */
	private String isSsidHiddenStr = "NO";
	/**
	 * Last state passed to setTvNetStateAndVisbilty (0 to 3), kept so a language change can redraw
	 * the label in the new language.
	 */
	private int netStates;
	/**
	 * Backing list of the grid adapter; loadData rebuilds it in place, so the adapter keeps the
	 * same list object and only needs a notify.
	 */
	private List<EFDevice> mlist = new ArrayList<>();
	/**
	 * Popup menu entries; their order must match the position switch in onCreateView (0 add
	 * device, 1 instructions).
	 */
	private ArrayList<String> msgList = new ArrayList<>();
	private int ScanCount = 0;
	/**
	 * 首页顶部背景图片数组
	 */
	private int[] homeTopImages = {R.drawable.home_item_iv_1, R.drawable.home_item_iv_2, R.drawable.home_item_iv_3, R.drawable.home_item_iv_4,
			R.drawable.home_item_iv_5, R.drawable.home_item_iv_6, R.drawable.home_item_iv_7, R.drawable.home_item_iv_8};
	/**
	 * 设无网络状态通知更新等
	 */
	public void onEvent(NoNetEvent event) {
		LogUtil.e(TAG, "onEvent  网络不可用 回调.....");
		// Each network event maps to one label state: no network 0, Wi-Fi with internet 1, Wi-Fi
		// without internet 2, mobile data 3.
		setTvNetStateAndVisbilty(0);
	}

	/**
	 * 有wifi
	 *
	 * @param event
	 */
	public void onEvent(WifiIntentEvent event) {
		LogUtil.e(TAG, "onEvent  wifi连接 有网络  回调.....");
		setTvNetStateAndVisbilty(1);
	}

	/**
	 * 有wifi 但是不能上网
	 */
	public void onEvent(WifiNoIntentEvent event) {
		LogUtil.e(TAG, "onEvent  wifi连接 无网络  回调.....");
		setTvNetStateAndVisbilty(2);
	}

	/**
	 * 用3g 4g上网
	 *
	 * @param event
	 */
	public void onEvent(Is3g4GEvent event) {
		LogUtil.e(TAG, "onEvent  3g4g  回调.....");
		setTvNetStateAndVisbilty(3);
	}

	/**
	 * 联动更新状态 (posted from the scene's worker thread; the grid is redrawn on the main thread)
	 */
	public void onEventMainThread(LinkageUpdateEvent event) {
		updateStates(event);
	}

	/**
	 * 接收保存设备的事件
	 */
	public void onEventMainThread(SaveXDeviceEvent event) {
		// Events without an XDevice are ignored; SaveXDevice is called with false and the result
		// is refreshed with isXlinkSave forced to false, while the scan listener passes both flags
		// through.
		if (event != null && event.getxDevice() != null) {
			SaveXDevice.getInstance().checkDeviceType(event.getxDevice(), false, new SaveXDevice.ScanDevciceRefreshUICallBack() {
				@Override
				public void onRefreshUICallBack(XDevice xDevice, int wifiType, boolean isXlinkSave) {
					refreshDevice(xDevice, wifiType, false);
				}
			});
		}
	}

	/**
	 * 更新设备状态
	 *
	 * @param event
	 */
	private synchronized void updateStates(LinkageUpdateEvent event) {
		// An entry matches only if both its MAC and device type equal the event's, since entries
		// of different types can share a MAC (a controller and its items do); synchronized keeps
		// two updates from walking mlist at once.
		int deviceType = event.deviceType;
		for (EFDevice efDevice : mlist) {
			if (efDevice.getDeviceMac().equals(event.device.getMacAddress()) && deviceType == efDevice.getDeviceType()) {
				efDevice.setDeviceState(event.devicestate);
				// Only the first matching entry is updated before the loop stops; with no match
				// nothing is redrawn.
				homeFragmentAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Returns a new fragment on each call; nothing is cached.
	 */
	public static HomeFragments getInstance() {
		return new HomeFragments();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_homes, container, false);
		// Views must be bound before steupView and initListener, which use homeItemRv, imageView
		// and stbAppbar.
		ButterKnife.bind(this, rootView);
		// Registration here is paired with unregister in onDestroyView; the onEvent and
		// onEventMainThread methods receive the posted events.
		EventBus.getDefault().register(this);
		showView = new CustomDialog();

		// Created on the main thread, so messages sent from HTTP callbacks and SDK threads run
		// handleMessage on the main thread; it must exist before loadScanData, whose loadData
		// posts a refresh.
		mHandler = new Handler(this);
		// update() is called for language and all-lamp changes until onDestroyView detaches the
		// fragment.
		App.getInstance().getLanguageSubject().attach(this);
		App.getInstance().getAllLampSubject().attach(this);
		// steupView creates homeFragmentAdapter, which initListener and the refresh message both
		// need, so it runs first.
		steupView();
		loadScanData();
		initListener();
		//弹出菜单列表
		listView = (ListView) View.inflate(mActivity, R.layout.popupwindow_list, null);
		setPopList();
		adapter = new DevicesPop_Adapter(msgList, mActivity);
		initPopupwindow();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
				// Positions follow setPopList: 0 starts adding a device, 1 opens the help screen.
				switch (position) {
					case 0:
						mAddWifi();
						break;

					case 1:
						startActivity(new Intent(mActivity, HelpActivity.class));
						break;
				}


			}
		});
		return rootView;
	}

	private void initListener() {
		// The listener only logs the expanded, collapsed and intermediate states of the app bar.
		stbAppbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				if (state == State.EXPANDED) {
					//展开状态
					Log.d(TAG, "展开状态");
				} else if (state == State.COLLAPSED) {
					//折叠状态
					Log.d(TAG, "折叠状态");
				} else {
					//中间状态
					Log.d(TAG, "中间状态");
				}
			}
		});

		// Taps open a screen by device type: 23 light, 24/25/30 outlets, 26 set-top box, 27 remote
		// controller and -27 one of its items; other types do nothing.
		homeFragmentAdapter.setOnItemClickListener(new HomeFragmentAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				switch (mlist.get(position).getDeviceType()) {
					case 23:
						//生命灯
						mOpLight = (EFDeviceLight) mlist.get(position);
						mDev = mOpLight;
						// The light is controlled through its parent device, looked up by parent
						// MAC in DeviceManager; if no scan has found that device yet, the user is
						// told to rescan and nothing opens.
						ControlDevice device = DeviceManager.getInstance().getDevice(mOpLight.getParentMac());
						if (device == null) {
							XlinkUtils.shortTips(R.string.rescan_device);
							return;
						}
						device.setProtocol(true);
						Bundle bundle = new Bundle();
						bundle.putSerializable("light", mOpLight);
						bundle.putSerializable("device", device);
						bundle.putBoolean("isZigebee", false);
						// Attaching to the lamp subject lets update() copy the light's new state
						// and name into mOpLight; the attach is undone in onActivityResult for
						// request 8057 only on RESULT_OK.
						App.getInstance().getLampSubject().attach(HomeFragments.this);
						showActivityForResult(mActivity, SingleLampActivity.class, 8057, bundle);
						break;
					case 24:
					case 25:
					case 30:
						mOpOutlet = (EFDeviceOutlet) mlist.get(position);
						mDev = mOpOutlet;
						// Outlets, like lights, need their parent device from DeviceManager;
						// refreshStatus then picks the single-outlet or power-strip screen.
						ControlDevice outletDevice = DeviceManager.getInstance().getDevice(mOpOutlet.getParentMac());
						if (outletDevice == null) {
							XlinkUtils.shortTips(R.string.rescan_device);
							return;
						}
						refreshStatus(mOpOutlet, outletDevice);
						break;
					case 26:
						mOpSTB = (EFDeviceSTB) mlist.get(position);
						mDev = mOpSTB;
						// Unlike lights and outlets, the set-top box is looked up by its own MAC.
						ControlDevice stbDevice = DeviceManager.getInstance().getDevice(mOpSTB.getDeviceMac());
						if (stbDevice == null) {
							XlinkUtils.shortTips(R.string.rescan_device);
							return;
						}
						Intent intent = new Intent(mActivity, SingleSTBActivity.class);
						intent.putExtra("device", stbDevice);
						intent.putExtra("outlet", mOpSTB);
						App.getInstance().getSTBSubject().attach(HomeFragments.this);
						startActivity(intent);
						break;
					case 27:

						mYaoKong = (EFDeviceYaoKong) mlist.get(position);
						mDev = mYaoKong;
						Intent remoteIntent = new Intent(mActivity, ActivityMain.class);
						// Request 8058 makes onActivityResult reload the whole grid whatever the
						// result code, so changes made in the remote screen appear.
						remoteIntent.putExtra("group", 0);
						remoteIntent.putExtra("yaokong", mYaoKong);
						startActivityForResult(remoteIntent, 8058);
						break;
					case -27:
						mYaoKongItem = (EFDeviceYaoKongItem) mlist.get(position);
						mDev = mYaoKongItem;
						Intent itemIntent = new Intent(mActivity, ActivityMain.class);
						itemIntent.putExtra("group", 0);
						itemIntent.putExtra("deviceId", mYaoKongItem.getPosition());
						itemIntent.putExtra("isAdd", false);
						itemIntent.putExtra("study", true);
						itemIntent.putExtra("yaokongItem", mYaoKongItem);
						// Finds the controller that owns this item by matching MAC; if none
						// matches, the intent carries no "yaokong" extra.
						for (EFDeviceYaoKong yaoKong : mController) {
							if (yaoKong.getDeviceMac().equals(mYaoKongItem.getDeviceMac())) {
								itemIntent.putExtra("yaokong", yaoKong);
								break;
							}
						}
						// Request 8071 reloads the grid on return, like 8058.
						startActivityForResult(itemIntent, 8071);
						break;
				}
			}
		});
		homeFragmentAdapter.setOnItemLongClickListener(new HomeFragmentAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {

				// A long press only records the entry in mDev and its typed field before the menu
				// is shown; no screen opens.
				switch (mlist.get(position).getDeviceType()) {
					case 23:
						//生命灯
						mOpLight = (EFDeviceLight) mlist.get(position);
						mDev = mOpLight;
						break;
					case 24:
					case 25:
					case 30:
						mOpOutlet = (EFDeviceOutlet) mlist.get(position);
						mDev = mOpOutlet;
						break;
					case 26:
						mOpSTB = (EFDeviceSTB) mlist.get(position);
						mDev = mOpSTB;
						break;
					case 27:
						mYaoKong = (EFDeviceYaoKong) mlist.get(position);
						mDev = mYaoKong;
						break;
					case -27:
						mYaoKongItem = (EFDeviceYaoKongItem) mlist.get(position);
						mDev = mYaoKongItem;
						break;
				}


				showOtherDialog(mlist.get(position).getDeviceType());
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a HomeActivitys or this cast throws; onCreate and onCreateView
		// rely on mActivity being set here first.
		mActivity = (HomeActivitys) activity;
	}


	@Override
	public void onResume() {
		//背景图片资源更新
		super.onResume();
		// The top image is reloaded only when the activity has set isChangeHomeTopIV, and the flag
		// is cleared so the next resume skips it; the saved index must be 0 to 7, the range of
		// homeTopImages.
		if (mActivity.isChangeHomeTopIV) {
			//获取当前的角标
			int homeTopNumber = PreferenceHelper.readInt("home_top_iv_position", 0);
			//资源文件
			Glide.with(mActivity).load(homeTopImages[homeTopNumber]).into(imageView);
			mActivity.isChangeHomeTopIV = false;
		}

		// When Wi-Fi is up, state 1 is shown without checking internet access.
		boolean isWifi = NetUtils.isWifiConnected(App.getAppContext());
		boolean isNet = NetUtils.isNetConnected(App.getAppContext());

		// Example: no Wi-Fi but mobile data gives state 3, no connection at all gives 0, any Wi-Fi
		// connection gives 1; state 2 is reached only through WifiNoIntentEvent.
		if (!isWifi && !isNet) {
			setTvNetStateAndVisbilty(0);
		} else if (!isWifi && isNet) {
			setTvNetStateAndVisbilty(3);
		} else {
			setTvNetStateAndVisbilty(1);
		}

	}

	private void setTvNetStateAndVisbilty(int netStates) {
		// Stored even for values outside 0 to 3, which leave the label and icon unchanged.
		this.netStates = netStates;
		if (netStates == 0) {
			tv_netStates.setText(getString(R.string.noWifiLan));
			ivNetStates.setImageResource(R.drawable.network_no_interface);
		} else if (netStates == 1) {
			tv_netStates.setText(getText(R.string.wifi_internet));
			ivNetStates.setImageResource(R.drawable.ic_about);
		} else if (netStates == 2) {
			tv_netStates.setText(getText(R.string.wifi_no_internet));
			ivNetStates.setImageResource(R.drawable.network_no_interface);
		} else if (netStates == 3) {
			tv_netStates.setText(getText(R.string.mobile_data));
			ivNetStates.setImageResource(R.drawable.network_wwan);
		}
	}

	private void steupView() {
		// Three columns per row.
		NapGridLayoutManager layoutManager = new NapGridLayoutManager(mActivity, 3);
		layoutManager.setAutoMeasureEnabled(true);
		/**
		 * 顺滑滚动
		 */
		layoutManager.setSmoothScrollbarEnabled(true);
		// The adapter holds mlist itself, so each later change to mlist must be followed by a
		// notify on the main thread.
		homeFragmentAdapter = new HomeFragmentAdapter(mlist);
		//为XX设置布局管理器
		homeItemRv.setLayoutManager(layoutManager);
		//设置适配器
		homeItemRv.setAdapter(homeFragmentAdapter);
		homeItemRv.setHasFixedSize(true);
		// Nested scrolling is off so the grid does not scroll on its own and the enclosing
		// NestedScrollView and collapsing toolbar take the scroll.
		homeItemRv.setNestedScrollingEnabled(false);
		// The top image uses the same saved index as onResume, defaulting to 0, the first image.
		homeItemRv.setItemAnimator(new DefaultItemAnimator());
		//获取当前的角标
		int homeTopNumber = PreferenceHelper.readInt("home_top_iv_position", 0);
		//资源文件
		Glide.with(mActivity).load(homeTopImages[homeTopNumber]).into(imageView);
	}

	private void loadData() {
		// The list is cleared before and again after the four loads, so it ends up holding only
		// what is added below.
		mlist.clear();

		// Each loader selects rows whose sceneId is 0; the int arguments are not used by the
		// queries.
		loadLightData(0);
		loadOutletData(0);
		loadSTBData(0);
		loadTeleData(0);
		mlist.clear();

		// Grid order is lights, outlets, set-top boxes, then each controller followed by its
		// items; e.g. controller A with items A1 and A2 plus controller B gives A, A1, A2, B.
		if (mLightList != null) {

			mlist.addAll(mLightList);
		}
		if (mOutletList != null) {
			mlist.addAll(mOutletList);
		}
		if (mSTBList != null) {
			mlist.addAll(mSTBList);
		}
		if (mController != null) {
			for (EFDeviceYaoKong yaoKong : mController) {
				mlist.add(yaoKong);
				// An item is placed after each controller with the same MAC, so an item whose MAC
				// matches no controller is not shown.
				if (deviceYaoKongItems != null) {
					for (EFDeviceYaoKongItem deviceYaoKongItem : deviceYaoKongItems) {
						if (deviceYaoKongItem.getDeviceMac().equals(yaoKong.getDeviceMac())) {
							mlist.add(deviceYaoKongItem);
						}
					}
				}
			}
		}
		// The pool is cleared before the adapter is notified.
		mHandler.sendEmptyMessage(REFRESH_ALL_ADAPTER);
	}

	/**
	 * 加载灯数据
	 */
	private void loadLightData(int status) {
		mLightList = DaoUtil.getAllList(EFDeviceLight.class, WhereBuilder.b("sceneId", "=", 0));
	}

	/**
	 * 加载机顶盒数据
	 */
	private void loadSTBData(int status) {
		mSTBList = DaoUtil.getAllList(EFDeviceSTB.class, WhereBuilder.b("sceneId", "=", 0));
	}

	private void loadOutletData(int status) {
		mOutletList = DaoUtil.getAllList(EFDeviceOutlet.class, WhereBuilder.b("sceneId", "=", 0));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is already set here because onAttach runs before onCreate.
		if (wifiMessageDao == null) {
			wifiMessageDao = new WifiMessageDao(mActivity);
		}

		// The application context is used for WIFI_SERVICE, so the manager does not hold on to the
		// activity.
		mWifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

	}

	/**
	 * 加载遥控数据
	 *
	 * @param type 方案类型
	 */
	private void loadTeleData(int type) {

		// Controllers and their items both come from sceneId 0 rows; the ETGroup 0 items are the
		// IR entries the delete dialog removes by ID.
		mController = DaoUtil.getAllList(EFDeviceYaoKong.class, WhereBuilder.b("sceneId", "=", 0));
		deviceYaoKongItems = DaoUtil.getAllList(EFDeviceYaoKongItem.class, WhereBuilder.b("sceneId", "=", 0));
		ETGroup group = new ETGroup(mActivity, 0);
		mTelelistDatas = group.getItems();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from system Wi-Fi settings refreshes the SSID and password in the quick
		// dialog, only while that dialog is still showing.
		if (requestCode == REQUSET_WIFI) {
			if (wifiDialog != null && wifiDialog.isShowing()) {
				spKey = initQuikDialogData();
			}
		} else if (requestCode == CONFIGURATION_CHOOSE) {
			if (resultCode == Activity.RESULT_OK) {
				//获取wifi连接响应的信息
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				String ssidString = wifiInfo.getSSID();
				// On API levels above 16, getSSID returns the name wrapped in double quotes, e.g.
				// "Home" becomes Home here; older levels return it bare.
				if (getAndroidSDKVersion() > Build.VERSION_CODES.JELLY_BEAN) {
					if ((ssidString.startsWith("\"")) && (ssidString.endsWith("\""))) {
						ssidString = ssidString.substring(1, ssidString.length() - 1);
					}
				}
				String[] spKeys = new String[]{ssidString};
				// A password saved for this SSID is reused; otherwise the configuration runs with
				// an empty password.
				if (wifiMessageDao.queryPassword(spKeys[0]) != null) {
					psw = wifiMessageDao.queryPassword(spKeys[0]);
				} else {
					psw = "";
				}
				spKey = spKeys;
				// spKey and psw must be set before this call, since the progress dialog saves and
				// sends them.
				iniWifiConfigProgresDialog();
			}
		} else if (requestCode == 8058) {
			// Returns at once, so the RESULT_OK switch below is never reached for 8058.
			loadData();
			return;
		} else if (requestCode == 8071) {
			loadData();
		}
		// Only an OK result detaches from the outlet (8055) or lamp (8057) subject; with any other
		// result the fragment stays attached and keeps receiving updates.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 8055:
					App.getInstance().getOutletSubject().detach(HomeFragments.this);
					break;
				case 8057:
					App.getInstance().getLampSubject().detach(HomeFragments.this);
					break;
			}
		}
	}


	private void loadScanData() {
		// The grid is filled from the database first, so the server list below can be matched
		// against mlist.
		loadData();
		// On error nothing happens and the grid keeps the local data.
		HttpManage.getInstance().getDeviceList(new HttpManage.ResultCallback<String>() {
			@Override
			public void onError(Header[] headers, HttpManage.Error error) {

			}

			@Override
			public void onSuccess(int code, String response) {
				try {
					// The response is parsed as a DeviceList; malformed JSON is caught below and
					// the grid is then not refreshed.
					DeviceList deviceList = new Gson().fromJson(response, DeviceList.class);
					List<DeviceBean> list = deviceList.getList();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// 与列表中每个设备按MAC比对; 不属于任何设备的才解除订阅
							if (!mlist.isEmpty()) {
								// If mlist is empty, no server device is compared or unsubscribed.
								boolean matched = false;
								for (EFDevice efDevice : mlist) {
									if (!list.get(i).getMac().equals(efDevice.getDeviceMac())) {
										continue;
									}
									matched = true;
									// Server names are copied and saved only for lights (23),
									// power strips (24) and outlets (25, 30); a blank server name
									// falls back to the localized type name, e.g. a type 24 entry
									// with an empty name gets the wifi_power_strip string.
									if (efDevice.getDeviceType() == 25 || efDevice.getDeviceType() == 30 || efDevice.getDeviceType() == 23 || efDevice.getDeviceType() == 24) {
										String name = list.get(i).getName();
										if (TextUtils.isEmpty(name)) {
											switch (efDevice.getDeviceType()) {
												case 23:
													name = App.getAppResources().getString(R.string.light);
													break;
												case 24:
													name = App.getAppResources().getString(R.string.wifi_power_strip);
													break;
												case 25:
												case 30:
													name = App.getAppResources().getString(R.string.outlet);
													break;
											}
										}
										efDevice.setDeviceName(name);
										DaoUtil.saveOrUpdate(efDevice);
									}
								}
								// A server device whose MAC matches no grid entry is unsubscribed
								// by its numeric id; the result of that call is ignored.
								if (!matched) {
									//解除订阅
									HttpManage.getInstance().unsubscribe(App.getInstance().getAppid(), "" + list.get(i).getId(), new HttpManage.ResultCallback<Map<String, Object>>() {
										@Override
										public void onError(Header[] headers, HttpManage.Error error) {

										}

										@Override
										public void onSuccess(int code, Map<String, Object> result) {

										}
									});
								}
							}
						}
					}
					// Posted through the Handler so the redraw runs on the main thread, whichever
					// thread delivers this callback.
					mHandler.sendEmptyMessage(REFRESH_ALL_ADAPTER);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 展示popupwidow
	 *
	 * @param view
	 */
	private void showPop(View view) {

		// Shows only when not already showing; focusable so the list takes touches, and outside
		// touches close it as set in initPopupwindow.
		if (!mPopWin.isShowing() && view != null) {
			mPopWin.setFocusable(true);
			mPopWin.showAsDropDown(view, 0, 0);
		}
	}

	/**
	 * 初始化popupwindow
	 */
	private void initPopupwindow() {
		// The popup is built once and reused; the settings below are applied again on each call.
		if (mPopWin == null) {
			mPopWin = new PopupWindow(mActivity);
		}
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(adapter);
		mPopWin.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		mPopWin.setWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_330PX));
		mPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWin.setContentView(listView);
		mPopWin.setOutsideTouchable(true);
	}

	private void setPopList() {
		// Also called after msgList is cleared on a language change, so the entries are read in
		// the current language.
		msgList.add(getString(R.string.Add_Device));

		msgList.add(getString(R.string.product_instruction));
	}

	@OnClick(R.id.add_im)
	public void onViewClicked(View view) {
		showPop(view);
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Messages drive the configuration run: 1 starts it, 2 ticks, 3 rescans, 5 starts the
		// subnet sweep, 11 ends the run, 12 and 13 scan, 14 closes the progress dialog; returning
		// false lets the plain Handler's own empty handleMessage run too.
		switch (msg.what) {
			case REFRESH_ALL_ADAPTER:
				// Clearing the recycled pool before the notify makes the grid build fresh item
				// views instead of reusing cached ones.
				homeItemRv.getRecycledViewPool().clear();
				homeFragmentAdapter.notifyDataSetChanged();
				break;
			case 1:
				// The first tick comes after 1 s and the subnet sweep (message 5) after 17 s.
				mHandler.sendEmptyMessageDelayed(2, 1000);
				mHandler.sendEmptyMessageDelayed(5, 17000);
				break;
			case 2:
				// count starts at 50 and loses 1 per tick, so progress = 100 - 2 * count: the
				// first tick shows 2, count 25 shows 50, count 0 shows 100.
				count -= 1;
				mCircleProgress.setProgress(100 - count * 2);
				// On each even count (48, 46, ... 0, 25 times in all) a rescan is requested
				// through message 3, and the completion flag is set so message 3 acts on it.
				if (count % 2 == 0) {
					mHandler.sendEmptyMessage(3);
					isConfWifiComplete = true;
					isThreadDisable = true;
				}
				// Ticks repeat every 800 ms, so a full run lasts about 1 + 49 * 0.8 = 40.2 s.
				mHandler.sendEmptyMessageDelayed(2, 800);
				// At 0 the end message 11 is queued after the next tick was scheduled; 11 removes
				// pending tick messages, so the countdown stops there.
				if (count == 0) {
					mHandler.sendEmptyMessage(11);
				}
				break;
			case 3:
				// Scans only when the flag was set, then clears it, so each even tick triggers one
				// scan.
				if (isConfWifiComplete) {
					initScan();
					scanDevices();
					isConfWifiComplete = false;
				}
				break;
			//扫描设备
			case 12:
				scan();
				break;
			case 13:

				scanWifi();
				break;
			//向网段内的地址逐个发送扫描包
			case 5:
				// The sweep runs on its own thread because it sends up to 400 packets per pass
				// with 10 ms pauses and loops until stopTag is set.
				thread = new Thread() {
					@Override
					public void run() {
						super.run();
						// DhcpInfo.ipAddress holds the first octet in its lowest byte, which is
						// why the octets are read below from low byte to high.
						DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
						//获取wifi的ip地址
						int ipAddress = dhcpInfo.ipAddress;
						udpClient = UdpClient.getInstance();
						udpClient.connectSocket(0);
						// The same scan packet as in scan() is built once and sent to each
						// address.
						byte[] outletData = ByteUtils.append(40, Prefix.SCAN_WIFI_DEVICE, ByteUtils.getPhonenumberBytes(), Prefix.NEW_APP_ID);
						// Reset here because the end of a previous run leaves it true.
						stopTag = false;
						while (!stopTag) {
							// Each pass probes 200 addresses above the phone's host number (odd i,
							// x counting up) and 200 below (even i, y counting down), alternating,
							// so the nearest addresses are tried first.
							for (int i = 1, x = 1, y = -1; i <= 400 && !stopTag; i++) {
								StringBuffer stringBuffer = new StringBuffer();
								stringBuffer.append(String.valueOf(ipAddress & 0xff)).append(".");
								stringBuffer.append(String.valueOf(ipAddress >> 8 & 0xff)).append(".");
								// j is the host octet and z the third octet.
								int j = ipAddress >> 24 & 0xff;
								int z = ipAddress >> 16 & 0xff;
								if (i % 2 == 0) {
									if (j + y <= 0) {
										stringBuffer.append(z - 1 <= 0 ? 0 : z - 1).append(".").append(-(j + y));
									} else {
										stringBuffer.append(z).append(".").append(j + y);
									}
									y--;
									udpClient.sendData(1, stringBuffer.toString(), outletData, null);
								} else {
									if (j + x >= 255) {
										stringBuffer.append(z + 1 >= 255 ? 255 : z + 1).append(".").append((j + x) - 255);
									} else {
										stringBuffer.append(z).append(".").append(j + x);
									}
									udpClient.sendData(1, stringBuffer.toString(), outletData, null);
									x++;
								}
								try {
									// The 10 ms pause makes one pass take at least about 4 s; an
									// interrupt here is only logged and does not end the loop.
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							try {
								// Pause between passes; the sweep repeats until stopTag is true.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

					}

				};
				thread.start();
				break;
			case 11:
				// Closing the dialog through message 14 runs its dismiss listener, which resets
				// the run and subscribes devices.
				mHandler.sendEmptyMessage(14);
				// An empty snapshot means nothing was found; if the current access point appears
				// in the scan results on a frequency above 2485 MHz, beyond the 2.4 GHz band, a
				// second hint is shown.
				if (devices == null || devices.size() == 0) {
					XlinkUtils.shortTips(R.string.error_not_control_devices);
					WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
					List<ScanResult> scanResults = mWifiManager.getScanResults();
					for (ScanResult result : scanResults) {
						// getSSID is taken to be quoted here and the quotes are cut off before
						// comparing, e.g. "Home" is compared as Home; BSSID and SSID are compared
						// ignoring case.
						if (result.BSSID.equalsIgnoreCase(wifiInfo.getBSSID()) && result.SSID.equalsIgnoreCase(wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1))) {
							if (result.frequency > 2485) {
								XlinkUtils.shortTips(R.string.dialog_config_meassage);
							}
						}
					}
				}
				// The stop flag is set before the interrupt so the sweep thread, which only logs
				// interrupts, leaves its loops.
				stopTag = true;
				// Pending sweep, tick and scan messages are removed so no further work starts
				// after the end.
				mHandler.removeMessages(5);
				if (thread != null) {
					thread.interrupt();
					thread = null;
				}
				mHandler.removeMessages(2);
				mHandler.removeMessages(12);
				// Interrupting stops the Esptouch task running on the EsptouchAsyncTasks worker.
				if (mEsptouchTask != null) {
					mEsptouchTask.interrupt();
				}
				break;
			//移除扫描弹框
			case 14:
				if (mConfScanDialog != null && mConfScanDialog.isShowing()) {
					mConfScanDialog.dismiss();
				}
				break;
			default:
		}
		return false;
	}

	/*
          订阅设备
	*/
	private void subscribeDevice() {
		// Works through each non-null device DeviceManager holds in three steps: set an access key
		// when none is set, get a sub key, subscribe; isSetAccessKeySuccess then connects.
		ArrayList<ControlDevice> devices = DeviceManager.getInstance().getDevices();

		if (devices != null && devices.size() > 0) {
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i) != null) {
					LogUtil.e(TAG, "订阅设备前acceskey" + devices.get(i).getXDevice().getAccessKey() + "mac" + devices.get(i).getMacAddress());
					LogUtil.e(TAG, "订阅设备前devices.get(i).isSubscribe():" + devices.get(i).isSubscribe());
					// A negative access key means none is set; a random key from 0 to
					// Integer.MAX_VALUE - 1 is assigned.
					if (devices.get(i).getXDevice().getAccessKey() < 0) {
						//第一步设置 设置accesskey
						final int finalI = i;
						XlinkAgent.getInstance().setDeviceAccessKey(devices.get(i).getXDevice(), new SecureRandom().nextInt(Integer.MAX_VALUE), new SetDeviceAccessKeyListener() {
							@Override
							public void onSetLocalDeviceAccessKey(XDevice xdevice, int code, int msgId) {
								LogUtil.e(TAG, "订阅设备设置accesskey===code:" + code + "msgid" + Thread.currentThread().getName() + "mac" + xdevice.getMacAddress());
								switch (code) {
									case 0:
										// On code 0 the XDevice returned by the SDK replaces the
										// stored one, so later steps use the new access key.
										devices.get(finalI).setxDevice(xdevice);
										DeviceManager.getInstance().updateDevice(devices.get(finalI));

										break;
								}
								// The next step runs whatever the code was.
								isSetAccessKeySuccess(devices.get(finalI));
							}
						});

					} else {
						isSetAccessKeySuccess(devices.get(i));
					}
				}
			}
		}
	}

	/**
	 * 订阅并连接设备
	 *
	 * @param device 要订阅的设备
	 */
	private void isSetAccessKeySuccess(final ControlDevice device) {
		// The sub key and subscribe steps run only for unsubscribed devices, but connectDevice is
		// always called right after, without waiting for those callbacks; type 8 devices pass the
		// sub key held at that moment, others the fixed value 8888.
		if (!device.isSubscribe()) {
			XlinkAgent.getInstance();
			//第二步 获取subkey
			XlinkAgent.getInstance().getDeviceSubscribeKey(device.getXDevice(), device.getXDevice().getAccessKey(), new GetSubscribeKeyListener() {
				@Override
				public void onGetSubscribekey(XDevice xdevice, int code, int subKey) {
					// The sub key is stored on the XDevice first because subscribeDevice reads it
					// back from there.
					device.getXDevice().setSubKey(subKey);
					LogUtil.d(TAG, "订阅设备" + xdevice.getMacAddress() + "线程名字" + Thread.currentThread().getName());
					// 第三步 有了subkey再订阅
					XlinkAgent.getInstance().subscribeDevice(device.getXDevice(), device.getXDevice().getSubKey(), new SubscribeDeviceListener() {
						@Override
						public void onSubscribeDevice(XDevice xdevice, int code) {
							// Only code 0 marks the device subscribed and saves it in
							// DeviceManager; other codes are just logged, so the next
							// subscribeDevice call tries again.
							if (code == 0) {
								device.setSubscribe(true);
								device.setxDevice(xdevice);
								DeviceManager.getInstance().updateDevice(device);
								LogUtil.d(TAG, "订阅设备成功" + xdevice.getMacAddress() + "线程名字" + Thread.currentThread().getName());

							} else {
								LogUtil.d(TAG, "订阅设备失败" + code);
							}
						}
					});
				}
			});
		}

		//连接设备
		XlinkAgent.getInstance().connectDevice(device.getXDevice(), device.getXDevice().getAccessKey(), device.getType() == 8 ?
				device.getXDevice().getSubKey() : Integer.parseInt("8888"), null);
	}

	private void scanWifi() {
		// Scans for devices of one product ID; each device found arrives in scanListener.
		int ret_lexin = XlinkAgent.getInstance().scanDeviceByProductId(Config.WIFI_PRODUCTID_LEXIN, scanListener);
		if (ret_lexin != 0) {
			switch (ret_lexin) {
				// On -4 the agent is started again when the phone is on Wi-Fi; other non-zero
				// results are ignored.
				case -4:
					if (XlinkUtils.isWifi()) {
						XlinkAgent.getInstance().start();
					}
					break;
			}
		}

	}


	/**
	 * 根据插座类型打开对应的控制页面
	 */
	private void refreshStatus(EFDeviceOutlet outlet, ControlDevice device) {
		// Types 2, 4, 25 and 30 open the single-outlet screen with the device and outlet as
		// extras; type 24 opens the power-strip screen with both wrapped in a Bundle under
		// "bundle"; other types open nothing.
		if (outlet.getDeviceType() == 4 || outlet.getDeviceType() == 2 || outlet.getDeviceType() == 25 || outlet.getDeviceType() == 30)

		{
			Intent intent = new Intent(mActivity, SingleOutletActivity.class);
			intent.putExtra("device", device);
			intent.putExtra("outlet", outlet);
			App.getInstance().getOutletSubject().attach(HomeFragments.this);

			startActivity(intent);
		} else if (outlet.getDeviceType() == 24) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("device", device);
			// mOpOutlet is the same object the click handler passed in as outlet.
			bundle.putSerializable("outlet", mOpOutlet);
			Intent intent = new Intent(mActivity, SinglePowerStripActivity.class);
			intent.putExtra("bundle", bundle);
			App.getInstance().getOutletSubject().attach(HomeFragments.this);
			startActivity(intent);
		}

	}

	/**
	 * 长按条目弹出的框
	 */
	private void showOtherDialog(final int deviceType) {
		// The title shows mDev's MAC, so the long-press handler must have set mDev; item positions
		// come from longclick_arrays: 0 rename, 1 delete, 2 priority phone list.
		Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("Mac:" + mDev.getDeviceMac()).setItems(R.array.longclick_arrays, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						showFixNameDialog(deviceType);
						break;
					case 1:
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle(getString(R.string.tips))
								.setMessage(getString(R.string.SBL_Delete_Confirmed))
								.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Deleting a controller item removes its IR entry from
										// ETDB and mTelelistDatas, matched by ID equal to the
										// item's position, and its HongWaiDevice rows by MID.
										if (deviceType == -27) {
											for (int i = 0; i < mTelelistDatas.size(); i++) {
												if (mTelelistDatas.get(i).GetID() == mYaoKongItem.getPosition()) {

													mTelelistDatas.get(i).Delete(ETDB.getInstance(mActivity));
													mTelelistDatas.remove(i);
													break;
												}
											}
											DaoUtil.delete(HongWaiDevice.class, WhereBuilder.b("MID", "=", mYaoKongItem.getPosition()));
										} else if (deviceType == 27) {
											// Deleting a controller also deletes each item with
											// its MAC, their IR entries and all HongWaiDevice rows
											// with that MAC.
											if (deviceYaoKongItems != null) {
												for (int i = 0; i < deviceYaoKongItems.size(); i++) {
													if (deviceYaoKongItems.get(i).getDeviceMac().equals(mYaoKong.getDeviceMac())) {
														for (int j = 0; j < mTelelistDatas.size(); j++) {
															if (mTelelistDatas.get(j).GetID() == (deviceYaoKongItems.get(i).getPosition())) {
																mTelelistDatas.get(j).Delete(ETDB.getInstance(mActivity));
																mTelelistDatas.remove(j);
																break;
															}
														}
														DaoUtil.delete(deviceYaoKongItems.get(i));
														mlist.remove(deviceYaoKongItems.get(i));
													}
												}
											}
											DaoUtil.delete(HongWaiDevice.class, WhereBuilder.b("DeviceMac", "=", mYaoKong.getDeviceMac()));
										}


										// The chosen entry itself is removed from the database and
										// the grid in every case.
										DaoUtil.delete(mDev);
										mlist.remove(mDev);
										homeFragmentAdapter.notifyDataSetChanged();
										// An item has no device record of its own, so deletion
										// ends here.
										if (deviceType == -27) {
											return;
										} else if (deviceType == 27) {
											DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mDev.getDeviceMac());
											// For a controller, the device record, linkage entries
											// and DeviceManager entry are kept when no record
											// exists or the record for this MAC is of type 26, a
											// set-top box.
											if (deviceInfo == null || deviceInfo.getDeviceType() == 26) {
												return;
											}
										} else if (deviceType == 26) {
											// For a set-top box, if a controller with the same MAC
											// is still in the grid and the stored record is type
											// 26, the record is kept for that controller and
											// deletion ends here.
											for (int i = 0; i < mlist.size(); i++) {
												if (mlist.get(i).getDeviceType() == 27 && mlist.get(i).getDeviceMac().equals(mDev.getDeviceMac())) {
													DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mDev.getDeviceMac());
													if (deviceInfo != null && deviceInfo.getDeviceType() == 26) {
														return;
													}
												}
											}
										}
										// Linkage cleanup runs on a new thread: in each
										// LinkageMode, the first JSON entry whose MAC and parent
										// MAC both equal the deleted device's is removed, and each
										// mode with a non-empty list is saved again; any exception
										// is only logged.
										new Thread() {
											@Override
											public void run() {
												super.run();
												try {
													List<LinkageMode> allList = DaoUtil.getAllList(LinkageMode.class);
													if (allList != null && allList.size() > 0) {
														for (int i = 0; i < allList.size(); i++) {
															String deviceList = allList.get(i).getDeviceList();
															Gson gson = new Gson();
															List<LinkageControl> linkageControlList = gson.fromJson(deviceList, new TypeToken<List<LinkageControl>>() {
															}.getType());
															if (linkageControlList != null && linkageControlList.size() > 0) {
																for (int j = 0; j < linkageControlList.size(); j++) {
																	if (linkageControlList.get(j).getDeviceMac().equals(mDev.getDeviceMac()) && linkageControlList.get(j).getParentMac().equals(mDev.getParentMac())) {
																		linkageControlList.remove(j);
																		break;
																	}
																}
																allList.get(i).setDeviceList(gson.toJson(linkageControlList));
																DaoUtil.saveOrUpdate(allList.get(i));
															}
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
										// These run right away, without waiting for the linkage
										// thread.
										DeviceInfoDB.getInstance(App.getAppContext()).deleteDevice(mDev.getDeviceMac());
										DeviceManager.getInstance().removeDevice(mDev.getDeviceMac());
									}
								}).show();
						break;
					case 2:
						// App's current device is set to the DeviceManager entry for mDev's MAC,
						// which can be null, before the phone list screen opens.
						if (mDev != null) {
							App.getInstance().setCurrentDevice(DeviceManager.getInstance().getDevice(mDev.getDeviceMac()));
						}
						startActivity(new Intent(mActivity, PriorityPhoneListActivity.class));
						break;
				}
			}
		}).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * 修改设备名字
	 */

	private void showFixNameDialog(final int deviceType) {
		// The edit dialog starts with the current name; an empty entry shows a tip and keeps the
		// dialog open.
		dialog = showView.editDialog(mActivity, getString(R.string.update_light_name), mDev.getDeviceName(), true, new CustomDialog.StringCallBack() {
			@Override
			public void passValue(String stringValue) {
				if (StringUtils.isEmpty(stringValue)) {
					XlinkUtils.shortTips(getString(R.string.error_empty_name));
				} else {
					// Lights, power strips and outlets (23, 24, 25, 30) are renamed on the server
					// first; other types are renamed only locally.
					if (mDev.getDeviceType() == 25 || mDev.getDeviceType() == 23 || mDev.getDeviceType() == 30 || mDev.getDeviceType() == 24) {
						final ControlDevice controlDevice = DeviceManager.getInstance().getDevice(mDev.getDeviceMac());
						if (controlDevice == null) {
							XlinkUtils.shortTips(R.string.rescan_device);
							return;
						}
						// A missing subscription is requested, but the rename does not wait for
						// it.
						if (!controlDevice.isSubscribe()) {
							XlinkAgent.getInstance().subscribeDevice(controlDevice.getXDevice(), controlDevice.getXDevice().getSubKey(), new SubscribeDeviceListener() {
								@Override
								public void onSubscribeDevice(XDevice xdevice, int code) {
									if (code == 0) {
										controlDevice.setSubscribe(true);
									}
								}
							});
						}
						// The local name, database row and LinkageFixEvent change only after the
						// server accepts; on error the server message is shown and the old name
						// stays.
						HttpManage.getInstance().modifyDevice(controlDevice.getXDevice().getProductId(), controlDevice.getXDevice().getDeviceId(), stringValue, new HttpManage.ResultCallback<Map<String, Object>>() {
							@Override
							public void onError(Header[] headers, HttpManage.Error error) {
								XlinkUtils.shortTips(error.getMsg());
							}

							@Override
							public void onSuccess(int code, Map<String, Object> result) {
								mDev.setDeviceName(stringValue);
								homeFragmentAdapter.notifyDataSetChanged();
								DaoUtil.saveOrUpdate(mDev);
								EventBus.getDefault().post(new LinkageFixEvent());
							}
						});

					} else {
						mDev.setDeviceName(stringValue);
						homeFragmentAdapter.notifyDataSetChanged();
						DaoUtil.saveOrUpdate(mDev);
					}
					// The dialog closes as soon as a non-empty name is sent, before the server
					// answers.
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	

	@Override
	public void destroy() {
		// Removing all pending messages stops the countdown and any scheduled sweep or scan.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void update(Subject subject, Object... objects) {
		// objects[0] is a Bundle with deviceState and deviceName, plus firmwareVersion for
		// outlets; the changes reach the grid because mOpLight, mOpOutlet and mOpSTB are the
		// objects taken from mlist on tap.
		if (subject instanceof LampSubject) {
			if (mOpLight != null) {
				Bundle values = (Bundle) objects[0];
				mOpLight.setDeviceState(values.getInt("deviceState"));
				mOpLight.setDeviceName(values.getString("deviceName"));
				homeFragmentAdapter.notifyDataSetChanged();
			}
		} else if (subject instanceof OutletSubject) {
			if (mOpOutlet != null) {
				Bundle values = (Bundle) objects[0];
				// A null bundle is ignored for outlets and set-top boxes.
				if (objects[0] == null) {
					return;
				}
				mOpOutlet.setDeviceState(values.getInt("deviceState"));
				mOpOutlet.setDeviceName(values.getString("deviceName"));
				mOpOutlet.setFirmwareVersion(values.getString("firmwareVersion"));
				homeFragmentAdapter.notifyDataSetChanged();
			}
		} else if (subject instanceof STBSubject) {
			if (mOpSTB != null) {
				Bundle values = (Bundle) objects[0];
				if (objects[0] == null) {
					return;
				}
				mOpSTB.setDeviceState(values.getInt("deviceState"));
				mOpSTB.setDeviceName(values.getString("deviceName"));
				mOpSTB.setDeviceState(values.getInt("deviceState"));
				homeFragmentAdapter.notifyDataSetChanged();
			}
		} else if (subject instanceof LanguageSubject) {
			// A language change rewrites the fixed texts; the popup list and network label are
			// rebuilt only while the fragment is attached, since getString needs it.
			titleTv.setText(R.string.index);
			add_device_text_tv.setText(R.string.add_deviec_text);
			if (isAdded()) {
				msgList.clear();
				setPopList();
				// Redraws the saved state so its label uses the new language.
				setTvNetStateAndVisbilty(netStates);
			}
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// This matches the register and attach calls in onCreateView.
		EventBus.getDefault().unregister(this);
		App.getInstance().getLanguageSubject().detach(this);
		App.getInstance().getAllLampSubject().detach(this);
	}

	@Override
	protected void initUI(View v) {

	}

	@Override
	protected void lazyLoad() {

	}


	/*
	  实现的两个接口方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//获取到当前的设备
		toControlDeviceActivity(App.getInstance().getCurrentDevice());
	}

	/**
	 * @param controlDevice 要连接的设备
	 */
	private void toControlDeviceActivity(ControlDevice controlDevice) {
		// DeviceManager connects the device and reports back through connectCallback, which does
		// nothing here.
		DeviceManager.getInstance().connectDevice(mActivity, controlDevice, this);
	}

	@Override
	public void connectCallback(boolean isSuccess, final ControlDevice device) {
	}

	/**
	 * 点击添加wifi选择的方法
	 */
	private void mAddWifi() {
		// Wi-Fi off or not connected only shows a toast; otherwise ConnectDeviceActivity is
		// opened.
		if (!mWifiManager.isWifiEnabled()) {

			Toast.makeText(mActivity, getString(R.string.connect_wifi), Toast.LENGTH_SHORT).show();
		} else {
			//wifi 开启的情况下进行判断
			if (!WifiUtils.getInstance().isWifiConnected()) {
				Toast.makeText(mActivity, getString(R.string.noWifiLan), Toast.LENGTH_SHORT).show();
			} else {
				// ConnectDeviceActivity confirms the network and password; CONFIGURATION_CHOOSE starts the configuration.
				startActivityForResult(new Intent(mActivity, ConnectDeviceActivity.class), CONFIGURATION_CHOOSE);
			}
		}
	}

	private void initWifiData() {
		// Builds the quick configuration dialog; its row opens system Wi-Fi settings with
		// REQUSET_WIFI, and wifiName and editPsw must be found before initQuikDialogData fills
		// them.
		view = View.inflate(mActivity, R.layout.dialog_configuration_wifi, null);
		editPsw = (EditText) view.findViewById(R.id.et_wifi_psw);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_quikscan);
		wifiName = (TextView) view.findViewById(R.id.tv_wifi_name);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivityForResult(intent, REQUSET_WIFI);
			}
		});

		spKey = initQuikDialogData();
		quickDialogShow(view);
	}

	@NonNull
	private String[] initQuikDialogData() {
		// Reads the connected SSID, strips the quotes on API levels above 16, fills the name and
		// saved password (or empty) into the dialog and returns the SSID in a one-element array.
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		String ssidString = wifiInfo.getSSID();
		if (getAndroidSDKVersion() > Build.VERSION_CODES.JELLY_BEAN) {
			if ((ssidString.startsWith("\"")) && (ssidString.endsWith("\""))) {
				ssidString = ssidString.substring(1, ssidString.length() - 1);
			}
		}
		String[] spKey = new String[]{ssidString};
		wifiName.setText(spKey[0]);
		if (wifiMessageDao.queryPassword(spKey[0]) != null) {
			psw = wifiMessageDao.queryPassword(spKey[0]);
		} else {
			psw = "";
		}
		editPsw.setText(psw);
		return spKey;
	}

	private void quickDialogShow(View view) {
		wifiDialog = new Dialog(mActivity, R.style.setting_updata_dialog);
		wifiDialog.setContentView(view);
		ImageView closeWifi = (ImageView) view.findViewById(R.id.iv_wifi_close);
		closeWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiDialog.dismiss();
			}
		});
		TextView helpText = (TextView) view.findViewById(R.id.tv_wifi_help);
		helpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, DeviceHelpActivity.class));
			}
		});
		Button connectBt = (Button) view.findViewById(R.id.bt_wifi_connect);
		connectBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MACs counted in an earlier run are cleared before a new configuration.
				diviceCountList.clear();
				//获取输入框中的密码
				psw = editPsw.getText().toString();
				// An empty password or one containing a space shows a confirmation prompt instead
				// of starting; e.g. "my pass" stops here.
				if (!psw.isEmpty()) {
					char[] chars = psw.toCharArray();
					//遍历密码中是否有空字符
					for (char c : chars) {
						if (c == ' ') {
							showPassWordErrorDialog(R.string.dialog_measage_password_have_empty_word);
							return;
						}
					}
					// The Wi-Fi connection is checked again before the progress dialog replaces
					// this one.
					if (WifiUtils.getInstance().isWifiConnected()) {
						wifiDialog.dismiss();
						iniWifiConfigProgresDialog();
					} else {
						XlinkUtils.shortTips(getString(R.string.noWifiLan));
					}

				} else {
					showPassWordErrorDialog(R.string.dialog_measage_pass_word_isempty);
				}
			}
		});
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The dialog is 70% of the screen width, e.g. 756 px on a 1080 px display.
		int width = (int) (display.getWidth() * 0.7);
		wifiDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		wifiDialog.show();
	}

	private void iniWifiConfigProgresDialog() {
		// Shows the progress dialog, saves the SSID and password, then starts the countdown and
		// the Esptouch worker; the caller must have set spKey and psw.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout, null);
		mCircleProgress = (CircleProgress) view.findViewById(R.id.circle_progress);
		mCircleProgress.setProgress(0);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; the dismiss listener does the cleanup.
				isThreadDisable = true;
				if (mConfScanDialog != null && mConfScanDialog.isShowing()) {
					mConfScanDialog.dismiss();
				}

			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(view);
		mConfScanDialog = builder.create();
		// Touches outside do not close it, so the run ends by cancel, back press or the end of the
		// countdown through messages 11 and 14.
		mConfScanDialog.setCanceledOnTouchOutside(false);
		mConfScanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			//下面进行存储操作  存储devices和lexinscaninfos
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the MAC list lets the next run count devices from 0.
				diviceCountList.clear();
				// The run's device snapshot and Esptouch results are handed over before being
				// reset below.
				WifiUtils.getInstance().putDataToBmob(devices, lexinScanInfos);
				// Reloads the grid and the server list so newly added devices show.
				loadScanData();
				deviceCount = 0;
				lexinScanInfos = " ";
				// Counters return to their start values so the next run again lasts 50 ticks.
				count = 50;
				ScanCount = 0;
				// Stops the subnet sweep the way message 11 does: flag first, then interrupt.
				stopTag = true;
				mHandler.removeMessages(5);
				mHandler.removeMessages(2);
				// Message 3 scans again only if the completion flag is still set; message 0 has no
				// case and is ignored.
				mHandler.sendEmptyMessage(3);
				mHandler.sendEmptyMessage(0);
				if (thread != null) {
					thread.interrupt();
					thread = null;
				}
				// The worker may not have built the task yet (it waits for the access point's BSSID).
				if (mEsptouchTask != null) {
					mEsptouchTask.interrupt();
				}
				/*
                  订阅设备
				 */
				subscribeDevice();
			}
		});
		// The count in the message starts at 0 and refreshDevice raises it as new MACs arrive.
		mConfScanDialog.setMessage(getString(R.string.add_wifi_format, "" + 0));
		// If show throws, the error is logged and the dialog is closed if it is showing.
		try {
			mConfScanDialog.show();
		} catch (Exception e) {
			LogUtil.d(TAG, "e:" + e);
			if (mConfScanDialog != null && mConfScanDialog.isShowing()) {
				mConfScanDialog.dismiss();
			}
		}
		// The password is stored per SSID: inserted the first time, updated after.
		WifiMessageInfo info = new WifiMessageInfo();
		info.name = spKey[0];
		info.passWord = psw;
		//判断数据库中是否有wifi密码
		if (wifiMessageDao.queryPassword(info.name) == null) {
			wifiMessageDao.insert(info);
		} else {
			wifiMessageDao.updata(info);
		}
		// The countdown starts before the Esptouch worker is queued.
		confWifi();
		esptouch(spKey[0], psw);
	}


	/**
	 * 密码有误时的提示框
	 *
	 * @param message
	 */
	private void showPassWordErrorDialog(int message) {
		// Error prompt with yes and no; yes still starts the configuration if Wi-Fi is connected,
		// so the user can go ahead with an empty or spaced password.
		new AlertDialog.Builder(getActivity()).setTitle(R.string.remind_msg).setMessage(message).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (WifiUtils.getInstance().isWifiConnected()) {
					wifiDialog.dismiss();
					iniWifiConfigProgresDialog();
				} else {
					XlinkUtils.shortTips(getString(R.string.noWifiLan));
				}

			}
		}).show();
	}

	private void initScan() {
		// Resets a flag in StringTools, takes the DeviceManager snapshot used at the end of the
		// run and, if a phone number is saved, starts the Xlink agent and logs in with the appid
		// and authkey saved under that number.
		StringTools.ISGETDEVICE = 0;
		//更新设备
		updataDevice(DeviceManager.getInstance().getDevices());
		//获取对应的phone
		String phone = PreferenceHelper.readString("user_phone");
		if (phone != null) {
			XlinkAgent.getInstance().start();
			int appId = PreferenceHelper.readLoginInt("appid_" + phone);
			String authKey = PreferenceHelper.readLoginString("authkey_" + phone);
			XlinkAgent.getInstance().login(appId, authKey);
		}
	}

	private void scanDevices() {
		// Scanning goes through message 12 so it runs on the Handler's thread and is dropped with
		// the other pending messages at the end.
		mHandler.sendEmptyMessage(12);
	}

	/**
	 * @param devices 当前的设备列表
	 */
	private void updataDevice(List<ControlDevice> devices) {
		// Keeps the list reference it is given, not a copy.
		this.devices = devices;
	}

	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			LogUtil.e(e.toString(), e.getMessage());
		}
		return version;
	}

	/**
	 * Runs one Esptouch configuration on a ThreadManger worker; the SSID, BSSID, password, hidden
	 * flag and result count are passed in as strings.
	 */
	private class EsptouchAsyncTasks implements java.lang.Runnable {

		String apSsid;
		String apBssid;
		String apPassword;
		String isSsidHiddenStr;
		String taskResultCountStr;

		public EsptouchAsyncTasks(String apSsid, String apBssid, String apPassword, String isSsidHiddenStr, String taskResultCountStr) {
			this.apSsid = apSsid;
			this.apBssid = apBssid;
			this.apPassword = apPassword;
			this.isSsidHiddenStr = isSsidHiddenStr;
			this.taskResultCountStr = taskResultCountStr;
		}

		@Override
		public void run() {
			// A null BSSID is polled until Wi-Fi reports one; the loop does not sleep and has no
			// limit.
			if (apBssid == null) {
				do {
					apBssid = WifiUtils.getInstance().getWifiConnectedBssid();
				} while (apBssid == null);
			}
			// Locking on the class lets only one task be built and executed at a time, across all
			// instances.
			synchronized (HomeFragments.class) {
				boolean isSsidHidden = false;
				if (isSsidHiddenStr.equals("YES")) {
					isSsidHidden = true;
				}
				LogUtil.e(TAG, "扫描第三方sdk" + apSsid + isSsidHidden + "taskResultCount" + taskResultCountStr);
				// The count is parsed from the string esptouch passes, "-1".
				int taskResultCount = Integer.parseInt(taskResultCountStr);
				mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, App.getInstance().getApplicationContext());
				mEsptouchTask.setEsptouchListener(myListener);
				// executeForResults blocks this worker until the task finishes or is interrupted;
				// each device found meanwhile goes to myListener.
				mEsptouchTask.executeForResults(taskResultCount);
			}
		}
	}

	private void esptouch(String apSsid, String apPassword) {
		// The BSSID may be null here; the worker then waits for it.
		String apBssid = WifiUtils.getInstance().getWifiConnectedBssid();
		Boolean isSsidHidden = false;
		String taskResultCountStr = Integer.toString(-1);

		if (isSsidHidden) {
			isSsidHiddenStr = "YES";
		}
		ThreadManger.execute(new EsptouchAsyncTasks(apSsid, apBssid, apPassword, isSsidHiddenStr, taskResultCountStr));
	}


	/**
	 * Ticks left in a run, counted down by handler message 2 from 50.
	 */
	private int count = 50;
	/**
	 * Set on even ticks and cleared by message 3 after one scan.
	 */
	private boolean isConfWifiComplete = false;

	private IEsptouchListener myListener = new IEsptouchListener() {

		@Override
		public void onEsptouchResultAdded(final IEsptouchResult result) {
			LogUtil.e(TAG, result.getBssid() + " is connected to the wifi");
			// Results append to one string, e.g. two devices give "mac=A||mac=B||".
			lexinScanInfos += "mac=" + result.getBssid() + "||";
		}
	};

	/*** 扫描设备*/
	private void scan() {
		// Uses the shared UdpClient, as the sweep thread does.
		udpClient = UdpClient.getInstance();
		udpClient.connectSocket(0);
		byte[] outletData = ByteUtils.append(40, Prefix.SCAN_WIFI_DEVICE, ByteUtils.getPhonenumberBytes(), Prefix.NEW_APP_ID);
		udpClient.sendData(1, "255.255.255.255", outletData, null);
		scanWifi();
		LogUtil.e(TAG, ": ScanCount  = " + ScanCount);
	}

	/**
	 * MACs counted in the current run; the dialog shows its size, and it is cleared on connect and
	 * on dismiss.
	 */
	private List<String> diviceCountList = new ArrayList<>();
	private int deviceCount = 0;
	private ScanDeviceListener scanListener = new ScanDeviceListener() {
		@Override
		public void onGotDeviceByScan(XDevice device) {
			LogUtil.e(TAG, "----PRODUCTID:  " + new Gson().toJson(device));
			LogUtil.e(TAG, "----PROMACADDRESS:  " + device.getMacAddress());
			LogUtil.e(TAG, device.getDeviceName() + "======" + device.getDeviceId() + "======" + device);
			// Each scanned device is checked by SaveXDevice with true, and the callback's wifiType
			// and isXlinkSave go on to refreshDevice.
			SaveXDevice.getInstance().checkDeviceType(device, true, new SaveXDevice.ScanDevciceRefreshUICallBack() {
				@Override
				public void onRefreshUICallBack(XDevice xDevice, int wifiType, boolean isXlinkSave) {
					refreshDevice(xDevice, wifiType, isXlinkSave);
				}
			});
		}

	};

	private void refreshDevice(XDevice device, int wifiType, boolean isXlinkSave) {
		// The first time a MAC is seen in a run, a device record is created if none exists and the
		// count in the dialog goes up; repeat sightings skip this.
		if (!diviceCountList.contains(device.getMacAddress())) {
			DeviceInfo info = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(device.getMacAddress());
			if (info == null) {
				DeviceInfo newInfo = new DeviceInfo();
				// The type is parsed from the XDevice's name, so a non-numeric name throws
				// NumberFormatException here.
				newInfo.setDeviceType(Integer.parseInt(device.getDeviceName()));
				newInfo.setMacDress(device.getMacAddress());
				newInfo.setDeviceIP(device.getAddress().getHostAddress());
				newInfo.setIsNewApp(true);
				DeviceInfoDB.getInstance(App.getAppContext()).insertDevice(newInfo);
			}
			diviceCountList.add(device.getMacAddress());
			// The dialog text only changes while the fragment is attached and a progress dialog
			// exists.
			if (isAdded() && mConfScanDialog != null) {
				mConfScanDialog.setMessage(getString(R.string.add_wifi_format, "" + diviceCountList.size()));
			}
		}
		// Every sighting, repeat or not, initialises the device if needed and passes it to
		// DeviceManager.
		if (!device.isInit()) {
			XlinkAgent.getInstance().initDevice(device);
		}
		DeviceManager.getInstance().addDevice(device, wifiType, isXlinkSave);
	}

	private Boolean isThreadDisable = false;

	/** 开始配网 */
	private void confWifi() {
		// Message 3 scans now only if a previous run left the flag set; message 1 then starts the
		// tick and sweep timers.
		mHandler.sendEmptyMessage(3);
		isThreadDisable = false;
		mHandler.sendEmptyMessage(1);
	}
}
