/*
 * Shows one job's details and lets the user call the contact or apply for the job. onCreate
 * inflates the layout, wires the two buttons in initView and starts an async detail query in
 * InitData, keyed by the job id from the launching intent. SetShowData fills the text views from
 * the returned map and keeps that map in infoItem, which the call button reads later. Applying
 * runs on a worker thread and reports back through handleMessage, which shows a dialog and, on
 * success, leaves the screen. The contact number is shown and dialled only when CheckLogin passes.
 */
package com.torbenex.numb.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.NetUtil;

import java.util.HashMap;

public class JobInfoActivity extends TorbenexBaseActivity {
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_JOBINFO;
	/**
	 * Detail map from the last query, keyed by the s_JobInfo_* resource strings; it stays null
	 * until SetShowData gets non-null data, so the call button does nothing before then.
	 */
	private HashMap<String, String> infoItem;
	private ImageView btn_contacttel;
	private Button btn_applyjob;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.jobinfo);
    	super.onCreate(savedInstanceState);   
    	setBottomMenuButtonState(ConstUtil.BottomMenu_list);
    	setPrevActivity(Activity_TAG);
    	initView();
    	InitData();
		// The receiver and message icon are set up only when a network is available at creation;
		// the detail query above is issued either way.
		if (NetUtil.isNetworkAvailable(this)) {
			registReceiver();
			NewsMessageIcon();
		}
    } 	 		
	@Override
	public void onResume() {
		// Marks the list tab in the bottom menu each time the screen comes back to the front, not
		// only on first creation.
		setBottomMenuButtonState(ConstUtil.BottomMenu_list);
		super.onResume();	
	} 	
   	private void initView(){
	    btn_contacttel = (ImageView) findViewById(R.id.jobinfo_contacttel);
	    if (btn_contacttel != null) {
	    	btn_contacttel.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {
	            	// A call is placed only once details have loaded and the stored number is not
	            	// the empty string, and only for a logged-in user, the only one shown the number.
	            	if(infoItem != null){	      	            	
	      	            String ContactTel = infoItem.get(getString(R.string.s_JobInfo_ContactTel));
	      	            if (!"".equals(ContactTel) && CheckLogin()) {
		      	            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ContactTel));   
		      	            startActivity(phoneIntent);	      	            		
	      	            }
	            	}
	            }  
	        });
	     }
	    btn_applyjob = (Button) findViewById(R.id.ListItem_JobInfo_ApplyJob);
	    if (btn_applyjob != null) {
	    	btn_applyjob.setOnClickListener(new View.OnClickListener() {  
	            @Override
	            public void onClick(View v) {
	            	// This value is used only by the not-logged-in branch, which hands it to the
	            	// login screen; the worker thread reads the extra again on its own.
	            	String JobId = (String) getIntent().getCharSequenceExtra(getString(R.string.s_Job_JobId));
	            	if (spu.IsLogin()) {
		            	// The apply request runs off the UI thread. Its result comes back as
		            	// message MSG_APPLYJOBOK, which handleMessage uses to show the success dialog and
		            	// leave, or as -1 when no reply came (the server was not reached).
		            	Thread SetApplyJob = new Thread() {
		    				public void run() {
		    					try {
		    		            	String JobId = (String) getIntent().getCharSequenceExtra(getString(R.string.s_Job_JobId));
		    						// A null reply from SetApplyJob means no answer came back, so
		    						// -1 is posted and the success message is skipped.
		    						if (dbcu.getDataControler().SetApplyJob(UserId,JobId) == null) {
		    							handler.sendEmptyMessage(-1);
		    							return;
		    						}
			    					// Drops any queued message with what 0 before posting the
			    					// success message.
			    					handler.removeMessages(0);  
			    					Message m = handler.obtainMessage(ConstUtil.MSG_APPLYJOBOK);  
			    					handler.sendMessage(m);	    					
		    					} catch (Exception e) {
		    						e.printStackTrace();
		    					}
		    				}
		    			}; 
		    			SetApplyJob.start();
	            	} else {
						// Without a login the user is told so and sent to the login screen, with
						// this screen's tag and the job id passed along as extras.
						DialogUtil.ShowDialog(JobInfoActivity.this,getString(R.string.s_UNLOGIN));
						Intent it = new Intent(JobInfoActivity.this, SettingUserLoginActivity.class);
						it.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
						it.putExtra(getString(R.string.s_Job_JobId), JobId);
						startActivity(it);	            		
	            	}
	            }  
	        });
	    }    	
    }
	@Override
	protected void GoBack(Context context,boolean finish) {
		// Both arguments are ignored; every back action goes through onBackPressed, which
		// handleMessage also uses to leave after a successful application.
		onBackPressed();
	}	   
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// On success PrevActivity is switched to the message-info tag first, so it holds that
			// value when onBackPressed runs right after the dialog.
			case ConstUtil.MSG_APPLYJOBOK:
				PrevActivity = ConstUtil.ACTIVITY_TAG_MESSAGEINFO;
				DialogUtil.ShowDialog(this,getString(R.string.s_Apply_OK));
				onBackPressed();
				break;
			// -1 comes from the worker when SetApplyJob returned null; the error dialog is shown
			// and the user stays on the page and can try again.
			case -1:
				DialogUtil.ShowDialog(this,getString(R.string.s_Save_ERROR));
				break;
		}
		// Every message, including ones with no matching case, is reported as handled.
		return true;
	}    		
   	/**
   	 * Queries job details with query token EVENT_ARG_QUERY_JOBINFODATA, keyed by the job id from the launching intent.
   	 * The result arrives in SetShowData.
   	 */
   	private void InitData(){
    	String JobId = (String) getIntent().getCharSequenceExtra(getString(R.string.s_Job_JobId));
    	parm.put(getString(R.string.s_Job_JobId), JobId);
    	asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_JOBINFODATA, parm);    		
    }		
   	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_JOBINFO));
    }    		
   	@Override
	protected void ReloadData() {
    	// Shows the loading view and repeats the same query; InitData writes the job id into parm
    	// again, so the request is unchanged.
    	SetShowLoadingDataView();
		InitData();
	} 
   	@Override 		
	@SuppressWarnings("unchecked")
   	protected void SetShowData(int token,Object data) {
   		// A null result gives the no-data view; an empty map is still stored in infoItem but also
   		// gives the no-data view.
   		if (data != null) {
   			infoItem = (HashMap<String, String>)data;
			if (infoItem.size() > 0) {
	   			TextView tv = (TextView) findViewById(R.id.ListItem_JobInfo_JobName);
	   			// Each field is looked up by its resource-string key; a key absent from the map
	   			// gives null, which setText shows as empty text.
	   			tv.setText(infoItem.get(getString(R.string.s_JobInfo_JobName)));		
	   			TextView tv1 = (TextView) findViewById(R.id.ListItem_JobInfo_JobId);
	   			tv1.setText(infoItem.get(getString(R.string.s_JobInfo_JobId)));
	   			TextView tv2 = (TextView) findViewById(R.id.ListItem_JobInfo_AddDate);
	   			tv2.setText(infoItem.get(getString(R.string.s_JobInfo_AddTime)));	   			
	   			TextView tv3 = (TextView) findViewById(R.id.ListItem_JobInfo_Salary);
	   			tv3.setText(infoItem.get(getString(R.string.s_JobInfo_Salary)));	
	   			TextView tv4 = (TextView) findViewById(R.id.ListItem_JobInfo_Number);
	   			tv4.setText(infoItem.get(getString(R.string.s_JobInfo_Number)));	
	   			TextView tv5 = (TextView) findViewById(R.id.ListItem_JobInfo_Education);
	   			tv5.setText(infoItem.get(getString(R.string.s_JobInfo_Education)));	 			
	   			TextView tv6 = (TextView) findViewById(R.id.ListItem_JobInfo_Experience);
	   			tv6.setText(infoItem.get(getString(R.string.s_JobInfo_Experience)));		
	   			TextView tv7 = (TextView) findViewById(R.id.ListItem_JobInfo_CompanyName);
	   			tv7.setText(infoItem.get(getString(R.string.s_JobInfo_CompanyName)));
	   			TextView tv8 = (TextView) findViewById(R.id.ListItem_JobInfo_Trade);
	   			tv8.setText(infoItem.get(getString(R.string.s_JobInfo_Trade)));	  		
	   			TextView tv9 = (TextView) findViewById(R.id.ListItem_JobInfo_Nature);
	   			tv9.setText(infoItem.get(getString(R.string.s_JobInfo_Nature)));		
	   			TextView tv10 = (TextView) findViewById(R.id.ListItem_JobInfo_Scale);
	   			tv10.setText(infoItem.get(getString(R.string.s_JobInfo_Scale)));	
	   			TextView tv11 = (TextView) findViewById(R.id.ListItem_JobInfo_Audit);
	   			tv11.setText(infoItem.get(getString(R.string.s_JobInfo_Audit)));		
	   			TextView tv12 = (TextView) findViewById(R.id.ListItem_JobInfo_Area);
	   			tv12.setText(infoItem.get(getString(R.string.s_JobInfo_Area)));
	   			TextView tv13 = (TextView) findViewById(R.id.ListItem_JobInfo_Address);
	   			tv13.setText(infoItem.get(getString(R.string.s_JobInfo_Address)));
	   			TextView tv14 = (TextView) findViewById(R.id.ListItem_JobInfo_JobContents);
	   			String tmpContent = infoItem.get(getString(R.string.s_JobInfo_JobContents));
	   			// The two description fields hold HTML and are rendered through Html.fromHtml;
	   			// when a key is missing the view is left as it was, so fromHtml never gets null.
	   			if(tmpContent != null){
	   				tv14.setText(Html.fromHtml(tmpContent));
	   			}
	   			TextView tv15 = (TextView) findViewById(R.id.ListItem_JobInfo_CompanyContents);
	   			String tmpContent1 = infoItem.get(getString(R.string.s_JobInfo_CompanyContents));
	   			if(tmpContent1 != null){
	   				tv15.setText(Html.fromHtml(tmpContent1));
	   			}
	   			TextView tv16 = (TextView) findViewById(R.id.ListItem_JobInfo_ContactName);
	   			tv16.setText(infoItem.get(getString(R.string.s_JobInfo_ContactName)));
	   			TextView tv17 = (TextView) findViewById(R.id.ListItem_JobInfo_ContactTel);
	   			// The number is shown only to a logged-in user, and others see a fixed prompt
	   			// instead; this matches the call button, which also needs CheckLogin.
	   			if(CheckLogin()){
	   				tv17.setText(infoItem.get(getString(R.string.s_JobInfo_ContactTel)));
	   			}else{
	   				tv17.setText("登陆后可查看电话信息");
	   			}
	   			SetShowDataView();		
			}
			else {
				SetShowNoDataView();
			}   			
   		} else {
			SetShowNoDataView();
		}  		
   	} 		  		 		
}
