/*
 * Shows the Wi-Fi networks a device reports and sends the chosen network and its password back to
 * that device. On creation the screen registers a receiver for JSON replies, then asks the device
 * for its network list with command 2. A reply with cmd 2 rebuilds and sorts the list. A reply
 * with cmd 3 and ret 1 ends the AP setup and opens the home screen for the same MAC address.
 * Tapping a row either sends the network at once or opens a dialog that prefills a saved password,
 * stores the entered one and then sends it as a UDP message with command 3.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.controller.WifiController;
import com.lorlatix.lingan.dao.WifiMessageDao;
import com.lorlatix.lingan.domain.WifiListBean;
import com.lorlatix.lingan.domain.WifiMessageInfo;
import com.lorlatix.lingan.net.UdpClient;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.WifiUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfoListActivity extends AppCompatActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.tv_wifi_list)
    TextView tvWifiList;
    @BindView(R.id.lv_wifi_list)
    ListView lvWifiList;
    private WifiListAdapter adapter;
    /**
     * Shared by the receiver, the adapter and the click handlers. Its entries are the same objects
     * that are later sent to the device, so setting a password on one also changes the list entry.
     */
    private List<WifiListBean.DataBean> listBeans;
    /**
     * MAC address supplied by the caller's intent; it goes into both outgoing requests and is
     * passed on to the home screen.
     */
    private String macAdress;
    private WifiMessageDao wifiMessageDao;

    //    退出
    @Override
    protected void onDestroy() {
        // Pairs with the registration in initBroadCast, which onCreate triggers once, so each
        // instance registers and unregisters the receiver once.
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    //广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies arrive as a JSON string in the data extra; a missing extra is ignored, and
            // malformed JSON is only printed.
            String reply = intent.getStringExtra("data");
            if (reply != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);

                    JSONObject head = jsonObject.getJSONObject("Head");
                    int cmd = head.getInt("cmd");

                    if (cmd == 2) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray list = data.getJSONArray("list");
                        listBeans.clear(); // a repeated reply lists the networks afresh

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = (JSONObject) list.get(i);
                            WifiListBean.DataBean dataBean = new WifiListBean.DataBean();
                            // Each entry is marked with opt 1 and filled from the reply's fields.
                            // An element missing any of these fields throws, which ends the
                            // rebuild at the catch before the adapter is notified.
                            dataBean.setOpt(1);
                            dataBean.setSsid(object.getString("ssid"));
                            dataBean.setBssid(object.getString("bssid"));
                            dataBean.setAuth(object.getInt("auth"));
                            dataBean.setHide(object.getInt("hide"));
                            dataBean.setRssi(object.getInt("rssi"));
                            dataBean.setCh(object.getInt("ch"));
                            listBeans.add(dataBean);
                        }

                        Collections.sort(listBeans, new Comparator<WifiListBean.DataBean>() {
                            @Override
                            public int compare(WifiListBean.DataBean o1, WifiListBean.DataBean o2) {

                                // Sorts by ascending rssi. The adapter gives smaller values more
                                // bars, e.g. 50 gets four bars and 90 gets one, so rows with more
                                // bars come first.
                                return o1.getRssi() - o2.getRssi();
                            }
                        });
                        adapter.notifyDataSetChanged();


                    } else if (cmd == 3) {//配网返回
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only ret 1 acts; any other result leaves this screen open with no
                        // message.
                        int ret = data.getInt("ret");
                        if (ret == 1) {
                            // The device has joined: the AP setup ends, UDP replies are frames again.
                            App.isAPConfig = false;
                            Intent homeIntent = new Intent(WifiInfoListActivity.this, HomeActivitys.class);
                            homeIntent.putExtra("macAdress", macAdress);
                            startActivity(homeIntent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_info_list);
        ButterKnife.bind(this);
        initData();
        initListener();
    }
    private void initListener() {

        lvWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
//                无密码
                if (listBeans.get(position).getAuth() == 1){
                    sendWifiPwData(position,null);
                }else {//有密码
                    final Dialog dialog = new Dialog(WifiInfoListActivity.this, R.style.setting_updata_dialog);
                    View dialogView = View.inflate(WifiInfoListActivity.this, R.layout.dialog_item_wifi_psw,null);
                    TextView tvWifiName = (TextView) dialogView.findViewById(R.id.tv_wifi_name);
                    final EditText etWifiPsw = (EditText) dialogView.findViewById(R.id.et_wifi_psw);
                    ImageView ivWifiClose = (ImageView) dialogView.findViewById(R.id.iv_wifi_close);
                    Button btWifiConnect = (Button) dialogView.findViewById(R.id.bt_wifi_connect);
                    ivWifiClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tvWifiName.setText(listBeans.get(position).getSsid());

                    // Saved passwords are looked up by SSID, so a network with the same name gets
                    // the password entered for it last.
                    if (wifiMessageDao.queryPassword(listBeans.get(position).getSsid()) != null){
                        etWifiPsw.setText(wifiMessageDao.queryPassword(listBeans.get(position).getSsid()));
                    }

                    btWifiConnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty field keeps the dialog open and shows a tip; nothing is
                            // saved or sent.
                            if (TextUtils.isEmpty(etWifiPsw.getText())) {
                                XlinkUtils.shortTips(R.string.error_empty_password);
                            }else {
                                dialog.dismiss();
                                WifiMessageInfo wifiMessageInfo = new WifiMessageInfo();
                                wifiMessageInfo.name = listBeans.get(position).getSsid();
                                wifiMessageInfo.passWord = etWifiPsw.getText().toString();

                                // New SSIDs are inserted and known ones updated, so connecting to
                                // the same name twice replaces the stored password instead of
                                // adding a second row.
                                if (wifiMessageDao.queryPassword(wifiMessageInfo.name) == null){
                                    wifiMessageDao.insert(wifiMessageInfo);
                                }else {
                                    wifiMessageDao.updata(wifiMessageInfo);
                                }
                                sendWifiPwData(position, etWifiPsw.getText().toString());
                            }
                        }
                    });
                    dialog.setContentView(dialogView);
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高

                    double screenWidth = display.getWidth();

                    // The dialog width is 70% of the screen width, e.g. 756 px on a 1080 px
                    // screen, and its height follows the content.
                    int width = (int) (screenWidth * 0.70);

                    Window dialogWindow = dialog.getWindow();

                    dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                }

            }
        });
    }

    private void sendWifiPwData(int position, String pw) {
        WifiListBean wifiListBean = new WifiListBean();
        WifiListBean.HeadBean headBean = new WifiListBean.HeadBean();
        headBean.setCmd(3);
        // The stored phone serves as the user id and is cut to its first 20 characters; an
        // 11-digit number passes unchanged.
        String userId = PreferenceHelper.readString("user_phone");
        if (userId.length() > 20) {
            userId = userId.substring(0, 20);
        }
        headBean.setMac(macAdress);
        headBean.setUserid(userId);


        WifiListBean.DataBean dataBean = listBeans.get(position);
        // pw is null for open networks, and a default Gson instance omits null fields, so that
        // message carries no psw field.
        dataBean.setPsw(pw);
        wifiListBean.setData(dataBean);
        wifiListBean.setHead(headBean);
        UdpClient udpClient = UdpClient.getInstance();
        udpClient.connectSocket();
        Gson gson = new Gson();
        String json = gson.toJson(wifiListBean);
        byte[] jsonBytes = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            jsonBytes = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent to port 8075 at an address that WifiUtils derives from the phone's own Wi-Fi IP.
        udpClient.sendData(8075, WifiUtils.getInstance().getIP(WifiUtils.getInstance().getWifiIpAdress()), jsonBytes, null);

    }

    private void initData() {
        // Order matters: the receiver, the list and the adapter all exist before command 2 goes
        // out. Because registerReceiver delivers on the main thread, no reply can reach onReceive
        // before onCreate returns.
        macAdress = getIntent().getStringExtra("macAdress");
        initBroadCast();
        if (wifiMessageDao == null) {
            wifiMessageDao = new WifiMessageDao(App.getAppContext());
        }
        listBeans = new ArrayList<>();
        adapter = new WifiListAdapter();
        lvWifiList.setAdapter(adapter);
        // Command 2 asks the device for its network list, and the answer comes back through the
        // receiver.
        WifiController.getIntance().sendJsonData(2, WifiUtils.getInstance().getWifiIpAdress(), macAdress);


    }

    //    注册广播
    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with the Config.BROADCAST_RECVPIPE_JSON action reach the receiver.
        filter.addAction(Config.BROADCAST_RECVPIPE_JSON);
        registerReceiver(receiver, filter);
    }

    @OnClick(R.id.back_im)
    public void onViewClicked() {
        finish();
    }

    private class WifiListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list so the ListView sees zero rows rather than failing.
            return listBeans == null ? 0 : listBeans.size();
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
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag instead of searching for the
            // views again.
            if (convertView == null) {
                convertView = View.inflate(WifiInfoListActivity.this, R.layout.item_connet_device_list_wifi, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvItemWifiName.setText(listBeans.get(position).getSsid());
            int rssi = listBeans.get(position).getRssi();
            int auth = listBeans.get(position).getAuth();
//            列表信号强弱显示
            if (rssi <= 55) {//4格
                if (auth == 1) {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_four_unlock);
                } else {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_four_lock);
                }
            } else if (rssi > 55 && rssi <= 70) {//3 格
                if (auth == 1) {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_three_unlock);
                } else {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_three_lock);
                }
            } else if (rssi > 70 && rssi <= 85) {//2 格
                if (auth == 1) {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_two_unlock);
                } else {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_two_lock);
                }
            } else {//1 格
                if (auth == 1) {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_one_unlock);
                } else {
                    holder.ivWifiIcon.setImageResource(R.drawable.wifi_one_lock);
                }
            }


            return convertView;
        }
    }

    private class ViewHolder {
        ImageView ivWifiIcon;
        TextView tvItemWifiName;

        /**
         * Looks up both views once, when the row is first inflated.
         */
        ViewHolder(View view) {
            ivWifiIcon = (ImageView) view.findViewById(R.id.iv_wifi_icon);
            tvItemWifiName = (TextView) view.findViewById(R.id.tv_item_wifi_name);
        }

    }
}
