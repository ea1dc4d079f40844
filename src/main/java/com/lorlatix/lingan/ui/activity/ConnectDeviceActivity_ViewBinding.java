/*
 * Ties ConnectDeviceActivity's annotated fields to views in its layout and routes clicks on four
 * of them to onViewClicked. The constructor finds each id in source, casts the view to the field's
 * type and stores it on target. The four clickable views are also kept in private fields so that
 * unbind can detach their listeners. unbind nulls every field, removes those listeners and clears
 * target, so a second call throws IllegalStateException.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ConnectDeviceActivity_ViewBinding<T extends ConnectDeviceActivity> implements Unbinder {
  /**
   * Null once unbound; unbind uses this to reject a repeated call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on back_im. The other three view fields do the
   * same for tv_restart_device, bt_content_right and bt_content_right_no.
   */
  private View view2131690804;

  private View view2131690829;

  private View view2131690826;

  private View view2131690827;

  /**
   * Must run on the UI thread after the layout is set. Each lookup fails, quoting the field
   * description, if the id is missing or the view has another type.
   */
  @UiThread
  public ConnectDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    view2131690804 = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the
    // current one, so a double tap does not start two activities or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rbConnectWifiLeft = Utils.findRequiredViewAsType(source, R.id.rb_connect_wifi_left, "field 'rbConnectWifiLeft'", RadioButton.class);
    target.rbConnectWifiRight = Utils.findRequiredViewAsType(source, R.id.rb_connect_wifi_right, "field 'rbConnectWifiRight'", RadioButton.class);
    target.pllContentRight = Utils.findRequiredViewAsType(source, R.id.pll_content_right, "field 'pllContentRight'", PercentLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_restart_device, "field 'tvRestartDevice' and method 'onViewClicked'");
    target.tvRestartDevice = Utils.castView(view, R.id.tv_restart_device, "field 'tvRestartDevice'", TextView.class);
    view2131690829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.rlQuikscan = Utils.findRequiredViewAsType(source, R.id.rl_quikscan, "field 'rlQuikscan'", RelativeLayout.class);
    target.etWifiPsw = Utils.findRequiredViewAsType(source, R.id.et_wifi_psw, "field 'etWifiPsw'", EditText.class);
    target.btWifiConnect = Utils.findRequiredViewAsType(source, R.id.bt_wifi_connect, "field 'btWifiConnect'", Button.class);
    target.tvWifiHelp = Utils.findRequiredViewAsType(source, R.id.tv_wifi_help, "field 'tvWifiHelp'", TextView.class);
    target.llContentLeft = Utils.findRequiredViewAsType(source, R.id.ll_content_left, "field 'llContentLeft'", LinearLayout.class);
    target.rgConnectWifi = Utils.findRequiredViewAsType(source, R.id.rg_connect_wifi, "field 'rgConnectWifi'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.bt_content_right, "field 'btContentRight' and method 'onViewClicked'");
    target.btContentRight = Utils.castView(view, R.id.bt_content_right, "field 'btContentRight'", Button.class);
    view2131690826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_content_right_no, "field 'btContentRightNo' and method 'onViewClicked'");
    target.btContentRightNo = Utils.castView(view, R.id.bt_content_right_no, "field 'btContentRightNo'", Button.class);
    view2131690827 = view;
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
    // A second unbind fails here, because the end of the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIm = null;
    target.titleTv = null;
    target.rbConnectWifiLeft = null;
    target.rbConnectWifiRight = null;
    target.pllContentRight = null;
    target.tvRestartDevice = null;
    target.tvWifiName = null;
    target.rlQuikscan = null;
    target.etWifiPsw = null;
    target.btWifiConnect = null;
    target.tvWifiHelp = null;
    target.llContentLeft = null;
    target.rgConnectWifi = null;
    target.btContentRight = null;
    target.btContentRightNo = null;

    // Listeners are removed before the references are dropped, so the views no longer reach target
    // through the anonymous listeners.
    view2131690804.setOnClickListener(null);
    view2131690804 = null;
    view2131690829.setOnClickListener(null);
    view2131690829 = null;
    view2131690826.setOnClickListener(null);
    view2131690826 = null;
    view2131690827.setOnClickListener(null);
    view2131690827 = null;

    this.target = null;
  }
}
