/*
 * Robolectric tests of the infrared remote screens: the wizard that adds a remote to a hub, each
 * kind's keys, learning and sending codes, air conditioner scenes, the hub's firmware offers and
 * the timeout when no answer comes. Before building home, hub() sets the xlink.devices property to
 * two devices, so the hub's tile is index 1, and registers a receiver that collects every
 * BROADCAST_RECVPIPE frame. The static helpers wizard, addRemote, remote, learn and confirm also
 * serve the switch and settings tests. They build activities from home's pending requests and
 * return results through receiveResult, and frame() picks the hub's answers out of frames by
 * command and byte 33.
 */
package et.song.remotestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.lorlatix.lingan.mode.HongWaiDevice;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.ui.activity.AirStudySaveActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.utils.ByteUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.db.sqlite.WhereBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.CloudServer;
import et.song.db.ETDB;
import et.song.etclass.ETDevice;
import et.song.etclass.ETDeviceAIR;
import et.song.etclass.ETGroup;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static com.lorlatix.lingan.ui.fragment.HomeFragmentsTest.homeWithDevices;
import static com.lorlatix.lingan.ui.fragment.HomeFragmentsTest.label;
import static com.lorlatix.lingan.ui.fragment.HomeFragmentsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * These MACs match the xlink.devices property hub() sets. frame() keeps only frames that
     * isMyData matches to HUB.
     */
    static final String HUB = "ACCF23A0D001", BOX = "ACCF23A0D002";
    /** Every frame the devices sent back. */
    final List<byte[]> frames = new ArrayList<>();
    final Context ctx = App.getAppContext();
    HomeActivitys home;
    /**
     * Counts the remotes remote(int) has added in this test, so each new one opens at the next
     * tile after the hub's: 2, 3, 4.
     */
    int remotes;

    @BeforeClass
    public static void cloud() throws Exception {
        // Starts once for the class, before any home is built.
        CloudServer.start();
    }

    /** Home with the stand-in hub and, found after it, a set-top box (an IR hub too). */
    @Before
    public void hub() throws Exception {
        // Must be set before homeWithDevices(), which finds the devices listed here. The no-answer
        // test empties it only after home is built.
        System.setProperty("xlink.devices", HUB + ":27," + BOX + ":26");
        home = homeWithDevices();
        // Registered on the app context in each test. The frames list belongs to that test's
        // instance.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                frames.add(intent.getByteArrayExtra("data"));
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
    }

    /** The hub's home tile opens the remote wizard. */
    static ActivityController<ActivityMain> wizard(HomeActivitys home, int hub) {
        tap(home, hub);
        // Tapping the hub's tile starts the wizard for a result, and the activity is built from
        // that request and set up.
        return Robolectric.buildActivity(ActivityMain.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
    }

    /** The hub's tile (after the box's set-top tile) opens the remote wizard. */
    ActivityController<ActivityMain> wizard() {
        ActivityController<ActivityMain> wizard = wizard(home, 1);
        // The wizard's intent carries the hub as a serialized EFDeviceYaoKong. Checking its MAC
        // guards the tile order.
        assertEquals(HUB, ((EFDeviceYaoKong) wizard.getIntent().getSerializableExtra("yaokong")).getDeviceMac());
        return wizard;
    }

    /** Adds the wizard's kind (its grid position, 0 TV) to the hub at home's tile hub; the wizard's intent. */
    public static Intent addRemote(HomeActivitys home, int hub, int kind) {
        ActivityController<ActivityMain> wizard = wizard(home, hub);
        ((GridView) wizard.get().findViewById(R.id.grid_wizards_one)).performItemClick(null, kind, 0);
        confirm();
        // The wizard's result goes to home, which then shows the new remote. The wizard is then
        // paused, stopped and destroyed, as leaving it would do.
        shadowOf(home).receiveResult(wizard.getIntent(), shadowOf(wizard.get()).getResultCode(), null);
        wizard.pause().stop().destroy();
        return wizard.getIntent();
    }

    /** Adds the kind to the hub at tile hub and opens the remote at home's tile. */
    public static ActivityMain remote(HomeActivitys home, int hub, int kind, int tile) {
        addRemote(home, hub, kind);
        // The new remote's tile is tapped, and the opened screen's title must equal that tile's
        // label.
        tap(home, tile);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(label(home, tile), main.getTitle().toString());
        return main;
    }

    ActivityMain remote(int kind) {
        // Adds on the hub at tile 1 and opens the tile after those this test has already added.
        return remote(home, 1, kind, 2 + remotes++);
    }

    /** Learns the remote's key and tests the code the hub answers with; confirm() then keeps it. */
    public static void learn(ActivityMain main, int key) throws Exception {
        // In edit mode a long press on the key starts learning. confirm() accepts the prompt, then
        // the study dialog's test button tries the answered code.
        edit(main);
        key(main, key).performLongClick();
        confirm();
        dialogWith(R.id.text_study_test).findViewById(R.id.text_study_test).performClick();
    }

    public static int id(ActivityMain main) {
        // Returns 0 when the intent has no deviceId.
        return main.getIntent().getIntExtra("deviceId", 0);
    }

    static View key(Activity activity, int key) {
        // Keys are tagged with their code in upper-case hex, so 0x200D is found under the tag
        // "0x200D" inside the fragment container.
        return activity.findViewById(R.id.fragment_container).findViewWithTag(String.format("0x%X", key));
    }

    /** The last frame from the hub with this command and [33], or null. */
    byte[] frame(int command, int control) {
        // Scans a copy and keeps the last match. The length check keeps short frames from failing
        // on the read of byte 33.
        byte[] last = null;
        for (byte[] f : new ArrayList<>(frames)) {
            if (f[0] == command && f.length > 33 && f[33] == control && ByteUtils.isMyData(f, HUB))
                last = f;
        }
        return last;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void edit(Activity activity) {
        // A checkable RoboMenuItem carrying the menu_edit id stands in for the menu entry and is
        // passed straight to onMenuItemSelected.
        RoboMenuItem item = new RoboMenuItem(R.id.menu_edit);
        item.setCheckable(true);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    static AlertDialog dialogWith(int id) throws Exception {
        // Waits until the latest alert dialog is showing and contains the view, since a later
        // dialog may replace the one just opened.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Dialog learning() {
        // Searches every dialog shown, not only the latest, for one with a tv_cancel view, and
        // returns null when none has it.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.tv_cancel) != null)
                return d;
        return null;
    }

    public static void confirm() {
        // Throws NullPointerException if no alert dialog has been shown. Idling afterwards runs
        // what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theWizardAddsATvRemoteToTheHub() throws Exception {
        ActivityMain wizard = wizard().get();
        GridView grid = (GridView) wizard.findViewById(R.id.grid_wizards_one);
        // The wizard's grid lists 11 kinds, the same 11 that eachKindOpensItsRemoteWithItsKeys
        // opens.
        assertEquals(11, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Living room");
        confirm();

        ETDevice tv = null;
        // Finds the new remote in group 0 by its name. Its type 0x2000 is the TV kind at grid
        // index 0.
        for (ETDevice d : new ETGroup(ctx, 0).getItems())
            if (d.GetName().equals("Living room"))
                tv = d;
        assertEquals(0x2000, tv.GetType());
        // The hub's item table links the remote's id, stored as position, to the hub's MAC, and
        // HongWaiDevice links it through MID.
        EFDeviceYaoKongItem item = DaoUtil.queryOne(EFDeviceYaoKongItem.class, WhereBuilder.b("position", "=", tv.GetID()));
        assertEquals(HUB, item.getDeviceMac());
        assertEquals(0x2000, item.getETDeviceType());
        assertEquals(-27, item.getDeviceType());
        HongWaiDevice linkage = DaoUtil.queryOne(HongWaiDevice.class, WhereBuilder.b("MID", "=", tv.GetID()));
        assertEquals(HUB, linkage.getMacDevice());
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void eachKindOpensItsRemoteWithItsKeys() throws Exception {
        // Each row pairs a remote type with its fragment class, in the wizard grid's order, so
        // index i adds kind i.
        Object[][] kinds = {{0x2000, FragmentTV.class}, {0x2100, FragmentIPTV.class}, {0x4000, FragmentSTB.class},
                {0x6000, FragmentDVD.class}, {0xA000, FragmentPJT.class}, {0x8000, FragmentFans.class},
                {0xC000, FragmentAIR.class}, {0xE000, FragmentLight.class}, {0x2300, FragmentDC.class},
                {0x2B00, FragmentPOWER.class}, {-0x02000000, FragmentCustom.class}};
        for (int i = 0; i < kinds.length; i++) {
            ActivityMain main = remote(i);
            int type = (int) kinds[i][0];
            assertEquals(kinds[i][1], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            // The DC and power remotes are checked through fixed views. Every other kind is
            // checked through the key tagged type | 1, for example 0x2000 | 1 = 0x2001.
            View key = type == 0x2300 ? main.findViewById(R.id.text_dc_photo)
                    : type == 0x2B00 ? main.findViewById(R.id.text_power_switch) : key(main, type | 1);
            assertTrue(key.isShown());
        }
    }

    /** The hub found first, the set-top box last: the TV remote on the hub learns and sends through the hub. */
    @Test
    public void aKeyLearnsTheCodeTheHubAnswersWithTestsItAndKeepsItAndSendsIt() throws Exception {
        ActivityMain main = remote(0);
        // the hub answers with its learned code: test it, then keep it
        learn(main, 0x200D);
        // The hub's answer is a command 0x02 frame with byte 33 equal to 1. The following
        // confirm() keeps the code.
        waitUntil(() -> frame(0x02, 0x01) != null);
        confirm();
        byte[] code = new ETGroup().LoadDevice(ETDB.getInstance(ctx), id(main)).GetKeyValue(0x200D);
        assertEquals(230, code.length);
        // The kept 230 bytes equal bytes 36 to 265 of the hub's answer.
        assertTrue(Arrays.equals(code, Arrays.copyOfRange(frame(0x02, 0x01), 36, 266)));

        // the learned key, and the phone's volume-up key (the TV's), send it through the hub
        for (Runnable press : new Runnable[]{() -> key(main, 0x200D).performClick(), () -> main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))}) {
            frames.clear();
            press.run();
            waitUntil(() -> frame(0x02, 0x01) != null);
            assertTrue(Arrays.equals(code, Arrays.copyOfRange(frame(0x02, 0x01), 36, 266)));
        }
        frames.clear();
        // Key 0x200C was never learned, so it only toasts, and after half a second no frame has
        // come.
        key(main, 0x200C).performClick();
        assertEquals(ctx.getString(R.string.str_error_no_key), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        idle();
        assertNull(frame(0x02, 0x01));
    }

    @Test
    public void cancellingALearnSendsTheCancelFrameAndAFailedLearnSaysSo() throws Exception {
        ActivityMain main = remote(2);
        edit(main);
        key(main, 0x4001).performLongClick();
        confirm();
        // the learning dialog (it may have closed already: the stand-in hub answers quickly)
        waitUntil(() -> learning() != null);
        // Cancelling sends a frame that the hub echoes with 0x0B at byte 33.
        learning().findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> frame(0x02, 0x0B) != null);

        // A copy of that echo, padded to 60 bytes with byte 33 set to 5, is fed to XlinkClient as
        // if received, and it must raise the study_faile toast.
        byte[] failed = Arrays.copyOf(frame(0x02, 0x0B), 60);
        failed[33] = 5;
        XlinkClient.getInstance().onRecvPipeData(null, failed);
        waitUntil(() -> ctx.getString(R.string.study_faile).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAcSceneIsAddedListedKeptAndEditedAndNeedsAName() throws Exception {
        ActivityMain main = remote(6);
        main.findViewById(R.id.air_study_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AirStudySaveActivity save = Robolectric.buildActivity(AirStudySaveActivity.class, started.intent).setup().get();
        // Submitting without a name toasts error_empty_name and keeps the screen open.
        save.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(ctx.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());

        ((EditText) save.findViewById(R.id.et_study_name)).setText("Night");
        save.findViewById(R.id.tv_air_cold).performClick();
        idle();
        assertEquals(26, temperature(save).getValue()); // a new scene starts at 26
        // Calls NumberPicker's private setValueInternal with notify set to true, so the change
        // listener runs as it would for a user's scroll.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, temperature(save),
                "setValueInternal", from(int.class, 20), from(boolean.class, true));
        popup().findViewById(R.id.tv_popview_save).performClick();
        idle();
        assertEquals("20℃", ((TextView) save.findViewById(R.id.tv_study_tem)).getText().toString());
        save.findViewById(R.id.submit).performClick();
        assertTrue(save.isFinishing());
        // The save screen's result goes back to main, which lists the scene and stores it.
        shadowOf(main).receiveResult(started.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        idle();

        ListView list = (ListView) main.findViewById(R.id.air_study_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Night", ((TextView) row.findViewById(R.id.tv_study_name)).getText().toString());
        assertEquals(ctx.getString(R.string.ir_mode_cold), ((TextView) row.findViewById(R.id.tv_study_type)).getText().toString());
        assertEquals("20℃", ((TextView) row.findViewById(R.id.iv_study_tem)).getText().toString());
        ETDeviceAIR kept = (ETDeviceAIR) new ETGroup().LoadDevice(ETDB.getInstance(ctx), id(main));
        // The scene is also kept in ETDB under the remote's device id.
        assertEquals("Night", kept.GetStudyList(ETDB.getInstance(ctx)).get(0).getName());

        // editing the 20 °C scene opens the picker at 20
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AirStudySaveActivity edit = Robolectric.buildActivity(AirStudySaveActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(20, temperature(edit).getValue());
    }

    static View popup() {
        // The content of the latest popup window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the scene's temperature picker. */
    static NumberPicker temperature(AirStudySaveActivity save) {
        // Each call opens the popup again, so it returns the picker of the newest popup.
        save.findViewById(R.id.rl_air_study_tem).performClick();
        idle();
        return (NumberPicker) popup().findViewById(R.id.np_popview_tem);
    }

    @Test
    public void theHubsAnswerKeepsItsScreenOpenAndRunsItsFirmwareCheck() throws Exception {
        ActivityMain main = wizard().get();
        // the hub's version is stored and the stand-in cloud's newer firmware is offered
        waitUntil(() -> "1.0.0".equals(DeviceInfoDB.getInstance(ctx).queryDevice(HUB).getDeviceVersion()));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tips_msg) != null);
        // Eleven seconds pass with the hub answering, the same span after which an unanswered
        // screen closes in noAnswerFromTheHubClosesItsScreenAsNotConnected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(main.isFinishing());
    }

    /** The tips dialogs showing (the firmware offers). */
    static List<Dialog> offers() {
        List<Dialog> offers = new ArrayList<>();
        // Counts only dialogs that are still showing and contain a tips_msg view.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.tips_msg) != null)
                offers.add(d);
        return offers;
    }

    @Test
    public void theHubsStatusTwiceOffersTheFirmwareTwiceAndEachOfferCloses() throws Exception {
        wizard();
        // Waits for one offer and for the hub's status frame, command 0x0C with byte 33 equal to
        // 2.
        waitUntil(() -> offers().size() == 1 && frame(0x0C, 2) != null);
        Dialog first = offers().get(0);
        // its status comes again (the pipe and the network both answer): a second offer
        XlinkClient.getInstance().onRecvPipeData(null, frame(0x0C, 2));
        waitUntil(() -> offers().size() == 2);
        // Cancelling the first offer closes only that one, leaving the second showing.
        first.findViewById(R.id.tips_cancel).performClick();
        assertFalse(first.isShowing());
        assertEquals(1, offers().size());
        offers().get(0).findViewById(R.id.tips_cancel).performClick();
        assertEquals(0, offers().size());
    }

    @Test
    public void aRecreatedRemoteTakesTheHubsAnswersAndItsScenes() throws Exception {
        addRemote(home, 1, 6);
        tap(home, 2);
        ActivityController<ActivityMain> air = Robolectric.buildActivity(ActivityMain.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // Waits for the hub's status before recreating the screen, then feeds that status again to
        // the new instance.
        waitUntil(() -> frame(0x0C, 2) != null);
        air.recreate();
        XlinkClient.getInstance().onRecvPipeData(null, frame(0x0C, 2));
        idle();
        ActivityMain main = air.get();
        // The recreated screen stays open and can add a scene, so it receives the hub's answers
        // and activity results.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.air_study_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AirStudySaveActivity save = Robolectric.buildActivity(AirStudySaveActivity.class, started.intent).setup().get();
        ((EditText) save.findViewById(R.id.et_study_name)).setText("Night");
        save.findViewById(R.id.submit).performClick();
        shadowOf(main).receiveResult(started.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        idle();
        assertEquals(1, ((ListView) main.findViewById(R.id.air_study_list)).getAdapter().getCount());
    }

    /** The remote screens take the learning and pipe broadcasts of this app only. */
    @Test
    public void theRemoteScreensReceiversAreNotExported() throws Exception {
        // Opens the remotes of kinds 0, 8 and 9 on tiles 2, 3 and 4.
        remote(0);
        remote(8);
        remote(9);
        int screens = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("ET.SONG.BROADCAST.APP.HXD.RS.START.LEARN") || w.intentFilter.hasAction("ET.SONG.BROADCAST.APP.HXD.RS.PASS.LEARN")) {
                screens++;
                // Every receiver of the two learning actions must carry RECEIVER_NOT_EXPORTED in
                // its flags.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertEquals(6, screens); // the three screens and their remotes
    }

    @Test
    public void noAnswerFromTheHubClosesItsScreenAsNotConnected() throws Exception {
        // With the property emptied after home is built, the hub never answers the wizard. After
        // 11 seconds the screen shows equipment_not_connected, and confirming that message closes
        // it.
        System.setProperty("xlink.devices", "");
        ActivityMain main = wizard().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.equipment_not_connected), shadowOf(dialog).getMessage().toString());
        confirm();
        assertTrue(main.isFinishing());
    }
}
