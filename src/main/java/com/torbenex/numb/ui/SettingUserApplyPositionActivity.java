/*
 * After the login check, the screen queries the applied jobs for page PageNum. Each result is
 * appended to listItem and shown through UserApplyPositionAdapter. Tapping a row reads its job id
 * and opens a dialog with two actions: job details, which also closes this page, or the
 * FriendInviteList for that job. The adapter's StartAct callback can open the same invite list
 * directly. An empty result shows a "no applications" image that leads to the job list.
 */
package com.torbenex.numb.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.control.UserApplyPositionAdapter;
import com.torbenex.numb.ui.friend.FriendInviteList;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the jobs the user has applied for, fetched with query EVENT_ARG_QUERY_APPLYPOSITIONDATA, and offers per-job actions.
 */
public class SettingUserApplyPositionActivity extends TorbenexBaseActivity
	{
		private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_USERAPPLYJOB;
		private ListView listView;
		private ArrayList<HashMap<String, String>> listItem;
		private SimpleAdapter listItemAdapter;

		/**
		 * Starts at 0 and is used both as the requested page and to compute the scroll position in
		 * SetShowData.
		 */
		private int PageNum = 0;
		/**
		 * Set on each row click and read later by the dialog's buttons, so they act on the last
		 * row tapped.
		 */
		private String JobId;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
		    setContentView(R.layout.joblist_apply);
		    super.onCreate(savedInstanceState);
		    setPrevActivity(Activity_TAG);
		    
		    initView();
		    if (CheckLogin())
		        initData();
		    else
		        GotoLogin(Activity_TAG);
	    }
		
		private void initData() {
			// The page number is sent as a string alongside the user id.
			String Page = Integer.toString(PageNum);
			parm.put(getString(R.string.s_JobList_UserID), UserId);
			parm.put(getString(R.string.s_JobList_PageNum), Page);
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_APPLYPOSITIONDATA, parm);
		}

		@SuppressWarnings("deprecation")
		private void initView() {
			listView = (ListView)findViewById(R.id.ListViewJobList);
			listItem = new ArrayList<HashMap<String, String>>();
			// The callback lets the adapter open FriendInviteList for a job id, the same screen
			// the dialog's second button opens.
			listItemAdapter = new UserApplyPositionAdapter(new UserApplyPositionAdapter.StartAct() {
				@Override
				public void startAct(String JobId) {
					Intent intent = new Intent(SettingUserApplyPositionActivity.this,FriendInviteList.class);			
					intent.putExtra(getString(R.string.s_Job_JobId), JobId);
					startActivity(intent);
				}
			},this, listItem, R.layout.listjoblist_items_apply,  
					new String[] {getString(R.string.s_Job_JobId),getString(R.string.s_Job_JobName),getString(R.string.s_Job_CompanyName),getString(R.string.s_Job_Area),getString(R.string.s_Job_Salary),getString(R.string.s_Job_AddDate)},  
					new int[] {R.id.ListItem_JobList_JobId,R.id.ListItem_JobList_JobName,R.id.ListItem_JobList_CompanyName,R.id.ListItem_JobList_Area,R.id.ListItem_JobList_Salary,R.id.ListItem_JobList_AddDate}); 
			listView.setAdapter(listItemAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Kept in the listener so the button handlers, created before create(), can
				// dismiss it; it is assigned before show(), so no click can see it null.
				AlertDialog dialog;
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The job id is read from the tapped row's view rather than looked up in
					// listItem by position.
					TextView v = (TextView)view.findViewById(R.id.ListItem_JobList_JobId);
					JobId = v.getText().toString();	
					
					View popup = LayoutInflater.from(getApplicationContext()).inflate(R.layout.settinguserapplypopup, null, false);
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingUserApplyPositionActivity.this);
					builder.setView(popup);
					builder.setTitle("职位操作");
				    Button jobs = (Button)popup.findViewById(R.id.settinguserpopup_job);
				    jobs.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(SettingUserApplyPositionActivity.this,JobInfoActivity.class);
							it.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
							it.putExtra(getString(R.string.s_Job_JobId), JobId);
							startActivity(it);
							dialog.dismiss();
							// Details close this list; the invite button instead leaves it open
							// behind FriendInviteList.
							finish();
						}
					});
				    Button init = (Button)popup.findViewById(R.id.settinguserpopup_init);
				    init.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(SettingUserApplyPositionActivity.this,FriendInviteList.class);			
							intent.putExtra(getString(R.string.s_Job_JobId), JobId);
							startActivity(intent);
						}
					});
				    dialog = builder.create();
				    dialog.show();
				}
			});
		}
		
		@Override
		protected void SetTitle()
		{
			super.SetTitle();
			tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERAPPLYPOSITION));
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void SetShowData(int token, Object data)
		{
			if(data != null) {
				// Results are appended, so earlier rows stay in the list.
				listItem.addAll((ArrayList)data);
				if (listItem.size() > 0) {
					listView.setAdapter(listItemAdapter);
					// Scrolls to the first row of the current page, e.g. page 2 with 10 rows per
					// page gives position 20; page 0 gives 0.
					listView.setSelection(PageNum * ConstUtil.PAGE_LIST_SHOW_NUM);
					listItemAdapter.notifyDataSetChanged();
					SetShowDataView();
				} else {
					// An empty non-null result shows the "no applications" image, and tapping it
					// opens JobListActivity and closes this page.
					SetShowNoDataView();
					ImageView iv = (ImageView)findViewById(R.id.imageView_no);
					iv.setImageResource(R.drawable.noapply);	
					iv.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(SettingUserApplyPositionActivity.this, JobListActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			} else {
				// A null result shows the plain no-data view without the tap action.
				SetShowNoDataView();
			}
		}
	}
