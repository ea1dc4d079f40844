/*
 * Drives the single-lamp screen end to end under Robolectric. Each test opens a lamp from the home
 * grid, works its controls, and checks the frames the lamp echoes back, then what the screen, the
 * stored device and the preferences show afterwards. A receiver registered before each test
 * appends every returned frame to the shared replies list. answer() consumes that list in order,
 * dropping frames of other commands, so a check always reads the next frame of the command it
 * expects. open() clears the list and keeps the controller in screen, so a later step can pause,
 * stop and destroy that screen itself. Helpers find popup windows and work pickers, menus and
 * lists as a user's touch would, sleeping past the click throttling first.
 */
package com.lorlatix.lingan.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.graphics.Bitmap;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFTimer;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.musicservice.LightSongActivity;
import com.lorlatix.lingan.ui.fragment.HomeFragmentsTest;
import com.lorlatix.lingan.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.CloudServer;
import io.xlink.wifi.sdk.XlinkAgent;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleLampActivityTest {

    /** A colour lamp and a white-light one (colour type 1), home's tiles 0 and 1. */
    static final String LAMP = "ACCF23A0C001", WHITE = "ACCF23A0C002";
    /** Every frame the lamp sent back: its command byte and the frame. */
    final List<byte[]> replies = new ArrayList<>();
    /**
     * A fresh home screen holding both devices, built before each test; open() taps its tiles to
     * reach a lamp.
     */
    HomeActivitys home;
    /**
     * Controller of the lamp screen opened last by open(); kept so a test can drive the lifecycle
     * (pause, stop, destroy) itself.
     */
    ActivityController<SingleLampActivity> screen;

    @BeforeClass
    public static void lamp() throws Exception {
        // Each device is given as its MAC and a number joined by colons, with commas between
        // devices; the white lamp carries the extra 1 named in the constants' comment. Set once
        // per class, before CloudServer.start() is called.
        System.setProperty("xlink.devices", LAMP + ":23," + WHITE + ":23:1");
        CloudServer.start();
    }

    @Before
    public void listen() throws Exception {
        // Every frame broadcast on the receive pipe lands in replies with its command in byte 0,
        // which answer() and framesOfColour() match on.
        App.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getByteArrayExtra("data"));
            }
        }, new IntentFilter(Config.BROADCAST_RECVPIPE));
        // Built after the receiver is registered, so frames the home screen causes are collected
        // too; open() clears them before the lamp screen starts.
        home = HomeFragmentsTest.homeWithDevices();
    }

    /** Opens the lamp of this home tile as a user's tap does (0 the colour lamp, 1 the white-light one). */
    SingleLampActivity open(int tile) {
        HomeFragmentsTest.tap(home, tile);
        // The tile starts the lamp screen for a result, so the intent is taken from the result
        // queue and passed on unchanged.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // Cleared here so frames from the home screen or an earlier lamp screen can't satisfy the
        // new screen's first answer().
        replies.clear();
        // setup() runs create, start, resume and makes the activity visible, the same as a real
        // launch.
        screen = Robolectric.buildActivity(SingleLampActivity.class, intent).setup();
        return screen.get();
    }

    /** The white-light lamp opened again: its first status told the app its colour type (1). */
    SingleLampActivity white() throws Exception {
        // The first open only teaches the app the colour type from the 0x0C answer; the second
        // open is the one that shows the white-light controls.
        open(1);
        answer(0x0C);
        SingleLampActivity lamp = open(1);
        answer(0x0C);
        return lamp;
    }

    /** The lamp's next answer with this command (the answers before it are dropped). */
    byte[] answer(int command) throws Exception {
        // Leading frames of other commands are thrown away one by one; the wait ends as soon as a
        // frame of the wanted command sits at the head of the list.
        waitUntil(() -> {
            while (!replies.isEmpty() && replies.get(0)[0] != command) {
                replies.remove(0);
            }
            return !replies.isEmpty();
        });
        // The main looper is run so the activity handles the same broadcast before the test looks
        // at the screen or the database.
        shadowOf(Looper.getMainLooper()).idle();
        return replies.remove(0);
    }

    static void touch(View view, float x, float y, int action) {
        // Down time, event time and meta state are all 0; only the action and the position matter
        // to the views touched here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchBrightnessColoursAndWhiteLightAreSentAndTheScreenFollowsTheEcho() throws Exception {
        // Tile 0 is the colour lamp; its 0x0C answer is awaited so the screen has its state before
        // any control is used.
        SingleLampActivity lamp = open(0);
        answer(0x0C);
        lamp.findViewById(R.id.light_tv_on).performClick();
        // Byte 33 of the echo carries the switch: 1 after on, and 0 after off below.
        assertEquals(1, answer(0x02)[33]);
        lamp.findViewById(R.id.light_tv_off).performClick();
        assertEquals(0, answer(0x02)[33]);
        // The stored device follows the echoed switch and holds state 0.
        assertEquals(0, DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP)).getDeviceState());

        // brightness on the 0..255 bar: full is luminance 100; bar 102 is 40, shown as 102 once echoed
        SeekBar bar = (SeekBar) lamp.findViewById(R.id.light_sigle_sb);
        // setProgress alone never calls onStopTrackingTouch, so the screen's own listener is read
        // by reflection and called directly, as the release of a drag would call it.
        Field listener = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        listener.setAccessible(true);
        bar.setProgress(255);
        ((SeekBar.OnSeekBarChangeListener) listener.get(bar)).onStopTrackingTouch(bar);
        // 255 of 255 is full, so byte 35 carries 100.
        assertEquals(100, answer(0x02)[35]);
        bar.setProgress(102);
        ((SeekBar.OnSeekBarChangeListener) listener.get(bar)).onStopTrackingTouch(bar);
        // 102 * 100 / 255 = 40, so luminance 40 goes out.
        assertEquals(40, answer(0x02)[35]);
        // Once echoed, the bar is set back from the lamp's value: 40 * 255 / 100 = 102, the same
        // place.
        assertEquals(102, bar.getProgress());

        // the wheel on the white lamp: each step sends one frame, the wheel's colour (a quarter
        // round from red half way to blue, half round cyan), and the lamp takes it
        ColorPicker picker = (ColorPicker) lamp.findViewById(R.id.picker);
        // The wheel radius is a private int field, read so the touches fall on the wheel's rim.
        Field radius = ColorPicker.class.getDeclaredField("mColorWheelRadius");
        radius.setAccessible(true);
        // c is half the width and is used as both centre coordinates.
        float r = radius.getInt(picker), c = picker.getWidth() / 2f;
        // Down on the rim right of the centre (angle 0, red), then a move to straight below it;
        // screen y grows downwards, so this is a quarter round.
        touch(picker, c + r, c, MotionEvent.ACTION_DOWN);
        touch(picker, c, c + r, MotionEvent.ACTION_MOVE);
        byte[] echo = answer(0x02);
        // Bytes 38, 39 and 40 hold red, green and blue; the quarter-round point echoes 0x80, 1,
        // 0xFF.
        assertArrayEquals(new byte[]{(byte) 0x80, 1, (byte) 0xFF}, new byte[]{echo[38], echo[39], echo[40]});
        // Left of the centre is half round; the up then ends the drag.
        touch(picker, c - r, c, MotionEvent.ACTION_MOVE);
        touch(picker, c - r, c, MotionEvent.ACTION_UP);
        echo = answer(0x02);
        // The half-round point is cyan; its zero red channel goes out as 1.
        assertArrayEquals(new byte[]{1, (byte) 0xFF, (byte) 0xFF}, new byte[]{echo[38], echo[39], echo[40]});

        // a colour circle: its colour, mode 0; a channel of 0 goes out as 1
        lamp.findViewById(R.id.profile_image2).performClick();
        // answer(0x02) is called once per step, because each wheel step and each circle sends one
        // frame.
        echo = answer(0x02);
        // Byte 34 is the mode, 0 for a colour circle; the circle's blue channel of 0 shows as 1.
        assertArrayEquals(new byte[]{0, (byte) 0xFF, (byte) 0x91, 0x01}, new byte[]{echo[34], echo[38], echo[39], echo[40]});
        // Only the circle's one frame came back, so no further frame followed the click.
        assertTrue(replies.isEmpty());
        lamp.finish();

        // white light: three quarters along the picker is level 75
        lamp = white();
        // With colour type 1 known, the white-light card is shown.
        assertEquals(View.VISIBLE, lamp.findViewById(R.id.sence_careveiw).getVisibility());
        View white = lamp.findViewById(R.id.color_picker_view);
        // Down and up at three quarters of the picker's width, at mid-height.
        touch(white, white.getWidth() * 0.75f, white.getHeight() / 2f, MotionEvent.ACTION_DOWN);
        touch(white, white.getWidth() * 0.75f, white.getHeight() / 2f, MotionEvent.ACTION_UP);
        echo = answer(0x02);
        // Byte 36 carries the white level, allowed 2 either side of 75.
        assertEquals(75, echo[36], 2);
        View marker = ((ViewGroup) white).getChildAt(1);
        // The marker, the picker's second child, is placed from the echoed level: view x plus
        // level percent of the width, so 75 puts it three quarters across.
        assertEquals(white.getX() + echo[36] * white.getWidth() / 100.0, marker.getX(), 1);
    }

    @Test
    public void opensWithTheLampsStateOrReportsItNotConnected() throws Exception {
        // the stand-in lamp: on, mode 0, luminance 100, white
        SingleLampActivity lamp = open(0);
        answer(0x0C);
        // The lamp reports luminance 100, so the 0..255 bar is shown full at 255 (100 * 255 /
        // 100).
        assertEquals(255, ((SeekBar) lamp.findViewById(R.id.light_sigle_sb)).getProgress());
        assertEquals("White", ((TextView) lamp.findViewById(R.id.tv_light_model)).getText().toString());
        // Thirteen seconds of looper time runs past the offline timeout; because the lamp
        // answered, the stored state is not -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNotEquals(-1, DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP)).getDeviceState());
        lamp.finish();

        // the pipe is down: nothing answers, so after 10 + 2 s the lamp is offline
        XlinkAgent.getInstance().init(App.getAppContext());
        lamp = open(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no answer, the not-connected dialog appears and the stored state becomes -1.
        assertEquals(lamp.getString(R.string.equipment_not_connected), shadowOf(dialog).getMessage().toString());
        assertEquals(-1, DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP)).getDeviceState());
        // Confirming the dialog closes the screen once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lamp.isFinishing());
    }

    @Test
    public void leavingBeforeTheLampAnswersLeavesItsStateAlone() throws Exception {
        XlinkAgent.getInstance().init(App.getAppContext()); // the pipe is down
        // Back is pressed before any answer and the screen is destroyed at once; the timeout that
        // would mark the lamp offline must not touch the stored state after that.
        open(0).onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNotEquals(-1, DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", LAMP)).getDeviceState());
    }

    /** Opens the lamp's scene-mode list (an xUtils click). */
    static ListView modes(SingleLampActivity lamp) throws Exception {
        // Sleeps past the 300 ms window in which xUtils drops a click that follows another one.
        Thread.sleep(350);
        lamp.findViewById(R.id.tv_set_model).performClick();
        // The list lives in the newest dialog, opened by the mode button.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
    }

    @Test
    public void builtInModesAreSentCustomModesAddedReplayedAndDeleted() throws Exception {
        SingleLampActivity lamp = open(0);
        answer(0x0C);
        ListView list = modes(lamp);
        // Fifteen built-in modes and no custom ones yet.
        assertEquals(15, list.getCount());
        // Built-in mode 1 goes out as mode 1 at luminance 100 in colour FF, FF, 01, and the screen
        // names it Reading.
        list.performItemClick(null, 1, 1);
        byte[] echo = answer(0x02);
        assertArrayEquals(new byte[]{1, 100, (byte) 0xFF, (byte) 0xFF, 0x01}, new byte[]{echo[34], echo[35], echo[38], echo[39], echo[40]});
        assertEquals("Reading", ((TextView) lamp.findViewById(R.id.tv_light_model)).getText().toString());

        // a custom mode keeps the colour chosen last under a name; an empty name is refused
        lamp.findViewById(R.id.profile_image5).performClick();
        // The circle's frame is consumed so the mode saved next holds this colour.
        answer(0x02);
        // The add button sits in the mode dialog's own window, reached through the list's root
        // view.
        list.getRootView().findViewById(R.id.custom_dialog_add).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // With the name left empty, a toast refuses it and the name dialog stays open.
        name.findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals(lamp.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.custom_dialog_edit)).setText("Movie");
        name.findViewById(R.id.custom_dialog_ok).performClick();
        assertFalse(name.isShowing());
        assertEquals("Movie", ((TextView) lamp.findViewById(R.id.tv_light_model)).getText().toString());
        // Another circle is chosen so that replaying the saved mode later shows as a change of
        // colour.
        lamp.findViewById(R.id.profile_image1).performClick();
        answer(0x02);
        lamp.finish();

        // kept for the lamp: after reopening, replaying it sends its colour again; then delete it
        lamp = open(0);
        answer(0x0C);
        list = modes(lamp);
        // After reopening, the saved mode follows the 15 built-ins at position 15.
        assertEquals(16, list.getCount());
        list.performItemClick(null, 15, 15);
        echo = answer(0x02);
        // Replaying the mode sends the colour of circle 5 that was saved with it.
        assertArrayEquals(new byte[]{0x29, 0x79, (byte) 0xFF}, new byte[]{echo[38], echo[39], echo[40]});
        // A long click deletes the mode; the list is back to 15 and the lamp's stored list is the
        // empty array.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 15, 15);
        assertEquals(15, list.getCount());
        assertEquals("[]", PreferenceHelper.readString("model_" + LAMP));
    }

    /** The view with this id in the newest window showing one (popups included). */
    static View shown(int id) {
        // 100 ms of looper time lets a popup that was just opened attach its window before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The window roots are searched from the newest down, so a popup's view wins over a view
        // with the same id under it.
        for (int i = names.length - 1; i >= 0; i--) {
            View found = windows.getRootView(names[i]).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        // null when no window shows a view with this id.
        return null;
    }

    /** A ButterKnife click (these drop a click that follows another before the looper runs). */
    static void tap(int id) {
        shown(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time as a user's turn of the pickers does. */
    static void pick(int id, int value) throws Exception {
        NumberPicker picker = (NumberPicker) shown(id);
        // NumberPicker.setValue doesn't notify its listener, so the screen's listener is read by
        // reflection and given the old and new values.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        int old = picker.getValue();
        picker.setValue(value);
        ((NumberPicker.OnValueChangeListener) listener.get(picker)).onValueChange(picker, old, value);
    }

    static String row(ListView list, int position, int id) {
        // position is a child index, so it only works for rows that are laid out.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Opens the lamp's timer list, as the lamp lists them. */
    ListView timers(SingleLampActivity lamp) throws Exception {
        // Sleeps past the xUtils click throttle; opening the list asks the lamp for its timers,
        // and that 0x03 answer fills it.
        Thread.sleep(350);
        lamp.findViewById(R.id.socket_item_timer).performClick();
        answer(0x03);
        return (ListView) shown(R.id.smlv_pop_timer_list);
    }

    @Test
    public void timersAreListedAddedEditedSwitchedAndDeleted() throws Exception {
        SingleLampActivity lamp = open(0);
        answer(0x0C);
        ListView list = timers(lamp);
        // The lamp starts with no timers.
        assertEquals(0, list.getCount());

        // add: on at 07:30 on Mondays and Fridays
        tap(R.id.iv_popview_add);
        pick(R.id.np_popview_hour, 7);
        pick(R.id.np_popview_minute, 30);
        tap(R.id.tv_timer_monday);
        tap(R.id.tv_timer_friday);
        tap(R.id.tv_popview_save);
        answer(0x03);
        tap(R.id.tv_popview_back);

        // listed from the lamp when the list opens again
        list = timers(lamp);
        assertEquals(1, list.getCount());
        assertEquals("On at 07:30", row(list, 0, R.id.timer_item_time));
        assertEquals("Mon Fri", row(list, 0, R.id.timer_item_repeat));

        // edit: 08:30, no day ticked: listed as once
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pick(R.id.np_popview_hour, 8);
        tap(R.id.tv_timer_monday);
        tap(R.id.tv_timer_friday);
        tap(R.id.tv_popview_save);
        answer(0x03);
        tap(R.id.tv_popview_back);
        list = timers(lamp);
        assertEquals("On at 08:30", row(list, 0, R.id.timer_item_time));
        assertEquals("Once", row(list, 0, R.id.timer_item_repeat));

        // switch it off
        list.getChildAt(0).findViewById(R.id.timer_item_state).performClick();
        // Switching the timer off echoes 0 in byte 49, and the listed timer's state follows.
        assertEquals(0, answer(0x03)[49]);
        assertFalse(((EFTimer) list.getItemAtPosition(0)).getState());

        // swipe it left and delete it
        View row = list.getChildAt(0);
        float y = row.getY() + row.getHeight() / 2f;
        // Dragging from 80% to 20% of the width along the row's middle reveals the row's hidden
        // menu; the delete button is the first child of the row's second child.
        touch(list, list.getWidth() * 0.8f, y, MotionEvent.ACTION_DOWN);
        touch(list, list.getWidth() * 0.2f, y, MotionEvent.ACTION_MOVE);
        touch(list, list.getWidth() * 0.2f, y, MotionEvent.ACTION_UP);
        View delete = ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertTrue(delete.isShown());
        delete.performClick();
        // Deleting echoes 3 in byte 33 and empties the list.
        assertEquals(3, answer(0x03)[33]);
        assertEquals(0, list.getCount());
    }

    @Test
    public void timersKeepTheNumbersTheLampGivesThem() throws Exception {
        SingleLampActivity lamp = open(0);
        answer(0x0C);
        ListView list = timers(lamp);
        // Two timers added in one visit, at hours 7 and 8, each waiting for the lamp's 0x03
        // answer.
        for (int hour : new int[]{7, 8}) {
            tap(R.id.iv_popview_add);
            pick(R.id.np_popview_hour, hour);
            tap(R.id.tv_popview_save);
            answer(0x03);
        }
        // The numbers the lamp assigned, 1 and 2, are used as they are.
        assertEquals("[1, 2]", numbers(list));
        tap(R.id.tv_popview_back);
        ListView again = timers(lamp);
        // The reopened list fills after the answer arrives, so the test waits for both rows before
        // reading them.
        waitUntil(() -> again.getCount() == 2);
        assertEquals("[1, 2]", numbers(again));
    }

    static String numbers(ListView list) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's timer number, in list order, printed as a list such as "[1, 2]".
            numbers.add(((EFTimer) list.getItemAtPosition(i)).getNumber());
        }
        return numbers.toString();
    }

    /** Taps a row of the lamp's menu (refresh, upgrade, rename). */
    static void menu(SingleLampActivity lamp, int position) throws Exception {
        // Sleeps past the click throttle; the refresh icon opens the menu in a new window.
        Thread.sleep(350);
        lamp.findViewById(R.id.iv_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // The newest window root is the menu popup; its first children are followed down until the
        // ListView is reached.
        View popup = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        while (!(popup instanceof ListView)) {
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        ((ListView) popup).performItemClick(null, position, position);
    }

    @Test
    public void menuRefreshesRenamesThroughTheCloudAndUpgradesTheFirmware() throws Exception {
        // Tile 1 is the white-light lamp.
        SingleLampActivity lamp = open(1);
        answer(0x0C);
        // the first status offers the stand-in cloud's newer firmware (1.0.1 for 1.0.0), for a
        // white-light lamp from the LAMP file
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tips_msg)).getText().toString().contains("Smoother white light"));
        // The firmware offer is declined so the menu can be used.
        offer.findViewById(R.id.tips_cancel).performClick();

        // Menu row 0 refreshes and brings a new 0x0C answer.
        menu(lamp, 0);
        assertEquals(0x0C, answer(0x0C)[0]);

        // Row 2 renames the lamp; the title follows and the stored device takes the new name.
        menu(lamp, 2);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.custom_dialog_edit)).setText("Desk lamp");
        name.findViewById(R.id.custom_dialog_ok).performClick();
        TextView title = (TextView) lamp.findViewById(R.id.title_tv);
        waitUntil(() -> "Desk lamp".equals(title.getText().toString()));
        assertEquals("Desk lamp", DaoUtil.queryOne(EFDeviceLight.class, WhereBuilder.b("deviceMac", "=", WHITE)).getDeviceName());

        // upgrade from the menu: progress up to done, then the screen closes
        menu(lamp, 1);
        assertEquals(1, answer(0x06)[33]);
        waitUntil(lamp::isFinishing);
        assertEquals(lamp.getString(R.string.FirmWare_Upgrade_Success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundPictureComesFromTheGalleryAndTheBackgroundsReset() throws Exception {
        SingleLampActivity lamp = white();
        Thread.sleep(350);
        // Sleeps past the click throttle before the background button; the gallery choice starts
        // an ACTION_PICK for a result.
        lamp.findViewById(R.id.change_color_bg_ib).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_gallery).performClick();
        Intent pick = shadowOf(lamp).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 40 by 20 PNG is written to the app's files so the picked Uri points to a file
        // that can be decoded.
        File picture = new File(lamp.getFilesDir(), "garden.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(lamp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked file's path is kept under a key made from the lamp's MAC.
        assertEquals(picture.getPath(), PreferenceHelper.readString("lamp_bgground_path_" + WHITE));

        // reset: this lamp's picture, then the main screen's
        Thread.sleep(350);
        lamp.findViewById(R.id.change_color_bg_ib).performClick();
        // Resetting the lamp's picture clears that key.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_reset_lamp).performClick();
        assertNull(PreferenceHelper.readString("lamp_bgground_path_" + WHITE));
        PreferenceHelper.write("bgground_path", picture.getPath()); // no app path writes it (BaseSlideActivity only reads it)
        Thread.sleep(350);
        lamp.findViewById(R.id.change_color_bg_ib).performClick();
        // Resetting the main screen's picture clears the shared key.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_reset_main).performClick();
        assertNull(PreferenceHelper.readString("bgground_path"));
    }

    /** Lets the music screen run until the lamp echoes a frame of this colour. */
    boolean framesOfColour(int r, int g, int b) throws Exception {
        // Older frames are dropped so only frames sent from now on can match.
        replies.clear();
        // Up to 100 rounds, each advancing the looper 200 ms (20 s in all) and sleeping 50 ms of
        // real time so frames sent from other threads can arrive before the looper runs again.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // A copy is scanned so the list isn't walked while it is changed.
            for (byte[] echo : new ArrayList<>(replies)) {
                // & 0xff reads each byte unsigned, so (byte) 0xFF compares as 255.
                if (echo[0] == 2 && (echo[38] & 0xff) == r && (echo[39] & 0xff) == g && (echo[40] & 0xff) == b) {
                    return true;
                }
            }
        }
        // No frame of that colour within the rounds.
        return false;
    }

    @Test
    public void musicModeSendsColourFramesFollowingTheSongWhileItPlays() throws Exception {
        SingleLampActivity lamp = open(0);
        answer(0x0C);
        // The music switch starts the song screen, which is then built from that intent.
        lamp.findViewById(R.id.light_music_switch_area).performClick();
        ActivityController<LightSongActivity> screen = Robolectric.buildActivity(LightSongActivity.class,
                shadowOf(lamp).getNextStartedActivity()).setup();
        LightSongActivity music = screen.get();
        // The permission is granted before the song is picked, because the visualizer is created
        // once a song is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        music.findViewById(R.id.light_song_pick).performClick();
        Intent pick = shadowOf(music).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", pick.getType());
        Uri song = Uri.parse("content://media/external/audio/media/7");
        // The song's Uri is registered with the media player shadow: 60000 ms long, prepared
        // without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array so the waveform source can read a level the test changes later.
        final byte[] level = {(byte) 128};
        shadowOf(music).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        Field visualizer = LightSongActivity.class.getDeclaredField("mVisualizer");
        visualizer.setAccessible(true);
        ((ShadowVisualizer) Shadow.extract(visualizer.get(music))).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] wave) {
                // Visualizer waveforms are unsigned 8-bit, so 128 is silence and 0 is a full
                // swing.
                Arrays.fill(wave, level[0]);
                return Visualizer.SUCCESS;
            }
        });

        // silence is blue, a loud song red: one frame each 200 ms
        assertTrue(framesOfColour(0x01, 0x01, 0xFF));
        level[0] = 0;
        assertTrue(framesOfColour(0xFF, 0x01, 0x01));

        // leaving (back) stops the song and the frames
        music.findViewById(R.id.light_song_back).performClick();
        assertTrue(music.isFinishing());
        screen.pause().stop().destroy();
        assertFalse(framesOfColour(0xFF, 0x01, 0x01));
        assertNull(visualizer.get(music));
    }
}
