/*
 * Lets a signed-in user change the password by first checking the old one against the server and
 * then resetting it to the new one. A tap on the finish button validates the three fields, shows
 * the loading dialog and sends a sign-in request with the stored phone and the old password. Only
 * a status of 200 in that JSON reply saves the returned id and key and starts the reset request
 * with the new password. A successful reset sends the user to the login screen in a fresh task,
 * and most failures end with a short message.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

public class UpdatePasswordActivity extends BaseActivity {

	private static final String TAG = "UpdatePasswordActivity";
	@ViewInject(R.id.up_old_password_et)
	private EditText upOldPwEd;
	@ViewInject(R.id.up_new_password_et)
	private EditText upNewPwEd;
	@ViewInject(R.id.up_sure_password_et)
	private EditText upSurePwEd;
	private String phone;
	private String oldPassword, newPassword, surePassword;
	private LoadingDialog mDialog;

	/**
	 * The layout is set before the base onCreate is called, so it is already in place when the
	 * base class runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_password);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the phone saved at sign-in; it can be null, and login handles that by returning to the
	 * login screen.
	 */
	@Override
	protected void init() {
		mDialog = new LoadingDialog(this);
		phone = PreferenceHelper.readString("user_phone");
	}

	@Event(R.id.back_im)
	private void backOnClick(View v) {
		finish();
	}

	@Event(R.id.bt_update_finish)
	private void finishUpdateOnClick(View v) {
		if (veriPassword()) {
			mDialog.show();
			login();
		}
	}

	/**
	 * Checks the old password by repeating the sign-in request with it: a 200 status in the reply
	 * is taken as proof that the old password is right.
	 */
	private void login() {
		// Without a stored phone there is nothing to check against, so the user is sent to login
		// with flags that start a new task and clear the old one.
		if (this.phone == null) {
			Toast.makeText(this, getString(R.string.toast_error_data),
					Toast.LENGTH_SHORT).show();
			XlinkUtils.shortTips(getString(R.string.toast_error_data));
			showActivity(this, LoginActivity.class,
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mDialog.dismiss();
			return;
		}
		HttpAgent.getInstance().getAppId(this.phone, this.oldPassword,
				new TextHttpResponseHandler() {

					/*
					 * 登陆成功回调
					 * 
					 * @see
					 * com.loopj.android.http.TextHttpResponseHandler#onSuccess
					 * (int, org.apache.http.Header[], java.lang.String)
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject response = new JSONObject(responseString);
							// The HTTP call itself succeeded at this point; the actual outcome is
							// the status field inside the JSON body.
							int statusNum = response.getInt("status");
							if (statusNum == 200) {
								JSONObject user = response.getJSONObject("user");

								// Credentials are stored under keys suffixed with the phone, e.g.
								// appid_ followed by the number, so each account keeps its own
								// values.
								PreferenceHelper.writeLogin("appid_" + phone,
										user.getInt("id"));
								PreferenceHelper.writeLogin("authkey_" + phone,
										user.getString("key"));
								findPassword(phone);//重设密码
							} else if (statusNum == 403 || statusNum == 404) {
								XlinkUtils
										.shortTips(getString(R.string.error_old_password));
							} else {
								XlinkUtils
										.shortTips(getString(R.string.toast_connect_server_failure));
							}					
						} catch (JSONException e) {
							e.printStackTrace();
							XlinkUtils.shortTips(getString(R.string.toast_connect_server_failure));
						}
						// Runs after every branch and after a parse error; the reset request
						// started by findPassword is asynchronous and dismisses the dialog again
						// when it finishes.
						mDialog.dismiss();
					}

					/*
					 * 登陆失败
					 * 
					 * @see
					 * com.loopj.android.http.TextHttpResponseHandler#onFailure
					 * (int, org.apache.http.Header[], java.lang.String,
					 * java.lang.Throwable)
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseStr, Throwable t) {
						mDialog.dismiss();
						XlinkUtils
								.shortTips(getString(R.string.toast_connect_server_failure));
					}
				});
	}

	/***
	 * 设置新密码
	 * 
	 * @param phone
	 */
	private void findPassword(String phone) {
		// Sends the newPassword field set by veriPassword, so veriPassword must have run first.
		HttpAgent.getInstance().getResetPw(phone, this.newPassword,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							int status = object.getInt("status");
							if (status == 200) {
								XlinkUtils.shortTips(getString(R.string.succ_update_pw));
								showActivity(UpdatePasswordActivity.this,
										LoginActivity.class,
										Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							} else {
								XlinkUtils.shortTips(getString(R.string.fail_update_pw));
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e(TAG, "用户信息，json解析错误" + responseString);
						}
						mDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseStr, Throwable t) {
						Toast.makeText(UpdatePasswordActivity.this, getString(R.string.fail_update_pw),
								Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}
				});
	}

	/*
	 * 验证密码是否合法 返回真表示可以操作
	 */
	private boolean veriPassword() {
		// All three values are trimmed, so leading or trailing spaces never become part of the
		// password that is sent.
		this.oldPassword = this.upOldPwEd.getText().toString().trim();
		this.newPassword = this.upNewPwEd.getText().toString().trim();
		this.surePassword = this.upSurePwEd.getText().toString().trim();
		if (TextUtils.isEmpty(this.oldPassword)) {
			XlinkUtils.shortTips(getString(R.string.error_empty_old_password));
			return false;
		} else if (TextUtils.isEmpty(this.newPassword)) {
			XlinkUtils.shortTips(getString(R.string.error_empty_new_password));
			return false;
		} else if (this.newPassword.length() > 20
				|| this.newPassword.length() < 8) {
			XlinkUtils.shortTips(getString(R.string.error_format_unew_password));
			return false;
		} else if (!this.newPassword.equals(this.surePassword)) {
			XlinkUtils.shortTips(getString(R.string.error_new_equal_sure_password));
			return false;
		}
		return true;
	}

}
