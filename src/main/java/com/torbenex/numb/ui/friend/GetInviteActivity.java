/*
 * Shows the invitations the user has received as a list, fetching page PageNum once in onCreate
 * through asyncQuery after the views are set up. SetShowData copies a non-empty result into
 * getInvitedata, the list the adapter already holds, then attaches the adapter and refreshes. An
 * empty result swaps the list for the getinvite_icon layout. Tapping a row opens JobInfoActivity
 * for that row's job id, and gatinvite_select opens UserInviteActivity.
 */
package com.torbenex.numb.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.ui.JobInfoActivity;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.GetInviteAdapter;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;

public class GetInviteActivity extends TorbenexBaseActivity{

	private ImageView gatinvite_return,gatinvite_select;
	private ListView gatinvite_list;
	private ArrayList<UserInviteInfo> getInvitedata;
	private GetInviteAdapter getInviteadapter;
	/**
	 * This page index is sent with the query. It starts at 0 and nothing here changes it.
	 */
	private int PageNum =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gatinvite);
		// setView must run first, since it creates getInvitedata and the adapter that SetShowData
		// fills.
		setView();
		initdata();
	}

	private void initdata(){
		// The page number goes into parm as a string under the getinvite page key before the query
		// starts.
		parm.put(getString(R.string.s_getinvite_pagenum), PageNum+"");
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_GETINVITEDATA, parm);
	}
	private void setView() {
		//返回
		gatinvite_return=(ImageView) findViewById(R.id.gatinvite_return);
		gatinvite_return.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		//设置
		gatinvite_select=(ImageView) findViewById(R.id.gatinvite_select);
		gatinvite_select.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), UserInviteActivity.class);
				startActivity(intent);
			}
		});
		
		getInvitedata=new ArrayList<UserInviteInfo>();
		gatinvite_list=(ListView) findViewById(R.id.gatinvite_list);
		// The adapter is built over getInvitedata now but is attached to the list only in
		// SetShowData.
		getInviteadapter=new GetInviteAdapter(this, R.layout.getinvite_item, getInvitedata);
		gatinvite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String jobid = "";
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The job id is read from the row view that GetInviteAdapter filled, not from
				// getInvitedata.
				TextView jobId=(TextView) view.findViewById(R.id.getinvite_jobId);
				jobid=jobId.getText().toString();
				Intent intent=new Intent();
				intent.putExtra(getString(R.string.s_Job_JobId), jobid);
				intent.setClass(getApplicationContext(), JobInfoActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void SetShowData(int token, Object data) {
		if (((ArrayList)data).size()>0) {
			// Clearing and refilling keeps the list instance the adapter holds, so
			// notifyDataSetChanged shows the new rows.
			getInvitedata.clear();
			getInvitedata.addAll((ArrayList<UserInviteInfo>) data);
			gatinvite_list.setAdapter(getInviteadapter);
			getInviteadapter.notifyDataSetChanged();
			SetShowDataView();
		}
		else {
			// An empty result keeps any earlier rows in getInvitedata but hides the list.
			showNotNews();
		}
		
	}
	
	private void showNotNews() {
		LinearLayout inflaterview=(LinearLayout) findViewById(R.id.native_loading_view);
		inflaterview.setVisibility(View.INVISIBLE);
		
		LinearLayout inflatererror=(LinearLayout) findViewById(R.id.RequestError);
		inflatererror.setVisibility(View.INVISIBLE);
		
		gatinvite_list.setVisibility(View.GONE);
		
		LinearLayout inflater=(LinearLayout) findViewById(R.id.public_alldata_list);
		inflater.setVisibility(View.INVISIBLE);
		
		RelativeLayout relative=(RelativeLayout) findViewById(R.id.getinvite_icon);
		// The empty-state image already exists in the layout and is only made visible here.
		relative.setVisibility(View.VISIBLE);
		
		ImageView imgView=(ImageView) relative.findViewById(R.id.getinvite_image);
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		// Back is consumed; other keys, such as volume, reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
