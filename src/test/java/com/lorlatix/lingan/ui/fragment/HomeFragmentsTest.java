package com.lorlatix.lingan.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.dao.WifiMessageDao;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.ui.activity.AddPhoneActivity;
import com.lorlatix.lingan.ui.activity.ConnectDeviceActivity;
import com.lorlatix.lingan.ui.activity.HelpActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.ui.activity.HomeActivitysTest;
import com.lorlatix.lingan.ui.activity.PriorityPhoneListActivity;
import com.lorlatix.lingan.ui.activity.SingleLampActivity;
import com.lorlatix.lingan.ui.activity.SingleOutletActivity;
import com.lorlatix.lingan.ui.activity.SinglePowerStripActivity;
import com.lorlatix.lingan.ui.activity.SingleSTBActivity;
import com.lorlatix.lingan.utils.PreferenceHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cloud.CloudServer;
import et.song.remotestar.ActivityMain;

import static android.os.Looper.getMainLooper;
import static com.lorlatix.lingan.TestUtil.waitUntil;
import static com.lorlatix.lingan.ui.activity.ConnectDeviceActivityTest.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {

    static final String LAMP = "ACCF23A0B0D1", OUTLET = "ACCF23A0B0D2", STRIP = "ACCF23A0B0D3", BOX = "ACCF23A0B0D4";

    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.start();
        System.setProperty("xlink.devices", LAMP + ":23," + OUTLET + ":25," + STRIP + ":24," + BOX + ":26");
    }

    @After
    public void idle() {
        shadowOf(getMainLooper()).idle(); // ButterKnife takes clicks again once the looper has run
    }

    public static RecyclerView grid(Activity home) {
        shadowOf(getMainLooper()).idle();
        return home.findViewById(R.id.home_item_rv);
    }

    public static String label(Activity home, int position) {
        return ((TextView) grid(home).getChildAt(position).findViewById(R.id.tv_item_homefragment_rv)).getText().toString();
    }

    static int icon(Activity home, int position) {
        ImageView icon = grid(home).getChildAt(position).findViewById(R.id.iv_item_homefragment_rv);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Picks an entry of home's + menu (0 add device, 1 help); the intent it started. */
    public static Intent plusMenu(HomeActivitys home, int entry) throws Exception {
        Thread.sleep(350);
        home.findViewById(R.id.add_im).performClick();
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.performItemClick(null, entry, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        return entry == 0 ? shadowOf(home).getNextStartedActivityForResult().intent : started;
    }

    /** The home screen after + > Add device found the stand-in devices of xlink.devices (shared by the job tests). */
    public static HomeActivitys homeWithDevices() throws Exception {
        onWifi("HomeNet");
        HomeActivitys home = HomeActivitysTest.home();
        Intent form = plusMenu(home, 0);
        Activity connect = Robolectric.buildActivity(ConnectDeviceActivity.class, form).setup().get();
        ((EditText) connect.findViewById(R.id.et_wifi_psw)).setText("homepass");
        connect.findViewById(R.id.bt_wifi_connect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        shadowOf(home).receiveResult(form, Activity.RESULT_OK, null);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the first scan tick
        for (String device : System.getProperty("xlink.devices").split(",")) {
            waitUntil(() -> DeviceManager.getInstance().getDevice(device.split(":")[0]) != null);
        }
        Thread.sleep(1500); // ESP-Touch reports its devices
        progress.findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    @Test
    public void gridShowsSavedDevicesTheBannerAndTheChosenHeader() throws Exception {
        EFDeviceLight lamp = new EFDeviceLight();
        lamp.setDeviceType(23);
        lamp.setDeviceMac(LAMP);
        lamp.setParentMac(LAMP);
        lamp.setDeviceName("Desk");
        lamp.setDeviceState(1);
        DaoUtil.saveOrUpdate(lamp);
        EFDeviceOutlet outlet = new EFDeviceOutlet();
        outlet.setDeviceType(25);
        outlet.setDeviceMac(OUTLET);
        outlet.setParentMac(OUTLET);
        outlet.setDeviceState(0);
        DaoUtil.saveOrUpdate(outlet);
        PreferenceHelper.write("home_top_iv_position", 2);
        onWifi("HomeNet");
        HomeActivitys home = HomeActivitysTest.home();
        assertEquals(2, grid(home).getAdapter().getItemCount());
        assertEquals("Desk", label(home, 0));
        assertEquals(R.drawable.item_lamp_content_normal, icon(home, 0));
        assertEquals(home.getString(R.string.outlet), label(home, 1));
        assertEquals(R.drawable.item_socket_content_close, icon(home, 1));
        assertEquals(home.getString(R.string.wifi_internet), ((TextView) home.findViewById(R.id.tv_netStates)).getText().toString());
        Object header = home.findViewById(R.id.imageView).getTag();
        assertEquals(R.drawable.home_item_iv_3, (int) ReflectionHelpers.getField(header, "model"));
        assertEquals(HelpActivity.class.getName(), plusMenu(home, 1).getComponent().getClassName());
    }

    @Test
    public void addsDevicesByWifi() throws Exception {
        HomeActivitys home = homeWithDevices();
        // lamp, outlet, power strip, and the box as its IR hub and its set-top box
        waitUntil(() -> grid(home).getAdapter().getItemCount() == 5);
        assertEquals(home.getString(R.string.light), label(home, 0));
        assertEquals("homepass", new WifiMessageDao(home).queryType("HomeNet"));
        assertNotNull(DeviceInfoDB.getInstance(home).queryUserList(OUTLET));
        String esptouch = new String(Files.readAllBytes(new File(home.getFilesDir(), "bmob/WifiBmobBean.json").toPath()));
        assertTrue(esptouch.contains("mac=" + LAMP));
        // the password is kept for next time; an empty one is refused
        Activity again = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        EditText psw = again.findViewById(R.id.et_wifi_psw);
        assertEquals("homepass", psw.getText().toString());
        psw.setText("");
        again.findViewById(R.id.bt_wifi_connect).performClick();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.dialog_measage_pass_word_isempty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    public static void tap(Activity home, int position) {
        grid(home).getChildAt(position).performClick();
    }

    /** The long-press menu of a grid item: 0 rename, 1 delete, 2 priority phones. */
    public static void longPress(Activity home, int position, int item) {
        grid(home).getChildAt(position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    public static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tapOpensEachControlScreenAndTheGridFollowsIt() throws Exception {
        HomeActivitys home = homeWithDevices();
        tap(home, 0);
        Intent lamp = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SingleLampActivity.class.getName(), lamp.getComponent().getClassName());
        assertNotNull(lamp.getBundleExtra("bundle").getSerializable("light"));
        tap(home, 2);
        assertEquals(SinglePowerStripActivity.class.getName(), started(home));
        tap(home, 3);
        assertEquals(SingleSTBActivity.class.getName(), started(home));
        tap(home, 4); // the IR hub opens the remote wizard
        Intent hub = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMain.class.getName(), hub.getComponent().getClassName());
        assertFalse(hub.hasExtra("isAdd"));
        // the wizard added a TV remote under the hub: back home it is listed, and opens as a remote
        EFDeviceYaoKongItem tv = new EFDeviceYaoKongItem();
        tv.setDeviceType(-27);
        tv.setDeviceMac(BOX);
        tv.setParentMac(BOX);
        tv.setDeviceName("TV");
        tv.setETDeviceType(0x2000);
        tv.setPosition(1);
        DaoUtil.saveOrUpdate(tv);
        shadowOf(home).receiveResult(hub, Activity.RESULT_OK, null);
        assertEquals("TV", label(home, 5));
        tap(home, 5);
        Intent remote = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMain.class.getName(), remote.getComponent().getClassName());
        assertFalse(remote.getBooleanExtra("isAdd", true));
        assertNotNull(remote.getSerializableExtra("yaokong"));
        // the outlet screen switches it on, and the grid follows
        tap(home, 1);
        Intent outlet = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleOutletActivity.class.getName(), outlet.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SingleOutletActivity.class, outlet).setup().get();
        Thread.sleep(350);
        screen.findViewById(R.id.on_or_off).performClick();
        waitUntil(() -> icon(home, 1) == R.drawable.item_socket_content_normal);
    }

    @Test
    public void longPressRenamesAndDeletes() throws Exception {
        HomeActivitys home = homeWithDevices();
        LinkageMode mode = new LinkageMode();
        mode.setModeName("Away");
        mode.setDeviceList("[{\"deviceMac\":\"" + OUTLET + "\",\"parentMac\":\"" + OUTLET + "\"},"
                + "{\"deviceMac\":\"" + LAMP + "\",\"parentMac\":\"" + LAMP + "\"}]");
        DaoUtil.saveOrUpdate(mode);
        // rename the outlet through the cloud; an empty name is refused
        longPress(home, 1, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.custom_dialog_edit)).setText("");
        rename.findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals(home.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.custom_dialog_edit)).setText("Kitchen");
        rename.findViewById(R.id.custom_dialog_ok).performClick();
        waitUntil(() -> "Kitchen".equals(label(home, 1)));
        assertEquals("Kitchen", DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)).getDeviceName());
        // the set-top box is renamed locally
        longPress(home, 3, 0);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.custom_dialog_edit)).setText("Box");
        rename.findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals("Box", label(home, 3));
        // delete the outlet: its row, its record, its scene entries
        longPress(home, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(4, grid(home).getAdapter().getItemCount());
        assertNull(DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)));
        assertNull(DeviceManager.getInstance().getDevice(OUTLET));
        assertNull(DeviceInfoDB.getInstance(home).queryUserList(OUTLET));
        waitUntil(() -> !DaoUtil.queryOne(LinkageMode.class, WhereBuilder.b("modeName", "=", "Away")).getDeviceList().contains(OUTLET));
    }

    @Test
    public void priorityPhonesListAddDeleteAndMakeMain() throws Exception {
        HomeActivitys home = homeWithDevices();
        longPress(home, 1, 2);
        Activity phones = Robolectric.buildActivity(PriorityPhoneListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = phones.findViewById(R.id.priority_phone_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(phones.getString(R.string.main_phone), ((TextView) list.getChildAt(0).findViewById(R.id.mian_msg_tv)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.device_text_phone)).getText().toString().contains(OUTLET));
        addNumber(phones, "13911112222");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // swipe the new number left, tap delete
        swipeDelete(list, 1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        swipeDelete(list, 0);
        assertEquals(phones.getString(R.string.main_phone_can_not_be_delete), ShadowToast.getTextOfLatestToast());
        addNumber(phones, "13911112222");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_ok).performClick();
        waitUntil(phones::isFinishing);
        assertEquals(phones.getString(R.string.change_the_number_success), ShadowToast.getTextOfLatestToast());
    }

    private static void addNumber(Activity phones, String number) throws Exception {
        Thread.sleep(350);
        phones.findViewById(R.id.priority_list_add_phone).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity add = Robolectric.buildActivity(AddPhoneActivity.class, shadowOf(phones).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.add_phone_et)).setText(number);
        Thread.sleep(350);
        add.findViewById(R.id.current_button).performClick(); // no device ticked
        assertEquals(add.getString(R.string.device_list), ShadowToast.getTextOfLatestToast());
        ListView devices = add.findViewById(R.id.control_devices_list);
        shadowOf(devices).populateItems();
        devices.getChildAt(0).performClick();
        Thread.sleep(350);
        add.findViewById(R.id.current_button).performClick();
        assertTrue(add.isFinishing());
    }

    private static void swipeDelete(ListView list, int row) {
        shadowOf(getMainLooper()).idle();
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
    }
}
