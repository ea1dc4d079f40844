/*
 * Collects a feedback text of at most 240 characters, attaches a user name and saves both as a
 * UserFeedBackBmob record through its own save call. On success a tip is shown and the screen
 * closes; on failure only a tip is shown.
 */
package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.listener.SaveListener;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.domain.UserFeedBackBmob;
import com.lorlatix.lingan.utils.PreferenceHelper;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FeedbackActivity extends AppCompatActivity
{

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.top_rl)
    RelativeLayout topRl;
    @BindView(R.id.tv_country_email)
    TextView tvCountryEmail;
    @BindView(R.id.et_emil)
    EditText etEmil;
    @BindView(R.id.et_feedback)
    MaterialEditText etFeedback;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.back_im)
    ImageView backIm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData()
    {

    }

    private void initView()
    {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.bt_submit, R.id.back_im})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.back_im:
                finish();
                break;
            case R.id.bt_submit:
                // Errors are shown on the field itself: empty text and text longer than 240
                // characters are both refused, and 240 characters pass.
                if (TextUtils.isEmpty(etFeedback.getText()))
                {
                    etFeedback.setError(getString(R.string.empty_content));
                    return;
                }
                if(etFeedback.getText().length()>240){
                    etFeedback.setError(getString(R.string.edit_text_max_char_note));
                    return;
                }

               UserFeedBackBmob feedBackBmob=new UserFeedBackBmob();

                // When no address is typed in etEmil, the stored user_phone is used as the name,
                // which is empty when nothing was ever stored.
                if (TextUtils.isEmpty(etEmil.getText()))
                {
                    String phone= PreferenceHelper.readString("user_phone","");
                    feedBackBmob.setUserName(phone);
                }else{
                    feedBackBmob.setUserName(etEmil.getText().toString());
                }

                feedBackBmob.setFeedBackInfo(etFeedback.getText().toString());
                // The application context is passed to save, and its listener reports the outcome.
                feedBackBmob.save(App.getAppContext(), new SaveListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Success closes the screen, so the text is discarded only once it has
                        // been stored.
                        XlinkUtils.shortTips(R.string.feedback_send_success);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg)
                    {
                        // The screen stays open with the text, to be sent again.
                        XlinkUtils.shortTips(R.string.toast_connect_server_failure);
                    }
                });
                break;
        }
    }
}
