/*
 * Ties DeviceHelpActivity's four fields to views in its layout and sends clicks on back_im and
 * title_tv to onViewClicked. The two clickable views are kept privately so unbind can remove their
 * listeners. unbind then nulls every field and target, so calling it twice throws
 * IllegalStateException.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class DeviceHelpActivity_ViewBinding<T extends DeviceHelpActivity> implements Unbinder {
  protected T target;

  private View view2131690804;

  private View view2131690805;

  /**
   * Each lookup fails, quoting the field description, if the id is missing or the view has another
   * type, so the layout must be set before this runs.
   */
  @UiThread
  public DeviceHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    view2131690804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onViewClicked'");
    target.titleTv = Utils.castView(view, R.id.title_tv, "field 'titleTv'", TextView.class);
    view2131690805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views get no click handler, so each is found and cast in one step.
    target.gvDeviceHelp = Utils.findRequiredViewAsType(source, R.id.gv_device_help, "field 'gvDeviceHelp'", GridView.class);
    target.pllPopviewMain = Utils.findRequiredViewAsType(source, R.id.pll_popview_main, "field 'pllPopviewMain'", PercentLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIm = null;
    target.titleTv = null;
    target.gvDeviceHelp = null;
    target.pllPopviewMain = null;

    // Listeners are detached before the references are dropped, so the views stop holding target
    // through them.
    view2131690804.setOnClickListener(null);
    view2131690804 = null;
    view2131690805.setOnClickListener(null);
    view2131690805 = null;

    this.target = null;
  }
}
