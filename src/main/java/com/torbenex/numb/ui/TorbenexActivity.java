/*
 * Splash screen that reports launch statistics on a background thread and, three seconds later,
 * routes on to the next screen and closes itself. Device, version and user details are gathered in
 * onCreate before the thread starts, so the thread only reads finished fields. The route depends
 * on how complete the stored user configuration is: the job list, the area setup or the position
 * setup. The analytics probe is told about create, pause and resume.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DeviceUuidUtil;
import com.torbenex.numb.util.HttpUtil;
import com.torbenex.numb.util.ToolsUtil;

public class TorbenexActivity extends TorbenexBaseActivity {

	/**
	 * Both are written in onCreate before the statistics thread starts and are only read by it.
	 */
	String ssize = "";
	String bros = "";
	private int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.splash);
		super.onCreate(savedInstanceState);
		MobileProbe.onCreate(this);
		String ver = String.valueOf(this.dbcu.getDataControler().getVerUtil()
				.getVerInfo().getVersion());
		String model = ToolsUtil.getModel();
		
		String uuid = DeviceUuidUtil.getDeviceUuid(getApplicationContext());
		
		String corpid = this.dbcu.getDataControler().getVerUtil().getVerInfo()
				.getCorpid();
		this.ssize = ToolsUtil.getScreenSize(this);
		// The five values are joined by ";" in the order version;uuid;model;UserId;corpid and
		// URL-encoded as a whole, so they travel as one parameter value.
		this.bros = HttpUtil.urlEncode(ver + ";" + uuid + ";" + model + ";"
				+ UserId + ";" + corpid);
		// Any exception is printed and swallowed, so a failed report never stops the delayed
		// redirect below.
		new Thread() {
			public void run() {
				{
					try {
						// 统计程序
						String sParam = "vpage=" + ConstUtil.ACTIVITY_TAG_SPLASH + "&" + "ssize="
								+ TorbenexActivity.this.ssize + "&" + "bros="
								+ TorbenexActivity.this.bros;
						String userid = TorbenexActivity.this.spu.GetUserConfigInfo().getUserId();
						String cityid = TorbenexActivity.this.spu.GetUserConfigInfo().getUserAreaId();
						String jobid = TorbenexActivity.this.spu.GetUserConfigInfo().getUserPositionId();
						// An empty position id falls back to the trade id.
						if("".equals(jobid)){
							jobid = TorbenexActivity.this.spu.GetUserConfigInfo().getUserTradeId();
						}
						//非阻塞
						String iParam =  "userid=" + userid + "&" + "cityid=" + cityid + "&"+ "jobid=" + jobid ;
						// With no user id the per-user part is dropped; otherwise, for example,
						// userid 42, cityid 1 and jobid 7 give "userid=42&cityid=1&jobid=7".
						if("".equals(userid)||userid==null){
							iParam=null;
						}
						TorbenexActivity.this.dbcu.getDataControler().statisticUser(sParam, iParam);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		
		// Created on the main thread in onCreate, so the redirect runs on the UI thread 3000 ms
		// later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent it = null;
				// A complete configuration goes straight to the job list; an empty area id sends
				// the user to area setup first; otherwise position setup opens, tagged with the
				// job-list tag.
				if (TorbenexActivity.this.spu.IsUserConfigComplete()) {
					it = new Intent(TorbenexActivity.this,
							JobListActivity.class);
				} else {
					if ("".equals(TorbenexActivity.this.spu
							.GetUserConfigInfo().getUserAreaId())) {
						it = new Intent(TorbenexActivity.this,
								SettingUserAreaExtActivity.class);
					} else {
						it = new Intent(TorbenexActivity.this,
								SettingUserPositionActivity.class);
						it.putExtra(
								TorbenexActivity.this
										.getString(R.string.s_ACTIVITY_TAG),
								ConstUtil.ACTIVITY_TAG_SETTINGUSERJOBLIST);
					}
				}
				TorbenexActivity.this.startActivity(it);
				// Finishing the splash keeps Back from returning to it.
				TorbenexActivity.this.finish();
			}

		}, 3000);
	}

	/**
	 * Left empty because this screen starts no data queries.
	 */
	@Override
	protected void SetShowData(int token, Object data) {
	}
	@Override
	protected void onPause() {
		MobileProbe.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobileProbe.onResume(this);
		super.onResume();
	}

}
