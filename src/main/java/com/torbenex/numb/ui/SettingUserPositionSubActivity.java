/*
 * The second level of the position picker. It loads the sub-positions of the category id that
 * SettingUserPositionActivity passes in. A tap stores the choice in the application object and
 * preferences, then saves it on a worker thread, which posts MSG_MODIFYPOSITIONOK on success.
 * handleMessage shows a confirmation and calls GoBack. GoBack goes to EditMyData when the tag is
 * "EDIT" and otherwise reopens the category screen with the same tag.
 */
package com.torbenex.numb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.ui.friend.EditMyData;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingUserPositionSubActivity extends TorbenexBaseActivity {
	private ListView listView;
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private String PositionId;
	private String PositionName;

	@Override
	protected void GoBack(Context context, boolean IsClearPrevActivity) {
		if ("EDIT".equals(PrevActivity)) {
			Intent intent = new Intent(SettingUserPositionSubActivity.this,
					EditMyData.class);
			startActivity(intent);

			finish();
		} else {
			Intent intent = new Intent(SettingUserPositionSubActivity.this,
					SettingUserPositionActivity.class);
			// Passing the tag back keeps the category screen's routing the same as on the first
			// visit.
			intent.putExtra(getString(R.string.s_ACTIVITY_TAG), PrevActivity);
			startActivity(intent);

			finish();
		}
	}

	@Override
	protected void SetGoBackButton() {
		// The base back-button handling is kept unchanged.
		super.SetGoBackButton();
	}

	@Override
	protected void SetShowData(int token, Object data) {
		if (data != null) {
			// No token check is done here, unlike the category screen; any non-null result is
			// appended to the list.
			listItem.addAll((ArrayList<HashMap<String, String>>) data);
			listItemAdapter.notifyDataSetChanged();

			SetShowDataView();
		} else {
			SetShowNoDataView();
		}
	}

	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_SETTINGUSERPOSITION));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case ConstUtil.MSG_MODIFYPOSITIONOK:
				DialogUtil.ShowDialog(this, getString(R.string.s_Modify_OK));
				break;
			default:
				break;
		}

		// Navigation runs for every message. It is reached only after a successful save, because
		// that is the only place this screen posts a message.
		GoBack(this, true);

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.configuserposition);
		super.onCreate(savedInstanceState);

		InitListView();

		// The caller stores this extra as a String, so the cast from CharSequence holds.
		String CategoryId = (String) this.getIntent().getCharSequenceExtra(
				getString(R.string.s_Position_CategoryID));

		// The shared parm map carries the category id under the same resource key the caller used.
		parm.put(getString(R.string.s_Position_CategoryID), CategoryId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_POSITIONDATASUB, parm);
	}

	private void InitListView() {
		listView = (ListView) findViewById(R.id.ListViewPosition);
		listItem = new ArrayList<HashMap<String, String>>();

		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listposition_items, new String[] {
						getString(R.string.s_Position_PositionID),
						getString(R.string.s_Position_PositionName), },
				new int[] { R.id.ListItem_ConfigPosition_PositionID,
						R.id.ListItem_ConfigPosition_PositionName });

		listView.setAdapter(listItemAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView v = (TextView) view
						.findViewById(R.id.ListItem_ConfigPosition_PositionID);
				PositionId = v.getText().toString();

				v = (TextView) view
						.findViewById(R.id.ListItem_ConfigPosition_PositionName);
				PositionName = v.getText().toString();

				((UserApplication) getApplication()).setJob(PositionName);
				
				// The choice is written to preferences before the call and again after it
				// succeeds.
				spu.SetUserPositionInfo(PositionId, PositionName);

				new Thread() {
					@Override
					public void run() {
						try {
							// On failure the exception is printed, no message is sent and the
							// screen stays open.
							dbcu.getDataControler().SetUserPosition(UserId,
									PositionId);
							spu.SetUserPositionInfo(PositionId, PositionName);
							handler.removeMessages(0);
							Message message = handler.obtainMessage(ConstUtil.MSG_MODIFYPOSITIONOK);
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

}
