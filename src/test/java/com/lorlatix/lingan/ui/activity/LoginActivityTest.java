/*
 * Tests the login screen and provides launch, register and logIn, which the other activity tests
 * use. launch resolves the launcher activity from the manifest instead of naming LoginActivity, so
 * the first test also checks that the launcher entry is the login screen. register creates an
 * account through HttpAgent and waits for any reply; logIn does that, fills the form, waits for
 * the screen to finish and returns the intent it started. The tests check stored preferences after
 * success, a toast and no navigation after a wrong password, and that an empty field is refused at
 * once.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.net.http.HttpAgent;
import com.lorlatix.lingan.utils.PreferenceHelper;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.CloudServer;

import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.start();
    }

    /** Starts the app the way the launcher does: the MAIN/LAUNCHER activity of the manifest. */
    public static Activity launch() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Takes the first match; if the manifest declares no launcher activity, get(0) throws.
        String name = found.get(0).activityInfo.name;
        // The same MAIN intent is passed in, so the activity gets what a launcher start would give
        // it.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
    }

    /** Registers an account on the stand-in cloud through the app's own client. */
    public static void register(String phone, String pwd) throws Exception {
        final String[] reply = new String[1];
        HttpAgent.getInstance().onRegister(phone, phone, pwd, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                reply[0] = s;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                // Failure also ends the wait; the reply is never checked, so registering a number
                // that already exists does not stop the caller.
                reply[0] = "failed";
            }
        });
        waitUntil(() -> reply[0] != null);
    }

    /** Logs in through the form of a login screen just launched (the account registered on the stand-in cloud first); the intent it goes on with. */
    public static Intent logIn(Activity activity, String phone, String pwd) throws Exception {
        // Registering each time lets a test log in with a new number without any setup; a repeat
        // registration is harmless because its reply is ignored.
        register(phone, pwd);
        enter(activity, phone, pwd);
        // Finishing is the sign that login succeeded; a refused login does not finish, so this
        // wait cannot succeed for one.
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void enter(Activity activity, String phone, String pwd) throws InterruptedException {
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(pwd);
        activity.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertNotNull(activity.findViewById(R.id.bt_login));
    }

    @Test
    public void logsInStoresTheKeysOpensHomeAndTheNextStartGoesStraightOn() throws Exception {
        Activity activity = launch();
        assertEquals(HomeActivitys.class.getName(), logIn(activity, "13800000001", "password1").getComponent().getClassName());
        assertEquals("13800000001", PreferenceHelper.readString("user_phone"));
        // After a form login the password is kept in preferences, unlike registration, which keeps
        // none.
        assertEquals("password1", PreferenceHelper.readString("user_pwd"));
        assertTrue(PreferenceHelper.readBoolean("auto_login", false));
        // The app id and auth key are stored per account, under keys that end with the phone
        // number.
        assertTrue(PreferenceHelper.readLoginInt("appid_13800000001") > 0);
        assertNotNull(PreferenceHelper.readLoginString("authkey_13800000001"));
        // a new start goes straight on (auto-login); logout's stop is SettingFragmentTest's
        Intent next = shadowOf(launch()).getNextStartedActivity();
        // The second launch hands over to home itself; the login form is never used.
        assertEquals(HomeActivitys.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        register("13800000002", "password2");
        Activity activity = launch();
        enter(activity, "13800000002", "wrongpass");
        String refusal = activity.getString(R.string.error_login_password);
        // The refusal comes after the server's reply, so the toast is polled for rather than read
        // at once.
        waitUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        Activity activity = launch();
        enter(activity, "13800000003", "");
        // Read without waiting: the empty check runs on the click itself, before any request.
        assertEquals(activity.getString(R.string.error_empty_password), ShadowToast.getTextOfLatestToast());
        // A second launch gives empty fields, so the empty-phone case does not keep the first
        // form's text.
        Activity second = launch();
        enter(second, "", "password");
        assertEquals(activity.getString(R.string.error_empty_phone), ShadowToast.getTextOfLatestToast());
        // Neither screen may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
