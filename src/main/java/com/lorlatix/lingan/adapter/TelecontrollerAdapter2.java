/*
 * Binds each ETDevice in the inherited list to a grid cell, with an image from
 * ETGlobal.mDeviceImages chosen by GetRes index and the name cut before any "##". Devices whose
 * GetType is 10001 are then drawn differently.
 */
package com.lorlatix.lingan.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseActivity;

import et.song.etclass.ETDevice;
import et.song.global.ETGlobal;

public class TelecontrollerAdapter2 extends ArrayListAdapter<ETDevice> {

	public TelecontrollerAdapter2(BaseActivity c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.fragment_grid_item, null);
		ImageView image_grid_item_res = getAdapterView(convertView,
				R.id.image_grid_item_res);
		TextView text_grid_item_name = getAdapterView(convertView,
				R.id.text_grid_item_name);

		final ETDevice device = mList.get(position);
		image_grid_item_res.setImageResource(ETGlobal.mDeviceImages[device.GetRes()]);

		if (device.GetName().contains("##")) {
			text_grid_item_name.setText(device.GetName().substring(0,
					device.GetName().indexOf("##")));
			Log.d("devicesidhongwaide", device.GetName().substring(
					device.GetName().indexOf("##"), device.GetName().length()));

		} else {
			text_grid_item_name.setText(device.GetName());
		}

		/** 红外转发器 */
		if (10001 == device.GetType()) {
			text_grid_item_name.setText(device.GetName());
			image_grid_item_res.setImageResource(
					R.drawable.infrared_content_normal);
		}

		return convertView;
	}
}
