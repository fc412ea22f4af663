/*
 * Shows a list of members, each row with an avatar, an id, profile fields and a button for sending
 * a friend request. A row's state comes from comparing a one-key map of its uid against two lists:
 * friendId holds confirmed friends and friendNew holds requests in flight. The button label and
 * two text views carrying the marks "tage" and "new" show that state. A tap adds the uid to
 * friendNew, calls SetUserAddFriend on a worker thread and posts the outcome to Newesthandler,
 * which updates friendNew, rebinds the rows and shows a toast. The adapter must be constructed on
 * a thread with a Looper, because the handler binds to the constructing thread.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: NewestMemberAdapter
 * @Description: 最新加入成员适配器
 */
public class NewestMemberAdapter extends BaseAdapter {
	protected String UserId;
	private int resource;
	protected DataBaseContextUtil dbcu;
	protected SharedPreferencesUtil spu;

	/**
	 * Rows shown by the list; setData appends to them, so callers clear first to replace the
	 * contents.
	 */
	private ArrayList<HashMap<String, String>> mModels = new ArrayList<HashMap<String, String>>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Confirmed friends, each a map that must hold exactly the uid key, because bindView tests
	 * membership with List.contains and so with HashMap equality against a one-key map.
	 */
	private ArrayList<HashMap<String, String>> friendId;
	private HashMap<String, String> mp;
	/**
	 * Scratch key rebuilt at the start of every bindView call; it holds only the row's uid and is
	 * the value that friendId and friendNew are searched for.
	 */
	private HashMap<String, String> frimap;
	/**
	 * Pending requests, in the same one-key shape as friendId; entries come from setDataNew or a
	 * tap on the add button, and leave through removeDataNew, the handler, or a bind that finds
	 * the uid already in friendId.
	 */
	private ArrayList<HashMap<String, String>> friendNew;
	private HashMap<String, String> friNew;
	private View mListView;
	private SyncImageLoader syncImageLoader;
	/**
	 * Shared by every row: a loaded avatar becomes the view's background, and onError leaves the
	 * view as it is.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
			v.setBackgroundDrawable(drawable);
			v.postInvalidate();
		}

		@Override
		public void onError(Integer t) {
		}
	};
	private HashMap<String, String> friendIdEntry = new HashMap<String, String>();
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that builds the
	 * adapter; worker threads post add-friend results to it.
	 */
	private Newesthandler newesthandler;
	/**好友添加接口*/
	private RefreshFriendList mRefreshFriendList;
	private HashMap<String, String> friendNewEntry = new HashMap<String, String>();

	public NewestMemberAdapter(RefreshFriendList mRefreshFriendList,
			Context context, int resource) {
		this.friendId = new ArrayList<HashMap<String, String>>();
		this.mp = new HashMap<String, String>();
		this.frimap = new HashMap<String, String>();
		this.friendNew = new ArrayList<HashMap<String, String>>();
		this.mRefreshFriendList=mRefreshFriendList;
		this.resource = resource;
		dbcu = DataBaseContextUtil.Instance(context);
		spu = SharedPreferencesUtil.Instance(context);
		// Read once at construction; it is the requester id sent with every add-friend call.
		UserId = spu.GetUserConfigInfo().getUserId();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = mInflater.inflate(resource, null);
		syncImageLoader = new SyncImageLoader();
		mContext = context;
		newesthandler = new Newesthandler();
	}

	public void clearAdapter() {
		this.mModels.clear();
		this.frimap.clear();
		this.friendId.clear();
		this.friendIdEntry.clear();
		this.mp.clear();
		this.friendNew.clear();
		this.friendNewEntry.clear();
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		mModels.addAll(data);
	}

	/**
	 * Copies data into a fresh map before adding it, so later changes to the caller's map do not
	 * alter the stored entry; adding the same uid twice stores two equal entries.
	 */
	public void setDataId(HashMap<String, String> data) {
		friendIdEntry = new HashMap<String, String>();
		friendIdEntry.putAll(data);
		friendId.add(friendIdEntry);
	}

	/**
	 * Works like setDataId but for pending requests; a uid added here shows 正在添加 until a result
	 * arrives or a bind finds it in friendId.
	 */
	public void setDataNew(HashMap<String, String> data) {
		friendNewEntry=new HashMap<String, String>();
		friendNewEntry.putAll(data);
		friendNew.add(friendNewEntry);

	}

	/** Drops a pending friend request that was refused or failed, so its row can be tapped again. */
	public void removeDataNew(HashMap<String, String> data) {
		// List.remove drops only the first entry equal to data, so data must hold the same keys
		// and values as the stored map.
		friendNew.remove(data);
	}

	/**
	 * Empties the rows and the friend and pending lists, as clearAdapter does, apart from
	 * friendNewEntry.
	 */
	public void clean() {
		mModels.clear();
		frimap.clear();
		friendId.clear();
		friendIdEntry.clear();
		mp.clear();
		friendNew.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; bindView sets every text and the button listener
		// again for the new model.
		if (convertView == null) {
			convertView = mInflater.inflate(resource, null);
		}
		HashMap<String, String> model = mModels.get(position);
		bindView(convertView, model, position);
		// The tag holds the position, not a view holder.
		convertView.setTag(position);
		return convertView;
	}

	private void bindView(View view, final HashMap<String, String> model,
			int position) {
		// frimap must be rebuilt before the two membership tests below; it is a field, so it holds
		// the uid of whichever row was bound most recently.
		frimap.clear();
		frimap.put(mContext.getString(R.string.s_friendfind_uid),
				model.get(mContext.getString(R.string.s_friendfind_uid)));

		ImageView newestmember_icon = (ImageView) view
				.findViewById(R.id.newestmember_icon);
		// Only a path that ToolsUtil.pathjpg accepts is loaded asynchronously; any other value
		// shows the default photo drawable.
		if (ToolsUtil.pathjpg(model.get(mContext
				.getString(R.string.s_friendfind_avatars)))) {
			syncImageLoader.loadImage(
					newestmember_icon, 1012,
					model.get(mContext
							.getString(R.string.s_friendfind_avatars)),
					imageLoadListener);
		} else {
			newestmember_icon.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.photo));
			newestmember_icon.postInvalidate();
		}
		TextView sItemrealid = (TextView) view
				.findViewById(R.id.newestmember_uid);
		sItemrealid
				.setText(model.get(mContext.getString(R.string.s_friendfind_uid)));
		TextView sItemrealname = (TextView) view
				.findViewById(R.id.newestmember_realname);
		sItemrealname.setText(model.get(mContext
				.getString(R.string.s_friendfind_realname)));
		TextView sItemsex = (TextView) view.findViewById(R.id.newestmember_sex);
		sItemsex.setText(model.get(mContext.getString(R.string.s_friendfind_sex)));
		TextView sItembirthday = (TextView) view
				.findViewById(R.id.newestmember_birthday);
		sItembirthday.setText(model.get(mContext
				.getString(R.string.s_friendfind_birthday)));
		TextView sItemlive_district = (TextView) view
				.findViewById(R.id.newestmember_live_district);
		sItemlive_district.setText(model.get(mContext
				.getString(R.string.s_friendfind_live_district)));
		TextView sItemjobs = (TextView) view
				.findViewById(R.id.newestmember_jobs);
		// The jobs value must be present, since equals is called on it; the literal text "null" is
		// shown as an empty field.
		if (!model.get(mContext.getString(R.string.s_friendfind_jobs)).equals(
				"null")) {
			sItemjobs.setText(model.get(mContext
					.getString(R.string.s_friendfind_jobs)));
		} else
			sItemjobs.setText("");
		TextView sItemotime = (TextView) view
				.findViewById(R.id.newestmember_otime);
		sItemotime.setText(model.get(mContext.getString(R.string.s_friendfind_otime)));
		final Button sItemadd = (Button) view
				.findViewById(R.id.newestmember_add);
		final TextView sItemtage = (TextView) view.findViewById(R.id.newestmember_tage);
		final TextView sItemNow = (TextView) view.findViewById(R.id.newestmember_now);
		
		// "tage" marks an existing friend, "new" marks a request in progress
		if (friendId.contains(frimap)) {
			sItemtage.setText("tage");
			if (friendNew.contains(frimap)) {
				sItemadd.setText("已添加");
				sItemNow.setText("");
				friendNew.remove(frimap);
			} else {
				sItemadd.setText("已添加");
				sItemNow.setText("");
			}
			sItemNow.setText("");

		} else {

			// Not a friend: a pending uid keeps the 正在添加 label and the "new" mark across rebinds
			// while the worker thread is still waiting; otherwise the row offers 加为师兄 and both
			// marks are blank.
			if (friendNew != null && !friendNew.isEmpty()
					&& friendNew.contains(frimap)) {
				sItemadd.setText("正在添加");
				sItemNow.setText("new");
			} else {
				sItemNow.setText("");
				sItemadd.setText("加为师兄");
				sItemtage.setText("");
			}

		}

		sItemadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click handler reads the state back from the two mark views rather than from
				// the lists, so it sees whatever the latest bind of this row wrote.
				String tage = sItemtage.getText().toString();
				String now = sItemNow.getText().toString();
				if (tage != null && tage.equals("tage")) {
					Toast.makeText(NewestMemberAdapter.this.mContext, "已是你的师兄", Toast.LENGTH_SHORT).show();

				} else if (now != null && now.equals("new")) {
					Toast.makeText(NewestMemberAdapter.this.mContext, "师兄正在添加中", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The mark and the friendNew entry are set before the thread starts, so a
					// second tap or a rebind during the call already treats the uid as pending.
					sItemNow.setText("new");
					friNew = new HashMap<String, String>();
					friNew.put(mContext.getString(R.string.s_friendfind_uid),
							model.get(mContext
									.getString(R.string.s_friendfind_uid)));
					friendNew.add(friNew);
					sItemadd.setText("正在添加");
					// The network call runs off the UI thread, and its outcome goes back through
					// newesthandler. An exception counts as "1" (failed). Results other than "0",
					// "-1" and "1" send no message. The uid then stays in friendNew.
					final HashMap<String, String> pending = friNew;
					new Thread() {

						@Override
						public void run() {

							try {
								String addfriendreturn = dbcu
										.getDataControler().SetUserAddFriend(
												UserId,
												model.get(mContext
														.getString(R.string.s_friendfind_uid)));
								// On "0" the uid joins friendId and refresh runs here on the
								// worker thread, before the UI-thread message; the pending entry
								// is dropped by the next bind rather than by the handler.
								if (addfriendreturn.equals("0")) {
									HashMap<String, String> mp = new HashMap<String, String>();
									mp.put(mContext.getString(R.string.s_friendfind_uid),
											model.get(mContext
													.getString(R.string.s_friendfind_uid)));
									friendId.add(mp);
									mRefreshFriendList.refresh();
									Message m = newesthandler
											.obtainMessage(9990);
									newesthandler.sendMessage(m);
								} else if (addfriendreturn.equals("-1")) {
									Message m = newesthandler
											.obtainMessage(ConstUtil.MSG_ADDFRIEDEXIST, pending);
									newesthandler.sendMessage(m);
								} else if (addfriendreturn.equals("1")) {
									Message m = newesthandler
											.obtainMessage(9982, pending);
									newesthandler.sendMessage(m);
								}
							} catch (Exception e) {
								e.printStackTrace();
								newesthandler.sendMessage(newesthandler.obtainMessage(9982, pending));
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Case 9990 leaves friendNew alone because the rebind it triggers removes the pending uid once
	 * friendId holds it, while the exist and failure cases remove the map carried in msg.obj.
	 */
	@SuppressWarnings("unused")
	private class Newesthandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every outcome rebinds the rows so the button text follows friendId and friendNew.
			switch (msg.what) {
			case 9990:
				notifyDataSetChanged();
				Toast.makeText(
						NewestMemberAdapter.this.mContext,
						mContext.getString(R.string.s_AddFriend_OK),
						Toast.LENGTH_SHORT).show();
				break;
			case ConstUtil.MSG_ADDFRIEDEXIST:
				// msg.obj is the map added on the tap, so removing it lets the row be tapped
				// again.
				friendNew.remove(msg.obj);
				notifyDataSetChanged();
				Toast.makeText(
						NewestMemberAdapter.this.mContext,
						mContext.getString(R.string.s_AddFriend_EXIST),
						Toast.LENGTH_SHORT).show();
				 break;
			case 9982:
				friendNew.remove(msg.obj);
				notifyDataSetChanged();
				Toast.makeText(
						NewestMemberAdapter.this.mContext,
						mContext.getString(R.string.s_AddFriend_FAIL),
						Toast.LENGTH_SHORT).show();
				 break;
			default:
				break;
			}
		}

	}

	/**
	 * Implemented by the owner of the list; refresh is called from the worker thread right after
	 * the server returns "0".
	 */
	public interface RefreshFriendList {
		public void refresh();

	}
}
