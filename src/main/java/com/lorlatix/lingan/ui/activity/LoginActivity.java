/*
 * Signs a user in by phone and password. On success it stores the credentials and the returned
 * user id and key, then opens the home screen. init() prefills the phone and, when auto_login is
 * set and both phone and password are stored, goes straight to the home screen without any server
 * call. A login click checks the fields, shows the dialog and calls login(), whose two reply
 * callbacks both dismiss the dialog first. Only status 200 leads to toHome(), which also finishes
 * this activity.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.net.http.HttpAgent;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.utils.LogUtil;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.XlinkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	@ViewInject(R.id.login_phone_et)
	private EditText phoneEt;
	@ViewInject(R.id.login_password_et)
	private EditText passwordEt;
	/**
	 * Created in init() and shown only by loginOnClick.
	 */
	private LoadingDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void init() {
		mDialog = new LoadingDialog(this);
		String phone = PreferenceHelper.readString("user_phone");
		String pwd = PreferenceHelper.readString("user_pwd");
		if (phone != null) {
			phoneEt.setText(phone);
		}
		if (PreferenceHelper.readBoolean("auto_login", false)
				&& !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
			toHome();
		}
	}

	@Event(R.id.bt_login)
	private void loginOnClick(View v) {
		// Both inputs are trimmed, so spaces alone count as empty, and the trimmed values are the
		// ones stored on success.
		String phone = phoneEt.getText().toString().trim();
		String pwd = passwordEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			XlinkUtils.shortTips(getString(R.string.error_empty_phone));
		} else if (TextUtils.isEmpty(pwd)) {
			XlinkUtils.shortTips(getString(R.string.error_empty_password));
		} else {
			mDialog.show();
			login(phone, pwd);
		}
	}

	@Event(R.id.tv_register)
	private void registerOnClick(View v) {
		showActivity(this, EmailRegisterActivity.class);
	}

	@Event(R.id.tv_forget_password)
	private void forgetPasswordOnClick(View v) {
		// A forgotten password opens the same screen as registering, with isRegister set to false.
		startActivity(new Intent(this, EmailRegisterActivity.class).putExtra("isRegister", false));
	}

	private void login(final String phone, final String pwd) {
		HttpAgent.getInstance().getAppId(phone, pwd, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mDialog.dismiss();
				try {
					JSONObject response = new JSONObject(responseString);
					// getInt throws JSONException when status is missing or not a number. The
					// catch below only logs the raw reply, and the dialog is already dismissed by
					// then.
					int statusNum = response.getInt("status");
					if (statusNum == 200) {
						JSONObject user = response.getJSONObject("user");
						PreferenceHelper.write("user_phone", phone);
						PreferenceHelper.write("user_pwd", pwd);
						PreferenceHelper.write("auto_login", true);
						// The id and key are stored under keys that end in the phone: for phone
						// 123 they are appid_123 and authkey_123, so each phone keeps its own
						// pair.
						PreferenceHelper.writeLogin("appid_" + phone, user.getInt("id"));
						PreferenceHelper.writeLogin("authkey_" + phone, user.getString("key"));
						toHome();
					} else if (statusNum == 403 || statusNum == 404) {
						XlinkUtils.shortTips(getString(R.string.error_login_password));
					} else {
						XlinkUtils.shortTips(getString(R.string.toast_connect_server_failure));
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "login reply: " + responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable t) {
				mDialog.dismiss();
				XlinkUtils.shortTips(getString(R.string.toast_connect_server_failure));
			}
		});
	}

	private void toHome() {
		// Finishing here keeps the login screen out of the back stack.
		showActivity(this, HomeActivitys.class);
		finish();
	}
}
