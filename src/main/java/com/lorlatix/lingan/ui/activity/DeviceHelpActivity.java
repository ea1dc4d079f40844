/*
 * Shows a grid of five device types and opens DeviceHelpTextActivity with the index of the one
 * tapped. After the five entries the grid adds a sixth, blank white cell, which ignores taps. The
 * child is started for a result under code 8073, and if it returns RESULT_OK this screen finishes
 * as well, so both close together.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.widget.TimePopupWindow;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 功能:设备帮助
 */
public class DeviceHelpActivity extends AppCompatActivity {

    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.gv_device_help)
    GridView gvDeviceHelp;
    @BindView(R.id.pll_popview_main)
    PercentLinearLayout pllPopviewMain;

    private TimePopupWindow timePopupWindow;

    /**
     * Parallel arrays: index i of mImageId and mTextId describe the same device. That same index
     * is sent as "position" to the help text screen.
     */
    private Integer[] mImageId = new Integer[]{R.drawable.equipment_lamp,
            R.drawable.equipment_socket,
            R.drawable.equipment_plat,
            R.drawable.equipment_stb,
            R.drawable.equipment_infrared};
    private Integer[] mTextId = new Integer[]{R.string.light,
            R.string.outlet,
            R.string.wifi_power_strip,
            R.string.stb,
            R.string.telecontroller_test};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, since it sets the layout and binds the fields that initData
        // and initListener use.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        gvDeviceHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 is the filler cell from getCount, so only positions 0 to 4 open a
                // help page.
                if (position != 5) {
                    Intent intent = new Intent(DeviceHelpActivity.this, DeviceHelpTextActivity.class);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 8073);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK closes the grid; backing out of the text
        // screen leaves it showing.
        if(requestCode == 8073 && resultCode == RESULT_OK){
            finish();
        }
    }

    private void initData() {
        HelpAdapter helpAdapter = new HelpAdapter();
        gvDeviceHelp.setAdapter(helpAdapter);
    }

    private void initView() {
        setContentView(R.layout.activity_device_help);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.back_im, R.id.title_tv})
    public void onViewClicked(View view) {
        // Only back_im acts; title_tv is also routed here but matches no case.
        switch (view.getId()) {
            case R.id.back_im:
                finish();
                break;
        }
    }

    private class HelpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell more than there are devices: with five entries the count is 6, and index 5
            // is the white filler. Index 5 is hard-coded here, in getView and in onItemClick, so
            // it must equal mImageId.length.
            return mImageId != null ? (mImageId.length + 1) : 0;
        }

        @Override
        public Object getItem(int position) {
            // Nothing here reads items; the click listener works from position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused when offered. Both branches below set the image and the text, so a
            // recycled cell never keeps the filler's blank look or a previous device.
            if (convertView == null) {
                convertView = View.inflate(DeviceHelpActivity.this, R.layout.item_gv_device_help, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_item_device_help);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_item_device_help);
            if (position == 5) {
                textView.setText("");
                imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
            } else {
                imageView.setImageResource(mImageId[position]);
                textView.setText(getString(mTextId[position]));
            }
            return convertView;
        }
    }
}
