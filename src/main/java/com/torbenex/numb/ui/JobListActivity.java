/*
 * Shows a paged list of jobs, filtered by the user's saved area, position and salary plus the
 * trade from version info. onCreate builds the adapter over listItem and fills it first from a
 * cached joblist.txt. If online, it then requests page 0, starts the update check and, for a
 * logged-in user, the message service. SetShowData appends each page to listItem, onScrollListener
 * asks for the next page when scrolling stops at the bottom, and loadBool keeps only one request
 * in flight. Tapping a row opens JobInfoActivity with that row's job id, and first-time users
 * without a login see a three-step guide overlay.
 */
package com.torbenex.numb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.autoupdate.UpdateService;
import com.torbenex.numb.model.UserConfigInfo;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.NetUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class JobListActivity extends TorbenexBaseActivity {
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_SETTINGUSERJOBLIST;
	/**
	 * Backing list of the adapter; it is changed in place (cleared, appended to), so the same
	 * SimpleAdapter keeps seeing it.
	 */
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private ListView listView;
	private UserConfigInfo uci;
	/**
	 * Zero-based page index sent with each query; it goes up by one for each bottom scroll and is
	 * never lowered in this class.
	 */
	private int PageNum = 0;
	private String filePath;
	/**
	 * Set by onScroll when the last row is visible and read when scrolling stops.
	 */
	private boolean isRefreshFoot;
	/**
	 * True when no page request is pending; InitData clears it and SetShowData sets it again on
	 * every reply, null or not.
	 */
	private boolean loadBool = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.joblist);
		super.onCreate(savedInstanceState);
		filePath = ConstUtil.EXTERNAL_DIR_JOBLIST;
		setCurrentActivityTag(Activity_TAG);
		setPrevActivity(Activity_TAG);
		uci = spu.GetUserConfigInfo();
		setBottomMenuButtonState(ConstUtil.BottomMenu_list);
		// The list and adapter must exist before the cache can be loaded into them.
		InitListView();	
		CheckJobListCache ();		
		if (NetUtil.isNetworkAvailable(this)) {
			InitData();
			CheckUpdate();
			if (CheckLogin() && NetUtil.isNetworkAvailable(this)) {
				registReceiver();
				NewsMessageServiceStart();
				NewsMessageIcon();				
			}
		}
		// The guide is considered only without a login; powerbootView itself also limits it to one
		// showing.
		if(!CheckLogin()){
			powerbootView();
		}
	}

	@Override
	public void onResume() {
		setBottomMenuButtonState(ConstUtil.BottomMenu_list);
		super.onResume();
	}

	private void InitListView() {
		listItem = new ArrayList<HashMap<String, String>>();
		listView = (ListView) findViewById(R.id.ListViewJobList);
		// Each row maps six fields from its row map, by their resource-string keys, onto six
		// views; the job id view is later read back by the click handler.
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listjoblist_items,
				new String[] { getString(R.string.s_Job_JobId), getString(R.string.s_Job_JobName), getString(R.string.s_Job_CompanyName), getString(R.string.s_Job_Area), getString(R.string.s_Job_Salary), getString(R.string.s_Job_AddDate) }, 
				new int[] {R.id.ListItem_JobList_JobId , R.id.ListItem_JobList_JobName , R.id.ListItem_JobList_CompanyName , R.id.ListItem_JobList_Area , R.id.ListItem_JobList_Salary , R.id.ListItem_JobList_AddDate });
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The job id comes from the row's own text view rather than from listItem, so it
				// is whatever the adapter bound for that row.
				TextView v = (TextView)view.findViewById(R.id.ListItem_JobList_JobId); 
				String JobId = v.getText().toString();
	        	Intent it = new Intent(JobListActivity.this, JobInfoActivity.class);
	        	it.putExtra(getString(R.string.s_Job_JobId), JobId);
	    		it.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
	        	startActivity(it);				
			}
		});		
	}

	/**
	 * Builds the list query (token 1002) from the user's saved area, position and salary, the
	 * trade from version info, and the current page. Reused keys overwrite earlier values in parm.
	 * Until its reply arrives, loadBool stays false and no further page is asked for.
	 */
	private void InitData() {
		loadBool = false;
		String AreaId = uci.getUserAreaId();
		String PositionId = uci.getUserPositionId();
		String SalaryId = uci.getUserSalaryId();	
		// Unlike the other filters, the trade comes from the data controller's version info, not
		// from the user config.
		String TradeId = dbcu.getDataControler().getVerUtil().getVerInfo().getTrade();
		String Page = Integer.toString(PageNum);
		parm.put(getString(R.string.s_JobList_AreaID), AreaId);
		parm.put(getString(R.string.s_JobList_PositionID), PositionId);
		parm.put(getString(R.string.s_JobList_SalaryId), SalaryId);
		parm.put(getString(R.string.s_JobList_TradeId), TradeId);
		parm.put(getString(R.string.s_JobList_PageNum), Page);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_JOBLISTDATA, parm);
	}

	private void CheckUpdate() {
		// Skipped once the user has declined an update in the dialog from handleMessage, since
		// declining clears this flag.
		if (dbcu.getIsCheckUpdate()) {
			Thread td = new Thread(
					new Runnable() {
						public void run() {
							try {
								// The check runs off the UI thread; only a positive result posts
								// MSG_NEEDUPDATE, and failures are printed and otherwise ignored.
								if (dbcu.CheckUpdate()) {
									handler.removeMessages(0);
									Message m = handler.obtainMessage(ConstUtil.MSG_NEEDUPDATE);
									handler.sendMessage(m);
								}
							} catch (Exception e) {
								e.printStackTrace();
					        }									
						}
					});
			td.start();
		}
	}
	@Override
	protected void ReloadData() {
    	// Re-requests the current page, not page 0, because PageNum is left as it is.
    	SetShowLoadingDataView();
		InitData();
	} 
	@Override
	protected void SetTitle() {
		super.SetTitle();
		// The left title shows the saved area name and opens the area setting screen when tapped.
		tv_top_left.setText(spu.GetUserConfigInfo().getUserArea());
		tv_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobListActivity.this,SettingUserAreaExtActivity.class);
				startActivity(intent);
			}
		});  
		// A logged-in user sees the saved position, or a fixed prompt when that is the empty
		// string, and both open the position setting screen; others get a prompt that opens the
		// login screen with this screen's tag.
		if (CheckLogin() == true) {
			String job = spu.GetUserConfigInfo().getUserPosition();
			if("".equals(job)){
				tv_top_right.setText("职位选择");
				tv_top_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(JobListActivity.this,SettingUserPositionActivity.class);
						startActivity(intent);
					}
				});
			}else{
				tv_top_right.setText(job);
				tv_top_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(JobListActivity.this,SettingUserPositionActivity.class);				
						startActivity(intent);
					}
				});
			}
		} else {
			tv_top_right.setText("登录/注册");
			tv_top_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(JobListActivity.this, SettingUserLoginActivity.class);
					it.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
					startActivity(it);
				}
			});
		}
	}
	
	@Override
	protected void SetShowDataView() {
		super.SetShowDataView();
		// After the base view switch, the small loading view used for later pages is hidden again.
		mLayout = (LinearLayout)findViewById(R.id.native_loading_view_little);
		if (mLayout != null) {
			mLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void SetShowLoadingDataView() {
		// Only the small loading view is shown here; the base class version is not called, so the
		// list stays visible while the next page loads.
		mLayout = (LinearLayout)findViewById(R.id.native_loading_view_little);
		if (mLayout != null) {
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void SetShowData(int token, Object data) {
		loadBool = true;
		if (data != null) {
			// Each page is appended to the earlier pages; a fresh first page replaces the rows
			// loaded from the cache.
			if (PageNum == 0 && !((ArrayList<HashMap<String, String>>) data).isEmpty()) {
				listItem.clear();
			}
			listItem.addAll((ArrayList<HashMap<String, String>>) data);
			if (listItem.size() > 0) {
				listView.setAdapter(listItemAdapter);
				// Scrolls to where the new page starts when pages are PAGE_LIST_SHOW_NUM rows
				// long; for example, PageNum 2 with a size of 10 selects row 20.
				listView.setSelection(PageNum * ConstUtil.PAGE_LIST_SHOW_NUM);
				listItemAdapter.notifyDataSetChanged();
				SetShowDataView();
			} else {
				SetShowNoDataView();
			}
		} else {
			SetShowNoDataView();
		}
	}

	@Override
	protected void SetShowNoDataView() {
		// With a cache file present, the list stays visible and the error view is hidden, so a
		// failed request leaves the rows already on screen; without one, the error view replaces
		// the list.
		if (ToolsUtil.getExternalFile(filePath,"joblist.txt").exists()) {
			mLayout = (LinearLayout) findViewById(R.id.native_loading_view);
			mLayout.setVisibility(View.INVISIBLE);
			mLayout = (LinearLayout) findViewById(R.id.public_alldata_list);
			mLayout.setVisibility(View.VISIBLE);
			mLayout = (LinearLayout) findViewById(R.id.RequestError);
			mLayout.setVisibility(View.INVISIBLE);
		} else {
			mLayout = (LinearLayout) findViewById(R.id.native_loading_view);
			mLayout.setVisibility(View.INVISIBLE);
			mLayout = (LinearLayout) findViewById(R.id.public_alldata_list);
			mLayout.setVisibility(View.INVISIBLE);
			mLayout = (LinearLayout) findViewById(R.id.RequestError);
			mLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case ConstUtil.MSG_NEEDUPDATE:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.update_dialog_title))
						.setMessage(getString(R.string.update_dialog_content))
						.setPositiveButton(getString(R.string.update_dialog_update),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
											Intent updateIntent = new Intent(JobListActivity.this,UpdateService.class);
											startService(updateIntent);
									}
								})
						.setNegativeButton(getString(R.string.update_dialog_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
											dbcu.setIsCheckUpdate(false);
									}
								});
				alert.create().show();
				break;
		}
		// Returns false for every message, including MSG_NEEDUPDATE.
		return false;
	}

	/**
	 * onScroll flags when the last row is visible. When scrolling then stops, the next page is
	 * requested, unless a page is still on its way. An empty list also counts as being at the
	 * bottom, because 0 + 0 == 0.
	 */
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (isRefreshFoot) {
							if (loadBool) {
								// The page number goes up before the request, so the query asks
								// for the next page; InitData clears loadBool, so further idle
								// events are ignored until the reply arrives.
								PageNum++;
								SetShowLoadingDataView();
								InitData();
							}
						}
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						isRefreshFoot = true;
					} else {
						isRefreshFoot = false;
					}
				}
			};
			
	private void CheckJobListCache () {
		// The cached list, read as UTF-8 and parsed by the data controller, is shown at once,
		// before any network reply; a read or parse failure is printed and leaves the list as it
		// was.
		if (ToolsUtil.getExternalFile(filePath,"joblist.txt").exists()) {
			try {
				String jobList = ToolsUtil.loadStringFromFile(ToolsUtil.getExternalFile(filePath, "joblist.txt"), "UTF-8");
				listItem.addAll(dbcu.getDataControler().GetJobListFromString(jobList));
				listView.setAdapter(listItemAdapter);
				SetShowDataView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	/**
	 * Counts taps on the guide overlay; each tap on the cover advances it by one.
	 */
	private int guideStep = 0;
	private void powerbootView() {
		// An empty no-login flag means the guide has not been shown yet; the flag is set to "1" at
		// once, so later launches skip the guide.
		if(spu.GetUserNoLogin().length() <= 0){
			spu.SetUserNoLogin("1");
			final RelativeLayout rer = (RelativeLayout)findViewById(R.id.joblist_cover);
			rer.setVisibility(View.VISIBLE);	
			final RelativeLayout joblist_imag_text = (RelativeLayout) findViewById(R.id.joblist_text);
			joblist_imag_text.setVisibility(View.VISIBLE);	
			// Step 1 shows joblist_imagview_bu_layout, and step 2 shows joblist_imagv_bu_layout.
			final LinearLayout joblist_imagview_bu_layout = (LinearLayout) findViewById(R.id.joblist_imagview_bu_layout);	
			final LinearLayout joblist_imagv_bu_layout = (LinearLayout) findViewById(R.id.joblist_imagv_bu_layout);			
			imageloge = (ImageView)findViewById(R.id.joblist_imag);
			imageloge.setVisibility(View.VISIBLE);	
			imageresume = (ImageView)findViewById(R.id.joblist_imagv);
			imagefriend = (ImageView)findViewById(R.id.joblist_imagview);
			rer.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tap one swaps the intro text and first image for the second image, tap two
					// swaps in the third image and the second button layout, and tap three hides
					// the cover, which ends further taps.
					switch(++guideStep){
					case 1:
						joblist_imag_text.setVisibility(View.GONE);							
						imageresume.setVisibility(View.VISIBLE);
						imageloge.setVisibility(View.GONE);
						joblist_imagview_bu_layout.setVisibility(View.VISIBLE);
						break;
					case 2:
						imagefriend.setVisibility(View.VISIBLE);
						imageresume.setVisibility(View.GONE);
						joblist_imagview_bu_layout.setVisibility(View.INVISIBLE);
						joblist_imagv_bu_layout.setVisibility(View.VISIBLE);
						break;
					case 3:
						rer.setVisibility(View.GONE);
						break;
					}
				}
			});			
		}		
	}	
	private ImageView imageloge;
	private ImageView imageresume;
	private ImageView imagefriend;	
}
