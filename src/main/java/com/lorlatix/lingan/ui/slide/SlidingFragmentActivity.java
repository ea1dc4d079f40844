package com.lorlatix.lingan.ui.slide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatix.lingan.ui.BaseActivity;

/**
 * An activity whose content is the above view of a SlidingMenu, with a menu behind it.
 */
public abstract class SlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;
	private View aboveView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The view becomes the menu's above view before the menu is set as the activity's content, so
	 * getAboveView() answers once BaseActivity runs setAppBg() and init().
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		aboveView = view;
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		slidingMenu.setMenu(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	/** There is one menu only: it is shown. */
	@Override
	public void showSecondaryMenu() {
		slidingMenu.showMenu();
	}

	/** The app's theme has no action bar; a bar in the content view slides with it. */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}

	@Override
	public View getAboveView() {
		return aboveView;
	}
}
