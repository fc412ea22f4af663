/*
 * Every ten seconds polls the data layer for the logged-in member's friend-management list and
 * reports it to the UI, the application object and the status bar. Each run stores the list in the
 * static CharMessageData.newsdata and sets the application's count. It then posts to a Handler
 * that sends a "com.newsmanage.service" broadcast with newsint 1 for a non-empty list or 0 for an
 * empty one. Notification 0 is posted only when the list differs from the last snapshot, and it is
 * cancelled when the list is empty. onCreate builds the scheduler, helpers, notification and
 * PendingIntent that every run uses.
 */
package com.torbenex.numb.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.ui.friend.NewsManageActivity;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NawsManagelistService extends Service {
	private  static final int threadNum=1;
	private ScheduledExecutorService ses;
	private ScheduledFuture<?> poller;
	protected DataBaseContextUtil dbcu;		
	protected SharedPreferencesUtil spu;
	protected String UserId;
	/**
	 * Snapshot of the last list that raised a notification; each fresh fetch is compared with it.
	 */
	private ArrayList<HashMap<String, String>> servicesdata;
	private Notification not;
	private PendingIntent pi;
	private NotificationManager nm;
	private UserApplication userapp;
	private int newsCount;
	private CharMessageData mdata;
	private Handler handler;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		mdata=new CharMessageData();
		servicesdata=new ArrayList<HashMap<String,String>>();
		dbcu=DataBaseContextUtil.Instance(this);
		spu=SharedPreferencesUtil.Instance(this);
		UserId=spu.GetUserConfigInfo().getUserId();
		// Built in onCreate, so it is tied to the main thread's Looper and the broadcasts are sent
		// from there, not from the worker thread.
		handler=new NewsHandler();
		ses=Executors.newScheduledThreadPool(threadNum);
		userapp=(UserApplication)getApplication();
	    nm = 
	    		(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
	    int icon=R.drawable.icon; 
	    CharSequence tickerText = "您有新的消息"; 
	    long when = System.currentTimeMillis(); 
	    not = new 
	    		Notification(icon,tickerText,when);
	    // Re-notifying with the same id updates the text without sounding or vibrating again.
	    not.flags=Notification.FLAG_ONLY_ALERT_ONCE;
		Intent it= new Intent(); 
		it.setClass(getApplicationContext(), NewsManageActivity.class); 
		pi = 
			PendingIntent.getActivity(getApplicationContext(),0,it,0);
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every screen (and the login) starts the service again: keep one poller, polling at once.
		if (poller != null) poller.cancel(false);
		poller = ses.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				newsmanage();
			}
		}, 0, 10, TimeUnit.SECONDS);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@SuppressWarnings("unchecked")
	private void newsmanage() {
		// The member logged in now (a login or a switch of account changes it while this runs).
		UserId=spu.GetUserConfigInfo().getUserId();
		CharMessageData.newsdata=dbcu.getDataControler().GetFriendManageList(UserId);
		newsCount=CharMessageData.newsdata.size();
		// Example: the first run fetches 2 entries while the snapshot is empty, so it copies them,
		// broadcasts and notifies "有2人发来消息". The same 2 entries on the next run only broadcast and
		// set the count. A third entry replaces the snapshot and updates the notification to 3.
		if (newsCount > 0) 
		{
			if(servicesdata != null && !servicesdata.isEmpty())
			{
				// List.equals compares element by element in order, and each HashMap compares its
				// entries, so the same entries in a different order count as a change.
				if(servicesdata.equals(CharMessageData.newsdata))
				{
					handler.sendEmptyMessage(0);
					userapp.setNewsint(newsCount);
				}
				else 
				{
					servicesdata.clear();
					servicesdata.addAll(CharMessageData.newsdata);
					handler.sendEmptyMessage(0);
					CreateNotification();
					userapp.setNewsint(newsCount);
				}
			}
			else 
			{
				servicesdata.clear();
				servicesdata.addAll(CharMessageData.newsdata);
				handler.sendEmptyMessage(0);
				CreateNotification();
				userapp.setNewsint(newsCount);
			}
		}
		else 
		{
			// servicesdata is not cleared here, so if the same list returns later it matches the
			// snapshot and posts no notification.
			userapp.setNewsint(0);
			handler.sendEmptyMessage(1);
			nm.cancel(0);
		}
	}
	private class NewsHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 0 is sent for a non-empty list and 1 for an empty one; any other value sends
			// nothing.
			switch (msg.what) 
			{
				case 0:
					Intent in=new Intent();
					in.setAction("com.newsmanage.service");
					in.putExtra("newsint", 1);
					in.putExtra("newsdata", mdata);
					sendBroadcast(in);
					break;
				case 1:
					Intent in1=new Intent();
					in1.setAction("com.newsmanage.service");
					in1.putExtra("newsint", 0);
					sendBroadcast(in1);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	//创建通知栏消息
	private void CreateNotification()
	{
		// newsCount is the entry count from the latest poll, so 3 entries show "有3人发来消息".
		not.setLatestEventInfo(getApplicationContext(),"招工通消息列表","有"+String.valueOf(newsCount)+"人发来消息",pi);
	    // Id 0 matches nm.cancel(0), so each call replaces the one notification rather than adding
	    // another.
	    nm.notify(0,not);
	}
	//抛送消息到UI
	private void sent2UI()
	{
		Intent in=new Intent();
		in.setAction("com.newsmanage.service");
		in.putExtra("newsdata", mdata);
		this.sendBroadcast(in);
	}
	@Override
	public void onDestroy() {
		ses.shutdown();
		servicesdata.clear();
		super.onDestroy();
	}
}
