/*
 * Sends a new mobile number to the server with SetUserMobile on a background thread. Success shows
 * the modified dialog and goes back through GoBack. Failure or an exception shows the save-error
 * dialog and leaves the screen open.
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

public class ModifyUserMobileActivity extends TorbenexBaseActivity {
	private final String Activity_TAG=ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE;
	private Button btnModify;
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifyusermobile);
		super.onCreate(savedInstanceState);
		// A tag sent by the resume screen is kept, so that saving returns there.
		if ("".equals(PrevActivity)) setPrevActivity(Activity_TAG);
		btnModify = (Button) this.findViewById(R.id.FeedbackButton);
		btnModify.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						try {
							// The field is read inside the worker, at the moment of sending.
							EditText tv=(EditText)ModifyUserMobileActivity.this.findViewById(R.id.UserMobile);
							// No check is made on the text, so an empty number is sent as well.
							String UserMobile=tv.getText().toString();
				             // The local value changes only after the server call returns. If that
				             // call throws or is not reached (an empty reply), nothing is stored and
				             // the failure is shown.
				             if ("".equals(dbcu.getDataControler().SetUserMobile(UserId,UserMobile))) {
				            	 handler.sendEmptyMessage(-1);
				            	 return;
				             }
				             spu.SetUserMobile(UserMobile);
				             // Any queued message with code 0 is dropped before the success is
				             // posted.
				             handler.removeMessages(0);
							 Message m = handler.obtainMessage(ConstUtil.MSG_MODIFYMOBILEOK);
							 handler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				}.start();
				
			}
		});
	}
	
	 @Override  
	    public boolean handleMessage(Message msg) {  
	        switch (msg.what) {  
				case ConstUtil.MSG_MODIFYMOBILEOK: 
				    DialogUtil.ShowDialog(ModifyUserMobileActivity.this,getString(R.string.s_Modify_OK));
					GoBack(this, true);
					break;				
				// This class sets no activity result on either path.
				case -1:
				    DialogUtil.ShowDialog(ModifyUserMobileActivity.this,getString(R.string.s_Save_ERROR));
					break;
		   }  
	   return true;  
        } 	
	
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_MODIFYUSERMOBILE));
	}
	
	/**
	 * Empty, because nothing is loaded asynchronously here.
	 */
	@Override
	protected void SetShowData(int token, Object data){

	}

}
