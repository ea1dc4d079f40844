/*
 * Looks up every view of the email register form in the source view and stores each one in the
 * activity's field. Six of them get a debouncing click listener that forwards the clicked view to
 * onViewClicked, which therefore has to tell them apart by id. Each of those six views is also
 * kept in a field here so that unbind() can later detach its listener. unbind() may run once after
 * the constructor: it clears the activity's fields, removes the six listeners and drops the
 * target.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Binds the register form and routes its six clickable views to onViewClicked.
 */
public class EmailRegisterActivity_ViewBinding<T extends EmailRegisterActivity> implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind(), and that null is how a second
   * unbind() is detected.
   */
  protected T target;

  /**
   * Fields like this one hold the six clickable views only so that unbind() can remove their
   * listeners. The number in each name is not used anywhere else in this class.
   */
  private View view2131690804;

  private View view2131099772;

  private View view2131099775;

  private View view2131099778;

  private View view2131099780;

  private View view2131099782;

  @UiThread
  public EmailRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the description string when the layout lacks the id. A layout
    // change therefore fails at binding time rather than as a null field later.
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    view2131690804 = view;
    // The listener holds target, so unbind() clears it to stop the view reaching the activity. The
    // debouncing base class drops a click that arrives before the previous one has been handled,
    // so one tap gives one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a listener are looked up and cast in one step and need no field of their own
    // here.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onViewClicked'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    view2131099772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.prlPhone = Utils.findRequiredViewAsType(source, R.id.prl_phone, "field 'prlPhone'", PercentRelativeLayout.class);
    target.rbConnectWifiLeft = Utils.findRequiredViewAsType(source, R.id.rb_connect_wifi_left, "field 'rbConnectWifiLeft'", RadioButton.class);
    target.rbConnectWifiRight = Utils.findRequiredViewAsType(source, R.id.rb_connect_wifi_right, "field 'rbConnectWifiRight'", RadioButton.class);
    // The radio group stored as rgRegister is looked up under the id rg_connect_wifi; the field
    // name and the id differ.
    target.rgRegister = Utils.findRequiredViewAsType(source, R.id.rg_connect_wifi, "field 'rgRegister'", RadioGroup.class);
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    // The view with id button is cast to TextView, so the layout may use any TextView subclass
    // there.
    target.button = Utils.castView(view, R.id.button, "field 'button'", TextView.class);
    view2131099775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.prlEtAuthCode = Utils.findRequiredViewAsType(source, R.id.prl_et_auth_code, "field 'prlEtAuthCode'", PercentRelativeLayout.class);
    target.etInputPsw = Utils.findRequiredViewAsType(source, R.id.et_input_psw, "field 'etInputPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_input_psw, "field 'ivInputPsw' and method 'onViewClicked'");
    target.ivInputPsw = Utils.castView(view, R.id.iv_input_psw, "field 'ivInputPsw'", ImageButton.class);
    view2131099778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etConfirmPsw = Utils.findRequiredViewAsType(source, R.id.et_confirm_psw, "field 'etConfirmPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_confirm_psw, "field 'ivConfirmPsw' and method 'onViewClicked'");
    target.ivConfirmPsw = Utils.castView(view, R.id.iv_confirm_psw, "field 'ivConfirmPsw'", ImageButton.class);
    view2131099780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'etEmailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    view2131099782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its references to the form's views.
    target.backIm = null;
    target.titleTv = null;
    target.topRl = null;
    target.tvCountryCode = null;
    target.etPhone = null;
    target.prlPhone = null;
    target.rbConnectWifiLeft = null;
    target.rbConnectWifiRight = null;
    target.rgRegister = null;
    target.etAuthCode = null;
    target.button = null;
    target.prlEtAuthCode = null;
    target.etInputPsw = null;
    target.ivInputPsw = null;
    target.etConfirmPsw = null;
    target.ivConfirmPsw = null;
    target.etEmailAddress = null;
    target.btRegister = null;

    // All six stored views are non-null here, because the constructor sets each of them before
    // unbind() can be called.
    view2131690804.setOnClickListener(null);
    view2131690804 = null;
    view2131099772.setOnClickListener(null);
    view2131099772 = null;
    view2131099775.setOnClickListener(null);
    view2131099775 = null;
    view2131099778.setOnClickListener(null);
    view2131099778 = null;
    view2131099780.setOnClickListener(null);
    view2131099780 = null;
    view2131099782.setOnClickListener(null);
    view2131099782 = null;

    this.target = null;
  }
}
