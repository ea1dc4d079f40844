/*
 * Extends NumberPicker with two helpers that act on the picker passed in, not on this instance.
 * One replaces the selection divider through reflection; the other formats values with two digits.
 */
package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.lorlatix.lingan.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Hour / minute picker of the timer popup.
 */
public class TimeNumberPicker extends NumberPicker {

    public TimeNumberPicker(Context context) {
        super(context);
    }

    public TimeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Paints the picker's selection dividers in the given colour (0: none). */
    public void setDividerColor(NumberPicker picker, int color) {
        try {
            // Reflection on a private field of the platform class; if the field is missing or
            // inaccessible, the exception is logged and the divider stays as it was.
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(color));
            // Redraws so the new divider shows at once.
            picker.invalidate();
        } catch (Exception e) {
            LogUtil.e("TimeNumberPicker", "divider colour not set: " + e);
        }
    }

    /** Shows the picker's values as two-digit time parts (07, 30). */
    public void setNumberPicker(NumberPicker picker) {
        picker.setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                // Locale.US keeps ASCII digits whatever the device locale; 7 becomes "07".
                return String.format(Locale.US, "%02d", value);
            }
        });
    }
}
