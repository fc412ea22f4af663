/*
 * Edits the user's mood text and sends it URL-encoded with SetUserRealInfo on a background thread.
 * Only a reply of "0" counts as success, in which case handleMessage shows the success dialog and
 * finishes. Any other reply, or an exception, cancels the result and shows the failure text. Empty
 * input is refused before any request is made.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.HttpUtil;

public class ModifyUserInfoActivity extends TorbenexBaseActivity {
	private final String Activity_TAG=ConstUtil.ACTIVITY_TAG_MODIFYUSERINFO;
	private Button btnModify;
	private Button returnbu;
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifyuserinfo);
		super.onCreate(savedInstanceState);
		setPrevActivity(Activity_TAG);
		tv=(EditText)this.findViewById(R.id.UserRealinfo);
		btnModify = (Button) this.findViewById(R.id.FeedbackButton);
		btnModify.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read on the UI thread, before the worker starts, into a field that
				// the thread then uses.
				UserRealInfo=tv.getText().toString();
				// Only the length is checked, so text made only of spaces is still sent.
				if(UserRealInfo.length()>0){
				new Thread() {
					public void run() {
						try {
							// The result is set before the request; a failure (-1) takes it back.
							Intent stringIntent = ModifyUserInfoActivity.this.getIntent().
			                		putExtra("Extra", UserRealInfo);
							ModifyUserInfoActivity.this.setResult(6, stringIntent);
						    //提交修改心情字符串
							String Result=dbcu.getDataControler().SetUserRealInfo(UserId,HttpUtil.urlEncode(UserRealInfo));
							// No reply (null) is a failure too.
							if("0".equals(Result)){
								 handler.removeMessages(0);
								 // 9993 is the success code matched in handleMessage.
								 Message m = handler.obtainMessage(9993);
								 handler.sendMessage(m);
							}
							else{
								handler.removeMessages(0);
								 Message m = handler.obtainMessage(-1);
								 handler.sendMessage(m);
							}
					                
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-1);
						}
					}
				}.start();
				}
				else{
					// Empty input only shows a prompt to fill in the mood and sends nothing.
					DialogUtil.ShowDialog(getApplicationContext(),"请填写心情");
				}		
			}
		});
		// The top button then only finishes, leaving whatever result was last set.
		this.SetGoBackButton();
	}
	
	@Override
	protected void SetGoBackButton() {
		iv_top_goback = (ImageView) this.findViewById(R.id.top_goback_button);
		if (iv_top_goback != null)
		{
			iv_top_goback.setOnClickListener(new View.OnClickListener() {

				@Override
          	     public void onClick(View v) {
					ModifyUserInfoActivity.this.finish();
          		}
         	
			});
		}   	

	}
	
	 @Override  
	    public boolean handleMessage(Message msg) {  
	        switch (msg.what) {  
				case 9993:   
					 DialogUtil.ShowDialog(ModifyUserInfoActivity.this,getString(R.string.s_Modify_OK));
					 // Success finishes directly instead of going through GoBack as the sibling
					 // screens do.
					 finish();
					 break;
				case -1:
					 // Takes back the result code 6 set before the request.
					 setResult(RESULT_CANCELED);
					 DialogUtil.ShowDialog(ModifyUserInfoActivity.this,"修改失败，请从新修改");
					 break;
		   
			}  
		return true;  
	} 

	
	
	@Override
	protected void SetShowData(int token, Object data){

	}
	/**
	 * Holds the last submitted text, which is also the "Extra" sent back with result code 6.
	 */
	private String UserRealInfo="";
	private EditText tv;
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_MODIFYUSERREALINFO));
	}

}
