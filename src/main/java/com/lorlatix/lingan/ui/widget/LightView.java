package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.lorlatix.lingan.mode.EFDeviceLight;

/**
 * The marker on the white-light picker, standing for one lamp.
 */
public class LightView extends AppCompatImageView {

    private EFDeviceLight entity;

    public LightView(Context context) {
        super(context);
    }

    public void setEntity(EFDeviceLight entity) {
        this.entity = entity;
    }
}
