/*
 * Lists the jobs the user has viewed, fetched by user id and page number. Tapping a row opens its
 * details and closes the list. onCreate records its own tag as PrevActivity and builds the list.
 * It then queries only for a logged-in user and otherwise goes to login with the same tag.
 * SetShowData appends the results and scrolls to the page's first row. When there are no rows, it
 * shows an empty-state image that leads to the job list.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingUserReadPositionActivity extends TorbenexBaseActivity {
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_USERREADJOB;
	private ListView listView;
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	/**
	 * The page index is sent with the query and also used to compute the scroll position. It
	 * starts at 0, the first page.
	 */
	private int PageNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.joblist_read);
		super.onCreate(savedInstanceState);

		// This screen's own tag becomes PrevActivity, so screens opened from here can route back
		// to it.
		setPrevActivity(Activity_TAG);
		initView();

		if (CheckLogin()) {
			initData();//查询数据
		} else {
			GotoLogin(Activity_TAG);
		}
	}

	private void initData() {
		// The page number is converted to a string because parm holds string values.
		String Page = Integer.toString(PageNum);
		parm.put(getString(R.string.s_JobList_UserID), UserId);
		parm.put(getString(R.string.s_JobList_PageNum), Page);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_READPOSITIONDATA, parm);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.ListViewJobList);
		listItem = new ArrayList<HashMap<String, String>>();

		// The six keys and six view ids pair up in order, so adding a column means adding to both
		// arrays at the same index.
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listjoblist_items,
				new String[] {
						getString(R.string.s_Job_JobId),
						getString(R.string.s_Job_JobName),
						getString(R.string.s_Job_CompanyName),
						getString(R.string.s_Job_Area),
						getString(R.string.s_Job_Salary),
						getString(R.string.s_Job_AddDate), },
				new int[] { R.id.ListItem_JobList_JobId,
						R.id.ListItem_JobList_JobName,
						R.id.ListItem_JobList_CompanyName,
						R.id.ListItem_JobList_Area,
						R.id.ListItem_JobList_Salary, R.id.ListItem_JobList_AddDate });

		listView.setAdapter(listItemAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView v = (TextView) view
						.findViewById(R.id.ListItem_JobList_JobId);
				String jobId = v.getText().toString();
				
				Intent intent = new Intent(SettingUserReadPositionActivity.this, JobInfoActivity.class);
				intent.putExtra(getString(R.string.s_Job_JobId), jobId);
				// The details screen receives this screen's tag so it knows where it was opened
				// from.
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				
				startActivity(intent);
				// The list is not kept open behind the details screen.
				finish();
			}
		});
	}

	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERREADPOSITION));
	}

	@Override
	protected void SetShowData(int token, Object data) {
		if (data != null) {
	        listItem.addAll((ArrayList<HashMap<String, String>>) data);
	        
	        if (listItem.size() > 0) {
		        // The adapter is set again before setSelection so the scroll applies to the
		        // refreshed rows.
		        listView.setAdapter(listItemAdapter);
		        
		        // For example, with PageNum 2 and a page size of 10, the position is 20, the first
		        // row of the third page.
		        int position = PageNum * ConstUtil.PAGE_LIST_SHOW_NUM;
		        
				listView.setSelection(position);//ListView滚动条的位置
		        listItemAdapter.notifyDataSetChanged();

		        SetShowDataView();
	        } else {
	        	// A result with no rows shows a dedicated image; tapping it opens JobListActivity
	        	// and closes this screen.
	        	SetShowNoDataView();
	        	ImageView imageView=(ImageView)findViewById(R.id.imageView_no);
	        	imageView.setImageResource(R.drawable.noapply);
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(SettingUserReadPositionActivity.this, JobListActivity.class);
                        startActivity(intent);
                        finish();
                    }

                });
	        }
		} else {
			// Null data shows the plain empty view, without the image or its tap handler.
			SetShowNoDataView();
		}
	}
}
