/*
 * Binds the popup's views from its inflated layout and clears them again. The constructor looks up
 * each required view by id, stores it in the target's fields, and routes clicks on the back text
 * and add icon to onViewClicked; unbind undoes all of that.
 */
package com.lorlatix.lingan.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorlatix.lingan.R;

public class TimeListPopWindow_ViewBinding<T extends TimeListPopWindow> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View tvPopviewBackView;

  private View ivPopviewAddView;

  @UiThread
  public TimeListPopWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_popview_back, "field 'tvPopviewBack' and method 'onViewClicked'");
    target.tvPopviewBack = Utils.castView(view, R.id.tv_popview_back, "field 'tvPopviewBack'", TextView.class);
    tvPopviewBackView = view;
    // The debouncing listener drops a click that comes too soon after one it already forwarded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPopviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_popview_title, "field 'tvPopviewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_popview_add, "field 'ivPopviewAdd' and method 'onViewClicked'");
    target.ivPopviewAdd = Utils.castView(view, R.id.iv_popview_add, "field 'ivPopviewAdd'", ImageView.class);
    ivPopviewAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timerList = Utils.findRequiredViewAsType(source, R.id.smlv_pop_timer_list, "field 'timerList'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPopviewBack = null;
    target.tvPopviewTitle = null;
    target.ivPopviewAdd = null;
    target.timerList = null;

    // Listeners are cleared before the view references are dropped, so the views stop calling into
    // the target.
    tvPopviewBackView.setOnClickListener(null);
    tvPopviewBackView = null;
    ivPopviewAddView.setOnClickListener(null);
    ivPopviewAddView = null;

    this.target = null;
  }
}
