/*
 * Lists AIRStudyListBean entries, one row per entry, showing its name, a mode label and an icon
 * both picked by the entry's type, and its temperature with a ℃ suffix. Rows are recycled through
 * a ViewHolder that ButterKnife binds and that is stored as the view's tag.
 */
package com.lorlatix.lingan.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.AIRStudyListBean;

import java.util.List;

public class AIRStudyAdapter extends BaseAdapter {


    private List<AIRStudyListBean> listBeanList;
    private Activity mActivity;
    /**
     * Indexed by an entry's type, so its order must match the air_mode_save array and type must
     * lie in 0 to 4, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private int[] icons = {R.drawable.air_rato, R.drawable.air_warm, R.drawable.air_cold, R.drawable.air_drying, R.drawable.air_wind};

    public AIRStudyAdapter(List<AIRStudyListBean> listBeanList, Activity mActivity) {
        this.listBeanList = listBeanList;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return listBeanList != null ? listBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the holder is bound once per inflated view.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_air_study_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvStudyName.setText(listBeanList.get(position).getName());
        // The type picks a string by index, e.g. type 2 shows the third entry of air_mode_save; a
        // type past that array's end throws.
        viewHolder.tvStudyType.setText(App.getAppContext().getResources().getStringArray(R.array.air_mode_save)[listBeanList.get(position).getType()]);
        // The temperature is concatenated as-is, so a value of 26 reads "26℃".
        viewHolder.ivStudyTem.setText(listBeanList.get(position).getTemperature() + "℃");
        viewHolder.ivStudyType.setImageResource(icons[listBeanList.get(position).getType()]);
        return convertView;
    }

    /**
     * These fields are filled by AIRStudyAdapter$ViewHolder_ViewBinding when ButterKnife.bind runs
     * in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.iv_study_type)
        ImageView ivStudyType;
        @BindView(R.id.tv_study_type)
        TextView tvStudyType;
        @BindView(R.id.tv_study_name)
        TextView tvStudyName;
        @BindView(R.id.iv_study_tem)
        TextView ivStudyTem;
        @BindView(R.id.cv_study)
        CardView cvStudy;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
