/*
 * Runs one screen that either registers a new account or resets a password, picked by the
 * isRegister intent extra, for a phone number or an email address, picked by a two-button radio
 * group. The phone flows first ask SMSSDK for a code and then submit it. The handler built in
 * initData receives the result on the UI thread and only then calls register or findPassword,
 * which read the phone and password fields as they stand at that moment. Email registration calls
 * HttpManage directly, and an email reset calls findPassword with no code at all. Each successful
 * path stores the account, removes any saved password and starts LoginActivity in a fresh task,
 * while a Timer and Handler pair lock the get-code button for about 60 seconds.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.net.http.HttpAgent;
import com.lorlatix.lingan.net.http.HttpManage;
import com.lorlatix.lingan.ui.widget.LoadingDialog;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisterActivity extends AppCompatActivity
{

    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.top_rl)
    RelativeLayout topRl;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.prl_phone)
    PercentRelativeLayout prlPhone;
    @BindView(R.id.rb_connect_wifi_left)
    RadioButton rbConnectWifiLeft;
    @BindView(R.id.rb_connect_wifi_right)
    RadioButton rbConnectWifiRight;
    @BindView(R.id.rg_connect_wifi)
    RadioGroup rgRegister;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.button)
    TextView button;
    @BindView(R.id.prl_et_auth_code)
    PercentRelativeLayout prlEtAuthCode;
    @BindView(R.id.et_input_psw)
    EditText etInputPsw;
    @BindView(R.id.iv_input_psw)
    ImageButton ivInputPsw;
    @BindView(R.id.et_confirm_psw)
    EditText etConfirmPsw;
    @BindView(R.id.iv_confirm_psw)
    ImageButton ivConfirmPsw;
    @BindView(R.id.et_email_address)
    EditText etEmailAddress;
    @BindView(R.id.bt_register)
    Button btRegister;
    /**
     * Toggled by the eye button beside each password field; true shows the typed text, false masks
     * it again, and the button icon follows the same flag.
     */
    private boolean isClickedInputPsw;
    private boolean isClickedConfirmPsw;
    /**
     * Starts false, so the screen opens in phone mode; the radio listener flips it, and it decides
     * which checks run in bt_register and which request is sent.
     */
    private boolean isEmailRegister;
    private EventHandler eventHandler;
    /**
     * Created on the first bt_register click that passes every check, then reused; the callbacks
     * that dismiss it follow requests sent after it is shown.
     */
    private LoadingDialog mDialog;
    /**
     * Set once in initData from the intent extra, with true when the extra is absent; false turns
     * the screen into password reset.
     */
    private boolean isRegister;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView has to come first: setContentView and ButterKnife.bind fill the view fields
        // that initData and initListener go on to use.
        initView();
        initData();
        initListener();


    }

    private void initListener()
    {
        rgRegister.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                // Left button selects phone mode: the phone and code rows are shown, the email
                // field is hidden and loses its checks in bt_register.
                if (checkedId == R.id.rb_connect_wifi_left)
                {
                    etPhone.requestFocus();
                    rbConnectWifiLeft.setTextColor(Color.WHITE);
                    rbConnectWifiRight.setTextColor(getResources().getColor(R.color.home_fragment_item_bg));
                    rbConnectWifiLeft.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_bt_left));
                    rbConnectWifiRight.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_right_unselect));


                    prlPhone.setVisibility(View.VISIBLE);
                    prlEtAuthCode.setVisibility(View.VISIBLE);
                    etEmailAddress.setVisibility(View.GONE);
                    isEmailRegister = false;
                } else if (checkedId == R.id.rb_connect_wifi_right)
                {
                    // Right button selects email mode: the phone and code rows go away, so
                    // bt_register skips the code and phone checks and sends no SMS request.
                    rbConnectWifiRight.setTextColor(Color.WHITE);
                    rbConnectWifiLeft.setTextColor(getResources().getColor(R.color.home_fragment_item_bg));
                    rbConnectWifiLeft.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_left_unselect));
                    rbConnectWifiRight.setBackground(getResources().getDrawable(R.drawable.shape_wifi_configration_bt_right));
                    prlPhone.setVisibility(View.GONE);
                    prlEtAuthCode.setVisibility(View.GONE);
                    etEmailAddress.setVisibility(View.VISIBLE);
                    etEmailAddress.requestFocus();

                    isEmailRegister = true;
                }
            }
        });
    }

    private void initData()
    {
        // Without the extra the screen registers; passing false changes only the title and button
        // text here, and the branch taken after validation.
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        if (!isRegister)
        {
            titleTv.setText(R.string.forget_password_title);
            btRegister.setText(R.string.okay);
        }
        // SMSSDK reports each request through this handler; the body touches views and the dialog,
        // so it is posted with runOnUiThread.
        eventHandler = new EventHandler()
        {
            @Override
            public void afterEvent(final int event, final int result, final Object data)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Result of submitVerificationCode, which bt_register sends only in phone
                        // mode; a passed code continues to the server request for the current
                        // mode.
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
                        {
                            if (result == SMSSDK.RESULT_COMPLETE)
                            {
                                // 验证码验证通过
                                if (isRegister)
                                {
                                    // The fields are read now, not when the code was submitted, so
                                    // any edit made while waiting is what gets sent.
                                    register(etPhone.getText().toString().trim(), etInputPsw.getText().toString().trim());//注册
                                } else
                                {
                                    findPassword(etPhone.getText().toString().trim(), etInputPsw.getText().toString().trim()); //找回密码
                                }

                            } else
                            {
                                // 验证码验证未通过
                                // 错误信息可以在返回的throwable的message字段找到
                                mDialog.dismiss();
                                // On failure data is cast to Throwable and its message is parsed
                                // as JSON; a status of N becomes the resource name
                                // smssdk_error_detail_N, looked up by name.
                                String str = ((Throwable) data).getMessage();
                                ((Throwable) data).printStackTrace();
                                // 根据服务器返回的网络错误，给toast提示
                                int resId = 0;
                                try
                                {
                                    JSONObject object = new JSONObject(str);
                                    int status = object.getInt("status");
                                    resId = com.mob.tools.utils.R.getStringRes(App.getAppContext(), "smssdk_error_detail_" + status);
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                // resId stays 0 when the message is not JSON or no resource has
                                // that name, and then the generic wrong-code tip is shown; a
                                // positive id shows the specific text.
                                if (resId == 0)
                                {
                                    XlinkUtils.shortTips(R.string.smssdk_virificaition_code_wrong);
                                }
                                if (resId > 0)
                                {
                                    XlinkUtils.shortTips(getString(resId));
                                }
                            }
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
                        {
                            // 处理验证码请求的结果
                            if (result == SMSSDK.RESULT_COMPLETE)
                            {
                                // On success data is cast to Boolean and only logged; the user
                                // sees nothing, since the countdown already started when the
                                // button was clicked.
                                boolean smart = (Boolean) data;
                                Log.d("EmailRegisterActivity", "smart:" + smart);
                            } else
                            {
                                XlinkUtils.shortTips(R.string.get_code_fail);
                            }
                        } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES)
                        {
                        }
                    }
                });
            }
        };
        // Stays registered for the activity's lifetime and is removed in onDestroy.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops later SMS events from reaching views of this finished screen;
        // stopTask ends the countdown ticks for the same reason.
        SMSSDK.unregisterEventHandler(eventHandler);
        stopTask();
    }

    private void initView()
    {
        setContentView(R.layout.activity_email_register);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.back_im, R.id.iv_input_psw, R.id.iv_confirm_psw, R.id.bt_register, R.id.button, R.id.tv_country_code})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.back_im:
                finish();
                break;
            case R.id.tv_country_code:
                Intent it = new Intent(this, CountryListActivity.class);
                // 8076 is the request code that onActivityResult checks before reading the chosen
                // country.
                startActivityForResult(it, 8076);
                break;
            case R.id.iv_input_psw:
                isClickedInputPsw = !isClickedInputPsw;
                // Swapping the input type between visible and masked password shows or hides the
                // text in place.
                etInputPsw.setInputType(isClickedInputPsw ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivInputPsw.setImageResource(isClickedInputPsw ? R.drawable.register_open_psw : R.drawable.register_close_psw);
                break;
            case R.id.iv_confirm_psw:
                isClickedConfirmPsw = !isClickedConfirmPsw;
                etConfirmPsw.setInputType(isClickedConfirmPsw ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivConfirmPsw.setImageResource(isClickedConfirmPsw ? R.drawable.register_open_psw : R.drawable.register_close_psw);

                break;
            case R.id.button:
                // Only the phone number is required here; the country code text is sent as
                // displayed.
                if (TextUtils.isEmpty(etPhone.getText()))
                {
                    XlinkUtils.shortTips(R.string.error_empty_phone);
                    return;
                }
                // The button is darkened and disabled before the request, and startTask begins the
                // countdown; only mHandler makes it clickable again when the count runs out.
                button.setBackground(getResources().getDrawable(R.drawable.shape_regist_press_bg));
                button.setClickable(false);
                startTask();
                SMSSDK.getVerificationCode(tvCountryCode.getText().toString(), etPhone.getText().toString());
                break;
            case R.id.bt_register:
                // Checks run in this order and the first failure shows its tip and returns: code
                // and phone only in phone mode, both passwords present and equal after trim, email
                // present and well formed only in email mode, then both lengths.
                if (!isEmailRegister && TextUtils.isEmpty(etAuthCode.getText()))
                {
                    XlinkUtils.shortTips(R.string.auth_code_empty);
                    return;
                }
                if (!isEmailRegister && TextUtils.isEmpty(etPhone.getText()))
                {
                    XlinkUtils.shortTips(R.string.error_empty_phone);
                    return;
                }
                if (TextUtils.isEmpty(etInputPsw.getText()))
                {
                    XlinkUtils.shortTips(R.string.error_empty_password);
                    return;
                }
                if (TextUtils.isEmpty(etConfirmPsw.getText()))
                {
                    XlinkUtils.shortTips(R.string.error_empty_sure_password);
                    return;
                }
                if (!etConfirmPsw.getText().toString().trim().equals(etInputPsw.getText().toString().trim()))
                {
                    XlinkUtils.shortTips(getString(R.string.error_not_equal_password));
                    return;
                }
                if (isEmailRegister && TextUtils.isEmpty(etEmailAddress.getText()))
                {
                    XlinkUtils.shortTips(R.string.email_address_empty);
                    return;
                }
                if (isEmailRegister && !XlinkUtils.isEmail(etEmailAddress.getText().toString()))
                {
                    XlinkUtils.shortTips(R.string.email_error);
                    return;
                }
                // Lengths are of the untrimmed text and must be 8 to 20: 7 characters are
                // rejected, 8 and 20 pass, 21 are rejected.
                if (etInputPsw.getText().length() < 8 || etInputPsw.getText().length() > 20)
                {
                    XlinkUtils.shortTips(R.string.error_format_new_password);
                    return;
                }

                if (etConfirmPsw.getText().length() < 8 || etConfirmPsw.getText().length() > 20)
                {
                    XlinkUtils.shortTips(R.string.error_format_new_password);
                    return;
                }
                // Created lazily, then shown before any request so the callbacks have a dialog to
                // dismiss.
                if (mDialog == null)
                {
                    mDialog = new LoadingDialog(EmailRegisterActivity.this);
                }

                mDialog.show();
                // Four paths: reset by email calls findPassword directly, reset by phone submits
                // the code first, registration by email calls HttpManage, and registration by
                // phone submits the code and lets the SMS handler call register.
                if (!isRegister)
                {
                    if (isEmailRegister)
                    {
                        findPassword(etEmailAddress.getText().toString().trim(), etInputPsw.getText().toString().trim()); //找回密码
                    } else
                    {
                        SMSSDK.submitVerificationCode(tvCountryCode.getText().toString(), etPhone.getText().toString(), etAuthCode.getText().toString());
                    }

                } else
                {
                    if (isEmailRegister)
                    {
                        // The email address is passed as both the first and second argument, and
                        // the password is trimmed.
                        HttpManage.getInstance().registerUserByMail(etEmailAddress.getText().toString(), etEmailAddress.getText().toString(),
                                etInputPsw.getText().toString().trim(), new HttpManage.ResultCallback<String>()
                                {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error)
                                    {
                                        // Dismissed first so the screen is usable again; the tip
                                        // appends the server's error message to the generic
                                        // failure text.
                                        mDialog.dismiss();
                                        Log.d("EmailRegisterActivity", "邮箱注册失败" + error.getMsg() + error.getCode());
                                        XlinkUtils.shortTips(getString(R.string.fail_register) + error.getMsg());
                                    }

                                    @Override
                                    public void onSuccess(int code, String response)
                                    {
                                        Log.d("EmailRegisterActivity", response);
                                        mDialog.dismiss();
                                        Log.d("EmailRegisterActivity", "邮箱注册成功");
                                        XlinkUtils.shortTips(getString(R.string.succ_register));
                                        // NEW_TASK together with CLEAR_TASK removes this screen
                                        // and everything below it, leaving LoginActivity as the
                                        // only screen in the new task.
                                        Intent it = new Intent();
                                        //在新栈里开启新的activity
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        it.setClass(EmailRegisterActivity.this, LoginActivity.class);
                                        // Saves the account; the password is not stored (an older one is cleared)
                                        PreferenceHelper.write("user_phone", etEmailAddress.getText().toString().trim());
                                        PreferenceHelper.remove("user_pwd");
                                        startActivity(it);
                                    }
                                });

                    } else
                    {
                        SMSSDK.submitVerificationCode(tvCountryCode.getText().toString(), etPhone.getText().toString(), etAuthCode.getText().toString());
                    }

                }
                break;
        }

    }

    /**
     * 注册
     *
     * @param phone 手机号
     * @param psw   密码
     */
    private void register(final String phone, final String psw)
    {
        // The phone number is passed as both the first and second argument, with the trimmed
        // password from the field.
        HttpAgent.getInstance().onRegister(phone, phone, psw,
                new TextHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] header,
                                          String msg)
                    {
                        // Dismissed before parsing, so a body that is not JSON still closes the
                        // dialog, though it then shows no tip.
                        mDialog.dismiss();
                        JSONObject object;
                        try
                        {
                            object = new JSONObject(msg);

                            int status = object.getInt("status");
                            // The JSON status decides the outcome: 200 is success, 401 and unknown
                            // values show the generic failure, and 201 is split by its msg text.
                            if (status == 200)
                            {
                                XlinkUtils.shortTips(getString(R.string.succ_register));
                                Intent it = new Intent();
                                //在新栈里开启新的activity
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.setClass(EmailRegisterActivity.this, LoginActivity.class);
                                // Saves the account; the password is not stored (an older one is cleared)
                                PreferenceHelper.write("user_phone", phone);
                                PreferenceHelper.remove("user_pwd");
                                startActivity(it);

                            } else if (status == 401)
                            {
                                XlinkUtils.shortTips(getString(R.string.fail_register));
                            } else if (status == 201)
                            {
                                // Only the exact msg "Created!" gives the already-registered tip;
                                // any other 201 shows the generic failure.
                                if (object.getString("msg").equals("Created!"))
                                {
                                    // 该手机号码已经被注册
                                    XlinkUtils.shortTips(getString(R.string.fail_isregisted));
                                } else
                                {
                                    XlinkUtils.shortTips(getString(R.string.fail_register));
                                }
                            } else
                            {
                                XlinkUtils.shortTips(getString(R.string.fail_register));
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] header,
                                          String msg, Throwable throwable)
                    {
                        mDialog.dismiss();
                        // The failure text from the HTTP layer is shown as is.
                        XlinkUtils.shortTips(msg);
                    }
                });

    }

    /**
     * 忘记密码
     *
     * @param phone 手机号
     * @param psw   密码
     */
    private void findPassword(final String phone, final String psw)
    {
        // The first argument is the phone number or the email address, depending on which path
        // called this method.
        HttpAgent.getInstance().getResetPw(phone, psw,
                new TextHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] header, String msg)
                    {
                        mDialog.dismiss();

                        try
                        {
                            JSONObject object = new JSONObject(msg);
                            int status = object.getInt("status");
                            // 200 leads to login; 201, 401 and 500 show the update failure and 404
                            // shows user-not-found; any other status shows no tip, with the dialog
                            // already closed.
                            if (status == 200)
                            {
                                XlinkUtils.shortTips(getString(R.string.succ_update_pw));
                                Intent it = new Intent();
                                //在新栈里开启新的activity
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.setClass(EmailRegisterActivity.this, LoginActivity.class);
                                // Saves the account; the password is not stored (an older one is cleared)
                                PreferenceHelper.write("user_phone", phone);
                                PreferenceHelper.remove("user_pwd");
                                startActivity(it);
                            } else if (status == 201)
                            {
                                XlinkUtils.shortTips(getString(R.string.fail_update_pw));
                            } else if (status == 401)
                            {
                                XlinkUtils.shortTips(getString(R.string.fail_update_pw));
                            } else if (status == 404)
                            {
                                XlinkUtils.shortTips(getString(R.string.user_not_exist));
                            } else if (status == 500)
                            {
                                XlinkUtils.shortTips(getString(R.string.fail_update_pw));
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] header, String msg,
                                          Throwable throwable)
                    {
                        // Tip and dismiss both run on a transport failure.
                        XlinkUtils.shortTips(msg);
                        mDialog.dismiss();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country list started with code 8076 and carrying data
        // is used.
        if (resultCode == RESULT_OK && requestCode == 8076 && data != null)
        {
            String countryCode = data.getStringExtra("country_code");
            if (countryCode != null)
            {
                // SMSSDK.getCountry gives an array for the chosen code, and its second element is
                // shown after a plus sign.
                String[] country = SMSSDK.getCountry(countryCode);
                if (country != null)
                {
                    tvCountryCode.setText("+" + country[1]);
                }
            }
        }
    }

    //设置点击获取验证码60秒不能点击
    private Timer timer;
    /**
     * Both are null whenever no countdown runs; startTask creates them and stopTask clears them.
     */
    private TimerTask timerTask;

    /**
     * Any earlier task is cancelled first, so a second start does not add another tick each
     * second. The first tick runs at once, then one every 1000 ms.
     */
    private void startTask()
    {
        // A reused Timer was never cancelled, because stopTask nulls the Timer it cancels; a
        // cancelled Timer cannot schedule again.
        if (timer == null) timer = new Timer();
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }

        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The Timer thread must not touch views, so each tick sends message 1 to mHandler,
                // which updates the button on the main thread.
                mHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * Called when the countdown ends and from onDestroy; it is harmless when nothing is running,
     * because both fields are null-checked.
     */
    public void stopTask()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there.
     * Each tick shows count and then decrements it: the ticks show 60, 59 and so on down to 0, and
     * that last one drops count to -1, which stops the timer, restores the button and resets count
     * to 60, taking 61 ticks in all.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                button.setText("重新获取(" + count + "s)");
                count--;
                if (count < 0)
                {
                    stopTask();
                    button.setClickable(true);
                    button.setBackground(getResources().getDrawable(R.drawable.shape_regist_nomal_bg));
                    button.setText(R.string.smssdk_identify_code);
                    count = 60;
                }
            }
        }
    };
    /**
     * Shared countdown state; only mHandler changes it, and it goes back to 60 only when a
     * countdown finishes.
     */
    private int count = 60;
}
