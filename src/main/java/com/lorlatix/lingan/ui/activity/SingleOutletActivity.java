/*
 * Drives a single outlet screen: it reads a ControlDevice and an EFDeviceOutlet from the launching
 * intent, sends switch, status, timer, upgrade and power commands through WifiController,
 * UdpClient and XlinkClient, and redraws from replies that arrive as Config.BROADCAST_RECVPIPE
 * broadcasts. Each switch or status command schedules handler message 4 as a timeout, and a
 * matching reply removes it. Without a reply, 4 retries the login and then posts 9, which marks
 * the outlet stateless (-1), saves it and closes the screen through a dialog. Every state change
 * is written through DaoUtil and pushed to the App outlet subject by callSubject, while
 * updateOutletView turns mOutlet's state into images and the isSelected flag.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.PopLightAdapter;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.net.http.HttpManage;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.ui.widget.TimeListPopWindow;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.TimerUtils;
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

/**
 *
 * @desc 单个插座活动
 * @fileName SingleOutletActivity.java
 *
 */
public class SingleOutletActivity extends BaseActivity {
	/**
	 * Taken from the "device" extra; it is the target of every command sent from this screen and
	 * is reconnected after a successful upgrade.
	 */
	private ControlDevice mDevice;
	/**
	 * Taken from the "outlet" extra; its MAC filters incoming replies, and its deviceState selects
	 * the images in updateOutletView.
	 */
	private EFDeviceOutlet mOutlet;
	@ViewInject(R.id.sockit_box)
	private ImageView mOutletView;
    @ViewInject(R.id.sigle_switch_lb)
    private ImageView outletHandleSwitch;
    @ViewInject(R.id.title_tv)
    private TextView title;
    @ViewInject(R.id.rll_socket_main)
    private PercentLinearLayout percentLinearLayout;
    private AlertDialog alertDialog;
    /**
     * Timeline for a switch command: 4 fires 8000 ms after the send and posts 9 after another 2000
     * ms, so the not-connected dialog appears at 10000 ms unless a reply for this MAC removes 4
     * and 9 first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            // Lazily creates the loading dialog so that repeated messages reuse one instance.
            case 0:{
                if (loadingDialog==null) {
                    loadingDialog = new LoadingDialog(SingleOutletActivity.this);
                }
                loadingDialog.show();
            }break;
            // The receiver posts this 200 ms after applying a state reply.
            case 1:{
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }break;
            // Posted after a successful upgrade so that the device link is rebuilt with mDevice.
            case 2:{
                if (mProgressDialog!=null) {
                    mProgressDialog.dismiss();
                }
                DeviceManager.getInstance().connectDevice(SingleOutletActivity.this, mDevice, null);
            }break;
            // Login uses the appid and authkey stored under keys suffixed with the saved phone; 9
            // still follows 2000 ms later whether or not that succeeds.
            case 4: {// 超时重新登录
                String userPhone = PreferenceHelper.readString("user_phone");
                if (userPhone != null) {
                    int appid = PreferenceHelper.readLoginInt("appid_"+userPhone);
                    String authkey = PreferenceHelper.readLoginString("authkey_"+userPhone);
                    XlinkAgent.getInstance().login(appid, authkey);
                }
                mHandler.sendEmptyMessageDelayed(9, 2000);
            }break;
            // Posted 8000 ms after updatahardwre; any upgrade reply (command 0x06) removes it, so
            // it only reports a device that never answered.
            case 5: {// 升级超时
                if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                    XlinkUtils.shortTips(R.string.equipment_not_connected);
                }
                mHandler.removeMessages(5);
            }break;
            // Posted 1500 ms after refreshStatus; replies to code 7061 whose first byte is 0x03 go
            // to the timer popup.
            case 8:{
            	WifiController.getIntance().sendX5Data(mDevice, mOutlet, SingleOutletActivity.this, 7061);
            }break;
            // Clearing awaitingSwitchReply here lets onOrOff accept taps again after a timeout.
            case 9:{
                mOutlet.setDeviceState(-1);
                awaitingSwitchReply = false;
                callSubject();
                updateOutletView();
                DaoUtil.saveOrUpdate(mOutlet);

                // The builder is reused, and its title, message and button are set again on every
                // timeout.
                if (notConnectedDialogBuilder == null) {
                    notConnectedDialogBuilder = new AlertDialog.Builder(SingleOutletActivity.this);
                }
                notConnectedDialogBuilder.setTitle(getString(R.string.remind_msg));
                notConnectedDialogBuilder.setMessage(getString(R.string.equipment_not_connected));
                notConnectedDialogBuilder.setPositiveButton(getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendBmobData();
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog = notConnectedDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                // No dialog is shown once onDestroy has run.
                if (!isActivityDestroyed  && !alertDialog.isShowing()) {
                    alertDialog.show();
                    // Called inside the Handler subclass, so this removes pending 4 messages from
                    // this same handler.
                    removeMessages(4);
                    mHandler.removeMessages(9);
                }
            }break;}
        }
    };

    @ViewInject(R.id.sigle_timer_area)
    private ImageView iv_timer;
	private LoadingDialog loadingDialog;
	

	private ProgressDialog mProgressDialog;
	private CustomDialog showView;
	/**
	 * True until the first upgrade attempt, so the first matching status reply for a type 25 or 30
	 * outlet starts an upgrade on its own.
	 */
	private boolean isFistStart;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_outlets);
		App.getInstance().setCurAct(this);
		// The receiver is registered before the extras are read and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
        filter.addAction(Config.BROADCAST_RECVPIPE);
        registerReceiver(receiver, filter);
		mDevice = (ControlDevice) getIntent().getSerializableExtra("device");
		mOutlet = (EFDeviceOutlet) getIntent().getSerializableExtra("outlet");
		// Falls back to the generic outlet label when the outlet has no stored name.
		if (mOutlet.getDeviceName()!=null) {
		    title.setText(mOutlet.getDeviceName());
		}else{
		    title.setText(R.string.outlet);
		}
        
        // Only type 30 has the power query and reset rows. isPowerDevice limits the power icon
        // updates in updateOutletView to that type.
        if (mOutlet.getDeviceType()!= 30) {
            rl_check_power.setVisibility(View.GONE);
            rl_delete_power.setVisibility(View.GONE);
            isPowerDevice = false;
        }else{
            rl_check_power.setVisibility(View.VISIBLE);
            rl_delete_power.setVisibility(View.VISIBLE);
            isPowerDevice = true;
            outletHandleSwitch.setImageResource(R.drawable.switch_power_control_normal);
            iv_timer.setImageResource(R.drawable.timing_power_content_normal);
        }
        showView = new CustomDialog();
        isFistStart = true;
        // Status query on open; the reply updates the images, and with isFistStart set it can also
        // start an upgrade.
        refreshStatus();
        listView = (ListView) View.inflate(this, R.layout.popupwindow_list, null);
        setPopList();
        adapter = new PopLightAdapter(this);
        adapter.setList(msgList);
        initPopupwindow();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mPopWin!=null) {
                    mPopWin.dismiss();
                }
                // The positions follow the order that setPopList adds entries: 0 refresh, 1
                // firmware update, 2 rename.
                switch (position) {
                    case 0://刷新状态
                        refreshStatus();
                        break;
                    case 1:{//更新硬件
                    	isFistStart = false;
                    	updatahardwre();
                    }
                        break;
                    case 2:{// 修改名字
                        showFixNameDialog();
                    }
                        break;
                }
            }

        });

        outletHandleSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isSelected is true only after a state-1 redraw, so the handle sends the opposite
                // of the last shown on or off state; unlike onOrOff it does not check
                // awaitingSwitchReply.
                switchDevice(!isSelected);
                
            }
        });
    }

    /**
     * Sends the upgrade command with request code 7055, so progress arrives as 0x06 replies on
     * that path. It passes the current isFistStart before clearing it, and arms the 8000 ms
     * upgrade timeout.
     */
    private void updatahardwre() {
    	tag = 2;
		isStartUpdate = true;
		// Keeps the progress dialog in a field so that upgrade replies can set its percent and
		// message.
		mProgressDialog = showView.loadingDialog(SingleOutletActivity.this, null, getString(R.string.updating));
		WifiController.getIntance().sendX6Data(mDevice, SingleOutletActivity.this, 7055, showView, isFistStart,mProgressDialog);
		isFistStart = false;
		mHandler.sendEmptyMessageDelayed(5, 8000);
	}

	private ListView listView;
    private PopLightAdapter adapter;
    private ArrayList<String> msgList = new ArrayList<String>();
    private PopupWindow mPopWin;
    /**
     * @Description 初始化pop控件 return void
     */
    private void initPopupwindow() {
        // Creates the popup once; later calls only reconfigure it.
        if (mPopWin == null)
            mPopWin = new PopupWindow(SingleOutletActivity.this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        mPopWin.setBackgroundDrawable(new ColorDrawable(
                Color.GRAY));
        mPopWin.setWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_330PX));
        mPopWin.setHeight(LayoutParams.WRAP_CONTENT);
        mPopWin.setContentView(listView);
        // 设置点击窗口外边窗口消失
        mPopWin.setOutsideTouchable(true);
    }
	@Override
	protected void init() {

	}
	private AlertDialog.Builder builder;
    private boolean isSelected;
    private boolean awaitingSwitchReply;
    /**
     * State -1 changes only the box image and leaves the handle, the timer and isSelected as they
     * were. Any state other than -1, 0 or 1 shows the on box image alone.
     */
    private void updateOutletView() {
    	switch (mOutlet.getDeviceState()) {
        case - 1: {
            mOutletView.setImageResource(R.drawable.socket_content_stateless);
        }
            break;
        // Off: the power icons change only for type 30, because isPowerDevice is set only for that
        // type in onCreate.
        case 0: {
            mOutletView.setImageResource(R.drawable.socket_control_close);
            outletHandleSwitch.setImageResource(R.drawable.switch_power_control_close);
            isSelected = false;
            iv_timer.setImageResource(R.drawable.timing_power_content_close);
            if (isPowerDevice) {
                check_power_area.setImageResource(R.drawable.electricity_content_close);
                reset_power_area.setImageResource(R.drawable.delete_content_close);
            }
        }
            break;
        case 1: {
            mOutletView.setImageResource(R.drawable.socket_control_normal);
            outletHandleSwitch.setImageResource(R.drawable.switch_power_control_normal);
            iv_timer.setImageResource(R.drawable.timing_power_content_normal);
            if (isPowerDevice) {
                check_power_area.setImageResource(R.drawable.electricity_content_normal);
                reset_power_area.setImageResource(R.drawable.delete_content_normal);
            }
            isSelected = true;
        }
            break;
        default: {
            mOutletView.setImageResource(R.drawable.socket_control_normal);
        }
            break;
        }
    }
    
    boolean isActivityDestroyed;
    private boolean isStartUpdate;
    private TimeListPopWindow listPopWindow;
    /**
     * Pending timeouts and queries end with the screen, and isActivityDestroyed keeps a dialog
     * from showing after the window is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        if (mProgressDialog!=null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
    }
    /**
     * Sends the state, name and firmware version under fixed keys, so every listener of the outlet
     * subject sees the same snapshot after each change.
     */
    private void callSubject(){
        Bundle bundle = new Bundle();
        bundle.putInt("deviceState", mOutlet.getDeviceState());
        bundle.putString("deviceName", mOutlet.getDeviceName());
        bundle.putString("firmwareVersion", mOutlet.getFirmwareVersion());
        App.getInstance().getOutletSubject().outletStateChanege(bundle);
    }
    @Event(R.id.on_or_off)
    private void onOrOff(View v){
        // For types 25 and 30, taps are ignored while awaitingSwitchReply is set. A matching switch
        // reply or the timeout (message 9) clears it.
        if ((mOutlet.getDeviceType()== 25||mOutlet.getDeviceType()==30) && awaitingSwitchReply) {
            return;
        }
        // State 0 sends on and state 1 sends off; -1 or any other value sends on.
        switch (mOutlet.getDeviceState()) {
        case 0://开
            switchDevice(true);
            break;
        case 1://关
            switchDevice(false);
            break;
        default:{
            switchDevice(true);
        }break;
        }
    }

    /**
     * Sets the wait flag and the 8000 ms timeout before sending, so a fast reply on request code
     * 7055 can clear both.
     */
    private void switchDevice(boolean turnOn) {
        awaitingSwitchReply = true;
        mHandler.sendEmptyMessageDelayed(4, 8000);
        WifiController.getIntance().sendX2Data(mDevice, mOutlet, this, 7055,1,turnOn?1:0);
    }

    /**
     * Runs only from the not-connected dialog and sends nothing when either extra is missing.
     */
    private void sendBmobData() {
        if (mDevice != null && mOutlet != null) {
            WifiController.getIntance().sendConnectDeviceBmobData(mDevice,
                    mOutlet);
        }
    }
    /**
     * RESULT_OK is set on every exit through back or the back icon.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
    @Event(R.id.img_back)
    private void onBack(View v){
        onBackPressed();
    }
    @Event(R.id.img_setting)
    private void updateDev(View v){
        _showPop(v);
    }
    
  //打开更多功能页
    private void _showPop(View parentView) {
        // Does nothing while the popup is already open; making it focusable lets list taps reach
        // the item listener.
        if (!mPopWin.isShowing() && parentView != null) {
            mPopWin.setFocusable(true); // 可点击
            mPopWin.showAsDropDown(parentView, 0, 0);
        }

    }

    /**
     * The order of these entries fixes the positions handled by the list click listener.
     */
    private void setPopList() {
        msgList.add(getString(R.string.refresh_status));
        msgList.add(getString(R.string.update_hardware));
        msgList.add(getString(R.string.update_light_name));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A request code is needed only for the non-cloud branches; a missing payload is
            // dropped.
            int requestCode = intent.getIntExtra("request_code_key", -1);
            byte[] data = intent.getByteArrayExtra("data");
            if (data == null) {
                return;
            }
            // A first byte of 0xff marks a cloud push: the sender MAC is bytes 27 to 32 as hex,
            // and the new state is byte 43.
            if (data[0] == (byte) 0xff) {//处理云端推送
                String senderMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(data, 27, 6));
                if (!senderMac.equals(mOutlet.getDeviceMac())) {
                    return;
                }
                mHandler.removeMessages(4);
                mHandler.removeMessages(9);
                mOutlet.setDeviceState(data[43]);
                callSubject();
                updateOutletView();
                DaoUtil.update(mOutlet,"deviceState");
                mHandler.sendEmptyMessageDelayed(1, 200);
            }else if(requestCode == 7055||requestCode==8064||requestCode==7061){
                String rDeviceMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(data, 27, 6));
                if (!rDeviceMac.equals(mOutlet.getDeviceMac())) {
                    return;
                }
                mHandler.removeMessages(4);
                mHandler.removeMessages(9);
                if (requestCode==7061&&data[0]==(byte)0x03) {
                    mHandler.removeMessages(4);
                    mHandler.removeMessages(9);
                	if (listPopWindow!=null) {
						listPopWindow.receiverDataToUpdate(data);
					}
                }else if (requestCode == 8064) {//推送过来的数据
                    byte command = data[0];
                    byte deviceType = data[2];
                    byte reAct = data[0x21];
                    if(command!=(byte)0xff&&command!=(byte)0x02&&command!=(byte)0xf0&&command==(byte)0x0C){
                        if (deviceType == (byte) 0x19||deviceType == (byte) 0x17||deviceType==(byte)0x1C||deviceType==(byte)0x1E) {
                            mHandler.removeMessages(4);
                            mHandler.removeMessages(9);
                            boolean isThisOutlet = ByteUtils.isMyData(data, mOutlet.getDeviceMac());
                            if (isThisOutlet) {
                            	// Control is allowed only when byte 0x30 is 0x4E; otherwise only a
                            	// no-permission tip is shown, and the state is not touched.
                            	if (data[0x30]!=0x4E) {
                                	XlinkUtils.shortTips(R.string.no_permission_control);
								}else{
									EFDeviceOutlet reported = ByteUtils.decodeSigOutlet(data);
	                                if (reported!=null&&reported.getDeviceMac().equals(mOutlet.getDeviceMac())) {
	                                    // The stored device record gets the reported firmware
	                                    // version and the flag from byte 0x30 before the outlet
	                                    // fields are saved.
	                                    DeviceInfo deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mOutlet.getDeviceMac());
	                                    if (deviceInfo!=null) {
	                                    	deviceInfo.setIsNewApp(data[0x30]==0x4E);
	                                    	deviceInfo.setDeviceVersion(reported.getFirmwareVersion());
	                                        DeviceInfoDB.getInstance(App.getAppContext()).updateDevice(deviceInfo);
	                                    }
	                                    mOutlet.setDeviceState(reported.getDeviceState());
	                                    mOutlet.setFirmwareVersion(reported.getFirmwareVersion());
	                                    DaoUtil.update(mOutlet,"deviceState","firmwareVersion");
	                                    callSubject();
	                                    updateOutletView();
	                                    // An automatic upgrade runs only while isFistStart is
	                                    // still true, and updatahardwre clears it, so this happens
	                                    // at most once per screen.
	                                    if (isFistStart&&(mOutlet.getDeviceType()==25||mOutlet.getDeviceType()==30)) {
	                                    	updatahardwre();
										}
	                                }
								}
							}
                        }    
                    }
                }else if (data[0] != (byte)0xfe) {
                    // Power reading for type 30: for example, 1234.5 formats as "1,234.500kw*h".
                    if (data[0] == (byte)0x0D&&data[2] == (byte)0x1E) {
                    	double power = ByteUtils.decodePowerData(data,mOutlet.getDeviceMac());
                    	DecimalFormat decimalFormat = new DecimalFormat("#,##0.000");
                    	String powerStr = decimalFormat.format(power);
                    	power_text.setText(powerStr+"kw*h");
					}else if (data[0] == (byte)0x0E&&data[2] == (byte)0x1E) {
						if (data[0x21] == (byte)0x00) {
							XlinkUtils.shortTips(getString(R.string.operation_failure));
						}else{
							power_text.setText("");
						}
					}
                    else if(data[0] == (byte)0x02&&data[1] == (byte)0x00&&(data[2]==0x19||data[2] == 0x17||data[2]==0x1E)){
                        boolean isThisOutlet = ByteUtils.isMyData(data, mOutlet.getDeviceMac());
                        if (isThisOutlet) {
                            mHandler.removeMessages(4);
                            mHandler.removeMessages(9);
                            mOutlet.setPosition(data[0x21]);
                            mOutlet.setDeviceState(data[0x22]);
                            callSubject();
                            updateOutletView();
                            DaoUtil.update(mOutlet,"deviceState");
                            mHandler.sendEmptyMessageDelayed(1, 200);
                            awaitingSwitchReply = false;
                        }
                    }else if(data[0] == (byte)0x06&&data[1] == (byte)0x00&&(data[2]==(byte)0x19||data[2]==(byte)0x1E)){//升级
                        // Progress is read unsigned and state signed, and the timeouts 4, 9 and 5
                        // are all dropped on any upgrade reply.
                        int progress = data[0x22]&0xFF;
                        int state = data[0x21];
                        mHandler.removeMessages(4);
                        mHandler.removeMessages(9);
                        mHandler.removeMessages(5);
                        // Tested first, so a progress of 99 or 100 counts as success whatever the
                        // state byte says; success reconnects the device through message 2 and
                        // closes the screen.
                        if ((progress>=99&&progress<=100)||state == 3) {//升级成功
                        	if (mProgressDialog!=null) {
                        		mProgressDialog.setMessage("100%");
							}
                        	callSubject();
                            mHandler.sendEmptyMessage(2);
                            XlinkUtils.shortTips(getString(R.string.FirmWare_Upgrade_Success));
                            finish();
                        }else if (state == 4) {//升级失败
                            XlinkUtils.shortTips(getString(R.string.update_hardware_fail));
                            if (mProgressDialog!=null) {
  							  mProgressDialog.dismiss();
                            }
                        }else if(state == 5){//版本一致
                            XlinkUtils.shortTips(getString(R.string.version_tip));
                            if (mProgressDialog!=null) {
    							  mProgressDialog.dismiss();
                            }
                      	}else if(state == 2||(state==0&&progress>=0&&progress<99)){
                      		if (mProgressDialog!=null) {
                      			mProgressDialog.setProgress(progress);
                      			if (progress == 0) {
									mProgressDialog.setMessage(getString(R.string.start_update));
								}else{
									mProgressDialog.setMessage(progress+"%");
								}
							}
                      	}else if(progress == 101){
                      		if (mProgressDialog!=null) {
                      			if (mProgressDialog!=null) {
    								mProgressDialog.dismiss();
    							}
							}
                      	}                        
                    }                
                } 
            }
        }
    };
    /**
     * Holds the builder used by the timeout dialog in message 9.
     */
    private AlertDialog.Builder notConnectedDialogBuilder;
    private Dialog dialog;
    private int tag;
    private boolean isPowerDevice;
    @ViewInject(R.id.check_power_area)
    private ImageView check_power_area;
    @ViewInject(R.id.reset_power_area)
    private ImageView reset_power_area;
    @ViewInject(R.id.tv_power_show)
    private TextView power_text;
    @ViewInject(R.id.rl_delete_power)
    private RelativeLayout rl_delete_power;
    @ViewInject(R.id.rl_check_power)
    private RelativeLayout rl_check_power;
    /**
     * 显示修改插座名字
     *
     */
    private void showFixNameDialog() {
        // An empty name shows a tip and returns before dismiss, so the dialog stays open for
        // another try.
        dialog = showView.editDialog(SingleOutletActivity.this, getString(R.string.update_light_name), mOutlet.getDeviceName(), true, new CustomDialog.StringCallBack() {

            @Override
            public void passValue(final String newName) {
                if (StringUtils.isEmpty(newName)){
                    XlinkUtils.shortTips(getString(R.string.error_empty_name));
                    return;
                }

                // Subscribes first when needed; its result only sets the flag and is not waited on
                // before the rename request.
                if (!mDevice.isSubscribe()) {
                    XlinkAgent.getInstance().subscribeDevice(mDevice.getXDevice(), mDevice.getXDevice().getSubKey(), new SubscribeDeviceListener() {
                        @Override
                        public void onSubscribeDevice(XDevice xDevice, int err) {
                            if (err == 0) {
                                mDevice.setSubscribe(true);
                            }
                        }
                    });
                }

                HttpManage.getInstance().modifyDevice(mDevice.getXDevice().getProductId(),
                        mDevice.getXDevice().getDeviceId(), newName, new HttpManage.ResultCallback<Map<String, Object>>() {
                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                XlinkUtils.shortTips(error.getMsg());
                            }

                            @Override
                            public void onSuccess(int statusCode, Map<String, Object> response) {
                                // The local name, database row, title and subject change only
                                // after the server accepts the rename.
                                mOutlet.setDeviceName(newName);
                                DaoUtil.saveOrUpdate(mOutlet);
                                title.setText(newName);
                                callSubject();

                            }
                        });
                // The dialog closes as soon as the request is sent, before either callback runs.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    @Event(R.id.sigle_timer_area)
    private void toTimer(View v){
        // A new popup is made on each tap and kept in listPopWindow, so 7061 timer replies reach
        // the most recent one.
        listPopWindow = new TimeListPopWindow(SingleOutletActivity.this,percentLinearLayout,mDevice,mOutlet);
        listPopWindow.showAtLocation(percentLinearLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
	
    /**
	 * @description 刷新设备状态
	 */
	private void refreshStatus() {
        tag = 1;
		// Status timeout of 10000 ms, so the not-connected dialog follows at 12000 ms without a
		// reply; the query itself goes out with request code 8064.
		mHandler.sendEmptyMessageDelayed(4, 10000);
		WifiController.getIntance().sendXCData(mDevice,mOutlet,SingleOutletActivity.this,8064,0x00);
		mHandler.sendEmptyMessageDelayed(8, 1500);
	}
	
	/**
	 * Power query: the frame built below holds command byte 0x0D, the outlet prefix, the current
	 * time, the phone bytes, the outlet MAC and one byte of 1.
	 */
	@Event(R.id.check_your_power)
	private void checkPower(View v){
		byte[] phoneData = ByteUtils.getPhonenumberBytes();
		byte[] deviceMac = ByteUtils.hexStringToBytes(mOutlet.getDeviceMac());
		byte[] data = ByteUtils.append(0x3C, new byte[]{0x0D}, Prefix.REF_PAI_LEXIN_OUTLET,ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData,deviceMac,ByteUtils.int2OneByte(1));
		// The same frame goes out both over UDP and over the Xlink pipe, under request code 7055,
		// and the 0x0D reply is handled in the receiver.
		UdpClient.getInstance().sendUdpData(this,7055,mDevice,data);
        XlinkClient.getInstance().sendPipe(mDevice,data,7055,null);
	}
	@Event(R.id.reset_power)
	private void resetPower(View v){
		// The builder is reused, and its title, message and buttons are set again on each tap.
		if (builder==null) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(getString(R.string.tips)).setMessage(getString(R.string.clear_power))
		       .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					byte[] phoneData = ByteUtils.getPhonenumberBytes();
					byte[] deviceMac = ByteUtils.hexStringToBytes(mOutlet.getDeviceMac());
					// Same layout as the power query but with command 0x0E, plus TimerUtils power
					// time data at the end; the 0x0E reply reports success or failure.
					byte[] data = ByteUtils.append(0x3C, new byte[]{0x0E}, Prefix.REF_PAI_LEXIN_OUTLET,ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneData,deviceMac,ByteUtils.int2OneByte(1),TimerUtils.getCurPowerTimeData());
					UdpClient.getInstance().sendUdpData(SingleOutletActivity.this,7055,mDevice,data);
					XlinkClient.getInstance().sendPipe(mDevice,data,7055,null);
				}

				
			}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		
	}
}
