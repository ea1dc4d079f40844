/*
 * An image view carries a list of EFDeviceLight objects and an int named lastColor alongside its
 * image. Both values are plain holders that callers set and read, and the view adds no drawing of
 * its own.
 */
package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorlatix.lingan.mode.EFDeviceLight;

import java.util.List;

/**
 * 所有灯列表的灯
 */
public class AllLightView extends AppCompatImageView {

    private List<EFDeviceLight> lightList;
    private int lastColor;

    public AllLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AllLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllLightView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor preview, initialisation stops here.
        if (isInEditMode())
            return;

    }


    public List<EFDeviceLight> getLightList() {
        return lightList;
    }

    public void setLightList(List<EFDeviceLight> lightList) {
        // The caller's list is stored by reference, so later changes made through that list show
        // up in getLightList.
        this.lightList = lightList;
    }

    public int getLastColor() {
        return lastColor;
    }

    public void setLastColor(int lastColor) {
        this.lastColor = lastColor;
    }
}
