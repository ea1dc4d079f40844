/*
 * Robolectric tests of the home screen's device grid, plus static helpers that other test classes
 * reuse to get a home screen with devices. homeWithDevices runs the add-device flow: the + menu,
 * the connect form with a Wi-Fi password, the form's result handed back to home, a wait until
 * DeviceManager knows every id in the xlink.devices property, and then cancelling the progress
 * dialog. The grid helpers idle the main looper before reading children, so pending adapter
 * updates are laid out first. The tests cover renaming through the cloud and locally, deletion,
 * opening each device's screen, the network banner, and the priority-phone list and add-number
 * screens.
 */
package com.lorlatix.lingan.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.dao.WifiMessageDao;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.net.http.HttpManage;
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

import org.apache.http.Header;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cloud.CloudServer;
import et.song.remotestar.ActivityMain;
import et.song.remotestar.ActivityMainTest;

import static android.os.Looper.getMainLooper;
import static com.lorlatix.lingan.TestUtil.waitUntil;
import static com.lorlatix.lingan.ui.activity.ConnectDeviceActivityTest.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {

    /**
     * In this order the grid lists the lamp (0), outlet (1) and power strip (2), then the box
     * twice: as its set-top box (3) and its IR hub (4).
     */
    static final String LAMP = "ACCF23A0B0D1", OUTLET = "ACCF23A0B0D2", STRIP = "ACCF23A0B0D3", BOX = "ACCF23A0B0D4";

    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.start();
        // Comma-separated id:number pairs; homeWithDevices splits on ',' and then ':' to wait for
        // each id.
        System.setProperty("xlink.devices", LAMP + ":23," + OUTLET + ":25," + STRIP + ":24," + BOX + ":26");
    }

    @After
    public void idle() {
        shadowOf(getMainLooper()).idle(); // ButterKnife takes clicks again once the looper has run
    }

    /**
     * Idling first applies posted adapter changes, so the children read afterwards match the
     * current list.
     */
    public static RecyclerView grid(Activity home) {
        shadowOf(getMainLooper()).idle();
        return home.findViewById(R.id.home_item_rv);
    }

    /**
     * getChildAt counts laid-out children, so a position equals an adapter position only while the
     * grid is not scrolled.
     */
    public static String label(Activity home, int position) {
        return ((TextView) grid(home).getChildAt(position).findViewById(R.id.tv_item_homefragment_rv)).getText().toString();
    }

    /**
     * Returns the resource id of the tile's icon drawable, compared with drawables such as
     * item_socket_content_normal.
     */
    static int icon(Activity home, int position) {
        ImageView icon = grid(home).getChildAt(position).findViewById(R.id.iv_item_homefragment_rv);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Picks an entry of home's + menu (0 add device, 1 help); the intent it started. */
    public static Intent plusMenu(HomeActivitys home, int entry) throws Exception {
        Thread.sleep(350);
        home.findViewById(R.id.add_im).performClick();
        // The + menu is a popup window whose content is a ListView, so an entry is picked with an
        // item click at its index.
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.performItemClick(null, entry, 0);
        // This first read takes the intent off the plain queue in both cases. For entry 0 the
        // intent returned is the form started for result, which receiveResult later needs.
        Intent started = shadowOf(home).getNextStartedActivity();
        return entry == 0 ? shadowOf(home).getNextStartedActivityForResult().intent : started;
    }

    /** The Add device form, started from the home screen, with the home network's password sent. */
    private static Activity sendForm(Intent form) {
        // The form is built from the intent home started; the password is filled in and connect
        // clicked, with no wait for any result.
        Activity connect = Robolectric.buildActivity(ConnectDeviceActivity.class, form).setup().get();
        ((EditText) connect.findViewById(R.id.et_wifi_psw)).setText("homepass");
        connect.findViewById(R.id.bt_wifi_connect).performClick();
        return connect;
    }

    /** The home screen after + > Add device found the stand-in devices of xlink.devices (shared by other tests). */
    public static HomeActivitys homeWithDevices() throws Exception {
        // Sets the phone's Wi-Fi to "HomeNet" before home starts; the password is later stored
        // under this network name.
        onWifi("HomeNet");
        HomeActivitys home = HomeActivitysTest.home();
        Intent form = plusMenu(home, 0);
        Activity connect = sendForm(form);
        // The form must finish with RESULT_OK. Its result is then handed to home by hand, which
        // opens the progress dialog taken next.
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        shadowOf(home).receiveResult(form, Activity.RESULT_OK, null);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the first scan tick
        // Each entry's id is the part before ':'; the loop ends only once every listed device is
        // known to DeviceManager.
        for (String device : System.getProperty("xlink.devices").split(",")) {
            waitUntil(() -> DeviceManager.getInstance().getDevice(device.split(":")[0]) != null);
        }
        Thread.sleep(1500); // ESP-Touch reports its devices
        // Cancelling the progress dialog returns to the grid; the idle lets the grid take the
        // devices found.
        progress.findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    @Test
    public void cloudNamesOutliveARestartAndTheBannerFollowsTheNetwork() throws Exception {
        HomeActivitys home = homeWithDevices();
        String[] names = {"Desk", "Kitchen", "Strip"};
        // Tiles 0 to 2 are renamed in turn, each label confirmed before the next rename.
        for (int i = 0; i < names.length; i++) {
            rename(home, i, names[i]);
            int at = i;
            waitUntil(() -> names[at].equals(label(home, at)));
        }
        // a restart: the devices found are gone (the saved ones stay), home loads the cloud's list
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        HomeActivitys again = HomeActivitysTest.home();
        // Five tiles, the same count as before the restart.
        assertEquals(5, grid(again).getAdapter().getItemCount());
        rename(again, 2, "Plugs"); // not found since the start
        assertEquals(again.getString(R.string.rescan_device), ShadowToast.getTextOfLatestToast());
        cloudList(); // answered after home's own list
        Thread.sleep(300);
        // After 300 ms the cloud's list must contain each new name in quotes, so the three renames
        // reached the cloud.
        String cloud = cloudList();
        for (String name : names) {
            assertTrue(cloud, cloud.contains("\"" + name + "\""));
        }
        // the banner follows the network while home shows
        assertEquals(home.getString(R.string.wifi_no_internet), network(again, ConnectivityManager.TYPE_WIFI, false));
        assertEquals(home.getString(R.string.mobile_data), network(again, ConnectivityManager.TYPE_MOBILE, false));
        assertEquals(home.getString(R.string.noWifiLan), network(again, -1, false));
        assertEquals(home.getString(R.string.wifi_internet), network(again, ConnectivityManager.TYPE_WIFI, true));
        // Entry 1 of the + menu starts the help screen.
        assertEquals(HelpActivity.class.getName(), plusMenu(again, 1).getComponent().getClassName());
    }

    /** The user's devices as the cloud lists them. */
    private static String cloudList() throws Exception {
        // A one-element array lets the anonymous callback store the response; onError leaves it
        // null, so only a success ends the wait.
        String[] list = new String[1];
        HttpManage.getInstance().getDeviceList(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
            }

            @Override
            public void onSuccess(int code, String response) {
                list[0] = response;
            }
        });
        waitUntil(() -> list[0] != null);
        return list[0];
    }

    /** The phone's network becomes type (-1: none), validated or not, and the system says so; the banner. */
    private static String network(Activity home, int type, boolean validated) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network. Any other type installs a connected
        // NetworkInfo of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The VALIDATED capability is added for the active network only when asked for; otherwise
        // no capabilities are set here.
        if (validated) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        }
        // The broadcast plus the idle let home's receiver update tv_netStates before it is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        return ((TextView) home.findViewById(R.id.tv_netStates)).getText().toString();
    }

    @Test
    public void addsDevicesByWifi() throws Exception {
        HomeActivitys home = homeWithDevices();
        // lamp, outlet, power strip, and the box as its IR hub and its set-top box
        waitUntil(() -> grid(home).getAdapter().getItemCount() == 5);
        assertEquals(home.getString(R.string.light), label(home, 0));
        // The form stored the password under the network name, and the file under bmob in filesDir
        // lists the lamp as "mac=" plus its id.
        assertEquals("homepass", new WifiMessageDao(home).queryPassword("HomeNet"));
        assertNotNull(DeviceInfoDB.getInstance(home).queryDevice(OUTLET));
        String esptouch = new String(Files.readAllBytes(new File(home.getFilesDir(), "bmob/WifiBmobBean.json").toPath()));
        assertTrue(esptouch.contains("mac=" + LAMP));
        // each device is given an access key of its own
        int lampKey = DeviceManager.getInstance().getDevice(LAMP).getXDevice().getAccessKey();
        assertTrue(lampKey >= 0);
        assertNotEquals(lampKey, DeviceManager.getInstance().getDevice(OUTLET).getXDevice().getAccessKey());
        // the password is kept for next time; an empty one is refused
        Activity again = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
        EditText psw = again.findViewById(R.id.et_wifi_psw);
        assertEquals("homepass", psw.getText().toString());
        // With an empty password, connect only shows the empty-password dialog and the form keeps
        // running.
        psw.setText("");
        again.findViewById(R.id.bt_wifi_connect).performClick();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.dialog_measage_pass_word_isempty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // an open network: Yes goes on as a valid password does
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        assertEquals("", new WifiMessageDao(home).queryPassword("HomeNet"));
    }

    /** Setup cancelled while the Wi-Fi does not name its access point yet: the dialog closes. */
    @Test
    public void setupCancelledBeforeTheWifiNamesItsAccessPoint() throws Exception {
        onWifi("HomeNet");
        HomeActivitys home = HomeActivitysTest.home();
        Intent form = plusMenu(home, 0);
        sendForm(form);
        // A WifiInfo with the SSID but a null BSSID is installed after the form is sent and before
        // its result reaches home.
        WifiInfo noBssid = ShadowWifiInfo.newInstance();
        shadowOf(noBssid).setSSID("HomeNet");
        shadowOf(noBssid).setBSSID(null);
        shadowOf((WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noBssid);
        try {
            shadowOf(home).receiveResult(form, Activity.RESULT_OK, null);
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            progress.findViewById(R.id.btn_cancel).performClick(); // ESP-Touch still waits for the BSSID
            shadowOf(getMainLooper()).idle();
            // The cancel button must close the progress dialog even while the scan has no BSSID.
            assertFalse(progress.isShowing());
        } finally {
            onWifi("HomeNet"); // its worker goes on and ends
        }
    }

    /**
     * Clicks the laid-out child at this position, which matches the adapter position while the
     * grid is unscrolled.
     */
    public static void tap(Activity home, int position) {
        grid(home).getChildAt(position).performClick();
    }

    /** The long-press menu of a grid item: 0 rename, 1 delete, 2 priority phones. */
    public static void longPress(Activity home, int position, int item) {
        // A long press opens a list dialog; its item is clicked, and the idle applies what the
        // choice did.
        grid(home).getChildAt(position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Long-press item 0, then fill the latest dialog's edit field and press its OK; callers check
     * the label, or the toast for a refusal.
     */
    private static void rename(Activity home, int position, String name) {
        longPress(home, position, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.custom_dialog_edit)).setText(name);
        rename.findViewById(R.id.custom_dialog_ok).performClick();
    }

    /**
     * The class name of the next activity started plainly, not for a result.
     */
    public static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tapOpensEachControlScreenAndTheGridFollowsIt() throws Exception {
        HomeActivitys home = homeWithDevices();
        // The lamp tile starts its screen for a result, with a "bundle" extra carrying the
        // serialized "light".
        tap(home, 0);
        Intent lamp = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SingleLampActivity.class.getName(), lamp.getComponent().getClassName());
        assertNotNull(lamp.getBundleExtra("bundle").getSerializable("light"));
        tap(home, 2);
        assertEquals(SinglePowerStripActivity.class.getName(), started(home));
        tap(home, 3);
        assertEquals(SingleSTBActivity.class.getName(), started(home));
        // the IR hub opens the remote wizard; the TV remote it adds under the hub is listed, and opens as a remote
        Intent hub = ActivityMainTest.addRemote(home, 4, 0);
        assertEquals(ActivityMain.class.getName(), hub.getComponent().getClassName());
        assertFalse(hub.hasExtra("isAdd"));
        assertEquals("TV", label(home, 5));
        tap(home, 5);
        Intent remote = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMain.class.getName(), remote.getComponent().getClassName());
        // The default of true means a false result proves the extra was sent as false.
        assertFalse(remote.getBooleanExtra("isAdd", true));
        assertNotNull(remote.getSerializableExtra("yaokong"));
        // the outlet screen switches it on, and the grid follows
        tap(home, 1);
        Intent outlet = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleOutletActivity.class.getName(), outlet.getComponent().getClassName());
        // The outlet screen is built from home's intent. After its switch is clicked, home's tile
        // 1 icon turns to item_socket_content_normal.
        Activity screen = Robolectric.buildActivity(SingleOutletActivity.class, outlet).setup().get();
        Thread.sleep(350);
        screen.findViewById(R.id.on_or_off).performClick();
        waitUntil(() -> icon(home, 1) == R.drawable.item_socket_content_normal);
    }

    @Test
    public void longPressRenamesAndDeletes() throws Exception {
        HomeActivitys home = homeWithDevices();
        // Visiting the modes tab first makes its built-in modes take the devices found; homeTab
        // returns to the grid.
        SwitchFragmentTest.switchTab(home); // its built-in modes take the devices found
        home.homeTab.performClick();
        // rename the outlet through the cloud; an empty name is refused
        rename(home, 1, "");
        assertEquals(home.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        rename(home, 1, "Kitchen");
        waitUntil(() -> "Kitchen".equals(label(home, 1)));
        assertEquals("Kitchen", DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)).getDeviceName());
        // the set-top box is renamed locally
        rename(home, 3, "Box");
        // The local rename shows at once, with no wait for an answer.
        assertEquals("Box", label(home, 3));
        // delete the outlet: its row, its record, its scene entries
        longPress(home, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(4, grid(home).getAdapter().getItemCount());
        assertNull(DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)));
        assertNull(DeviceManager.getInstance().getDevice(OUTLET));
        assertNull(DeviceInfoDB.getInstance(home).queryDevice(OUTLET));
        // Waits until exactly three LinkageMode entries list the lamp without the outlet.
        waitUntil(() -> DaoUtil.getAllList(LinkageMode.class).stream()
                .filter(m -> m.getDeviceList().contains(LAMP) && !m.getDeviceList().contains(OUTLET)).count() == 3);
    }

    @Test
    public void priorityPhonesListAddDeleteAndMakeMain() throws Exception {
        HomeActivitys home = homeWithDevices();
        ListView list = phones(home);
        // Before any additions the lamp's list holds one row: the main phone, with the lamp's id
        // in its device text.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(home.getString(R.string.main_phone), row(list, 0, R.id.mian_msg_tv));
        assertTrue(row(list, 0, R.id.device_text_phone).contains(LAMP));
        // Each added number grows the list by one row once the device answers.
        addNumber(list, "13911112222");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        addNumber(list, "13933334444");
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // swipe a new number left, tap delete; the main phone can't be deleted
        swipeDelete(list, 1);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        swipeDelete(list, 0);
        assertEquals(home.getString(R.string.main_phone_can_not_be_delete), ShadowToast.getTextOfLatestToast());
        // reopened: what the device kept, the main phone last
        ListView kept = phones(home);
        waitUntil(() -> kept.getAdapter().getCount() == 2);
        assertEquals("13933334444", row(kept, 0, R.id.phone_text));
        assertEquals(home.getString(R.string.main_phone), row(kept, 1, R.id.mian_msg_tv));
        // Tapping the other number and confirming makes it the main phone. The list screen
        // finishes with the success toast, and the lamp's stored permission becomes 3.
        kept.performItemClick(kept.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_ok).performClick();
        waitUntil(((Activity) kept.getContext())::isFinishing);
        assertEquals(home.getString(R.string.change_the_number_success), ShadowToast.getTextOfLatestToast());
        assertEquals(3, DeviceInfoDB.getInstance(home).queryDevice(LAMP).getPermission()); // no longer this phone's to share
        // reopened once more: this phone is no longer the main one
        ListView after = phones(home);
        // Reopened again, the list has one row, now labelled with auxiliary permissions.
        waitUntil(() -> after.getAdapter().getCount() == 1);
        assertEquals(home.getString(R.string.auxiliary_permissions), row(after, 0, R.id.mian_msg_tv));
    }

    @Test
    public void addPhoneTicksStayWithTheirDevicesAsRowsScroll() throws Exception {
        HomeActivitys home = homeWithDevices();
        ListView list = null;
        // Opens tiles 3 down to 0 in turn and waits for each single row. list ends as tile 0's,
        // the screen the add-number form is opened from.
        for (int tile = 3; tile >= 0; tile--) { // each device's list makes this phone its main one
            ListView phones = phones(home, tile);
            waitUntil(() -> phones.getAdapter().getCount() == 1);
            list = phones;
        }
        // Set before addPhone builds the form, so its device list is laid out in the small
        // landscape size.
        RuntimeEnvironment.setQualifiers("+w480dp-h300dp-land"); // a small phone held sideways: three rows show
        ListView devices = addPhone(list).findViewById(R.id.control_devices_list);
        shadowOf(getMainLooper()).idle();
        // Ticks the first device row, then scrolls a full list height down and back up.
        devices.getChildAt(0).performClick();
        for (int scroll : new int[]{devices.getHeight(), -devices.getHeight()}) {
            devices.scrollListBy(scroll);
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < devices.getChildCount(); i++) {
                CheckBox tick = devices.getChildAt(i).findViewById(R.id.item_device_check);
                // After each scroll, only the row at adapter position 0 (first visible position
                // plus child index) may show a tick, so recycled rows must not keep it.
                assertEquals(devices.getFirstVisiblePosition() + i == 0, tick.isChecked());
            }
        }
    }

    /** The add-number screen of a priority-phone list (+, manually). */
    private static Activity addPhone(ListView list) throws Exception {
        // The list's context is the priority-phone screen. Its + button opens a choice dialog
        // whose item 0 leads to manual entry; the form is built from the intent that started.
        Activity phones = (Activity) list.getContext();
        Thread.sleep(350);
        phones.findViewById(R.id.priority_list_add_phone).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return Robolectric.buildActivity(AddPhoneActivity.class, shadowOf(phones).getNextStartedActivity()).setup().get();
    }

    /** The lamp's priority-phone list, from its long-press menu. */
    private static ListView phones(Activity home) {
        // Tile 0 is the lamp.
        return phones(home, 0);
    }

    /** The priority-phone list of this home tile. */
    private static ListView phones(Activity home, int tile) {
        // Long-press item 2 starts the list screen, which is built here and its ListView returned.
        longPress(home, tile, 2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return (ListView) Robolectric.buildActivity(PriorityPhoneListActivity.class, intent).setup().get().findViewById(R.id.priority_phone_list);
    }

    private static String row(ListView list, int row, int id) {
        // Idling first lets rows added by an answer be laid out before the child is read.
        shadowOf(getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void addNumber(ListView list, String number) throws Exception {
        Activity add = addPhone(list);
        ((EditText) add.findViewById(R.id.add_phone_et)).setText(number);
        ListView devices = add.findViewById(R.id.control_devices_list);
        // Populating the list creates its rows so they can be clicked before any layout pass.
        shadowOf(devices).populateItems();
        devices.getChildAt(0).performClick();
        // A tick and an untick leave no device chosen. Saving then shows the device_list toast and
        // keeps the form open; the next tick and save finish it.
        devices.getChildAt(0).performClick(); // ticked and unticked: no device
        Thread.sleep(350);
        add.findViewById(R.id.current_button).performClick();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.device_list), ShadowToast.getTextOfLatestToast());
        devices.getChildAt(0).performClick();
        Thread.sleep(350);
        add.findViewById(R.id.current_button).performClick();
        assertTrue(add.isFinishing());
    }

    private static void swipeDelete(ListView list, int row) {
        shadowOf(getMainLooper()).idle();
        View item = list.getChildAt(row);
        // The touch is at the row's vertical centre; ACTION_DOWN at x 200 and ACTION_MOVE and
        // ACTION_UP at x 100 make a 100-pixel swipe to the left.
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        // The row's second child is its swipe menu, which must now be visible; its first child is
        // the delete button.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
    }
}
