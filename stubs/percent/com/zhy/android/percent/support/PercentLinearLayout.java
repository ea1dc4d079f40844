// Stand-in for the percent-support-extends library's PercentLinearLayout (not served): a plain
// LinearLayout with the constructors layouts need; sizes come from ordinary layout attributes.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
