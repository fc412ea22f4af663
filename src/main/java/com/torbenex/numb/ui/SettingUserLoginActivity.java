/*
 * Lets a user sign in with a mobile number and password, then saves the account, sends a usage
 * report and leaves the screen. onCreate first checks for an existing session and backs out if one
 * is found. Otherwise it wires the login, register and forgot-password buttons. Login validates
 * the number on the UI thread, and a worker thread then fetches the result, stores the
 * credentials, starts a second thread for the report, starts NawsManagelistService and goes back.
 * A failed login posts MSG_LOGINERROR instead. The fields loginResult, ssize and bros carry values
 * between these threads.
 */
package com.torbenex.numb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.LoginResultInfo;
import com.torbenex.numb.service.NawsManagelistService;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DeviceUuidUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.HttpUtil;
import com.torbenex.numb.util.ToolsUtil;

public class SettingUserLoginActivity extends TorbenexBaseActivity {
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_LOGIN;
	private Button btnLogin;
	private ImageView btnReg;
    private Button btnSea;
    private Activity activity;
    private String ssize = "";
    private String bros = "";
	
	private LoginResultInfo loginResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base
		// activity's setup runs.
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		setCurrentActivityTag(Activity_TAG);
		findViews();
		activity = this;
		// An already logged-in user gets a notice, and the screen backs out at once without
		// building any login flow.
		if (CheckLogin()) {
			DialogUtil.ShowDialog(this, getString(R.string.s_LOGINED));
			super.onBackPressed();	
		}
	}
	
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERLOGIN));
	}

	private void findViews() {
		btnLogin = (Button) findViewById(R.id.login_login_button);
		btnReg = (ImageView) findViewById(R.id.login_reg_button);
        btnSea = (Button) findViewById(R.id.login_serach_button);
		
		if (btnLogin != null) {
			btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Login();
				}
			});
		}

		if (btnReg != null) {
			btnReg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SettingUserLoginActivity.this,
							SettingUserRegActivity.class);
					// The caller's tag is passed on so that the register screen can route back the
					// same way.
					intent.putExtra(getString(R.string.s_ACTIVITY_TAG), PrevActivity);
					startActivity(intent);
				}
			});
		}

		if (btnSea != null) {
			btnSea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SettingUserLoginActivity.this,
							SettingUserForgetPassActivity.class);
					intent.putExtra(getString(R.string.s_ACTIVITY_TAG), PrevActivity);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * This screen runs no async query, so there is nothing to show here.
	 */
	@Override
	protected void SetShowData(final int token, final Object data) {
	}

	private void Login() {
		// Only the username format is validated; the password is sent as typed. If validation
		// fails, no thread starts and a dialog describes the expected format.
		if (Check()) {
			// The progress dialog is dismissed in the finally block, so it closes whether the
			// request returns or throws.
			dialog = ProgressDialog.show(this, "",
					getString(R.string.s_request_login), true);

			new Thread() {
				@Override
				public void run() {
					try {
						EditText usernameView = (EditText) findViewById(R.id.login_username);
						String UserName = usernameView.getText().toString();

						EditText passwordView = (EditText) findViewById(R.id.login_password);
						String PassWord = passwordView.getText().toString();

						loginResult = dbcu.getDataControler().GetLoginResult(UserName, PassWord);

					} catch (Exception e) {
						e.printStackTrace();
						// A request that threw is a failed login, not a crash or an earlier result.
						loginResult = new LoginResultInfo();
					} finally {
						dialog.dismiss();
					}

					if (loginResult.getIsLogin()) {
						// The password is read again from the field because the earlier local
						// variable is scoped to the try block.
						EditText passwordView = (EditText) findViewById(R.id.login_password);
						String PassWord = passwordView.getText().toString();

						spu.SetUserLoginInfo(loginResult.getUserId(), loginResult.getUserName(), PassWord, loginResult.getRealName());
				
						//统计打卡信息
						String ver = String.valueOf(dbcu.getDataControler().getVerUtil().getVerInfo().getVersion());
						String model = ToolsUtil.getModel();
						String uuid = DeviceUuidUtil.getDeviceUuid(getApplicationContext());
						String corpid = dbcu.getDataControler().getVerUtil().getVerInfo().getCorpid();
						
						ssize = ToolsUtil.getScreenSize(activity);
						// Version, device id, model, user id and corp id are joined with
						// semicolons (for example 3;abc;X1;42;7) and URL-encoded, so they travel
						// as the single query value bros.
						bros = HttpUtil.urlEncode(ver 
								+ ";" + uuid 
								+ ";" + model 
								+ ";" + UserId 
								+ ";" + corpid);
						
						// The report runs on its own thread so it does not hold up navigation. Its
						// exceptions are only printed and never affect the login.
						new Thread() {
							@Override
							public void run() {
								try {
									// The query has the form vpage=<login tag>&ssize=<screen
									// size>&bros=<encoded string>.
									String sParam = "vpage=" + Activity_TAG 
										+ "&ssize=" + ssize
										+ "&bros=" + bros;
									
									dbcu.getDataControler().statisticUser(sParam);//统计打卡信息
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						
						Intent serviceIntent=new Intent(getApplicationContext(), NawsManagelistService.class);
						startService(serviceIntent);
						
						// The screen leaves only after the credentials are saved and the service
						// has been started.
						GoBack(SettingUserLoginActivity.this,true);
					} else {

						// Pending what-0 messages are dropped before the error is posted, so the
						// handler receives only MSG_LOGINERROR.
						handler.removeMessages(0);
						Message m = handler.obtainMessage(ConstUtil.MSG_LOGINERROR);
						handler.sendMessage(m);
					}
				}

			}.start();
		} else {


			DialogUtil.ShowDialog(this, "号码为11位数字，姓名为2-4中文字符");
		}
	}

	/**
	 * Returns true only when ToolsUtil.isMobileNO accepts the username; an empty field yields
	 * whatever that check returns.
	 */
	private boolean Check() {
		boolean result = false;
		EditText usernameView = (EditText) findViewById(R.id.login_username);
		String UserName = usernameView.getText().toString();

		if (ToolsUtil.isMobileNO(UserName)) {
			result = true;
		}

		return result;
	}

	/**
	 * Back is consumed; other keys reach the default handling. Only the first,
	 * non-repeated back press leaves the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 监控/拦截/屏蔽返回键
			super.onBackPressed();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
