/*
 * Builds one row per LinkageControl from the grid_item layout, with an icon and type label chosen
 * from its ControlDevice type and device-type code, a name and a switch. Clicking a row flips the
 * model's select flag and redraws the list. Clicking the switch flips the model's checked flag.
 * Both clicks post an AddLinkageEvent on the default EventBus carrying the model, its position and
 * the isAddLinkage flag given at construction. All row state lives in the LinkageControl objects,
 * not in the views.
 */
package com.lorlatix.lingan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.AddLinkageEvent;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.LinkageControl;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddLinkageAdapter extends BaseAdapter {
    boolean checked = true;
    private int type = -1;
    private List<LinkageControl> mDeviceData;
    private Context mContext;
    /**
     * Taken from the current row's LinkageControl on each getView call; the value 15 overrides the
     * type label and icon.
     */
    private int mDeviceType;
    /**
     * Passed unchanged into every AddLinkageEvent this adapter posts.
     */
    private boolean isAddLinkage;

    public AddLinkageAdapter(Context context, List<LinkageControl> mDatas, boolean isAddLinkage) {
        this.mContext = context;
        this.mDeviceData = mDatas;
        this.isAddLinkage = isAddLinkage;
    }

    @Override
    public int getCount() {
        // Equals the list size; the list must not be null.
        return mDeviceData.size() > 0 ? mDeviceData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // These return no data; getView reads rows from mDeviceData by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.grid_item, null);
            viewHolder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_item_bg);
            viewHolder.icPic = (ImageView) convertView.findViewById(R.id.ic_pic);
            viewHolder.sbSelect = (SwitchButton) convertView.findViewById(R.id.sb_select);
            viewHolder.tvDevicename = (TextView) convertView.findViewById(R.id.tv_devicename);
            viewHolder.tvDeviceType = (TextView) convertView.findViewById(R.id.tv_deviceType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 设备信息
        final ControlDevice controlDevice = mDeviceData.get(position).getControlDevice();
        // type is set for every row: a row without a ControlDevice gets -1, so it shows no type
        // label and no icon rather than those of the row bound before it.
        final LinkageControl linkageControl = mDeviceData.get(position);
        // Both branches take mDeviceType from the LinkageControl; only the null branch clears the
        // icon, since no type branch below matches -1.
        if (controlDevice == null) {
            type = -1;
            viewHolder.icPic.setImageDrawable(null);
            mDeviceType = mDeviceData.get(position).getDeviceType();
        } else {
            type = controlDevice.getType();
            mDeviceType = mDeviceData.get(position).getDeviceType();
        }

        // 根据不同的设备类型显示设备名及图标
        StringBuffer deviceTypeName = new StringBuffer();
        if (type == 1) {
            deviceTypeName.append(mContext.getString(R.string.wifi_light));
            viewHolder.icPic.setImageResource(R.drawable.single_light_icon_on);
        } else if (type == 2) {
            deviceTypeName.append(mContext.getString(R.string.wifi_outlet));
            viewHolder.icPic.setImageResource(R.drawable.item_socket_content_normal);
        } else if (type == 3 || type == 8) {
            deviceTypeName.append(mContext.getString(R.string.tele_devices));
            switch (linkageControl.getDeviceType()) {
                case 8192:
                    viewHolder.icPic.setImageResource(R.drawable.item_tv_content_normal);
                    break;
                case 8448:
                    viewHolder.icPic.setImageResource(R.drawable.item_iptv_content_norma);
                    break;
                case 8960:
                    viewHolder.icPic.setImageResource(R.drawable.item_diy_content_normal);
                    break;
                case 32768:
                    viewHolder.icPic.setImageResource(R.drawable.item_fan_content_normal);
                    break;
                case 24576:
                    viewHolder.icPic.setImageResource(R.drawable.item_dvd_content_normal);
                    break;
                case 11008:
                    viewHolder.icPic.setImageResource(R.drawable.item_switch_content_normal);
                    break;
                case 16384:
                    viewHolder.icPic.setImageResource(R.drawable.infrared_stb_content_normal);
                    break;
                case 40960:
                    viewHolder.icPic.setImageResource(R.drawable.item_projector_content_normal);
                    break;
                case 49152:
                    viewHolder.icPic.setImageResource(R.drawable.item_air_content_normal);
                    break;
            }
        } else if (type == 5 || type == 7) {
            deviceTypeName.append(mContext.getString(R.string.wifi_power_strip));
            viewHolder.icPic.setImageResource(R.drawable.icon_strip_on);
        }

        // This check runs after the type branches so it wins: a type 1 row with device type 15
        // shows the music label and icon instead of the light ones.
        if (mDeviceType == 15) {
            viewHolder.tvDeviceType.setText(mContext.getString(R.string.music));
            viewHolder.icPic.setImageResource(R.drawable.music_list_normal);
        } else {
            viewHolder.tvDeviceType.setText(deviceTypeName.toString());
        }

        StringBuilder name = new StringBuilder();
        String deviceName = mDeviceData.get(position).getDeviceName();
        // Only the exact string "NULL" falls back to the MAC address; a Java null name is appended
        // by StringBuilder as the text "null".
        if ("NULL".equals(deviceName)) {
            name.append(mDeviceData.get(position).getDeviceMac());
        } else {
            name.append(deviceName);
        }
        viewHolder.tvDevicename.setText(name.toString());

        /**
         * 设备是否被选中，true表示被选中变色，修改SwitchButton为可见状态；false表示没被选中，SwitchButton状态为不可见
         */
        boolean select = linkageControl.isSelect();

        // Selected rows get the highlight colour and a visible switch that mirrors isChecked;
        // unselected rows turn gray and hide the switch, and their isChecked is left unchanged.
        if (select == true) {
            viewHolder.rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
            viewHolder.sbSelect.setVisibility(View.VISIBLE);
            linkageControl.setSelect(true);
            viewHolder.sbSelect.setChecked(linkageControl.isChecked());
        } else {
            viewHolder.rlBg.setBackgroundColor(Color.GRAY);
            viewHolder.sbSelect.setVisibility(View.INVISIBLE);
            linkageControl.setSelect(false);
        }

        /**
         * 设置SwitchButton的监听事件
         */
        viewHolder.sbSelect.setOnClickListener(new View.OnClickListener() {
            // Both listeners are replaced on every getView call, so a recycled view acts on the
            // linkageControl and position captured for the row it now shows.
            @Override
            public void onClick(View view) {
                // Only the checked flag changes here and the list is not redrawn; the event below
                // carries the new state.
                linkageControl.setChecked(!linkageControl.isChecked());
                //发送信息到接口中，做相应的增加或减少联动设备操作
                EventBus.getDefault().post(new AddLinkageEvent(linkageControl, position, isAddLinkage));
            }
        });

        /**
         * 设置条目的监听事件
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果之前为可见状态，点击时则变成不可见状态
                linkageControl.setSelect(!linkageControl.isSelect());
                // The select flag changes before the redraw, so getView reads the new value when
                // it sets the background and switch visibility; the event then carries the updated
                // model.
                notifyDataSetChanged();
                //发送添加的联动设备
                EventBus.getDefault().post(new AddLinkageEvent(linkageControl, position, isAddLinkage));
            }
        });
        return convertView;
    }

    /**
     * Holds the five child views found once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        RelativeLayout rlBg;
        ImageView icPic;
        TextView tvDevicename;
        TextView tvDeviceType;
        SwitchButton sbSelect;

    }
}
