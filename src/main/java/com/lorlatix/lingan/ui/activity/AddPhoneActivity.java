/*
 * Lets the user enter a phone number, prefilled from the "result" intent extra, and tick devices
 * in a list, then posts a PhoneEvent on EventBus and closes. init attaches the adapter before
 * initData fills list, so getCount returns 0 while list is still null. Each AddPhoneBean holds one
 * device MAC and its tick, and the beans are shared by the adapter and the submit handler. Row
 * clicks flip a bean's tick and recompute anyChecked, which submission requires to be true.
 */
package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.AddPhoneBean;
import com.lorlatix.lingan.domain.PhoneEvent;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddPhoneActivity extends BaseActivity {
    private ListView mListView;
    private String mResult;
    private ArrayList<AddPhoneBean> list;
    private DeviceListAdapter adapter;
    /**
     * False until a row click leaves at least one bean ticked.
     */
    private boolean anyChecked;
    @ViewInject(R.id.add_phone_et)
    private EditText addPhoneEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone);
    }

    @Override
    protected void init() {
        mResult = getIntent().getStringExtra("result");
        mListView = (ListView) findViewById(R.id.control_devices_list);
        adapter = new DeviceListAdapter();
        mListView.setAdapter(adapter);
        addPhoneEt.setText(mResult);
        initData();
        initListener();
    }

    private void initListener() {

    }

    /**
     * Builds list in three passes: stored devices, then the current device if the database lacks
     * it, then a filter against DeviceManager.
     */
    private void initData() {
        //所有分享设备
        List<DeviceInfo>   deviceInfos=   DeviceInfoDB.getInstance(this).queryAllDevices();
        list = new ArrayList<>();
        ControlDevice currentDevice = App.getInstance().getCurrentDevice();
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                // Only stored devices whose permission equals 2 become rows.
                if (deviceInfos.get(i).getPermission() == 2) {
                    AddPhoneBean addPhoneBean = new AddPhoneBean();
                    addPhoneBean.setMacdress(deviceInfos.get(i).getMacDress());
                    // The current device's row goes to index 0 so it leads the list, and other
                    // rows keep database order.
                    if (currentDevice != null && deviceInfos.get(i).getMacDress().equals(currentDevice.getMacAddress())) {
                        list.add(0, addPhoneBean);
                    } else
                        list.add(addPhoneBean);
                }
            }
        }
// The current device still gets a leading row when the database lookup for its MAC returns null.
if(currentDevice!=null&&null==DeviceInfoDB.getInstance(AddPhoneActivity.this).queryDevice(currentDevice.getMacAddress())){
    AddPhoneBean addPhoneBean=new AddPhoneBean();
    addPhoneBean.setMacdress(currentDevice.getMacAddress());
    list.add(0,addPhoneBean);
}
        // Drops rows whose MAC DeviceManager does not know, so the adapter only shows live
        // devices.
        for (int i=0;i<list.size();i++){
           ControlDevice device=DeviceManager.getInstance().getDevice(list.get(i).getMacdress());
            if(device==null){
              list.remove(i);
              // After a removal the next element has shifted into slot i, so i is stepped back to
              // check it. For example, with [A,B,C] and B unknown, B is removed at i=1, C moves to
              // 1, and i goes to 0 then back to 1 to check C.
              i--;
            }
        }
    }

    @Event(R.id.current_button)
    private void finishAddPhoneOnClick(View view) {
        String phone = addPhoneEt.getText().toString().trim();
        // The number is trimmed first, so input of only spaces counts as empty.
        if (StringUtils.isEmpty(phone)) {
            XlinkUtils.shortTips(getString(R.string.error_empty_phone));
        } else if (!anyChecked) {
            XlinkUtils.shortTips(getString(R.string.device_list));
        } else {
            PhoneEvent event = new PhoneEvent();
            event.setPhoneNumber(phone.trim());
            // The event carries every row, ticked or not, and isChecked on each bean tells which
            // were chosen.
            event.setList(list);
            Log.d("AddPhoneActivity", "list.size():" + list.size());
            EventBus.getDefault().post(event);
            finish();
        }

    }

    @Event(R.id.back_im)
    private void backOnClick(View view) {
        finish();
    }

    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards the window before initData has created list.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows read list directly by position, so no item or id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so text, icon, tick and listener are rebound on every call.
            if (convertView == null) {
                convertView = View.inflate(AddPhoneActivity.this, R.layout.item_list_device, null);
            }

            TextView mDeviceTv = (TextView) convertView.findViewById(R.id.item_device_text);
            final CheckBox mDeviceCb = (CheckBox) convertView.findViewById(R.id.item_device_check);
            ImageView mDeviceIv = (ImageView) convertView.findViewById(R.id.item_device_icon);
            mDeviceCb.setChecked(list.get(position).isChecked());

            // The device is looked up again at bind time. If it has gone, only its MAC is logged
            // and the text and icon are not set.
            final ControlDevice device = DeviceManager.getInstance().getDevice(list.get(position).getMacdress());
            if (device != null) {
                mDeviceTv.setText(device.getTypeText());
                mDeviceIv.setImageResource(ByteUtils.getTypeIcon(device.getType()));
            } else {
                Log.d("DeviceListAdapter", list.get(position).getMacdress());
            }
            // The whole row is the click target. The bean and the box flip together, and they
            // match because the box was just set from the bean.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("DeviceListAdapter", "position:" + position);
                    list.get(position).setChecked(!list.get(position).isChecked());
                    mDeviceCb.setChecked(!mDeviceCb.isChecked());

                    // The flag follows the ticks: set while any device is ticked.
                    anyChecked = false;
                    for (AddPhoneBean bean : list) {
                        if (bean.isChecked())
                            anyChecked = true;
                    }


                }
            });


            return convertView;
        }
    }
}
