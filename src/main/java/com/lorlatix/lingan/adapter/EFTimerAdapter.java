/*
 * Shows a device's EFTimer list, one item_ef_timer row per timer, with its times, its repeat text
 * and an on/off check box. The device type given at construction decides whether socket text is
 * added. Flipping a box writes the new state into the timer first and only then tells the
 * listener, so the list stays in step even when no listener is set.
 */
package com.lorlatix.lingan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFTimer;

/**
 * Rows of a device's timer list: when it switches on and/or off, how it repeats (and, on a power
 * strip, which sockets), and a check box that turns the timer on or off.
 */
public class EFTimerAdapter extends ArrayListAdapter<EFTimer> {

    /**
     * stateChange receives the timer already updated and the new checked value.
     */
    public interface TimerStateChangeListener {
        void stateChange(EFTimer timer, boolean isOpen);
    }

    private final int mDeviceType;
    private TimerStateChangeListener mListener;

    public EFTimerAdapter(Activity context, int deviceType) {
        super(context);
        mDeviceType = deviceType;
    }

    public void setTimerStateChangeListener(TimerStateChangeListener listener) {
        mListener = listener;
    }

    public void addItem(EFTimer timer) {
        mList.add(timer);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void remove(EFTimer timer) {
        mList.remove(timer);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_ef_timer, null);
        }
        final EFTimer timer = mList.get(position);
        TextView time = getAdapterView(convertView, R.id.timer_item_time);
        TextView repeat = getAdapterView(convertView, R.id.timer_item_repeat);
        CheckBox state = getAdapterView(convertView, R.id.timer_item_state);
        String open = mContext.getString(R.string.timer_open_at, timer.getOpenHour(), timer.getOpenMinute());
        String close = mContext.getString(R.string.timer_close_at, timer.getCloseHour(), timer.getCloseMinute());
        // Type 1 shows only the open time and type 2 only the close time; any other value shows
        // both strings joined by " / ".
        time.setText(timer.getType() == 1 ? open : timer.getType() == 2 ? close : open + " / " + close);
        String repeatText = timer.getRepeatText();
        // 0x18 is 24, the power-strip type of EFDevice; only there the socket text is appended
        // after two spaces.
        if (mDeviceType == 0x18 && timer.getControlText() != null) {
            repeatText += "  " + timer.getControlText();
        }
        repeat.setText(repeatText);
        // Removes the old listener first; otherwise setChecked on a recycled row would fire the
        // listener bound to the timer the row showed before and flip that timer's state.
        state.setOnCheckedChangeListener(null);
        state.setChecked(timer.getState());
        state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timer.setState(isChecked);
                if (mListener != null) {
                    mListener.stateChange(timer, isChecked);
                }
            }
        });
        return convertView;
    }
}
