package com.lorlatix.lingan.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.callback.DestroyCallback;
import com.lorlatix.lingan.ui.BaseSlideActivity;
import com.lorlatix.lingan.ui.fragment.HomeSlideFragment;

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
		View[] tabViews = {homeTab, switchTab, settingTab};
		for (int i = 0; i < tabViews.length; i++) {
			final int index = i;
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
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

	private void showTab(int index) {
		if (tabs[index] != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.home_content, tabs[index]).commit();
		}
	}
}
