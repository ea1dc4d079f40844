/*
 * Lists phone entries, showing each entry's key and a shared device label built from the
 * ControlDevice given at construction. One row, set through setSelectPosition, can be marked: it
 * shows the selected icon and main-phone text only when the stored permission is 1. Every other
 * row shows unselected auxiliary permission text.
 */
package com.lorlatix.lingan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFChoice;
import com.lorlatix.lingan.ui.BaseActivity;

/**
 * 自定义ListView (手机)适配器
 * 
 */
@SuppressWarnings("unused")
public class PhoneAdapter extends ArrayListAdapter<EFChoice> {
    /**
     * Defaults to 0, so before setSelectPosition runs the first row counts as selected; permission
     * also defaults to 0, so that row still shows auxiliary text.
     */
    private int selectPosition;
    private int permission;
    private ControlDevice device;
	public PhoneAdapter(BaseActivity c) {
		super(c);
	}
	
	public PhoneAdapter(BaseActivity c,ControlDevice controlDevice) {
		super(c);
		device=controlDevice;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.phone_item, null);
		}
		TextView itemData = getAdapterView(convertView, R.id.phone_text);
		TextView textMsg = getAdapterView(convertView, R.id.mian_msg_tv);
		TextView textName = getAdapterView(convertView, R.id.device_text_phone);
		ImageView stateIcon= getAdapterView(convertView, R.id.phone_state);
        // Every branch sets both the icon state and the text, so a recycled row never keeps
        // another row's selection look.
        if (position==selectPosition){
            if (permission==1){
                stateIcon.setSelected(true);
                textMsg.setText(R.string.main_phone);
            }else {
                stateIcon.setSelected(false);
                textMsg.setText(R.string.auxiliary_permissions);
            }
        }else {
            stateIcon.setSelected(false);
            textMsg.setText(R.string.auxiliary_permissions);
        }
		// Each row shows the same device label, because it comes from the single device given to
		// the constructor.
		textName.setText(getDeviceText(device));
		itemData.setText(this.mList.get(position).getKey());	
		return convertView;
	}


    /**
     * notifyDataSetChanged rebinds every visible row, so the old selection is cleared and the new
     * one is drawn.
     */
    public void setSelectPosition(int position,int permission) {
        this.selectPosition = position;
        this.permission=permission;
        notifyDataSetChanged();
    }

    /**
     * A null device gives a single space; otherwise the result is the name followed by the MAC
     * address in parentheses, as name(mac).
     */
    public String getDeviceText(ControlDevice de){
        return de==null?" ":de.getName() + "(" + de.getMacAddress() + ")";
    }

}
