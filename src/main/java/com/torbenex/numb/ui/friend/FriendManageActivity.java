/*
 * Shows the user's friends as a list grouped by the first letter of each name, with a side letter
 * bar that jumps to a group and briefly shows that letter in a floating overlay. setview starts
 * the friend query through asyncQuery, and SetShowData applies the resulting rows by building a
 * ListAdapter, whose constructor also rebuilds alphaIndexer, the letter-to-row map the letter bar
 * reads. Tapping a row opens SendMessageActivity; a long press opens a dialog to delete, message
 * or view the friend. A delete runs on a worker thread and reports back through handler messages,
 * which handleMessage applies on the UI thread. An empty list is replaced by an image that opens
 * FriendFindActivity.
 */
package com.torbenex.numb.ui.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.AlbumFriendResumeExt;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.MyLetterListView;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.NetUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendManageActivity extends TorbenexBaseActivity {

	private ImageView friendmanag_return, friendmanag_manage;

	private MyLetterListView letterListView;
	private ListView FriendManageList;

	/**
	 * Holds the rows from the last non-empty result, one map per friend, and is also the adapter's
	 * backing list, so removing from it changes what the list shows once the adapter is notified.
	 */
	private ArrayList<HashMap<String, String>> friendsmanage;
	private BaseAdapter adapter;
	private static String NAME = "realname";
	private static String SORT_KEY= "firstchar";
	private static String SEX = "sex";
	private static String SAYSAY="saysay";
	/**
	 * Maps each letter to the index of the first row in its group. Letters with no row are absent,
	 * so touching them on the letter bar does nothing. Each ListAdapter constructor replaces it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private OverlayThread overlayThread; 
	/**
	 * Has one slot per row, filled only at the first row of each letter group; the other slots
	 * stay null.
	 */
	private String[] sections;
	/**
	 * overlay shows an ordinary letter as text, and overlayimg shows a picture for the "#" and "$"
	 * entries. Both float above the activity in windows of their own.
	 */
	private View overlay;
	private View overlayimg;
	private Button popupwindow_delete,friendmanagepopup_check,friendmanagepopup_send;
	private WindowManager windowManager;

	private SyncImageLoader syncImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_manage_xml);
		syncImageLoader = new SyncImageLoader();
		setview();
		
		alphaIndexer = new HashMap<String, Integer>();
	}

	private void setview() {
		
		friendmanag_return = (ImageView) findViewById(R.id.friendmanag_return);
		friendmanag_return.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		FriendManageList = (ListView) findViewById(R.id.FriendManageList);
		FriendManageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// One field is shared by every long press on this list and is written from the delete
			// worker thread. It only carries the latest server reply into the check below.
			String result = "";

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// The dialog is built only when a network is available; otherwise a short message
				// is shown and nothing else happens.
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					// The id and name are read back from the row's own views, which getView filled
					// from that row's uid and realname fields.
					TextView friendid=(TextView) view.findViewById(R.id.friendsmanage_friendid);
					TextView friendname=(TextView) view.findViewById(R.id.friendsmanage_name);
					final String friendName=friendname.getText().toString();
					final  String friendId=friendid.getText().toString();
					
					LayoutInflater layoutinflater=LayoutInflater.from(FriendManageActivity.this);
					View alertDialogView=layoutinflater.inflate(R.layout.friendmanage_popupwindow, null,false);
					
					AlertDialog.Builder builder=new AlertDialog.Builder(FriendManageActivity.this);
					builder.setView(alertDialogView);
					builder.setTitle(friendName);
					
					// The dialog is created before the buttons are wired so that each button's
					// handler can dismiss it.
					final AlertDialog dialog=builder.create();
					
					//删除好友
					popupwindow_delete=(Button) alertDialogView.findViewById(R.id.friendmanagepopup_delete);
					popupwindow_delete.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 发送删除好友的请求
							new Thread(){
								// The dialog is dismissed right away without waiting for this
								// thread, so the outcome reaches the screen only through handler
								// messages.
								@Override
								public void run() {
									try {
										
										// Runs off the UI thread; a result of "0" is taken as
										// success and any other value, or none (no connection),
										// as failure.
										result = dbcu.getDataControler().SetUserDeleteFriend(UserId,friendId);
										if ("0".equals(result)) {
											updateFriendList();
											// Deleting the last friend leaves the server's list
											// empty, and updateFriendList keeps only a list with rows,
											// so the kept list is dropped here or the friend would
											// come back.
											if (friendsmanage.size() == 1) {
												ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_FRIENDLIST, UserId + "friendlist.txt").delete();
											}
											// Drops any pending messages with what 0 before the
											// result is posted.
											handler.removeMessages(0);
											// MSG_DELETERFRIENDDATE is handled in handleMessage, on the UI thread: it
											// removes the row at position (arg1) from the list's
											// data, refreshes the list and shows the success
											// message. MSG_DELETERFRIENDDATEEROR shows the error message.
											Message m = handler.obtainMessage(ConstUtil.MSG_DELETERFRIENDDATE, position, 0);
											handler.sendMessage(m);
										}
										else
										{
											handler.removeMessages(0);
											Message m = handler.obtainMessage(ConstUtil.MSG_DELETERFRIENDDATEEROR);
											handler.sendMessage(m);		
										}
										
									} catch (Exception e) {
										// If the request throws, only the stack trace is printed
										// and no message is sent, so the row stays and the user
										// sees nothing.
										e.printStackTrace();
									}
								}
							}.start();
							dialog.dismiss();
							
						}
					});
					
					//发送消息
					friendmanagepopup_send=(Button) alertDialogView.findViewById(R.id.friendmanagepopup_send);
					friendmanagepopup_send.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Uses the same extra keys as the plain row tap below, so both routes
							// open SendMessageActivity the same way.
							Intent intent =new Intent();
							intent.putExtra("friendName", friendName);
							intent.putExtra("frienduserid", friendId);
							intent.setClass(getApplicationContext(), SendMessageActivity.class);
							startActivity(intent);
							dialog.dismiss();
							
						}
					});
					
					//查看详情
					friendmanagepopup_check=(Button) alertDialogView.findViewById(R.id.friendmanagepopup_check);
					friendmanagepopup_check.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent =new Intent();
							// AlbumFriendResumeExt gets the id and name under capitalized keys,
							// unlike the message screen.
							intent.putExtra("FriendId", friendId);
							intent.putExtra("FriendName", friendName);
							intent.setClass(getApplicationContext(),AlbumFriendResumeExt.class);
							startActivity(intent);
							dialog.dismiss();
							
						}
					});
					
					dialog.show();
					
				}
				else {
					DialogUtil.ShowDialog(getApplicationContext(), "请连接网络");
				}
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});
		FriendManageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// These fields are kept on the listener and overwritten on each tap; only the values
			// read in the current call are used.
			String friendId = null;
			String  friendName=null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					TextView friendid=(TextView) view.findViewById(R.id.friendsmanage_friendid);
					TextView friendname=(TextView) view.findViewById(R.id.friendsmanage_name);
					friendId=friendid.getText().toString();
					friendName=friendname.getText().toString();
					Intent intent=new Intent();
					intent.putExtra("frienduserid", friendId);
					intent.putExtra("friendName", friendName);
					intent.setClass(FriendManageActivity.this, SendMessageActivity.class);// 发送消息
					startActivity(intent);
				}
				else {
					DialogUtil.ShowDialog(getApplicationContext(), "请连接网络");
				}

			}
		});
		letterListView = (MyLetterListView) findViewById(R.id.friendmanage_MyLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		
		initOverlay();
		// Starts the friend list query. SetShowData applies its list of row maps.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_FRIENDMANAGEDATA_FROMLOCAL, null);
	
		overlayThread = new OverlayThread();

	}


	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		
		overlayimg = inflater.inflate(R.layout.overlayimg, null);
		overlayimg.setVisibility(View.INVISIBLE);
		
		
		// Both overlays are wrap-content application windows that take neither focus nor touches,
		// so the letter bar and the list underneath keep receiving input. TRANSLUCENT allows a
		// see-through background.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		
		WindowManager.LayoutParams lpimg = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		
		
		
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// These views stay attached to the window manager until onDestroy removes them. Each must
		// be added exactly once to match the two removeView calls.
		windowManager.addView(overlay, lp);
		windowManager.addView(overlayimg, lpimg);
	}

	@Override
	protected void onDestroy() {
		// Removes the overlay windows before teardown; without this they would outlive the
		// activity's own window.
		windowManager.removeView(overlay);
		windowManager.removeView(overlayimg);
		super.onDestroy();
	}

	@Override
	protected void SetShowData(int token, Object data) {
		// An empty result leaves friendsmanage and adapter as they were and shows the no-friends
		// image instead.
		if (((ArrayList) data).size()>0) {
			friendsmanage = (ArrayList<HashMap<String, String>>) data;
			// A new adapter for each result also rebuilds alphaIndexer and sections for the new
			// rows.
			adapter = new ListAdapter(this, friendsmanage);
			FriendManageList.setAdapter(adapter);
			SetShowDataView();
		}
		else {
			showNotNews();
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ConstUtil.MSG_DELETERFRIENDDATEEROR:
			DialogUtil.ShowDialog(FriendManageActivity.this, getString(R.string.setting_deleterfriend_showerror));
			break;
		case ConstUtil.MSG_DELETERFRIENDDATE:
			// arg1 is the long-pressed position. It matches the index in friendsmanage because the
			// list shows one row per map, and removing by index shifts later rows up.
			friendsmanage.remove(msg.arg1);
			adapter.notifyDataSetChanged();
			DialogUtil.ShowDialog(FriendManageActivity.this, getString(R.string.setting_deleterfriend_show));
			adapter.notifyDataSetChanged();
			// Once the last row is deleted, the list is swapped for the no-friends image.
			if(adapter.isEmpty() )
			{
				showNotNews();
			}
			break;
		default:
			break;
		}
		// Returns false for every message, whether handled or not.
		return false;
	}
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				FriendManageList.setSelection(position);
				// Both overlays are hidden first, so only the one matching this letter is shown
				// below.
				overlay.setVisibility(View.GONE);
				overlayimg.setVisibility(View.GONE);
				
				
				if ("#".equals(s)) {
					ImageView tv = (ImageView)overlayimg.findViewById(R.id.overlay_imgview);
					tv.setImageResource(R.drawable.display_hot);
					overlayimg.setVisibility(View.VISIBLE);
				}
				else if("$".equals(s)){
					ImageView tv = (ImageView)overlayimg.findViewById(R.id.overlay_imgview);
					tv.setImageResource(R.drawable.display_dingwei);
					overlayimg.setVisibility(View.VISIBLE);
				}
				else {
					TextView tv = (TextView) overlay.findViewById(R.id.overlay_textview);
					tv.setText(s);
					overlay.setVisibility(View.VISIBLE);
				}
				// Cancelling the pending hide and posting a new one restarts the 1500 ms timer.
				// Moving from A to B at 1 s keeps the overlay up until 2.5 s.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}


	/**
	 * Rows must be ordered by letter for headers and jump targets to line up, since both compare
	 * each row only with the row before it.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> list;
		public ListAdapter(Context context, List<HashMap<String, String>> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			// For letters A, A, B this gives alphaIndexer {A: 0, B: 2} and sections [A, null, B].
			// Row 0 is compared with a single space, so it starts a group unless its letter is a
			// space. If a letter appears in two separate runs, put keeps the later start.
			for (int i = 0; i < list.size(); i++) {
				String currentStr = ToolsUtil.getAlpha(list.get(i).get(getString(R.string.s_friendmanage_firstchar)));
				String previewStr = (i - 1) >= 0 ? ToolsUtil.getAlpha(list.get(i - 1).get(getString(R.string.s_friendmanage_firstchar))) : " ";
				if (!previewStr.equals(currentStr)) {
					String name =ToolsUtil.getAlpha(list.get(i).get(getString(R.string.s_friendmanage_firstchar)));
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, so it changes when a deletion shifts rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
			// row view is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.friendsmanage_user, null);
				holder = new ViewHolder();
				holder.friendid=(TextView) convertView.findViewById(R.id.friendsmanage_friendid);
				holder.alph = (TextView) convertView.findViewById(R.id.friendmanagealph);
				holder.name = (TextView) convertView.findViewById(R.id.friendsmanage_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.friendsmanage_icon);
				holder.sex = (ImageView) convertView.findViewById(R.id.friendsmanage_sex);
				holder.saysay = (TextView) convertView.findViewById(R.id.friendsmanage_saysay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> hm = list.get(position);

			// The click handlers read the friend id back from this view.
			holder.friendid.setText(hm.get(getString(R.string.s_friendmanage_uid)));
			
			// An avatar path that is empty or ends in "/" has no file name, so the default photo is
			// shown instead of loading one.
			if (ToolsUtil.pathjpg(hm.get(getString(R.string.s_friendmanage_avatars)))) {
				syncImageLoader.loadImage(holder.icon, 1012, hm.get(getString(R.string.s_friendmanage_avatars)), imageLoadListener,3);
			}
			else {
				holder.icon.setBackgroundResource(R.drawable.photo);
				holder.icon.postInvalidate();
			}
			holder.name.setText(hm.get(getString(R.string.s_friendmanage_realname)));
			// Only the exact value "男" gets the man icon; any other value gets the women icon.
			if (hm.get(getString(R.string.s_friendmanage_sex)).equals("男")) {
				holder.sex.setBackgroundResource(R.drawable.man);
			}
			else {
				holder.sex.setBackgroundResource(R.drawable.women);
			}
			holder.saysay.setText("...");

			// This is the same test as in the constructor. The letter header shows only on the
			// first row of each group, and it is hidden again on recycled views that had it.
			String currentStr = ToolsUtil.getAlpha(list.get(position).get(getString(R.string.s_friendmanage_firstchar)));
			String previewStr = (position - 1) >= 0 ? ToolsUtil.getAlpha(list.get(position - 1).get(getString(R.string.s_friendmanage_firstchar))) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alph.setVisibility(View.VISIBLE);
				holder.alph.setText(currentStr);
			} else {
				holder.alph.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alph;
			TextView name,saysay,friendid;
			ImageView icon, sex;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes on key down. Other keys, such as volume, reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}  
	/**
	 * Hides the loading, error and list views, then adds a new 200 by 100 pixel image to
	 * friendmanage_shoenotfriend that opens FriendFindActivity when tapped. Each call adds another
	 * image.
	 */
	private void showNotNews() {
		LinearLayout inflaterview=(LinearLayout) findViewById(R.id.native_loading_view);
		inflaterview.setVisibility(View.INVISIBLE);
		
		LinearLayout inflatererror=(LinearLayout) findViewById(R.id.RequestError);
		inflatererror.setVisibility(View.INVISIBLE);
		
		FriendManageList.setVisibility(View.GONE);
		
		LinearLayout inflaterlist=(LinearLayout) findViewById(R.id.public_alldata_list);
		inflaterlist.setVisibility(View.INVISIBLE);
		
		
		RelativeLayout relative=(RelativeLayout) findViewById(R.id.friendmanage_shoenotfriend);
		
		ImageView imgView=new ImageView(getApplicationContext());
		imgView.setLayoutParams(new ViewGroup.LayoutParams(200,100));
		imgView.setImageDrawable(getResources().getDrawable(R.drawable.noactive));
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 直接跳转到查找好友的页面
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), FriendFindActivity.class);
				startActivity(intent);
				
			}
		});
		
		relative.addView(imgView);
	}
	/**
	 * Is posted through handler.postDelayed, so run executes where handler delivers it, not on a
	 * new thread. It hides both overlays.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
			overlayimg.setVisibility(View.GONE);
		}
	}	
	/**
	 * 如果newsImage以“/”结尾则不创建图片
	 * @param newsImage
	 * @return
	 */
	private Boolean pathjpg(String newsImage) {
		int i = newsImage.length();
		String type = newsImage.substring(i - 1, i);
		if (!type.equals("/")) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * syncImageLoader calls this with the ImageView that was passed to loadImage. The drawable
	 * becomes the background, like the default photo in getView. Errors are ignored, so the icon
	 * keeps whatever it showed before.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener=new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(ImageView imageView, Integer token,
				Drawable drawable) {
			imageView.setBackgroundDrawable(drawable);
			imageView.postInvalidate();
		}
		
		@Override
		public void onError(Integer token) {
				
		}
	};
}
