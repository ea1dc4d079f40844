/*
 * Robolectric tests of the switch tab, where scenes stored as LinkageMode rows are listed, added,
 * edited, deleted and run. Tests build a home with devices, open the tab with switchTab(), and
 * drive the scene editor through save(), which builds AddLinkageActivity from home's pending
 * request and posts its result back. When a scene runs, the receiver one test registers collects
 * each BROADCAST_RECVPIPE frame into frames. echo() and echoed() then read a device's answer from
 * fixed offsets: command at byte 0, MAC at bytes 27 to 32, state at byte 33 or 34. fresh() clears
 * LinkageManger's static instance before every test.
 */
package com.lorlatix.lingan.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.ui.activity.AddLinkageActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.zigbee.LinkageManger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import et.song.db.ETDB;
import et.song.etclass.ETGroup;
import et.song.remotestar.ActivityMain;
import et.song.remotestar.ActivityMainTest;

import static android.os.Looper.getMainLooper;
import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwitchFragmentTest {

    /**
     * The MACs come from HomeFragmentsTest, so the frames here match the devices its homes find.
     * The hub is that class's BOX.
     */
    static final String LAMP = HomeFragmentsTest.LAMP, OUTLET = HomeFragmentsTest.OUTLET, STRIP = HomeFragmentsTest.STRIP,
            HUB = HomeFragmentsTest.BOX;
    /** Each BROADCAST_RECVPIPE frame. */
    final List<byte[]> frames = new ArrayList<>();

    @BeforeClass
    public static void devices() throws Exception {
        HomeFragmentsTest.cloud();
    }

    @Before
    public void fresh() throws Exception {
        // the scene manager keeps the first activity it is given: the one of an earlier test here
        Field kept = LinkageManger.class.getDeclaredField("instance");
        kept.setAccessible(true);
        // Setting the static field to null drops the manager the earlier test's activity left
        // behind.
        kept.set(null, null);
    }

    /** A TV remote added on the hub, its power key learned, as a user does; the learned code. */
    private byte[] tv(HomeActivitys home) throws Exception {
        // Adds TV remote kind 0 on the hub at tile 4 and opens its screen at tile 5.
        ActivityMain tv = ActivityMainTest.remote(home, 4, 0, 5);
        // Learns key 0x200B, and confirm() keeps the answered code.
        ActivityMainTest.learn(tv, 0x200B);
        ActivityMainTest.confirm();
        Thread.sleep(200); // the echo of its test
        shadowOf(getMainLooper()).idle();
        // Drops the learning's frames, so later echo() lookups see only the scene's answers.
        frames.clear();
        // Reads the kept code back from ETDB by the remote's device id. Its 230 bytes must later
        // appear inside the hub's echo.
        byte[] code = new ETGroup().LoadDevice(ETDB.getInstance(tv), ActivityMainTest.id(tv)).GetKeyValue(0x200B);
        assertEquals(230, code.length);
        return code;
    }

    /** Opens the switch tab. */
    static ListView switchTab(HomeActivitys home) throws Exception {
        home.switchTab.performClick();
        // Idling lets the tab's fragment attach before its list is looked up.
        shadowOf(getMainLooper()).idle();
        return (ListView) home.findViewById(R.id.linkage_list);
    }

    /** The scene editor the tab opened: name entered, every switch on when allOn, saved; its result goes back. */
    static void save(HomeActivitys home, String name, boolean allOn) throws Exception {
        // Consumes home's pending start request, so each save() needs a fresh open of the editor.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        AddLinkageActivity editor = Robolectric.buildActivity(AddLinkageActivity.class, opened.intent).setup().get();
        GridView grid = (GridView) editor.findViewById(R.id.add_linkage_gv);
        // When allOn is false the loop does not run. Otherwise each row's view is built through
        // the adapter and its switch clicked.
        for (int i = 0; allOn && i < grid.getAdapter().getCount(); i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.sb_select).performClick();
        }
        ((EditText) editor.findViewById(R.id.add_linkage_name_et)).setText(name);
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        editor.findViewById(R.id.add_linkage_save_tv).performClick();
        // Saving finishes the editor, and its result code and intent are handed to home through
        // receiveResult.
        assertTrue(editor.isFinishing());
        shadowOf(home).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The last 0x02 echo from this device. */
    private byte[] echo(String mac) {
        // Iterates a copy, so frames the receiver adds during the loop do not disturb it. The last
        // match wins, and the result is null if none matches.
        byte[] last = null;
        for (byte[] frame : new ArrayList<>(frames)) {
            // The MAC is compared as hex text of bytes 27 to 32.
            if (frame[0] == 2 && mac.equals(ByteUtils.bytesToHexString(Arrays.copyOfRange(frame, 27, 33)))) {
                last = frame;
            }
        }
        return last;
    }

    /** Whether this device echoed a 0x02 frame switching it to this state. */
    private boolean echoed(String mac, int state) {
        for (byte[] frame : new ArrayList<>(frames)) {
            // Unlike echo(), any matching frame counts, not only the last, so one device's earlier
            // and later states can both be found.
            if (frame[0] == 2 && mac.equals(ByteUtils.bytesToHexString(Arrays.copyOfRange(frame, 27, 33))) && frame[34] == (byte) state) {
                return true;
            }
        }
        return false;
    }

    private static void delete(ListView list, int row, int button) {
        // Calls the long-click listener directly with a null view, picks delete in the action
        // dialog, then answers the confirm with the given button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_action_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String title(ListView list, int row) {
        // Builds the row from the adapter, so the title reflects the adapter's current data even
        // for a row not on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.linkage_tv_tittle)).getText().toString();
    }

    @Test
    public void firstStartSeedsTheBuiltInModesWithTheKnownDevicesAndRelabelsThem() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        ListView list = switchTab(home);
        // A first start seeds three built-in modes, and each one's JSON device list names all
        // three known devices.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Go to work", "Go home", "Sleep"), Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));
        for (LinkageMode mode : DaoUtil.getAllList(LinkageMode.class)) {
            for (String mac : new String[]{LAMP, OUTLET, STRIP}) {
                // A substring check, so the order of entries and their other fields do not matter.
                assertTrue(mode.getDeviceList().contains("\"deviceMac\":\"" + mac + "\""));
            }
        }

        // settings: language, Chinese
        home.settingTab.performClick();
        shadowOf(getMainLooper()).idle();
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        home.findViewById(R.id.language_choose_layout).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list)).performItemClick(1);
        // The list already open relabels the built-in modes in Chinese, without the tab being
        // reopened.
        assertEquals(Arrays.asList("上班", "回家", "睡眠"), Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));
        // a built-in mode deleted under its new name is gone from the store too
        home.switchTab.performClick();
        // Deleting row 2 removes the stored mode as well, leaving two in the list and two in the
        // table.
        delete(list, 2, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, DaoUtil.getAllList(LinkageMode.class).size());
    }

    @Test
    public void runningAModeSwitchesEachDeviceItIncludes() throws Exception {
        // Registered on the app context, the receiver records every frame for this test's echo
        // lookups.
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                frames.add(intent.getByteArrayExtra("data"));
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        byte[] power = tv(home);
        ListView list = switchTab(home);
        home.findViewById(R.id.addLinkage_im).performClick();
        // A fourth scene with every switch on. It is listed at index 3, after the three built-in
        // ones.
        save(home, "All on", true);
        assertEquals("All on", title(list, 3));

        // Running the scene makes each device answer. The wait ends once the lamp, outlet, strip
        // and hub have each echoed.
        list.performItemClick(null, 3, 0);
        waitUntil(() -> echo(LAMP) != null && echo(OUTLET) != null && echo(STRIP) != null && echo(HUB) != null);
        // The lamp's state is read at byte 33 and the outlet's and strip's at byte 34. The hub's
        // echo must carry the learned TV code.
        assertEquals(1, echo(LAMP)[33]);
        assertEquals(1, echo(OUTLET)[34]);
        assertEquals(0x1F, echo(STRIP)[34]);
        assertTrue(ByteUtils.bytesToHexString(echo(HUB)).contains(ByteUtils.bytesToHexString(power)));
        // and the home grid follows
        home.homeTab.performClick();
        // The home grid's icons switch to the normal drawables once the echoes arrive.
        waitUntil(() -> HomeFragmentsTest.icon(home, 0) == R.drawable.item_lamp_content_normal
                && HomeFragmentsTest.icon(home, 1) == R.drawable.item_socket_content_normal
                && HomeFragmentsTest.icon(home, 2) == R.drawable.item_plat_content_normal);

        frames.clear();
        home.switchTab.performClick();
        list.performItemClick(null, 2, 0); // sleep: everything off
        waitUntil(() -> echo(LAMP) != null && echo(OUTLET) != null && echo(STRIP) != null && echo(HUB) != null);
        assertEquals(0, echo(LAMP)[33]);
        assertEquals(0, echo(OUTLET)[34]);
        assertEquals(0, echo(STRIP)[34]);
        home.homeTab.performClick();
        waitUntil(() -> HomeFragmentsTest.icon(home, 0) == R.drawable.item_lamp_content_close
                && HomeFragmentsTest.icon(home, 1) == R.drawable.item_socket_content_close
                && HomeFragmentsTest.icon(home, 2) == R.drawable.item_plat_content_close);

        // all on, and once its dialog closed, sleep while all on still sends: each sends its own
        frames.clear();
        home.switchTab.performClick();
        list.performItemClick(null, 3, 0);
        // Advancing the looper one second lets all on's dialog close before sleep starts, while
        // all on is still sending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(null, 2, 0);
        // Both the strip's all on state and its sleep state must be echoed, so neither scene
        // cancels the other's sends.
        waitUntil(() -> echoed(STRIP, 0x1F) && echoed(STRIP, 0)); // the strip comes third in all on
    }

    @Test
    public void addEditAndDeleteAMode() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        ListView list = switchTab(home);
        home.findViewById(R.id.addLinkage_im).performClick();
        // Saved with no switch on, the new mode becomes row 3 of four. Its database id is kept to
        // follow it through the edit and the delete.
        save(home, "Reading", false);
        assertEquals(4, list.getAdapter().getCount());
        int id = DaoUtil.queryOne(LinkageMode.class, WhereBuilder.b("modeName", "=", "Reading")).getId();

        // long press, edit: the editor starts from the saved mode
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_action_edit).performClick();
        // The editor is opened with the mode's name in modeName_Linkage. peek leaves the request
        // in place for save() to consume.
        assertEquals("Reading", shadowOf(home).peekNextStartedActivityForResult().intent.getStringExtra("modeName_Linkage"));
        save(home, "Reading lamp", true);
        assertEquals("Reading lamp", title(list, 3));
        // The edit updates the row with the same id rather than adding one, and turning every
        // switch on records checked true in its device list.
        LinkageMode edited = DaoUtil.queryOne(LinkageMode.class, WhereBuilder.b("id", "=", id));
        assertEquals("Reading lamp", edited.getModeName());
        assertTrue(edited.getDeviceList().contains("\"checked\":true"));

        // long press, delete: cancelling the confirm keeps it, confirming removes it
        delete(list, 3, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, list.getAdapter().getCount());
        delete(list, 3, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, list.getAdapter().getCount());
        assertNull(DaoUtil.queryOne(LinkageMode.class, WhereBuilder.b("id", "=", id)));
    }
}
