/*
 * Shows the eight header images in a grid with one checkbox each, and a single selectPosition
 * marks the chosen one. A checkbox click moves selectPosition and rebinds the grid so only that
 * cell stays checked. The add button writes the position to preferences under
 * "home_top_iv_position" and returns result -100, and back just closes.
 */
package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.XlinkUtils;

/**
 * Grid of home header images (home_item_iv_1..8). Confirming stores the selected one.
 */
public class BackgroundPicturActivity extends BaseActivity {
    private GridView gridView;
    private BackgroudAdapter backgroudAdapter;
    /**
     * Stored positions index this array. For example, position 3 stands for home_item_iv_4.
     */
    private int[] pictureIds = {R.drawable.home_item_iv_1, R.drawable.home_item_iv_2, R.drawable.home_item_iv_3,
            R.drawable.home_item_iv_4, R.drawable.home_item_iv_5, R.drawable.home_item_iv_6,
            R.drawable.home_item_iv_7, R.drawable.home_item_iv_8};
    private ImageView backIm;
    private TextView addTv;
    /**
     * Never reset to false once the selected cell has been bound.
     */
    private  boolean hasSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backgroud_pictur_activity);
        gridView = (GridView) findViewById(R.id.backgound_gv);
        addTv= (TextView) findViewById(R.id.add_tv);
        backIm= (ImageView) findViewById(R.id.back_im);
        initData();
    }

    /**
     * Left empty because setup runs from onCreate through initData.
     */
    @Override
    protected void init() {

    }

    private void initData() {
       backgroudAdapter = new BackgroudAdapter();
        gridView.setAdapter(backgroudAdapter);
     addTv.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // hasSelection is set in getView when the selected cell is bound.
             if(!hasSelection){
                 XlinkUtils.shortTips(getString(R.string.Please_select));
             }else{
                 // The pick is home's header image; -100 tells the settings tab it changed.
                 PreferenceHelper.write("home_top_iv_position", selectPosition);
                 setResult(-100);
                 finish();
             }
         }
     });
    backIm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
    }
   /**
    * Defaults to 0, so the first cell shows as selected. Binding it sets hasSelection.
    */
   private int  selectPosition;
    private class BackgroudAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictureIds.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(BackgroundPicturActivity.this, R.layout.backgroud_pictur_item, null);

            }
            ImageView imageView= (ImageView) view.findViewById(R.id.iv_backgroud);
            final CheckBox  checkBox= (CheckBox) view.findViewById(R.id.cb_backgroud);
            // Each bind reloads the image, since a recycled cell may still show another picture.
            Glide.with(BackgroundPicturActivity.this).load(pictureIds[i]).into(imageView);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Only a click that leaves the box checked moves the selection.
                   // notifyDataSetChanged then rebinds the visible cells so the branch below
                   // unchecks the old one.
                   if(checkBox.isChecked()){
                       selectPosition=i;
                       notifyDataSetChanged();
                   }
                }
            });
            // The checked state is always reset here from selectPosition, so recycled cells never
            // keep a stale tick.
            if(selectPosition==i){
                checkBox.setChecked(true);
                hasSelection=true;
            }else{
                checkBox.setChecked(false);
            }
            return view;

        }
    }

}
