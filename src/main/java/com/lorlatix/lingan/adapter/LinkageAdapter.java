/*
 * Shows linkage modes as list rows sized to a quarter of the screen height, each with a background
 * image loaded through Glide and the mode's name as its title. The image depends only on the row
 * position: the first three rows get fixed pictures and every later row shares one default
 * picture. A new row is inflated on every getView call, and convertView is never reused.
 */
package com.lorlatix.lingan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.utils.DensityUtils;

import java.util.List;

public class LinkageAdapter extends BaseAdapter {

    private final Activity mContext;
    /**
     * Kept by reference; getCount reads its size on each call, so the caller's additions show
     * after a notify.
     */
    private final List<LinkageMode> mClickList;

    public LinkageAdapter(Activity context, List<LinkageMode> clickList) {
        mContext = context;
        mClickList = clickList;
    }

    @Override
    public int getCount() {
        return mClickList.size ();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate ( mContext, R.layout.item_listview_linkage, null );
        RelativeLayout linkagebg = (RelativeLayout) view.findViewById ( R.id.rl_linkagebg );
        int screenH = DensityUtils.getScreenH ( mContext );


        // Row height is screenH * 0.25 truncated to an int, so a 1920 px tall screen gives a 480
        // px row; the row is centred horizontally.
        LinearLayout.LayoutParams layoutParamsRL = new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenH * 0.25) );
        layoutParamsRL.gravity = Gravity.CENTER_HORIZONTAL;
        linkagebg.setLayoutParams ( layoutParamsRL );
        TextView title = (TextView) view.findViewById ( R.id.linkage_tv_tittle );
        ImageView imageView = (ImageView) view.findViewById ( R.id.iv_linkagebg );

        LinkageMode linkageMode = mClickList.get ( position );
        // Positions 0, 1 and 2 load the linkage_work, linkage_home and linkage_sleep drawables,
        // and a gray placeholder shows until Glide finishes loading.
        if (position == 0) {
            Glide.with ( mContext ).load ( R.drawable.linkage_work ).placeholder ( new ColorDrawable ( Color.GRAY ) ).into ( imageView );
        } else if (position == 1) {
            Glide.with ( mContext ).load ( R.drawable.linkage_home ).placeholder ( new ColorDrawable ( Color.GRAY ) ).into ( imageView );
        } else if (position == 2) {
            Glide.with ( mContext ).load ( R.drawable.linkage_sleep ).placeholder ( new ColorDrawable ( Color.GRAY ) ).into ( imageView );
        } else {
            Glide.with ( mContext ).load ( R.drawable.linkage ).placeholder ( new ColorDrawable ( Color.GRAY ) ).into ( imageView );
        }
        title.setText ( linkageMode.getModeName () );

        if (position > 2) {
            title.setText ( linkageMode.getModeName () );
        }
        return view;
    }
}
