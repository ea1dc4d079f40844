/*
 * Fills each row of a pusher device list from the adapter's inherited list. A recycled row is
 * reused when one is passed in, and the pusher row layout is inflated otherwise; the label shows
 * the device name, or the one-based position when the name is null.
 */
package com.lorlatix.lingan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFDevicePusher;
import com.lorlatix.lingan.ui.BaseActivity;

/**
 * 自定义ListView (推流器)适配器
 * 
 */
@SuppressWarnings("unused")
public class EFPusherAdapter extends ArrayListAdapter<EFDevicePusher> {
	
	public EFPusherAdapter(BaseActivity c) {
		super(c);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.number_pusher_item, null);
		}
		TextView pusherName = getAdapterView(convertView, R.id.number_pusher_tv);
		ImageView pusherIcon = getAdapterView(convertView, R.id.number_pusher_iv);
		EFDevicePusher pusher=this.mList.get(position);
		// A null name falls back to the one-based index, so the row at position 0 shows "1".
		pusherName.setText(pusher.getDeviceName() == null ? "" + (position + 1) : pusher.getDeviceName());
		return convertView;
	}

}
