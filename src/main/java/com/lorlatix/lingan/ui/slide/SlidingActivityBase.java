/*
 * Contract for an activity that hosts a SlidingMenu: it sets the view behind the main content and
 * shows, hides or toggles the menus.
 */
package com.lorlatix.lingan.ui.slide;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

	public View getAboveView();
}
