package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * The main screen after login: the home, switch (scenes) and setting tabs.
 */
public class HomeActivitys extends BaseActivity {

	@ViewInject(R.id.home_tab)
	public View homeTab;
	@ViewInject(R.id.switch_tab)
	public View switchTab;
	@ViewInject(R.id.setting_tab)
	public View settingTab;
	@ViewInject(R.id.home_tabs)
	private RadioGroup homeTabs;
	public boolean isChangeHomeTopIV;
	private final Fragment[] tabs = new Fragment[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void init() {
		// The tabs are radio buttons: the fragments put their own click listeners on the tab views.
		homeTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		showTab(0);
	}

	/** Each tab's fragment is added once and then shown or hidden, so it keeps its state. */
	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabs) {
			if (tab != null && tab.isAdded()) {
				transaction.hide(tab);
			}
		}
		if (tabs[index] != null) {
			if (tabs[index].isAdded()) {
				transaction.show(tabs[index]);
			} else {
				transaction.add(R.id.home_content, tabs[index]);
			}
		}
		transaction.commitNow();
	}
}
