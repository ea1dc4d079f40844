/*
 * Robolectric test of the set-top-box control screen: each press on the direction pad, OK and the
 * keypad grid must reach the box and come back as a frame broadcast on Config.BROADCAST_RECVPIPE.
 * Before each test, a receiver collects the key code of every matching frame into keys, and an
 * observer on the app's STB subject records every published bundle. press clicks a view and then
 * waits for the running total of frames, so callers pass 1, 2, 3 and so on in order. The test also
 * checks that the keypad button swaps the grid and the menu panel, and that back finishes the
 * screen.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.fragment.HomeFragmentsTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleSTBActivityTest {

    /**
     * The box's id, listed in the device property so that homeWithDevices waits for it.
     */
    static final String BOX = "ACCF23A0E001";
    /** The key codes of the frames the stand-in box echoed (request code 7068). */
    final List<Integer> keys = new ArrayList<>();
    /**
     * Bundles the app's STB subject published, newest last; the test reads deviceState from the
     * last one.
     */
    final List<Bundle> published = new ArrayList<>();

    @BeforeClass
    public static void box() throws Exception {
        System.setProperty("xlink.devices", BOX + ":26");
        CloudServer.start();
    }

    @Before
    public void listen() {
        // Registered on the app context anew for each test, so each test's instance has its own
        // keys list.
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] data = intent.getByteArrayExtra("data");
                // A frame counts only with request code 7068 and exactly 48 bytes; an intent
                // without the code reads -1 and is ignored.
                if (intent.getIntExtra("request_code_key", -1) == 7068 && data.length == 48) {
                    // The key code is the last two bytes read big-endian: bytes 0x40 and 0x01 give
                    // (0x40 << 8) | 0x01 = 16385, the first code expected.
                    keys.add((data[46] & 0xff) << 8 | data[47] & 0xff);
                }
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
        App.getInstance().getSTBSubject().attach((subject, objects) -> published.add((Bundle) objects[0]));
    }

    /**
     * count is the total of frames expected after this press, not an increment.
     */
    private void press(int count, View key) throws Exception {
        key.performClick();
        waitUntil(() -> keys.size() == count);
    }

    @Test
    public void keysSendTheirCodesTheKeypadSwapsThePanelsAndBackCloses() throws Exception {
        HomeActivitys home = HomeFragmentsTest.homeWithDevices();
        HomeFragmentsTest.tap(home, 0); // the box's set-top box tile, before its IR hub's
        SingleSTBActivity activity = Robolectric.buildActivity(SingleSTBActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Left, up, right, down, OK: presses one to five wait for totals 1 to 5, and the final
        // check expects codes 16385 to 16389 in this order.
        int[] pad = {R.id.iv_left_menus, R.id.iv_top_menus, R.id.iv_right_menus, R.id.iv_bottom_menus, R.id.tv_stb_ok};
        for (int i = 0; i < pad.length; i++) {
            press(i + 1, activity.findViewById(pad[i]));
        }
        // the box answered: the screen publishes it online
        assertEquals(1, published.get(published.size() - 1).getInt("deviceState"));

        GridView grid = (GridView) activity.findViewById(R.id.stb_gv);
        // The keypad button shows the grid and hides the menu panel; the second press below
        // reverses both.
        activity.findViewById(R.id.iv_stb_keypad).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stb_rl_menus).getVisibility());
        // Grid item 0 sends the sixth code, 16390.
        grid.performItemClick(null, 0, 0); // key "1"
        waitUntil(() -> keys.size() == 6);
        activity.findViewById(R.id.iv_stb_keypad).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stb_rl_menus).getVisibility());
        // The whole list checks both the codes and their order.
        assertEquals("[16385, 16386, 16387, 16388, 16389, 16390]", keys.toString());

        activity.findViewById(R.id.back_im).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again after this
        assertTrue(activity.isFinishing());
    }
}
