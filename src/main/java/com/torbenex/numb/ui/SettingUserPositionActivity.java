/*
 * Shows position categories from local data. A tap saves the choice locally and to the server,
 * then decides where to go next. onCreate starts the local query only for a logged-in user and
 * otherwise sends the user to login. SetShowData fills the list. A tap keeps the id and name in
 * fields and preferences, and a worker thread calls SetUserPosition and then posts
 * MSG_MODIFYPOSITIONOK. handleMessage shows a confirmation and then either returns the name to an
 * editing caller, returns to the resume screen, or opens the sub-positions.
 */
package com.torbenex.numb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import java.util.HashMap;

public class SettingUserPositionActivity extends TorbenexBaseActivity {
	private ListView listView;
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private String PositionId;
	private String PositionName;

	@Override
	protected void SetGoBackButton() {
		// The top back button only finishes this screen, bypassing the GoBack override below.
		iv_top_goback = (ImageView) findViewById(R.id.top_goback_button);
		if (iv_top_goback != null) {
			iv_top_goback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SettingUserPositionActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_SETTINGUSERPOSITION));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.configuserposition);
		super.onCreate(savedInstanceState);
		if (CheckLogin()) {
			InitListView();
			// The token passed here is the one SetShowData matches before it fills the list.
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_POSITIONDATA_FROMLOCAL, null);
		} else {
			GotoLogin(ConstUtil.ACTIVITY_TAG_SETTINGUSERPOSITION);
		}
	}

	private void InitListView() {
		listView = (ListView) findViewById(R.id.ListViewPosition);
		listItem = new ArrayList<HashMap<String, String>>();

		// The adapter maps the two resource-named keys to the two row views. listItem is its
		// backing list, so rows added to it appear after notifyDataSetChanged.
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
				// The id and name are read back from the tapped row's views, not from listItem.
				TextView v = (TextView) view
						.findViewById(R.id.ListItem_ConfigPosition_PositionID);
				PositionId = v.getText().toString();

				v = (TextView) view
						.findViewById(R.id.ListItem_ConfigPosition_PositionName);
				PositionName = v.getText().toString();

				// The choice is stored in preferences before the server call, so it stays stored
				// even if that call fails.
				spu.SetUserPositionInfo(PositionId, PositionName);

				new Thread() {
					@Override
					public void run() {
						try {
							// If SetUserPosition throws, the exception is printed and no message
							// is posted, so handleMessage never runs and the screen stays open.
							dbcu.getDataControler().SetUserPosition(UserId,
									PositionId);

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

	@Override
	protected void GoBack(Context context, boolean IsClearPrevActivity) {
		// An empty PrevActivity leads to JobListActivity, and any other tag leads to
		// SettingActivity. This screen finishes in both cases.
		if (PrevActivity.equals("")) {
			Intent intent = new Intent(SettingUserPositionActivity.this,
					JobListActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(SettingUserPositionActivity.this,
					SettingActivity.class);
			startActivity(intent);

			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog appears only for MSG_MODIFYPOSITIONOK, but the navigation below runs for
		// every message.
		switch (msg.what) {
			case ConstUtil.MSG_MODIFYPOSITIONOK:
				DialogUtil.ShowDialog(this, getString(R.string.s_Modify_OK));
				break;
			default:
				break;
		}

		// When opened with the tag "EDIT", the chosen name goes back to the caller as "Extra" with
		// result code 5; otherwise the chosen category's sub-positions open, with this screen's tag.
		if ("EDIT".equals(getIntent().getStringExtra(
				getString(R.string.s_ACTIVITY_TAG)))) {
			Intent i = getIntent().putExtra("Extra", PositionName);
			setResult(5, i);
			finish();
		} else if (ConstUtil.ACTIVITY_TAG_SETTINGUSERRESUME.equals(PrevActivity)) {
			// Opened from the resume screen: back to it, where the new position shows.
			super.GoBack(this, true);
		} else {
			Intent intent = new Intent(SettingUserPositionActivity.this,
					SettingUserPositionSubActivity.class);
			// The tapped id serves as the category id for the sub-position query, and the caller's
			// tag is passed on for that screen's GoBack.
			intent.putExtra(getString(R.string.s_Position_CategoryID), PositionId);
			intent.putExtra(getString(R.string.s_ACTIVITY_TAG), PrevActivity);
			startActivity(intent);

			finish();
		}

		return true;
	}

	@Override
	protected void SetShowData(int token, Object data) {
		// Null data shows the empty view. Non-null data with any other token is ignored.
		if (data != null) {
			if (token == ConstUtil.EVENT_ARG_QUERY_POSITIONDATA_FROMLOCAL) {
				// Rows are appended without clearing, so a repeated query would duplicate them.
				listItem.addAll((ArrayList<HashMap<String, String>>) data);
				listItemAdapter.notifyDataSetChanged();

				SetShowDataView();
			}
		} else {
			SetShowNoDataView();
		}
	}

	/**
	 * Back finishes the screen directly and skips GoBack, and is consumed; other keys are not.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
