/*
 * Holds one select-device row's check box, icon and name views for reuse.
 */
package com.lorlatix.lingan.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectViewHolder {
	public CheckBox cb_select;
	public ImageView iv_icon;
	public TextView tv_name;
}
