package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ToolsUtil;

public class ModifyUserRealnameActivity extends TorbenexBaseActivity
{
	/**
	 * This tag string is the same one the sex screen passes to setPrevActivity.
	 */
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE;
	
	private Button btnModify;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.modifyuserrealname);

		super.onCreate(savedInstanceState);
				
		// A tag sent by the resume screen is kept, so that saving returns there.
		if ("".equals(PrevActivity)) setPrevActivity(Activity_TAG);
		
		btnModify = (Button) findViewById(R.id.FeedbackButton);
		
		btnModify.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				EditText tv = (EditText) findViewById(R.id.UserRealName);
				final String UserRealName = tv.getText().toString();

				// A rejected name only shows a toast; nothing is saved and no result is set.
				if (!ToolsUtil.isRealName(UserRealName))
				{
					Toast.makeText(getApplicationContext(), "必须是2至4位的中文字符", Toast.LENGTH_SHORT).show();
				}
				else
				{
					new Thread()
					{
						public void run()
						{
							try
							{
								// This puts the name on the launching intent itself. The result
								// code 1 is set before the writes below; a failed save (-1)
								// takes it back.
								Intent data = getIntent().putExtra("Extra", UserRealName);
								// 使用Intent访问setResult(int,Intent)方法，将上面intent传入，
								setResult(1, data);
								
								// The server is written first. If it throws or is not reached
								// (an empty reply), preferences keep the old name and the
								// failure is shown.
								if ("".equals(dbcu.getDataControler().SetUserRealName(UserId, UserRealName)))
								{
									handler.sendEmptyMessage(-1);
									return;
								}
								spu.SetUserRealName(UserRealName);
								
								// The dialog and GoBack run from handleMessage, not from this
								// worker thread.
								handler.removeMessages(0);
								Message m = handler.obtainMessage(ConstUtil.MSG_MODIFYREALNAMEOK);
								handler.sendMessage(m);
								
								
							}
							catch (Exception e)
							{
								// On failure the screen stays open and shows it.
								e.printStackTrace();
								handler.sendEmptyMessage(-1);
							}
						}
						
					}.start();
				}
			}
		});
	}
	
	protected void SetTitle()
	{
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_MODIFYUSERREALNAME));
	}
	
	@Override
	protected void SetShowData(int token, Object cookie)
	{
		
	}
	
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case ConstUtil.MSG_MODIFYREALNAMEOK:
				DialogUtil.ShowDialog(this, getString(R.string.s_Modify_OK));
				GoBack(this, true);
				break;
			case -1:
				setResult(RESULT_CANCELED);
				DialogUtil.ShowDialog(this, getString(R.string.s_Save_ERROR));
				break;
		}
		return true;
	}
	

}
