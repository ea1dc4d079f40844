/*
 * Fills a choice list with ChoiceItemView rows that are built in code rather than inflated.
 */
package com.lorlatix.lingan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatix.lingan.mode.EFChoice;
import com.lorlatix.lingan.ui.widget.ChoiceItemView;

/**
 * Rows of a choice dialog: one ChoiceItemView per entry, showing its name.
 */
public class EFChoiceAdapter extends ArrayListAdapter<EFChoice> {

    public EFChoiceAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already a ChoiceItemView; null or any other view
        // gets a new one.
        ChoiceItemView row = convertView instanceof ChoiceItemView ? (ChoiceItemView) convertView : new ChoiceItemView(mContext);
        row.setEntry(mList.get(position));
        return row;
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
}
