package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of device controls a ContrllerEvent carries.
 */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
