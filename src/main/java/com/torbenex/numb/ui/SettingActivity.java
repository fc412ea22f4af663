/*
 * Runs the settings screen: it shows the stored area, position and salary, the login state, the
 * read and applied position counts and the update status, and each row opens another screen or a
 * dialog. onCreate wires views and listeners, then starts a background count loader when logged in
 * and a background update check when online. Both worker threads post message codes to handler,
 * and handleMessage writes the results into the text views. The read and apply flags on
 * UserApplication carry state across screens: rows set them before leaving, and a later onCreate
 * or onStart reloads the counts and clears them.
 */
package com.torbenex.numb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.autoupdate.UpdateService;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses base-class members spu for stored preferences and session data, dbcu for data and update
 * checks, handler to carry worker results back, and UserId for the count query.
 */
public class SettingActivity extends TorbenexBaseActivity {

	private RelativeLayout btnSettingArea;
	private RelativeLayout btnSettingPosition;
	private RelativeLayout btnSettingSalary;
	private RelativeLayout btnSettingLogin;
	private RelativeLayout btnSettingReadPosition;
	private RelativeLayout btnSettingApplyPosition;
	private RelativeLayout btnSettingAboutUs;
	private RelativeLayout btnSettingCheckUpdate;
	private RelativeLayout btnSettingFeedBack;
	private RelativeLayout btnSettingGetPassword;
	private RelativeLayout btnSettingAlterPassword;
	private RelativeLayout btnSettingResume;

	private TextView tex_Area;
	private TextView tex_Position;
	private TextView tex_Salary;
	private TextView tex_CheckUpdate;
	private TextView text_login;
	private TextView text_Read;
	private TextView text_Apply;

	/**
	 * Passed as the s_ACTIVITY_TAG extra to every screen opened from here, and set as both the
	 * current and the previous activity tag in onCreate.
	 */
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_SETTING;

	/**
	 * Holds the most recent login dialog so its own button handlers can dismiss it; it is replaced
	 * on every click of the login row.
	 */
	private AlertDialog alertDialog;
	
	private UserApplication userApp;
	
	/**
	 * Filled only by the loadSettingData worker, which appends each result; handleMessage reads
	 * only the row at index 0.
	 */
	private ArrayList<HashMap<String, String>> arraylist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settingsext);
		super.onCreate(savedInstanceState);
		setCurrentActivityTag(Activity_TAG);
		setPrevActivity(Activity_TAG);
		setBottomMenuButtonState(ConstUtil.BottomMenu_setting);
		userApp=(UserApplication) getApplication();
		findViews();
		setLIsteners();
		// The list must exist before loadSettingData, whose worker thread appends to it.
		arraylist = new ArrayList<HashMap<String,String>>();
		if (CheckLogin()) {
			loadSettingData();
			// The counts have just been asked for, so onStart does not start a second loader
			// appending to the same list.
			userApp.setRead(false);
			userApp.setApply(false);
		}
		// Everything network related is skipped offline, including the update check, so
		// tex_CheckUpdate stays empty and the update row then shows the no-update notice.
		if (NetUtil.isNetworkAvailable(this)){
		
		registReceiver();
		NewsMessageServiceStart();
		NewsMessageIcon();
		CheckUpdate();
		}
	}

	@Override
	protected void onStart() {
		// Runs every time the screen becomes visible, so a change made in the position or salary
		// screen, which leave this one on the back stack, shows up on return; a missing value
		// clears the label.
		String area = spu.getUserArea();
		String person = spu.getUserPosition();
		String salary = spu.getUserSalary();

		if (area != null) {
			tex_Area.setText(area);
		} else {
			tex_Area.setText("");
		}
		if (person != null) {
			tex_Position.setText(person);
		} else {
			tex_Position.setText("");
		}
		if (salary != null) {
			tex_Salary.setText(salary);
		} else {
			tex_Salary.setText("");
		}
		// The login label text set here is the state the login row later branches on, so the two
		// strings must stay identical.
		if (CheckLogin()) {
			text_login.setText("已登录");
			// A flag still set means a read or apply screen was visited since the last load;
			// onCreate clears both after its own load, so a fresh instance does not load twice.
			if (userApp.isRead()) {
				loadSettingData();
				userApp.setRead(false);
			}
			if (userApp.isApply()) {
				loadSettingData();
				userApp.setApply(false);
			}
		} else {
			text_login.setText("未登录");
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		// Reasserted on every resume so the bottom menu highlights settings again after returning
		// from another tab.
		setBottomMenuButtonState(ConstUtil.BottomMenu_setting);
		super.onResume();
	}

	private void findViews() {
		btnSettingArea = (RelativeLayout) findViewById(R.id.ListItem_Setting_Area);
		btnSettingPosition = (RelativeLayout) findViewById(R.id.ListItem_Setting_Position);
		btnSettingSalary = (RelativeLayout) findViewById(R.id.ListItem_Setting_Salary);
		btnSettingLogin = (RelativeLayout) findViewById(R.id.ListItem_Setting_Login);
		btnSettingReadPosition = (RelativeLayout) findViewById(R.id.ListItem_Setting_ReadPosition);
		btnSettingApplyPosition = (RelativeLayout) findViewById(R.id.ListItem_Setting_ApplyPosition);
		btnSettingAboutUs = (RelativeLayout) findViewById(R.id.ListItem_Setting_AboutUs);
		btnSettingCheckUpdate = (RelativeLayout) findViewById(R.id.ListItem_Setting_CheckUpdate);
		btnSettingFeedBack = (RelativeLayout) findViewById(R.id.ListItem_Setting_FeedBack);
		btnSettingGetPassword = (RelativeLayout) findViewById(R.id.ListItem_Setting_GetPassword);
		btnSettingAlterPassword = (RelativeLayout) findViewById(R.id.ListItem_Setting_AlterPassword);
		btnSettingResume = (RelativeLayout) findViewById(R.id.ListItem_Setting_Resume);

		tex_Area = (TextView) findViewById(R.id.setting_Area);
		tex_Position = (TextView) findViewById(R.id.setting_Position);
		tex_Salary = (TextView) findViewById(R.id.setting_Salary);
		tex_CheckUpdate = (TextView) findViewById(R.id.setting_CheckUpdate);
		text_login = (TextView) findViewById(R.id.setting_Login);
		text_Read = (TextView) findViewById(R.id.setting_ReadPosition);
		text_Apply = (TextView) findViewById(R.id.setting_ApplyPosition);
	}

	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_SETTING));
	}

	private void setLIsteners() {
		btnSettingArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,SettingUserAreaExtActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				// Unlike the position and salary rows, this one finishes the settings screen
				// instead of keeping it underneath.
				finish();
			}
		});

		btnSettingPosition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,SettingUserPositionActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
			}
		});

		btnSettingSalary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,SettingUserSalaryActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
			}
		});

		btnSettingLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The decision uses the label written in onStart rather than a new login check.
				String login = text_login.getText().toString();
				AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
				if (login != null) {
					if (login.equals("已登录")) {
						alert.setTitle("退出");
						alert.setMessage("您已经登录了");
						// Logging out dismisses the dialog first and then hands off to showExit.
						alert.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
								showExit();
							}
						});
						// Switching account clears everything in spu before opening the login
						// screen, and finishes this screen so it is rebuilt with the new session.
						alert.setNeutralButton("切换账号", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								spu.clear();
								Intent intent = new Intent(SettingActivity.this,SettingUserLoginActivity.class);
								intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
								startActivity(intent);
								alertDialog.dismiss();
								finish();
							}
						});
						alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						});
						alertDialog = alert.create();
						alertDialog.show();
					} else {
						// Reached for "未登录" and for any other label text, offering login or
						// registration.
						alert.setTitle("登录/注册");
						alert.setMessage("请您登录");
						alert.setPositiveButton("登录", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(SettingActivity.this,SettingUserLoginActivity.class);
								intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
								startActivity(intent);
								alertDialog.dismiss();
								finish();
							}
						});
						alert.setNeutralButton("注册", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(SettingActivity.this,SettingUserRegActivity.class);
								intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
								startActivity(intent);
								alertDialog.dismiss();
								finish();
							}
						});
						alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						});
						alertDialog = alert.create();
						alertDialog.show();
					}
				}
			}

		});

		btnSettingResume.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The goback tag makes the resume screen's Back return here.
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SettingUserResumeActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				finish();
			}
		});

		btnSettingReadPosition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before leaving so that the count of read positions is fetched again when
				// settings is shown next.
				userApp.setRead(true);
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SettingUserReadPositionActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				finish();
			}
		});

		btnSettingApplyPosition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the read row, so the applied count is refreshed next time.
				userApp.setApply(true);
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SettingUserApplyPositionActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				finish();
			}
		});

		btnSettingAboutUs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SettingUserAboutUsActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
			}
		});

		btnSettingCheckUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is empty until the update check answers and stays empty offline or
				// after a failed check; both cases, like "已是最新版本", show the no-update notice,
				// while "发现新版本" opens the update dialog.
				String check = tex_CheckUpdate.getText().toString();
				if (check != null) {
					if (check.equals("已是最新版本") | check.equals("")) {
						DialogUtil.ShowDialog(SettingActivity.this, getString(R.string.setting_noneed_update_notify));
					}  else {
						AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
						alert.setTitle(getString(R.string.update_dialog_title))
								.setMessage(getString(R.string.update_dialog_content))
								.setPositiveButton(getString(R.string.update_dialog_update),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent updateIntent = new Intent(SettingActivity.this,
														UpdateService.class);
												// The download itself runs in UpdateService; this
												// dialog only starts it.
												startService(updateIntent);
											}
										})
								.setNegativeButton(getString(R.string.update_dialog_cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Declining is recorded through dbcu; nothing else
												// changes on screen.
												dbcu.setIsCheckUpdate(false);
											}
										});
						alert.create().show();
					}
				}
			}
		});

		btnSettingFeedBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SettingUserFeedBackActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
			}
		});

		btnSettingGetPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,SettingUserForgetPassActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				finish();
			}
		});

		btnSettingAlterPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,SettongUserAlterPasswordActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Runs dbcu.CheckUpdate off the main thread and posts MSG_NEEDUPDATE or MSG_NONEEDUPDATE; if
	 * it throws, the trace is printed and nothing is posted, so the label keeps its empty text.
	 */
	private void CheckUpdate() {
		Thread td = new Thread(new Runnable() {
			public void run() {
				try {

					if (dbcu.CheckUpdate()) {

						Message m = handler.obtainMessage(ConstUtil.MSG_NEEDUPDATE);// 获取消息
						handler.sendMessage(m);
					} else {

						Message m = handler.obtainMessage(ConstUtil.MSG_NONEEDUPDATE);// 获取消息
						handler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		td.start();
	}

	// 0: settings data loaded; 9999: update available; 9998: already up to date
	@Override
	public boolean handleMessage(Message msg) {
		// Case 0 takes both counts from the first row, showing "0" for a missing key; for a row
		// holding only the picnum key with "3", Read shows 3 and Apply shows 0.
		switch (msg.what){ 
			case 0:
				String read=arraylist.get(0).get(getString(R.string.s_person_picnum));
				String apply=arraylist.get(0).get(getString(R.string.s_person_value));
				if (read!=null) {
					text_Read.setText(read);
				}else {
					text_Read.setText("0");
				}
				if (apply!=null) {
					text_Apply.setText(apply);
				}else {
					text_Apply.setText("0");
				}
				break;
			case ConstUtil.MSG_NEEDUPDATE:
				tex_CheckUpdate.setText("发现新版本");
				// ARGB value with full alpha and full red, so the new-version text turns red.
				tex_CheckUpdate.setTextColor(0xFFFF0000);
				break;
			case ConstUtil.MSG_NONEEDUPDATE:
				// Only the text changes here, so the colour is not reset.
				tex_CheckUpdate.setText("已是最新版本");
				break;
		}
		
		return false;
	}

	@Override
	protected void SetShowData(int token, Object data) {

	}
	/**
	 * Fetches the counts for UserId on a new thread and appends them to arraylist; an empty result
	 * posts nothing, and the count labels keep whatever they showed before.
	 */
	private void loadSettingData() {
		new Thread(){
			public void run() {
				arraylist.addAll(dbcu.getDataControler().GetSettingData(UserId));
				if (arraylist != null && !arraylist.isEmpty()) {
					// Any code 0 message still queued is dropped before the new one is sent, so
					// back-to-back loads leave only one update pending.
					handler.removeMessages(0);// 清空消息
					Message m = handler.obtainMessage(0);// 获取消息
					handler.sendMessage(m);
				}	
			};
		}.start();
	}
}
