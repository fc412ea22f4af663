/*
 * Shows the user's name card image and, once the resume has loaded, opens ModifyUserAvatar from
 * the download button. onCreate marks the screen as loading, wires the views and then starts an
 * async resume query. Its reply comes back through SetShowData, which stores the resume and clears
 * the loading flag. Until that happens the button only shows a wait toast. handleMessage turns the
 * save message codes into dialogs.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ImageUtil;

public class NameCardActivity extends TorbenexBaseActivity
{

	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_USERNAMECARD;

	
	private ImageView btnModifyNameCard;
	private ImageView btmReturnNameCard;
	private ImageView btnDownloadNameCard;
	private ImageView IVNameCard;
	
	/**
	 * True while the resume has not arrived yet. Only a non-null SetShowData
	 * result sets it to false.
	 */
	private boolean isResumeLoading;
	
	private ResumeInfo resumeinfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.namecard);
		
		super.onCreate(savedInstanceState);
		
		// Set before the query starts, so a click that lands before the reply gets the wait toast.
		isResumeLoading = true;
		
		initView();
		
		// Runs once with no resume yet; SetShowData calls it again after a non-null reply.
		SetShowDataView();
		
		initData();
		return;
	}
	
	
	private void initView()
	{
		IVNameCard = (ImageView)findViewById(R.id.imageview_namecard);
		
		Bitmap namecard = spu.GetUserConfigInfo().getUserIcon();
		
		// With no stored user icon, the bundled default drawable is shown instead.
		if(namecard == null)
		{
			namecard = BitmapFactory.decodeResource(getResources(), R.drawable.namecarddemo_default);
		}
		
		IVNameCard.setImageBitmap(namecard);
		
		
		btnDownloadNameCard = (ImageView)findViewById(R.id.namecard_download_button);
		
		btnDownloadNameCard.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// isResumeLoading stays true until the resume data has arrived
				if(isResumeLoading)
				{
					Toast.makeText(getApplicationContext(), "稍等一会哦！", Toast.LENGTH_SHORT).show();
				}
				else
				{
			        Intent intent = new Intent(NameCardActivity.this,ModifyUserAvatar.class);
		            intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
					intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
					// Non-null here, because the loading flag is cleared only together with
					// storing a non-null cookie.
					intent.putExtra(getString(R.string.s_Resume_Info), resumeinfo);
					intent.putExtra("GOBACK", "NameCard");
					startActivity(intent);
					// This screen closes, so returning from the avatar editor depends on the
					// GOBACK extra set above.
					finish();
				}
			}
		});
		
		btmReturnNameCard = (ImageView)findViewById(R.id.namecard_return_button);
		
		btmReturnNameCard.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	
	private int createAndSaveNameCard()
	{		
		// The stored user icon is sent as a stream, and MSG_SAVENAMECARDOK is returned whatever
		// SetNameCard replies.
		dbcu.getDataControler().SetNameCard(UserId, ImageUtil.Bitmap2IS(spu.GetUserConfigInfo().getUserIcon()));

		return ConstUtil.MSG_SAVENAMECARDOK;
	}
	
	
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case ConstUtil.MSG_SAVENAMECARDOK:
				DialogUtil.ShowDialog(this, getString(R.string.s_Save_OK));
				break;
			
			case 9995:
				DialogUtil.ShowDialog(this, getString(R.string.s_Save_ERROR));
				break;
		}
		return true;
	}
	
	
	private void initData()
	{
		// The user id goes into the shared parm map under the resume user-id key before the query
		// reads it.
		parm.put(getString(R.string.s_Resume_UserID), UserId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA, parm);		
	}
	
	protected void SetShowData(int token, Object cookie)
	{
		if (cookie != null)
		{
			resumeinfo = (ResumeInfo)cookie;
			isResumeLoading = false;
			SetShowDataView();
		}
		else
		{
			// A null reply leaves isResumeLoading true, so the button keeps showing the wait
			// toast.
			SetShowNoDataView();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press acts; its repeats are swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			if ("albumresume".equals(this.getIntent().getStringExtra("GOBACK")))
			{
				finish();
			}
			else if("NameCard".equals(this.getIntent().getStringExtra("GOBACK")))
			{			
				// With GOBACK "NameCard", back starts a fresh NameCardActivity, which runs the
				// resume query again, and closes this one; "albumresume" and any other value just
				// close the screen.
				intent.setClass(getApplicationContext(), NameCardActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				finish();
			}
		}
		// Back is consumed here; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
