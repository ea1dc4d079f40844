/*
 * Binds APScanDeviceActivity's views by id: backIm, titleTv and btScan are looked up in the source
 * view and stored on the activity. The back and scan views both send their clicks to the single
 * onViewClicked, which has to tell them apart by the view it gets. The clickable views are also
 * kept here so that unbind can remove their listeners.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

public class APScanDeviceActivity_ViewBinding<T extends APScanDeviceActivity> implements Unbinder {
  protected T target;

  private View backImView;

  private View btScanView;

  @UiThread
  public APScanDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source view, and the description
    // string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    backImView = view;
    // DebouncingOnClickListener drops a click that follows another debounced click before the next
    // frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    btScanView = view;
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
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIm = null;
    target.titleTv = null;
    target.btScan = null;

    backImView.setOnClickListener(null);
    backImView = null;
    btScanView.setOnClickListener(null);
    btScanView = null;

    this.target = null;
  }
}
