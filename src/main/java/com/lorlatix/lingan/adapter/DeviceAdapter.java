/*
 * Lists ControlDevice entries with a name label and a CheckBox, and keeps each row's check state
 * in a static map from position to Boolean. The constructor replaces that map and sets every
 * current position to false. getView reads the map to set the box, and the box's click listener
 * flips that position's entry. Other code reads the choices through the static getIsSelected, so
 * it sees the map of the adapter created most recently.
 */
package com.lorlatix.lingan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;

import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<ControlDevice> mDeviceData;

    //用来控制CheckBox的选中状态
    private static HashMap<Integer, Boolean> isSelected;

    //构造方法
    public DeviceAdapter(Context context, List<ControlDevice> data) {
        this.mContext = context;
        this.mDeviceData = data;
        isSelected = new HashMap<Integer, Boolean>();
        // initDate must run after mDeviceData is assigned, because it sizes the map from that
        // list.
        initDate();
    }

    // 初始化 isSelected 的数据
    private void initDate() {
        for (int i = 0; i < mDeviceData.size(); i++) {
            // getView unboxes the entry for each position it draws, so every drawn position needs
            // one; only positions present at construction get an entry.
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        DeviceAdapter.isSelected = isSelected;
    }


    @Override
    public int getCount() {
        return mDeviceData.size() > 0 ? mDeviceData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_add_device, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.item_cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ControlDevice device = mDeviceData.get(position);
        int type = device.getType();
        StringBuilder name = new StringBuilder();
        // Types 0, 4 and 6 show the same fixed literal, and unmatched types leave the label empty,
        // so the row shows just " - (mac)".
        if (type == 0) {
            name.append("zgbeed灯");
        } else if (type == 1) {
            name.append(mContext.getString(R.string.wifi_light));
        } else if (type == 2) {
            name.append(mContext.getString(R.string.wifi_outlet));
        } else if (type == 3) {
            name.append(mContext.getString(R.string.tele_devices));
        } else if (type == 8) {
            name.append(mContext.getString(R.string.stb));
        } else if (type == 5 || type == 7) {
            name.append(mContext.getString(R.string.wifi_power_strip));
        } else if (type == 4) {
            name.append("zgbeed灯");
        } else if (type == 6) {
            name.append("zgbeed灯");
        }
        name.append(" - (");
        name.append(device.getMacAddress());
        name.append(")");
        viewHolder.tv_name.setText(name.toString());

        viewHolder.cb_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The map holds the state, not the CheckBox: a click flips the stored value for
                // this position, e.g. false becomes true, and puts the same map back into the
                // static field.
                if (isSelected.get(position)) {
                    isSelected.put(position, false);
                    setIsSelected(isSelected);
                } else {
                    isSelected.put(position, true);
                    setIsSelected(isSelected);
                }
            }
        });


        // Read from the map after the listener is set, so a recycled CheckBox shows this
        // position's state and not the previous row's; setChecked does not fire the
        // OnClickListener.
        viewHolder.cb_select.setChecked(getIsSelected().get(position));

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private CheckBox cb_select;
    }
}
