/*
 * Shows a paged list of members fetched from a server, titled by the "type" extra, and lets the
 * user open a member's profile, send a message or ask to add the member as a friend. InitData
 * queues a query through the inherited asyncQuery, and the rows come back to SetShowData, which
 * replaces the list contents and scrolls to the requested page. The scroll listener raises PageNum
 * and calls InitData again once the last row is visible, with loadBool blocking a new request
 * until SetShowData has run for the previous one. A friend request marks the row pending in the
 * adapter and calls the server on a background thread. The reply comes back as a Message to
 * handleMessage, which moves the row's entry in the adapter's pending or friend data.
 */
package com.torbenex.numb.ui.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.AlbumFriendResumeExt;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.NewestMemberAdapter;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NewestMemberActivity extends TorbenexBaseActivity {

	private Button newestmanagepopup_send;
	private Button newestmanagepopup_check;
	private Button newestmanagepopup_add;
	private TextView newestmanagepopup_name;

	/** 显示最新会员list */
	private ListView newestmember_list;

	/** 创建adapter适配器 */
	private NewestMemberAdapter adapter;
	/**
	 * Zero-based page index sent with every query; it starts from the "PageNum" extra and only
	 * grows as the user scrolls.
	 */
	private int PageNum = 0;

	/** 标示用户在最新会员的性别 */
	private Boolean sexclick = true;

	/** 储存在性别选择页面的编号 */
	private String usersex;

	private TextView tex_sex;

	/**
	 * True while the last row of the list is on screen, as set by onScroll below.
	 */
	private boolean isRefreshFoot;
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging starts only when scrolling settles with the last row visible and the page
			// asked for last has arrived (loadBool). PageNum is raised before InitData because
			// InitData sends PageNum as the page to fetch.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot == true) {
				if (loadBool == true) {
					loadBool = false;
					PageNum++;
					SetShowLoadingDataView();
					InitData();

				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: first visible row 10 and 5 rows visible in a 15-row list gives 10 + 5 = 15,
			// so the footer counts as reached.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isRefreshFoot = true;
			} else {
				isRefreshFoot = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.newestmember);
		friendId = new HashMap<String, String>();
		friendNew = new HashMap<String, String>();
		dataIntent = getIntent();
		// Integer.valueOf throws NumberFormatException if the extra is absent or not a number, so
		// the launching intent must carry it as a string.
		PageNum = Integer.valueOf(dataIntent.getStringExtra("PageNum"));

		// typ must be set before setView and setTitle, because setView skips paging for type 1 and
		// setTitle picks the heading from it.
		typ = Integer.valueOf(dataIntent.getStringExtra("type"));
		usersex = new String();
		friendlist = new ArrayList<HashMap<String, String>>();
		setView();
		setTitle();
		syncImageLoader = new SyncImageLoader();
		// Requests the first page, which is the page number from the intent.
		InitData();
	}

	@Override
	protected void onDestroy() {
		if (friendlist != null && !friendlist.isEmpty()) {
			adapter.clean();
		}
		super.onDestroy();
	}

	/**
	 * 标题设置
	 */
	private TextView newestmember_title;
	private ImageView newestmember_return;
	private int typ;

	/**
	 * Type 0 or any unlisted type keeps the title from the layout.
	 */
	private void setTitle() {
		if (typ != 0) {
			switch (typ) {
			case 1:

				newestmember_title.setText("查找好友");

				break;
			case 2:

				newestmember_title.setText("最近更新的会员");
				break;
			case 3:

				newestmember_title.setText("最新注册的会员");
				break;

			case 4:

				newestmember_title.setText("同城注册的会员");
				break;
			case 5:

				newestmember_title.setText("已经注册的老乡");
				break;
			case 6:

				newestmember_title.setText("同行业注册的会员");
			default:
				break;

			}
		}

	}

	private void setView() {
		newestmember_title = (TextView) findViewById(R.id.newestmember_title);
		newestmember_return = (ImageView) findViewById(R.id.newestmember_return);
		newestmember_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		listItem = new ArrayList<HashMap<String, String>>();
		newestmember_list = (ListView) findViewById(R.id.newestmember_list);

		// A long press opens a dialog with three actions for that row; name, tage and tageNew
		// belong to this one listener object, so each press overwrites the values from the
		// previous one.
		newestmember_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			String name = "";
			AlertDialog alertdialog;

			String tage = "";
			String tageNew = "";

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// 点击时弹出popup框

				TextView realname = (TextView) view.findViewById(R.id.newestmember_realname);
				name = realname.getText().toString();
				// The row's hidden text views supply the member id and two flags: "tage" in the
				// tag view means already a friend, and "new" in tagNow means a request is pending.
				final TextView uid = (TextView) view.findViewById(R.id.newestmember_uid);
				final TextView tag = (TextView) view.findViewById(R.id.newestmember_tage);
				final TextView tagNow = (TextView) view.findViewById(R.id.newestmember_now);

				final Button image = (Button) view.findViewById(R.id.newestmember_add);

				View popup = LayoutInflater.from(NewestMemberActivity.this).inflate(R.layout.newestmember_popupwindow,
						null, false);
				AlertDialog.Builder builder = new AlertDialog.Builder(NewestMemberActivity.this);
				builder.setTitle(name);
				builder.setView(popup);

				// The three popup buttons are stored in activity fields, which are reassigned on
				// every long press.
				newestmanagepopup_send = (Button) popup.findViewById(R.id.newestmanagepopup_send);
				newestmanagepopup_send.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 获取该好友的id
						String friendsid = uid.getText().toString().trim();

						Intent intent = new Intent();

						intent.putExtra("friendName", name);
						intent.putExtra("frienduserid", friendsid);
						intent.setClass(getApplicationContext(), SendMessageActivity.class);
						startActivity(intent);
						alertdialog.dismiss();

					}

				});
				newestmanagepopup_check = (Button) popup.findViewById(R.id.newestmanagepopup_check);
				newestmanagepopup_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String friendsid = uid.getText().toString().trim();
						Intent intent = new Intent();
						intent.putExtra("FriendId", friendsid);
						intent.putExtra("FriendName", name);

						intent.setClass(getApplicationContext(), AlbumFriendResumeExt.class);
						startActivity(intent);

						alertdialog.dismiss();

					}
				});

				newestmanagepopup_add = (Button) popup.findViewById(R.id.newestmanagepopup_add);
				newestmanagepopup_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final String friendsid = uid.getText().toString().trim();

						tage = tag.getText().toString();
						tageNew = tagNow.getText().toString();

						// 判断是否是师兄
						if (tage != null && tage.equals("tage")) {
							Toast.makeText(NewestMemberActivity.this, "已是你的师兄", Toast.LENGTH_SHORT).show();

							alertdialog.dismiss();
						} else if (tageNew != null && tageNew.equals("new")) {
							Toast.makeText(NewestMemberActivity.this, "师兄正在添加中", Toast.LENGTH_SHORT).show();

							alertdialog.dismiss();
						} else {
							// The row is marked pending at once, so a second tap on the same row
							// shows the pending toast instead of sending another request.
							tagNow.setText("new");
							image.setText("正在添加");

							// friendNew is one shared map, cleared each time, so it holds only the
							// latest pending uid; handleMessage removes that same map from the
							// adapter when the add fails or the member already exists.
							friendNew.clear();
							friendNew.put(getString(R.string.s_friendfind_uid), friendsid);
							adapter.setDataNew(friendNew);

							// The server call runs off the UI thread. Its reply is reported
							// through the handler: "0" sends 9990, "-1" (already a friend) sends
							// MSG_ADDFRIEDEXIST, and "1" (failed), any other reply or none (no connection)
							// sends 9982.
							new Thread() {
								@Override
								public void run() {
									try {
										// If this call throws, the exception is only printed and
										// no message is sent, so the row keeps its pending state.
										String addfriendreturn = dbcu.getDataControler().SetUserAddFriend(UserId,
												friendsid);
										if ("0".equals(addfriendreturn)) {
											// friendId is filled before the message is sent
											// because the 9990 case in handleMessage passes it to
											// adapter.setDataId.
											friendId.clear();
											friendId.put(getString(R.string.s_friendfind_uid), friendsid);

											updateFriendList();
											// Drops any queued message whose what is 0 before the
											// reply is posted.
											handler.removeMessages(0);
											Message m = handler.obtainMessage(9990);
											handler.sendMessage(m);

										} else if ("-1".equals(addfriendreturn)) {
											handler.removeMessages(0);
											Message m = handler.obtainMessage(ConstUtil.MSG_ADDFRIEDEXIST);
											handler.sendMessage(m);

										} else {
											handler.removeMessages(0);
											Message m = handler.obtainMessage(9982);
											handler.sendMessage(m);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}.start();
							alertdialog.dismiss();
						}
						alertdialog.dismiss();

					}
				});
				// alertdialog is assigned before show(), so it is already set by the time any
				// button's click handler can run.
				alertdialog = builder.create();
				alertdialog.show();
				return true;
			}

		});

		// The adapter's refresh callback reloads the friend list through the inherited
		// updateFriendList.
		adapter = new NewestMemberAdapter(new NewestMemberAdapter.RefreshFriendList() {
			public void refresh() {
				updateFriendList();
			}
		}, this, R.layout.newestmember_item);
		// Type 1 is the friend search list, titled 查找好友, and gets no paging on scroll.
		if (typ != 1) {
			// 设置滚动监听
			newestmember_list.setOnScrollListener(onScrollListener);
		}

		// 单击加载该会员的简历信息
		newestmember_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			String friendsid = "";
			String realname = "";

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView uid = (TextView) view.findViewById(R.id.newestmember_uid);
				friendsid = uid.getText().toString().trim();

				TextView newestmember_realname = (TextView) view.findViewById(R.id.newestmember_realname);
				realname = newestmember_realname.getText().toString();

				Intent intent = new Intent();

				// The uid is sent under both the resource key and "FriendId". The request code 0
				// brings the profile screen's result back to onActivityResult.
				intent.putExtra(getString(R.string.s_Resume_UserID), friendsid);
				intent.setClass(getApplicationContext(), AlbumFriendResumeExt.class);

				intent.putExtra("FriendId", friendsid);
				intent.putExtra("FriendName", realname);

				// 添加此标识表示是在最新会员列表时查询简历信息
				intent.putExtra("newstmember", "newstmember");

				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * parm is an inherited map that is overwritten on every call; "param" and "type" are passed
	 * through unchanged from the launching intent.
	 */
	private void InitData() {
		parm.put(getString(R.string.s_JobList_UserID), UserId);
		parm.put(getString(R.string.friend_friendfind_PageNum), String.valueOf(PageNum));

		parm.put(getString(R.string.friend_friendfind_param), dataIntent.getStringExtra("param"));
		parm.put(getString(R.string.friend_friendfind_type), dataIntent.getStringExtra("type"));

		// The result of this query is delivered to SetShowData.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_NEWESTMEMBERDATA, parm);

	}

	@Override
	protected void SetShowDataView() {
		super.SetShowDataView();
		// Hides the small loading footer after the base view change; SetShowLoadingDataView below
		// shows it again without calling the base method.
		mLayout = (LinearLayout) findViewById(R.id.native_loading_view_little);
		if (mLayout != null) {
			mLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void SetShowLoadingDataView() {
		mLayout = (LinearLayout) findViewById(R.id.native_loading_view_little);
		if (mLayout != null) {
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void SetShowData(int token, Object data) {

		// Paging is unblocked first, so even an empty or no-data reply lets the next scroll
		// request a page.
		loadBool = true;
		if (sexclick) {

			if (((ArrayList<HashMap<String, String>>) data).size() > 0) {
				// Each reply replaces the whole list rather than appending to it.
				listItem.clear();
				listItem.addAll((ArrayList<HashMap<String, String>>) data);
				if (listItem.size() > 0) {

					adapter.setData(listItem);
					newestmember_list.setAdapter(adapter);

					// Scrolls to the first row of the requested page, counting PAGE_LIST_SHOW_NUM
					// rows per page; for example, PageNum 3 selects row 3 × PAGE_LIST_SHOW_NUM.
					newestmember_list.setSelection(PageNum * ConstUtil.PAGE_LIST_SHOW_NUM);

					adapter.notifyDataSetChanged();

					SetShowDataView();
				} else {
					SetShowNoDataView();
				}
			} else if (PageNum > 0) {
				// An empty next page: the rows already loaded stay in view.
				SetShowDataView();
			} else {
				SetShowNoDataView();
			}
		} else {
			// This branch clears the old rows before showing the new ones and dismisses the
			// inherited dialog on every outcome.
			sexclick = true;
			if (((ArrayList<HashMap<String, String>>) data).size() > 0) {
				adapter.clearAdapter();
				newestmember_list.setAdapter(adapter);
				listItem.clear();
				listItem.addAll((ArrayList<HashMap<String, String>>) data);

				if (listItem.size() > 0) {
					adapter.setData(listItem);
					newestmember_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					dialog.dismiss();
					SetShowDataView();
				} else {
					SetShowNoDataView();
					dialog.dismiss();
				}
			} else {
				SetShowNoDataView();
				dialog.dismiss();
			}
		}
	}

	/**
	 * 添加联系人
	 */
	private HashMap<String, String> friendId;
	private HashMap<String, String> friendNew;
	private SyncImageLoader syncImageLoader;

	/**
	 * Only 9982, 9990 and MSG_ADDFRIEDEXIST act here. Every message is reported as handled, unknown ones
	 * included.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		case 9982:
			// A refused or failed add frees the row: its pending entry leaves the adapter.
			adapter.removeDataNew(friendNew);
			adapter.notifyDataSetChanged();
			DialogUtil.ShowDialog(getApplicationContext(), getString(R.string.s_AddFriend_FAIL));
			break;
		case 9990:
			// friendId holds the uid that the add thread stored just before sending 9990, so the
			// adapter marks that row as a friend.
			adapter.setDataId(friendId);
			adapter.notifyDataSetChanged();
			DialogUtil.ShowDialog(getApplicationContext(), getString(R.string.s_AddFriend_OK));
			break;
		case ConstUtil.MSG_ADDFRIEDEXIST:
			// The member was already a friend, so the pending mark is removed in the same way as a
			// failure, but a different message is shown.
			adapter.removeDataNew(friendNew);
			adapter.notifyDataSetChanged();
			DialogUtil.ShowDialog(getApplicationContext(), getString(R.string.s_AddFriend_EXIST));
			break;
		default:
			break;
		}
		return true;
	}

	/** 数据列表 */
	private ArrayList<HashMap<String, String>> listItem;

	private Intent dataIntent;
	private ProgressDialog prdialog;
	/**
	 * Loaded images are set as the view's background; load errors are ignored.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
			v.setBackgroundDrawable(drawable);
		}

		public void onError(Integer t) {

		}
	};
	private ArrayList<HashMap<String, String>> friendlist;
	/**
	 * False until the first SetShowData call, so scrolling cannot request a page before the first
	 * reply arrives.
	 */
	private boolean loadBool;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. On RESULT_OK the "hashMap" extra is handed to setDataId in
		// the same way as after a successful add.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			HashMap<String, String> hash = (HashMap<String, String>) extras.getSerializable("hashMap");
			adapter.setDataId(hash);
			adapter.notifyDataSetChanged();
		}

	}
}
