/*
 * Lets the user enter a password twice, checks it, and sends it to the server as either a new
 * registration or a password reset, chosen by the "isRegist" extra. init reads the mode and phone
 * from the launching intent's extras. The finish button validates, shows a loading dialog, then
 * calls one of two HTTP requests whose handlers dismiss the dialog and turn the JSON "status"
 * field into a tip or a jump to LoginActivity.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.net.http.HttpAgent;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.input_first_pw_et)
	private EditText inputFirstPw;

	@ViewInject(R.id.input_second_pw_et)
	private EditText inputSecondPw;

	private LoadingDialog mDialog;

	private boolean isRegist;

	private String areaCode;
	private String mPhone;
	private String newPw;
	private String surePw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
	}

	@Override
	protected void init() {
		// Bundle.getBoolean returns false when the key is absent, so a missing flag selects the
		// password-reset path.
		isRegist = getIntent().getExtras().getBoolean("isRegist");
		mPhone = getIntent().getExtras().getString("phone");
		areaCode = getIntent().getExtras().getString("areaCode");
	}

	@Event(value = R.id.back_set_pw_layout)
	private void backClick(View v) {
		finish();
	}

	@Event(value = R.id.finish_set_pw_tv)
	private void finishSetClick(View v) {
		if (veriPassword()) {

			// The dialog is built on the first valid tap and reused on later taps.
			if (mDialog == null)
				mDialog = new LoadingDialog(this);
			mDialog.show();

			if (isRegist)
				register();
			else
				findPassword();
		}
	}

	/**
	 * Checks run in order and only the first failure shows its tip; returns true only when all
	 * pass. Input is trimmed first, so "  abc  " has length 3 and fails the 8–20 length rule.
	 */
	private boolean veriPassword() {
		newPw = inputFirstPw.getText().toString().trim();
		surePw = inputSecondPw.getText().toString().trim();

		if (StringUtils.isEmpty(newPw))
			XlinkUtils.shortTips(getString(R.string.error_empty_password));
		else if (newPw.length() > 20
				|| newPw.length() < 8)
			XlinkUtils.shortTips(getString(R.string.error_format_new_password));
		else if (StringUtils.isEmpty(surePw))
			XlinkUtils.shortTips(getString(R.string.error_empty_sure_password));
		else if (!newPw.equals(surePw))
			XlinkUtils.shortTips(getString(R.string.error_not_equal_password));
		else
			return true;

		return false;
	}

	private void register() {
		// The phone number is passed as both the first and second arguments.
		HttpAgent.getInstance().onRegister(mPhone, mPhone, newPw,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							int status = jsonObject.getInt("status");
							// On 200 the task stack is cleared so back cannot return to this
							// screen.
							if (status == 200)
								showActivity(SetPasswordActivity.this,
										LoginActivity.class,
										Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							else if (status == 401)
								XlinkUtils.shortTips(getString(R.string.fail_register));
							else if (status == 201) {
								String msg = jsonObject.getString("msg");
								if (msg.equals("Created!"))
									XlinkUtils
											.shortTips(getString(R.string.fail_isregisted));
								else
									XlinkUtils
											.shortTips(getString(R.string.fail_register));
							} else
								XlinkUtils
										.shortTips(getString(R.string.fail_register));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mDialog.dismiss();
						// The raw response body is shown as the tip.
						XlinkUtils.shortTips(responseString);
					}
				});
	}

	private void findPassword() {
		HttpAgent.getInstance().getResetPw(mPhone, newPw,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							int status = jsonObject.getInt("status");
							// Statuses not listed here show no tip; the screen stays open.
							if (status == 200) {
								XlinkUtils
										.shortTips(getString(R.string.succ_update_pw));
								showActivity(SetPasswordActivity.this,
										LoginActivity.class,
										Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							} else if (status == 201) {
								XlinkUtils
										.shortTips(getString(R.string.fail_update_pw));
							} else if (status == 401) {
								XlinkUtils
										.shortTips(getString(R.string.fail_update_pw));
							} else if (status == 404) {
								XlinkUtils
										.shortTips(getString(R.string.user_not_exist));
							} else if (status == 500) {
								XlinkUtils
										.shortTips(getString(R.string.fail_update_pw));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so the dialog closes even when parsing
						// throws.
						mDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						XlinkUtils.shortTips(responseString);
						mDialog.dismiss();
					}
				});
	}
}
