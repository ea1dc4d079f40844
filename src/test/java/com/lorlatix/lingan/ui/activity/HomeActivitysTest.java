/*
 * Checks that the home screen hosts the slide menu fragment, and that its sliding menu opens on a
 * drag from the left edge and closes on a tap beside it. home() is shared with other tests: it
 * launches the app, follows the auto-login start or logs in through the form, and builds
 * HomeActivitys from the resulting intent. Touches are built as MotionEvents and dispatched
 * straight into the SlidingMenu. The looper is then advanced a second so the menu settles before
 * the content view's position is read.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.fragment.HomeSlideFragment;
import com.lorlatix.lingan.ui.slide.SlidingMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivitysTest {

    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.start();
    }

    /** Starts the app as a user does (logs in as 13900000001 through the form; a later start goes straight on) and opens home as the login screen does. */
    public static HomeActivitys home() throws Exception {
        Activity login = LoginActivityTest.launch();
        // A launch that finished itself has already started home through auto-login, so its intent
        // is used; otherwise the form is filled and logIn returns the intent.
        Intent next = login.isFinishing() ? shadowOf(login).getNextStartedActivity()
                : LoginActivityTest.logIn(login, "13900000001", "password1");
        return Robolectric.buildActivity(HomeActivitys.class, next).setup().get();
    }

    private static void touch(SlidingMenu menu, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event uses one y and the current time for both down and event time; only x changes,
        // which is all a horizontal drag needs.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 300, 0));
    }

    private static int left(HomeActivitys home) {
        int[] at = new int[2];
        // The content view's screen x shows how far the menu pushed it: 0 when closed, above 0
        // when open.
        home.getAboveView().getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void sideMenuOpensAndClosesOverHome() throws Exception {
        HomeActivitys home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof HomeSlideFragment);
        SlidingMenu menu = home.getSlidingMenu();
        // a drag from the left edge opens it
        touch(menu, MotionEvent.ACTION_DOWN, 5);
        touch(menu, MotionEvent.ACTION_MOVE, 60);
        // Ends the drag well across the width so the release settles open rather than snapping
        // back.
        touch(menu, MotionEvent.ACTION_MOVE, menu.getWidth() * 0.8f);
        touch(menu, MotionEvent.ACTION_UP, menu.getWidth() * 0.8f);
        // idleFor advances the paused looper's clock so the settling finishes before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isMenuShowing());
        assertTrue(left(home) > 0);
        // a tap on the content beside it closes it
        touch(menu, MotionEvent.ACTION_DOWN, menu.getWidth() - 5);
        touch(menu, MotionEvent.ACTION_UP, menu.getWidth() - 5);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMenuShowing());
        assertEquals(0, left(home));
    }
}
