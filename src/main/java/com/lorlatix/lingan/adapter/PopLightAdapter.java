/*
 * Fills a short popup menu: each row shows the string at its position in the inherited list and an
 * icon picked by that position. The first three rows get refresh, update and custom icons. A
 * recycled row is reused when one is given.
 */
package com.lorlatix.lingan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseActivity;

public class PopLightAdapter extends ArrayListAdapter<String> {


    public PopLightAdapter(BaseActivity c) {
        super ( c );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate ( mContext, R.layout.list_item, null );
        }
        TextView tv_msg = getAdapterView ( convertView, R.id.tv_list_item );
        ImageView iv_img = getAdapterView ( convertView, R.id.iv_popimage );
        tv_msg.setText ( mList.get ( position ) );
        // Rows past index 2 set no icon, so a recycled view keeps whatever icon it last showed.
        switch (position) {
            case 0:
                iv_img.setImageResource ( R.drawable.refresh_content_noemal );
                break;
            case 1:
                iv_img.setImageResource ( R.drawable.update_content_normal );
                break;
            case 2:
                iv_img.setImageResource ( R.drawable.custom_content_normal );
                break;

        }

        return convertView;

    }
}
