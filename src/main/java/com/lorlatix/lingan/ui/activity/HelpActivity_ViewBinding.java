/*
 * The back icon is the only clickable view, so its debounced listener calls the no-argument
 * onViewClicked. The icon is kept in a field only so that unbind() can detach that listener.
 * unbind() may run once; it nulls the three activity fields so the activity stops holding the
 * views, the web view included.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

/**
 * Binds the title bar and the web view; a back_im click calls onViewClicked.
 */
public class HelpActivity_ViewBinding<T extends HelpActivity> implements Unbinder {
  protected T target;

  private View view2131690804;

  @UiThread
  public HelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    view2131690804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view is passed, so onViewClicked cannot tell callers apart and serves the back icon
        // alone.
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // The field webView is found under the id wv.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIm = null;
    target.titleTv = null;
    target.webView = null;

    view2131690804.setOnClickListener(null);
    view2131690804 = null;

    this.target = null;
  }
}
