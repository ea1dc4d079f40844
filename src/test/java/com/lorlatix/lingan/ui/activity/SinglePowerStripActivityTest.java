/*
 * Robolectric tests of the power-strip control screen, run against a local cloud server that is
 * started once for the class with the strip as the only device in the "xlink.devices" property.
 * Each test reaches the screen through HomeFragmentsTest's shared add-device setup: it taps grid
 * tile 0 and builds the activity from the intent home started. The device answers asynchronously,
 * so progress is polled with waitUntil. It reads two things: the strip area's background resource,
 * through look, and the sockets' selected state. The first test covers switching, the timer popup
 * and the overflow menu. The second checks that leaving before an answer keeps the stored state
 * unchanged.
 */
package com.lorlatix.lingan.ui.activity;

import android.os.Looper;
import android.view.View;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.ui.fragment.HomeFragmentsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.time.Duration;

import cloud.CloudServer;
import io.xlink.wifi.sdk.XlinkAgent;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static com.lorlatix.lingan.ui.activity.SingleOutletActivityTest.click;
import static com.lorlatix.lingan.ui.activity.SingleOutletActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinglePowerStripActivityTest {

    /**
     * The strip's id. It appears in the device property and is the deviceMac key when the second
     * test reads the stored outlet record.
     */
    static final String STRIP = "ACCF23A0E004";
    /**
     * View ids of the four socket buttons, in the order the first test switches them on one by
     * one.
     */
    static final int[] SOCKETS = {R.id.strip_1, R.id.strip_2, R.id.strip_3, R.id.strip_4};

    @BeforeClass
    public static void strip() throws Exception {
        // Only the strip is listed, so homeWithDevices waits for it alone and it is the grid's
        // tile 0 that both tests tap.
        System.setProperty("xlink.devices", STRIP + ":24");
        CloudServer.start();
    }

    /**
     * Returns the resource id that the strip area's background drawable was created from. The
     * tests read power_strip_bg as on and power_strip_close_bg as off.
     */
    private static int look(SinglePowerStripActivity activity) {
        return shadowOf(activity.findViewById(R.id.power_strip_area).getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesAllAndEachSocketRefusesATimerWithoutSocketsAndHasItsMenu() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        HomeFragmentsTest.tap(home, 0);
        // Built from the intent home started, so the screen gets the same extras as a real tap;
        // setup() runs create through resume.
        SinglePowerStripActivity activity = Robolectric.buildActivity(SinglePowerStripActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // its status answer, without Menu > Refresh: the sockets, and the newer firmware offered
        waitUntil(() -> look(activity) == R.drawable.power_strip_close_bg);
        SingleOutletActivityTest.declineUpgrade();

        // The all-switch. The first click turns every socket on (on background, socket 4 selected)
        // and the second turns them all off again.
        View all = activity.findViewById(R.id.sigle_switch_lb);
        all.performClick();
        waitUntil(() -> look(activity) == R.drawable.power_strip_bg && activity.findViewById(R.id.strip_4).isSelected());
        all.performClick();
        waitUntil(() -> look(activity) == R.drawable.power_strip_close_bg && !activity.findViewById(R.id.strip_4).isSelected());
        // From all off, each socket is switched on and confirmed before the next click; with all
        // four selected the area shows the on background again.
        for (int socket : SOCKETS) {
            activity.findViewById(socket).performClick();
            waitUntil(() -> activity.findViewById(socket).isSelected());
        }
        assertEquals(R.drawable.power_strip_bg, look(activity));
        // Switching socket 2 off leaves sockets 1 and 3 selected, so one socket's click toggles
        // only that socket.
        activity.findViewById(R.id.strip_2).performClick();
        waitUntil(() -> !activity.findViewById(R.id.strip_2).isSelected());
        assertTrue(activity.findViewById(R.id.strip_1).isSelected() && activity.findViewById(R.id.strip_3).isSelected());

        // The timer area opens a popup whose add button opens the timer editor.
        click(activity.findViewById(R.id.sigle_timer_area));
        popup(R.id.iv_popview_add).performClick();
        // Each of the four port entries is clicked and then save. The expected outcome is the
        // choose-port toast with the popup still showing. The popup is dismissed before the menu
        // steps that follow.
        for (int port : new int[]{R.id.tv_timer_k1, R.id.tv_timer_k2, R.id.tv_timer_k3, R.id.tv_timer_k4, R.id.tv_popview_save}) {
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click
            popup(port).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.plase_choose_port), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Renaming and the firmware upgrade both go through the iv_more menu, using the outlet
        // screen test's helpers.
        SingleOutletActivityTest.rename(activity, R.id.iv_more, "Desk strip");
        SingleOutletActivityTest.upgrade(activity, R.id.iv_more);
    }

    /**
     * Returns the controller rather than the activity, so the caller can drive pause, stop and
     * destroy itself.
     */
    static ActivityController<SinglePowerStripActivity> open(HomeActivitys home) {
        HomeFragmentsTest.tap(home, 0);
        return Robolectric.buildActivity(SinglePowerStripActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @Test
    public void leavingBeforeTheStripAnswersLeavesItsStateAlone() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        ActivityController<SinglePowerStripActivity> screen = open(home);
        waitUntil(() -> look(screen.get()) == R.drawable.power_strip_close_bg); // its status: all off
        // The first screen is torn down only after its all-off status has arrived.
        screen.pause().stop().destroy();
        XlinkAgent.getInstance().init(App.getAppContext()); // the pipe is down
        // This second screen opens after the agent is re-initialised, so the strip's answer cannot
        // come back before the screen is left.
        ActivityController<SinglePowerStripActivity> again = open(home);
        again.get().onBackPressed();
        again.pause().stop().destroy();
        // Advancing the main looper 13 seconds runs any work the screen scheduled in that span.
        // The strip's stored deviceState must still be 0, the all-off value first read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(0, DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", STRIP)).getDeviceState());
    }
}
