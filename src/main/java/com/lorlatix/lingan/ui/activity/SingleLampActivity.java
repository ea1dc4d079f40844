/*
 * Drives the control screen for a single Wi-Fi lamp: it switches the lamp on and off, sets
 * brightness, colour and modes, renames it, starts firmware upgrades and shows what the lamp
 * reports back. Each user action edits the EFDeviceLight held in mLight, encodes it into a command
 * frame with ByteUtils, and sends the same bytes over UDP and through the Xlink pipe, tagged with
 * a request code (7053, 8066 or 7061). Replies arrive as Config.BROADCAST_RECVPIPE broadcasts. The
 * receiver matches the MAC at bytes 27 to 32, copies the reported fields into mLight, saves it
 * through DaoUtil, redraws with updateUI and notifies other screens with callSubject. On/off
 * commands and status queries post handler message 4 as a timeout; a matching reply removes it,
 * otherwise message 4 retries the Xlink login and message 9 marks the lamp offline. Type-23 lamps
 * whose DeviceInfo has colorDeviceType 1 get a colour-temperature strip instead of the colour
 * wheel, and their colour is encoded differently.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.EFChoiceAdapter;
import com.lorlatix.lingan.adapter.PopLightAdapter;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFChoice;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.musicservice.LightSongActivity;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.net.http.HttpManage;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.ui.widget.LightView;
import com.lorlatix.lingan.ui.widget.MyColorPickerView;
import com.lorlatix.lingan.ui.widget.TimeListPopWindow;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.FileUtils;
import com.lorlatix.lingan.utils.ImageUtil;
import com.lorlatix.lingan.utils.LogUtil;
import com.lorlatix.lingan.utils.PhotoPicker;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shared state is kept in the fields below. mLight is the single source the widgets are drawn
 * from. deviceInfo picks the UI variant. mHandler carries the timeouts that link sent commands to
 * their replies.
 */
public class SingleLampActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The lamp being controlled, taken from the intent in init. UI handlers and incoming frames
     * both mutate it, and every state command re-encodes the whole object, so a change to one
     * field is sent together with the current values of all the others.
     */
    private EFDeviceLight mLight;
    @ViewInject(R.id.title_tv)
    private TextView title;
    @ViewInject(R.id.light_tv_on)
    private ImageView tvON;
    @ViewInject(R.id.light_tv_off)
    private ImageView tvOFF;
    @ViewInject(R.id.light_sigle_sb)
    private SeekBar lightbrightSk;
    @ViewInject(R.id.rll_socket_main)
    private PercentLinearLayout percentLinearLayout;
    @ViewInject(R.id.color_picker_view)
    private MyColorPickerView mColorPickerView;//颜色选择器

    @ViewInject(R.id.light_ll)
    private LinearLayout light_ll;
    Dialog renameDialog;
    private Dialog dialog;
    /** 弹出列表 刷新 升级 */
    private PopupWindow mPopWin;
    private ListView listView;
    private PopLightAdapter mPopAdapter;
    /**
     * Popup menu entries. Their order must match the positions handled in _showPop's item
     * listener: 0 refresh, 1 upgrade, 2 rename.
     */
    private ArrayList<String> msgList = new ArrayList<>();
    /** 是否是Zigbee设备 */
    private boolean isZigbee;
    /**
     * Index of the last built-in mode in the mode chooser. It is set to 3 or 14 just before each
     * use, and chooser positions above it are custom modes saved in preferences.
     */
    private int LIGHT_LEXIN_ZIDINGYI;
    /**
     * Static value that onDestroy copies into mLight's scene id; nothing in this class assigns it.
     */
    public static  int scenid;
    /**
     * mUpgradeDialog is created by updatahardwre, has its progress set by upgrade frames in the
     * receiver, and is closed by handler messages 5 and 7 or by a final upgrade frame.
     */
    private ProgressDialog mProgressDialog,mUpgradeDialog;
    /**
     * Marker drawn over the colour-temperature strip. It exists only for colorDeviceType-1 lamps,
     * so it is null for other lamps and updateUI checks for that.
     */
    private LightView colorMarker;
    private ControlDevice mDevice;
    /**
     * Set just before the camera is launched and read back in onActivityResult under request 7048.
     */
    private File captureFile;
    private boolean isStartUpdate;//是否开始升级
    /** 是否第一次连接  固件升级的条件*/
    private boolean isFistStart;

    private ImageButton imageButton;
    private ColorPicker picker;
    private SaturationBar saturationbar;
    /**
     * Built-in modes first, then the custom modes saved as JSON. Chooser positions index this list
     * directly.
     */
    private List<EFChoice> modelList;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    private CircleImageView circleImageView1,circleImageView2,circleImageView3,circleImageView4,circleImageView5;
    private CardView cardView;
    /**
     * Timer popup; the receiver forwards 7061 replies to it while it exists.
     */
    private TimeListPopWindow listPopWindow;
	private Dialog tipsDialog;
	private CustomDialog showView;
	TextView modeText;

    /**
     * Created once and reused each time message 9 shows the not-connected alert.
     */
    private AlertDialog.Builder notConnectedDialogBuilder;
    /**判断是否是乐新VA灯*/
    private DeviceInfo deviceInfo;
    private Dialog dialogTimeDelay;

    @Override
    public void onCreate(Bundle bundle) {
        // Views not bound by @ViewInject are looked up here. initData has to come after these
        // lookups because it registers listeners on those views.
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_lamp);
        App.getInstance().setCurAct(this);
        picker = (ColorPicker) findViewById(R.id.picker);
        saturationbar = (SaturationBar) findViewById(R.id.saturationbar);
        cardView = (CardView) findViewById(R.id.sence_careveiw);
        modeText  = (TextView) findViewById(R.id.tv_light_model);
        relativeLayout = (RelativeLayout) findViewById(R.id.light_music_switch_area);
        circleImageView1 = (CircleImageView) findViewById(R.id.profile_image1);
        circleImageView2 = (CircleImageView) findViewById(R.id.profile_image2);
        circleImageView3 = (CircleImageView) findViewById(R.id.profile_image3);
        circleImageView4 = (CircleImageView) findViewById(R.id.profile_image4);
        circleImageView5 = (CircleImageView) findViewById(R.id.profile_image5);
        linearLayout = (LinearLayout) findViewById(R.id.circle_bg);

        //Adding saturationbar to the color picker
        picker.addSaturationBar(saturationbar);
        // Only the new colour is shown in the wheel's centre.
        picker.setShowOldCenterColor(false);

        initData();
    }

    @Override
    protected void onStart() {
        // deviceInfo is queried again each time the screen becomes visible, so a colorDeviceType
        // stored by an earlier status reply takes effect. This reads mLight without a null check
        // and relies on init having set it.
        super.onStart();
        deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mLight.getDeviceMac());
        //判断是否是乐新VA灯
        if(mLight.getDeviceType()==23&&deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
            cardView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            picker.setVisibility(View.GONE);
            saturationbar.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the listeners for colour input and the music entry. Every colour path ends in
     * setSelectColor, which sends the command.
     */
    private void initData(){

        if (mLight != null && mLight.getDeviceName() != null) {
            title.setText(mLight.getDeviceName());
        }
        saturationbar.setOnSaturationChangedListener(new SaturationBar.OnSaturationChangedListener() {
            @Override
            public void onSaturationChanged(int saturation) {
                // Only stored here; the saturation bar sends nothing while it is being dragged.
                saturationColor = saturation;
            }
        });
        //选中颜色监听
        saturationbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // When the finger lifts, the last value the bar reported is sent once, so
                        // a drag produces one command rather than one per step. Returning false
                        // lets the bar still handle the touch itself.
                        setSelectColor(saturationColor);
                        break;
                }
                return false;
            }
        });

        // The wheel sends a colour on every change, unlike the saturation bar. The picker also
        // reports the changes updateUI and the bars make, so only those made on the wheel count:
        // of each wheel step the first report, the wheel's colour (the saturation bar's follows).
        picker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wheelTouched = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
                // Returning false leaves the wheel's own touch handling in place, and that
                // handling is what produces the onColorChanged calls below.
                return false;
            }
        });
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (wheelTouched) {
                    // The flag is cleared at once, so further reports in the same step, such as
                    // the saturation bar following the wheel, are not sent again.
                    wheelTouched = false;
                    setSelectColor(color);
                }
            }
        });
        //音乐
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if(mDevice!=null){
				}
                App.getInstance().mLight=mLight;
				Intent songIntent = new Intent(SingleLampActivity.this, LightSongActivity.class);
				songIntent.putExtra("light", mLight);
				songIntent.putExtra("isGroupControl", 1);
				songIntent.putExtra("sceneId", mLight.getSceneId());
				songIntent.putExtra("controlDevice", mDevice);
				songIntent.putExtra("isGroupControl", false);
				startActivity(songIntent);
            }
        });
        circleImageView1.setOnClickListener(this);
        circleImageView2.setOnClickListener(this);
        circleImageView3.setOnClickListener(this);
        circleImageView4.setOnClickListener(this);
        circleImageView5.setOnClickListener(this);
        light_ll.setOnClickListener(this);
    }

    /**
     * Redraws the widgets from mLight and is called after every status frame. For type-23 lamps it
     * also picks the mode label. Colour-temperature lamps use the 1-based light_model names. Other
     * type-23 lamps use the 0-based lexin_model names, move the wheel to the reported RGB, and
     * lock the brightness bar in the effect modes.
     */
    private void updateUI() {
//        判断是否是乐新VA灯
        if(mLight.getDeviceType()==23){

            String[] names = null;
            if(deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
                names =  getResources().getStringArray(R.array.light_model);
            }else {

                //LEXIN设备
                //        设置底色
                byte[] bytes = mLight.getColorRGB();
                // Masking with 0xff turns each signed byte into 0 to 255; for example, byte -1
                // becomes 255.
                picker.setColor(Color.rgb(bytes[0] & 0xff,bytes[1] & 0xff,bytes[2] & 0xff));
                picker.setNewCenterColor(Color.rgb(bytes[0] & 0xff,bytes[1] & 0xff,bytes[2] & 0xff));

                names =  getResources().getStringArray(R.array.lexin_model);
                // These are the same effect modes that onStartTrackingTouch checks. Re-enabling
                // the bar in the other modes undoes the lock once the lamp reports a different
                // mode.
                if (mLight.getMode() == 5
                        || mLight.getMode() == 6
                        || mLight.getMode() == 8
                        || mLight.getMode() == 10
                        || mLight.getMode() == 13){
                    lightbrightSk.setEnabled(false);
                }else {
                    lightbrightSk.setEnabled(true);
                }

            }

            // Mode 0 means a custom colour (changeSingleLightColor sets it), so it always uses the
            // saved-label lookup below. Example for a colour-temperature lamp with four names:
            // mode 4 gives 4 - 1 = 3, which is at most 3, so names[3] is shown. For other lamps
            // names[mode] is used as it stands.
            if (mLight.getMode()-(mLight.getColorDeviceType()==1 ? 1 : 0)<=names.length-1 && mLight.getMode()!=0){
                if(mLight.getColorDeviceType()==1){
                    modeText.setText(names[mLight.getMode()-1]);
                }else {
                    modeText.setText(names[mLight.getMode()]);
                }
            }
            else{
                if(mLight.getColorDeviceType()==1){
                    // The label for a colour-temperature custom mode is stored under lastColor
                    // followed by "colorMode", as written by showAddModelDialog. For example,
                    // lastColor 50 reads the key "50colorMode"; if it is absent the first name is
                    // shown.
                    String lastColor = PreferenceHelper.readString(mLight.getLastColor() +"colorMode",null);
                    if (lastColor!=null){
                        modeText.setText(lastColor);
                    }else {
                        modeText.setText(names[0]);
                    }
                }else {
                    // RGB lamps look up a label saved under the colour's hex string. Without one,
                    // four fixed colours map to the first four names and any other colour clears
                    // the label.
                    String rgbHex = ByteUtils.bytesToHexString(mLight.getColorRGB());
                    if (PreferenceHelper.readString(rgbHex)!=null){
                        modeText.setText(PreferenceHelper.readString(rgbHex));
                    }else {
                        if(rgbHex.equals("FFFFFF")){
                            modeText.setText(names[0]);
                        }else if(rgbHex.equals("FFFF01")){
                            modeText.setText(names[1]);
                        }else if(rgbHex.equals("FF3201")){
                            modeText.setText(names[2]);
                        }else if(rgbHex.equals("FF01FF")){
                            modeText.setText(names[3]);
                        }else
                           modeText.setText("");
                    }
                }
            }
        }
        // Luminance 0 to 100 is scaled to progress 0 to 255 with rounding. For example, luminance
        // 40 gives floor(102 + 0.5) = 102, which changeSingleLightBrightness turns back into 40.
        lightbrightSk.setProgress((int) Math.floor(mLight.getLuminance() * 2.55 + 0.5));
		// lastColor is read as a percentage of the strip's width. For example, with a width of 600
		// the ratio is 6, and lastColor 50 places the marker 300 px from the strip's left edge.
		// Before layout the width is 0, so the marker sits at the left edge.
		double ratio = mColorPickerView.getWidth() / 100.0;
		  int paddingLeft = (int) (mLight.getLastColor() * ratio);
		  if(colorMarker!=null)
		colorMarker.setX(mColorPickerView.getX()+paddingLeft);

        // Only state 1 draws the lamp as on. Every other value, including the -1 set for an
        // offline lamp, shows the off image highlighted.
        if(mLight.getDeviceState() == 1){
            tvON.setImageResource(R.drawable.light_bt_on);
            tvOFF.setImageResource(R.drawable.light_bt_off);
        }else{
            tvON.setImageResource(R.drawable.light_bt_off);
            tvOFF.setImageResource(R.drawable.light_bt_on);
        }
    }

    /**
     * Latest value from the saturation bar listener; setSelectColor treats it as a packed colour.
     */
    int saturationColor;
    private boolean wheelTouched;

    /**
     * Splits a packed colour into components and sends it; for example, 0xFF8040 gives red 255,
     * green 128, blue 64. A value of 0 sends nothing. Colour-temperature lamps send a single
     * percentage derived from blue: 255 gives (255 - 30) / 2.25 = 100, 30 gives 0, and 0 gives
     * floor(-13.33 + 0.5) = -13, which changeSingleLightColor clamps to 0.
     */
    private void setSelectColor(int color){

        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue =  (color & 0x0000ff);
        if(color!=0){
            if(mLight.getDeviceType()==23){
                //                    有白光无RGB
                if(deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
                    mColorByte = ByteUtils.intToRGBLEXN(red, green, blue);
                    changeSingleLightColor(new byte[]{(byte) Math.floor(((blue-30) / 2.25) + 0.5)});
                }else {
                    mColorByte = ByteUtils.intToRGBLEXN(red, green, blue);
                    changeSingleLightColor(mColorByte);
                }

            }else{
                mColorByte = ByteUtils.intToRGB(red, green, blue);
                changeSingleLightColor(mColorByte);
            }
        }
    }

    /**
     * 五个默认设置
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.light_ll:
                if (mLight!=null&&mLight.getDeviceType()==23){
                    if(mLight.getColorDeviceType()==1){
//                        有白光无RGB

                    }else {
                        // The bar is disabled only for the effect modes, so this toast explains
                        // why dragging it does nothing.
                        if(!lightbrightSk.isEnabled()){
                            XlinkUtils.shortTips(getString(R.string.light_seekbar_toast));
                        }
                    }

                }


                break;
            case R.id.profile_image1:
                picker.setColor(getResources().getColor(R.color.sehuan_bt1));
                setSelectColor(getResources().getColor(R.color.sehuan_bt1));
                break;
            case R.id.profile_image2:
                picker.setColor(getResources().getColor(R.color.sehuan_bt2));
                setSelectColor(getResources().getColor(R.color.sehuan_bt2));
                break;
            case R.id.profile_image3:
                picker.setColor(getResources().getColor(R.color.sehuan_bt3));
                setSelectColor(getResources().getColor(R.color.sehuan_bt3));
                break;
            case R.id.profile_image4:
                picker.setColor(getResources().getColor(R.color.sehuan_bt4));
                setSelectColor(getResources().getColor(R.color.sehuan_bt4));
                break;
            case R.id.profile_image5:
                picker.setColor(getResources().getColor(R.color.sehuan_bt5));
                setSelectColor(getResources().getColor(R.color.sehuan_bt5));
                break;
        }
    }

    private final int WIFI_LAMP_WARM_YELLOW = 4;//暖黄色

    @Override
    protected void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_new_bg_color)));
        mLight = (EFDeviceLight) getIntent().getBundleExtra("bundle").getSerializable("light");
        isZigbee = getIntent().getBundleExtra("bundle").getBoolean("isZigebee");
        mDevice = (ControlDevice)getIntent().getBundleExtra("bundle").getSerializable("device");
        // Queried here as well as in onStart, because initModelData and the colour-temperature
        // setup below both need it first.
        deviceInfo = DeviceInfoDB.getInstance(App.getAppContext()).queryDevice(mLight.getDeviceMac());
        if (isZigbee) {
            mRelativeLayout.setVisibility(View.GONE);
        }
        showView = new CustomDialog();
        // The on/off images change at once, before the lamp answers. A later status frame redraws
        // them through updateUI, and a missing answer ends in message 9.
        tvON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDevice(1);
                tvON.setImageResource(R.drawable.light_bt_on);
                tvOFF.setImageResource(R.drawable.light_bt_off);

            }
        });
        tvOFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDevice(0);
                tvON.setImageResource(R.drawable.light_bt_off);
                tvOFF.setImageResource(R.drawable.light_bt_on);
            }
        });
        initModelData();
        lightbrightSk.setOnSeekBarChangeListener(mSeekBarChangeListener);
//        判断是否全彩灯
        if(mLight.getDeviceType()==23&&deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
            mColorPickerView.setOnColorChangedListenner(mColorChangedListenner);
            mColorPickerView.setToRemove(false);
            if(mLight!=null){
                colorMarker = new LightView(this);
                colorMarker.setEntity(mLight);
                imageButton = (ImageButton) findViewById(R.id.change_color_bg_ib);
                imageButton.setImageResource(R.drawable.color_selec_ib);
                colorMarker.setImageResource(R.drawable.color_select_iv_m);
                FrameLayout.LayoutParams lpButton = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mColorPickerView.addView(colorMarker, lpButton);
            }
            String bgDrawablePath = PreferenceHelper.readString("lamp_bgground_path_" + mLight.getDeviceMac());
            if (bgDrawablePath  == null) {
                mColorPickerView.setImageDrawable(getResources().getDrawable(R.drawable.linen));
            }else {
                Bitmap useBmp = ImageUtil.getResizedImage(bgDrawablePath , null, 500, true, 0);
                mColorPickerView.setImageBitmap(useBmp);
            }
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Config.BROADCAST_RECVPIPE);
        registerReceiver(receiver, filter);
        isFistStart = true;
		refreshStatus();
    }
    /**
     * Builds the mode chooser entries. For lamps other than type 23, the five built-in entries
     * carry ready-made 40-byte frames (no mode, reading, relax, romantic, loop). Type-23 entries
     * keep a null value and are handled by position in showModelDialog. Custom modes saved for
     * this MAC are appended after the built-ins.
     */
    private void initModelData() {
        modelList = new ArrayList<>();
        String[] names = null;
        if(mLight.getDeviceType()==23){
            if(deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
                names =  getResources().getStringArray(R.array.light_model);
            }else {
                //LEXIN设备
                names =  getResources().getStringArray(R.array.lexin_model);
            }


        }else{
            names = getResources().getStringArray(R.array.reserved_model);
        }
        byte[] phoneData = ByteUtils.getPhonenumberBytes();
        byte[] macData = ByteUtils.hexStringToBytes(mLight.getDeviceMac());
        for (int i = 0 ; i < names.length ; i++  ){
            String name = names[i];
            EFChoice efChoice = new EFChoice();
            efChoice.setKey(name);
            byte[] data = null;
            if(mLight.getDeviceType() != 23){
                switch (i){
                    case 0:
                        data = ByteUtils.append(40, Prefix.CHANGE_COLOR_DEVICES,macData,Prefix.NONE);
                        break;
                    case 1:
                        data = ByteUtils.append(40, Prefix.CHANGE_COLOR_DEVICES,macData,Prefix.READ_MODEL);
                        break;
                    case 2:
                        data = ByteUtils.append(40, Prefix.CHANGE_COLOR_DEVICES,macData,Prefix.RELAX_MODEL);
                        break;
                    case 3:
                        data = ByteUtils.append(40, Prefix.CHANGE_COLOR_DEVICES,macData,Prefix.ROMANTIC_MODEL);
                        break;
                    case 4:
                        // The loop frame also carries the phone bytes and the scene id, whose
                        // decimal text is passed through hexStringToBytes.
                        data = ByteUtils.append(40, Prefix.LOOP_DEVICES, phoneData,
                                ByteUtils.hexStringToBytes(mLight.getDeviceMac()), ByteUtils.hexStringToBytes(mLight.getSceneId() + ""));
                        break;
                }
            }

            efChoice.setValue(data);
            modelList.add(efChoice);
        }
        Gson gson = new Gson();
        // With the default "", Gson's fromJson returns null, which the check below handles.
        String savedJson = PreferenceHelper.readString("model_" + mLight.getDeviceMac(), "");
        List<EFChoice> savedModes = gson.fromJson(savedJson, new TypeToken<List<EFChoice>>(){}.getType());
        if(savedModes!=null&&savedModes.size() != 0){
            modelList.addAll(savedModes);
        }
        LogUtil.e( "modeList","initModelData: "+modelList );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLight.setSceneId(scenid);
        unregisterReceiver(receiver);
        XlinkClient.getInstance().mSendCallback = null;
        // Pending timeouts and queries end with the screen.
        mHandler.removeCallbacksAndMessages(null);

    }
    @ViewInject(R.id.light_timer_switch_area)
    private RelativeLayout mRelativeLayout;//设备延时

    /**
     * Colour bytes most recently chosen on the strip or wheel. showAddModelDialog writes them into
     * mLight when it saves a custom mode.
     */
    private byte[] mColorByte = new byte[]{-1, -18, 58};

    private void switchDevice(int status) {
        // Message 4 fires after 8 s unless a reply for this lamp removes it first. The command
        // itself goes out with request code 7053, so the receiver routes the answer to its state
        // branch.
        this.mHandler.sendEmptyMessageDelayed(4, 8000);
        WifiController.getIntance().sendX2Data(mDevice, mLight, this, 7053,0, status);
    }
    //单灯修改亮度
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Nothing is sent while dragging; the command goes out in onStopTrackingTouch.
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            if(mLight.getDeviceType()==23){
                if(mLight.getColorDeviceType()==1){
//                    有白光无RGB的灯不限制
                }else {
                    //这些模式下禁止调节亮度
                    if(mLight.getMode() == 5
							|| mLight.getMode() == 6
							|| mLight.getMode() == 8
							|| mLight.getMode() == 10
							|| mLight.getMode() == 13){
                        // For RGB type-23 lamps in an effect mode, the bar is disabled as soon as
                        // a drag starts. updateUI enables it again when the lamp reports another
                        // mode.
                        seekBar.setEnabled(false);
                    }
                }
            }

        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The progress is passed for all three channels, and only the first is used to compute
            // luminance.
            changeSingleLightBrightness(progress,progress,progress);

        }
    };

    /**
     * Listener for the colour-temperature strip, registered only for colorDeviceType-1 lamps.
     * Moves while dragging are ignored, and a value is sent only when onColorChanged fires.
     */
    private MyColorPickerView.OnColorChangedListener mColorChangedListenner = new MyColorPickerView.OnColorChangedListener() {
        @Override
        public void onMoveColor(int r, int g, int b, View v, boolean isGroup) {
        }

        @Override
        public void onColorChanged(int r, int g, int b, View v, boolean isGroup) {
            if(mLight.getDeviceType()==23){
                //                    有白光无RGB
                if(deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
                    // The mapping is the same as in setSelectColor, blue 30 to 255 onto 0 to 100,
                    // padded here to three bytes.
                    changeSingleLightColor(new byte[]{(byte) Math.floor(((b-30) / 2.25) + 0.5), 0, 0});
                }else {
                    mColorByte = ByteUtils.intToRGBLEXN(r, g, b);
                }
            }else{
                modeText.setText(getString(R.string.model_no));
                mColorByte = ByteUtils.intToRGB(r, g, b);
            }
        }
    };

    /**
     * Sets the brightness by storing the new luminance in mLight and sending the lamp's whole
     * encoded state. No timeout is posted for this command.
     */
    private void changeSingleLightBrightness(int r,int g,int b){
        byte[] phoneData = ByteUtils.getPhonenumberBytes();
        byte[] macData = ByteUtils.hexStringToBytes(mLight.getDeviceMac());
        byte[] data = null;
        // Progress is divided by the same 2.55 as in updateUI and rounded: progress 102 gives 40,
        // a full bar 100.
        byte luminance = (byte) Math.round(r / 2.55);
        mLight.setLuminance(luminance);
       if(deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
           // Every lamp state command in this class uses this frame: first argument 60, a leading
           // byte 2, REF_LIGHT_LEXIN, a timestamp, the phone bytes, the MAC bytes, and then
           // getLightDataLeXin's encoding of mLight.
           data = ByteUtils.append(60,new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis())
                   ,phoneData, macData,
                   ByteUtils.getLightDataLeXin(mLight));
       }
       else {
            data = ByteUtils.append(60,new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis())
                    ,phoneData, macData,
                    ByteUtils.getLightDataLeXin(mLight));
        }
        // The same bytes go over both UDP and the Xlink pipe. Either reply is matched by MAC in
        // the receiver, and a duplicate reply just repeats the same update.
        UdpClient.getInstance().sendUdpData(this, 7053, mDevice, data);
        XlinkClient.getInstance().sendPipeWithoutTip(mDevice, data, 7053, null);
    }

    /**
     * Stores the colour in mLight and sends the full state. On colour-temperature lamps the first
     * byte is a 0 to 100 percentage kept as lastColor, and the mode becomes 0 so updateUI shows a
     * saved label. On other lamps modes 6 and 7 are kept and any other mode becomes 0.
     */
    private void changeSingleLightColor(byte[] colorByte){
        byte[] phoneData = ByteUtils.getPhonenumberBytes();
        byte[] macData = ByteUtils.hexStringToBytes(mLight.getDeviceMac());
        byte[] data = null;
//        判断是否是乐新灯
        if(deviceInfo!=null&&deviceInfo.getColorDeviceType()==1){
            byte lastColor = colorByte[0];
            // The byte is signed: -13 from a low blue becomes 0, and values from 101 to 127 become
            // 100.
            if(lastColor<0){
                lastColor = 0;
            }else if(lastColor>100){
                lastColor = 100;
            }
            mLight.setLastColor(lastColor);
            mLight.setColorRGB(colorByte);

            LogUtil.d("SingleLampActivity","colorMarker.getPaddingLeft():"+(colorMarker.getPaddingLeft()));

            mLight.setMode(0);
            data = ByteUtils.append(60,new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis())
                    ,phoneData, macData,
                    ByteUtils.getLightDataLeXin(mLight));

        }else {
            if(mLight.getMode()!=6&&mLight.getMode()!=7){
                mLight.setMode(0);
            }
            mLight.setColorRGB(colorByte);
            data = ByteUtils.append(60,new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis())
                    ,phoneData, macData,
                    ByteUtils.getLightDataLeXin(mLight));
        }
        UdpClient.getInstance().sendUdpData(this, 7053, mDevice, data);
        XlinkClient.getInstance().sendPipeWithoutTip(mDevice, data, 7053, null);
        mLight.setColorRGB(colorByte);
    }

    /**
     * Runs the delayed steps. 2 reconnects the device. 3 and 9 mark the lamp offline. 4 is the
     * reply timeout, which retries the login and queues 9. 5 is the upgrade timeout. 6 re-arms 4
     * after 6 s. 7 closes the upgrade dialog. 8 sends the 7061 query.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    DeviceManager.getInstance().connectDevice(SingleLampActivity.this, mDevice, null);
                    break;
                case 3:
                    if (SingleLampActivity.this.mProgressDialog != null) {
                        SingleLampActivity.this.mProgressDialog.dismiss();
                    }
                    SingleLampActivity.this.mLight.setDeviceState(-1);
                    // Other screens are told about the offline state, and it is saved so it is
                    // still there after a restart.
                    SingleLampActivity.this.callSubject();
                    DaoUtil.saveOrUpdate(SingleLampActivity.this.mLight);
                    break;
				case 4:
                    // Login is retried only when a user phone is stored, using the app id and auth
                    // key kept for that phone. Message 9 is queued in either case, so unless a
                    // reply removes it the lamp is declared offline 2 s later.
                    String phone = PreferenceHelper.readString("user_phone");
                    if (phone != null) {
                        int appId = PreferenceHelper.readLoginInt("appid_" + phone);
                        String authKey = PreferenceHelper.readLoginString("authkey_" + phone);
                        XlinkAgent.getInstance().login(appId, authKey);
                    }
                    SingleLampActivity.this.mHandler.sendEmptyMessageDelayed(9, 2000);
					break;
				case 5:
					if(mUpgradeDialog != null && mUpgradeDialog.isShowing()){
						mUpgradeDialog.dismiss();
						XlinkUtils.shortTips(R.string.equipment_not_connected);
					}
					// This also clears any other upgrade timeout that is still pending.
					mHandler.removeMessages(5);
					break;
				case 6:
					mHandler.sendEmptyMessageDelayed(4, 6000);
					break;
				case 7:
					if(mUpgradeDialog !=null)
					mUpgradeDialog.dismiss();
					break;
				case 8:
					WifiController.getIntance().sendX5Data(mDevice, mLight, SingleLampActivity.this, 7061);
					break;
			case 9:
			        SingleLampActivity.this.mLight.setDeviceState(-1);
			        SingleLampActivity.this.callSubject();
			        DaoUtil.saveOrUpdate(SingleLampActivity.this.mLight);
			    if (SingleLampActivity.this.notConnectedDialogBuilder == null) {
					SingleLampActivity.this.notConnectedDialogBuilder = new AlertDialog.Builder(SingleLampActivity.this);
				}
				SingleLampActivity.this.notConnectedDialogBuilder.setTitle(SingleLampActivity.this.getString(R.string.remind_msg));
				SingleLampActivity.this.notConnectedDialogBuilder.setMessage(SingleLampActivity.this.getString(R.string.equipment_not_connected));

				// Confirming sends the connection record for the device and closes this screen.
				SingleLampActivity.this.notConnectedDialogBuilder.setPositiveButton(SingleLampActivity.this.getString(R.string.okay),new DialogInterface.OnClickListener () {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SingleLampActivity.this.sendBmobData();
						dialog.dismiss();
						SingleLampActivity.this.finish();
					}
				});
				AlertDialog alertDialog=SingleLampActivity.this.notConnectedDialogBuilder.create();
				alertDialog.setCanceledOnTouchOutside(false);
				// The alert is skipped if the activity is finishing, since showing a dialog on a
				// finishing activity fails. Removing the pending 4 and 9 afterwards stops a second
				// alert from being queued.
				if(!SingleLampActivity.this.isFinishing()){
					if(!alertDialog.isShowing()){
						alertDialog.show();
						 mHandler.removeMessages(4);
						 mHandler.removeMessages(9);
					}
					
				}
            break;

                default:
                    break;
            }
        }
    };


    /**
     * Every handled frame must be at least 33 bytes, so the MAC at bytes 27 to 32 can be read.
     * Frames with a first byte of -1 are pushed status updates. After that, the request code picks
     * the branch: 7061 for timer data, 8066 for full status with permission, 7053 for command
     * acknowledgements and upgrade progress.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int request_code = intent.getIntExtra("request_code_key", -1);
            byte[] data = intent.getByteArrayExtra("data");
            if (data != null && data.length >= 33) {
                if(data[0] ==-1){
                    // Frames for other lamps are dropped. The return leaves onReceive completely,
                    // so the request-code branches below are skipped as well.
                    String newDeviceMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(data,27,6));
                    if(!newDeviceMac.equals(mLight.getDeviceMac())){
                        return;
                    }
					// 0x17 is the same device type 23 tested elsewhere. Offsets in this frame: 44
					// state, 45 mode, 46 luminance, 47 lastColor, 49 to 51 RGB.
					if(data[2] == 0x17 && data.length >= 52){
							mHandler.removeMessages(4);
                            mHandler.removeMessages(9);
							mLight.setMode(data[45]);
							mLight.setDeviceState(data[44]);
							mLight.setLuminance(data[46]);
							mLight.setLastColor(data[47]);
							mLight.setColorRGB(ByteUtils.arrayCopyBytes(data, 49, 3));

							SingleLampActivity.this.updateUI();
							DaoUtil.update(mLight,"deviceState","firmwareVersion");
					}

                }
				if (request_code == 7053 || request_code == 8066 || request_code == 7061) {
					// The progress dialog is closed for any of these codes, even before the MAC is
					// checked.
					if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
					String deviceMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(data,27,6));

                    if (deviceMac.equals(mLight.getDeviceMac())) {
						// The lamp answered, so the timeout and the offline alert are cancelled.
						mHandler.removeMessages(4);
						mHandler.removeMessages(9);
						if (request_code == 7061 && data[0] == 3) {
							mHandler.removeMessages(4);
                            mHandler.removeMessages(9);
							if(listPopWindow!=null){
								listPopWindow.receiverDataToUpdate(data);
							}
                        } else if(request_code == 8066){
							// Frames of types 0xff and 2 are skipped here. Type 12 from a type-23
							// lamp that is longer than 33 bytes is the status reply, and byte 33
							// holds the user's permission.
							if (data[0] != ((byte)0xff) && data[0] != 2) {
								if (data[0] == 12 && (data[2] == 23) && data.length > 33) {
                                    String newDeviceMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(data,27,6));
                                    if(!newDeviceMac.equals(mLight.getDeviceMac())){
                                        return;
                                    }
									mHandler.removeMessages(4);
									mHandler.removeMessages(9);
                                    // Permission 0 or 1 shows a no-permission alert whose button
                                    // closes the screen. Any other value is decoded as a full
                                    // status.
                                    if ((data[33] == 0) || (data[33] == 1)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(SingleLampActivity.this);

										builder.setTitle(getString(R.string.remind_msg));
										builder.setMessage(getString(R.string.no_permission_control));

										builder.setPositiveButton(getString(R.string.okay),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});


										AlertDialog noPermissionDialog=builder.create();
										if(!noPermissionDialog.isShowing()){
											noPermissionDialog.show();
										}
                                    } else {
										EFDeviceLight reported = ByteUtils.decodeSigWifiLamp(data);
                                        if ((reported != null) && (reported.getDeviceMac().equals(mLight.getDeviceMac()))) {

													mLight.setDeviceState(reported.getDeviceState());
													mLight.setFirmwareVersion(reported.getFirmwareVersion());
													mLight.setLuminance(reported.getLuminance());
													mLight.setLastColor(reported.getLastColor());
													mLight.setColorRGB(reported.getColorRGB());
													mLight.setMode(reported.getMode());
													mLight.setColorDeviceType(reported.getColorDeviceType());

                                                DeviceInfo info = DeviceInfoDB.getInstance(SingleLampActivity.this).queryDevice(deviceMac);
                                                if (info != null) {
                                                    // Permission, firmware version and colorDeviceType
                                                    // are copied into the database. onStart, updateUI
                                                    // and the next init can then choose the matching UI.
                                                    // The new-app flag is set only when a byte 57 exists
                                                    // and equals 78.
                                                    info.setPermission(data[33]);
                                                    info.setIsNewApp((data.length > 57 && data[57] == 78));
													info.setDeviceVersion(mLight.getFirmwareVersion());
													info.setColorDeviceType(mLight.getColorDeviceType());
                                                    DeviceInfoDB.getInstance(SingleLampActivity.this).updateDevice(info);
                                                }
                                                updateUI();
                                                callSubject();
												DaoUtil.update(mLight,"deviceState","firmwareVersion");
                                                // Only the first status after init starts the
                                                // upgrade, because updatahardwre clears isFistStart.
                                                if(isFistStart&&mLight.getDeviceType()==23){
                                                	updatahardwre();
                                                }
                                            }
                                        }
                                    }
                                }
                        } else if (data[0] != -2 && data[0] != 7) {
                                // A type-2 acknowledgement of at least 41 bytes carries the lamp's
                                // new state: 33 state, 34 mode, 35 luminance, 36 lastColor, 38 to
                                // 40 RGB.
                                if ((data[2] == 23) && (data[0] == 2) && (data[1] == 0) && data.length >= 41) {
                                    String newDeviceMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(data,27,6));
                                    if(!newDeviceMac.equals(mLight.getDeviceMac())){
                                        return;
                                    }
                                    mHandler.removeMessages(4);
									mHandler.removeMessages(9);
									byte[] framePhoneBytes = ByteUtils.arrayCopyBytes(data, 7, 20);
									String framePhone = new String(framePhoneBytes).trim();
									String localPhone = PreferenceHelper.readString("user_phone");
                                    if (localPhone.length() > 20) {
                                        localPhone = localPhone.substring(0, 20);
                                        }
                                    if (framePhone.equals(localPhone)) {}

										mLight.setDeviceState(data[33]);
										mLight.setMode(data[34]);
										mLight.setLuminance(data[35]);
										mLight.setLastColor(data[36]);
										mLight.setColorRGB(ByteUtils.arrayCopyBytes(data, 38, 3));
										DaoUtil.update(mLight, "deviceState");
                                    callSubject();
                                    updateUI();
                                }else if ((data[0] ==  6) && (data[1] == 0) && (data[2] == 23) && data.length > 34) {//升级返回
									if(!ByteUtils.isMyData(data, mLight.getDeviceMac())){
										return;
									}
									int percent = data[34] & 0xff;
									int status = data[33];
									mHandler.removeMessages(4);
									mHandler.removeMessages(5);
									// Since && binds tighter than ||, this reads as percent 99 to
									// 100, or status 3. Success closes the dialog through message
									// 7 and finishes the screen.
									if (percent >= 99 && percent <= 100 || status ==3) {
										XlinkUtils.shortTips(getString(R.string.FirmWare_Upgrade_Success));
										mHandler.sendEmptyMessage(7);
	                                    finish();
	                                    return;
									}
									// Status 4 is shown as a failure and status 5 as a version
									// notice; both close the dialog without leaving the screen.
									if(status == 4){
										XlinkUtils.shortTips(getString(R.string.update_hardware_fail));
										if(mUpgradeDialog !=null)
											mUpgradeDialog.dismiss();
										return;
									}
	                                if (status == 5) {
									XlinkUtils.shortTips(getString(R.string.version_tip));
										if(mUpgradeDialog !=null)
											mUpgradeDialog.dismiss();
	                                    return;
                                    }
	                                // Statuses 1 and 2 update the dialog; percent 0 shows the
	                                // start text, and for example 42 shows "42%".
	                                if (status == 2 || status ==1) {
										if(mUpgradeDialog !=null){
											mUpgradeDialog.setProgress(percent);
											if(percent == 0){
												mUpgradeDialog.setMessage(getString(R.string.start_update));
											}else{
												mUpgradeDialog.setMessage(percent+"%");
											}
										
                                    }
                                    return;
                                }
                                // For any other status, a percent of 101 closes the dialog; other
                                // values leave it as it is.
                                if (percent == 101 && mUpgradeDialog != null && mUpgradeDialog !=null) {
                                	mUpgradeDialog.dismiss();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Shows the upgrade dialog and sends the upgrade command, passing isFistStart before clearing
     * it, so the command knows whether it started on its own. Message 5 closes the dialog after 8
     * s unless a progress frame removes it first.
     */
    private void updatahardwre() {
    	isStartUpdate = true;
		mUpgradeDialog = showView.loadingDialog(this, null,getString(R.string.updating));
		WifiController.getIntance().sendX6Data(mDevice, SingleLampActivity.this, 7053,showView, isFistStart,mUpgradeDialog);
		isFistStart = false;
		mHandler.sendEmptyMessageDelayed(5, 8000);
	}

    @Override
    public void onBackPressed() {
        // Both the back key and the back icon end the screen with RESULT_OK.
        SingleLampActivity.this.setResult(RESULT_OK);
        finish();
    }

    @Event(R.id.iv_back)
    private void back(View v){
        onBackPressed();
    }
    @Event(R.id.iv_refresh)
    private void refresh(View v){
        _showPop(v);
    }

    /**
     * Creates the menu the first time and shows it. On later calls the list is cleared before
     * being refilled, so its entries are not doubled. The item listener is set again on every
     * call.
     */
    private void _showPop(View anchor) {

        if(mPopWin == null) {
            setPopList();
            listView = new ListView(this);
            mPopAdapter = new PopLightAdapter(this);
			listView.setVerticalScrollBarEnabled(false);
            mPopAdapter.setList(msgList);
            listView.setAdapter(mPopAdapter);
            mPopWin = new PopupWindow(this);
            mPopWin.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
            mPopWin.setWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_330PX));
            mPopWin.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            mPopWin.setContentView(listView);
            mPopWin.setOutsideTouchable(true);
            if(!mPopWin.isShowing() && anchor!= null) {
                mPopWin.showAsDropDown(anchor,0,0);
            }
            mPopWin.update();
        } else {
            if(mPopAdapter != null){
                msgList.clear();
                setPopList();
                mPopAdapter.notifyDataSetChanged();
            }
            mPopWin.showAsDropDown(anchor,0,0);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position){
                    case 0:
                        refreshStatus();
                        break;
                    case 1:
                        // A manual upgrade clears isFistStart first, so updatahardwre passes false
                        // to sendX6Data.
                        isFistStart = false;
						updatahardwre();
                        break;
                    case 2:
                        showFixNameDialog();
                        break;
                }
                if(mPopWin!=null&&mPopWin.isShowing())
                 mPopWin.dismiss();
            }
        });
    }

    /**
     * Appends and does not clear, so callers must empty msgList before calling it again.
     */
    private void setPopList() {
        msgList.add(getString(R.string.refresh_status));
        msgList.add(getString(R.string.update_hardware));
        msgList.add(getString(R.string.update_light_name));
    }



    /**
     * 修改名称
     **/
    private void showFixNameDialog() {

		renameDialog = showView.editDialog(this, getString(R.string.update_light_name), mLight.getDeviceName(), true, new CustomDialog.StringCallBack() {
			@Override
			public void passValue(final String stringValue) {
				if(StringUtils.isEmpty(stringValue)){
					XlinkUtils.shortTips(getString(R.string.error_empty_name));
					return;
				}else {
                    if (!mDevice.isSubscribe()) {
                        XlinkAgent.getInstance().subscribeDevice(mDevice.getXDevice(),
                                mDevice.getXDevice().getSubKey(), new SubscribeDeviceListener() {
                                    @Override
                                    public void onSubscribeDevice(XDevice xDevice, int code) {
                                        // Code 0 marks the subscription as done.
                                        if (code == 0) {
                                            mDevice.setSubscribe(true);
                                        }
                                    }
                                });
                    }
                    HttpManage.getInstance().modifyDevice(mDevice
                                    .getXDevice().getProductId()
                            , mDevice.getXDevice().getDeviceId()
                            , stringValue
                            , new HttpManage.ResultCallback<Map<String, Object>>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    XlinkUtils.shortTips(error.getMsg());
                                }
                                @Override
                                public void onSuccess(int statusCode, Map<String, Object> response) {
                                    mLight.setDeviceName(stringValue);
                                    DaoUtil.saveOrUpdate(mLight);
                                    title.setText(stringValue);
                                    callSubject();
                                }
                            });
                }
				
				renameDialog.dismiss();
			}
		});
		renameDialog.show();
    }

	/**
     * 刷新状态
     */
    private void refreshStatus(){
        this.mHandler.sendEmptyMessageDelayed(4, 10000);
        WifiController.getIntance().sendXCData(mDevice, mLight, this, 8066, 0);
		mHandler.sendEmptyMessageDelayed(8, 1500);

    }
    /**
	 * 发送bmobData
	 */
	private void sendBmobData() {
		// Sends nothing unless both the device and the lamp are set.
		if (mDevice != null && mLight != null) {
			WifiController.getIntance().sendConnectDeviceBmobData(mDevice, mLight);
		}
	}

	/**
	 * 更新订阅者
	 */
	private void callSubject() {
		Bundle bundle = new Bundle();
		bundle.putInt("deviceState", mLight.getDeviceState());
		bundle.putString("deviceName", mLight.getDeviceName());
		bundle.putString("firmwareVersion", mLight.getFirmwareVersion());
		App.getInstance().getLampSubject().lampStateChanege(bundle);
	}
    @Event(R.id.socket_item_timer)
    private void toTimerPage(View parent){
        // A new popup is created on each open and kept in listPopWindow, so the receiver can pass
        // it 7061 replies.
        listPopWindow = new TimeListPopWindow(this,percentLinearLayout, mDevice, mLight);
        listPopWindow.showAtLocation(percentLinearLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

    }

    @Event(R.id.tv_set_model)
    private void showModelDialog(View view){
        // Only type-23 lamps are handled. Positions up to LIGHT_LEXIN_ZIDINGYI are built-in modes
        // and are re-encoded from mLight; higher positions are saved custom modes whose stored
        // frame is sent unchanged.
        dialog = showView.chooseDialog(SingleLampActivity.this, getString(R.string.single_scene_mode), modelList, -1, new CustomDialog.ChoiceCallback1() {

            public void onItemClick(int position, EFChoice efChoice) {
                LogUtil.d("SingleLampActivity","position:"+position);
                if (mLight!=null&&mLight.getDeviceType()==23){
                    if(mLight.getColorDeviceType()==1){
//                        有白光无RGB
                        LIGHT_LEXIN_ZIDINGYI = 3;
                    }else {

                        LIGHT_LEXIN_ZIDINGYI = 14;
                    }
                    if (position>LIGHT_LEXIN_ZIDINGYI) {
                        mLight.setMode(0);
                        Object value = efChoice.getValue();
                        LogUtil.e("Object","onItemClick: "+value);
                        // A custom mode added in this session still holds its byte[]. One read
                        // back from JSON holds the ArrayList of Doubles that Gson produces for an
                        // untyped value.
                        if ( efChoice.getValue() instanceof byte[] ) {
                            UdpClient.getInstance().sendUdpData(SingleLampActivity.this, 7053, mDevice, (byte[]) efChoice.getValue());
                            XlinkClient.getInstance().sendPipe(mDevice, (byte[]) efChoice.getValue(), 7053, null);
                        }else {

                            // Rebuilds the frame from Gson's numbers. Stored bytes are signed, so
                            // -1 comes back as -1.0 and byteValue restores -1. Any bytes the list
                            // does not fill stay 0.
                            byte[] bys = new byte[60];
                            ArrayList<Double> arrayList = (ArrayList<Double>) efChoice.getValue();
                            for ( int i = 0 ; i < arrayList.size() ; i++ ){
                                Double aDouble = new Double(arrayList.get(i));
                                LogUtil.e("aDouble","onItemClick: "+aDouble);
                                bys[i] = aDouble.byteValue();
                            }

                            UdpClient.getInstance().sendUdpData(SingleLampActivity.this, 7053, mDevice, bys);
                            XlinkClient.getInstance().sendPipe(mDevice, bys, 7053, null);
                        }
                    }else {
                        // Positions 0 to 3 set preset colours. On colour-temperature lamps they
                        // also set the strip position: 100, 0 and 50 for positions 0, 1 and 2.
                        switch (position){
                            case 0:
                                if(mLight.getColorDeviceType()==1){
                                    mLight.setLastColor(100);
                                }else {
                                    mLight.setColorRGB(Prefix.NONE_LEXIN);
                                }
                                break;
                            case 1:
                                if(mLight.getColorDeviceType()==1){
                                    mLight.setLastColor(0);
                                }
                                mLight.setColorRGB(Prefix.READ_MODEL_LEXIN);
                                break;
                            case 2:
                                if(mLight.getColorDeviceType()==1){
                                    mLight.setLastColor(50);
                                }
                                mLight.setColorRGB(Prefix.RELAX_MODEL_LEXIN);
                                break;
                            case 3:
                                mLight.setColorRGB(Prefix.ROMANTIC_MODEL_LEXIN);
                                break;
                        }
                        if (position>LIGHT_LEXIN_ZIDINGYI){
                            mLight.setMode(0);
                        }else{
                            // The mode is stored 1-based on colour-temperature lamps, matching
                            // updateUI's names[mode - 1]. For example, position 2 gives mode 3,
                            // which shows names[2].
                            if(mLight.getColorDeviceType()==1){
                                mLight.setMode(position+1);
                            }else {
                                mLight.setMode(position);
                            }
                        }


                        // Choosing a built-in mode always restores full brightness.
                        mLight.setLuminance(100);
                        byte[] phoneData = ByteUtils.getPhonenumberBytes();
                        byte[] macData = ByteUtils.hexStringToBytes(mLight.getDeviceMac());
                        byte[] data  = ByteUtils.append(60,new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis())
                                ,phoneData, macData,
                                ByteUtils.getLightDataLeXin(mLight));
                        UdpClient.getInstance().sendUdpData(SingleLampActivity.this, 7053, mDevice, data);
                        XlinkClient.getInstance().sendPipe(mDevice, data, 7053, null);
                    }
                }

            }

            // Closes the chooser and opens the dialog that saves the current colour as a new mode.
            public void add() {
                dialog.dismiss();
                showAddModelDialog();
            }

            @Override
            public void onItemLongClick(EFChoiceAdapter adapter,int position,EFChoice efChoice) {
                if (mLight!=null&&mLight.getDeviceType()==23){

                    if(mLight.getColorDeviceType()==1){
//                        有白光无RGB
                        LIGHT_LEXIN_ZIDINGYI = 3;
                    }else {
                        LIGHT_LEXIN_ZIDINGYI = 14;
                    }
                    if (position>LIGHT_LEXIN_ZIDINGYI) {
                        adapter.remove(position);
                        PreferenceHelper.write(ByteUtils.bytesToHexString(mLight.getColorRGB()),null);
                        PreferenceHelper.write(mLight.getLastColor()+"colorMode",null);
                        Gson gson = new Gson();
                        String savedJson = PreferenceHelper.readString("model_" + mLight.getDeviceMac(), "");
                        List<EFChoice> savedModes = gson.fromJson(savedJson, new TypeToken<List<EFChoice>>(){}.getType());
                        LogUtil.d("SingleLampActivity","savedModes.size():"+savedModes.size());
                        if(savedModes == null){
                            savedModes = new ArrayList<EFChoice>();
                        }
                        savedModes.remove(position-LIGHT_LEXIN_ZIDINGYI-1);
                        String result = gson.toJson(savedModes);
                        PreferenceHelper.write("model_" + mLight.getDeviceMac(),result);
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * Saves the current colour as a named mode. The name is written under the colour's hex (and,
     * on colour-temperature lamps, under lastColor plus "colorMode"), and updateUI reads those
     * keys to label mode 0. The entry is appended to both the saved JSON and modelList, so the
     * order in preferences keeps matching the chooser positions.
     */
    protected void showAddModelDialog(){
		dialog = showView.editDialog(this, getString(R.string.add_model), "",true , new CustomDialog.StringCallBack() {

			@Override

			public void passValue(String stringValue) {

				// An empty name shows a toast and returns, leaving the dialog open.
				if(StringUtils.isEmpty(stringValue)){
					XlinkUtils.shortTips(getString(R.string.error_empty_name));
					return ;
				}else{
                    String rgbHex = ByteUtils.bytesToHexString(mLight.getColorRGB());
                    PreferenceHelper.write(rgbHex,stringValue);
                    EFChoice efChoice = new EFChoice();
                    efChoice.setKey(stringValue);
                    byte[] phoneData = ByteUtils.getPhonenumberBytes();
                    byte[] macData = ByteUtils.hexStringToBytes(mLight.getDeviceMac());
                    byte[] data = null;
                    // Only type-23 lamps get a frame; for other lamps the saved entry's value
                    // stays null.
                    if (mLight!=null&&mLight.getDeviceType()==23){
                        if(mLight.getColorDeviceType()==1){
                            PreferenceHelper.write(mLight.getLastColor()+"colorMode",stringValue);
                        }
                        mLight.setColorRGB(mColorByte);
                        data = ByteUtils.append(60,new byte[]{2}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(System.currentTimeMillis())
                                ,phoneData, macData,
                                ByteUtils.getLightDataLeXin(mLight));
                    }
                    efChoice.setValue(data);
                    Gson gson = new Gson();
                    String savedJson = PreferenceHelper.readString("model_" + mLight.getDeviceMac(), "");
                    List<EFChoice> savedModes = gson.fromJson(savedJson, new TypeToken<List<EFChoice>>(){}.getType());
                    if(savedModes == null){
                        savedModes = new ArrayList<EFChoice>();
                    }
                    savedModes.add(efChoice);
                    String result = gson.toJson(savedModes);
                    PreferenceHelper.write("model_" + mLight.getDeviceMac(),result);
                    modelList.add(efChoice);
                    modeText.setText(stringValue);
                    dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

    @Event(R.id.change_color_bg_ib)
    private void changeColorBgOnClick(View v) {
        dialog = showView.choosePictureDialog(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        PhotoPicker.launchGallery(SingleLampActivity.this, 7047);
                        dialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						captureFile = FileUtils.getCaptureFile(SingleLampActivity.this);
						PhotoPicker.launchCamera(SingleLampActivity.this, 7048, captureFile);
						dialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        PreferenceHelper.remove("lamp_bgground_path_" + mLight.getDeviceMac());
						mColorPickerView.setImageDrawable(getResources().getDrawable(R.drawable.linen));
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the main screen's background ("bgground_path", read by
						// BaseSlideActivity), not this lamp's background.
						PreferenceHelper.remove("bgground_path");
						dialog.dismiss();
					}
				});
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. The image path is saved only after a bitmap
        // could be set, so the stored path always names an image that loaded once.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7047:
                    //在相册里面选择
                    if (data != null) {
                        String bgDrawablePath = PhotoPicker.getPhotoPathByLocalUri(this, data);
                        if (bgDrawablePath != null) {
                            Bitmap useBmp = ImageUtil.getResizedImage(bgDrawablePath, null, 500, true, 0);
                            mColorPickerView.setImageBitmap(useBmp);
                            PreferenceHelper.write("lamp_bgground_path_" + mLight.getDeviceMac(), bgDrawablePath);
                        }
                    }
                    break;
                case 7048:
                    //使用照相机拍照获取图片
                    if (captureFile != null) {
                        Bitmap useBmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
                        if (useBmp != null) {
                            mColorPickerView.setImageBitmap(useBmp);
                            PreferenceHelper.write("lamp_bgground_path_" + mLight.getDeviceMac(), captureFile.getAbsolutePath());
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
