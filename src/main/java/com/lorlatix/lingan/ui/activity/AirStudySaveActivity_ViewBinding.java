/*
 * Wires AirStudySaveActivity to its layout. Each view is found by id, cast to the type of the
 * activity's field and stored there. Nine of the views also get a debouncing listener that
 * forwards the click, so onViewClicked must tell them apart by the view's id. The binding keeps
 * its own reference to each clickable view so that unbind can detach the listeners after it clears
 * the activity's fields. The source view must hold every id, or binding stops at the first missing
 * one with an exception.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * Binds the screen's fields and routes the clicks of back, submit, the name, the five modes and the
 * temperature row to onViewClicked.
 */
public class AirStudySaveActivity_ViewBinding<T extends AirStudySaveActivity> implements Unbinder {
  /**
   * The constructor sets this and unbind clears it; null marks a binding that has already been
   * unbound.
   */
  protected T target;

  /**
   * This and the fields below are kept only so that unbind can still reach each clickable view
   * after the activity's own fields are nulled.
   */
  private View backImView;

  private View submitView;

  private View etStudyNameView;

  private View tvAirAutoView;

  private View tvAirWarmView;

  private View tvAirColdView;

  private View tvAirDryingView;

  private View tvAirWindView;

  private View rlAirStudyTemView;

  /**
   * Runs on the UI thread; the views are bound in a fixed order, and each click listener captures
   * the final target.
   */
  @UiThread
  public AirStudySaveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    backImView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The name field is an EditText that also reports clicks, so a tap on it reaches onViewClicked
    // just as the buttons do.
    view = Utils.findRequiredView(source, R.id.et_study_name, "field 'etStudyName' and method 'onViewClicked'");
    target.etStudyName = Utils.castView(view, R.id.et_study_name, "field 'etStudyName'", EditText.class);
    etStudyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five mode views (auto, warm, cold, drying and wind) share the one handler, so the chosen
    // mode has to be read from p0's id.
    view = Utils.findRequiredView(source, R.id.tv_air_auto, "field 'tvAirAuto' and method 'onViewClicked'");
    target.tvAirAuto = Utils.castView(view, R.id.tv_air_auto, "field 'tvAirAuto'", TextView.class);
    tvAirAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_air_warm, "field 'tvAirWarm' and method 'onViewClicked'");
    target.tvAirWarm = Utils.castView(view, R.id.tv_air_warm, "field 'tvAirWarm'", TextView.class);
    tvAirWarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_air_cold, "field 'tvAirCold' and method 'onViewClicked'");
    target.tvAirCold = Utils.castView(view, R.id.tv_air_cold, "field 'tvAirCold'", TextView.class);
    tvAirColdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_air_drying, "field 'tvAirDrying' and method 'onViewClicked'");
    target.tvAirDrying = Utils.castView(view, R.id.tv_air_drying, "field 'tvAirDrying'", TextView.class);
    tvAirDryingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_air_wind, "field 'tvAirWind' and method 'onViewClicked'");
    target.tvAirWind = Utils.castView(view, R.id.tv_air_wind, "field 'tvAirWind'", TextView.class);
    tvAirWindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvStudyTem only displays and gets no listener; the clicks for the temperature are taken by
    // its row, rlAirStudyTem.
    target.tvStudyTem = Utils.findRequiredViewAsType(source, R.id.tv_study_tem, "field 'tvStudyTem'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_air_study_tem, "field 'rlAirStudyTem' and method 'onViewClicked'");
    target.rlAirStudyTem = Utils.castView(view, R.id.rl_air_study_tem, "field 'rlAirStudyTem'", RelativeLayout.class);
    rlAirStudyTemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // top and llMain get no listener. castView throws if ll_main in the layout is not a
    // PercentLinearLayout.
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", PercentLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are cleared first, and the listeners are then removed through the
    // views this binding kept.
    target.backIm = null;
    target.titleTv = null;
    target.submit = null;
    target.etStudyName = null;
    target.tvAirAuto = null;
    target.tvAirWarm = null;
    target.tvAirCold = null;
    target.tvAirDrying = null;
    target.tvAirWind = null;
    target.tvStudyTem = null;
    target.rlAirStudyTem = null;
    target.top = null;
    target.llMain = null;

    // Removing each listener drops its reference to target, so a view that outlives the activity
    // no longer holds the activity.
    backImView.setOnClickListener(null);
    backImView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    etStudyNameView.setOnClickListener(null);
    etStudyNameView = null;
    tvAirAutoView.setOnClickListener(null);
    tvAirAutoView = null;
    tvAirWarmView.setOnClickListener(null);
    tvAirWarmView = null;
    tvAirColdView.setOnClickListener(null);
    tvAirColdView = null;
    tvAirDryingView.setOnClickListener(null);
    tvAirDryingView = null;
    tvAirWindView.setOnClickListener(null);
    tvAirWindView = null;
    rlAirStudyTemView.setOnClickListener(null);
    rlAirStudyTemView = null;

    // Clearing target last is what makes a second unbind throw the exception above.
    this.target = null;
  }
}
