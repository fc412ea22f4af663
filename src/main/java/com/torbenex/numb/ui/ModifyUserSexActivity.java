package com.torbenex.numb.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;

public class ModifyUserSexActivity extends TorbenexBaseActivity
{
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE;
	private RadioGroup m_RadioGroup;
	/**
	 * The default is "1", so saving without touching the group stores "1".
	 */
	private String SexID = ConstUtil.SEXID_MALE;

	private Button btnModify;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.modifyusersex);

		super.onCreate(savedInstanceState);
				
		// A tag sent by the resume screen is kept, so that saving returns there.
		if ("".equals(PrevActivity)) setPrevActivity(Activity_TAG);
		
		initView();
		
		btnModify = (Button) findViewById(R.id.FeedbackButton);
		
		btnModify.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{				
				// SexID is read when the thread runs, so it holds the last choice made before
				// that.
				new Thread()
				{
					public void run()
					{
						try
						{
							// If the server write throws or is not reached (an empty reply), the
							// preference is not updated and the failure is shown.
							if ("".equals(dbcu.getDataControler().SetUserSex(UserId,SexID)))
							{
								handler.sendEmptyMessage(-1);
								return;
							}
							// Kept as 男/女, the form of the cached resume.
							spu.SetUserSexInfo(ConstUtil.SEXID_MALE.equals(SexID) ? ConstUtil.SEXNAME_MALE : ConstUtil.SEXNAME_FEMALE);
							
							handler.removeMessages(0);
							Message m = handler.obtainMessage(ConstUtil.MSG_MODIFYSEXOK);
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
		});
	}
	
	 private void initView()
	 {
	    m_RadioGroup =   (RadioGroup)findViewById(R.id.RadioGroup_ModifySex);  

	    m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any checked id other than RadioButton_sex_1 maps to "2". This includes -1, which
				// RadioGroup reports when the selection is cleared.
				RadioButton m_Radio1 = (RadioButton)findViewById(R.id.RadioButton_sex_1); 
				
				
				if(checkedId == m_Radio1.getId())
				{
					SexID = ConstUtil.SEXID_MALE;
				}
				else
				{
					SexID = ConstUtil.SEXID_FEMALE;
				}
			}

		});
	}
	
	protected void SetTitle()
	{
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_MODIFYUSERSEX));
	}
	
	@Override
	protected void SetShowData(int token, Object cookie)
	{
		
	}
	
	/**
	 * Only MSG_MODIFYSEXOK and -1 (a failed save) are acted on, but every message is reported as handled.
	 */
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case ConstUtil.MSG_MODIFYSEXOK:
				DialogUtil.ShowDialog(this, getString(R.string.s_Modify_OK));
				GoBack(this, true);
				break;
			case -1:
				DialogUtil.ShowDialog(this, getString(R.string.s_Save_ERROR));
				break;
		}
		return true;
	}
	

}
