/*
 * Drives the outlet screen end to end under Robolectric for a plain outlet and a metering one,
 * both opened from the home grid. A receiver registered before each test records the command byte
 * of every returned frame, and count() tallies them so a test can check that one step added
 * exactly one answer. Most checks wait for the screen's own state, such as the outlet image's
 * drawable, the power text, the title or the stored device, instead of reading frames. Helpers
 * sleep past the xUtils click throttle, run the main looper after clicks, and find the menu and
 * timer lists in the newest popup window.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.ui.fragment.HomeFragmentsTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;
import io.xlink.wifi.sdk.XlinkAgent;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleOutletActivityTest {

    /**
     * The plain outlet sits at home position 0 and the metering one at 1.
     */
    static final String OUTLET = "ACCF23A0E002", METER = "ACCF23A0E003";
    /** The command byte of every frame the devices sent back. */
    final List<Byte> replies = new ArrayList<>();

    @BeforeClass
    public static void devices() throws Exception {
        // Each device is given as its MAC and a number joined by colons, with commas between
        // devices; set before CloudServer.start() is called.
        System.setProperty("xlink.devices", OUTLET + ":25," + METER + ":30");
        CloudServer.start();
    }

    @Before
    public void listen() {
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only byte 0 of each frame, its command, is kept.
                replies.add(intent.getByteArrayExtra("data")[0]);
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
    }

    /** Opened from the home grid as a user does (the scan lists OUTLET, then METER). */
    static SingleOutletActivity open(Activity home, int position) throws Exception {
        HomeFragmentsTest.tap(home, position);
        // The screen is started without a result, so the intent is taken from the plain start
        // queue.
        return Robolectric.buildActivity(SingleOutletActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static int image(Activity activity, int id) {
        // The resource id the image's drawable was created from, for comparing with R.drawable
        // ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** xUtils drops a click that follows another within 300 ms. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
        // The looper is run so the click's handler has taken effect before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup(int id) {
        // The view lives in the newest popup window, not in the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The first status answer offers the newer firmware: declined here. */
    static void declineUpgrade() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_cancel).performClick();
    }

    /** Opens the menu and taps its item. */
    static void menu(Activity activity, int moreId, int position) throws Exception {
        click(activity.findViewById(moreId));
        // The menu popup's content is the list itself; positions used are 0 refresh, 1 upgrade and
        // 2 rename.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }

    static void rename(Activity activity, int moreId, String name) throws Exception {
        menu(activity, moreId, 2);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.custom_dialog_edit)).setText(name);
        edit.findViewById(R.id.custom_dialog_ok).performClick();
        TextView title = activity.findViewById(R.id.title_tv);
        // The rename is checked through the title, which follows it once the answer arrives.
        waitUntil(() -> name.equals(title.getText().toString()));
    }

    static void upgrade(Activity activity, int moreId) throws Exception {
        menu(activity, moreId, 1);
        // An accepted upgrade closes the screen with the success toast.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.FirmWare_Upgrade_Success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meteringOutletSwitchesKeepsTimersReadsAndResetsEnergyAndHasItsMenu() throws Exception {
        SingleOutletActivity outlet = open(HomeFragmentsTest.homeWithDevices(), 1);
        declineUpgrade();
        // The metering outlet opens showing the off drawable.
        assertEquals(R.drawable.socket_control_close, image(outlet, R.id.sockit_box));

        // The first click needs no sleep; on_or_off follows it, so click() sleeps first.
        outlet.findViewById(R.id.sigle_switch_lb).performClick();
        waitUntil(() -> image(outlet, R.id.sockit_box) == R.drawable.socket_control_normal);
        click(outlet.findViewById(R.id.on_or_off));
        waitUntil(() -> image(outlet, R.id.sockit_box) == R.drawable.socket_control_close);

        // A timer saved with the editor's defaults shows up as one row, then the popup is
        // dismissed.
        click(outlet.findViewById(R.id.sigle_timer_area));
        ListView timers = (ListView) popup(R.id.smlv_pop_timer_list);
        popup(R.id.iv_popview_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup(R.id.tv_popview_save).performClick();
        waitUntil(() -> timers.getCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        click(outlet.findViewById(R.id.check_your_power));
        TextView power = (TextView) outlet.findViewById(R.id.tv_power_show);
        // The meter reading is shown as 12.345kw*h; after reset is confirmed the text is empty.
        waitUntil(() -> "12.345kw*h".equals(power.getText().toString()));
        click(outlet.findViewById(R.id.reset_power));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> power.getText().length() == 0);

        // Refresh is checked by one more 0x0C answer than were counted before it.
        int statuses = count(0x0C);
        menu(outlet, R.id.img_setting, 0);
        waitUntil(() -> count(0x0C) == statuses + 1);
        rename(outlet, R.id.img_setting, "Kettle");
        upgrade(outlet, R.id.img_setting);
    }

    @Test
    public void plainOutletHasNoEnergyRowsSwitchesAndTakesTheOfferedFirmware() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        SingleOutletActivity outlet = open(home, 0);
        // The plain outlet hides the energy rows.
        assertEquals(View.GONE, outlet.findViewById(R.id.rl_check_power).getVisibility());
        click(outlet.findViewById(R.id.on_or_off));
        waitUntil(() -> image(outlet, R.id.sockit_box) == R.drawable.socket_control_normal);
        // its first status stored the device's firmware: the newer one served is offered, taken and installed
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Taking the offer installs the firmware and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_ok).performClick();
        waitUntil(outlet::isFinishing);
        assertEquals(outlet.getString(R.string.FirmWare_Upgrade_Success), ShadowToast.getTextOfLatestToast());
        // opened again it reports the served version: Menu > upgrade tells it is up to date
        SingleOutletActivity again = open(home, 0);
        // Reopened, the device's stored version becomes 1.0.1 once it answers; the upgrade row
        // then only toasts version_tip and the screen stays open.
        waitUntil(() -> "1.0.1".equals(DeviceInfoDB.getInstance(again).queryDevice(OUTLET).getDeviceVersion()));
        menu(again, R.id.img_setting, 1);
        waitUntil(() -> again.getString(R.string.version_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aSecondTapWaitsForTheAnswerAndLeavingEarlyLeavesTheStateAlone() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        SingleOutletActivity outlet = open(home, 0);
        Thread.sleep(350);
        // The second click comes before the looper has taken the first answer, so it is dropped:
        // only one 0x02 answer arrives and the outlet ends on.
        outlet.findViewById(R.id.on_or_off).performClick();
        click(outlet.findViewById(R.id.on_or_off)); // before the first answer is taken
        waitUntil(() -> image(outlet, R.id.sockit_box) == R.drawable.socket_control_normal);
        // 200 ms of real time and a looper run let any later frame arrive before the count is
        // taken.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(0x02));

        // With the pipe down, the screen is left and destroyed before the offline timeout; after
        // 13 s the stored state is still 1, the on that was set above.
        XlinkAgent.getInstance().init(App.getAppContext()); // the pipe is down
        HomeFragmentsTest.tap(home, 0);
        ActivityController<SingleOutletActivity> screen = Robolectric.buildActivity(SingleOutletActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(1, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", OUTLET)).getDeviceState());
    }

    private int count(int command) {
        int n = 0;
        for (byte b : new ArrayList<>(replies)) {
            // The signed byte is compared with the int, which matches for the commands counted
            // here, 0x02 and 0x0C, both below 0x80.
            n += b == command ? 1 : 0;
        }
        return n;
    }
}
