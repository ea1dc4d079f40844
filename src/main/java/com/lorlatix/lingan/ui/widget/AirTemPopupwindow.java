/*
 * A popup lets the user pick a temperature from 16 to 31 and write it back to an AIRStudyListBean.
 * The constructor inflates the layout and binds its views through ButterKnife, then initData sets
 * up the picker and the window. Each picker change only updates the tem field. The save click
 * copies tem into the bean and the passed label and then dismisses, while cancel dismisses without
 * touching either.
 */
package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.AIRStudyListBean;

public class AirTemPopupwindow extends PopupWindow {

    /**
     * Holds the last value the picker reported; it starts at the scene's own temperature.
     */
    private int tem;
    private AIRStudyListBean airStudyListBean;
    /**
     * This label receives the saved value as the number followed by ℃; for example, saving 24
     * shows 24℃.
     */
    private TextView mText;

    @BindView(R.id.tv_popview_cancel)
    TextView tvPopviewCancel;
    @BindView(R.id.tv_popview_save)
    TextView tvPopviewSave;
    @BindView(R.id.np_popview_tem)
    TimeNumberPicker npPopviewTem;
    @BindView(R.id.ll_popview_main)
    LinearLayout llPopviewMain;

    public AirTemPopupwindow(Context context, AIRStudyListBean airStudyListBean, TextView mTextView) {
        super(context);
        this.airStudyListBean = airStudyListBean;
        this.tem = airStudyListBean.getTemperature();
        this.mText = mTextView;
        View view = View.inflate(context, R.layout.popview_air_tem, null);
        // Binding must run before initData, because initData dereferences npPopviewTem, which
        // stays null until ButterKnife fills it.
        ButterKnife.bind(this, view);
        initData(view);
    }

    private void initData(View view) {
        npPopviewTem.setMaxValue(31);
        npPopviewTem.setMinValue(16);
        // The value is applied after the bounds, so the starting temperature is placed within the
        // 16..31 range.
        npPopviewTem.setValue(tem);
        npPopviewTem.setDividerColor(npPopviewTem, 0);
        npPopviewTem.setNumberPicker(npPopviewTem);
        npPopviewTem.setFocusable(true);
        npPopviewTem.setFocusableInTouchMode(true);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes by scrolling rather than by editing.
        npPopviewTem.setDescendantFocusability(TimeNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npPopviewTem.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tem = newVal;
            }
        });
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
        // With neither outside touches nor focus, the popup stays open until cancel or save calls
        // dismiss.
        this.setFocusable(false);
    }


    @OnClick({R.id.tv_popview_cancel, R.id.tv_popview_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_popview_cancel:
                dismiss();
                break;
            case R.id.tv_popview_save:
                // If the picker was never moved, tem still holds the bean's original temperature,
                // so save rewrites the same number and only refreshes the label.
                airStudyListBean.setTemperature(tem);
                mText.setText(tem + "℃");
                dismiss();
                break;
        }
    }
}
