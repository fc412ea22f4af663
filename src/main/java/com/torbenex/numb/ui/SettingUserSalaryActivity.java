/*
 * Lists salary options and saves the one the user taps. onCreate, after CheckLogin passes, records
 * this screen via setPrevActivity and starts the salary query. SetShowData binds the returned list
 * and installs the click handler. A tap stores the row's id and name through spu, shows a
 * confirmation, opens SettingActivity and finishes.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;

import java.util.ArrayList;

public class SettingUserSalaryActivity extends TorbenexBaseActivity {

	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_SETTINGUSERSALARY;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.configusersalary);
		super.onCreate(savedInstanceState);
		if (CheckLogin()) {
			setPrevActivity(Activity_TAG);
			// Query token EVENT_ARG_QUERY_SALARYDATA, with no parameters.
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_SALARYDATA, null);
		} else {
			GotoLogin(Activity_TAG);
		}
	}

	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_SETTINGUSERSALARY));
	}

	protected void SetShowData(int token, Object data) {

		listView = (ListView) findViewById(R.id.ListViewSalary);
		// data must be a list of maps; each map's s_Salary_SalaryId and s_Salary_SalaryName values
		// fill the row views at the same array positions.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, (ArrayList) data,
				R.layout.listsalary_items,
				new String[] { getString(R.string.s_Salary_SalaryId), getString(R.string.s_Salary_SalaryName) },
				new int[] { R.id.ListItem_ConfigSalary_SalaryID, R.id.ListItem_ConfigSalary_SalaryName });
		listView.setAdapter(listItemAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Values are read back from the tapped row's TextViews, so what gets saved is the
				// text that row shows.
				TextView v = (TextView) view.findViewById(R.id.ListItem_ConfigSalary_SalaryID);
				String SalaryId = v.getText().toString();
				TextView v1 = (TextView) view.findViewById(R.id.ListItem_ConfigSalary_SalaryName);
				String SalaryName = v1.getText().toString();
				spu.SetUserSalaryInfo(SalaryId, SalaryName);
				DialogUtil.ShowDialog(SettingUserSalaryActivity.this, getString(R.string.s_Modify_OK));
				// A new SettingActivity is started rather than returning to an existing one.
				Intent it = new Intent(SettingUserSalaryActivity.this, SettingActivity.class);
				startActivity(it);
				finish();
			}

		});
		SetShowDataView();

	}

	protected void SetGoBackButton() {
		// The lookup may return null for a layout without this button, so the listener is only set
		// when the button exists.
		iv_top_goback = (ImageView) findViewById(R.id.top_goback_button);
		if (iv_top_goback != null) {
			iv_top_goback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Only the first back press finishes the screen; held-key repeats are ignored. Back is
	 * reported as handled; other keys reach the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
