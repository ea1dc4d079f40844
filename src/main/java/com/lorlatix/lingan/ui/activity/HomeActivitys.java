package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.callback.DestroyCallback;
import com.lorlatix.lingan.ui.BaseSlideActivity;
import com.lorlatix.lingan.ui.fragment.HomeFragments;
import com.lorlatix.lingan.ui.fragment.HomeSlideFragment;
import com.lorlatix.lingan.ui.fragment.SwitchFragment;
import com.lorlatix.lingan.ui.fragment.SettingFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * The main screen after login: the home, switch (scenes) and setting tabs.
 */
public class HomeActivitys extends BaseSlideActivity {

	@ViewInject(R.id.home_tab)
	public View homeTab;
	@ViewInject(R.id.switch_tab)
	public View switchTab;
	@ViewInject(R.id.setting_tab)
	public View settingTab;
	public boolean isChangeHomeTopIV;
	private final Fragment[] tabs = new Fragment[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void init() {
		tabs[0] = HomeFragments.getInstance();
		tabs[1] = SwitchFragment.getInstance();
		tabs[2] = SettingFragment.getInstance();
		final View[] tabViews = {homeTab, switchTab, settingTab};
		// Tabs switch through their group, so the click listeners the setting and switch tabs
		// put on their tab views don't stop them switching.
		((RadioGroup) findViewById(R.id.home_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabViews.length; i++) {
					if (tabViews[i].getId() == checkedId) {
						showTab(i);
					}
				}
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new HomeSlideFragment()).commit();
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Fragment tab : tabs) {
			if (tab instanceof DestroyCallback) {
				((DestroyCallback) tab).destroy();
			}
		}
	}

	/**
	 * Shows a tab and hides the others; each tab is added once and keeps its view, its receivers
	 * and observers until destroy().
	 */
	private void showTab(int index) {
		if (tabs[index] != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment tab : tabs) {
				if (tab != null && tab != tabs[index] && tab.isAdded()) {
					transaction.hide(tab);
				}
			}
			if (tabs[index].isAdded()) {
				transaction.show(tabs[index]);
			} else {
				transaction.add(R.id.home_content, tabs[index]);
			}
			transaction.commitNow();
		}
	}
}
