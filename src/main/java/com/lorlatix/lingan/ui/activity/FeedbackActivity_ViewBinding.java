/*
 * Views are looked up in the constructor, which fails at the first missing id. The two clickable
 * views are also kept in fields so unbind() can remove their listeners, since each listener holds
 * the activity. The clicked view is passed on, so onViewClicked chooses the action by its id.
 * unbind() may run only once.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds the feedback form and routes bt_submit and back_im clicks to onViewClicked.
 */
public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  private View view2131099786;

  private View view2131690804;

  @UiThread
  public FeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", RelativeLayout.class);
    target.tvCountryEmail = Utils.findRequiredViewAsType(source, R.id.tv_country_email, "field 'tvCountryEmail'", TextView.class);
    target.etEmil = Utils.findRequiredViewAsType(source, R.id.et_emil, "field 'etEmil'", EditText.class);
    // et_feedback is cast to MaterialEditText, so the layout must use that class or a subclass
    // there.
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    view2131099786 = view;
    // Debounced: a second tap before the first click is handled is dropped, so submit fires once
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    view2131690804 = view;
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
    // Rejects a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.topRl = null;
    target.tvCountryEmail = null;
    target.etEmil = null;
    target.etFeedback = null;
    target.btSubmit = null;
    target.backIm = null;

    // Removing the listeners stops the two views from keeping the activity reachable after
    // unbind().
    view2131099786.setOnClickListener(null);
    view2131099786 = null;
    view2131690804.setOnClickListener(null);
    view2131690804 = null;

    this.target = null;
  }
}
