/*
 * Shows a device's list of timers in a popup, asks the device for them, and keeps the list in step
 * with its replies. The constructor inflates and binds the layout, initSwipeList builds the
 * adapter and wires row toggles, swipe-delete and row taps, then reflashData sends the query frame
 * over both the Xlink pipe and UDP. Toggle, delete and query frames share one layout: a leading
 * 0x03 byte, the device prefix, the current time, phone-number bytes and the device MAC, then a
 * payload. Replies passed to receiverDataToUpdate add, replace or remove timers, and a tapped row
 * or the add button hands over to TimePopupWindow and closes this popup.
 */
package com.lorlatix.lingan.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.EFTimerAdapter;
import com.lorlatix.lingan.callback.SendCallback;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFTimer;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.LightTool;
import com.lorlatix.lingan.utils.LogUtil;
import com.lorlatix.lingan.utils.XlinkUtils;

import java.util.ArrayList;

/**
 * 插排定时查询列表钟
 */
public class TimeListPopWindow extends PopupWindow {

    /**
     * Used as the Context for resources, strings and the child TimePopupWindow.
     */
    private BaseActivity mContext;
    /**
     * Supplies the MAC, prefix and device type; header-checked replies whose MAC differs from its
     * MAC are dropped.
     */
    private EFDevice mDev;
    /**
     * Target of every send over the Xlink pipe and UDP in this class.
     */
    private ControlDevice mDevice;

    //更新定时用的实体
    private EFTimer deleteTimer;
    /**
     * Last timer toggled or tapped; a type 0x02 reply with the same number copies its fields into
     * it, and the add button passes it on to TimePopupWindow.
     */
    private EFTimer modifyTimer;
    /**
     * Backing list handed to the adapter; scanned for a match before a reply's timer is added as a
     * new row.
     */
    private ArrayList<EFTimer> list;

    @BindView(R.id.tv_popview_back)
    TextView tvPopviewBack;
    @BindView(R.id.tv_popview_title)
    TextView tvPopviewTitle;
    @BindView(R.id.iv_popview_add)
    ImageView ivPopviewAdd;
    @BindView(R.id.smlv_pop_timer_list)
    SwipeMenuListView timerList;
    private View llPopviewMain;
    private EFTimerAdapter mAdapter;
    private TimePopupWindow timePopupWindow;
    /**
     * Set by each header-checked reply; while true, a type 0x01/0x04 reply adds nothing. It is
     * kept between calls, so a frame that skips the header check reuses the previous value.
     */
    private boolean isDetele;

    public TimeListPopWindow(BaseActivity context, View llPopviewMain, ControlDevice controlDevice, EFDevice mDev) {
        mContext = context;
        this.mDev = mDev;
        this.mDevice = controlDevice;
        this.llPopviewMain = llPopviewMain;

        View contentView = View.inflate(context, R.layout.popview_timer_list, null);
        // ButterKnife fills the @BindView fields and the click handler from this view, so it must
        // run before initData touches timerList.
        ButterKnife.bind(this, contentView);

        initData(contentView);
    }



    /**
     * 设置窗体的数据和属性
     *
     * @param contentView
     */
    private void initData(View contentView) {
        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent background; with outside touches and focus turned off, within this class
        // only the back text, the add button and a row tap dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        setFocusable(false);

        // The adapter and list must exist before the query goes out, because receiverDataToUpdate
        // writes into them.
        initSwipeList();
        reflashData();
    }

    /**
     * 更新数据
     *
     * @param b
     */
    public void receiverDataToUpdate(byte[] b) {
        // Frames that ByteUtils cannot decode as a timer are ignored before any other byte is
        // read.
        EFTimer timer = ByteUtils.decodeTimer(b);
        if (null == timer) {
            return;
        }
        // The byte at index 33 selects the branches below: 1 and 4 lead to additions, 2 (and 6
        // inside the header check) to replacement, 3 to removal.
        int type = b[33];
        // Only frames beginning 0x03, 0x00 with a third byte from 0x17 to 0x1E get the MAC check
        // and the count handling; other frames go straight to the add, modify and remove steps.
        if (b[0] == 0x03 && b[1] == 0x00 && b[2] >= 0x17 && b[2] <= 0x1E) {
            // Bytes 27 to 32 hold the replying device's MAC, compared as a hex string with mDev's.
            String deivceMac = ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(b, 27, 6));
            LogUtil.d("SingleOutle===tActivity", deivceMac);
            if (!deivceMac.equals(mDev.getDeviceMac())) {
                return;
            }
            if (type == 3) {
                isDetele = true;

                // When the adapter already holds as many timers as the reply's count, the removal
                // is treated as applied and nothing changes.
                if (mAdapter.getList().size() == timer.getCount()) {
                    return;
                }
                // Number is 1-based, so number 3 removes index 2. Numbers of 0 or past the end
                // skip this and fall through to the count checks and the final remove(timer).
                if (timer.getNumber() > 0 && mAdapter.getList().size() > timer.getNumber() - 1) {
                    mAdapter.remove(timer.getNumber() - 1);
                    return;
                }
            } else if (type == 2 || type == 6) {

                // Replaces the row at the same 1-based index with the decoded timer, e.g. number 1
                // swaps index 0; an out-of-range number leaves the list as it is.
                if (timer.getNumber() > 0 && mAdapter.getList().size() > timer.getNumber() - 1) {
                    mAdapter.getList().remove(timer.getNumber() - 1);
                    mAdapter.getList().add(timer.getNumber() - 1, timer);
                    mAdapter.notifyDataSetChanged();
                    isDetele = true;
                }

            }else if (type == 1 || type ==4){
                isDetele = false;
            }else isDetele =true;

            // A count of 0 ends here, and -1, -2 and -3 each show an error tip and end; any other
            // count goes on to the add, modify or remove steps.
            if (timer.getCount() == 0) {
                return;
            }
            if (timer.getCount() == -1) {
                XlinkUtils.shortTips(mContext.getString(R.string.operator_error));
                return;
            }
            if (timer.getCount() == -2) {
                XlinkUtils.shortTips(mContext.getString(R.string.exceed_the_maximum_number_of_timing));
                return;
            }
            if (timer.getCount() == -3) {
                XlinkUtils.shortTips(mContext.getString(R.string.regularly_repeat));
                return;
            }

        }

        // Additions are skipped while isDetele is set; otherwise the list is scanned so a timer
        // already shown only gets its number refreshed instead of a second row.
        if (type == 0x01 || type == 0x04) {
            if(!isDetele) {
            for (int i = 0; i < list.size(); i++) {
                // For b[2] of 0x17, 0x19 or 0x1E the match uses isSameTime on the single tag,
                // otherwise equals. The first match takes the reply's number and returns without
                // adding.
                if ((b[0] == 0x03 && b[1] == 0x00 && (b[2] == 0x19 || b[2] == 0x17 || b[2] == 0x1E))
                        ? ByteUtils.isSameTime(timer.getSingleTage(), list.get(i).getSingleTage()) : timer.equals(list.get(i))) {
                    list.get(i).setNumber(timer.getNumber());
                    return;
                }

            }
            mAdapter.addItem(timer);
        }
        }
        if (type == 0x02) {
            // Only the timer last toggled or tapped is updated, and only if its number matches; it
            // is changed in place, so the row already showing it redraws after the notify.
            if (modifyTimer != null && modifyTimer.getNumber() == timer.getNumber()) {
                modifyTimer.setCloseHour(timer.getCloseHour());
                modifyTimer.setCloseMinute(timer.getCloseMinute());
                modifyTimer.setCustomList(timer.getCustomList());
                modifyTimer.setOpenHour(timer.getOpenHour());
                modifyTimer.setOpenMinute(timer.getOpenMinute());
                modifyTimer.setRepeatType(timer.getRepeatType());
                modifyTimer.setState(timer.getState());
                modifyTimer.setOpenEdited(timer.isOpenEdited());
                modifyTimer.setCloseEdited(timer.isCloseEdited());
                modifyTimer.setType(timer.getType());
                mAdapter.notifyDataSetChanged();
            }
        } else if (type == 0x03) {
            // A delete reply the checks above left: the timer it names goes from the list.
            mAdapter.remove(timer);
        }
    }

    /**
     * 刷新数据
     */
    private void reflashData() {
        // Query frame whose payload is the single byte 0x04; this method returns nothing, and the
        // list fills only as replies reach receiverDataToUpdate.
        byte[] data = ByteUtils.append(60, new byte[]{0x03}, WifiController.getIntance().getPrefix(mDev),
                ByteUtils.getSystemTimeBytes(System.currentTimeMillis()),
                ByteUtils.getPhonenumberBytes(),
                ByteUtils.hexStringToBytes(mDev.getDeviceMac()),
                new byte[]{0x04});

        // The same frame goes out over both the Xlink pipe and UDP with no callback, so the reply
        // handling is the only place the result is used.
        XlinkClient.getInstance().sendPipe(mDevice, data, 0x1B95, null);
        UdpClient.getInstance().sendUdpData(mContext, 0x1B95, mDevice, data);
    }

    /**
     * 定时处理
     */
    private void initSwipeList() {
        timerList.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.gray_80_text)));
        timerList.setDividerHeight(1);
        // The list is created here and given to the adapter before the adapter is attached to the
        // view.
        mAdapter = new EFTimerAdapter(mContext, mDev.getDeviceType());
        list = new ArrayList<>();
        mAdapter.setList(list);
        mAdapter.setTimerStateChangeListener(new EFTimerAdapter.TimerStateChangeListener() {
            @Override
            public void stateChange(EFTimer timer, boolean isOpen) {
                // Kept so that a later type 0x02 reply can update this same object in place.
                modifyTimer = timer;
                if (null != modifyTimer) {
                    // Built with action 0x02 from the toggled timer; the rest of the frame matches
                    // the query frame.
                    byte[] payload = ByteUtils.getPowerStripBytes(0x02, 0x00, 0x00, modifyTimer);
                    byte[] data = ByteUtils.append(60, new byte[]{0x03}, WifiController.getIntance().getPrefix(mDev),
                            ByteUtils.getSystemTimeBytes(System.currentTimeMillis()),
                            ByteUtils.getPhonenumberBytes(),
                            ByteUtils.hexStringToBytes(mDev.getDeviceMac()),
                            payload);
                    XlinkClient.getInstance().sendPipe(mDevice, data, 0x1B95, null);
                    UdpClient.getInstance().sendUdpData(mContext, 0x1B95, mDevice, data);
                }

            }
        });
        timerList.setAdapter(mAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // One red delete item per row, 90 dp wide; as the only item it has index 0, which
                // the click handler matches.
                SwipeMenuItem deleteItem = new SwipeMenuItem(App.getAppContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(LightTool.dip2px(mContext, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        timerList.setMenuCreator(creator);

        timerList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // delete
                        deleteTimer = mAdapter.getList().get(position);
                        if (null != deleteTimer) {
                            byte[] payload = ByteUtils.getPowerStripBytes(0x03, 0x00, 0x00, deleteTimer);
                            byte[] data = ByteUtils.append(60, new byte[]{0x03}, WifiController.getIntance().getPrefix(mDev),
                                    ByteUtils.getSystemTimeBytes(System.currentTimeMillis()),
                                    ByteUtils.getPhonenumberBytes(),
                                    ByteUtils.hexStringToBytes(mDev.getDeviceMac()),
                                    payload);
                            // Each transport that reports a successful send removes deleteTimer,
                            // so the row can go before any device reply arrives.
                            XlinkClient.getInstance().sendPipe(mDevice, data, 0x1B95, new SendCallback() {
                                @Override
                                public void onSendEnd(boolean isSuccess) {
                                    if (isSuccess) {
                                        mAdapter.remove(deleteTimer);
                                    }
                                }
                            });

                            UdpClient.getInstance().sendUdpData(mContext, 0x1B95, mDevice, data, new UdpClient.DataReceiveCallback() {
                                @Override
                                public void onDataReceiveCallback(boolean isSuccess) {
                                    if (isSuccess) {
                                        mAdapter.remove(deleteTimer);
                                    }
                                }
                            });
                        }
                        break;
                }
                return false;
            }
        });

        timerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped timer becomes modifyTimer and is passed to TimePopupWindow with 2 as
                // its second argument; this popup then closes.
                modifyTimer = (EFTimer) parent.getItemAtPosition(position);
                timePopupWindow = new TimePopupWindow(mContext, 2, modifyTimer, mDev, mDevice, TimeListPopWindow.this);
                timePopupWindow.showAtLocation(llPopviewMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                TimeListPopWindow.this.dismiss();
            }
        });
    }

    @OnClick({R.id.tv_popview_back, R.id.iv_popview_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_popview_back:
                TimeListPopWindow.this.dismiss();
                break;
            case R.id.iv_popview_add:
                // Opens TimePopupWindow with 1 and whatever modifyTimer last held, which is null
                // until a row has been toggled or tapped.
                timePopupWindow = new TimePopupWindow(mContext, 1, modifyTimer, mDev, mDevice, TimeListPopWindow.this);
                timePopupWindow.showAtLocation(llPopviewMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                TimeListPopWindow.this.dismiss();
                break;
        }
    }
}
