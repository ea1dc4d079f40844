package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.AIRStudyListBean;
import com.lorlatix.lingan.ui.widget.AirTemPopupwindow;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for one AIRStudyListBean entry: a name, one of five modes, and a temperature picked in a
 * popup. The bean and an isEdit code come in through the intent, and a present bean prefills the
 * form while a missing one is replaced by a new bean. index names the highlighted mode.
 * setSelectType highlights a mode and writes it into the bean's type, and setUnSelectType only
 * restores the plain look. Submit needs a non-empty name and returns the bean and the unchanged
 * isEdit with RESULT_OK.
 */
public class AirStudySaveActivity extends AppCompatActivity {


    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.et_study_name)
    EditText etStudyName;
    @BindView(R.id.tv_air_auto)
    TextView tvAirAuto;
    @BindView(R.id.tv_air_warm)
    TextView tvAirWarm;
    @BindView(R.id.tv_air_cold)
    TextView tvAirCold;
    @BindView(R.id.tv_air_drying)
    TextView tvAirDrying;
    @BindView(R.id.tv_air_wind)
    TextView tvAirWind;
    @BindView(R.id.tv_study_tem)
    TextView tvStudyTem;
    @BindView(R.id.rl_air_study_tem)
    RelativeLayout rlAirStudyTem;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.ll_main)
    PercentLinearLayout llMain;

   /**
    * selects, unSelects and modeViews are parallel and indexed by mode: 0 auto, 1 warm, 2 cold, 3
    * drying, 4 wind. The click cases use the same numbers.
    */
   private  int[] selects = {R.drawable.air_auto_select, R.drawable.air_warm_select, R.drawable.air_cold_select,
            R.drawable.air_drying_select, R.drawable.air_wind_select};
  private int[] unSelects = {R.drawable.air_auto_unselect, R.drawable.air_warm_unselect, R.drawable.air_cold_unselect,
            R.drawable.air_drying_unselect, R.drawable.air_wind_unselect};
    private AIRStudyListBean airStudyListBean;
    private AirTemPopupwindow airTemPopupwindow;
   /**
    * Starts at 0, so auto counts as selected until another mode is picked. Each mode click
    * unhighlights the old index before moving it.
    */
   private int index;
    private List<TextView> modeViews;
    /**
     * -1 when the caller sends no "isEdit" extra. It is passed back unchanged in the result.
     */
    private  int isEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_study_save);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Null when the screen opens for a new entry.
        airStudyListBean = (AIRStudyListBean) getIntent().getSerializableExtra("AIRStudyListBean");
        isEdit=getIntent().getIntExtra("isEdit",-1);
        modeViews=new ArrayList<>();
        modeViews.add(tvAirAuto);
        modeViews.add(tvAirWarm);
        modeViews.add(tvAirCold);
        modeViews.add(tvAirDrying);
        modeViews.add(tvAirWind);
        if(airStudyListBean==null){
            airStudyListBean=new AIRStudyListBean();
        }else{
            titleTv.setText(R.string.edit);
            tvStudyTem.setText(airStudyListBean.getTemperature()+"℃");
            etStudyName.setText(airStudyListBean.getName());
            // Type 0 leaves the layout as inflated. Any other type, which must be 1..4 to index
            // the arrays, is highlighted, and auto at 0 is drawn unselected. For example, type 2
            // lights cold and dims auto.
            if(airStudyListBean.getType()!=0){
                index=airStudyListBean.getType();
                setSelectType(airStudyListBean.getType());
                setUnSelectType(0);
            }

        }
    }

    @OnClick({R.id.back_im, R.id.submit,R.id.et_study_name, R.id.tv_air_auto, R.id.tv_air_warm, R.id.tv_air_cold, R.id.tv_air_drying, R.id.tv_air_wind, R.id.rl_air_study_tem})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_im:
                finish();
                break;
            case R.id.submit:
                // An empty name shows a tip and the break keeps the screen open without a result.
                if(TextUtils.isEmpty(etStudyName.getText())){
                    XlinkUtils.shortTips(getString(R.string.error_empty_name));
                    break;
                }
               // The name is read again at submit, so later edits after any earlier copy are kept.
               airStudyListBean.setName(etStudyName.getText().toString());
                Intent intent=new Intent();
                intent.putExtra("AIRStudyListBean",airStudyListBean);
                intent.putExtra("isEdit",isEdit);
                setResult(RESULT_OK,intent);
                finish();
                break;

            // Copies the current text into the bean when the field is tapped. Submit overwrites it
            // anyway.
            case R.id.et_study_name:
                if(etStudyName.getText()!=null){
                    airStudyListBean.setName(etStudyName.getText().toString());
                }
                break;
            case R.id.tv_air_auto:
                // Tapping the mode that is already highlighted does nothing.
                if (index != 0) {
                    setUnSelectType(index);
                    index = 0;
                    setSelectType(index);
                }
                break;
            case R.id.tv_air_warm:
                if (index != 1) {
                    setUnSelectType(index);
                    index = 1;
                    setSelectType(index);
                }
                break;
            case R.id.tv_air_cold:
                if (index != 2) {
                    setUnSelectType(index);
                    index = 2;
                    setSelectType(index);
                }
                break;
            case R.id.tv_air_drying:
                if (index != 3) {
                    setUnSelectType(index);
                    index = 3;
                    setSelectType(index);
                }
                break;
            case R.id.tv_air_wind:
                if (index != 4) {
                    setUnSelectType(index);
                    index = 4;
                    setSelectType(index);
                }
                break;
            case R.id.rl_air_study_tem:
                // The popup is built once and reused. It is given the same bean and temperature
                // label on every opening.
                if (airTemPopupwindow == null) {
                    airTemPopupwindow=new AirTemPopupwindow(this,airStudyListBean,tvStudyTem);
                }
                airTemPopupwindow.showAtLocation(llMain,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                break;


        }
    }

    /**
     * The only place in this screen that changes the bean's type, so the saved mode always matches
     * the highlight.
     */
    private void setSelectType(int index) {
        Drawable drawable = getResources().getDrawable(selects[index]);
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to its
        // natural size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        modeViews.get(index).setCompoundDrawables(null, drawable, null, null);
        modeViews.get(index).setTextColor(getResources().getColor(R.color.home_fragment_item_bg));
        airStudyListBean.setType(index);

    }

    /**
     * Restores the unselected icon and colour but leaves the bean's type alone.
     */
    private void setUnSelectType(int index) {
        Drawable drawable = getResources().getDrawable(unSelects[index]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        modeViews.get(index).setCompoundDrawables(null, drawable, null, null);
        modeViews.get(index).setTextColor(getResources().getColor(R.color.air_tem_save));
    }

}
