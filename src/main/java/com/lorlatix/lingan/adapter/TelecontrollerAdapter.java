/*
 * Binds each ETDevice in the list inherited from ArrayListAdapter to a grid cell. The image is the
 * entry of ETGlobal.mDeviceImages that the device's GetRes index picks, and the label is the name
 * up to any "##" marker.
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

public class TelecontrollerAdapter extends ArrayListAdapter<ETDevice> {
	
	public TelecontrollerAdapter(BaseActivity c) {
		super(c);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.fragment_grid_item,null);
		ImageView image_grid_item_res = getAdapterView(convertView,R.id.image_grid_item_res);
		TextView text_grid_item_name = getAdapterView(convertView,R.id.text_grid_item_name);
		
		final ETDevice device = mList.get(position);
		
		image_grid_item_res.setImageResource(ETGlobal.mDeviceImages[device.GetRes()]);

		// the part after "##" is not shown
		if (device.GetName().contains("##")) {
			// For a name "Fan##12", indexOf gives 3, so the cell shows "Fan" and the log gets
			// "##12".
			text_grid_item_name.setText(device.GetName().substring(0,
					device.GetName().indexOf("##")));
			Log.d("devicesidhongwaide", device.GetName().substring(
					device.GetName().indexOf("##"), device.GetName().length()));

		} else {
			text_grid_item_name.setText(device.GetName());
		}
		
		return convertView;
	}
}
