/*
 * Sends user feedback: the submit button shows a progress dialog, a worker thread sends the issue
 * text and contact to the server, and then the screen closes. The outcome comes back as a handler
 * message and is shown as a toast, which outlives the closed screen.
 */
package com.torbenex.numb.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;

public class SettingUserFeedBackActivity extends TorbenexBaseActivity {
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_FEEDBACK;
	private Button btnSubmit;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
		// The screen registers its own tag as PrevActivity.
		setPrevActivity(Activity_TAG);
		btnSubmit = (Button) findViewById(R.id.FeedbackButton);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// 首先等待条显示。
				dialog = ProgressDialog.show(
						SettingUserFeedBackActivity.this, "", getString(R.string.s_request_loading), true);
				// The field text is read inside the worker thread when the send runs, not when the
				// button is tapped.
				new Thread() {
					public void run() {
						String result = "";
						try {
							final EditText issueEdit = (EditText) findViewById(R.id.FeedbackIssueEdit);
							final String content = issueEdit.getText()
									.toString();
							final EditText numberEdit = (EditText) findViewById(R.id.FeedbackNumberEdit);
							final String contact = numberEdit.getText()
									.toString();
							result = dbcu.getDataControler().SetFeedBack(UserId,content, contact);
						} catch (final Exception e) {
							e.printStackTrace();
						}
						finally{
							dialog.dismiss();
							finish();
							// A fresh Message has what 0, which stays for any non-empty reply.
							final Message message=Message.obtain();
							// An empty reply (the server not reached, or the send threw) is a failure.
							if ("".equals(result)) message.what = -1;
							handler.sendMessage(message);
						}
					}

				}.start();
			}

		});
	}
	
	/*
	 * 设定ActivityTitle
	 */
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERFEEDBACK));
	}

	@Override
	public boolean handleMessage(final Message msg) {
		// What -1 is a failed send; any other message shows the "submitted" toast.
		Toast.makeText(getApplicationContext(), msg.what == -1 ? getString(R.string.s_Save_ERROR) : "已成功提交", Toast.LENGTH_SHORT).show();
		return super.handleMessage(msg);
	}

	@Override
	protected void SetShowData(int token, Object data) {
	}
}
