/*
 * Binds switch devices from the inherited list into list rows, each with a name label and a state
 * icon chosen by getIconRes. The wifi icon in each row is hidden on every bind, and recycled rows
 * are reused when given.
 */
package com.lorlatix.lingan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFDeviceSwitch;
import com.lorlatix.lingan.ui.BaseActivity;

/**
 * 自定义ListView (交换机)适配器
 * 
 */

public class EFSwitchAdapter extends ArrayListAdapter<EFDeviceSwitch> {
	
	public EFSwitchAdapter(BaseActivity c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.number_switch_item, null);
		}		
		TextView switchName = getAdapterView(convertView, R.id.number_switch_tv);
		ImageView wifiIcon = getAdapterView(convertView, R.id.number_wifi_switch_iv);
		ImageView switchIcon = getAdapterView(convertView, R.id.number_switch_iv);
		EFDeviceSwitch deviceSwitch=this.mList.get(position);
		// Set on each bind, so every row, whether newly inflated or recycled, shows no wifi icon.
		wifiIcon.setVisibility(View.INVISIBLE);
		switchName.setText(deviceSwitch.getDeviceName()==null ? ""+(position+1) : deviceSwitch.getDeviceName());			
		switchIcon.setImageResource(getIconRes(deviceSwitch.getDeviceState()));
		return convertView;
	}
	/**
	 * (byte) 0xFF widens to the int -1, so state -1 picks the stateless icon. State 0 picks the
	 * closed icon, and any other value, such as 1 or 5, picks the normal icon.
	 */
	private int getIconRes(int deviceState) {
		int resid = -1;
		switch (deviceState) {
		case 0x00:
			resid = R.drawable.switch_content_close;
			break;
		case (byte) 0xFF:
			resid = R.drawable.switch_content_statelessx;
			break;
		default:
			resid = R.drawable.switch_content_normal;
			break;
		}
		return resid;
	}

}
