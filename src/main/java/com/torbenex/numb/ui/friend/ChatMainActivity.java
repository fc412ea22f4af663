/*
 * Builds the friend screen for a logged-in user: a grid of up to eight recommended friends with
 * avatars and checkboxes, a list of recent posts from followed friends, and buttons to find,
 * manage and invite friends. onCreate looks up the views, starts the posts query through the
 * inherited asyncQuery, and starts a background thread that loads recommendations into
 * Recommendlist. That thread, and the thread started by the add button, report back only through
 * handler message codes 0 to 5, and handleMessage applies them on the main thread. Recommendlist
 * is shared by the loader thread, handleMessage and the click listener, and its index k pairs with
 * slot, avatar and checkbox k+1.
 */
package com.torbenex.numb.ui.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.SettingFriendResumeActivity;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.ChatMainTrendsAdapter;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.control.TrendsListView;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 沟通页面 包括推荐好友 搜索好友 最近的动态的信息
 */
public class ChatMainActivity extends TorbenexBaseActivity {

	// 定义页面返回标记
	private final String Activity_TAG = "ACTIVITY_TAG_INVITE";

	/**
	 * The eight layouts, avatars and checkboxes form slots 1 to 8, and slot k shows Recommendlist
	 * entry k-1; this numbering has to stay aligned across setView, handleMessage,
	 * showRecommendSlot and onclick.
	 */
	private LinearLayout chatmain_recommend, chatmain_layout1, chatmain_layout2,
			chatmain_layout3, chatmain_layout4, chatmain_layout5,
			chatmain_layout6, chatmain_layout7, chatmain_layout8;
	private ImageView chatmain_friend1, chatmain_friend2, chatmain_friend3,
			chatmain_friend4, chatmain_friend5, chatmain_friend6,
			chatmain_friend7, chatmain_friend8,chatmain_friendlist,chatmain_friendinvite;
	private CheckBox chatmain_text1, chatmain_text2, chatmain_text3,
			chatmain_text4, chatmain_text5, chatmain_text6, chatmain_text7,
			chatmain_text8;
	private Button chatmain_add;
	private TextView nextshow;

	/**
	 * Comma-separated list of checked uids with a trailing comma, for example "11,35,"; the add
	 * handler strips the last comma into onclick.friendid.
	 */
	private String friendsiD = "";
	/**
	 * Page number sent with the posts query; nothing in this class changes it, so the query asks
	 * for page 0.
	 */
	private int PageNum = 0;
	// 点击添加图标
	private ImageView chatmain_addfriend;
	// 定义最近的动态listview
	private TrendsListView trendsView;
	// 定义最近的动态适配器
	private ChatMainTrendsAdapter trendsadapter;
	// 定义最近动态数据集合
	private ArrayList<HashMap<String, String>> trendslist;
	// 定义推荐好友集合
	private ArrayList<HashMap<String, String>> Recommendlist;

	//定义图片加载工具类
	private SyncImageLoader syncImageLoader;
	/**
	 * Order matters here: setView must run before initdata and showfind, because the query result
	 * fills trendslist and trendsadapter and the recommendation messages touch the slot views, all
	 * of which setView creates. A user who fails CheckLogin gets none of this and is sent to login
	 * with Activity_TAG as the return tag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chatmainactivity);
		super.onCreate(savedInstanceState);
		setBottomMenuButtonState(ConstUtil.BottomMenu_invite);
		setCurrentActivityTag(Activity_TAG);
		if (CheckLogin()) {
			setView();
			initdata();
			showfind();
			registReceiver();
			NewsMessageServiceStart();
			NewsMessageIcon();
			// showRecommendSlot uses this loader and runs only from handleMessage after showfind's result
			// arrives. Any change must keep the loader created before that message is handled.
			syncImageLoader = new SyncImageLoader();
			
		} else {
			GotoLogin(Activity_TAG);
		}

	}
	/**
	 * Sets the invite tab state again each time the screen returns to the foreground, not only
	 * when it is first created.
	 */
	@Override
	public void onResume() {
		setBottomMenuButtonState(ConstUtil.BottomMenu_invite);
		super.onResume();
	}

	// 获取我关注的好友发布的信息
	private void initdata() {
		// The page number is sent under the parameter name from s_sendmessage_pagenum, and
		// startQuery runs the request under the token EVENT_ARG_QUERY_CHATMANDATA; SetShowData,
		// the override that receives a token and its data, renders the resulting list.
		parm.put(getString(R.string.s_sendmessage_pagenum),
				String.valueOf(PageNum));
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_CHATMANDATA, parm);
	}

	// 更新推荐好友
	private void showfind() {
		// Runs the recommendation lookup off the main thread; only the list is stored and a
		// message code is sent, so every view change happens later in handleMessage. It is called
		// on create, by the next-batch text and after a successful add.
		new Thread() {
			public void run() {
				Recommendlist = dbcu.getDataControler().GetRecommendFriend(
						UserId, "7");
				// A non-empty list yields message 0, which renders the slots; an empty list yields
				// message 1, which hides the section and shows the update-failed dialog.
				if (Recommendlist.size() > 0) {
					// Removing pending what-0 messages before sending drops a refresh that has not
					// been handled yet, so repeated taps render only the newest result.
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

	/**
	 * Looks up every view once and wires the fixed buttons, whose three icons open
	 * FriendFindActivity, FriendManageActivity and GetInviteActivity. The recommendation avatars
	 * and the add button get their listeners later in handleMessage, not here.
	 */
	private void setView() {
		/* 实例化推荐好友部分 */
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
		chatmain_add = (Button) findViewById(R.id.chatmain_add);

		nextshow = (TextView) findViewById(R.id.chatmain_nextshow);
		// Each tap reloads the recommendations; the new list replaces Recommendlist and the slots
		// are redrawn when message 0 arrives.
		nextshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showfind();
			}
		});

		chatmain_addfriend = (ImageView) findViewById(R.id.chatmain_addfriend);
		chatmain_addfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChatMainActivity.this, FriendFindActivity.class);
				startActivity(intent);
			}
		});
		//好友列表按钮
		chatmain_friendlist=(ImageView) findViewById(R.id.chatmain_friendlist);
		chatmain_friendlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChatMainActivity.this, FriendManageActivity.class);
				startActivity(intent);
			}
		});
		//邀请好友按钮
		chatmain_friendinvite=(ImageView) findViewById(R.id.chatmain_friendinvite);
		chatmain_friendinvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChatMainActivity.this, GetInviteActivity.class);
				startActivity(intent);
			}
		});
		
		// 实例化最近的发布listview
		trendslist = new ArrayList<HashMap<String, String>>();
		trendsView = (TrendsListView) findViewById(R.id.chatmain_trendslist);
		// The adapter is bound to this trendslist instance, so SetShowData must refill it in place
		// rather than assign a new list.
		trendsadapter = new ChatMainTrendsAdapter(this, trendslist);

	}

	// 设置数据显示
	@Override
	protected void SetShowData(int token, Object data) {
		ArrayList<HashMap<String, String>> temp = (ArrayList<HashMap<String, String>>) data;
		// An empty result switches to a placeholder instead of the list: the image area is hidden
		// and the no-posts layout is shown, and its image opens FriendFindActivity.
		if (temp.size() > 0) {
			// clear followed by addAll keeps the list object the adapter holds, so
			// notifyDataSetChanged shows the new rows.
			trendslist.clear();
			trendslist.addAll((ArrayList<HashMap<String, String>>) data);
			trendsView.setAdapter(trendsadapter);
			trendsadapter.notifyDataSetChanged();
		} else {
			((RelativeLayout) findViewById(R.id.chatmain_image))
					.setVisibility(View.GONE);
			RelativeLayout relative = (RelativeLayout) findViewById(R.id.chatmain_noticon);
			relative.setVisibility(View.VISIBLE);
			ImageView imgView = (ImageView) relative
					.findViewById(R.id.chatmanage_imag);
			// The listener is set each time an empty result arrives and replaces any earlier one
			// on the same view.
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FriendFindActivity.class);
					startActivity(intent);

				}
			});
		}
	}
/**
 * Shared by all eight slots: a loaded drawable becomes the avatar's background, and postInvalidate
 * requests a redraw, which works from any thread. onError does nothing, so a failed load keeps
 * whatever background the view already had.
 */
SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener()
{

	@Override
	public void onError(Integer token) {
	}
	@Override
	public void onImageLoad(ImageView imageView, Integer token,Drawable imgDrawable) {
		imageView.setBackgroundDrawable(imgDrawable);
		imageView.postInvalidate();
	}
	
}; 
	// 主线程内容加载刷新页面
	@Override
	public boolean handleMessage(Message msg) {
		// Every case, including unknown codes, returns true, so each message is treated as handled
		// here. Codes 0 and 1 come from showfind, and codes 2 to 5 come from the add button.
		Boolean temp = false;
		switch (msg.what) {
		case 0:
			// The checkbox of every slot that shows a recommendation starts checked on each refresh,
			// so pressing add without unchecking sends every recommended friend. Slots past the end
			// of the list are hidden and unchecked, so they never read a missing entry.
			CheckBox[] boxes = { chatmain_text1, chatmain_text2, chatmain_text3, chatmain_text4, chatmain_text5, chatmain_text6, chatmain_text7, chatmain_text8 };
			LinearLayout[] slots = { chatmain_layout1, chatmain_layout2, chatmain_layout3, chatmain_layout4, chatmain_layout5, chatmain_layout6, chatmain_layout7, chatmain_layout8 };
			for (int k = 0; k < boxes.length; k++) {
				boxes[k].setChecked(k < Recommendlist.size());
				if (k >= Recommendlist.size()) slots[k].setVisibility(View.GONE);
			}
			
			if (Recommendlist.size() > 0) {
				chatmain_recommend.setVisibility(View.VISIBLE);
				DialogUtil.ShowDialog(ChatMainActivity.this, "好友推荐更新成功");	
				chatmain_add.setVisibility(View.VISIBLE);
				// The list index picks the slot, and showRecommendSlot ignores indices 8 and above. A
				// recommendation without an avatar shows the default photo.
				for(int i=0;i<Recommendlist.size();i++){
					showRecommendSlot(Recommendlist.get(i).get(getString(R.string.s_chatmain_avatars)),i);
				}	
			} else {
				chatmain_recommend.setVisibility(View.GONE);	

			}
			// New listeners are attached on every refresh, each onclick instance with its own
			// Intent and friendid. The avatar listeners read Recommendlist at click time, so they
			// follow the latest list.
			chatmain_friend1.setOnClickListener(new onclick());
			chatmain_friend2.setOnClickListener(new onclick());
			chatmain_friend3.setOnClickListener(new onclick());
			chatmain_friend4.setOnClickListener(new onclick());
			chatmain_friend5.setOnClickListener(new onclick());
			chatmain_friend6.setOnClickListener(new onclick());
			chatmain_friend7.setOnClickListener(new onclick());
			chatmain_friend8.setOnClickListener(new onclick());
			chatmain_add.setOnClickListener(new onclick());
			temp = true;
			break;
		// Reached when the lookup returns an empty list: the whole recommendation section is
		// hidden and the update-failed dialog is shown.
		case 1:
			chatmain_recommend.setVisibility(View.GONE);
			DialogUtil.ShowDialog(ChatMainActivity.this, "好友推荐更新失败");
			temp = true;
			break;
		case 2:
			DialogUtil.ShowDialog(ChatMainActivity.this, "好友添加成功");
			// After a successful add the grid is rebuilt from a new lookup through message 0 or 1.
			showfind();
			temp = true;
			break;
		case 3:
			DialogUtil.ShowDialog(ChatMainActivity.this, "好友已经存在");
			temp = true;
			break;
		case 4:
			DialogUtil.ShowDialog(ChatMainActivity.this, "请您选择好友");
			temp = true;
			break;
		case 5:
			DialogUtil.ShowDialog(ChatMainActivity.this, "好友添加失败");
			temp = true;
			break;
		default:
			temp = true;
			break;
		}
		return temp;
	}
	// 选择显示推荐的列表
private void showRecommendSlot(String path,int n){
// true means the path ends in a file name and the avatar is loaded from it. Otherwise (also for an
// empty path) the default photo drawable is shown.
Boolean boolpath=ToolsUtil.pathjpg(path);
	// Slot n (0 to 7) maps to chatmain_layout n+1 and chatmain_friend n+1, so n=2 fills
	// chatmain_layout3 and chatmain_friend3. Each case makes the layout visible, then either
	// starts an async avatar load or sets the photo drawable at once. Every case passes the same
	// token 1012, which imageLoadListener does not read.
	switch (n) {
	case 0:
		chatmain_layout1.setVisibility(View.VISIBLE);
		if(boolpath){
			// The load finishes later through imageLoadListener, which receives the same ImageView
			// passed here and sets the drawable on it.
			syncImageLoader.loadImage(chatmain_friend1, 1012, path, imageLoadListener);
		}else{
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
	default:
		break;
	}
	
}

// 判断图片路径是否指向文件（不以"/"结尾）
private Boolean pathjpg(String path){
	Boolean boolpath=false;
	int i=path.length();
	String temp=path.substring(i-1, i);
if(!temp.equals("/")){
	boolpath=true;
}else{
	boolpath=false;
}
return boolpath;
}

	// 定义点击页面按钮类
	private class onclick implements View.OnClickListener {
		/**
		 * One Intent per listener instance, reused across clicks; setClass is reapplied on each
		 * click, and the next avatar click overwrites the friendId extra.
		 */
		Intent intent = new Intent();
		/**
		 * Set just before the add thread starts; the thread reads it when it calls
		 * SetUserAddFriend.
		 */
		String friendid = "";

		@Override
		public void onClick(View v) {
			intent.setClass(getApplicationContext(),
					SettingFriendResumeActivity.class);
			// Avatar taps are dispatched by view id: chatmain_friend K opens
			// SettingFriendResumeActivity with the uid of Recommendlist entry K-1 as the friendId
			// extra.
			switch (v.getId()) {
			case R.id.chatmain_friend1:
				intent.putExtra("friendId",Recommendlist.get(0).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend2:
				intent.putExtra("friendId",
						Recommendlist.get(1).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend3:
				intent.putExtra("friendId",
						Recommendlist.get(2).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend4:
				intent.putExtra("friendId",
						Recommendlist.get(3).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend5:
				intent.putExtra("friendId",
						Recommendlist.get(4).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend6:
				intent.putExtra("friendId",
						Recommendlist.get(5).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend7:
				intent.putExtra("friendId",
						Recommendlist.get(6).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_friend8:
				intent.putExtra("friendId",
						Recommendlist.get(7).get(getString(R.string.s_chatmain_uid)));
				startActivity(intent);
				break;
			case R.id.chatmain_add:
				// 每次添加前清空上次选中的好友
				friendsiD = "";
				// Each checkbox k reads Recommendlist.get(k-1). Only the boxes of shown slots can be
				// checked, so every checked box has a matching entry.
				if (chatmain_text1.isChecked()) {
					friendsiD += Recommendlist.get(0).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text2.isChecked()) {
					friendsiD += Recommendlist.get(1).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text3.isChecked()) {
					friendsiD += Recommendlist.get(2).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text4.isChecked()) {
					friendsiD += Recommendlist.get(3).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text5.isChecked()) {
					friendsiD += Recommendlist.get(4).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text6.isChecked()) {
					friendsiD += Recommendlist.get(5).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text7.isChecked()) {
					friendsiD += Recommendlist.get(6).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				if (chatmain_text8.isChecked()) {
					friendsiD += Recommendlist.get(7).get(getString(R.string.s_chatmain_uid)) + ",";
				}
				// When no box is checked, friendsiD stays empty and message 4, the choose-a-friend
				// prompt, is sent without calling SetUserAddFriend.
				if (friendsiD.length() == 0) {
					handler.removeMessages(0);
					Message m = handler.obtainMessage(4);
					handler.sendMessage(m);
				} else {
					// Drops the trailing comma: with boxes 1 and 3 checked and uids "11" and "35",
					// friendsiD becomes "11,35," and friendid becomes "11,35".
					friendid = friendsiD.substring(0, friendsiD.length() - 1);
					// The add call runs off the main thread, and its outcome comes back only as
					// message 2, 3 or 5.
					new Thread() {
						public void run() {
							String msg = dbcu.getDataControler()
									.SetUserAddFriend(UserId, friendid);
							// "0" means added: the friend list is refreshed and message 2 reloads
							// the recommendations. "-1" means the friend already exists. Any other
							// reply, or none (no connection), is reported as a failure.
							if ("0".equals(msg)) {
								updateFriendList();
								handler.removeMessages(0);
								Message m = handler.obtainMessage(2);
								handler.sendMessage(m);

							} else if ("-1".equals(msg)) {
								handler.removeMessages(0);
								Message m = handler.obtainMessage(3);
								handler.sendMessage(m);

							} else {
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
}
