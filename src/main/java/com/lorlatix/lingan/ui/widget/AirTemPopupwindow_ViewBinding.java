/*
 * Binds the popup's fields and click handlers from an inflated view and later clears them. The
 * constructor looks up each required id in source, casts it and stores it on the target. Both
 * button views get debouncing listeners that forward to onViewClicked, and their references are
 * kept so unbind can detach them. unbind nulls every bound field, both listeners and the target,
 * so a second call throws.
 */
package com.lorlatix.lingan.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

public class AirTemPopupwindow_ViewBinding<T extends AirTemPopupwindow> implements Unbinder {
  protected T target;

  private View tvPopviewCancelView;

  private View tvPopviewSaveView;

  @UiThread
  public AirTemPopupwindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so the layout must
    // contain all four ids.
    view = Utils.findRequiredView(source, R.id.tv_popview_cancel, "field 'tvPopviewCancel' and method 'onViewClicked'");
    target.tvPopviewCancel = Utils.castView(view, R.id.tv_popview_cancel, "field 'tvPopviewCancel'", TextView.class);
    tvPopviewCancelView = view;
    // The debouncing listener drops repeat clicks that arrive before the current one is handled,
    // so a quick double tap on save runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_popview_save, "field 'tvPopviewSave' and method 'onViewClicked'");
    target.tvPopviewSave = Utils.castView(view, R.id.tv_popview_save, "field 'tvPopviewSave'", TextView.class);
    tvPopviewSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.npPopviewTem = Utils.findRequiredViewAsType(source, R.id.np_popview_tem, "field 'npPopviewTem'", TimeNumberPicker.class);
    target.llPopviewMain = Utils.findRequiredViewAsType(source, R.id.ll_popview_main, "field 'llPopviewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target serves as the marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPopviewCancel = null;
    target.tvPopviewSave = null;
    target.npPopviewTem = null;
    target.llPopviewMain = null;

    tvPopviewCancelView.setOnClickListener(null);
    tvPopviewCancelView = null;
    tvPopviewSaveView.setOnClickListener(null);
    tvPopviewSaveView = null;

    this.target = null;
  }
}
