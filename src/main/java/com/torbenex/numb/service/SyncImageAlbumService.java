/*
 * Every 600 seconds compares the album image urls that the data layer returns for the current user
 * with the list stored in albumlist.txt in the external album cache. Urls found only on the server
 * side are downloaded. Each run copies the fetched set into serverList and reads the file into
 * clientList and tempClientList. It then splits the difference with set operations, and reGain
 * restores both working sets from the temp copies between passes. The timer starts in onCreate, so
 * there is one per service instance however often the service is started.
 */
package com.torbenex.numb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.JsonUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncImageAlbumService extends Service {
	
	private  static final int threadNum = 1;// 线程数
	private ScheduledExecutorService ses; // 定时器
	private DataBaseContextUtil dbcu;
	protected SharedPreferencesUtil spu;
	/**
	 * Urls from the local file, rebuilt on each successful read; if the file is missing it keeps
	 * the previous run's set, or null before the first read.
	 */
	private HashSet<String> clientList;
	private HashSet<String> serverList;
	private HashSet<String> tempServerList;// 临时serverList
	private HashSet<String> tempClientList;// 临时clientList
	private HashMap<String,String> typeFlag;// 业务类型消息
	private SyncImageLoader sImage;// 图片同步实例
	private ArrayList<String> upLoadList;// 待上传
	private ArrayList<String> downLoadList;// 待下载
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		typeFlag=new HashMap<String,String>();
		sImage=new SyncImageLoader();
		ses=Executors.newScheduledThreadPool(threadNum);
		dbcu=DataBaseContextUtil.Instance(this);
		spu=SharedPreferencesUtil.Instance(this);
		// 开启定时器
		ses.scheduleAtFixedRate(new Runnable()
		{
			@Override
			public void run() 
			{
				// 获取服务器列表信息
				tempServerList=dbcu.getDataControler().GetAlbumCacheList(
						spu.GetUserConfigInfo().getUserId());
				// serverList is a copy, so the retainAll and removeAll calls below leave
				// tempServerList as fetched, for reGain to restore.
				serverList=new HashSet<String>(tempServerList);
				// 获取本地列表信息
				getLocalAlbumList();
				// 数据对比，进行获取
				if(serverList!=null
				&&clientList!=null
			    &&!serverList.equals(clientList))
				{
					// Example: server {a,b,c} and client {b,c,d}. retainAll gives client {b,c},
					// removeAll gives server {a}, and a is downloaded. After reGain, the second
					// pass gives server {b,c} and client {d}, so d goes to upLoadList.
					clientList.retainAll(serverList);
					serverList.removeAll(clientList);
					if(serverList.size()!=0)
					{
						// 进行下载
						downLoadList=new ArrayList<String>(serverList);
						downLoad();
					}
					// The first pass emptied the shared urls out of serverList, so both sets are
					// restored before the second pass.
					reGain();
					serverList.retainAll(clientList);
					clientList.removeAll(serverList);
					if(clientList.size()!=0)
					{
						// 进行上传
						upLoadList=new ArrayList<String>(clientList);
						upLoad();
						reGain();
					}
				}
			}
		}, 0, 600, TimeUnit.SECONDS);
		super.onCreate();
	}
	private void upLoad() {
		
	}
	private void downLoad() {
		try 
		{
			for(int i=0;i<downLoadList.size();i++)
			{
				// The whole loop sits in one try, so an exception on any url skips the remaining
				// downloads for this run.
				SyncImageLoader.loadImageFromUrl(downLoadList.get(i), 1);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the 600-second timer after the service is torn down; a run already in progress
		// finishes.
		super.onDestroy();
		ses.shutdown();
	}
	// 获取本地相册列表
	private void getLocalAlbumList()
	{
		File file=ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE, "albumlist.txt");
		boolean fileHas=file.exists();
		try
		{
			if(fileHas)
			{
				// Expects an object whose "list" array holds entries with "imagefile" and "itype"
				// strings; a missing key throws, which leaves clientList partly filled and
				// tempClientList unchanged.
				JSONObject job=JsonUtil.getJSONObject(ToolsUtil.loadStringFromFile(file, "UTF-8"));
				// 读取数据
				JSONArray joarr=job.getJSONArray("list");
				clientList=new HashSet<String>();
				for(int i=0;i<joarr.length();i++)
				{
					job=joarr.getJSONObject(i);
					String url=job.getString("imagefile");
					String type=job.getString("itype");
					// typeFlag is never cleared, so it builds up across reads, and a url read
					// again overwrites its type.
					typeFlag.put(url, type);
					clientList.add(url);
				}
				// A copy of clientList, which the comparison changes.
				tempClientList=new HashSet<String>(clientList);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void reGain()
	{
		// Fresh copies are made so that the next retainAll and removeAll calls leave the temp sets
		// intact.
		clientList=new HashSet<String>(tempClientList);
		serverList=new HashSet<String>(tempServerList);
	}
	
}
