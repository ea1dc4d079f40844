/*
 * Drives the account screens end to end under Robolectric: registering by phone and by email,
 * resetting a forgotten password, changing a password, sending feedback and opening help. Helpers
 * reach a register screen by launching the app, clicking a link on the login screen and building
 * the intent it started into a real activity. `started` polls for that intent because the screens
 * may start their next activity only after asynchronous work. Each test checks the visible
 * outcome, such as toasts, the next activity or finishing, and also a lasting effect: stored
 * preferences, a fresh login through HttpAgent, or a file under the app's files directory. Login
 * state is shared with the LoginActivityTest and HomeActivitysTest helpers through preferences.
 */
package com.lorlatix.lingan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.net.http.HttpAgent;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static com.lorlatix.lingan.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    /**
     * The server is started once for the class, not per test, so accounts may outlive a test; each
     * test here uses a phone number or address of its own.
     */
    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.start();
    }

    /**
     * Drains queued main-thread work after each test so that work does not run into the next test.
     */
    @After
    public void idle() {
        shadowOf(getMainLooper()).idle(); // ButterKnife's clicks are taken again once the looper has run
    }

    /** The next activity the given one starts, once it has. */
    private static Intent started(Activity from) throws Exception {
        // Peeking leaves the intent queued, so the poll does not use it up; getNextStartedActivity
        // then removes it, so a later call sees the next start instead.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** From the login screen, the register screen its link opens (isRegister = false: forgot password). */
    private static EmailRegisterActivity fromLogin(int link) throws Exception {
        Activity login = LoginActivityTest.launch();
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        login.findViewById(link).performClick();
        // The intent is passed on unchanged, so any extras the login link set decide the mode the
        // register screen opens in; setup() creates, starts and resumes it so its views are bound.
        return Robolectric.buildActivity(EmailRegisterActivity.class, started(login)).setup().get();
    }

    private static void click(Activity activity, int id) {
        // Idles before every click for the same reason as the @After hook, so two clicks in one
        // test are not ignored.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void awaitTip(int resId) throws Exception {
        // Resolved from the application's resources, so the text compared is the same localized
        // string the activity shows.
        String tip = RuntimeEnvironment.getApplication().getString(resId);
        waitUntil(() -> ShadowToast.showedToast(tip)); // any toast: an earlier test's screen may answer the SMS event too
    }

    /** Asks for a code (the SMS stand-in logs it) and returns it. */
    private static String getCode(Activity register) {
        // The last log line under the tag is taken to be the message for this request, and its
        // final four characters are the code; a message ending in 4821 yields 4821. If nothing was
        // logged under the tag, get(-1) throws and the test fails there.
        click(register, R.id.button);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 4);
    }

    private static void passwords(Activity activity, String pwd, String confirm) {
        type(activity, R.id.et_input_psw, pwd);
        type(activity, R.id.et_confirm_psw, confirm);
    }

    /** Logs in through the app's own client: true when the cloud accepts the password. */
    private static boolean logsIn(String account, String pwd) throws Exception {
        // A one-element array lets the anonymous handler hand its result to the waiting code; null
        // means no reply has come yet.
        String[] reply = new String[1];
        HttpAgent.getInstance().getAppId(account, pwd, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                reply[0] = s;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                // Failure stores a marker string so the wait ends and the check below returns
                // false.
                reply[0] = "failed";
            }
        });
        waitUntil(() -> reply[0] != null);
        // Success is judged from the body text, not the HTTP status: a reply whose JSON carries
        // another status value counts as a refused login.
        return reply[0].contains("\"status\":200");
    }

    private static void assertOpensLogin(Activity from) throws Exception {
        assertEquals(LoginActivity.class.getName(), started(from).getComponent().getClassName());
    }

    @Test
    public void registersByPhoneWithTheCodeOfTheChosenCountry() throws Exception {
        EmailRegisterActivity register = fromLogin(R.id.tv_register);
        click(register, R.id.tv_country_code);
        Intent pick = started(register);
        Activity countries = Robolectric.buildActivity(CountryListActivity.class, pick).setup().get();
        ListView list = countries.findViewById(R.id.lv_country);
        // Clicks every row whose text ends with the wanted code, so the activity's result reflects
        // that row.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().endsWith("+852")) {
                list.performItemClick(null, i, i);
            }
        }
        // Results are not routed between activities built separately, so the country list's result
        // code and intent are handed to the register screen by hand, as onActivityResult would get
        // them.
        shadowOf(register).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+852", ((TextView) register.findViewById(R.id.tv_country_code)).getText().toString());

        type(register, R.id.et_phone, "13900000003");
        String code = getCode(register);
        type(register, R.id.et_auth_code, code);
        // Three refusals are checked in order before the valid submit: passwords that differ, then
        // a password that is too short, then a wrong code.
        passwords(register, "password1", "password2");
        click(register, R.id.bt_register);
        awaitTip(R.string.error_not_equal_password);
        passwords(register, "pass1", "pass1");
        click(register, R.id.bt_register);
        awaitTip(R.string.error_format_new_password);
        passwords(register, "password1", "password1");
        // Enters 1111 when the real code is 0000 and 0000 otherwise, so the value entered never
        // matches the code sent.
        type(register, R.id.et_auth_code, code.equals("0000") ? "1111" : "0000");
        click(register, R.id.bt_register);
        awaitTip(R.string.smssdk_error_detail_468);
        // None of the refused attempts may have started an activity.
        assertNull(shadowOf(register).peekNextStartedActivity());

        type(register, R.id.et_auth_code, code);
        click(register, R.id.bt_register);
        assertOpensLogin(register);
        // The account is stored under the user_phone key; the email test shows the same key
        // holding an address.
        assertEquals("13900000003", PreferenceHelper.readString("user_phone"));
        assertNull(PreferenceHelper.readString("user_pwd")); // no password kept in plain text
        assertTrue(logsIn("13900000003", "password1"));
        // the login form takes it, and the next start goes straight on
        LoginActivityTest.logIn(LoginActivityTest.launch(), "13900000003", "password1");
        // This third launch finishes at once because the form login stored the credentials, which
        // shows auto-login took effect.
        assertTrue(LoginActivityTest.launch().isFinishing());
    }

    @Test
    public void registersByEmailAndRefusesAMalformedAddress() throws Exception {
        EmailRegisterActivity register = fromLogin(R.id.tv_register);
        // Choosing this option hides the phone row, which the next line checks.
        click(register, R.id.rb_connect_wifi_right);
        assertEquals(View.GONE, register.findViewById(R.id.prl_phone).getVisibility());
        // An address without an at sign must be refused with the email tip before any account is
        // made.
        type(register, R.id.et_email_address, "user3.mail.example");
        passwords(register, "password3", "password3");
        click(register, R.id.bt_register);
        awaitTip(R.string.email_error);

        type(register, R.id.et_email_address, "user3@mail.example");
        click(register, R.id.bt_register);
        assertOpensLogin(register);
        assertEquals("user3@mail.example", PreferenceHelper.readString("user_phone"));
        assertTrue(logsIn("user3@mail.example", "password3"));
    }

    @Test
    public void forgottenPasswordIsSetAfterTheCode() throws Exception {
        // The account has to exist before the reset, so it is registered directly through the HTTP
        // client rather than through the screen.
        LoginActivityTest.register("13900000002", "password2");
        EmailRegisterActivity forgot = fromLogin(R.id.tv_forget_password);
        // titleTv is read as a field of the activity, so this test needs it to stay reachable from
        // the package.
        assertEquals(forgot.getString(R.string.forget_password_title), forgot.titleTv.getText().toString());
        type(forgot, R.id.et_phone, "13900000002");
        type(forgot, R.id.et_auth_code, getCode(forgot));
        passwords(forgot, "newpassword2", "newpassword2");
        click(forgot, R.id.bt_register);
        awaitTip(R.string.succ_update_pw);
        assertOpensLogin(forgot);
        // The reset must not leave the new password in preferences either.
        assertNull(PreferenceHelper.readString("user_pwd"));
        assertTrue(logsIn("13900000002", "newpassword2"));
    }

    @Test
    public void changesThePasswordOnceTheOldOneLogsIn() throws Exception {
        // logIn registers the account first and then signs in, so the update screen below acts for
        // this user.
        LoginActivityTest.logIn(LoginActivityTest.launch(), "13900000004", "password4");
        Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(update, R.id.up_old_password_et, "wrongpass4");
        type(update, R.id.up_new_password_et, "password5");
        type(update, R.id.up_sure_password_et, "password5");
        // These buttons are clicked directly, not through click(), so each click sleeps past the
        // repeat-click guard first.
        Thread.sleep(350);
        update.findViewById(R.id.bt_update_finish).performClick();
        awaitTip(R.string.error_old_password);
        // A wrong old password keeps the user on the screen; nothing is started.
        assertNull(shadowOf(update).peekNextStartedActivity());

        type(update, R.id.up_old_password_et, "password4");
        Thread.sleep(350);
        update.findViewById(R.id.bt_update_finish).performClick();
        assertOpensLogin(update);
        // The new password has to work against the server, so the change reached it and not only
        // local state.
        assertTrue(logsIn("13900000004", "password5"));
    }

    @Test
    public void feedbackIsSavedAsOneBmobLine() throws Exception {
        LoginActivityTest.logIn(LoginActivityTest.launch(), "13900000005", "password5");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        MaterialEditText text = feedback.findViewById(R.id.et_feedback);
        // An empty submit must set an error on the field itself rather than show a toast, and keep
        // the screen open.
        click(feedback, R.id.bt_submit);
        // String.valueOf turns the error into a string; a missing error becomes "null" and fails
        // the comparison.
        assertEquals(feedback.getString(R.string.empty_content), String.valueOf(text.getError()));
        assertFalse(feedback.isFinishing());

        text.setText("The lamp is too dim");
        // offline: not sent, and the screen stays with the text
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the screen takes to mean offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(feedback, R.id.bt_submit);
        assertEquals(feedback.getString(R.string.toast_connect_server_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(feedback, R.id.bt_submit);
        assertTrue(feedback.isFinishing());
        // The submission is read back as one JSON object per line; exactly one line shows that the
        // offline attempt wrote nothing and the online one wrote once.
        List<String> lines = Files.readAllLines(new File(feedback.getFilesDir(), "bmob/UserFeedBackBmob.json").toPath());
        assertEquals(1, lines.size());
        JSONObject row = new JSONObject(lines.get(0));
        assertEquals("13900000005", row.getString("userName"));
        assertEquals("The lamp is too dim", row.getString("feedBackInfo"));
    }

    @Test
    public void helpOpensThePageOfTheLanguageChosenInSettings() throws Exception {
        HomeActivitys home = HomeActivitysTest.home();
        click(home, R.id.setting_tab);
        Thread.sleep(350); // xUtils drops a click that follows another within 300 ms
        click(home, R.id.language_choose_layout);
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list);
        // Picks position 1 of the language dialog; the URL expected below belongs to that
        // language.
        shadowOf(languages).performItemClick(1); // 中文
        Thread.sleep(350);
        click(home, R.id.helps_layout);
        // The help screen loads the URL chosen by the language setting; the WebView shadow records
        // the last URL asked for.
        Activity help = Robolectric.buildActivity(HelpActivity.class, started(home)).setup().get();
        WebView page = help.findViewById(R.id.wv);
        assertEquals("http://www.maker.example/page1000039", shadowOf(page).getLastLoadedUrl());
    }
}
