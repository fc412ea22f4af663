/*
 * Lets the user find people to add as friends in three ways: an exact search by a typed or
 * contact-picked mobile number, category buttons that open NewestMemberActivity with a numeric
 * type, and a panel of up to eight recommended people loaded off the UI thread. Background threads
 * fetch data through dbcu and post numbered messages to handler, and handleMessage turns each code
 * into panel updates or a dialog. The Recommend list is the state these steps share: slot N, its
 * image and its check box all map to Recommend index N-1. setButton must bind the views before
 * showfind starts, because handling the result uses them.
 */
package com.torbenex.numb.ui.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.SettingFriendResumeActivity;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendFindActivity extends TorbenexBaseActivity{
/**
 * Never changed in this class, so every category or search screen is opened with page "0".
 */
private int PageNum = 0;//好友增加页通过搜索或者最近更新等类别搜索时的当前页码
private Context mcontext;//界面上下文
/**
 * Set just before each launch: 1 for the number search and 2 to 6 for the category buttons. It is
 * sent as a string extra.
 */
private int type = 0;//好友增加页通过搜索或者最近更新等类别搜索时的类别
/**
 * Only the number search writes this, so the category buttons pass the last searched number, or
 * null if no search has run yet.
 */
private String param;//好友增加页通过搜索或者最近更新等类别搜索时的参数
private ImageButton friendfind_find ; //好友精确查询按钮(通过输入手机进行查询）
private ImageView friendfind_return; //从好友增加页返回按钮
private ImageView friendfind_phone; //好友增加页添加按钮
private RelativeLayout friendfind_latelyupdate; //好友增加页最近更新按钮
private RelativeLayout friendfind_newestlogin; //好友增加页最新登陆按钮
private RelativeLayout friendfind_local; //好友增加页本地搜索按钮
private RelativeLayout friendfind_yet; //好友增加页即将搜索按钮
private RelativeLayout friendfind_industry; //好友增加页行业搜索按钮
private EditText friendfind_input ; //好友精确查询中的内容输入框
private TextView nextshow; //显示下8人按键

private String contactId; //联系人id
private String contactPhone; //联系人电话号码
/**
 * Rebuilt from the checked boxes on each add press; see the friendfind_add case in onclick.
 */
private String friendsiD = "";//逗号分隔的添加用户id

/**
 * Matched in onActivityResult so that only results from the contact picker fill the input box.
 */
final private int REQUEST_CONTACT = 1 ;//调用系统通录的请求码

private LinearLayout chatmain_recommend; //好友推荐父面板
private LinearLayout chatmain_layout1;
private LinearLayout chatmain_layout2;
private LinearLayout chatmain_layout3;
private LinearLayout chatmain_layout4;
private LinearLayout chatmain_layout5;
private LinearLayout chatmain_layout6;
private LinearLayout chatmain_layout7;
private LinearLayout chatmain_layout8;
private ImageView chatmain_friend1;//图片
private ImageView chatmain_friend2;
private ImageView chatmain_friend3;
private ImageView chatmain_friend4;
private ImageView chatmain_friend5;
private ImageView chatmain_friend6;
private ImageView chatmain_friend7;
private ImageView chatmain_friend8;
private CheckBox chatmain_text1;//复选框
private CheckBox chatmain_text2;
private CheckBox chatmain_text3;
private CheckBox chatmain_text4;
private CheckBox chatmain_text5;
private CheckBox chatmain_text6;
private CheckBox chatmain_text7;
private CheckBox chatmain_text8;
private SyncImageLoader syncImageLoader;//图像读取
private Button friendfind_add; //添加好友按钮

/**
 * Written by the background thread in showfind and read on the UI thread by handleMessage and
 * onclick. Each refresh replaces the whole list.
 */
private ArrayList<HashMap<String, String>>Recommend; //好友推荐列表
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendfind);
        syncImageLoader = new SyncImageLoader();
        mcontext = this;
        // setButton comes before showfind because the fetched result updates views that setButton
        // looks up. With the order swapped, those fields could still be null when the result is
        // handled.
        setButton();
        showfind();
    }
    
    private void showfind(){
    	new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread because the fetch goes through the data controller. The
				// second argument is passed as given.
				Recommend = dbcu.getDataControler().GetRecommendFriend(UserId, "7");
				// Code 0 makes handleMessage fill the panel, and code 1 hides it and reports a
				// failure. An empty list counts as a failure.
				if(Recommend.size() > 0){
					// Drops any still-queued code-0 message first, so only the newest result is
					// acted on.
					handler.removeMessages(0);
 					Message m = handler.obtainMessage(0);
 					handler.sendMessage(m);
				}else{
					handler.removeMessages(0);
 					Message m = handler.obtainMessage(1);
 					handler.sendMessage(m);
				}
			}
		}.start();
    }
    
    private void setButton() {
    	
    	//用户输入响应
    	friendfind_input = (EditText) findViewById(R.id.friendfind_input);
    	// Clears the hint when the box gains focus. The hint is not restored when focus leaves.
    	friendfind_input.setOnFocusChangeListener(new OnFocusChangeListener(){              
        public void onFocusChange(View view, boolean isFocus) {                
                friendfind_input = (EditText)view;                
                        if(isFocus) {                       
                                friendfind_input.setHint("");               
                        }              
                   }        
            });
    	
    	//添加请求系统通录
    	friendfind_phone = (ImageView) findViewById(R.id.friendfind_addbutton);
    	friendfind_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The PICK action on the contacts URI opens the system contact picker. The
					// chosen contact comes back through onActivityResult with REQUEST_CONTACT.
					intent.setAction("android.intent.action.PICK");
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, REQUEST_CONTACT);
				}
    	});
    	
    	//返回按钮响应
    	friendfind_return = (ImageView) findViewById(R.id.friendfind_return);
		friendfind_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		//通过手机号码进行查找后点击按钮进行跳转
		friendfind_find = (ImageButton) findViewById(R.id.friendfind_find);
		friendfind_find.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 1;
				param = friendfind_input.getText().toString();
				//对输入数据验证
				if(!ToolsUtil.isMobileNO(param)){
					Toast.makeText(getApplicationContext(), "请输入正确的查找号码", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					// All extras are strings, including type and PageNum, so the receiving screen
					// gets them as text.
					intent.putExtra("type", String.valueOf(type));
					intent.putExtra("param", param);
					intent.putExtra("PageNum", String.valueOf(PageNum));
					intent.setClass(FriendFindActivity.this, NewestMemberActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
///////////////////////////////////////////////////////////////////////////////	
//*********************以类别快捷查询*********************////
		
		//最近更新
		friendfind_latelyupdate = (RelativeLayout) findViewById(R.id.friendfind_latelyupdate);
		friendfind_latelyupdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				Intent intent = new Intent();
				intent.putExtra("type", String.valueOf(type));
				// param here is whatever the number search last stored, or null.
				intent.putExtra("param", param);
				intent.putExtra("PageNum", String.valueOf(PageNum));
				intent.setClass(FriendFindActivity.this, NewestMemberActivity.class);
				startActivity(intent);
			}			
		});
		
		//最新登陆
		friendfind_newestlogin = (RelativeLayout) findViewById(R.id.friendfind_newestlogin);
		friendfind_newestlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 3;
				Intent intent = new Intent();
				intent.putExtra("type", String.valueOf(type));
				intent.putExtra("param", param);
				intent.putExtra("PageNum", String.valueOf(PageNum));
				intent.setClass(FriendFindActivity.this, NewestMemberActivity.class);
				startActivity(intent);
			}			
		});
		
		//本地搜索
		friendfind_local = (RelativeLayout) findViewById(R.id.friendfind_local);
		friendfind_local.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 4;
				Intent intent = new Intent();
				intent.putExtra("type", String.valueOf(type));
				intent.putExtra("param", param);
				intent.putExtra("PageNum", String.valueOf(PageNum));
				intent.setClass(FriendFindActivity.this, NewestMemberActivity.class);
				startActivity(intent);
			}			
		});
		
		//即将搜索
		friendfind_yet = (RelativeLayout) findViewById(R.id.friendfind_yet);
		friendfind_yet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 5: members from the same home town (NewestMemberActivity's 已经注册的老乡).
				type = 5;
				Intent intent = new Intent();
				intent.putExtra("type", String.valueOf(type));
				intent.putExtra("param", param);
				intent.putExtra("PageNum", String.valueOf(PageNum));
				intent.setClass(FriendFindActivity.this, NewestMemberActivity.class);
				startActivity(intent);
			}			
		});
		
		//行业搜索
		friendfind_industry = (RelativeLayout) findViewById(R.id.friendfind_industry);
		friendfind_industry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 6: members of the same trade (NewestMemberActivity's 同行业注册的会员).
				type = 6;
				Intent intent = new Intent();
				intent.putExtra("type", String.valueOf(type));
				intent.putExtra("param", param);
				intent.putExtra("PageNum", String.valueOf(PageNum));
				intent.setClass(FriendFindActivity.this, NewestMemberActivity.class);
				startActivity(intent);
			}			
		});
		
		//显示下8人
		nextshow = (TextView) findViewById(R.id.friendfind_nextshow);
		nextshow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads a fresh recommendation list. The panel is redrawn only when the code-0
				// message arrives.
				showfind();
			}
			
		});
		
		// Slot views by position: layout N holds image N and check box N, and slot N shows
		// Recommend entry N-1.
		chatmain_recommend = (LinearLayout) findViewById(R.id.chatmain_recommend);
		chatmain_layout1 = (LinearLayout) findViewById(R.id.chatmain_layout1);
		chatmain_layout2 = (LinearLayout) findViewById(R.id.chatmain_layout2);
		chatmain_layout3 = (LinearLayout) findViewById(R.id.chatmain_layout3);
		chatmain_layout4 = (LinearLayout) findViewById(R.id.chatmain_layout4);
		chatmain_layout5 = (LinearLayout) findViewById(R.id.chatmain_layout5);
		chatmain_layout6 = (LinearLayout) findViewById(R.id.chatmain_layout6);
		chatmain_layout7 = (LinearLayout) findViewById(R.id.chatmain_layout7);
		chatmain_layout8 = (LinearLayout) findViewById(R.id.chatmain_layout8);
		chatmain_friend1 = (ImageView) findViewById(R.id.chatmain_friend1);	
		chatmain_friend2 = (ImageView) findViewById(R.id.chatmain_friend2);	
		chatmain_friend3 = (ImageView) findViewById(R.id.chatmain_friend3);	
		chatmain_friend4 = (ImageView) findViewById(R.id.chatmain_friend4);	
		chatmain_friend5 = (ImageView) findViewById(R.id.chatmain_friend5);	
		chatmain_friend6 = (ImageView) findViewById(R.id.chatmain_friend6);	
		chatmain_friend7 = (ImageView) findViewById(R.id.chatmain_friend7);	
		chatmain_friend8 = (ImageView) findViewById(R.id.chatmain_friend8);		
		chatmain_text1 = (CheckBox) findViewById(R.id.chatmain_text1);	
		chatmain_text2 = (CheckBox) findViewById(R.id.chatmain_text2);	
		chatmain_text3 = (CheckBox) findViewById(R.id.chatmain_text3);	
		chatmain_text4 = (CheckBox) findViewById(R.id.chatmain_text4);	
		chatmain_text5 = (CheckBox) findViewById(R.id.chatmain_text5);	
		chatmain_text6 = (CheckBox) findViewById(R.id.chatmain_text6);	
		chatmain_text7 = (CheckBox) findViewById(R.id.chatmain_text7);	
		chatmain_text8 = (CheckBox) findViewById(R.id.chatmain_text8);
		
		// Made visible in handleMessage only when a non-empty recommendation result arrives.
		friendfind_add = (Button) findViewById(R.id.friendfind_add); //添加好友
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 0 and 1 come from showfind, and codes 2 to 5 come from the add button's thread in
		// onclick.
		switch (msg.what) {
		case 0:			
			// The boxes of the shown slots start checked on each refresh, so adding without changes
			// adds every shown friend. Slots past the end of the list are hidden and unchecked.
			CheckBox[] boxes = { chatmain_text1, chatmain_text2, chatmain_text3, chatmain_text4, chatmain_text5, chatmain_text6, chatmain_text7, chatmain_text8 };
			LinearLayout[] slots = { chatmain_layout1, chatmain_layout2, chatmain_layout3, chatmain_layout4, chatmain_layout5, chatmain_layout6, chatmain_layout7, chatmain_layout8 };
			// For example, with 3 entries, boxes 1 to 3 are checked and slots 4 to 8 are hidden. A
			// later list of 5 makes slots 4 and 5 visible again through showRecommendSlot.
			for (int k = 0; k < boxes.length; k++) {
				boxes[k].setChecked(k < Recommend.size());
				if (k >= Recommend.size()) slots[k].setVisibility(View.GONE);
			}
			if(Recommend.size() > 0){
				chatmain_recommend.setVisibility(View.VISIBLE);
				friendfind_add.setVisibility(View.VISIBLE);
				DialogUtil.ShowDialog(this, "好友推荐更新成功");
				for(int i=0;i < Recommend.size(); i++){
					// Slot i shows Recommend entry i. Only slots 0 to size-1 are made visible
					// here, and entries past index 7 are ignored by showRecommendSlot.
					showRecommendSlot(Recommend.get(i).get(getString(R.string.s_chatmain_avatars)), i);
				}				
			}else{
				chatmain_recommend.setVisibility(View.GONE);
			}
			// Listeners are attached again each time a list arrives, each a new onclick with its
			// own Intent. A click always reads the current Recommend list.
			chatmain_friend1.setOnClickListener(new onclick());
			chatmain_friend2.setOnClickListener(new onclick());
			chatmain_friend3.setOnClickListener(new onclick());
			chatmain_friend4.setOnClickListener(new onclick());
			chatmain_friend5.setOnClickListener(new onclick());
			chatmain_friend6.setOnClickListener(new onclick());
			chatmain_friend7.setOnClickListener(new onclick());
			chatmain_friend8.setOnClickListener(new onclick());
			friendfind_add.setOnClickListener(new onclick());
			break;
		case 1:
			// Hides the panel without resetting the slots. The next successful result resets them.
			chatmain_recommend.setVisibility(View.GONE);
			DialogUtil.ShowDialog(this, "好友推荐更新失败");
			break;
		case 2:
			DialogUtil.ShowDialog(this, "好友添加成功");
			break;
		case 3:
			DialogUtil.ShowDialog(this, "好友已经存在");
			break;
		case 4:
			DialogUtil.ShowDialog(this, "请您选择好友");
			break;
		case 5:
			DialogUtil.ShowDialog(this, "好友添加失败");
			break;
		}
		return true;
	}
	
	/**
	 * One listener type serves the eight images and the add button, told apart by view id. The
	 * intent field lives as long as the listener, so repeated clicks reuse it and each new
	 * "friendId" replaces the old one. Hidden slots are GONE, so their images get no clicks.
	 */
	private class onclick implements OnClickListener{
		
		Intent intent = new Intent();
		/**
		 * Holds the id list without its trailing comma. The add thread reads it.
		 */
		String friendid ="";
		@Override
		public void onClick(View v) {
			intent.setClass(getApplicationContext(), SettingFriendResumeActivity.class); //跳到联系人更多页面
			switch (v.getId()) {
			// Image N opens the profile screen for Recommend entry N-1, passing that entry's uid.
			case R.id.chatmain_friend1:
				intent.putExtra("friendId", Recommend.get(0).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent); 
				break;
			case R.id.chatmain_friend2:
				intent.putExtra("friendId", Recommend.get(1).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend3:
				intent.putExtra("friendId", Recommend.get(2).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend4:
				intent.putExtra("friendId", Recommend.get(3).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend5:
				intent.putExtra("friendId", Recommend.get(4).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend6:
				intent.putExtra("friendId", Recommend.get(5).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend7:
				intent.putExtra("friendId", Recommend.get(6).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend8:
				intent.putExtra("friendId", Recommend.get(7).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.friendfind_add:
				// Builds a comma list with a trailing comma. For example, ids 12 and 34 give
				// "12,34,". It starts empty on each press, so earlier ids are not sent again.
				friendsiD = "";
				// A box is checked only when its index is below the list size, and higher slots
				// are hidden, so Recommend.get stays in range for every checked box.
				if(chatmain_text1.isChecked()){
					friendsiD+= Recommend.get(0).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text2.isChecked()){
					friendsiD+= Recommend.get(1).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text3.isChecked()){
					friendsiD+= Recommend.get(2).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text4.isChecked()){
					friendsiD+= Recommend.get(3).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text5.isChecked()){
					friendsiD+= Recommend.get(4).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text6.isChecked()){
					friendsiD+= Recommend.get(5).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text7.isChecked()){
					friendsiD+= Recommend.get(6).get(getString(R.string.s_chatmain_uid))+",";
				}
				if(chatmain_text8.isChecked()){
					friendsiD+= Recommend.get(7).get(getString(R.string.s_chatmain_uid))+",";
				}
				// If nothing is checked, code 4 asks the user to pick a friend and no request is
				// sent.
				if(friendsiD.length() == 0){
					handler.removeMessages(0);
 					Message m = handler.obtainMessage(4);
 					handler.sendMessage(m);
				}else{
					// Drops the trailing comma, so "12,34," becomes "12,34".
					friendid = friendsiD.substring(0, friendsiD.length()-1);
					new Thread() {
						@Override
						public void run() {
							// Result "0" means added and triggers a friend list refresh, "-1"
							// means already a friend, and any other value, or none (no
							// connection), means failure.
							String result = dbcu.getDataControler().SetUserAddFriend(UserId,friendid );
							if("0".equals(result)){
								// updateFriendList runs on this background thread before the
								// success message is posted.
								updateFriendList();
								handler.removeMessages(0);
			 					Message m = handler.obtainMessage(2);
			 					handler.sendMessage(m);
							}else if("-1".equals(result)){
								handler.removeMessages(0);
			 					Message m = handler.obtainMessage(3);
			 					handler.sendMessage(m);
							}else{
								handler.removeMessages(0);
			 					Message m = handler.obtainMessage(5);
			 					handler.sendMessage(m);
							}
						}
					}.start();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void SetShowData(int token, Object data) {
		
	}
	
	private void showRecommendSlot(String path, int n){
		// ToolsUtil.pathjpg decides whether the path is loaded as an image. When it returns false,
		// the slot shows the default photo instead.
		Boolean boolpath = ToolsUtil.pathjpg(path); 
		// n is the Recommend index. Values outside 0 to 7 match no case, so the method does
		// nothing for them.
		switch (n) {
		case 0:
			chatmain_layout1.setVisibility(View.VISIBLE);
			if(boolpath){
				// The drawable is not set here. It arrives later through imageLoadListener, which
				// sets it on the view it is given.
				syncImageLoader.loadImage(chatmain_friend1, 1012, path, imageLoadListener);
			}else{
				// Sets the background, as imageLoadListener does, so the default and a loaded
				// photo fill the same place.
				chatmain_friend1.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend1.postInvalidate();    
			}
			break;
		case 1:
			chatmain_layout2.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend2, 1012, path, imageLoadListener);
			}else{
				chatmain_friend2.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend2.postInvalidate();    
			}
			break;
		case 2:
			chatmain_layout3.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend3, 1012, path, imageLoadListener);
			}else{
				chatmain_friend3.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend3.postInvalidate();    
			}
			break;
		case 3:
			chatmain_layout4.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend4, 1012, path, imageLoadListener);
			}else{
				chatmain_friend4.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend4.postInvalidate();    
			}
			break;
		case 4:
			chatmain_layout5.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend5, 1012, path, imageLoadListener);
			}else{
				chatmain_friend5.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend5.postInvalidate();    
			}
			break;
		case 5:
			chatmain_layout6.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend6, 1012, path, imageLoadListener);
			}else{
				chatmain_friend6.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend6.postInvalidate();    
			}
			break;
		case 6:
			chatmain_layout7.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend7, 1012, path, imageLoadListener);
			}else{
				chatmain_friend7.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend7.postInvalidate();    
			}
			break;
		case 7:
			chatmain_layout8.setVisibility(View.VISIBLE);
			if(boolpath){
				syncImageLoader.loadImage(chatmain_friend8, 1012, path, imageLoadListener);
			}else{
				chatmain_friend8.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				chatmain_friend8.postInvalidate();    
			}
			break;
		}
	}
	
	/**
	 * 调用系统通录希望结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs the contact request code, RESULT_OK and a non-null intent. A cancelled pick leaves
		// the input box as it was.
		if (requestCode == REQUEST_CONTACT &&resultCode == RESULT_OK&&data!=null)
		{
			Uri result = data.getData();
			// The picked contact URI ends in the contact id, so a URI ending in /42 gives "42".
			contactId = result.getLastPathSegment();
			contactPhone=getPhoneContacts(contactId);
			// Only fills the search box. The user still has to press the search button, which
			// checks the number.
			friendfind_input.setText(contactPhone);
		}
	}
	/**
	 * 通过一个联系人ID号取得一个联系人的电话号码
	 * @param contactId 联系人ID号
	 * @return 联系人电话号码
	 */
	private String getPhoneContacts(String contactId) {
		Cursor phone = null;
		String PhoneNumber ="";
		try
		{
			// The query selects this contact's rows whose type column (DATA2) equals TYPE_MOBILE.
			// The id is bound as an argument, while the type is written into the selection text.
			ContentResolver cr = getContentResolver();
			// 取得电话本中开始一项的光标
			phone = cr.query(
					Phone.CONTENT_URI,
					null,// 取得的电话列名
					Phone.CONTACT_ID + "=? AND " + Phone.DATA2 + "=" + Phone.TYPE_MOBILE, // WHERE
					new String[] { contactId }, // WHERE的参数
					null);// 排序
			// Only the first matching row is read, so a contact with several mobile numbers yields
			// just one of them.
			if (phone.moveToFirst())
			{
				PhoneNumber = phone.getString(phone.getColumnIndex(Phone.DATA1)); // 取得电话号码
			}
			else
			{
				// When there is no mobile number, a toast is shown and "" is returned, which the
				// caller puts into the input box.
				Toast.makeText(this, "此用户没有发现手机号码", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			// Any exception during the query also yields "".
			PhoneNumber = "";
			e.printStackTrace();
		}
		finally
		{
			// The cursor is closed on every path, including after an exception.
			if (phone != null)
			{
				phone.close();
			}
		}
		return String.valueOf(PhoneNumber);
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {			
			// Sets the background rather than the image source, the same way the default photo is
			// set.
			v.setBackgroundDrawable(drawable);
			v.postInvalidate();
		}

		// Errors are ignored, so the slot keeps whatever background it had before.
		@Override
		public void onError(Integer t) {
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){			//用户点击手机自带的返回键
		// A back key press finishes the screen at once and returns true, so the key is consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			return true;
		}
		// Keys other than back go on to the base class, so volume and the other system keys work.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true when the last character of path is not "/". path must be non-empty, because for
	 * an empty path substring(-1, 0) throws.
	 */
	private Boolean pathjpg(String path){
		int i = path.length();
		if(!path.substring(i-1, i).equals("/")){
			return true;
		}else{
			return false;
		}
	}
}
