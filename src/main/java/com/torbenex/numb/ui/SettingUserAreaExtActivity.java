/*
 * Shows every area from a query in a list grouped by the first letter of each row's sort key, with
 * a side letter bar that jumps to a group and briefly shows the letter in a floating window.
 * Tapping a row reads the area's id and name from that row and handles the pick according to
 * PrevActivity: it saves to the server, returns a result, or stores the area locally and moves on
 * in setup. Worker threads report back through handler messages, which handleMessage turns into
 * navigation or dialogs. A location fix from LocationUtil can overwrite the first row with the
 * area matching the current city.
 */
package com.torbenex.numb.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.control.MyLetterListView;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.LocationUtil;
import com.torbenex.numb.util.NetUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingUserAreaExtActivity extends TorbenexBaseActivity {
	/**
	 * Filled from the text views of the tapped row and read by the worker threads started in the
	 * click listener.
	 */
	private String AreaId = "";
	private String AreaName = "";
	// 地名列表集合:地点名称、ID、简拼[HashMap类型]
    private static String NAME = "name";
	private static String NUMBER = "number";
	private static String SORT_KEY = "sort_key";
	private ListView CityList;
	private BaseAdapter adapter;
	/**
	 * Maps a group letter to the position of the first row in that group; the letter bar listener
	 * scrolls with it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Sized to the row count; it holds the group letter at each index where a group starts and
	 * null at every other index.
	 */
	private String[] sections;
	private MyLetterListView letterListView;
	private LocationUtil lu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.configuserareaext);
		super.onCreate(savedInstanceState);
		NAME = getString(R.string.s_Area_AreaName);
		NUMBER = getString(R.string.s_Area_AreaID);
		SORT_KEY = getString(R.string.s_Area_AreaPY);
		
		// 获取当前城市的地址
		lu = LocationUtil.Instance(this, this.handler);
		lu.start();
		/*
		 * 全部地区列表
		 */
		CityList = (ListView) findViewById(R.id.listview_allcity);
		CityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> adapter, final View view,
					final int position, final long id) {
				// The id and name come from the tapped row's own text views, so they match exactly
				// what getView bound to that row.
				final TextView myAreaIdTextView = (TextView) view
						.findViewById(R.id.ListItem_ConfigArea_AreaID);
				AreaId = myAreaIdTextView.getText().toString();
				final TextView myAreaNameTextView = (TextView) view
						.findViewById(R.id.ListItem_ConfigArea_AreaName);
				AreaName = myAreaNameTextView.getText().toString();
				// PrevActivity picks the target. The first three branches write to the server on a
				// worker thread and report back through codes 9989, 2 and 3, or -1 when no reply
				// came (the server was not reached). If the call throws, no message is sent and
				// the screen stays open.
				if (ConstUtil.ACTIVITY_TAG_SETTINGUSERLIVEDISTRICT.equals(PrevActivity)) {
					new Thread() {
						public void run() {
							try {
								if ("".equals(dbcu.getDataControler().SetUserLiveDistrict(UserId,
										AreaId))) {
									handler.sendEmptyMessage(-1);
									return;
								}
								spu.SetUserLivedistrict(AreaName);
								handler.removeMessages(0);
								final Message m = handler.obtainMessage(ConstUtil.MSG_MODIFYLIVEDISTRICTOK);
								handler.sendMessage(m);
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}.start();


				} else if (ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE
						.equals(PrevActivity)) {
					new Thread() {
						public void run() {
							try {
								final Intent it = SettingUserAreaExtActivity.this
										.getIntent().putExtra("Extra", AreaName);
								// The result (code 4, name under "Extra") is set before the server
								// call; -1, for a call without reply, takes it back.
								setResult(4, it);
								if ("".equals(dbcu.getDataControler().SetUserLiveDistrict(UserId,
										AreaId))) {
									handler.sendEmptyMessage(-1);
									return;
								}
								spu.SetUserLivedistrict(AreaName);
								handler.removeMessages(0);
								final Message m = handler.obtainMessage(2);
								handler.sendMessage(m);
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}.start();


				} else if (ConstUtil.ACTIVITY_TAG_PERSONALINFOMAIN
						.equals(PrevActivity)) {
					new Thread() {
						public void run() {
							try {
								final Intent it = SettingUserAreaExtActivity.this
										.getIntent().putExtra("Extra", AreaName);
								setResult(6, it);
								if (dbcu.getDataControler().SetUserHome(UserId,
										AreaId) == null) {
									handler.sendEmptyMessage(-1);
									return;
								}
								handler.removeMessages(0);
								final Message m = handler.obtainMessage(3);
								handler.sendMessage(m);
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}.start();


				} else {
					// For any other caller, the pick is kept locally. Once the user's setup is
					// complete the screen goes back; otherwise setup continues to the position
					// screen.
					spu.SetUserAreaInfo(AreaId, AreaName);
					if (spu.IsUserConfigComplete()) {
						GoBack(SettingUserAreaExtActivity.this, true);
					} else {
						// PrevActivity is changed before it is put in the intent, so the next
						// screen gets the job list tag rather than this screen's caller.
						setPrevActivity(ConstUtil.ACTIVITY_TAG_SETTINGUSERJOBLIST);
						final Intent it = new Intent(
								SettingUserAreaExtActivity.this,
								SettingUserPositionActivity.class);
						it.putExtra(
								getString(R.string.s_ACTIVITY_TAG),
								PrevActivity);
						startActivity(it);
						finish();
					}
				}
			}

		});

		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		// Loads the area rows; a non-null result becomes the list through SetShowData.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_AREADATA, null);
		// 初始化汉语拼音首字母弹出提示框
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();

		// The two overlay windows are added here and must be removed in onDestroy.
		initOverlay();
		
		CheckNetWork();
	}

	/**
	 * Runs only while the dbcu flag is set and clears it after one check, so later openings skip
	 * the check until something sets the flag again. A dialog is posted only when no network is
	 * found.
	 */
	private void CheckNetWork() {
				if (dbcu.getIsCheckNetWork())
		{
			final Thread td = new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean canConnect = NetUtil
							.isNetworkAvailable(SettingUserAreaExtActivity.this);
					if (!canConnect) {
						handler.removeMessages(0);
						final Message m = handler.obtainMessage(ConstUtil.MSG_NETWORKUNAVAILABLE);
						handler.sendMessage(m);
					}
					dbcu.setIsCheckNetWork(false);
				}
			});
			td.start();
		}
	}

	/*
	 * 设定返回按钮
	 */
	@Override
	protected void SetGoBackButton() {
		// The back arrow stays only when this screen was opened from these four places; in the
		// setup flow it is hidden, and onKeyDown also swallows the hardware back key.
		if (ConstUtil.ACTIVITY_TAG_SETTINGUSERLIVEDISTRICT.equals(PrevActivity) ||
				ConstUtil.ACTIVITY_TAG_SETTING.equals(PrevActivity)
				|| ConstUtil.ACTIVITY_TAG_PERSONALINFOMAIN
						.equals(PrevActivity)
				|| ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE
						.equals(PrevActivity)) {
			super.SetGoBackButton();
		} else {
			iv_top_goback = (ImageView) findViewById(R.id.top_goback_button);
			if (iv_top_goback != null)
				iv_top_goback.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 设定ActivityTitle
	 */
	@Override
	protected void SetTitle() {
		super.SetTitle();
		if (PrevActivity != null && PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERLIVEDISTRICT)) {
			tv_top_left.setText(getString(R.string.s_TITLE_TAG_SETTINGUSERLIVEDISTRICT));
		} else {
			tv_top_left.setText(getString(R.string.s_TITLE_TAG_SETTINGUSERAREA));
		}
	}

	@Override
	protected void onDestroy() {
		// The overlays were added to the WindowManager directly rather than to the layout, so they
		// are removed here when the activity is destroyed.
		lu.stop();
		windowManager.removeView(overlay);
		windowManager.removeView(overlayimg);
		super.onDestroy();
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		/**
		 * A letter with no group does nothing. Otherwise the list scrolls to the group's first
		 * row, and both overlays are hidden before one is shown: the hot and location tags use an
		 * image, and other letters use text. Any earlier hide is cancelled, so only the latest
		 * touch decides when the overlay goes away.
		 */
		public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer.get(s) != null) {
				final int position = alphaIndexer.get(s);
				CityList.setSelection(position);
				overlay.setVisibility(View.GONE);
				overlayimg.setVisibility(View.GONE);
				if (!ConstUtil.CITYLIST_TAG_HOT.equals(s) && !ConstUtil.CITYLIST_TAG_LOCATION.equals(s))
				{
					final TextView overlay_textview = (TextView) overlay
							.findViewById(R.id.overlay_textview);
					overlay_textview.setText(s);
					overlay.setVisibility(View.VISIBLE);
				}
				else {
					final ImageView overlay_imgview = (ImageView) overlayimg
							.findViewById(R.id.overlay_imgview);
					if (ConstUtil.CITYLIST_TAG_HOT.equals(s))
						overlay_imgview.setImageResource(R.drawable.display_hot);
					else if (ConstUtil.CITYLIST_TAG_LOCATION.equals(s))
						overlay_imgview
								.setImageResource(R.drawable.display_dingwei);
					overlayimg.setVisibility(View.VISIBLE);
			}
			handler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * A Runnable posted on the handler, not a separate thread, so it hides both overlays on the
	 * handler's thread.
	 */
	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
			overlayimg.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> list;

		/**
		 * Compares each row's letter with the previous row's letter; row 0 is compared with a
		 * single space, so it starts a group unless getAlpha returns a single space. Example:
		 * letters A, A, B give alphaIndexer {A=0, B=2} and sections [A, null, B]. The outer
		 * alphaIndexer field is replaced, so the letter bar uses this list's index.
		 */
		public ListAdapter(final Context context,
				final List<HashMap<String, String>> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {

				final String currentStr = ToolsUtil.getAlpha(list.get(i).get(SORT_KEY));
				final String previewStr = (i - 1) >= 0 ? ToolsUtil.getAlpha(list.get(
						i - 1).get(SORT_KEY)) : " ";
				if (!previewStr.equals(currentStr)) {
					final String name = ToolsUtil.getAlpha(list.get(i).get(SORT_KEY));
					alphaIndexer.put(name, i);
					sections[i] = name;
				}

			}
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(final int position) {
			return list.get(position);
		}

		public long getItemId(final int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder. The letter header is shown by the same previous-row
		 * comparison as the constructor, so headers and index positions agree. The location and
		 * hot tags show string resources in place of the raw tag.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView
						.findViewById(R.id.ListItem_ConfigArea_AreaName);
				holder.number = (TextView) convertView
						.findViewById(R.id.ListItem_ConfigArea_AreaID);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HashMap<String, String> hm = list.get(position);
			holder.name.setText(hm.get(NAME));
			holder.number.setText(hm.get(NUMBER));
			final String currentStr = ToolsUtil.getAlpha(list.get(position).get(SORT_KEY));
			final String previewStr = (position - 1) >= 0 ? ToolsUtil
					.getAlpha(list.get(position - 1).get(SORT_KEY)) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				if (ConstUtil.CITYLIST_TAG_LOCATION.equals(currentStr)) {
					holder.alpha.setText(getString(R.string.city_hotcity_curlocationcity_text));
				} else if (ConstUtil.CITYLIST_TAG_HOT.equals(currentStr)) {
					holder.alpha.setText(getString(R.string.city_show_text_hot));
				} else {
					holder.alpha.setText(currentStr);
				}
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			TextView number;
		}

	}

	

	private View overlay;
	private View overlayimg;
	private OverlayThread overlayThread;
	private WindowManager windowManager;

	/**
	 * Both overlays are translucent application windows that are neither focusable nor touchable,
	 * so they float over the list without taking input; they start invisible.
	 */
	private void initOverlay() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		overlay = inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		overlayimg = inflater.inflate(R.layout.overlayimg, null);
		overlayimg.setVisibility(View.INVISIBLE);
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		final WindowManager.LayoutParams lpimg = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
		windowManager.addView(overlayimg, lpimg);
	}
	
	@Override
	public boolean handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			GoBack(SettingUserAreaExtActivity.this, true);
			break;
		case 3:

			DialogUtil.ShowDialog(this, "老家修改成功！");
			finish();
			break;
		case ConstUtil.MSG_NETWORKUNAVAILABLE:
			DialogUtil.ShowDialog(this,getString(R.string.net_unavailable_exception_msg));
			break;
		// RESULT_CANCELED replaces the result set before the server call, and the error dialog is
		// shown while the screen stays open.
		case -1:
			setResult(RESULT_CANCELED);
			DialogUtil.ShowDialog(this,getString(R.string.s_Save_ERROR));
			break;
		case ConstUtil.MSG_MODIFYLIVEDISTRICTOK:
			GoBack(SettingUserAreaExtActivity.this, true);
			break;
		case ConstUtil.MSG_LOCATION:
			final String location = msg.getData().getString("location");
			ChangeLocation(location);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Removes every "市" character so the located city name can match an area name, then overwrites
	 * id, name and sort key of row 0 in place. If no rows have loaded yet, adapter is null and the
	 * exception is caught and printed.
	 */
	private void ChangeLocation(String location) {
		location = location.replaceAll("市", "");
		try {
			HashMap<String, String> mapnew = dbcu.getAreaDataHelper().findByAreaName(location);
			// A city that is not among the areas gives an empty map, and the row stays as it was.
			if (mapnew.isEmpty()) return;
			final HashMap<String, String>  mapold = (HashMap<String, String>) adapter.getItem(0);
			mapold.put(getString(R.string.s_Area_AreaID), mapnew.get(getString(R.string.s_Area_AreaID)));
			mapold.put(getString(R.string.s_Area_AreaName), mapnew.get(getString(R.string.s_Area_AreaName)));
			mapold.put(getString(R.string.s_Area_AreaPY), mapnew.get(getString(R.string.s_Area_AreaPY)));
			// The row's sort key may have changed, so redrawing also recomputes whether row 0 and
			// row 1 show a letter header.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null result shows the no-data view; otherwise the data is taken as the list of area rows.
	 */
	@Override
	protected void SetShowData(int token, Object data) {
		if (null != data)
		{
			adapter = new ListAdapter(SettingUserAreaExtActivity.this,(ArrayList<HashMap<String,String>>)data);
			CityList.setAdapter(adapter);
			SetShowDataView();
		}
		else {
			SetShowNoDataView();
		}
	}
	
	/**
	 * The back key is consumed and does nothing, so this screen can only be left through an area
	 * pick or the on-screen back arrow when it is shown.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
