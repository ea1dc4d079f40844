/*
 * Connects the views of a timer popup layout to fields of a TimePopupWindow and sends clicks on
 * sixteen of them to the target's one onViewClicked(View) method. The constructor finds each view
 * by resource id under the source view, casts it to the field's type and stores it on the target.
 * For each clickable view it also keeps the plain View in a private field so that unbind can later
 * remove its listener. Call unbind at most once after construction: it nulls every target field,
 * clears each listener and drops the target, and a second call throws.
 */
package com.lorlatix.lingan.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

/**
 * The bound type T can be TimePopupWindow or any subclass of it, so each target is typed exactly
 * while the fields written are the ones TimePopupWindow declares.
 */
public class TimePopupWindow_ViewBinding<T extends TimePopupWindow> implements Unbinder {
  /**
   * The target stays non-null from construction until unbind runs, and unbind uses a null value to
   * detect that the bindings were already cleared.
   */
  protected T target;

  /**
   * Only the sixteen views that get a click listener are also kept in private fields like this
   * one, because unbind must reach them to remove the listener. Views bound without a listener,
   * such as the title, are never kept here.
   */
  private View tvPopviewCancelView;

  private View tvPopviewSaveView;

  private View tvTimerMondayView;

  private View tvTimerTuesdayView;

  private View tvTimerWednesdayView;

  private View tvTimerThursdayView;

  private View tvTimerFridayView;

  private View tvTimerSaturdayView;

  private View tvTimerSundayView;

  private View btPopvieweDeleteView;

  private View rlTimeToggleView;

  private View tvTimerK1View;

  private View tvTimerK2View;

  private View tvTimerK3View;

  private View tvTimerK4View;

  private View rlTimerPowerStripeView;

  @UiThread
  public TimePopupWindow_ViewBinding(final T target, View source) {
    this.target = target;

    // This local is reused for every clickable view, so each block stores it in its private field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_popview_cancel, "field 'tvPopviewCancel' and method 'onViewClicked'");
    target.tvPopviewCancel = Utils.castView(view, R.id.tv_popview_cancel, "field 'tvPopviewCancel'", TextView.class);
    tvPopviewCancelView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // debounced. A fast double tap on cancel therefore reaches onViewClicked once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls this same method with the clicked view, so the target must tell the
        // sixteen sources apart, for example by view id.
        target.onViewClicked(p0);
      }
    });
    // The title only needs a typed reference and no click handling, so findRequiredViewAsType does
    // the lookup and the cast in one step.
    target.tvPopviewTitle = Utils.findRequiredViewAsType(source, R.id.tv_popview_title, "field 'tvPopviewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_popview_save, "field 'tvPopviewSave' and method 'onViewClicked'");
    target.tvPopviewSave = Utils.castView(view, R.id.tv_popview_save, "field 'tvPopviewSave'", TextView.class);
    tvPopviewSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The hour and minute pickers are cast to TimeNumberPicker, so the layout must declare that
    // class for these ids or binding fails.
    target.npPopviewHour = Utils.findRequiredViewAsType(source, R.id.np_popview_hour, "field 'npPopviewHour'", TimeNumberPicker.class);
    target.npPopviewMinute = Utils.findRequiredViewAsType(source, R.id.np_popview_minute, "field 'npPopviewMinute'", TimeNumberPicker.class);
    target.tvTimerRepeatTitle = Utils.findRequiredViewAsType(source, R.id.tv_timer_repeat_title, "field 'tvTimerRepeatTitle'", TextView.class);
    target.tvTimerRepeat = Utils.findRequiredViewAsType(source, R.id.tv_timer_repeat, "field 'tvTimerRepeat'", TextView.class);
    // Each of the seven weekday views from here to Sunday follows the same pattern: look it up,
    // cast it to TextView, keep it for unbind, and send its clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_timer_monday, "field 'tvTimerMonday' and method 'onViewClicked'");
    target.tvTimerMonday = Utils.castView(view, R.id.tv_timer_monday, "field 'tvTimerMonday'", TextView.class);
    tvTimerMondayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_tuesday, "field 'tvTimerTuesday' and method 'onViewClicked'");
    target.tvTimerTuesday = Utils.castView(view, R.id.tv_timer_tuesday, "field 'tvTimerTuesday'", TextView.class);
    tvTimerTuesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_wednesday, "field 'tvTimerWednesday' and method 'onViewClicked'");
    target.tvTimerWednesday = Utils.castView(view, R.id.tv_timer_wednesday, "field 'tvTimerWednesday'", TextView.class);
    tvTimerWednesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_thursday, "field 'tvTimerThursday' and method 'onViewClicked'");
    target.tvTimerThursday = Utils.castView(view, R.id.tv_timer_thursday, "field 'tvTimerThursday'", TextView.class);
    tvTimerThursdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_friday, "field 'tvTimerFriday' and method 'onViewClicked'");
    target.tvTimerFriday = Utils.castView(view, R.id.tv_timer_friday, "field 'tvTimerFriday'", TextView.class);
    tvTimerFridayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_saturday, "field 'tvTimerSaturday' and method 'onViewClicked'");
    target.tvTimerSaturday = Utils.castView(view, R.id.tv_timer_saturday, "field 'tvTimerSaturday'", TextView.class);
    tvTimerSaturdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_sunday, "field 'tvTimerSunday' and method 'onViewClicked'");
    target.tvTimerSunday = Utils.castView(view, R.id.tv_timer_sunday, "field 'tvTimerSunday'", TextView.class);
    tvTimerSundayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete control is cast to Button rather than TextView, so its layout element must be a
    // Button or a subclass of it.
    view = Utils.findRequiredView(source, R.id.bt_popviewe_delete, "field 'btPopvieweDelete' and method 'onViewClicked'");
    target.btPopvieweDelete = Utils.castView(view, R.id.bt_popviewe_delete, "field 'btPopvieweDelete'", Button.class);
    btPopvieweDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The toggle image gets no listener of its own; clicks are taken by the rlTimeToggle
    // RelativeLayout bound next.
    target.tvTimerToggle = Utils.findRequiredViewAsType(source, R.id.tv_timer_toggle, "field 'tvTimerToggle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_time_toggle, "field 'rlTimeToggle' and method 'onViewClicked'");
    target.rlTimeToggle = Utils.castView(view, R.id.rl_time_toggle, "field 'rlTimeToggle'", RelativeLayout.class);
    rlTimeToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are bound for the target to read or update and are not clickable through
    // this binding.
    target.llPopviewMain = Utils.findRequiredViewAsType(source, R.id.ll_popview_main, "field 'llPopviewMain'", LinearLayout.class);
    target.tvTimerChose = Utils.findRequiredViewAsType(source, R.id.tv_timer_chose, "field 'tvTimerChose'", TextView.class);
    target.tvTimerChosePosition = Utils.findRequiredViewAsType(source, R.id.tv_timer_chose_position, "field 'tvTimerChosePosition'", TextView.class);
    // K1 through K4 each get their own listener, and all four share onViewClicked with every other
    // clickable view.
    view = Utils.findRequiredView(source, R.id.tv_timer_k1, "field 'tvTimerK1' and method 'onViewClicked'");
    target.tvTimerK1 = Utils.castView(view, R.id.tv_timer_k1, "field 'tvTimerK1'", TextView.class);
    tvTimerK1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_k2, "field 'tvTimerK2' and method 'onViewClicked'");
    target.tvTimerK2 = Utils.castView(view, R.id.tv_timer_k2, "field 'tvTimerK2'", TextView.class);
    tvTimerK2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_k3, "field 'tvTimerK3' and method 'onViewClicked'");
    target.tvTimerK3 = Utils.castView(view, R.id.tv_timer_k3, "field 'tvTimerK3'", TextView.class);
    tvTimerK3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer_k4, "field 'tvTimerK4' and method 'onViewClicked'");
    target.tvTimerK4 = Utils.castView(view, R.id.tv_timer_k4, "field 'tvTimerK4'", TextView.class);
    tvTimerK4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The power stripe row is the last of the sixteen clickable views; it too is kept so unbind
    // can clear its listener.
    view = Utils.findRequiredView(source, R.id.rl_timer_power_stripe, "field 'rlTimerPowerStripe' and method 'onViewClicked'");
    target.rlTimerPowerStripe = Utils.castView(view, R.id.rl_timer_power_stripe, "field 'rlTimerPowerStripe'", RelativeLayout.class);
    rlTimerPowerStripeView = view;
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
    // Reading the field into a local lets the null check and the field writes below use one value.
    T target = this.target;
    // A second call finds target already null and throws instead of calling setOnClickListener on
    // the private view fields, which were nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every one of the twenty-five view fields set in the constructor is nulled, so the target no
    // longer holds references into the popup's view hierarchy.
    target.tvPopviewCancel = null;
    target.tvPopviewTitle = null;
    target.tvPopviewSave = null;
    target.npPopviewHour = null;
    target.npPopviewMinute = null;
    target.tvTimerRepeatTitle = null;
    target.tvTimerRepeat = null;
    target.tvTimerMonday = null;
    target.tvTimerTuesday = null;
    target.tvTimerWednesday = null;
    target.tvTimerThursday = null;
    target.tvTimerFriday = null;
    target.tvTimerSaturday = null;
    target.tvTimerSunday = null;
    target.btPopvieweDelete = null;
    target.tvTimerToggle = null;
    target.rlTimeToggle = null;
    target.llPopviewMain = null;
    target.tvTimerChose = null;
    target.tvTimerChosePosition = null;
    target.tvTimerK1 = null;
    target.tvTimerK2 = null;
    target.tvTimerK3 = null;
    target.tvTimerK4 = null;
    target.rlTimerPowerStripe = null;

    // Each listener is an anonymous class that captures target, so removing it stops the views
    // from keeping the target alive and stops later clicks from reaching onViewClicked.
    tvPopviewCancelView.setOnClickListener(null);
    tvPopviewCancelView = null;
    tvPopviewSaveView.setOnClickListener(null);
    tvPopviewSaveView = null;
    tvTimerMondayView.setOnClickListener(null);
    tvTimerMondayView = null;
    tvTimerTuesdayView.setOnClickListener(null);
    tvTimerTuesdayView = null;
    tvTimerWednesdayView.setOnClickListener(null);
    tvTimerWednesdayView = null;
    tvTimerThursdayView.setOnClickListener(null);
    tvTimerThursdayView = null;
    tvTimerFridayView.setOnClickListener(null);
    tvTimerFridayView = null;
    tvTimerSaturdayView.setOnClickListener(null);
    tvTimerSaturdayView = null;
    tvTimerSundayView.setOnClickListener(null);
    tvTimerSundayView = null;
    btPopvieweDeleteView.setOnClickListener(null);
    btPopvieweDeleteView = null;
    rlTimeToggleView.setOnClickListener(null);
    rlTimeToggleView = null;
    tvTimerK1View.setOnClickListener(null);
    tvTimerK1View = null;
    tvTimerK2View.setOnClickListener(null);
    tvTimerK2View = null;
    tvTimerK3View.setOnClickListener(null);
    tvTimerK3View = null;
    tvTimerK4View.setOnClickListener(null);
    tvTimerK4View = null;
    rlTimerPowerStripeView.setOnClickListener(null);
    rlTimerPowerStripeView = null;

    // Clearing target last makes the check at the top of unbind fire on any later call.
    this.target = null;
  }
}
