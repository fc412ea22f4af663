/*
 * Lists friends' posts, one row per map of string fields, each with avatar, name, optional text,
 * optional picture and time. getView fills the row and wires three actions: tapping the avatar
 * opens the friend's album screen, long-pressing it offers to send a message, and tapping the
 * picture opens the album preview. Both images are fetched through one loader whose listener sets
 * each result as the view's background.
 */
package com.torbenex.numb.ui.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.AlbumFriendResumeExt;
import com.torbenex.numb.ui.AlbumPreview_Ext;
import com.torbenex.numb.ui.friend.SendMessageActivity;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMainTrendsAdapter extends BaseAdapter {

	// 定义Context
	private Context mcontext;
	private SyncImageLoader syncImageLoader;
	private ArrayList<HashMap<String, String>> trendslist;
	private LayoutInflater inflater;
	protected SharedPreferencesUtil spu;
	protected String UserId;

	/**
	 * The list is kept by reference, not copied, so rows the caller adds or removes show up in the
	 * next getCount and getView calls.
	 */
	public ChatMainTrendsAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		mcontext = context;
		spu = SharedPreferencesUtil.Instance(mcontext);
		UserId = spu.GetUserConfigInfo().getUserId();
		syncImageLoader = new SyncImageLoader();
		trendslist = list;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return trendslist.size();
	}

	@Override
	public Object getItem(int position) {
		return trendslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call and is not stored on the row; the row's tag holds
		// the position instead.
		final ViewHolder viewHolder = new ViewHolder();
		final HashMap<String, String> mod = trendslist.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatmaintrendsadapter, null);
		}
		viewHolder.trendsadapter_head = (ImageView) convertView.findViewById(R.id.trendsadapter_head);
		
		
		// The avatar, info and picture keys must have values: a missing one makes length() throw,
		// while an empty string selects the fallback branch.
		if ((mod.get(mcontext.getString(R.string.s_chatmain_avatars)).length()) > 0) {
			// 如果头像地址存在就去异步获取头像
			syncImageLoader.loadImage(viewHolder.trendsadapter_head, 1012,
					mod.get(mcontext.getString(R.string.s_chatmain_avatars)), imageLoadListener);
		} else {
			// 设置默认头像
			viewHolder.trendsadapter_head.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.photo));
		}
		
		//put head to album of the friend
		viewHolder.trendsadapter_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(
						"FriendId",
						mod.get(mcontext
								.getString(R.string.s_chatmain_friendid)));
				intent.putExtra(
						"FriendName",
						mod.get(mcontext
								.getString(R.string.s_chatmain_realname)));
				intent.setClass(mcontext, AlbumFriendResumeExt.class);
				
				// The intent carries no new-task flag, so the adapter's context must be one that
				// can start activities, such as an Activity.
				mcontext.startActivity(intent);
			}
		});
		//声明dialog对象 
		 viewHolder.trendsadapter_head.setOnLongClickListener(new View.OnLongClickListener(){
			// Holds the most recently built dialog; each long press creates a new one.
			Dialog dialog;	
			@Override
			public boolean onLongClick(View v) {
				dialog = new AlertDialog.Builder(mcontext) .setCancelable(true) .setMessage("发消息")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								// The message screen receives the keys frienduserid and
								// friendName, unlike the FriendId and FriendName given to the
								// album screen.
								intent.putExtra("frienduserid",mod.get(mcontext.getString(R.string.s_chatmain_friendid)));
								intent.putExtra("friendName",mod.get(mcontext.getString(R.string.s_chatmain_realname)));
								intent.setClass(mcontext, SendMessageActivity.class);
								mcontext.startActivity(intent);
							}
						})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancel closes the dialog without starting anything; because the
								// dialog is cancelable, back also dismisses it.
								dialog.cancel();
							}
						})
						.create();
					dialog.show();
				// Returning true consumes the long press, so the avatar's click action does not
				// also run.
				return true;
			}
		});

		// 图片
		final ImageView trendsadapter_picture = (ImageView) convertView.findViewById(R.id.trendsadapter_picture);

		viewHolder.trendsadapter_name = (TextView) convertView.findViewById(R.id.trendsadapter_name);
		viewHolder.trendsadapter_state = (TextView) convertView.findViewById(R.id.trendsadapter_state);
		viewHolder.trendsadapter_time = (TextView) convertView.findViewById(R.id.trendsadapter_time);

		viewHolder.trendsadapter_name.setText(mod
				.get(mcontext.getString(R.string.s_chatmain_realname)));
		// 动态内容
		if (mod.get(mcontext.getString(R.string.s_chatmain_info)).length() > 0) {
			// Visibility is set in both branches since a recycled row may carry the previous
			// post's state.
			viewHolder.trendsadapter_state.setVisibility(View.VISIBLE);
			viewHolder.trendsadapter_state.setText(mod.get(mcontext.getString(R.string.s_chatmain_info)));
		} else {
			viewHolder.trendsadapter_state.setVisibility(View.GONE);
		}

		// 显示图片
		if (mod.get(mcontext.getString(R.string.s_chatmain_imgurl)).length() > 0) {
			trendsadapter_picture.setVisibility(View.VISIBLE);
			// Tag 1012 is passed for both images, and the listener ignores it.
			syncImageLoader.loadImage(trendsadapter_picture, 1012,
					mod.get(mcontext.getString(R.string.s_chatmain_imgurl)),
					imageLoadListener);

			trendsadapter_picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The preview gets the post's oid under the album-oid key, plus the friend's
					// id and name.
					Intent intent = new Intent(mcontext, AlbumPreview_Ext.class);
					intent.putExtra(mcontext.getString(R.string.s_Album_oid),mod.get(mcontext.getString(R.string.s_chatmain_oid)));
					intent.putExtra("UserID",mod.get(mcontext.getString(R.string.s_chatmain_friendid)));
					intent.putExtra("USERNAME",mod.get(mcontext.getString(R.string.s_chatmain_realname)));

					mcontext.startActivity(intent);			
				}
			});

		} else {
			trendsadapter_picture.setVisibility(View.GONE);

		}

		viewHolder.trendsadapter_time.setText(mod.get(mcontext.getString(R.string.s_chatmain_otime)));
		convertView.setTag(position);
		return convertView;
	}

	/**
	 * 定义图片异步获取接口
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(ImageView mView, Integer t, Drawable drawable) {
			mView.setBackgroundDrawable(drawable);
		}

		@Override
		public void onError(Integer t) {

		}

	};

	// 定义一组View对象
	private class ViewHolder {
		ImageView trendsadapter_head; // 好友头像

		TextView trendsadapter_name; // 好友姓名

		TextView trendsadapter_state;// 好友动态

		TextView trendsadapter_time;// 发布动态时间

	}
}
