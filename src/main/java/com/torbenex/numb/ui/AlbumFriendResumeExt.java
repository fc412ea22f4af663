/*
 * Shows another member's album page: name, cover, avatar, profile text, album list and total image
 * count, with buttons to add the member as a friend, send a card or send a greeting. After a login
 * check, onCreate reads the member's id and name from the intent, wires buttons and views, then
 * initData starts a background friend-list lookup that posts to handler and three async queries
 * whose results return through SetShowData by token. handleMessage picks which buttons appear and
 * reports add-friend outcomes as toasts. Leaving by the back key or the return image calls
 * returnFriend, which may set a result carrying the member's id.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.ui.control.AlbumItemAdapter;
import com.torbenex.numb.ui.control.ListViewForScrollView;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.friend.SendMessageActivity;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumFriendResumeExt extends TorbenexBaseActivity{
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ALBUMRESUME;
	private ImageView album_return,album_addimage_button,album_uploadimage_button,album_namecard_button,album_send,album_cover,album_avatar;
	private ArrayList<HashMap<String, String>> listItem,listIdItem,listfriendItem;
	private ListView listView;
	private HashMap<String, String> map;
	private ListViewForScrollView albumListView;
	private AlbumItemAdapter adapter;
	private String friendName,friendId;
	private TextView weibo_friendresume_tv,imagecount_friendresume_tv;
	private String newestMemberTag;
	private SyncImageLoader syncImageLoader;
	private Boolean friendAdded = false;
	private int num = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.albumresume_friendext); 
		super.onCreate(savedInstanceState);
		setBottomMenuButtonState(ConstUtil.BottomMenu_callingcard);
		syncImageLoader = new SyncImageLoader();
		setCurrentActivityTag(Activity_TAG);	
		setPrevActivity(Activity_TAG);
		// When the login check fails, none of the views, listeners or data below are set up.
		if(CheckLogin())
		{
			// The empty string is replaced at once by the extra, which is null when the intent
			// lacks it; returnFriend checks for null.
			newestMemberTag = new String();
			friendId = getIntent().getStringExtra("FriendId");
			friendName = getIntent().getStringExtra("FriendName");
			newestMemberTag = getIntent().getStringExtra("newstmember");
			// Order matters: setButton binds the buttons and setView builds listIdItem and map,
			// and all of these are read by handleMessage once initData's thread posts its message.
			setButton();
			setView();
			initData();
		}
		else {
			GotoLogin(Activity_TAG);
		}
	}

	@Override
	public void onResume()
	{	
		// Runs on every return to the foreground, so the bottom menu shows the calling-card state
		// again after other screens changed it.
		setBottomMenuButtonState(ConstUtil.BottomMenu_callingcard);
		super.onResume();
	}
	
	private void initData()
	{
		 // The worker replaces listIdItem with the logged-in user's friend list, so the lookup
		 // runs off the UI thread and the button choice is made later in handleMessage.
		 new Thread() {
    	       public void run() {
    	    	   
    	    	   listIdItem = dbcu.getDataControler().GetFriendIdList(UserId);//获取用户好友
    	    	   if(listIdItem.size()>0){
    	    		   // Removing pending message 0 first means only the latest friend-list result
    	    		   // is handled. Message 1 (empty list) shows the add button as 0 does
    	    		   // for a member who is not in the list.
    	    		   handler.removeMessages(0);
    	    		   handler.sendEmptyMessage(0);
    	    	   }else{
    	    		   handler.removeMessages(0);
    	    		   handler.sendEmptyMessage(1);
    	    	   }
    	       }
    	    }.start();
    	    
		// Each query gets parm with the member's id under the album user key, so the cover, avatar
		// and album list are the member's, not the viewer's; the token selects the branch in
		// SetShowData.
		parm.put(getString(R.string.s_AlbumList_UserID), friendId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMCOVER, parm);
		parm.put(getString(R.string.s_AlbumList_UserID), friendId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMAVATAR, parm);
		parm.put(getString(R.string.s_AlbumList_UserID), friendId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMLISTDATA, parm);
	}

	private void setView()
	{
		TextView friendname_tv = (TextView) findViewById(R.id.album_smallname);
		friendname_tv.setText(friendName);
		
		// listItem backs the adapter and is filled by SetShowData. map holds one entry, the
		// member's id, and handleMessage tests listIdItem.contains(map); HashMap equality compares
		// every entry, so a friend row matches only if it has exactly that one key with the same
		// id, e.g. a row holding only that key with "42" matches when friendId is "42".
		listItem = new ArrayList<HashMap<String, String>>();
		listIdItem = new ArrayList<HashMap<String, String>>();
		map = new HashMap<String, String>();
		map.put(getString(R.string.s_AlbumFriendResumExt_uid), friendId);
		
		albumListView = (ListViewForScrollView) findViewById(R.id.AlbumList);
	    // The five data keys map in order to the five views of each row: image url, album id,
	    // name, description and image count.
	    adapter = new AlbumItemAdapter(this,R.layout.albumlist_item,listItem,
	    		new String[] {getString(R.string.s_Album_image),getString(R.string.s_Album_oid),getString(R.string.s_Album),getString(R.string.s_Album_desc),getString(R.string.s_Album_count)},
	    		new int[] {R.id.album_image_url,R.id.album_oid,R.id.album_album,R.id.album_desc,R.id.album_count});
	    
	    // Needs albumListView, so it comes after the lookup above.
	    addLinearListener();
	    albumListView.setAdapter(adapter);	
		
		// Same exit path as the back key: set the result first, then close.
		album_return = (ImageView) findViewById(R.id.album_firend_return);
		album_return.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				returnFriend();
				finish();
			}
		});
		
	}
	
	
	/**
	 * A click reads the album id from the album_oid text view found under the clicked view and
	 * opens AlbumPreview_Ext for it, passing this screen's tag as both source and return target,
	 * plus the member's id and name.
	 */
	private void addLinearListener()
	{
		albumListView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				TextView tv = (TextView)v.findViewById(R.id.album_oid);
				String album_oid = tv.getText().toString();
				Intent intent = new Intent(AlbumFriendResumeExt.this,AlbumPreview_Ext.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG),Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_Album_oid), album_oid);
				intent.putExtra("UserID", friendId);
				intent.putExtra("USERNAME", friendName);
				startActivity(intent);
			}
		});
	}
	
	private void setButton()
	{
		// Clicking calls SetUserAddFriend on a new thread so the request stays off the UI thread;
		// outcomes reach handleMessage as messages 2 to 4.
		album_addimage_button = (ImageView) findViewById(R.id.album_uploadimage_button);
		album_addimage_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				//添加好友
				new Thread() {
	    	       public void run() {
	    	        try {
	    	        	String addfriendreturn = dbcu.getDataControler().SetUserAddFriend(UserId,friendId);//添加好友
	    	        	// "0" means added: the friend list is refreshed and message 2 is sent.
	    	        	// "-1" means the friend already exists (message 3), and "1" means failure
	    	        	// (message 4), as does no reply (null, no connection). Any other value, or an
	    	        	// exception, sends no message.
	    	        	if ("0".equals(addfriendreturn)){
	    	        		// Runs on this worker thread and finishes before message 2 is posted.
	    	        		updateFriendList();
	    	    			Message m = handler.obtainMessage(2);
	    	    			handler.sendMessage(m);
	    	    		}else if("-1".equals(addfriendreturn)){
	    	    			Message m = handler.obtainMessage(3);
	    	    			handler.sendMessage(m);
	    	    		}
	    	    		else if(addfriendreturn == null || addfriendreturn.equals("1")){
	    	    			Message m = handler.obtainMessage(4);
	    	    			handler.sendMessage(m);
	    	    		}
	    	            } catch (Exception e) {
	    	            e.printStackTrace();
	    	            }
	    	       }
	    	    }.start();
			}
		});
		
		// Opens AlbumResumeDialog with the member's id and name and a send_message flag.
		album_namecard_button = (ImageView) findViewById(R.id.album_namecard_button);
		album_namecard_button.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				Intent intent = new Intent(AlbumFriendResumeExt.this, AlbumResumeDialog.class);	//发送名片
				intent.putExtra("send_message", "send_message");
				intent.putExtra("UserID", friendId);
				intent.putExtra("USERNAME", friendName);
				startActivity(intent);
			}
		});
		
		// Opens SendMessageActivity for the member; the component is built from the application
		// context.
		album_send = (ImageView)findViewById(R.id.album_send_button);
		album_send.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent intent = new Intent(); //发送招呼信息
				intent.putExtra("frienduserid", friendId);
				intent.putExtra("friendName", friendName);
				intent.setClass(AlbumFriendResumeExt.this.getApplicationContext(), SendMessageActivity.class);
				startActivity(intent);
			}
		});
		
		// Both text views are filled later by SetShowData.
		weibo_friendresume_tv = (TextView) findViewById(R.id.weibo_friendresume_tv);
		
	    imagecount_friendresume_tv = (TextView) findViewById(R.id.imagecount_friendresume_tv);
		
	}
	
	@Override
	protected void SetShowData(int token,Object result)
	{
		// For any non-null result, whatever the token, the shared CharMessageData.albumprofile
		// text is shown if it is not empty. Cover and avatar show the first row's image with
		// loader tokens 1012 and 1013 and do nothing when empty; any other token is taken as the
		// album list. A null result for any token shows the no-data view.
		if (result != null){
			if(!"".equals(CharMessageData.albumprofile)){
				weibo_friendresume_tv.setText(CharMessageData.albumprofile);
			}
			ArrayList<HashMap<String, String>> albumdata = (ArrayList<HashMap<String, String>>)result;
			if(token == ConstUtil.EVENT_ARG_QUERY_ALBUMCOVER){
				if(albumdata.size() > 0){
					ImageView iv = (ImageView) findViewById(R.id.album_cover);
					syncImageLoader.loadImage(iv,1012, albumdata.get(0).get(getString(R.string.s_Album_image)),imageLoadListener);
				}
			}else if(token == ConstUtil.EVENT_ARG_QUERY_ALBUMAVATAR){
				if(albumdata.size() > 0){
					ImageView iv = (ImageView) findViewById(R.id.album_avatar);
					syncImageLoader.loadImage(iv,1013, albumdata.get(0).get(getString(R.string.s_Album_image)),imageLoadListener);
				}
			}else {
				
				// Rows are appended and num sums every row's cnt: rows with cnt 3 and 5 show 8.
				// Integer.parseInt throws if a cnt is missing or not a whole number.
				listItem.addAll((ArrayList<HashMap<String, String>>) result);
				if(listItem.size() > 0){
					for(int i = 0; i<listItem.size(); i++)
						num = num +Integer.parseInt(listItem.get(i).get("cnt"));
					//加载图片个数
					imagecount_friendresume_tv.setText(num+"");
					adapter.setData(listItem,null);
					// The adapter gets the filled list, is set on the list view again and
					// refreshed.
					albumListView.setAdapter(adapter);	
					adapter.notifyDataSetChanged();
					SetShowDataView();
					return;
				}
				else {
					SetShowNoDataView();
				}
			}

		}
		else
		{		
			  SetShowNoDataView();
		}
	}
	
	/**
	 * mLayout is reused for each lookup; the loading, error and tip panels are hidden and the list
	 * panel shown.
	 */
	@Override
	protected void SetShowDataView() {
		mLayout = (LinearLayout)findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.INVISIBLE);
		
		mLayout = (LinearLayout)findViewById(R.id.RequestError);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.TipsUpdata);
		mLayout.setVisibility(View.INVISIBLE);
		
		mLayout = (LinearLayout)findViewById(R.id.public_alldata_list);
		mLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void SetShowNoDataView() {
		mLayout = (LinearLayout)findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.INVISIBLE);
		
		mLayout = (LinearLayout)findViewById(R.id.public_alldata_list);
		mLayout.setVisibility(View.INVISIBLE);
		
		mLayout = (LinearLayout)findViewById(R.id.RequestError);
		mLayout.setVisibility(View.INVISIBLE);
		
		mLayout = (LinearLayout)findViewById(R.id.TipsUpdata);
		mLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press sets the result and closes. Back is consumed; other keys reach
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnFriend();
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * A loaded image becomes the view's background; the token is ignored, and onError leaves the
	 * view unchanged.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		public void onImageLoad(ImageView iv, Integer token, Drawable drawable) {
			iv.setBackgroundDrawable(drawable);
		}

		public void onError(Integer t) {}
	};
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 0:
			if(listIdItem.contains(map)){
				album_namecard_button.setVisibility(View.VISIBLE);
				album_send.setVisibility(View.VISIBLE);
			}else {
				album_addimage_button.setVisibility(View.VISIBLE);
			}
				break;
		case 2: //添加好友
			// friendAdded is set only here, so returnFriend reports only after an add succeeds on this
			// screen.
			friendAdded = true;
			// The add button is removed from layout (GONE), and the two buttons for existing
			// friends appear.
			album_addimage_button.setVisibility(View.GONE);
			album_namecard_button.setVisibility(View.VISIBLE);
			album_send.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), getString(R.string.s_AddFriend_OK), Toast.LENGTH_SHORT).show();
			break;
		case 3: //好友已存在
			Toast.makeText(getApplicationContext(), getString(R.string.s_AddFriend_EXIST), Toast.LENGTH_SHORT).show();
			break;
		
		case 4: //添加好友失败
			Toast.makeText(getApplicationContext(), getString(R.string.s_AddFriend_FAIL), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}
	
	
	/**
	 * Sets RESULT_OK only when the intent's newstmember extra equals "newstmember" and friendAdded
	 * is true; the result bundle holds a serializable map under "hashMap" with the member id under
	 * the friend-find uid key. Opened without the extra, or with no add on this screen, no result
	 * is set here.
	 */
	private void returnFriend()
	{
		if((newestMemberTag!=null&&(!"".equals(newestMemberTag)))&&(newestMemberTag.equals("newstmember")&&friendAdded == true)){		
			HashMap<String, String> map = new HashMap<String, String>(); 
			map.put(getString(R.string.s_friendfind_uid), friendId);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("hashMap", map);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
	}
	
}
