/*
 * Shows a list of strings in a popup list. A new row is inflated from item_devices_pop only when
 * no recycled row is given. The list passed to the constructor is used as is.
 */
package com.lorlatix.lingan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlatix.lingan.R;

import java.util.List;

/**
 * The rows of the home screen's "+" popup, one text each.
 */
public class DevicesPop_Adapter extends BaseAdapter {

    private final List<String> items;
    private final Context context;

    public DevicesPop_Adapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout, and only its text is set again; items must not be null,
        // since getCount calls size().
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_devices_pop, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_devices_pop)).setText(items.get(position));
        return convertView;
    }
}
