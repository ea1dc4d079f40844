/*
 * Shows a bottom popup that creates or edits one device timer: the user picks a time, an on or off
 * action, repeat days and up to four ports, and the result is sent to the device. The constructor
 * picks add or edit mode from the tag. initData then sets up the two number pickers, fills the
 * timer from the current clock or shows the stored one, and configures the popup. Every click goes
 * through onViewClicked, which changes the shared mTimer and the day and port fields;
 * setRepeatTimeText and setControlType turn those fields back into the timer's repeat and port
 * values. Save and delete each build one byte frame and send it through both XlinkClient and
 * UdpClient, then show the timer list popup again.
 */
package com.lorlatix.lingan.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFTimer;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.TimerUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The content view is inflated and bound in the constructor, so the bound views below can be used
 * only after ButterKnife.bind has run there.
 */
public class TimePopupWindow extends PopupWindow {

    @BindView(R.id.tv_popview_cancel)
    TextView tvPopviewCancel;
    @BindView(R.id.tv_popview_title)
    TextView tvPopviewTitle;
    @BindView(R.id.tv_popview_save)
    TextView tvPopviewSave;
    @BindView(R.id.np_popview_hour)
    TimeNumberPicker npPopviewHour;
    @BindView(R.id.np_popview_minute)
    TimeNumberPicker npPopviewMinute;
    @BindView(R.id.bt_popviewe_delete)
    Button btPopvieweDelete;
    @BindView(R.id.ll_popview_main)
    LinearLayout llPopviewMain;
    @BindView(R.id.tv_timer_toggle)
    ImageView tvTimerToggle;
    @BindView(R.id.rl_time_toggle)
    RelativeLayout rlTimeToggle;
    @BindView(R.id.tv_timer_monday)
    TextView tvTimerMonday;
    @BindView(R.id.tv_timer_tuesday)
    TextView tvTimerTuesday;
    @BindView(R.id.tv_timer_wednesday)
    TextView tvTimerWednesday;
    @BindView(R.id.tv_timer_thursday)
    TextView tvTimerThursday;
    @BindView(R.id.tv_timer_friday)
    TextView tvTimerFriday;
    @BindView(R.id.tv_timer_saturday)
    TextView tvTimerSaturday;
    @BindView(R.id.tv_timer_sunday)
    TextView tvTimerSunday;
    @BindView(R.id.tv_timer_k1)
    TextView tvTimerK1;
    @BindView(R.id.tv_timer_k2)
    TextView tvTimerK2;
    @BindView(R.id.tv_timer_k3)
    TextView tvTimerK3;
    @BindView(R.id.tv_timer_k4)
    TextView tvTimerK4;
    @BindView(R.id.tv_timer_repeat)
    TextView tvTimerRepeat;
    @BindView(R.id.tv_timer_chose)
    TextView tvTimerChose;
    @BindView(R.id.tv_timer_chose_position)
    TextView tvTimerChosePosition;
    /**
     * The constructor makes this row visible only when the device type is 0x18.
     */
    @BindView(R.id.rl_timer_power_stripe)
    RelativeLayout rlTimerPowerStripe;
    @BindView(R.id.tv_timer_repeat_title)
    TextView tvTimerRepeatTitle;
    /**
     * True shows the on icon and goes with timer type 1; false goes with type 2. steupView sets it
     * from the timer type, and the toggle row flips it.
     */
    private boolean toggle = true;

    /**
     * One flag per weekday. initWeekList sets them from the timer's day list and clicks flip them;
     * setRepeatTimeText reads all seven, with Monday as day 0 and Sunday as day 6.
     */
    private boolean mondayChecked;
    private boolean tuesdayChecked;
    private boolean wednesdayChecked;
    private boolean thursdayChecked;
    private boolean fridayChecked;
    private boolean saturdayChecked;
    private boolean sundayChecked;
    /**
     * Each port field holds either 0 or its own bit value (2, 4, 8 or 16), so the four add up to
     * the port bitmask. All four start selected, a sum of 30, and a sum of 0 blocks saving.
     */
    private int chooseK1 = 2;
    private int chooseK2 = 4;
    private int chooseK3 = 8;
    private int chooseK4 = 16;
    /**
     * Maps a day index to its checked flag and is rebuilt from the seven day fields on every day
     * click.
     */
    private SparseBooleanArray checkedArray;
    private ControlDevice mDevice;
    private EFDevice mDev;
    private EFTimer mTimer;
    /**
     * 1 opens the popup to add a new timer and any other value edits the given timer; send builds
     * a payload only for 1 and 2.
     */
    private int mTag;
    /**
     * Cancel, save and delete show this list popup again after this one is dismissed.
     */
    private TimeListPopWindow timeListPopWindow;
    private BaseActivity mContext;

    /**
     * Tag 1 ignores the passed timer and starts from a fresh EFTimer; any other tag edits the
     * passed timer in place and shows the delete button. Binding has to come before initData,
     * which reads and writes the bound pickers and text views.
     */
    public TimePopupWindow(BaseActivity context, int tag, EFTimer timer, EFDevice efDevice, ControlDevice device, TimeListPopWindow listPopWindow) {
        mContext = context;
        mDev = efDevice;
        mDevice = device;
        mTag = tag;
        timeListPopWindow = listPopWindow;
        View contentView = View.inflate(context, R.layout.popview_timer, null);
        ButterKnife.bind(this, contentView);
        if (mTag == 1) {
            mTimer = new EFTimer();
            tvPopviewTitle.setText(R.string.add_timer);
        } else {
            mTimer = timer;
            tvPopviewTitle.setText(R.string.edit_timing);
            btPopvieweDelete.setVisibility(View.VISIBLE);
        }
        if (efDevice.getDeviceType() == 0x18) {
            rlTimerPowerStripe.setVisibility(View.VISIBLE);
        }
        initData(contentView);
    }

    /**
     * Seeds a new timer with the given clock time: type 1 stores it as the open time and type 2 as
     * the close time, and both refresh the toggle icon and repeat text through steupView.
     */
    private void initTimer(int curHour, int curMin) {
        switch (mTimer.getType()){
            case 1:
                mTimer.setOpenHour(curHour);
                mTimer.setOpenMinute(curMin);
                steupView();
                break;
            case 2:
                mTimer.setCloseHour(curHour);
                mTimer.setCloseMinute(curMin);
                steupView();
                break;
            default:
                // For timer types other than 1 and 2, the close time is one minute after the open
                // time. At minute 59 it rolls to the next hour, so 10:59 closes at 11:00, 23:59 at
                // 00:00 and 10:30 closes at 10:31. This branch does not call steupView.
                if (curMin == 59) {
                    mTimer.setOpenHour(curHour);
                    mTimer.setOpenMinute(curMin);
                    mTimer.setCloseHour((curHour + 1) % 24);
                    mTimer.setCloseMinute(0);
                } else {
                    mTimer.setOpenHour(curHour);
                    mTimer.setOpenMinute(curMin);
                    mTimer.setCloseHour(curHour);
                    mTimer.setCloseMinute(curMin + 1);
                }
                break;
        }
    }

    /**
     * Restores the saved state of an existing timer into the view fields. If the day list is null
     * nothing below runs, so the day flags stay false and the port fields keep their defaults of
     * all four ports.
     */
    private void initWeekList() {
        // 0x1e is 30, all four port bits, which the chooseK values derived below also mark.
        if (mTimer.getControlType() == 0x1e) {
            tvTimerChosePosition.setText(App.getAppResources().getString(R.string.power_strip_all));
        }
        if (mTimer.getCustomList() != null) {
            for (int i = 0; i < mTimer.getCustomList().size(); i++) {
                // Values 0 to 6 mark Monday to Sunday as checked and give them the highlight
                // color; any other value is skipped.
                switch (mTimer.getCustomList().get(i)) {
                    case 0:
                        mondayChecked = true;
                        tvTimerMonday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                    case 1:
                        tuesdayChecked = true;
                        tvTimerTuesday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                    case 2:
                        wednesdayChecked = true;
                        tvTimerWednesday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                    case 3:
                        thursdayChecked = true;
                        tvTimerThursday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                    case 4:
                        fridayChecked = true;
                        tvTimerFriday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                    case 5:
                        saturdayChecked = true;
                        tvTimerSaturday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                    case 6:
                        sundayChecked = true;
                        tvTimerSunday.setTextColor(mContext.getResources().getColor(R.color.home_fragment_item_bg));
                        break;
                }
            }
            if (mTimer.getControlType() != 0x1e) tvTimerChosePosition.setText(mTimer.getControlText());
            // Takes the port bits from the highest down and subtracts each bit it finds, so the
            // next shift tests only lower bits. For 10 (8 + 2): 10 >> 4 is 0, so K4 is 0; 10 >> 3
            // is 1, so K3 is 8 and 2 remains; 2 >> 2 is 0, so K2 is 0; 2 >> 1 is 1, so K1 is 2.
            // Bit 0 is never tested.
            int portBits = mTimer.getControlType();
            if (portBits >> 4 == 1) {
                portBits = portBits - 16;
                chooseK4 = 16;
            } else {
                chooseK4 = 0;
            }
            if (portBits >> 3 == 1) {
                portBits = portBits - 8;
                chooseK3 = 8;
            } else {
                chooseK3 = 0;
            }
            if (portBits >> 2 == 1) {
                portBits = portBits - 4;
                chooseK2 = 4;
            } else {
                chooseK2 = 0;
            }
            if (portBits >> 1 == 1) {
                chooseK1 = 2;
            } else {
                chooseK1 = 0;
            }
            // Selected ports get the highlight color and unselected ones the top bar color, the
            // same pairing the click handlers use.
            tvTimerK1.setTextColor(mContext.getResources().getColor(chooseK1 == 2 ? R.color.home_fragment_item_bg: R.color.topbar_color));
            tvTimerK2.setTextColor(mContext.getResources().getColor(chooseK2 == 4 ? R.color.home_fragment_item_bg: R.color.topbar_color));
            tvTimerK3.setTextColor(mContext.getResources().getColor(chooseK3 == 8 ? R.color.home_fragment_item_bg: R.color.topbar_color));
            tvTimerK4.setTextColor(mContext.getResources().getColor(chooseK4 == 16 ? R.color.home_fragment_item_bg: R.color.topbar_color));
        }
    }

    /**
     * Refreshes the repeat text and the toggle icon from the timer; a type other than 1 or 2
     * leaves toggle at its current value.
     */
    private void steupView() {
        tvTimerRepeat.setText(mTimer.getRepeatText());
        if (mTimer.getType() == 1) {
            toggle = true;
        } else if (mTimer.getType() == 2) {
            toggle = false;
        }
        tvTimerToggle.setImageResource(toggle ? R.drawable.on_timing_normal : R.drawable.off_timing_normal);
    }

    /**
     * The hour picker runs from 0 to 23 and the minute picker from 0 to 59, matching the ranges
     * the timer fields receive.
     */
    private void initData(View contentView) {
        npPopviewHour.setMaxValue(23);
        npPopviewHour.setMinValue(0);
        npPopviewMinute.setMaxValue(59);
        npPopviewMinute.setMinValue(0);
        npPopviewMinute.setDividerColor(npPopviewMinute, 0);
        npPopviewHour.setDividerColor(npPopviewHour, 0);
        npPopviewMinute.setNumberPicker(npPopviewMinute);
        npPopviewHour.setNumberPicker(npPopviewHour);
        npPopviewHour.setFocusable(true);
        npPopviewHour.setFocusableInTouchMode(true);
        npPopviewHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // A picker change goes to the open time for type 1 and to the close time for type 2. For
        // any other type, picker values reach the timer only when the toggle row is clicked.
        npPopviewHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mTimer.getType() == 1) {
                    mTimer.setOpenHour(newVal);
                } else if (mTimer.getType() == 2) {
                    mTimer.setCloseHour(newVal);
                }
            }
        });
        npPopviewMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npPopviewMinute.setFocusable(true);
        npPopviewMinute.setFocusableInTouchMode(true);
        npPopviewMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mTimer.getType() == 1) {
                    mTimer.setOpenMinute(newVal);
                } else if (mTimer.getType() == 2) {
                    mTimer.setCloseMinute(newVal);
                }
            }
        });
        // Add mode seeds the timer from the current clock and shows that time. Edit mode shows the
        // open time for type 1 and the close time for any other type, then restores the days and
        // ports.
        int curHour = TimerUtils.getCurHour();
        int curMin = TimerUtils.getCurMin();
        if (mTag == 1) {
            initTimer(curHour, curMin);
            npPopviewHour.setValue(curHour);
            npPopviewMinute.setValue(curMin);
        } else {
            steupView();
            if (mTimer.getType() == 1) {
                npPopviewHour.setValue(mTimer.getOpenHour());
                npPopviewMinute.setValue(mTimer.getOpenMinute());
            } else {
                npPopviewHour.setValue(mTimer.getCloseHour());
                npPopviewMinute.setValue(mTimer.getCloseMinute());
            }
            initWeekList();
        }


        this.setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        // Created here because setRepeatTimeText writes into it on the first day click.
        if (checkedArray == null) {
            checkedArray = new SparseBooleanArray();
        }
    }

    /**
     * Handles every bound click. Each branch either closes the popup or updates mTimer together
     * with the view that mirrors it.
     */
    @OnClick({R.id.tv_popview_cancel, R.id.tv_popview_save, R.id.bt_popviewe_delete, R.id.rl_time_toggle,
            R.id.tv_timer_monday, R.id.tv_timer_tuesday, R.id.tv_timer_wednesday, R.id.tv_timer_thursday,
            R.id.tv_timer_friday, R.id.tv_timer_saturday, R.id.tv_timer_sunday, R.id.tv_timer_k1,
            R.id.tv_timer_k2, R.id.tv_timer_k3, R.id.tv_timer_k4, R.id.rl_timer_power_stripe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_popview_cancel:
                dismiss();
                // After the dismiss, the list popup is shown at bottom center, with this popup's
                // main layout as the anchor view.
                timeListPopWindow.showAtLocation(llPopviewMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_popview_save:
                // The port sum is the control bitmask, and 0 means no port is selected, so a tip
                // is shown and the popup stays open without sending.
                if (chooseK1 + chooseK2 + chooseK3 + chooseK4 == 0) {
                    XlinkUtils.shortTips(App.getAppResources().getString(R.string.plase_choose_port));
                    return;
                }
                send();
                dismiss();
                timeListPopWindow.showAtLocation(llPopviewMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_popviewe_delete:
                // Delete builds a command 3 payload for the current timer and wraps it in the same
                // frame layout send uses: the constant leading arguments, the device prefix, the
                // current time, the phone bytes, the device MAC and the payload.
                byte[] payload = ByteUtils.getPowerStripBytes(3, 0, 0, mTimer);
                byte[] frame = ByteUtils.append(60, new byte[]{3}, WifiController.getIntance().getPrefix(mDev),
                        ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), ByteUtils.getPhonenumberBytes(),
                        ByteUtils.hexStringToBytes(mDev.getDeviceMac()), payload);

                // The same frame goes out with code 0x1B95 over both the Xlink pipe and UDP.
                XlinkClient.getInstance().sendPipe(mDevice, frame, 0x1B95, null);
                UdpClient.getInstance().sendUdpData(mContext, 0x1B95, mDevice, frame, null);
                dismiss();
                timeListPopWindow.showAtLocation(llPopviewMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_time_toggle:
                toggle = !toggle ? true : false;
                tvTimerToggle.setImageResource(toggle ? R.drawable.on_timing_normal : R.drawable.off_timing_normal);
                // Flipping the toggle also changes the timer type. The current picker time is
                // copied into the open fields for type 1 or the close fields for type 2, because
                // the pickers only edit the fields of the current type.
                mTimer.setType(toggle ? 1 : 2);
                int hour = npPopviewHour.getValue();
                int minute = npPopviewMinute.getValue();
                if (mTimer.getType() == 1) {
                    mTimer.setOpenHour(hour);
                    mTimer.setOpenMinute(minute);
                } else {
                    mTimer.setCloseHour(hour);
                    mTimer.setCloseMinute(minute);
                }
                break;

            // Each day branch flips its flag, recolors its label and recomputes the repeat type
            // and day list from all seven flags.
            case R.id.tv_timer_monday:
                mondayChecked = mondayChecked ? false : true;
                tvTimerMonday.setTextColor(mContext.getResources().getColor(
                        mondayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            case R.id.tv_timer_tuesday:
                tuesdayChecked = !tuesdayChecked ? true : false;
                tvTimerTuesday.setTextColor(mContext.getResources().getColor(
                        tuesdayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            case R.id.tv_timer_wednesday:
                wednesdayChecked = !wednesdayChecked ? true : false;
                tvTimerWednesday.setTextColor(mContext.getResources().getColor(
                        wednesdayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            case R.id.tv_timer_thursday:
                thursdayChecked = !thursdayChecked ? true : false;
                tvTimerThursday.setTextColor(mContext.getResources().getColor(
                        thursdayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            case R.id.tv_timer_friday:
                fridayChecked = !fridayChecked ? true : false;
                tvTimerFriday.setTextColor(mContext.getResources().getColor(
                        fridayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            case R.id.tv_timer_saturday:
                saturdayChecked = !saturdayChecked ? true : false;
                tvTimerSaturday.setTextColor(mContext.getResources().getColor(
                        saturdayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            case R.id.tv_timer_sunday:
                sundayChecked = !sundayChecked ? true : false;
                tvTimerSunday.setTextColor(mContext.getResources().getColor(
                        sundayChecked ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setRepeatTimeText();
                break;
            // Each port branch switches its field between its bit value and 0, recolors its label,
            // and rewrites the timer's control type and text.
            case R.id.tv_timer_k1:
                chooseK1 = chooseK1 == 2 ? 0 : 2;
                tvTimerK1.setTextColor(mContext.getResources().getColor(
                        chooseK1 == 2 ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setControlType();
                break;
            case R.id.tv_timer_k2:
                chooseK2 = chooseK2 == 4 ? 0 : 4;
                tvTimerK2.setTextColor(mContext.getResources().getColor(
                        chooseK2 == 4 ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setControlType();
                break;
            case R.id.tv_timer_k3:
                chooseK3 = chooseK3 == 8 ? 0 : 8;
                tvTimerK3.setTextColor(mContext.getResources().getColor(
                        chooseK3 == 8 ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setControlType();
                break;
            case R.id.tv_timer_k4:
                chooseK4 = chooseK4 == 16 ? 0 : 16;
                tvTimerK4.setTextColor(mContext.getResources().getColor(
                        chooseK4 == 16 ? R.color.home_fragment_item_bg : R.color.topbar_color));
                setControlType();
                break;
        }
    }

    /**
     * Writes the port bitmask into the timer and derives the position text that is shown and
     * stored with it. For example, 0 shows a single space, 30 shows the all-ports string, and 4
     * shows only entry 2 of the power strip array.
     */
    private void setControlType() {
        // K1则代表bit 1为1，其他位为0，即00000010，转换为10进制就是2
        mTimer.setControlType(chooseK1 + chooseK2 + chooseK3 + chooseK4);
        int portBits = mTimer.getControlType();
        if (portBits == 0) {
            tvTimerChosePosition.setText(" ");
        } else if (portBits == 30) {
            tvTimerChosePosition.setText(App.getAppResources().getString(R.string.power_strip_all));
        } else {
            String text = "";
            // Walks from bit 4 down to bit 1 and removes each bit it finds, so "portBits >> i == 1"
            // holds only for the highest remaining bit. For example, 10 = 8+2 adds array entry 3
            // and then entry 1. Entry 0 of the array is never read.
            for (int i = 4; i > 0; i--) {
                if (portBits >> i == 1) {
                    text += App.getAppResources().getStringArray(R.array.power_strip_array)[i];
                    portBits -= 1 << i;
                }
            }
            tvTimerChosePosition.setText(text);
        }
        // The stored control text is read back from the view, so it is a single space when no port
        // is selected.
        mTimer.setControlText(tvTimerChosePosition.getText().toString());
    }

    /**
     * Recomputes the repeat type and day list from the seven day flags and shows the matching
     * label.
     */
    private void setRepeatTimeText() {
        List<Integer> customList = new ArrayList<>();
        // Keys are appended in ascending order from 0 to 6. From the second call on each key
        // already exists, and SparseBooleanArray.append then replaces the value, so the array
        // always holds exactly seven entries.
        checkedArray.append(0, mondayChecked);
        checkedArray.append(1, tuesdayChecked);
        checkedArray.append(2, wednesdayChecked);
        checkedArray.append(3, thursdayChecked);
        checkedArray.append(4, fridayChecked);
        checkedArray.append(5, saturdayChecked);
        checkedArray.append(6, sundayChecked);
        // Because the keys stay sorted, the day list comes out ascending; Monday and Friday
        // checked give [0, 4].
        for (int i = 0; i < checkedArray.size(); i++) {
            if (checkedArray.valueAt(i)) {
                customList.add(checkedArray.keyAt(i));
            }
        }
        // With no day checked the timer runs once: repeat type 0, no days.
        if (customList.size() == 0) {
            tvTimerRepeat.setText(mContext.getString(R.string.once));
            mTimer.setRepeatType(0);
            mTimer.setCustomList(customList);
        } else if (customList.size() == 7) {
            tvTimerRepeat.setText(mContext.getString(R.string.every_day));
            mTimer.setRepeatType(14);
            mTimer.setCustomList(customList);
        } else if (customList.size() == 2 && saturdayChecked && sundayChecked) {
            tvTimerRepeat.setText(mContext.getString(R.string.weekend));
            mTimer.setRepeatType(13);
            mTimer.setCustomList(customList);
        } else if (customList.size() == 5 && !saturdayChecked && !sundayChecked) {
            tvTimerRepeat.setText(mContext.getString(R.string.working_day));
            mTimer.setRepeatType(12);
            mTimer.setCustomList(customList);
        } else {
            // Any other mix also uses type 14, the same as every day, so only the stored day list
            // tells them apart. The label comes from the timer's custom text, read after the list
            // is set.
            mTimer.setRepeatType(14);
            mTimer.setCustomList(customList);
            tvTimerRepeat.setText(mTimer.getCustomText());
        }
    }

    /**
     * Builds the add or edit command for the timer and sends it.
     */
    private void send() {
        byte[] phonenumberBytes = ByteUtils.getPhonenumberBytes();
        XlinkClient xlinkClient = XlinkClient.getInstance();
        byte[] data = null;
        // Tag 1 builds a command 1 payload; tag 2 first sets the timer's state to true and then
        // builds command 2. The branches for tags 3 to 5 are empty and leave data null.
        if (mTag == 1) {
            data = ByteUtils.getPowerStripBytes(1, 0, 0, mTimer);
        } else if (mTag == 2) {
            mTimer.setState(true);
            data = ByteUtils.getPowerStripBytes(0x2, 0, 0, mTimer);
        } else if (mTag == 3) {
        } else if (mTag == 4) {
        } else if (mTag == 5) {
        }
        // Uses the same frame layout as delete and sends it the same way, over both the Xlink pipe
        // and UDP with code 0x1B95.
        byte[] frame = ByteUtils.append(60, new byte[]{3}, WifiController.getIntance().getPrefix(mDev),
                ByteUtils.getSystemTimeBytes(System.currentTimeMillis()), phonenumberBytes,
                ByteUtils.hexStringToBytes(mDev.getDeviceMac()), data);
        xlinkClient.sendPipe(mDevice, frame, 0x1B95, null);
        UdpClient.getInstance().sendUdpData(mContext, 0x1B95, mDevice, frame, null);
    }
}
