/*
 * Lets the user pick a birth date from a spinner and send it to the server. Each spinner pick is
 * stored at once through SetUserBirthDateInfo and set as the activity result, with the age text
 * under "Extra". The button runs a background thread. For a logged-in user, that thread sends the
 * birth date read from the user config with SetUserAge, stores it again on success, and posts the
 * outcome to the handler. handleMessage then shows the matching dialog.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifyUserAgeActivity extends TorbenexBaseActivity {
	private final String Activity_TAG=ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE;
	private Button btnModify;
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifyuserage);
		super.onCreate(savedInstanceState);
		// A tag sent by the resume screen is kept, so that saving returns there.
		if ("".equals(PrevActivity)) setPrevActivity(Activity_TAG);
		initView();
		btnModify = (Button) this.findViewById(R.id.FeedbackButton);
		btnModify.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server call runs off the main thread, and its outcome comes back only as
				// handler messages.
				new Thread() {
					public void run() {
						try {
							 // 如果在登陆状态
			                if (spu.IsLogin()){
				                String UserAge=spu.GetUserConfigInfo().getUserBirthDate();
				                // An empty reply means the server was not reached: -1 shows the failure.
				                if ("".equals(dbcu.getDataControler().SetUserAge(UserId,UserAge))) {
				                	handler.sendEmptyMessage(-1);
				                	return;
				                }
				                spu.SetUserBirthDateInfo(UserAge);
				                // Any queued message with code 0 is dropped before the success is
				                // posted.
				                handler.removeMessages(0);
				                Message m = handler.obtainMessage(ConstUtil.MSG_MODIFYAGEOK);
				                handler.sendMessage(m);
			                }
			                else{
			                	handler.removeMessages(0);
				                Message m = handler.obtainMessage(ConstUtil.MSG_UNLOGINERROR);
				                handler.sendMessage(m);	
			                }
				        
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}
		});
	}
	
	private Spinner sp;
	/**
	 * Rows keyed by the s_Reg_BirthDateId and s_Reg_BirthDateName strings. The adapter shows them
	 * in list order, so a spinner position indexes this list directly.
	 */
	private ArrayList<HashMap<String, String>> BirthDateMap;
	private SimpleAdapter adapter;
	private void initView(){
		sp=(Spinner)this.findViewById(R.id.modifyage_spinner_birthdate);
		BirthDateMap=dbcu.getDataControler().GetBirthDateList();
		adapter = new SimpleAdapter(this, BirthDateMap, R.layout.reg_birthdate_items,
                new String[]{getString(R.string.s_Reg_BirthDateId),getString(R.string.s_Reg_BirthDateName)}, 
                new int[]{R.id.reg_TextView_birthdateid, R.id.reg_TextView_birthdatename});
		sp.setAdapter(adapter);
		// The first item is laid out before the listener is set, so the spinner's own first
		// selection is not taken for the user's pick.
		sp.setSelection(0, false);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
        		HashMap<String, String> hm= BirthDateMap.get(position);
                String BirthDate=hm.get(getString(R.string.s_Reg_BirthDateId));
                // The age is this year minus the selected id, e.g. id "1990" in 2012 gives "22岁".
                Intent stringIntent = ModifyUserAgeActivity.this.getIntent().
                	putExtra("Extra", ToolsUtil.getUserAge(BirthDate));                	
                	// Result code 2 is set on every pick, before any save. A failed save (-1)
                	// later replaces it with RESULT_CANCELED.
                	ModifyUserAgeActivity.this.setResult(2, stringIntent);
                // The pick is stored at once, before any server save. The save thread later reads
                // the birth date from the user config.
                spu.SetUserBirthDateInfo(BirthDate);
        	}
        	public void onNothingSelected(AdapterView<?> arg0) {}
        });  
	}
	
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_MODIFYUSERAGE));
	}
	/**
	 * Empty, because the birth-date list is read directly in initView and no asynchronous query is
	 * started.
	 */
	@Override
	protected void SetShowData(int token, Object data){

	}
	
	  /**
	   * Returns true for every code, so a code with no case here is taken in without any action.
	   */
	  @Override  
	    public boolean handleMessage(Message msg) {  
	        switch (msg.what) {  
	            case ConstUtil.MSG_MODIFYAGEOK:   
	            	   DialogUtil.ShowDialog(this,getString(R.string.s_Modify_OK));
	            	   GoBack(this, true);
	          	   break ; 
	            case -1:
	            	   setResult(RESULT_CANCELED);
	            	   DialogUtil.ShowDialog(this,getString(R.string.s_Save_ERROR));
	          	   break ;
	          	   
			}  
			return true;  
		} 	
	  


}
