/*
 * Asks the server to send a user's password: the button starts a worker thread that sends the
 * entered user name. The count returned decides whether an OK or an error message is posted, and
 * handleMessage shows the matching dialog. If the call throws, nothing is posted and nothing is
 * shown.
 */
package com.torbenex.numb.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;

public class SettingUserForgetPassActivity extends TorbenexBaseActivity{
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_FORGETPASS;
	private Button btnGetPassword;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.forgetpassword);
		super.onCreate(savedInstanceState);
		// The screen registers its own tag as PrevActivity.
		this.setPrevActivity(Activity_TAG);
		
		
		btnGetPassword = (Button)findViewById(R.id.forgetpassword_getpassword);
		btnGetPassword.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				GetPassword();
			}
		});
	}
	
	private void GetPassword(){
		// Check returns true, so every tap starts a new request; repeated taps can run several at
		// once.
		if (Check()){
			new Thread() {
				public void run() {
					try {
						final EditText usernameEdit = (EditText) findViewById(R.id.forgetpassword_username);
						final String UserName = usernameEdit.getText().toString();
						final int count = dbcu.getDataControler().GetPassword(UserName);
						// Only a count of exactly 1 is success; 0, a negative count or more than
						// one all post the error message.
						if (1 == count)
						{
							handler.removeMessages(0);
							final Message m = handler.obtainMessage(ConstUtil.MSG_SENDPASSWORDOK);
							handler.sendMessage(m);
						}
						else
						{
							handler.removeMessages(0);
							final Message m = handler.obtainMessage(ConstUtil.MSG_SENDPASSWORDERROR);
							handler.sendMessage(m);	
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/*
	 * 设定ActivityTitle
	 */
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERFORGETPASS));
	}
	
	@Override
	public boolean handleMessage(final Message msg) {
		// Each outcome shows a dialog and the screen stays open, so the user can try again.
		switch (msg.what) {
		case ConstUtil.MSG_SENDPASSWORDERROR:
			DialogUtil.ShowDialog(this, getString(R.string.setting_forgetpass_senderror));
			break;
		case ConstUtil.MSG_SENDPASSWORDOK:
			DialogUtil.ShowDialog(this, getString(R.string.setting_forgetpass_sendok));
			break;
		default:
			break;
		}
		// The message is reported as handled, and the base class's handleMessage is not called
		// here.
		return true;
	}
	
	private boolean Check(){
		return true;
	}

	@Override
	protected void SetShowData(int token, Object data) {
	}
}
