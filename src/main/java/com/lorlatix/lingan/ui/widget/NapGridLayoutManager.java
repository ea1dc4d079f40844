package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The home grid's layout manager: a vertical grid of spanCount columns.
 */
public class NapGridLayoutManager extends GridLayoutManager {

    public NapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
