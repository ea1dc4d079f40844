/*
 * Shows each ControlDevice in the list held by ArrayListAdapter as a single text row made of a
 * type label, its 1-based position and its MAC address in parentheses.
 */
package com.lorlatix.lingan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.ui.BaseActivity;

public class ControlDevicesAdapter extends ArrayListAdapter<ControlDevice> {

	public ControlDevicesAdapter(BaseActivity c) {
		super(c);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation, but the text view is fetched through getAdapterView on
		// every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.control_device_list_item, null);
		}
		TextView deviceTV = getAdapterView(convertView, R.id.device_text);
		ControlDevice device = mList.get(position);
		int type = device.getType();
		StringBuilder name = new StringBuilder();
		// Types with no branch, such as 8, get no label and show only the number and MAC.
		if (type == 0) {
			name.append(mContext.getString(R.string.control_devices));
		} else if (type == 1) {
			name.append(mContext.getString(R.string.wifi_light));
		} else if (type == 2) {
			name.append(mContext.getString(R.string.wifi_outlet));
		} else if (type == 3) {
			name.append(mContext.getString(R.string.tele_devices));
		} else if (type == 5 || type == 7) {
			name.append(mContext.getString(R.string.wifi_power_strip));
		} else if (type == 4) {
			name.append(mContext.getString(R.string.composite_device));
		} else if (type == 6) {
			name.append(mContext.getString(R.string.wifi_bridge));
		}
		// No separator follows the label, so type 2 at position 0 with MAC X shows the outlet
		// label directly followed by "1(X)".
		name.append(String.valueOf(position+1));
		name.append("(");
		name.append(device.getMacAddress());
		name.append(")");
		deviceTV.setText(name.toString());
		return convertView;
	}

}
