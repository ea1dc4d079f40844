/*
 * Robolectric tests that drive the settings tab of the home activity as a user would. Each test
 * reaches home through HomeActivitysTest.home() or HomeFragmentsTest.homeWithDevices(), clicks the
 * settings tab, then clicks rows of the fragment's view. It then checks the activity or service
 * started, the dialog or toast shown, and the preferences and database rows left behind. The
 * helpers share the home field that settings(HomeActivitys) sets, so started(), setting() and
 * pickHeader() only work after a settings() call. Results of activities built here, such as the
 * picture picker, are handed back to home through receiveResult.
 */
package com.lorlatix.lingan.ui.fragment;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceLight;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.HongWaiDevice;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.net.DeviceManager;
import com.lorlatix.lingan.service.KillSelfService;
import com.lorlatix.lingan.ui.activity.BackgroundPicturActivity;
import com.lorlatix.lingan.ui.activity.FeedbackActivity;
import com.lorlatix.lingan.ui.activity.HelpActivity;
import com.lorlatix.lingan.ui.activity.HomeActivitys;
import com.lorlatix.lingan.ui.activity.HomeActivitysTest;
import com.lorlatix.lingan.ui.activity.LoginActivity;
import com.lorlatix.lingan.ui.activity.LoginActivityTest;
import com.lorlatix.lingan.ui.activity.SingleOutletActivity;
import com.lorlatix.lingan.ui.activity.UpdatePasswordActivity;
import com.lorlatix.lingan.utils.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import et.song.etclass.ETGroup;
import et.song.remotestar.ActivityMainTest;

import static android.os.Looper.getMainLooper;
import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * The home activity of the running test. settings(HomeActivitys) replaces it on each call, and
     * every helper that reads home depends on that call having come first.
     */
    HomeActivitys home;

    /**
     * Runs once for the whole class, before any test builds its home, so every test's home finds
     * the same devices.
     */
    @BeforeClass
    public static void cloudAndDevices() throws Exception {
        HomeFragmentsTest.cloud(); // the stand-in cloud, and the stand-in devices home's scan finds
    }

    /** From the app's start (logged in): home, then the settings tab. */
    private View settings() throws Exception {
        // Each call builds a new home, so a test that calls it twice gets two separate activities.
        return settings(HomeActivitysTest.home());
    }

    /**
     * Lets a test pass in a home that already holds devices or state. It records that home for the
     * other helpers and looks the fragment up only after the click, once the tab has created it.
     */
    private View settings(HomeActivitys on) throws Exception {
        home = on;
        click(home.settingTab);
        return setting().getView();
    }

    /**
     * Looks the fragment up by type among all the fragments the manager holds, not by tag or id.
     * Returns null when the manager holds no SettingFragment.
     */
    private SettingFragment setting() {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SettingFragment) {
                return (SettingFragment) tab;
            }
        }
        return null;
    }

    /**
     * After the wait, idling the main looper runs the handlers and posted runnables the click
     * queued, so the caller's assertions see their effects.
     */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Consumes the next activity intent home started. For an explicit intent it returns the class
     * name; for an implicit one without a component it returns the data string; with nothing
     * pending it returns null. Each call removes one intent, so consecutive calls walk through the
     * starts in order.
     */
    private String started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The string is resolved in the app's current language. Polling instead of checking once lets
     * a toast posted later by a callback still pass.
     */
    private static void toast(int id) throws Exception {
        String tip = App.getInstance().getString(id);
        waitUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionShownAndCheckedAgainstTheServedFile() throws Exception {
        View view = settings();
        assertEquals("1.0.0", text(view, R.id.txt_vs));
        click(view.findViewById(R.id.version_ll)); // the served file says 1.0.1
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The check's answer is a dialog listing two stores. Clicking the first starts an implicit
        // intent, so started() returns its data string, the store page of this package.
        ListView stores = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(2, stores.getCount());
        shadowOf(stores).performItemClick(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlatix.lingan", started());

        // Once versionName equals the served version, the same click shows the version_tip toast
        // instead of the store list.
        App.getInstance().versionName = "1.0.1";
        click(view.findViewById(R.id.version_ll));
        toast(R.string.version_tip);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures with their pixels
    public void headerPictureIsPickedAndHomeShowsIt() throws Exception {
        View view = settings();
        for (int picture : new int[]{3, 6}) { // the 4th, then the 7th
            GridView grid = (GridView) pickHeader(view, picture).findViewById(R.id.backgound_gv);
            // The picker grid has 8 pictures. Every laid-out child having a non-zero height shows
            // the thumbnails were decoded and measured under native graphics.
            assertEquals(8, grid.getCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertTrue(grid.getChildAt(i).findViewById(R.id.iv_backgroud).getHeight() > 0);
            }
            // The picked index is 0-based and kept under home_top_iv_position. The second pick
            // overwrites the first, so after the loop it holds 6.
            assertEquals(picture, PreferenceHelper.readInt("home_top_iv_position", 0));
        }
        // home's header shows the 7th picture (each is of one colour)
        int colour = BitmapFactory.decodeResource(home.getResources(), R.drawable.home_item_iv_7).getPixel(0, 0);
        ImageView header = (ImageView) home.findViewById(R.id.imageView);
        // Polls because the header picture is loaded asynchronously after home receives the
        // result.
        waitUntil(() -> header.getDrawable() != null && pixel(header.getDrawable()) == colour);
    }

    /** Settings > home skin: the picture picked in the picker, whose result goes back to home; the picker. */
    private BackgroundPicturActivity pickHeader(View settings, int picture) throws Exception {
        // The home skin row starts the picker. The test takes that intent from home and builds the
        // picker from it itself.
        click(settings.findViewById(R.id.change_home_skin_layout));
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(BackgroundPicturActivity.class.getName(), pick.getComponent().getClassName());
        new Instrumentation().callActivityOnPause(home); // the picker covers home
        BackgroundPicturActivity picker = Robolectric.buildActivity(BackgroundPicturActivity.class, pick).setup().get();
        // Index picture is 0-based: 3 ticks the 4th cell's checkbox. add_tv then confirms the
        // choice and finishes the picker with result code -100.
        click(((GridView) picker.findViewById(R.id.backgound_gv)).getChildAt(picture).findViewById(R.id.cb_backgroud));
        click(picker.findViewById(R.id.add_tv));
        assertEquals(-100, shadowOf(picker).getResultCode());
        // The result goes back with no data, followed by onResume, in the order the platform uses
        // on return: onActivityResult first, then onResume.
        shadowOf(home).receiveResult(pick, -100, null);
        new Instrumentation().callActivityOnResume(home);
        return picker;
    }

    /**
     * Draws into a 4 by 4 bitmap and reads the centre pixel (2,2), so the answer does not depend
     * on the drawable's own size. This is meaningful only for pictures of one colour.
     */
    private static int pixel(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) { // Glide's cross-fade: the picture it fades to
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void languageRelabelsIsKeptAndRestartRelaunches() throws Exception {
        // Picking item 1 of the language dialog relabels the open settings view in place and
        // stores 1 under the language preference.
        View view = settings();
        click(view.findViewById(R.id.language_choose_layout));
        ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        shadowOf(languages).performItemClick(1); // 中文
        assertEquals("设置", text(view, R.id.title_tv));
        assertEquals("退出登录", text(view, R.id.logout_but));
        assertEquals(1, PreferenceHelper.readInt("language", 0));

        // After the language change an alert offers a restart. Confirming it starts
        // KillSelfService and kills this process, which under Robolectric is only recorded.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The service is built from the started intent and given one start command. Idling lets it
        // start LoginActivity again.
        KillSelfService killSelf = Robolectric.buildService(KillSelfService.class, service).create().startCommand(0, 1).get();
        shadowOf(getMainLooper()).idle();
        Intent relaunch = shadowOf(killSelf).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relaunch.getComponent().getClassName());
        // the relaunched app goes on to home, labelled in the kept language
        Intent next = shadowOf(Robolectric.buildActivity(LoginActivity.class, relaunch).setup().get()).getNextStartedActivity();
        // LoginActivity, still logged in, goes on to home. The new home reads the kept language
        // preference, so its settings tab shows the Chinese label.
        HomeActivitys again = Robolectric.buildActivity(HomeActivitys.class, next).setup().get();
        assertEquals("设置", ((TextView) again.settingTab).getText().toString());
    }

    @Test
    public void passwordHelpAndFeedbackOpenTheirScreens() throws Exception {
        View view = settings();
        // started() consumes each intent, so each assertion sees exactly the start caused by the
        // click just before it.
        click(view.findViewById(R.id.change_pw_layout));
        assertEquals(UpdatePasswordActivity.class.getName(), started());
        click(view.findViewById(R.id.helps_layout));
        assertEquals(HelpActivity.class.getName(), started());
        click(view.findViewById(R.id.feedback_layout));
        assertEquals(FeedbackActivity.class.getName(), started());
        // back to home and to the settings tab again: the tab still switches
        click(home.homeTab);
        click(home.settingTab);
        assertTrue(setting().isVisible());
    }

    @Test
    public void firmwareOfTheCurrentDeviceIsUpgraded() throws Exception {
        // Needs the home with devices, because the upgrade acts on a current device. Until one is
        // chosen, the row only toasts please_select_device.
        View view = settings(HomeFragmentsTest.homeWithDevices());
        click(view.findViewById(R.id.update_hardware_layout));
        toast(R.string.please_select_device);

        // the outlet's screen, opened from the grid, stores its firmware from its status (its own offer declined)
        click(home.homeTab);
        // Tapping tile 1 starts the outlet screen. It is built from home's started intent, and it
        // shows its own firmware offer, which is cancelled.
        HomeFragmentsTest.tap(home, 1);
        Robolectric.buildActivity(SingleOutletActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_cancel).performClick();
        HomeFragmentsTest.longPress(home, 1, 2); // its priority phones: it is the current device
        click(home.settingTab);
        click(view.findViewById(R.id.update_hardware_layout));
        // With a current device, the upgrade runs through: the success toast appears and the
        // progress dialog's message ends at 100%.
        toast(R.string.setting_update_success);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("100%", shadowOf(progress).getMessage().toString());
    }

    @Test
    public void factoryResetClearsTheDataButTheLogin() throws Exception {
        // a TV remote on the hub, a scene beside the built-in ones, a header picture: as a user makes them
        HomeActivitys on = HomeFragmentsTest.homeWithDevices();
        // Adds a TV remote, kind 0, through the hub shown at tile 4.
        ActivityMainTest.addRemote(on, 4, 0);
        // A fourth scene is added from the switch tab and saved with no switch turned on.
        SwitchFragmentTest.switchTab(on);
        on.findViewById(R.id.addLinkage_im).performClick();
        SwitchFragmentTest.save(on, "Reading", false);
        View view = settings(on);
        // Picks the 6th picture (index 5), so the reset must set the preference back to 0.
        pickHeader(view, 5);

        click(view.findViewById(R.id.recovery_layout));
        // Confirming the reset clears the data, then finishes home and starts LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> home.isFinishing());
        assertEquals(LoginActivity.class.getName(), started());
        // Each store of devices is empty afterwards: the device manager's list, DeviceInfoDB, the
        // four DaoUtil tables and remote group 0.
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
        assertTrue(DeviceInfoDB.getInstance(home).queryAllDevices().isEmpty());
        assertTrue(DaoUtil.getAllList(EFDeviceLight.class).isEmpty());
        assertTrue(DaoUtil.getAllList(EFDeviceOutlet.class).isEmpty());
        assertTrue(DaoUtil.getAllList(EFDeviceYaoKong.class).isEmpty());
        assertTrue(DaoUtil.getAllList(HongWaiDevice.class).isEmpty());
        assertTrue(new ETGroup(home, 0).getItems().isEmpty());
        // Only three scenes remain, the number the switch tab seeds as built-in, so the added
        // Reading scene is gone.
        assertEquals(3, DaoUtil.getAllList(LinkageMode.class).size());
        assertEquals(0, PreferenceHelper.readInt("home_top_iv_position", 0));
        // The stored login phone and password survive the reset.
        assertEquals("13900000001", PreferenceHelper.readString("user_phone"));
        assertEquals("password1", PreferenceHelper.readString("user_pwd"));
    }

    @Test
    public void logoutGoesToLoginAndTheNextStartStaysThere() throws Exception {
        // Logout is confirmed through the tips dialog's OK button. It writes false to auto_login,
        // starts LoginActivity and finishes home.
        click(settings().findViewById(R.id.logout_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_ok).performClick();
        assertFalse(PreferenceHelper.readBoolean("auto_login", true));
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(home.isFinishing());
        // With auto_login now false, a fresh LoginActivity starts nothing and stays on the login
        // screen.
        assertNull(shadowOf(LoginActivityTest.launch()).getNextStartedActivity());
    }
}
