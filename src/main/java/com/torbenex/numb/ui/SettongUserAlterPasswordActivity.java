/*
 * Changes the signed-in user's password after the new value is typed twice. findViews binds the
 * views and listeners only once CheckLogin passes. The change button checks the input on the UI
 * thread, sends the request on a worker thread, and handleMessage reports the outcome, finishing
 * the screen on success.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;

public class SettongUserAlterPasswordActivity extends TorbenexBaseActivity {
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_USERALTERPASSWORD;
	private Button btnAlterPassword;
	private EditText newpassword;
	private EditText confirmpassword;
	private ImageView btnSea;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settonguseralterpasswor);
		super.onCreate(savedInstanceState);

		if (CheckLogin()) {

			findViews();
		} else {
			GotoLogin(Activity_TAG);
		}
	}

	private void findViews() {
		btnSea = ((ImageView) findViewById(R.id.login_reg_button));
		// Opens SettingActivity without finishing this screen.
		btnSea.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SettingActivity.class);
				startActivity(intent);

			}
		});

		newpassword = ((EditText) findViewById(R.id.alter_login_password));
		confirmpassword = ((EditText) findViewById(R.id.alter_confirmpassword));

		btnAlterPassword = ((Button) findViewById(R.id.forgetpassword_getpassword));
		btnAlterPassword.setOnClickListener(new View.OnClickListener() {
			// These are fields of the listener, shared by every click and its worker thread; each
			// click overwrites newpas and conpas.
			String newpas = "", conpas = "", error = "";

			public void onClick(View v) {
				newpas = newpassword.getText().toString();
				conpas = confirmpassword.getText().toString();
				// Both fields must be non-empty; otherwise a toast asks for the password.
				if (newpas.length() > 0 && conpas.length() > 0) {
					if (!newpas.equals(conpas)) {
						// On a mismatch both fields are cleared and a toast asks for the password
						// again.
						newpassword.setText("");
						confirmpassword.setText("");
						Toast.makeText(getApplicationContext(), "密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
					} else {
						// The password change runs off the UI thread. The result reaches the UI
						// through handler messages 0 (success) and -1 (failure). Any other result
						// code sends no message, so the user sees nothing; no reply (null, no
						// connection) is a failure.
						new Thread() {
							public void run() {
								error = dbcu.getDataControler().AmendPassword(UserId, newpas);

								if ("0".equals(error)) {
									handler.sendEmptyMessage(0);

									// The new password is stored locally only after AmendPassword
									// returns "0", and only after the success message is sent, so
									// handleMessage may finish the screen before this runs.
									spu.SetUserPassword(newpas);
								} else if (error == null || error.equals("-1")) {
									handler.sendEmptyMessage(-1);

								}

							}
						}.start();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入你的密码", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	protected void SetShowData(int token, Object data) {

	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 0:

			Toast.makeText(getApplicationContext(), "密码修改成功,请记住您的密码", Toast.LENGTH_SHORT).show();

			finish();
			break;
		case -1:
			Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();

			break;

		}
		// Every message is reported as handled, including codes other than 0 and -1.
		return true;
	}
}
