/*
 * Checks for a newer version on a worker thread whenever the screen is created, and if one is
 * found it posts a message that opens an upgrade dialog. Choosing update starts UpdateService, and
 * choosing cancel clears the update flag in dbcu.
 */
package com.torbenex.numb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.torbenex.numb.R;
import com.torbenex.numb.autoupdate.UpdateService;
import com.torbenex.numb.util.ConstUtil;

public class SettingUserCheckUpdateActivity extends TorbenexBaseActivity{

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		// The check runs on every creation of the screen, not only once per run of the app.
		CheckUpdate();
	}

	private void CheckUpdate() {
		// The check runs off the UI thread. Only a positive result posts MSG_NEEDUPDATE; failures are only
		// logged and show nothing.
		final Thread td = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 检测程序更新
					if (dbcu.CheckUpdate())
					{
						handler.removeMessages(0);
						final Message m = handler.obtainMessage(ConstUtil.MSG_NEEDUPDATE);
						handler.sendMessage(m);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

		});
		td.start();
	}
	
	/**
	 * Only MSG_NEEDUPDATE is acted on. The dialog does not finish the activity, and returning
	 * false leaves the message unconsumed.
	 */
	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case ConstUtil.MSG_NEEDUPDATE:
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									// 开启更新服务UpdateService
									final Intent updateIntent = new Intent(
											SettingUserCheckUpdateActivity.this,
											UpdateService.class);
									startService(updateIntent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									// Cancel clears the flag only and starts nothing.
									dbcu.setIsCheckUpdate(false);
								}
							});
			alert.create().show();
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void SetShowData(int token, Object data) {
	}

}
