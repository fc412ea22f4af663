/*
 * Lists message sessions, one row per model, showing the other party's name and id, the last
 * message and its time, an avatar, and an unread badge looked up in a separate list of counts.
 * Direction decides the labels: when the current user sent the message the row shows the recipient
 * with the outgoing bubble, otherwise it shows the sender with the incoming one. Deleting goes
 * through a confirmation dialog, then DeleteSession on a worker thread, and the result is posted
 * to sendHandler, where a success removes the row and rebinds on the UI thread. The adapter must
 * be constructed on a thread with a Looper, because its handler binds to that thread.
 */
package com.torbenex.numb.ui.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
** 
* @ClassName: NewsManageAdapter
* @Description: 消息管理适配器
*
 */
public class NewsManageAdapter extends BaseAdapter {
	private int resource;
	private ArrayList<HashMap<String, String>> mModels;
	/**
	 * Unread counts per sender, each with fromid and cnt keys; setServiceData replaces them as a
	 * whole and bindView matches them against rows.
	 */
	private ArrayList<HashMap<String, String>> unreadCounts;
	private LayoutInflater mInflater;
	private Context mContext;
	protected String UserId;
	protected DataBaseContextUtil dbcu;
	protected SharedPreferencesUtil spu;
	/**
	 * Result of the latest DeleteSession call, written and then read on the same worker thread.
	 */
	private String errror = "";
	private View mListView;
	SyncImageLoader.OnImageLoadListener imageLoadListener;
	private Handler handler;
	/**
	 * Holds the other party's id for the row bound most recently; it is copied into the row's
	 * friend id view, so the badge lookup reads the view, not this field.
	 */
	private String friendid = "";
	private SyncImageLoader syncImageLoader;
	private TextView popupwindow_delete;
	private TextView popupwindow_see;

	public NewsManageAdapter(final Context context, int resource,
			ArrayList<HashMap<String, String>> list) {
		this.imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			public void onImageLoad(final ImageView v, final Integer t,
					final Drawable drawable) {
				v.setBackgroundDrawable(drawable);
				v.postInvalidate();
			}

			public void onError(final Integer t) {
			}
		};
		this.errror = "";
		this.friendid = "";
		this.resource = resource;
		this.mModels = new ArrayList<HashMap<String, String>>();
		this.unreadCounts = new ArrayList<HashMap<String, String>>();
		this.dbcu = DataBaseContextUtil.Instance(context);
		this.spu = SharedPreferencesUtil.Instance(context);
		this.syncImageLoader = new SyncImageLoader();
		this.UserId = this.spu.GetUserConfigInfo().getUserId();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = this.mInflater.inflate(resource,  null);
		this.mContext = context;
		// Bound to the constructing thread's Looper, so delete results from worker threads are
		// handled on that thread.
		this.handler = new sendHandler();
	}

	/**
	 * Appends; call clean first to replace the rows.
	 */
	public void setData(ArrayList<HashMap<String, String>> data) {
		this.mModels.addAll(data);
	}

	/**
	 * Clears before adding, so each call replaces the unread counts.
	 */
	public void setServiceData(ArrayList<HashMap<String, String>> data) {
		unreadCounts.clear();
		this.unreadCounts.addAll(data);
	}

	public void clean() {
		this.mModels.clear();
		this.unreadCounts.clear();
	}

	public int getCount() {
		return this.mModels.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end give null.
		return (position >= this.getCount()) ? null : this.mModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(this.resource,null);
		}
		final HashMap<String, String> model = this.mModels.get(position);
		bindView(convertView, model, position);
		convertView.setTag(position);
		return convertView;
	}

	private void bindView(final View view,
			final HashMap<String, String> model, final int position) {
		// A new holder is built on each bind and the view's tag holds the position, so every view
		// lookup repeats on each bind.
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) view
				.findViewById(R.id.newsmessage_icon);
		// The icon value must be present, since its length is read; an empty string shows the
		// default photo and any other value goes to the image loader.
		int iconlength = model.get(mContext
				.getString(R.string.s_newsmessage_icon)).length();
		if (iconlength > 0) {
			syncImageLoader
					.loadImage(
							viewHolder.icon,
							1012,
							model.get(mContext
									.getString(R.string.s_newsmessage_icon)),
							imageLoadListener);
		} else {
			viewHolder.icon.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.photo));
			viewHolder.icon.postInvalidate();
		}
		viewHolder.message = (TextView) view
				.findViewById(R.id.newsmessage_message);
		final RelativeLayout arrow = (RelativeLayout) view
				.findViewById(R.id.newsmessage_arrow);
		viewHolder.arrow_icon = (ImageView) view
				.findViewById(R.id.newsmessage_delete);
		String name;
		final String time = model
				.get(mContext.getString(R.string.s_newsmessage_time));
		final String message = model.get(mContext
				.getString(R.string.s_newsmessage_message));
		// fromid must be present; a row whose fromid equals UserId is outgoing, so with UserId
		// "u1" and fromid "u1" the row shows toname and touid.
		if (model.get(mContext.getString(R.string.s_newsmessage_fromid))
				.equals(this.UserId)) {
			name = model.get(mContext.getString(R.string.s_newsmessage_toname));
			viewHolder.message.setBackgroundResource(R.drawable.chatto_bg_normal);
			this.friendid = model.get(mContext
					.getString(R.string.s_newsmessage_touid));
		} else {
			name = model.get(mContext
					.getString(R.string.s_newsmessage_fromname));
			viewHolder.message.setBackgroundResource(R.drawable.chatfrom_bg_normal);
			this.friendid = model.get(mContext
					.getString(R.string.s_newsmessage_fromid));
		}
		viewHolder.friendId = (TextView) view
				.findViewById(R.id.newsmessage_friendid);
		viewHolder.friendId.setText(this.friendid);
		viewHolder.sid = (TextView) view.findViewById(R.id.newsmessage_sid);
		viewHolder.sid.setText(model
				.get(mContext.getString(R.string.s_newsmessage_sid)));
		viewHolder.name = (TextView) view.findViewById(R.id.newsmessage_name);
		viewHolder.name.setText(name);
		viewHolder.time = (TextView) view.findViewById(R.id.newsmessage_time);
		if (time != null) {
			viewHolder.time.setText(time);
		} else {
			viewHolder.time.setText("");
		}
		if (message != null) {
			viewHolder.message.setText(message);
		} else {
			viewHolder.message.setText("");
		}
		// Each bind replaces the listener, which captures this row's model and position.
		arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				viewHolder.arrow_icon.setPressed(true);
				AlertDialog.Builder builter = new AlertDialog.Builder(
						NewsManageAdapter.this.mContext);
				builter.setTitle("消息提醒");
				builter.setMessage("删除后，消息内容将无法查看！");
				builter.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						});
				builter.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								// The dialog is dismissed right after the thread starts, not after
								// the result; the outcome arrives later as a dialog from
								// sendHandler.
								new Thread() {
									public void run() {
										try {
											NewsManageAdapter.this.errror = NewsManageAdapter.this.dbcu
													.getDataControler()
													.DeleteSession(
															NewsManageAdapter.this.UserId,
															model.get(mContext
																	.getString(R.string.s_newsmessage_sid)),
															"0");
											// No reply (null, no connection) is a failure too.
											if ("0".equals(NewsManageAdapter.this.errror)) {
												// Codes 0 and 1 must match the cases in sendHandler.
												// Case 0 removes the row at position on the UI thread.
												final Message m = NewsManageAdapter.this.handler
														.obtainMessage(0, position, 0);
												NewsManageAdapter.this.handler
														.sendMessage(m);
											} else {
												final Message m = NewsManageAdapter.this.handler
														.obtainMessage(1);
												NewsManageAdapter.this.handler
														.sendMessage(m);
											}
										} catch (Exception e) {
											// An exception sends no message, so the user sees
											// neither outcome dialog.
											e.printStackTrace();
										}
									}
								}.start();
								dialog.dismiss();
							}
						});
				final AlertDialog dialog = builter.create();
				dialog.show();
			}
		});
		viewHolder.unread = (TextView) view
				.findViewById(R.id.newsmessage_unread);
		// The first unreadCounts entry whose fromid equals the row's friend id sets the badge. For
		// example, cnt "3" shows 未读信息3条. A row with no match keeps the badge hidden.
		if (unreadCounts == null || unreadCounts.isEmpty()) {
			viewHolder.unread.setVisibility(View.GONE);
		} else {
			int s = unreadCounts.size();
			for (int i = 0; i < s; i++) {
				if (viewHolder.friendId
						.getText()
						.toString()
						.equals(unreadCounts.get(i).get(
								mContext.getString(R.string.s_newsservice_fromid)))) {
					viewHolder.unread.setVisibility(View.VISIBLE);
					viewHolder.unread.setText("未读信息"
							+ unreadCounts.get(i).get(
									mContext.getString(R.string.s_newsservice_cnt))
							+ "条");
					break;
				}
				// Runs for each entry before a match; with entries for A and then B and a row for
				// B, the badge is hidden at i=0 and shown at i=1, where break stops the loop.
				viewHolder.unread.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Groups the row's views for one bind; it is not kept between binds.
	 */
	private class ViewHolder {
		ImageView arrow_icon;
		TextView friendId;
		ImageView icon;
		TextView message;
		TextView name;
		TextView sid;
		TextView time;
		TextView unread;

		private ViewHolder() {
		}
	}

	/**
	 * Handles results from the delete thread on the constructing thread; case 1 reports failure
	 * without changing the list.
	 */
	private class sendHandler extends Handler {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is the position captured when the row was bound. The list must not shift
				// between binding and confirmation, or a different row is removed.
				NewsManageAdapter.this.mModels.remove(msg.arg1);
				NewsManageAdapter.this.notifyDataSetChanged();
				DialogUtil.ShowDialog(
						NewsManageAdapter.this.mContext,
						NewsManageAdapter.this.mContext
								.getString(R.string.setting_deleterfriend_show));
				break;
			case 1:
				DialogUtil.ShowDialog(
						NewsManageAdapter.this.mContext,
						NewsManageAdapter.this.mContext
								.getString(R.string.setting_deleterfriend_showerror));
				break;
			default:
				break;
			}
		}
	}
}
