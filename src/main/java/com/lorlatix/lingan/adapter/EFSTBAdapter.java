/*
 * Binds set-top-box devices from the inherited list into list rows, showing each device's name and
 * an icon that getIconRes picks from its state. A recycled view is reused when Android passes one
 * in, and the row layout is inflated only when none is given.
 */
package com.lorlatix.lingan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFDeviceSTB;
import com.lorlatix.lingan.ui.BaseActivity;

/**
 * 自定义ListView(STB)适配器
 * 
 */
public class EFSTBAdapter extends ArrayListAdapter<EFDeviceSTB> {
	
	public EFSTBAdapter(BaseActivity c) {
		super(c);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.number_stb_item, null);
		}
		TextView stbName = getAdapterView(convertView, R.id.number_stb_tv);
		ImageView stbIcon = getAdapterView(convertView, R.id.number_stb_iv);
		EFDeviceSTB stb=this.mList.get(position);
		// A null name falls back to the one-based position, so the third row (position 2) shows
		// "3".
		stbName.setText(stb.getDeviceName() == null ? "" + (position + 1) : stb.getDeviceName());
		stbIcon.setImageResource(getIconRes(stb.getDeviceState()));
		
		return convertView;
	}
	/**
	 * Maps state 0 to the closed icon and 1 to the normal icon, and every other value, negatives
	 * included, to the stateless icon; the -1 start value is always overwritten by the switch.
	 */
	private int getIconRes(int deviceState) {
		int resid = -1;
		switch (deviceState) {
		case 0x00:
			resid = R.drawable.stb_content_close;
			break;
		case 0x01:
			resid = R.drawable.stb_content_normal;
			break;
		default:
			resid = R.drawable.stb_content_stateless;
			break;
		}
		return resid;
	}

}
