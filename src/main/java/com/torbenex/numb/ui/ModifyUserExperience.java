/*
 * Shows the experience levels loaded by an asynchronous query and saves the one the user taps. The
 * query started in onCreate delivers its rows to SetShowData, which builds the list and its click
 * handler. A tap sets result code 3 with the row name and sends id and name to the server on a
 * background thread. handleMessage then either shows success and goes back, or cancels the result
 * and shows the error.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifyUserExperience extends TorbenexBaseActivity {
	private final String Activity_TAG=ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE;	
	private ListView listView;
	private SimpleAdapter adapter;
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifyuserexperience);
		super.onCreate(savedInstanceState);
		// A tag sent by the resume screen is kept, so that saving returns there.
		if ("".equals(PrevActivity)) setPrevActivity(Activity_TAG);
		// 异步加载返回数据
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_EXPERIENCEDATA,null);
		
	}
	private String ExperienceName="";
	/**
	 * These fields hold the last tapped row. The save thread reads them rather than its own
	 * copies.
	 */
	private String ExperienceID="0";
	/**
	 * The cast checks only that data is an ArrayList. Its rows are read as maps keyed by the
	 * s_ExperienceName and s_ExperienceId strings only when the adapter binds them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void SetShowData(int token, Object data){
		 // The token is not checked, since the only query started here is the experience one.
		 listView = (ListView) this.findViewById(R.id.modify_listview_experience);
	     adapter = new SimpleAdapter(this,(ArrayList<HashMap<String, String>>)data, R.layout.experience_items,
	                new String[] {getString(R.string.s_ExperienceName),getString(R.string.s_ExperienceId)}, 
	                new int[] {R.id.reg_TextView_experiencename, R.id.reg_TextView_experienceid});
	     listView.setAdapter(adapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	               {
				 	// Id and name come from the tapped row's text views, that is, the values as
				 	// shown.
				 	TextView tv = (TextView) view.findViewById(R.id.reg_TextView_experienceid);
	                String ExperienceIdValue = tv.getText().toString();
	                ExperienceID=ExperienceIdValue;
	                tv = (TextView) view.findViewById(R.id.reg_TextView_experiencename);
	                String ExperienceNameValue = tv.getText().toString();
	                ExperienceName=ExperienceNameValue;
	                Intent stringIntent = ModifyUserExperience.this.getIntent().
			                putExtra("Extra", ExperienceNameValue);
			        // The result is set before the server save; a failed save (-1) takes it back.
			        ModifyUserExperience.this.setResult(3, stringIntent);
			        new Thread() {
						public void run() {
							try {
								
								// An empty reply means the server was not reached: nothing is kept.
								if ("".equals(dbcu.getDataControler().SetUserExperience(UserId,ExperienceID,ExperienceName))) {
									handler.sendEmptyMessage(-1);
									return;
								}
								// The local copy changes only after a non-empty reply.
								spu.SetUserExperience(ExperienceName);
								 handler.removeMessages(0);
								 // MSG_MODIFYEXPERIENCEOK shows the success dialog and goes back.
								 Message m = handler.obtainMessage(ConstUtil.MSG_MODIFYEXPERIENCEOK);
								 handler.sendMessage(m);
					                
							} catch (Exception e) {
								e.printStackTrace();
								// An exception is reported the same way as an empty reply.
								handler.sendEmptyMessage(-1);
							}
						}
					}.start();
				  
	               }
		  });
		 
		 this.SetShowDataView();
	}
	
	 @Override  
	    public boolean handleMessage(Message msg) {  
	        switch (msg.what) {  
	            case ConstUtil.MSG_MODIFYEXPERIENCEOK:  
	        	   DialogUtil.ShowDialog(this,getString(R.string.s_Modify_OK)); 
	             	GoBack(this, true);
	          	   break ;
	            case -1:
	            	// Takes back the result code 3 set at tap time.
	            	setResult(RESULT_CANCELED);
	            	DialogUtil.ShowDialog(this,getString(R.string.s_Save_ERROR));
	            	break;
	        	           	  	          
	        }  
	        return true;  
	    } 
	 
	 @Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_MODIFYUSEREXPERIENCE));
	}

}
