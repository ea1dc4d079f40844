/*
 * Binds the views of a set-top-box control screen into fields of its activity and routes their
 * clicks through ButterKnife. The constructor looks up each required view in the source layout,
 * casts it and stores it on the target. The four direction views and the OK view pass the tapped
 * view to target.onClick, while the back image calls target.onViewClicked. The clickable views are
 * also kept here so that unbind can detach their listeners. unbind may run only once, and
 * afterwards every bound field on the target is null.
 */
package com.lorlatix.lingan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlatix.lingan.R;

public class SingleSTBActivity_ViewBinding<T extends SingleSTBActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects a
   * second call.
   */
  protected T target;

  /**
   * Each of these holds a view that received a click listener, so unbind can remove it without
   * looking the view up again.
   */
  private View ivLeftMenusView;

  private View ivOkMenusView;

  private View ivTopMenusView;

  private View ivBottomMenusView;

  private View ivRightMenusView;

  private View backImView;

  /**
   * A missing id makes the Utils lookups throw, with the quoted field text in the message, so a
   * layout lacking any of these ids fails here rather than leaving a null field.
   */
  @UiThread
  public SingleSTBActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.stbGv = Utils.findRequiredViewAsType(source, R.id.stb_gv, "field 'stbGv'", GridView.class);
    target.ivStbKeypad = Utils.findRequiredViewAsType(source, R.id.iv_stb_keypad, "field 'ivStbKeypad'", ImageButton.class);
    // Fetched as a plain View first because the same object gets both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_left_menus, "field 'ivLeftMenus' and method 'onClick'");
    target.ivLeftMenus = Utils.castView(view, R.id.iv_left_menus, "field 'ivLeftMenus'", LinearLayout.class);
    ivLeftMenusView = view;
    // ButterKnife's debouncing listener drops taps that come too soon after another, then hands
    // the tapped view to onClick so the activity can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stb_ok, "field 'ivOkMenus' and method 'onClick'");
    target.ivOkMenus = Utils.castView(view, R.id.tv_stb_ok, "field 'ivOkMenus'", TextView.class);
    ivOkMenusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_menus, "field 'ivTopMenus' and method 'onClick'");
    target.ivTopMenus = Utils.castView(view, R.id.iv_top_menus, "field 'ivTopMenus'", LinearLayout.class);
    ivTopMenusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bottom_menus, "field 'ivBottomMenus' and method 'onClick'");
    target.ivBottomMenus = Utils.castView(view, R.id.iv_bottom_menus, "field 'ivBottomMenus'", LinearLayout.class);
    ivBottomMenusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_menus, "field 'ivRightMenus' and method 'onClick'");
    target.ivRightMenus = Utils.castView(view, R.id.iv_right_menus, "field 'ivRightMenus'", LinearLayout.class);
    ivRightMenusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.stbRlMenus = Utils.findRequiredViewAsType(source, R.id.stb_rl_menus, "field 'stbRlMenus'", RelativeLayout.class);
    target.stbToobar = Utils.findRequiredViewAsType(source, R.id.stb_toobar, "field 'stbToobar'", Toolbar.class);
    target.llStbActivity = Utils.findRequiredViewAsType(source, R.id.cl_stb_activity, "field 'llStbActivity'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_im, "field 'backIm' and method 'onViewClicked'");
    target.backIm = Utils.castView(view, R.id.back_im, "field 'backIm'", ImageView.class);
    backImView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back image uses a separate handler that takes no view argument.
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of going on to dereference fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stbGv = null;
    target.ivStbKeypad = null;
    target.ivLeftMenus = null;
    target.ivOkMenus = null;
    target.ivTopMenus = null;
    target.ivBottomMenus = null;
    target.ivRightMenus = null;
    target.stbRlMenus = null;
    target.stbToobar = null;
    target.llStbActivity = null;
    target.backIm = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture the target.
    ivLeftMenusView.setOnClickListener(null);
    ivLeftMenusView = null;
    ivOkMenusView.setOnClickListener(null);
    ivOkMenusView = null;
    ivTopMenusView.setOnClickListener(null);
    ivTopMenusView = null;
    ivBottomMenusView.setOnClickListener(null);
    ivBottomMenusView = null;
    ivRightMenusView.setOnClickListener(null);
    ivRightMenusView = null;
    backImView.setOnClickListener(null);
    backImView = null;

    // Clearing target last makes any later unbind call fail the check above.
    this.target = null;
  }
}
