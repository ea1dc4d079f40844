/*
 * Binds twelve views of the home fragment's layout into the fragment's fields. Only the add icon
 * gets a click listener, a debouncing one that passes the tapped view to onViewClicked. That icon
 * is also kept in addImView so unbind() can remove its listener. unbind() nulls all twelve fields,
 * then clears the listener and target, and throws if it is called again.
 */
package com.lorlatix.lingan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

public class HomeFragments_ViewBinding<T extends HomeFragments> implements Unbinder {
  /**
   * The fragment. unbind() sets it to null and then rejects any further call.
   */
  protected T target;

  /**
   * Held only so that unbind() can reach the add icon and clear its listener.
   */
  private View addImView;

  @UiThread
  public HomeFragments_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with its description when the id is absent. The fragment's layout must
    // contain all twelve ids, or binding stops at the first missing one.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.add_device_text_tv = Utils.findRequiredViewAsType(source, R.id.add_device_text_tv, "field 'add_device_text_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_im, "field 'addIm' and method 'onViewClicked'");
    target.addIm = Utils.castView(view, R.id.add_im, "field 'addIm'", ImageView.class);
    addImView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on, so onViewClicked can check its id even though the add icon
        // is the only view wired here.
        target.onViewClicked(p0);
      }
    });
    target.homeItemRv = Utils.findRequiredViewAsType(source, R.id.home_item_rv, "field 'homeItemRv'", RecyclerView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.stbFab = Utils.findRequiredViewAsType(source, R.id.stb_fab, "field 'stbFab'", FloatingActionButton.class);
    target.stbToobar = Utils.findRequiredViewAsType(source, R.id.stb_toobar, "field 'stbToobar'", Toolbar.class);
    target.stbAppbar = Utils.findRequiredViewAsType(source, R.id.stb_appbar, "field 'stbAppbar'", AppBarLayout.class);
    // The binder writes the fragment's fields directly, so each one, stbNestedsrollveiw included,
    // must be visible from this package and keep exactly this name.
    target.stbNestedsrollveiw = Utils.findRequiredViewAsType(source, R.id.stb_nestedsrollveiw, "field 'stbNestedsrollveiw'", NestedScrollView.class);
    target.ivNetStates = Utils.findRequiredViewAsType(source, R.id.iv_netStates, "field 'ivNetStates'", ImageView.class);
    target.tv_netStates = Utils.findRequiredViewAsType(source, R.id.tv_netStates, "field 'tv_netStates'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.add_device_text_tv = null;
    target.addIm = null;
    target.homeItemRv = null;
    target.collapsingToolbar = null;
    target.stbFab = null;
    target.stbToobar = null;
    target.stbAppbar = null;
    target.stbNestedsrollveiw = null;
    target.ivNetStates = null;
    target.tv_netStates = null;
    target.imageView = null;

    // Clearing the listener means the add icon no longer reaches the fragment after unbind().
    addImView.setOnClickListener(null);
    addImView = null;

    this.target = null;
  }
}
