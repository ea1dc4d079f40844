/*
 * Builds the list once in init. It walks every ISO country code the platform reports and keeps
 * those for which SMSSDK.getCountry returns data. It fills two parallel lists: ids for the result
 * and names for display. A tap looks up the same position in ids, so the two lists must stay in
 * step.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.ui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.smssdk.SMSSDK;

/**
 * The countries the SMS service serves, with their dialing codes. A pick returns RESULT_OK with
 * the extra country_code, the id SMSSDK.getCountry takes.
 */
public class CountryListActivity extends BaseActivity {

	@ViewInject(R.id.lv_country)
	private ListView countryLv;
	/**
	 * Only init fills this list, so row i of the adapter is always ids.get(i).
	 */
	private final List<String> ids = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_list);
	}

	@Override
	protected void init() {
		List<String> names = new ArrayList<>();
		for (String id : Locale.getISOCountries()) {
			// country[0] is shown as the name and country[1], after a plus sign, as the code. A
			// null answer leaves that country out of both lists.
			String[] country = SMSSDK.getCountry(id);
			if (country != null) {
				ids.add(id);
				names.add(country[0] + "  +" + country[1]);
			}
		}
		countryLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		countryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("country_code", ids.get(position)));
				finish();
			}
		});
	}

	@Event(R.id.back_im)
	private void backOnClick(View v) {
		// Finishes without setting a result, so the caller receives RESULT_CANCELED.
		finish();
	}
}
