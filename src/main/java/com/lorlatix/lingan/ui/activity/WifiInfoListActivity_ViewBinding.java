/*
 * Fills the activity's four view fields from the source view. It wires the back icon to the
 * no-argument onViewClicked through a debouncing listener, which drops a repeat tap until the
 * first one is handled. The icon is also kept in backImView so unbind() can remove that listener,
 * since the listener holds the activity. unbind() may run once: it nulls the fields, clears the
 * listener and then target, and a second call throws.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

public class WifiInfoListActivity_ViewBinding<T extends WifiInfoListActivity> implements Unbinder {
  protected T target;

  private View backImView;

  @UiThread
  public WifiInfoListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // A layout without back_im makes this lookup throw with the description text. titleTv is
    // already set by then, but no field after it is.
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    backImView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvWifiList = Utils.findRequiredViewAsType(source, R.id.tv_wifi_list, "field 'tvWifiList'", TextView.class);
    target.lvWifiList = Utils.findRequiredViewAsType(source, R.id.lv_wifi_list, "field 'lvWifiList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.backIm = null;
    target.tvWifiList = null;
    target.lvWifiList = null;

    // Without this, the back icon's listener would keep the activity reachable after unbind().
    backImView.setOnClickListener(null);
    backImView = null;

    this.target = null;
  }
}
