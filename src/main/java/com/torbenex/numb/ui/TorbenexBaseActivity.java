/*
 * Base class for the app's pages. On creation it loads the logged-in user id, reads the
 * previous-page tag from the launching intent, binds the shared top bar, reload link and bottom
 * menu, and refreshes a cached friend list in the background. Subclasses request data through
 * asyncQuery.startQuery with a token and a parameter map. The query runs on a worker thread, and
 * the result returns on the page's thread through SetShowData, which every concrete subclass must
 * supply. Back handling depends on the tag set with setCurrentActivityTag: root pages exit on a
 * double press, and other pages are routed by GoBack to a page chosen from PrevActivity. The class
 * also reads the album cache file, switches between the loading, error and list panels, and
 * updates the photo menu icon when the news service broadcasts a count.
 */
package com.torbenex.numb.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.service.NawsManagelistService;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.friend.ChatMainActivity;
import com.torbenex.numb.ui.friend.EditMyData;
import com.torbenex.numb.ui.friend.NewsManageActivity;
import com.torbenex.numb.ui.personalinfo.PersonalInfoMainActivity;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ImageUtil;
import com.torbenex.numb.util.JsonUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the handler built in onCreate delivers its messages to
 * handleMessage below.
 */
public abstract class TorbenexBaseActivity extends Activity implements Handler.Callback{
	
	/**
	 * Shared request map reused across queries. getCacheResource puts the user id into it and
	 * passes the same object to startQuery, so a later put is visible to any query the worker has
	 * not yet run.
	 */
	protected HashMap<String, String> parm = new HashMap<String, String>();

	protected SharedPreferencesUtil spu;
	protected ProgressDialog dialog;
	protected DataBaseContextUtil dbcu;
	protected Handler handler;
	protected MyAsyncQueryHandler asyncQuery;
	protected String UserId;
	protected LinearLayout mLayout;
	/**
	 * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
	 * press on a root page always shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Tag of this page, set by subclasses through setCurrentActivityTag. While it stays empty,
	 * onKeyDown treats the page as a non-root page.
	 */
	private String CurrentActivityTag ="";
	/**
	 * Window in milliseconds within which a second back press on a root page exits.
	 */
	private final int ExitWaittingTime = 2000;
	protected ImageView iv_top_goback;
	protected TextView tv_top_left;
	protected TextView tv_top_right;
	protected TextView tv_reload;
	/**
	 * Tag of the page that launched this one, read from the intent in onCreate. GoBack maps it to
	 * the page to return to.
	 */
	protected String PrevActivity;
	protected UserApplication app;
	//底部按钮
	protected ImageView btn_bottom_menu_list;
	protected ImageView btn_bottom_menu_Photo;
	protected ImageView btn_bottom_menu_callingcard;
	protected ImageView btn_bottom_menu_setting;
	protected ImageView public_bottom_menu_invite;
	/**
	 * 新消息广播接收器
	 */
	private NewsReceiver newsReceiver;
	
	
	/**
	 * Labels from which GetAlbumListFromString draws each entry's cnt value.
	 */
	private String[] photoStyle = new String[]{"生活照","工装照","岗位照","作品照"};
	/**
	 * Called on the page's thread with the token given to startQuery and the query result. The
	 * result is null when the query threw or the token matched no case.
	 */
	protected abstract void SetShowData(int token,Object result);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (UserApplication) getApplication();
		app.setAllFalse();
		// Messages sent through this handler go to handleMessage, which consumes every one of
		// them.
		handler = new Handler(this);
		spu = SharedPreferencesUtil.Instance(this);
		// An empty id means not logged in, which is what CheckLogin tests.
		UserId = spu.GetUserConfigInfo().getUserId();
		dbcu=DataBaseContextUtil.Instance(this);
		// Creates the page's query worker; the reply side runs on this thread, so results reach
		// SetShowData on the main thread.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		// An absent tag becomes the empty string, which GoBack sends to the job list through its
		// final else branch.
		PrevActivity = (String)this.getIntent().getCharSequenceExtra(getString(R.string.s_ACTIVITY_TAG));
        if (PrevActivity == null){
        	PrevActivity = "";
        }
        String gobackActivity = (String)this.getIntent().getCharSequenceExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG));
        // Stored as read, including null when the intent carries no such extra.
        spu.setGobackActivity(gobackActivity);
		// These lookups find views only when the layout is already set. Missing views are left
		// null, and the binders skip their listeners; SetTitle simply stores the null.
		SetTitle();
		SetGoBackButton();
		SetReloadDataButton();
		initBottomMenuButton();
		
		UserApplication appli = (UserApplication) getApplication() ;
		// The friend-list refresh runs only while the application flag is unset. updateFriendList
		// sets the flag only after reading a non-empty list, so an empty list is fetched again by
		// the next page created.
		if (CheckLogin() && !appli.isUpdateFriendList()) {
			updateFriendList();
		}
		
	}



	@Override
	protected void onDestroy() {
		// The query worker's thread serves this page alone, so it ends with the page.
		asyncQuery.sLooper.quit();
		super.onDestroy();
	}

	/**
	 * 更新friendlist
	 */
	protected void updateFriendList(){
		// Runs off the UI thread because it reads friend data and loads avatars. Only IOException
		// is caught. The file is named from the user id; for example, user 42 gives
		// 42friendlist.txt.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File friendlist = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_FRIENDLIST, UserId+"friendlist.txt");
					ArrayList<HashMap<String, String>> friendManagedata = dbcu.getDataControler().GetFriendManageData(UserId);
					if (friendManagedata.size()>0) {
						// Only the first row's Json field is written to the file. Every row,
						// including the first, then has its avatar URL loaded if it is non-empty.
						ToolsUtil.saveToFile(friendManagedata.get(0).get("Json"), friendlist, "UTF-8");
						for (int i = 0; i < friendManagedata.size(); i++) {
							String url = friendManagedata.get(i).get(getString(R.string.s_friendmanage_avatars));
							if (!"".equals(url)) {
								SyncImageLoader.loadImageFromUrl(url,3);
							}
						}
						app.setUpdateFriendList(true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * Marks one bottom button as pressed by its ConstUtil index. Any unmatched index marks the
	 * list button, and buttons absent from the layout are skipped.
	 */
	protected  void setBottomMenuButtonState(int ButtonIndex)
	{
		switch(ButtonIndex){
		case ConstUtil.BottomMenu_Phone:{
				if (btn_bottom_menu_Photo != null){
					btn_bottom_menu_Photo.setPressed(true);
					}
			}break;
		case ConstUtil.BottomMenu_callingcard:{
				if (btn_bottom_menu_callingcard != null){
					btn_bottom_menu_callingcard.setPressed(true);
					}
			}break;
		case ConstUtil.BottomMenu_setting:{
				if (btn_bottom_menu_setting != null){
					btn_bottom_menu_setting.setPressed(true);
					}
			}break;
		case ConstUtil.BottomMenu_invite:{
				if (public_bottom_menu_invite != null){
					public_bottom_menu_invite.setPressed(true);
					}
			}break;
		default:{
				if (btn_bottom_menu_list != null){
					btn_bottom_menu_list.setPressed(true);
					}			
			}break;
		}
	}
	
	/**
	 * Looks up the five bottom buttons and gives each one that exists a listener. The listener
	 * opens its page with a plain intent on the application context; the current page is not
	 * finished.
	 */
	protected void initBottomMenuButton()
	{
		btn_bottom_menu_list = (ImageView) findViewById(R.id.public_bottom_menu_list);
		btn_bottom_menu_Photo = (ImageView) findViewById(R.id.public_bottom_menu_Photo);
		btn_bottom_menu_callingcard = (ImageView) findViewById(R.id.public_bottom_menu_callingcard);
		public_bottom_menu_invite = (ImageView) findViewById(R.id.public_bottom_menu_invite);
		btn_bottom_menu_setting = (ImageView) findViewById(R.id.public_bottom_menu_setting);
		if (btn_bottom_menu_list != null) {
			btn_bottom_menu_list.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(getApplicationContext(),JobListActivity.class);
					startActivity(it);
				}
			});
		}
		if (btn_bottom_menu_callingcard != null){
			btn_bottom_menu_callingcard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getApplicationContext(), PersonalInfoMainActivity.class);
					startActivity(it);
				}});
		}
		if (public_bottom_menu_invite != null){
			public_bottom_menu_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getApplicationContext(),ChatMainActivity.class);
					startActivity(it);
				}});
		}
		if (btn_bottom_menu_Photo != null){
			btn_bottom_menu_Photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getApplicationContext(),AlbumResume.class);
					startActivity(it);
				}});
		}
		if (btn_bottom_menu_setting != null){
			btn_bottom_menu_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getApplicationContext(),SettingActivity.class);
					startActivity(it);
				}});
		}				
	}
	
	
	/**
	 * Shows a dialog for the two login errors and ignores all other codes. Returning true tells
	 * Handler the message is fully handled.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
		//未登录系统
		case ConstUtil.MSG_UNLOGINERROR:{
			DialogUtil.ShowDialog(TorbenexBaseActivity.this, getString(R.string.s_UNLOGIN));
		}break;
		case ConstUtil.MSG_LOGINERROR:{
			DialogUtil.ShowDialog(TorbenexBaseActivity.this, getString(R.string.s_Login_error));
		}break;
		default:break;
		}
		return true;
	}
	protected  void setPrevActivity(String strPrevActivity)
	{
		PrevActivity = strPrevActivity;
	}
	/**
	 * Login is judged only by the id read in onCreate: any non-empty value counts as logged in.
	 */
	protected boolean CheckLogin()
	{
		boolean isLogin = true;
		if (UserId.equals(""))
		{
			isLogin = false;
		}

		return isLogin;
	}

	/**
	 * Shows the not-logged-in dialog, opens the login page with the caller's tag under
	 * s_ACTIVITY_TAG, and finishes this page.
	 */
	protected void GotoLogin(String ActivityTag){
		DialogUtil.ShowDialog(this, getString(R.string.s_UNLOGIN));
		Intent it=new Intent(this,SettingUserLoginActivity.class);
		//保留当前打开的页面Action
		it.putExtra(this.getString(R.string.s_ACTIVITY_TAG), ActivityTag);  
		this.startActivity(it);
		this.finish();
	}
	
	/**
	 * 设置活动返回动作
	 * @param context 当前活动
	 */
	protected void GoBack(Context context, boolean isFinish) {
		// Chooses the target page from PrevActivity, and several tags share a target. For example,
		// every resume-field tag opens SettingUserResumeActivity, and the apply, read, about,
		// feedback, forget-password and setting tags open SettingActivity. The new page gets
		// PrevActivity as its own s_ACTIVITY_TAG extra.
		Intent it = null;
		// Reached only if PrevActivity was set to null after onCreate, because onCreate turns a
		// missing tag into the empty string.
		if (PrevActivity == null) {
			PrevActivity = ConstUtil.ACTIVITY_TAG_SETTINGUSERJOBLIST;
		}

		if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_USERMESSAGE)) {
			it = new Intent(context, NewsManageActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_INVITE)) {
			it = new Intent(context, ChatMainActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERJOBLIST)) {
			it = new Intent(context, JobListActivity.class);
		} 
		else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERPOSITIONSUB)) {
			it = new Intent(context, SettingUserPositionActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERPOSITION)) {
			it = new Intent(context, SettingUserPositionActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERAREA)) {
			it = new Intent(context, SettingUserAreaExtActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERREALNAME)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERRESUME)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERMOBILE)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERSEX)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERAGE)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSEREXPERIENCE)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_FRIENDALBUM)) {
			it = new Intent(context, AlbumFriendResumeExt.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERAVATAR)) {
			it = new Intent(context, NameCardActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_USERNAMECARD)) {
			it = new Intent(context, NameCardActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERLIVEDISTRICT)) {
			it = new Intent(context, SettingUserResumeActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_USERAPPLYJOB)) {
			it = new Intent(context, SettingActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_USERREADJOB)) {
			it = new Intent(context, SettingActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_ABOUTUS)) {
			it = new Intent(context, SettingActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_FEEDBACK)) {
			it = new Intent(context, SettingActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_FORGETPASS)) {
			it = new Intent(context, SettingActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_SETTING)) {
			it = new Intent(context, SettingActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_EDITUSERINFO)) {
			it = new Intent(context, EditMyData.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE)) {
			// These two tags just close this page without starting another, so isFinish has no
			// effect for them.
			finish();
			return;
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_USERDETAIL)) {
			it = new Intent(context, PersonalInfoMainActivity.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_ALBUMRESUME)) {
			it = new Intent(context, AlbumResume.class);
		} else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_MODIFYUSERINFO)) {
			finish();
			return;

		} 
		else if (PrevActivity.equals(ConstUtil.ACTIVITY_TAG_JOBINFO)) {
			// The job id is taken from this page's own intent and passed on, so JobInfoActivity
			// receives the id this page was started with.
			String JobId = (String) this.getIntent().getCharSequenceExtra(getString(R.string.s_Job_JobId));
			it = new Intent(context, JobInfoActivity.class);
			it.putExtra(getString(R.string.s_Job_JobId), JobId);

		} else {
			// Any unlisted tag, including the empty one, returns to the job list.
			it = new Intent(context, JobListActivity.class);
		}
		it.putExtra(getString(R.string.s_ACTIVITY_TAG), PrevActivity);
		startActivity(it);
		// With isFinish false, this page stays on the back stack under the new one.
		if (isFinish) {
			finish();
		}
	}	
	/**
	 * Does nothing here. The reload link set up below calls it, so a page must override it for the
	 * link to act.
	 */
	protected void ReloadData(){
		
	}
	
	protected void SetReloadDataButton()
	{
		tv_reload = (TextView)findViewById(R.id.RequestReload);
		if (tv_reload != null){
			tv_reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReloadData();
				}
			});
		}
	}
	
	
	/**
	 * 处理返回键：主页面连按两次退出程序，其他页面返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断当前的键是否按返回（退出程序）
		boolean ret = true;
		// Only these root pages use press-twice-to-exit. They consume back; other keys reach the
		// default handling.
		if (CurrentActivityTag.equals(ConstUtil.ACTIVITY_TAG_SETTINGUSERJOBLIST) || CurrentActivityTag.equals(ConstUtil.ACTIVITY_TAG_ALBUMRESUME) 
				||CurrentActivityTag.equals(ConstUtil.ACTIVITY_TAG_SETTING) || CurrentActivityTag.equals(ConstUtil.ACTIVITY_TAG_INVITE) 
				||CurrentActivityTag.equals(ConstUtil.ACTIVITY_TAG_USERDETAIL)) {
			if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
				// Example: a press at t=10000 ms shows the toast and stores 10000. A press at
				// 11500 (1500 ≤ 2000) exits. A press at 12500 (2500 > 2000) only shows the toast
				// again and restarts the window.
				if (System.currentTimeMillis() - exitTime > ExitWaittingTime) {
					Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					showExit();
				}
			}
			ret = keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		} else {
			// Repeat count 0 keeps a held back key from routing more than once. The event still
			// goes on to the default handling afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				GoBack(this, true);
			}
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	/**
	 * 退出应用程序
	 */
	public void showExit() {
		//没有桌面快捷方式时先创建
		if (!ToolsUtil.hasShortcut(getApplicationContext())) {
			ToolsUtil.addShortcut(getApplicationContext());
		}
		//退出程序 
	    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
	    // Kills only this package's background processes. The home screen is then launched as a
	    // new task, so the app leaves the foreground before the process ends.
	    am.killBackgroundProcesses(this.getPackageName()); 
	    Intent startMain = new Intent(Intent.ACTION_MAIN); 
        startMain.addCategory(Intent.CATEGORY_HOME); 
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        startActivity(startMain); 
        
        
        // Set only when registReceiver ran on this page; unregistering a receiver that was never
        // registered would throw.
        if(newsReceiver!=null){
        	 unregisterReceiver(newsReceiver);
        }
        spu.ClearUserNoLogin();
        this.finish();
        // Ends the whole process, so nothing after this call runs and other pages get no further
        // callbacks.
        System.exit(0);
	}
	protected void SetTitle(){
		// Only stores the two top-bar text views for subclasses; no text is set here.
		tv_top_left = (TextView) findViewById(R.id.public_top_left_text);
		tv_top_right = (TextView) findViewById(R.id.public_top_right_text);		
	}
	
	protected void SetGoBackButton()
	{
		// This button only finishes the page. The PrevActivity routing of GoBack is used by the
		// back key and GoBackonClick instead.
		iv_top_goback = (ImageView) findViewById(R.id.top_goback_button);
		if (iv_top_goback != null) {
			iv_top_goback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	protected void GoBackonClick()
	{
		// Routes by PrevActivity and always finishes this page.
		GoBack(TorbenexBaseActivity.this,true);
	}
	/**
	 * Each of these three methods makes exactly one of the loading, error and list panels visible
	 * and the other two invisible. mLayout ends up holding the last panel touched.
	 */
	protected void SetShowDataView()
	{
		mLayout = (LinearLayout) findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.RequestError);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.public_alldata_list);
		mLayout.setVisibility(View.VISIBLE);
	}
	protected void SetShowNoDataView()
	{
		mLayout = (LinearLayout) findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.public_alldata_list);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.RequestError);
		mLayout.setVisibility(View.VISIBLE);
	}
	
	protected void SetShowLoadingDataView()
	{
		mLayout = (LinearLayout) findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.VISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.public_alldata_list);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.RequestError);
		mLayout.setVisibility(View.INVISIBLE);
	}

	public String getCurrentActivityTag() {
		return CurrentActivityTag;
	}

	public void setCurrentActivityTag(String currentActivityTag) {
		this.CurrentActivityTag = currentActivityTag;
	}
	

	/**
	 * Moves queries to a worker thread and delivers results back. startQuery sends the token, the
	 * parameter map and this handler to the worker. The worker fills WorkerArgs.result and replies
	 * with the same token and arg1, and handleMessage here passes the result on to SetShowData.
	 */
	public class MyAsyncQueryHandler extends Handler {

		/**
		 * Travels with both the request and the reply: handler says where to reply, parameter
		 * carries the query inputs, and result is filled by the worker.
		 */
		protected class WorkerArgs {
			public Handler handler;
			public HashMap<String, String> parameter;
			
			public Object result;
		}

		/** query handler. */
		protected class WorkerHandler extends Handler {

			public WorkerHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {

				// If the resolver has been collected, the message is dropped with no reply, so
				// SetShowData is never called for that token.
				ContentResolver _resolver = (ContentResolver) mResolver.get();
				if (_resolver == null)
					return;


				WorkerArgs args = (WorkerArgs) msg.obj;

				int token = msg.what;
				// Each case reads its inputs from args.parameter, makes one controller or helper
				// call, and stores the result. On any exception the result stays null, an
				// unmatched token also leaves it null, and the reply below is still sent.
				switch (token) {
				//Area data
				case ConstUtil.EVENT_ARG_QUERY_AREADATA: {
					try {
						ArrayList<HashMap<String, String>> UserAreaIn = new ArrayList<HashMap<String, String>>();
						// The area, salary, experience, education and local position lists come
						// from helpers and need no parameters.
						UserAreaIn = dbcu.getAreaDataHelper().getShowData();
						args.result = UserAreaIn;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}break;
				//Job List data
				case ConstUtil.EVENT_ARG_QUERY_JOBLISTDATA:{
					try {
						ArrayList<HashMap<String, String>> JobListIn = new ArrayList<HashMap<String, String>>();
						// A null parameter map makes these reads throw, which the catch turns into
						// a null result.
						String AreaId = args.parameter.get(getString(R.string.s_JobList_AreaID));
						String PositionId = args.parameter.get(getString(R.string.s_JobList_PositionID));
						String SalaryId= args.parameter.get(getString(R.string.s_JobList_SalaryId));
						String TradeId= args.parameter.get(getString(R.string.s_JobList_TradeId));
						String Page= args.parameter.get(getString(R.string.s_JobList_PageNum));
						
						JobListIn = dbcu.getDataControler().GetJobListData(AreaId,
								PositionId,SalaryId,TradeId,Page);
						args.result = JobListIn;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}break;
				//Job infomation data
				case ConstUtil.EVENT_ARG_QUERY_JOBINFODATA:{
					try {
						HashMap<String,String> JobInfoIn = new HashMap<String,String>();
						String JobId = args.parameter.get(getString(R.string.s_Job_JobId));
						// Uses the page's UserId field, not a parameter, alongside the job id.
						JobInfoIn= dbcu.getDataControler().GetJobInfoData(JobId,UserId);
						args.result = JobInfoIn;
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}break;
				case ConstUtil.EVENT_ARG_QUERY_POSITIONDATA: {
					try {
						ArrayList<HashMap<String, String>> PositionIn = new ArrayList<HashMap<String, String>>();
						// Same lookup as EVENT_ARG_QUERY_POSITIONDATASUB but with an empty category id.
						String tradeid = "";
						String cityid = "";
						String categoryid = "";
						
						// Trade and city come from the stored user config, not from the parameter
						// map.
						tradeid =spu.GetUserConfigInfo().getUserTradeId();
                        cityid = spu.GetUserConfigInfo().getUserAreaId();
						
						PositionIn = dbcu.getDataControler().GetPositionByTrade(cityid,tradeid,categoryid);
						args.result = PositionIn;
					} catch (Exception e) {
						e.printStackTrace();
					}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_SALARYDATA: {
			try {
				ArrayList<HashMap<String, String>> SalaryIn = new ArrayList<HashMap<String, String>>();
				
				SalaryIn = dbcu.getSalaryDataHelper().getShowData();
				args.result = SalaryIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		//Job Favorite data
		case ConstUtil.EVENT_ARG_QUERY_READPOSITIONDATA:{
			try {
				ArrayList<HashMap<String, String>> FavoritejobIn = new ArrayList<HashMap<String, String>>();
				// This local UserId shadows the page field. These job-record, message and resume
				// queries take the user from the parameters, while the friend-find, friend-manage,
				// send-message, invite, news and chat queries below use the page field.
				String UserId = args.parameter.get(getString(R.string.s_JobList_UserID));
				String Page= args.parameter.get(getString(R.string.s_JobList_PageNum));
				FavoritejobIn = dbcu.getDataControler().GetReadJobListData(UserId,Page);
				args.result = FavoritejobIn;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}break;
		//Job Apply data
		case ConstUtil.EVENT_ARG_QUERY_APPLYPOSITIONDATA:{
			try {
				ArrayList<HashMap<String, String>> FavoritejobIn = new ArrayList<HashMap<String, String>>();
				String UserId = args.parameter.get(getString(R.string.s_JobList_UserID));
				String Page= args.parameter.get(getString(R.string.s_JobList_PageNum));
				FavoritejobIn = dbcu.getDataControler().GetApplyJobListData(UserId,Page);
				args.result = FavoritejobIn;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}break;
		//User Message data
		case ConstUtil.EVENT_ARG_QUERY_USERMESSAGEDATA:{
			try {
				ArrayList<HashMap<String, String>> UserMessageIn = new ArrayList<HashMap<String, String>>();
				String UserId = args.parameter.get(getString(R.string.s_MessageList_UserID));
				String Page= args.parameter.get(getString(R.string.s_MessageList_PageNum));
				UserMessageIn = dbcu.getDataControler().GetUserMessageData(UserId,Page);
				args.result = UserMessageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}break;
		//Resume data
		case ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA:{
			try {
				ResumeInfo Result = new ResumeInfo();
				String UserId = args.parameter.get(getString(R.string.s_Resume_UserID));
				Result = dbcu.getDataControler().GetResumeResult(UserId);
				// Replaces the expect-job value with what the position helper returns for that id,
				// before the result is stored or returned.
				Result.setExpectJob(dbcu.getPositionDataHelper().findByPositionId(Result.getExpectJob()));
				//查看好友简历时不保存到本地
				String isfiendid = args.parameter.get("FRIENDID");
				// Only a FRIENDID entry equal to friendid skips saving; a missing entry saves the
				// resume to preferences.
				if(!"friendid".equals(isfiendid)){
					spu.setUserResumeInfo(Result);
				}
				
				args.result = Result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_EXPERIENCEDATA: {
			try {
				ArrayList<HashMap<String, String>> ExperienceIn = new ArrayList<HashMap<String, String>>();
				ExperienceIn = dbcu.getSalaryDataHelper().getExperienceData();
				args.result = ExperienceIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_POSITIONDATASUB :{
			try {
				ArrayList<HashMap<String, String>> PositionIn = new ArrayList<HashMap<String, String>>();
				String tradeid = "";
				String cityid  = "";
				String categoryid = "";
				
				tradeid =spu.GetUserConfigInfo().getUserTradeId();
                cityid =spu.GetUserConfigInfo().getUserAreaId();
				categoryid = args.parameter.get(getString(R.string.s_Position_CategoryID));
				
				PositionIn = dbcu.getDataControler().GetPositionByTrade(cityid,tradeid,categoryid);
				args.result = PositionIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_ALBUMCOVER :{
			try {
				ArrayList<HashMap<String, String>> AlbumCoverIn = new ArrayList<HashMap<String, String>>();
				String uid = args.parameter.get(getString(R.string.s_AlbumList_UserID));
				// The cover and avatar queries differ only in the fixed image type.
				// EVENT_ARG_QUERY_ALBUMLISTDATA and EVENT_ARG_QUERY_ALBUMINFO take the type from
				// the type parameter instead.
				AlbumCoverIn = dbcu.getDataControler().GetAlbumList(uid,ConstUtil.ALBUMIMAGETYPE_CONVER);
				args.result = AlbumCoverIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_ALBUMAVATAR:{
			try {
				ArrayList<HashMap<String, String>> AlbumAvatarIn = new ArrayList<HashMap<String, String>>();
				String uid = args.parameter.get(getString(R.string.s_AlbumList_UserID));
				AlbumAvatarIn = dbcu.getDataControler().GetAlbumList(uid,ConstUtil.ALBUMIMAGETYPE_AVATAR);
				args.result = AlbumAvatarIn;		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_ALBUMLISTDATA:{
			try {
				ArrayList<HashMap<String, String>> AlbumListIn = new ArrayList<HashMap<String, String>>();
				String uid = args.parameter.get(getString(R.string.s_AlbumList_UserID));
				String type= args.parameter.get("type");		
				AlbumListIn = dbcu.getDataControler().GetAlbumList(uid,type);
				args.result = AlbumListIn;		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_ALBUMINFO:{
			try {
				ArrayList<HashMap<String, String>> AlbumInfoIn = new ArrayList<HashMap<String, String>>();
				String uid = args.parameter.get(getString(R.string.s_AlbumList_UserID));
				String type= args.parameter.get("type");		
				AlbumInfoIn = dbcu.getDataControler().GetAlbumInfo(uid,type);
				args.result = AlbumInfoIn;		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_NEWESTMEMBERDATA:{
			try {
				ArrayList<HashMap<String, String>> NewestMemberIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.friend_friendfind_PageNum));
				String param = args.parameter.get(getString(R.string.friend_friendfind_param));		
				String type = args.parameter.get(getString(R.string.friend_friendfind_type));
				NewestMemberIn = dbcu.getDataControler().GetFriendFindData(UserId,type,param,PageNum);
				
				args.result = NewestMemberIn;		
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}break;
		case ConstUtil.EVENT_ARG_QUERY_FRIENDMANAGEDATA :{
			try {
				//获取好友管理的信息
				ArrayList<HashMap<String, String>> FriendManageIn = new ArrayList<HashMap<String, String>>();
				FriendManageIn = dbcu.getDataControler().GetFriendManageData(UserId);
				args.result = FriendManageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_SENDMESSAGEDATA :{
			try {
				ArrayList<HashMap<String, String>> SendMessageIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.s_sendmessage_pagenum));
				String frienduserid = args.parameter.get(getString(R.string.s_sendmessage_frienduserid));		
				String sessionid = args.parameter.get(getString(R.string.s_sendmessage_sessionid));
				SendMessageIn = dbcu.getDataControler().GetSendManageData(UserId,frienduserid,sessionid,PageNum,null);
				args.result = SendMessageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_GETINVITEDATA :{
			try {
				ArrayList<UserInviteInfo> GetInviteIn = new ArrayList<UserInviteInfo>();
				String PageNum = args.parameter.get(getString(R.string.s_getinvite_pagenum));
				GetInviteIn = dbcu.getDataControler().GetFriendInviteData(UserId,PageNum);
				args.result = GetInviteIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_NEWSMESSAGEDATA :{
			try {
				ArrayList<HashMap<String, String>> NewsMessageIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.s_newsmessage_pagenum));
				NewsMessageIn = dbcu.getDataControler().GetNewsManageData(UserId,PageNum);
				args.result = NewsMessageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_INVITELISTDATA :{
			try {
				ArrayList<UserInviteInfo> InviteListIn = new ArrayList<UserInviteInfo>();
				String uid = args.parameter.get(getString(R.string.s_InviteList_UserID));
				String pageNum = args.parameter.get(getString(R.string.s_InviteList_PageNum));
				InviteListIn = (ArrayList<UserInviteInfo>)dbcu.getDataControler().getUserInviteFriendInfo(uid,pageNum);
				args.result = InviteListIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		// The FROMLOCAL cases mirror the network ones above but call the local position helper or
		// the controller's FromLocal methods.
		case  ConstUtil.EVENT_ARG_QUERY_POSITIONDATA_FROMLOCAL:{
			try {
				ArrayList<HashMap<String, String>> PositionIn = new ArrayList<HashMap<String, String>>();
				PositionIn = dbcu.getPositionDataHelper().getShowData();
				args.result = PositionIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_FRIENDMANAGEDATA_FROMLOCAL:{
			try {
				//从本地获取好友管理的信息
				ArrayList<HashMap<String, String>> FriendManageIn = new ArrayList<HashMap<String, String>>();
				FriendManageIn = dbcu.getDataControler().GetFriendManageDataFromLocal(UserId);
				args.result = FriendManageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_NEWSMESSAGEDATA_FROMLOCAL:{
			try {
				ArrayList<HashMap<String, String>> NewsMessageIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.s_newsmessage_pagenum));
				NewsMessageIn = dbcu.getDataControler().GetNewsManageDataFromLocal(UserId,PageNum);
				args.result = NewsMessageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_SENDMESSAGEDATA_FROMLOCAL:{
			try {
				ArrayList<HashMap<String, String>> SendMessageIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.s_sendmessage_pagenum));
				String frienduserid = args.parameter.get(getString(R.string.s_sendmessage_frienduserid));		
				String sessionid = args.parameter.get(getString(R.string.s_sendmessage_sessionid));
				SendMessageIn = dbcu.getDataControler().GetSendManageDataFromLocal(UserId,frienduserid,sessionid,PageNum,null);
				args.result = SendMessageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_NEXTSENDMESSAGEDATA:{
			try {
				ArrayList<HashMap<String, String>> SendMessageIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.s_sendmessage_pagenum));
				String frienduserid = args.parameter.get(getString(R.string.s_sendmessage_frienduserid));		
				String sessionid = args.parameter.get(getString(R.string.s_sendmessage_sessionid));
				SendMessageIn = dbcu.getDataControler().GetNextSendManageData(UserId,frienduserid,sessionid,PageNum,null);
				args.result = SendMessageIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_CHATMANDATA:{
			try {
				ArrayList<HashMap<String, String>> FriendTrendsIn = new ArrayList<HashMap<String, String>>();
				String PageNum = args.parameter.get(getString(R.string.s_sendmessage_pagenum));
				FriendTrendsIn = dbcu.getDataControler().GetFriendtrends(UserId,PageNum);
				args.result = FriendTrendsIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		case ConstUtil.EVENT_ARG_QUERY_PERSONALAMEND:{
			try {
				ArrayList<HashMap<String, String>> EducationIn = new ArrayList<HashMap<String, String>>();
				EducationIn = dbcu.getSalaryDataHelper().getEducationData();
				args.result = EducationIn;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}break;
		}


				// Replies to the handler stored in args, so the result comes back on that
				// handler's thread. arg1 is copied so that handleMessage can recognise a completed
				// query.
				Message reply = args.handler.obtainMessage(token);
				reply.obj = args;
				reply.arg1 = msg.arg1;

				reply.sendToTarget();
			}

		}

		private Looper sLooper = null;
		private Handler mWorkerThreadHandler;

		/**
		 * The worker runs on its own HandlerThread named "AsyncQueryWorker", so the queries below
		 * never block the UI thread; the page's onDestroy quits it. The reply is posted back to
		 * this handler, on the looper of the thread that built it; in onCreate that is the main
		 * thread.
		 */
		public MyAsyncQueryHandler(ContentResolver cr) {

			// Held weakly; the worker checks it before each query.
			mResolver = new WeakReference<ContentResolver>(cr);

			synchronized (MyAsyncQueryHandler.class) {
				if (sLooper == null) {
					HandlerThread thread = new HandlerThread("AsyncQueryWorker");
					thread.start();

					// getLooper waits until the new thread has prepared its looper, so the worker
					// handler can be built right after.
					sLooper = thread.getLooper();
				}
			}
			mWorkerThreadHandler = createHandler(sLooper);

		}

		/**
		 * Overridable factory for the worker; the default one runs the query switch in
		 * WorkerHandler.
		 */
		protected Handler createHandler(Looper looper) {
			return new WorkerHandler(looper);
		}


		/**
		 * Returns at once; the query runs later on the worker thread. The map is stored by
		 * reference, not copied, so the worker reads whatever it holds when the query runs.
		 */
		public void startQuery(int token, HashMap<String, String> Parm) {

			Message msg = mWorkerThreadHandler.obtainMessage(token);
			msg.arg1 = ConstUtil.EVENT_MSG_QUERYCOMPLETE;

			WorkerArgs args = new WorkerArgs();
			args.handler = this;
			args.parameter = Parm;
			msg.obj = args;

			mWorkerThreadHandler.sendMessage(msg);
		}

		/**
		 * Runs on this handler's thread, so SetShowData may touch views when the handler was built
		 * on the main thread.
		 */
		protected void onQueryComplete(int token, Object result) {
			SetShowData(token,result);
		}

		final WeakReference<ContentResolver> mResolver;

		@Override
		public void handleMessage(Message msg) {

			WorkerArgs args = (WorkerArgs) msg.obj;

			int token = msg.what;
			int event = msg.arg1;

			// Only replies tagged EVENT_MSG_QUERYCOMPLETE by startQuery reach onQueryComplete;
			// other messages are ignored.
			switch (event) {
			case ConstUtil.EVENT_MSG_QUERYCOMPLETE:
				onQueryComplete(token, args.result);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 从本地相册缓存读取资源，并按需发起更新查询
	 */
	public Object getCacheResource(int type,String userId){
		// Type 1 returns the first cached entry's uid. Types 100 and 101 return the last cached
		// cover or avatar image, and 102 returns null; each of these three also starts a fresh
		// query whose result arrives later through SetShowData. Types 103 and 104 return lists,
		// and any other type returns null.
		Object obj = null;
		String sJson = ToolsUtil.loadStringFromFile(ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE, "albumlist.txt"),"UTF-8");
		// A missing or empty cache file gives an empty list, so every type then returns null or an
		// empty list.
		ArrayList<HashMap<String, String>> mode = sJson!=null&&sJson.length()>0?GetAlbumListFromString(sJson):new ArrayList<HashMap<String, String>>();
		switch (type) {
		case 1:obj = mode.size()>0?mode.get(0).get("uid"):null;break;
		case 100:{
			for (int i = 0; i < mode.size(); i++) {
				// Scans from the end, so the last matching entry wins: for [avatar, cover A, cover
				// B] it picks cover B. The file name is the text after the last slash, so
				// a/b/c.jpg gives c.jpg in the album cache folder.
				if (ConstUtil.ALBUMIMAGETYPE_CONVER.equals(mode.get(mode.size()-1-i).get("itype"))) {
					File file = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE,mode.get(mode.size()-1-i).get("imagefile").substring(mode.get(mode.size()-1-i).get("imagefile").lastIndexOf("/")+1));
					obj = ImageUtil.compressImage(file);
					break;
				}
			}
			//获取最新的信息
			parm.put(getString(R.string.s_AlbumList_UserID), userId);
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMCOVER, parm); 
		}break;
		case 101:{ 
			for (int i = 0; i < mode.size(); i++) {
				if (ConstUtil.ALBUMIMAGETYPE_AVATAR.equals(mode.get(mode.size()-1-i).get("itype"))) {
					File file = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE,mode.get(mode.size()-1-i).get("imagefile").substring(mode.get(mode.size()-1-i).get("imagefile").lastIndexOf("/")+1));
					obj = ImageUtil.compressImage(file);
					break;
				}
			}
			
			//获取最新的信息
			parm.put(getString(R.string.s_AlbumList_UserID), userId);
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMAVATAR, parm); 
		}break;
		case 102:{
			//获取最新的信息
			parm.put(getString(R.string.s_AlbumList_UserID), userId);
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMLISTDATA, parm); 
		}break;
		case 103:{
			// An empty or missing cache gives an empty list.
			// Entries are compared only with the first one's album, so two later entries with the
			// same album are both kept.
			ArrayList<HashMap<String, String>> showInfo = new ArrayList<HashMap<String,String>>();
			if (mode.size() > 0) {
				showInfo.add(mode.get(0));
			}
			for (int i = 1; i < mode.size(); i++) {
				if (!(mode.get(0).get("album").equals(mode.get(i).get("album")))) {
					showInfo.add(mode.get(i));
				}
			}
			obj = showInfo;
		}break;
		// Returns every cached entry, unfiltered, in a new list.
		case 104:{ArrayList<HashMap<String, String>> showInfo = new ArrayList<HashMap<String,String>>();showInfo.addAll(mode);obj=showInfo;}break;
		}
		return obj;
	} 
	
	/**
	 * Parses the list array of the album cache JSON into one map per image, storing otime as
	 * album_otime. A missing key or bad JSON stops parsing there, and the entries already added
	 * are kept.
	 */
	private ArrayList<HashMap<String, String>> GetAlbumListFromString(String sJson) {
		ArrayList<HashMap<String, String>> AlbumListdata = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject response = JsonUtil.getJSONObject(sJson);
			JSONArray jsonArr = response.getJSONArray("list");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				HashMap<String, String> maplist = new HashMap<String, String>();
				maplist.put("uid", jsonObject.getString("uid"));
				maplist.put("imagefile", jsonObject.getString("imagefile"));
				maplist.put("album", jsonObject.getString("album"));
				maplist.put("imagedesc", jsonObject.getString("imagedesc"));
				maplist.put("itype", jsonObject.getString("itype"));
				maplist.put("album_otime", jsonObject.getString("otime"));
				// 已有相同图片时记录其序号，否则为空
				maplist.put("album_oid", getLocalOid(jsonObject.getString("imagefile"),AlbumListdata));
				// cnt is not read from the JSON. It is drawn at random from photoStyle on every
				// parse, so it can differ between calls.
				maplist.put("cnt", photoStyle[new Random().nextInt(3)]);
				AlbumListdata.add(maplist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AlbumListdata;
	}

	private String getLocalOid(String url,ArrayList<HashMap<String, String>> arrays){
		String albumoid = "";
		for (int i = 0; i < arrays.size(); i++) {
			if (url.equals(arrays.get(i).get("imagefile"))) {
				albumoid = i+"";
				break;
			}
		}
		return albumoid;
	}

	/**
	 * 显示新信息的图标
	 */
	protected void NewsMessageIcon() {
		// Acts only while the application's news count is above zero, and needs the photo button
		// to exist. The pressed state picks the highlighted variant.
		if (app.getNewsint()>0) {
			if (btn_bottom_menu_Photo.isPressed()) {
				btn_bottom_menu_Photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.myphotoyes_on));
			} else {
				btn_bottom_menu_Photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.myphotoyes));
			}
		}		
	}
	
	/**
	 * 开启信息管理后台监控服务
	 */
	protected void NewsMessageServiceStart() {
		// Starts the news service by explicit class; if it is already running, the system only
		// delivers another start request to it.
		Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NawsManagelistService.class);
		startService(intent);
	}
	
	/**
	 * 注册广播接收器
	 */
	protected void registReceiver() {
		// Listens for the com.newsmanage.service action. showExit unregisters the receiver held in
		// newsReceiver.
		newsReceiver = new NewsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.newsmanage.service");
		registerReceiver(newsReceiver, intentFilter);
	}
	
	private class NewsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry an Integer newsint extra; a missing one fails when unboxed.
			int newsint = (Integer)intent.getSerializableExtra("newsint");
			switch (newsint) {
			// 0 restores the plain photo icon. 1 defers to NewsMessageIcon, which goes by the
			// application's count rather than this value. Other values change nothing.
			case 0:
				if (btn_bottom_menu_Photo.isPressed()) {
					btn_bottom_menu_Photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.myphoto_on));
				} else {
					btn_bottom_menu_Photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.myphoto));
				}break;
			case 1:
				NewsMessageIcon();break;
			}
			
		}
		
	}

	
}
