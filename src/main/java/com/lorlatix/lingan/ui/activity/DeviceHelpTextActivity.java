/*
 * Shows a title and a help text picked by the same index from two parallel arrays, the index
 * coming from the launching intent in init(). Both buttons only close the screen, and the done
 * button first sets RESULT_OK for the caller.
 */
package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The help text of one kind of device, by the extra "position" of DeviceHelpActivity's grid.
 * "Got it" answers RESULT_OK, which closes the grid too; back returns to the grid.
 */
public class DeviceHelpTextActivity extends BaseActivity {

    /**
     * TEXTS and TITLES must grow together. Index 0 is the lamp text under the light title and
     * index 4 is the infrared text under the telecontroller title.
     */
    private static final int[] TEXTS = {R.string.device_help_text_lamp, R.string.device_help_text_outlet,
            R.string.device_help_text_strip, R.string.device_help_text_stb, R.string.device_help_text_ir};
    private static final int[] TITLES = {R.string.light, R.string.outlet, R.string.wifi_power_strip,
            R.string.stb, R.string.telecontroller_test};

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.tv_device_help_text)
    private TextView helpText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_help_text);
    }

    @Override
    protected void init() {
        // A missing extra falls back to 0, the lamp. A position outside 0 to 4 throws on the array
        // access below.
        int position = getIntent().getIntExtra("position", 0);
        titleTv.setText(TITLES[position]);
        helpText.setText(TEXTS[position]);
    }

    @Event(R.id.back_im)
    private void backOnClick(View view) {
        finish();
    }

    @Event(R.id.bt_device_help_done)
    private void doneOnClick(View view) {
        setResult(RESULT_OK);
        finish();
    }
}
