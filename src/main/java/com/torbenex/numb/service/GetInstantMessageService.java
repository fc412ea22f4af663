/*
 * Polls the local data layer every five seconds for the chat between a user and a friend in one
 * session, then sends a "com.charmessage.service" broadcast. onCreate builds the message holder,
 * the database helper and a one-thread scheduler. onStartCommand copies the ids from the intent
 * and then schedules the poll, and onDestroy stops it. Each run first stores the query result in
 * the static CharMessageData.data field and then broadcasts, so a receiver runs after that run's
 * fetch.
 */
package com.torbenex.numb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.util.DataBaseContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GetInstantMessageService extends Service {
	
	/**
	 * With one worker thread, runs of the poll never overlap, and a slow query delays the next
	 * run.
	 */
	private  static final int threadNum=1;
	private HashMap<String,String> parm=new HashMap<String,String>();
	private String userId;
	private String sessionId;
	private String friendUserId;
	private String flag;
	private ArrayList<HashMap<String,String>> data;
	private CharMessageData mdata;
	private DataBaseContextUtil dbcu;
	private ScheduledExecutorService seService;
	private ScheduledFuture<?> poller;
	@Override
	public void onCreate() {
		super.onCreate();
		mdata=new CharMessageData();
		dbcu=DataBaseContextUtil.Instance(this);
		seService = Executors.newScheduledThreadPool(threadNum);
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onDestroy() {
		// shutdown lets a run already in progress finish but starts no further runs.
		seService.shutdown();
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The ids are read before scheduling so the first run, which has no delay, uses this
		// intent. The chat starts the service after every load: one 5 s task replaces the last.
		initParam(intent);
		// Passing false lets a run that is already going finish its query instead of being
		// interrupted.
		if (poller != null) poller.cancel(false);
		poller = seService.scheduleAtFixedRate(new Runnable() 
		{
			@Override
			public void run() 
			{
				getInstantMessage();
				sent2UI();
			}
		}, 0, 5, TimeUnit.SECONDS);
		return super.onStartCommand(intent, flags, startId);
	}
	//数据交换
	private void getInstantMessage()
	{
		// Uses the ids from the latest initParam call; if no intent has supplied them yet, they
		// are null.
		CharMessageData.data=dbcu.getDataControler().GetSendManageServiceData(userId,friendUserId,sessionId,null,"1");
	}
	//UI更新
	private void sent2UI()
	{
		Intent in=new Intent();
		in.setAction("com.charmessage.service");
		// Carries the holder created once in onCreate; the list just fetched goes only into the
		// static field above.
		in.putExtra("data", mdata);
		sendBroadcast(in);
	}
	
	private void initParam(Intent i) {
		// A null intent, as on a sticky restart, leaves the ids from the previous start in place.
		if (i != null) {
			userId=i.getStringExtra("userId");
			friendUserId=i.getStringExtra("friendUserId");
			sessionId=i.getStringExtra("sessionId");
		}
	}
}
