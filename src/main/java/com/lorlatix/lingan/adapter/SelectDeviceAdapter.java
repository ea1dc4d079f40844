/*
 * Shows a list of LinkageControl items as rows with a check box, a name and an icon, and turns
 * each user toggle into a change of that item's selected flag plus a SelectDeviceEvent on the
 * default EventBus. Rows are reused through a SelectViewHolder kept in the view's tag. The list
 * passed in is held by reference, so the items' flags are state shared with the caller.
 */
package com.lorlatix.lingan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.SelectDeviceEvent;
import com.lorlatix.lingan.mode.LinkageControl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SelectDeviceAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<LinkageControl> controlDevices;
	private int type = -1;
	private int mDeviceType;
	
	public SelectDeviceAdapter(Context context,ArrayList<LinkageControl> controlDevices) {
		this.context = context;
		this.controlDevices = controlDevices;
	}
	@Override
	public int getCount() {
		return controlDevices.size() > 0 ? controlDevices.size() : 0;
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
		SelectViewHolder viewHolder;
		// A fresh row is inflated and its three child views are looked up once; a reused row gives
		// back the holder stored in its tag, so the lookups are skipped.
		if (convertView == null) {
			viewHolder = new SelectViewHolder();
			convertView = View.inflate(context, R.layout.item_listview_select_device, null);
			
			viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.select_device_cb);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.select_device_iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.select_device_tv_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a reused check box reports to the item now at
		// this position, not to the one it showed before.
		final LinkageControl linkageControl = controlDevices.get(position);
		viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Restoring the row's own state below is no choice of the user's
				if (isChecked == linkageControl.isSelect())
					return;
				// The flag is set before posting, so a subscriber that reads the item sees the new
				// state; the event also carries the row position.
				linkageControl.setSelect(isChecked);
				EventBus.getDefault().post(new SelectDeviceEvent(linkageControl,position));
			}
		});
		
		// The listener is set before this call; it posts nothing for the row's own state.
		viewHolder.cb_select.setChecked(linkageControl.isSelect());
		// The row's name (its MAC when it was stored without one) and the icon of its kind
		viewHolder.tv_name.setText("NULL".equals(linkageControl.getDeviceName()) ? linkageControl.getDeviceMac() : linkageControl.getDeviceName());
		// A row with no control device gets -1 and falls to the last branch's icon; type 7, for
		// example, shows the same strip icon as type 5.
		type = linkageControl.getControlDevice() == null ? -1 : linkageControl.getControlDevice().getType();
		if (type == 1) {
			viewHolder.iv_icon.setImageResource(R.drawable.single_light_icon_on);
		} else if (type == 2) {
			viewHolder.iv_icon.setImageResource(R.drawable.item_socket_content_normal);
		} else if (type == 5 || type == 7) {
			viewHolder.iv_icon.setImageResource(R.drawable.icon_strip_on);
		} else {// 红外设备
			viewHolder.iv_icon.setImageResource(R.drawable.infrared_content_normal);
		}
		return convertView;
	}
	

}
