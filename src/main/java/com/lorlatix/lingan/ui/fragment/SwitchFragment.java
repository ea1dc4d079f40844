/*
 * Lists the scene modes whose model type is 1 and, when one is tapped, sends on or off commands to
 * the devices selected in its stored device list. On first run it seeds three built-in modes from
 * the current linkage device list and clears a preference flag so this happens once; built-in
 * names are rewritten from their PID at load and on each language change. A long press opens a
 * chooser to edit a mode (opens AddLinkageActivity, request 1002) or delete it (confirm, then
 * handler message 3). Results from the add and edit screens update clickList in place. The
 * fragment joins EventBus in onCreate and the language subject in initUI, and leaves both in
 * onDestroy.
 */
package com.lorlatix.lingan.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.LinkageAdapter;
import com.lorlatix.lingan.callback.DestroyCallback;
import com.lorlatix.lingan.domain.LinkageFixEvent;
import com.lorlatix.lingan.domain.LinkageUpdateEvent;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.LinkageControl;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.observer.LanguageSubject;
import com.lorlatix.lingan.observer.Observer;
import com.lorlatix.lingan.observer.Subject;
import com.lorlatix.lingan.ui.BaseFragment;
import com.lorlatix.lingan.ui.activity.AddLinkageActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.ui.widget.CustomDialog;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.zigbee.LinkageManger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ViewInject;

/**
 * Receives language changes through update() and clears its handler through destroy().
 */
public class SwitchFragment extends BaseFragment implements Observer, DestroyCallback {

    @ViewInject(R.id.title_tv)
    private TextView mTxtTitle;

    @ViewInject(R.id.linkage_list)
    private ListView listView_Linkage;

    @ViewInject(R.id.addLinkage_im)
    private ImageView iv_add;

    private HomeActivitys homeActivity;

    /**
     * Replaced rather than mutated when reloaded in editDevice and onEvent, so code holding the
     * old reference keeps the old list.
     */
    private List<LinkageControl> mLinkageControls;

    /**
     * Backs linkageAdapter, so every change here must be followed by notifyDataSetChanged; it
     * holds only modes with model type 1.
     */
    private List<LinkageMode> clickList = new ArrayList<>();//点击灯泡图标listview集合
    private LinkageAdapter linkageAdapter;
    //创建AlertDialog.Builder对象;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    //删除情景
    private LinkageMode deleteLinkageMode;
    private Dialog mClickDialog;
    private CustomDialog showView;

    private DeviceInfo deviceInfo;

    /**
     * Message 3 deletes the selected linkage mode, message 4 closes the sending dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage ( Message msg ) {
            super.handleMessage(msg);

            // Runs on the thread that created the handler, so the list and dialogs are changed
            // there even when a message is sent from elsewhere.
            switch (msg.what){
                case 3:
                    if(deleteLinkageMode != null){

                        // This deletes by id, not by name: a built-in mode shows a name in the
                        // current language, and another mode may share its name.
                        DaoUtil.delete(LinkageMode.class, WhereBuilder.b("id", "=", deleteLinkageMode.getId()));

                        // Only type 1 modes are in clickList; other types are removed from the
                        // database only.
                        switch (deleteLinkageMode.getModelType()){
                            case 1:
                                clickList.remove(deleteLinkageMode);
                                break;
                            default:
                                break;
                        }
                        linkageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // Null when no tap has happened yet, because the dialog is built lazily in
                    // clickMode.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState ) {

        return initView(inflater, R.layout.fragment_all_switch, container);
    }

    /**
     * Returns a new fragment on each call; no instance is cached.
     */
    public static SwitchFragment getInstance(){

        return new SwitchFragment();
    }

    @Override
    protected void initUI ( View v ) {
        showView = new CustomDialog();
        // This list seeds the built-in modes below and is the base that editDevice merges saved
        // settings into.
        mLinkageControls = LinkageManger.getIntant(mActivity).LinkageDeviceList();
        // Registers for language updates; the matching detach is in onDestroy.
        App.getInstance().getLanguageSubject().attach(this);
        // The flag defaults to true, so the seeding runs on first launch and is switched off at
        // the end of this block.
        if(PreferenceHelper.readBoolean("LinakeMode_init",true)){
            // The PID column is added before any mode with a pID is written.
            DaoUtil.addColumn(LinkageMode.class,"PID");//本地数据库添加联动模式的pid的新列
            //动态加载情景模式并初始化数据（智开，回家，睡眠）
            String listStr = List2Str(mLinkageControls);
            LinkageMode modeStart = new LinkageMode();
            modeStart.setModeName(getString(R.string.start_work));//智开
            modeStart.setDeviceList(listStr);
            modeStart.setpID(Prefix.TYPE_ZIGBEE_HOME);//PID
            modeStart.setActivate(-1);
            modeStart.setCondition("0");
            // Model type 1 is what lets these modes into clickList below.
            modeStart.setModelType(1);
            ByteUtils.updateLinkageMode(modeStart);

            LinkageMode modeWork = new LinkageMode();
            modeWork.setModeName(getString(R.string.goHome));//回家
            modeWork.setDeviceList(listStr);
            modeWork.setpID(Prefix.TYPE_ZIGBEE_WORK);
            modeWork.setActivate(-1);
            modeWork.setCondition("0");
            modeWork.setModelType(1);
            ByteUtils.updateLinkageMode(modeWork);

            LinkageMode modeSleep = new LinkageMode();
            modeSleep.setModeName(getString(R.string.sleep));//睡眠
            modeSleep.setDeviceList(listStr);
            modeSleep.setActivate(-1);
            modeSleep.setCondition("0");
            modeSleep.setModelType(1);
            modeSleep.setpID(Prefix.TYPE_ZIGBEE_SLEEP);
            ByteUtils.updateLinkageMode(modeSleep);

            PreferenceHelper.write("LinakeMode_init",false);
        }

        // An empty WhereBuilder selects every stored mode.
        List<LinkageMode> queryModesList = DaoUtil.getAllList(LinkageMode.class, WhereBuilder.b());
        // The fragment may outlive its view, so the list is filled afresh.
        clickList.clear();
        if(queryModesList != null){
            for (int i = 0; i < queryModesList.size() ; i++) {
                if(queryModesList.get(i).getModelType() == 1){
                    clickList.add(queryModesList.get(i));
                    // The PID bytes become a hex string for matching, e.g. a PID whose hex is
                    // "00000002" gets the goHome string in the current language; other PIDs keep
                    // their stored name.
                    String strPID = ByteUtils.bytesToHexString(queryModesList.get(i).getpID());
                    if (strPID.equals("00000001")){
                        // The object renamed here is the one just added to clickList, so the list
                        // shows the translated name; the database row is not rewritten here.
                        queryModesList.get(i).setModeName(getString(R.string.start_work));
                    }else if(strPID.equals("00000002")){
                        queryModesList.get(i).setModeName(getString(R.string.goHome));
                    }else if(strPID.equals("00000003")){
                        queryModesList.get(i).setModeName(getString(R.string.sleep));
                    }
                }
            }
        }
        // The adapter keeps clickList itself, so later in-place changes show after
        // notifyDataSetChanged.
        linkageAdapter = new LinkageAdapter(mActivity, clickList);
        listView_Linkage.setAdapter(linkageAdapter);

        // Needs the views injected and homeActivity set by onAttach.
        initListener();
    }

    @Override
    protected void lazyLoad () {

    }

    @Override
    public void update ( Subject subject, Object... args ) {

        if (subject instanceof LanguageSubject){
            //修改语言
            if (isAdded()){
                mTxtTitle.setText(R.string.all_open_or_close); //标题;
                //动态加载情景模式并初始化数据（智开，回家，睡眠）
                if(clickList.size() > 0){
                    for (int j = 0; j < clickList.size(); j++) {
                        String strPID = ByteUtils.bytesToHexString(clickList.get(j).getpID());
                        if (strPID.equals("00000001")){
                            clickList.get(j).setModeName(getString(R.string.start_work));
                        }else if(strPID.equals("00000002")){
                            clickList.get(j).setModeName(getString(R.string.goHome));
                        }else if(strPID.equals("00000003")){
                            clickList.get(j).setModeName(getString(R.string.sleep));
                        }
                    }
                    linkageAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Lets EventBus deliver LinkageFixEvent to onEvent; removed again in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the mode and asks for confirmation; the delete itself happens in handler message 3.
     */
    private void deleteDevice ( final LinkageMode linkageMode ) {

        deleteLinkageMode = linkageMode;

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.If_Delete_LinkageMode))
               .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                       DeviceInfoDB dbManager = DeviceInfoDB.getInstance(getActivity());
                       dbManager.queryAllDevices();
                       // The delete runs through the handler, which reads deleteLinkageMode when
                       // the message is handled.
                       handler.sendEmptyMessage(3);
                   }
               })
               .setNegativeButton(getString(R.string.cancel),null).show();
    }

    // 编辑情景
    private void editDevice ( LinkageMode linkageMode ) {

        // The stored row is read again by id, so edits start from saved data, not from the list
        // object.
        int dbID = linkageMode.getId();

        LinkageMode modeQuery = DaoUtil.queryOne(LinkageMode.class, WhereBuilder.b("id", "=", dbID));
        if (modeQuery != null) {
            String deviceList = modeQuery.getDeviceList();
            Gson gson = new Gson();
            List<LinkageControl> controlDevices = gson.fromJson(deviceList,new TypeToken<List<LinkageControl>>(){}.getType());
            Intent intent = new Intent(mActivity, AddLinkageActivity.class);
            mLinkageControls.clear();
            mLinkageControls = LinkageManger.getIntant(mActivity).LinkageDeviceList();
            // Each saved control replaces the first current entry with the same device MAC and
            // parent MAC. Example: saved [A*] and current [A, B] give [A*, B]; a saved control
            // whose device is no longer listed is dropped.
            for(int j = 0; j < controlDevices.size(); j++) {
                for(int i = 0; i < mLinkageControls.size(); i++){
                    if(mLinkageControls.get(i).getDeviceMac().equals(controlDevices.get(j).getDeviceMac()) && mLinkageControls.get(i).getParentMac().equals(controlDevices.get(j).getParentMac())){
                        mLinkageControls.set(i,controlDevices.get(j));
                        break;
                    }
                }
            }
            intent.putExtra("LinkageDeviceList", (Serializable) mLinkageControls);
            intent.putExtra("modeName_Linkage", linkageMode.getModeName());
            intent.putExtra("id", dbID);
            intent.putExtra("where", true);
            intent.putExtra("linkageMode", linkageMode);
            // The result comes back as request 1002 in onActivityResult.
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a HomeActivitys, or this cast throws ClassCastException.
        homeActivity = (HomeActivitys)activity;
    }

    private void initListener () {
        homeActivity.switchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // The result comes back as request 8062 in onActivityResult.
                showActivityForResult(mActivity, AddLinkageActivity.class, 8062, null);
            }
        });

        listView_Linkage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                clickMode(position);
            }
        });

        listView_Linkage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick ( AdapterView<?> parent, View view, int position, long id ) {
                // The mode is captured at press time, so edit and delete act on it even if the
                // list changes while the chooser is open.
                final LinkageMode mode = clickList.get(position);

                mClickDialog = showView.chooseActionDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        editDevice(mode);
                        mClickDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        deleteDevice(mode);
                        mClickDialog.dismiss();
                    }
                });
                mClickDialog.show();
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
    }
    //点击查询发送
    private void clickMode ( int position ) {

        LinkageMode clickModel = clickList.get(position);
        if (clickModel != null){
            String deviceList = clickModel.getDeviceList();
            Gson gson = new Gson();
            // Locals, so a later tap does not change what this tap's thread sends.
            final List<LinkageControl> linkageControlList = gson.fromJson(deviceList, new TypeToken<List<LinkageControl>>(){}.getType());
            // Gets the deviceMac and on/off HashMap built encapsulation
            final HashMap<String, Boolean> deviceMapIsCheck = new HashMap<>();

            if(linkageControlList != null) {

                for (int i = 0; i < linkageControlList.size(); i++) {
                    // Keyed by device MAC; if two controls share a MAC, the later one's checked
                    // state wins.
                    deviceMapIsCheck.put(linkageControlList.get(i).getDeviceMac(),linkageControlList.get(i).isChecked());
                }
                // Built once and not cancelable, so the user cannot close it; message 4 closes it.
                if (builder == null) {
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setView(View.inflate(mActivity , R.layout.dialog_layout_linkage, null));
                    builder.setCancelable(false);
                    alertDialog = builder.create();
                }
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                // Sending is moved off the main thread because each selected control is followed
                // by a 100 ms sleep.
                new Thread(new Runnable() {
                    @Override
                    public void run () {

                        // Only controls with isSelect() are sent. The on or off state comes from
                        // isChecked() through deviceMapIsCheck, spaced 100 ms apart.
                        for (int i = 0; i< linkageControlList.size(); i++) {
                            final LinkageControl linkageControl = linkageControlList.get(i);
                            if(linkageControl.isSelect()) {
                                checkType(linkageControl, deviceMapIsCheck);
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
                // Closes the dialog after 1 s whatever the thread's progress, e.g. 15 selected
                // controls need at least 1.5 s, so sending goes on after the dialog closes.
                handler.sendEmptyMessageDelayed(4, 1000);
            }

        }
    }

    /**
     * Gives the JSON form that clickMode and editDevice parse back with a List<LinkageControl>
     * TypeToken.
     */
    private String List2Str(List<LinkageControl> controlDevices) {
        Gson gson = new Gson();
        return gson.toJson(controlDevices);
    }


    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8062:{
                if (resultCode == 1) {
                    // When resultCode is 1, data must be non-null, as it is read without a null
                    // check.
                    boolean isEdit = data.getBooleanExtra("isEdit",false);
                    if(isEdit){
                        linkageAdapter.notifyDataSetChanged();
                    }else {
                        LinkageMode addMode = (LinkageMode) data.getSerializableExtra("addLinkage");
                        // A new mode is shown only if its model type is 1, matching the filter in
                        // initUI.
                        switch (addMode.getModelType()){
                            case 1:
                                clickList.add(addMode);
                                break;
                        }
                    }
                }
                linkageAdapter.notifyDataSetChanged();
            }
            break;
            case 1002:
                if (resultCode == 1) {
                    LinkageMode updatemode = (LinkageMode) data.getSerializableExtra("addLinkage");
                    // Matches by database id, and every entry with that id is replaced.
                    for (int i = 0; i < clickList.size(); i++) {
                        if (clickList.get(i).getId() == updatemode.getId()) {
                            clickList.set(i, updatemode);
                        }
                    }
                    linkageAdapter.notifyDataSetChanged();
                }
        }
    }

    //WIFI排插
    private synchronized void switchWIFIPowerStripDevice ( int allOpen , ControlDevice controlDevice ) {
        byte[] cmd = new byte[1];
        cmd[0] = 0x02;
        byte[] macAddress = ByteUtils.hexStringToBytes(controlDevice.getMacAddress());
        byte[] compositeCmd = ByteUtils.int2OneByte((int) Math.pow(2, 31));
        byte[] contentCmd = ByteUtils.int2OneByte(allOpen);
        byte[] phoneNumByte = ByteUtils.getPhonenumberBytes();
        // The parts are joined in the order given: command byte, outlet prefix, current time,
        // phone bytes, MAC, composite and content bytes.
        byte[] dataBytes = ByteUtils.append(60, cmd, Prefix.REF_PAI_OUTLET, ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phoneNumByte, macAddress, compositeCmd, contentCmd);
        UdpClient.getInstance().sendUdpData(mActivity, 7072, controlDevice, dataBytes);
        for (int i = 0 ; i < 3 ; i++) {
            XlinkClient.getInstance().sendPipeLinkage(controlDevice, dataBytes, 7072, null);
            SystemClock.sleep(100);
        }
        EventBus.getDefault().post(new LinkageUpdateEvent(24,allOpen,controlDevice));
    }
    //修复情景listview重复情况
    public void onEvent(LinkageFixEvent event){
        mLinkageControls.clear();
        mLinkageControls = LinkageManger.getIntant(mActivity).LinkageDeviceList();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        App.getInstance().getLanguageSubject().detach(this);
    }

    /**
     * Removes all pending handler messages.
     */
    public void destroy(){
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Dispatches by device type: 1 to switchWifiLightDevice with 1 or 0, 2 to
     * switchWifiOutletDevice, 5 and 7 to the power strip frame with 0x1F or 0x00, 3, 4 and 8 to
     * sendHongWaiDevice with the whole control. Other types and a null device send nothing.
     */
    private synchronized void checkType(LinkageControl linkageControl, HashMap<String, Boolean> deviceMapIsCheck){
        ControlDevice controlDevice = linkageControl.getControlDevice();
        if (controlDevice != null) {
            int type = controlDevice.getType();
            if (type == 1) {
                if (isOpen(controlDevice, deviceMapIsCheck)) {
                    LinkageManger.getIntant(getActivity()).switchWifiLightDevice(1,controlDevice);//操作WIFI灯
                } else {
                    LinkageManger.getIntant(getActivity()).switchWifiLightDevice(0,controlDevice);
                }
            } else if (type == 2) {//插座
                if (isOpen(controlDevice, deviceMapIsCheck)) {
                    LinkageManger.getIntant(getActivity()).switchWifiOutletDevice(true,controlDevice);//操作WIFI插座
                } else {
                    LinkageManger.getIntant(getActivity()).switchWifiOutletDevice(false,controlDevice);
                }
            } else if (type == 5 || type == 7){
                if (isOpen(controlDevice, deviceMapIsCheck)) {
                    switchWIFIPowerStripDevice(0X1F, controlDevice);
                } else {
                    switchWIFIPowerStripDevice(0X00, controlDevice);
                }
            }else if (type == 3 || type == 4 || type == 8){
                if (isOpen(controlDevice, deviceMapIsCheck)) {
                    LinkageManger.getIntant(getActivity()).sendHongWaiDevice(1,linkageControl);
                } else {
                    LinkageManger.getIntant(getActivity()).sendHongWaiDevice(0,linkageControl);
                }
            }
        }
    }

    private boolean isOpen(ControlDevice controlDevice, HashMap<String, Boolean> deviceMapIsCheck){
        // Looks up by the ControlDevice MAC in a map keyed by LinkageControl MAC; no entry counts
        // as off, e.g. an unknown MAC sends the 0 or false form.
        return  deviceMapIsCheck.get(controlDevice.getMacAddress()) == null ? false : deviceMapIsCheck.get(controlDevice.getMacAddress());
    }
}
