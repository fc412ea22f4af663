/*
 * Shows another user's resume and lets the current user send that user a friend request. After the
 * login check, initData queries by the "friendId" intent extra. SetShowData then takes the
 * returned ResumeInfo and fills the single fields, up to two education rows and up to two work
 * rows, and starts an asynchronous avatar load. The edit button sends the add-friend request on a
 * background thread and closes the page at once. The thread reports its result through handler
 * message codes, which handleMessage turns into toasts.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.model.ResumeEduInfo;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.ResumeWorkInfo;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.friend.SttingUserResumeDialog;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;

public class SettingFriendResumeActivity extends TorbenexBaseActivity 
{
	/**
	 * Passed to GotoLogin when the login check fails.
	 */
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_USERDETAIL;	
	
	private TextView tv_realname; private TextView tv_sex; private TextView tv_age; private TextView tv_worktime;
	private TextView tv_city; private TextView tv_phone; private TextView tv_job; private TextView tv_email;
	private TextView tv_qq; private TextView tv_info;
	private TextView tv_train1_time; private TextView tv_train1_school; private TextView tv_train1_degree; private TextView tv_train1_pro;
	private TextView tv_train2_time; private TextView tv_train2_school; private TextView tv_train2_degree; private TextView tv_train2_pro;
	private TextView tv_work1_time; private TextView tv_work1_company; private TextView tv_work1_position;
	private TextView tv_work2_time; private TextView tv_work2_company; private TextView tv_work2_position;
	private LinearLayout ll_train1; private LinearLayout ll_train2; private LinearLayout ll_work; private LinearLayout ll_train;
	private LinearLayout ll_work1; private LinearLayout ll_work2;
	private ImageView iv_headimage;	private TextView tv_headname; private ImageView iv_return; private ImageView iv_edit;
	   
	/**
	 * Set together with reilist and rwilist in SetShowData from the query result.
	 */
	private ResumeInfo resumeinfo;
	private List<ResumeEduInfo> reilist;
	private List<ResumeWorkInfo> rwilist;
    /**
     * Viewed user's id from the intent, used both in the resume query and in the add-friend
     * request; it is assigned only in initData, so only after a successful login check.
     */
    private String userid;
	/**
	 * Created before super.onCreate and before any image load.
	 */
	private SyncImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The layout must be set before initView, whose findViewById lookups depend on it.
	    setContentView(R.layout.edit_mydata_xmlext);
	    imageLoader = new SyncImageLoader();
	    super.onCreate(savedInstanceState);
	    initView();
	    // Views are wired in every case, but the resume is queried only when logged in; otherwise
	    // the login page is opened with this page's tag.
	    if (CheckLogin())
	        initData();
	    else
	    	GotoLogin(Activity_TAG);
    }
	
	// 初始化显示所需数据（从网上）
	private void initData() {
		userid = getIntent().getStringExtra("friendId");
		parm.put(getString(R.string.s_Resume_UserID), userid);		
		parm.put("FRIENDID","friendid");
		// SetShowData expects a ResumeInfo, or null, for this token.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA, parm);
	}	
	
	/**
	 * Looks up the buttons, the single-value fields, then the education and work rows.
	 */
	private void initView()
	{
		initButton();	
		initSinView();
		initMulViews();		
	}	
	private void initButton(){
		iv_return=(ImageView)findViewById(R.id.viewmydata_return_button);
		//设置返回按钮的监听事件，一经点击，程序退出当前页面
		iv_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//关闭当前页面。
				SettingFriendResumeActivity.this.finish();
			}
		});
		// The edit button is forced visible and on this page sends the add-friend request.
		iv_edit=(ImageView)findViewById(R.id.viewmydata_edit_butto);
		iv_edit.setVisibility(View.VISIBLE);
		iv_edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The network call runs off the UI thread, so results come back only as handler
				// messages handled in handleMessage.
				new Thread(){			
					@Override
					public void run(){
						try{
							// Sends the logged-in user's id first, then the viewed user's id.
							String addfriendreturn = dbcu.getDataControler().SetUserAddFriend(UserId, userid);
							// "0" also refreshes the friend list before reporting success; "-1"
							// and "1", or no reply (null, no connection), map to 998 and 9982; any
							// other reply sends no message.
							if("0".equals(addfriendreturn)){
								updateFriendList();
								handler.sendEmptyMessage(9990);
							}else if("-1".equals(addfriendreturn)){
								handler.sendEmptyMessage(ConstUtil.MSG_ADDFRIEDEXIST);
							}else if(addfriendreturn == null || addfriendreturn.equals("1")){
								handler.sendEmptyMessage(9982);
							}
						}catch (Exception e){
							// An exception sends no message, so no toast appears.
							e.printStackTrace();
						}
					}
				}.start();
				// The page closes right after the thread starts, without waiting for the reply.
				SettingFriendResumeActivity.this.finish();
			}
		});
	}
    /**
     * ll_train and ll_work wrap whole sections, while ll_train1/2 and ll_work1/2 wrap single rows;
     * SetShowData hides them by entry count.
     */
    private void initMulViews(){
    	/* 教育背景 */
    	tv_train1_time = (TextView)findViewById(R.id.viewmydata_tv_train1_time);
    	tv_train1_school =(TextView) findViewById(R.id.viewmydata_tv_train1_school);
    	tv_train1_degree =(TextView)findViewById(R.id.viewmydata_tv_train1_degree);
    	tv_train1_pro = (TextView)findViewById(R.id.viewmydata_tv_train1_pro);
    	tv_train2_time = (TextView) findViewById(R.id.viewmydata_tv_train2_time);
    	tv_train2_school = (TextView)findViewById(R.id.viewmydata_tv_train2_school);
    	tv_train2_degree = (TextView)findViewById(R.id.viewmydata_tv_train2_degree);
    	tv_train2_pro = (TextView)findViewById(R.id.viewmydata_tv_train2_pro);
    	tv_work1_time = (TextView)findViewById(R.id.viewmydata_tv_work1_time);
    	tv_work1_company = (TextView)findViewById(R.id.viewmydata_tv_work1_company);
    	tv_work1_position = (TextView)findViewById(R.id.viewmydata_tv_work1_position);
    	tv_work2_time = (TextView)findViewById(R.id.viewmydata_tv_work2_time);
    	tv_work2_company = (TextView)findViewById(R.id.viewmydata_tv_work2_company);
    	tv_work2_position = (TextView)findViewById(R.id.viewmydata_tv_work2_position);
    	ll_train1 = (LinearLayout)findViewById(R.id.viewmydata_tv_train1);
    	ll_train2 = (LinearLayout)findViewById(R.id.viewmydata_tv_train2);
    	ll_work = (LinearLayout)findViewById(R.id.viewmydata_tv_work);
    	ll_train = (LinearLayout)findViewById(R.id.viewmydata_tv_train);
    	ll_work1 = (LinearLayout)findViewById(R.id.viewmydata_tv_work1);
    	ll_work2 = (LinearLayout)findViewById(R.id.viewmydata_tv_work2);
    }
    private void initSinView(){
    	tv_realname = (TextView)findViewById(R.id.viewmydata_tv_realname);
    	tv_sex = (TextView)findViewById(R.id.viewmydata_tv_sex);
    	tv_phone = (TextView)findViewById(R.id.viewmydata_tv_phone);
    	tv_qq = (TextView)findViewById(R.id.viewmydata_tv_qq);
    	tv_email = (TextView)findViewById(R.id.viewmydata_tv_email);
    	tv_age = (TextView)findViewById(R.id.viewmydata_tv_age);
    	tv_city = (TextView)findViewById(R.id.viewmydata_tv_city);
    	tv_job = (TextView)findViewById(R.id.viewmydata_tv_job);
    	tv_worktime = (TextView)findViewById(R.id.viewmydata_tv_worktime);
    	iv_headimage = (ImageView)findViewById(R.id.viewmydata_iv_logo);
    	tv_headname = (TextView)findViewById(R.id.viewmydata_tv_headname);
    	tv_info = (TextView)findViewById(R.id.viewmydata_tv_info);
    }
    // 初始化显示数据（从网上）
	@SuppressWarnings("deprecation")
	@Override
	protected void SetShowData(int token, Object data) {
		// A null result switches to the no-data view and leaves every field untouched.
		if(data != null){
			resumeinfo = (ResumeInfo)data;
			reilist = resumeinfo.getResumeEduList();
			rwilist = resumeinfo.getResumeWorkList();
			
			// An empty description leaves the layout's own text in tv_info.
			if(!"".equals(resumeinfo.getDesc())){
				tv_info.setText(resumeinfo.getDesc());
			}
			tv_realname.setText(resumeinfo.getRealName());
			tv_city.setText(resumeinfo.getLive_district());
			tv_email.setText(resumeinfo.getEmail());
			tv_job.setText(resumeinfo.getExpectJob());
			// Only the first three digits are kept, e.g. "13812345678" becomes "138********";
			// empty numbers or those of five characters or fewer show the fixed "135********".
			if(!"".equals(resumeinfo.getMobile())&&resumeinfo.getMobile().length()>5){
				tv_phone.setText(resumeinfo.getMobile().substring(0,3)+("********"));
			}else{
				tv_phone.setText("135********");
			}
			tv_qq.setText(resumeinfo.getQQ());
			tv_sex.setText(resumeinfo.getSex());
			tv_age.setText(resumeinfo.getAge());
			tv_worktime.setText(resumeinfo.getExperience());
			// The avatar arrives asynchronously through loadImage and may appear after the text.
			loadImage(iv_headimage,resumeinfo.getAvatar());
			tv_headname.setText(resumeinfo.getRealName());
			// Up to two education rows are filled. With one entry the second row is INVISIBLE, so
			// it keeps its space; with none the whole section is GONE. Longer lists show their
			// first two.
			switch (reilist.size()) {
			case 0:
				ll_train.setVisibility(View.GONE);
				break;
			case 1:
				ll_train2.setVisibility(View.INVISIBLE);
				// Start and end times are joined by "至", e.g. "2010" and "2014" give "2010至2014".
				tv_train1_time.setText(reilist.get(0).getStartTime()+("至")+reilist.get(0).getEndTime());
				tv_train1_pro.setText(reilist.get(0).getSpeciality());
				tv_train1_degree.setText(reilist.get(0).getDegree());
				tv_train1_school.setText(reilist.get(0).getCollegeName());
				break;
			// default has no break and falls into case 2, so any size above two runs the two-row
			// code.
			default:
			case 2:
				tv_train1_time.setText(reilist.get(0).getStartTime()+("至")+reilist.get(0).getEndTime());
				tv_train1_pro.setText(reilist.get(0).getSpeciality());
				tv_train1_degree.setText(reilist.get(0).getDegree());
				tv_train1_school.setText(reilist.get(0).getCollegeName());
				tv_train2_time.setText(reilist.get(1).getStartTime()+("至")+reilist.get(1).getEndTime());
				tv_train2_pro.setText(reilist.get(1).getSpeciality());
				tv_train2_degree.setText(reilist.get(1).getDegree());
				tv_train2_school.setText(reilist.get(1).getCollegeName());
				break;
			}
			// Same rules as education: zero hides the work section, one hides only the second row,
			// more than two show their first two.
			switch (rwilist.size()) {
			case 0:
				ll_work.setVisibility(View.GONE);
				break;
			case 1:
				ll_work2.setVisibility(View.INVISIBLE);
				tv_work1_time.setText(rwilist.get(0).getStartTime()+("至")+rwilist.get(0).getEndTime());
				tv_work1_company.setText(rwilist.get(0).getCompanyName());
				tv_work1_position.setText(rwilist.get(0).getJobs());
				break;
			default:
			case 2:
				tv_work1_time.setText(rwilist.get(0).getStartTime()+("至")+rwilist.get(0).getEndTime());
				tv_work1_company.setText(rwilist.get(0).getCompanyName());
				tv_work1_position.setText(rwilist.get(0).getJobs());
				tv_work2_time.setText(rwilist.get(1).getStartTime()+("至")+rwilist.get(1).getEndTime());
				tv_work2_company.setText(rwilist.get(1).getCompanyName());
				tv_work2_position.setText(rwilist.get(1).getJobs());
				break;
			}
			// Switches to the data view only after every field is filled.
			SetShowDataView();
		}else{
			SetShowNoDataView();
		}
	}
	/**
	 * A random Integer tag is handed to the loader and returned to the listener, which works with
	 * the ImageView passed back to it.
	 */
	public void loadImage(ImageView v,final String url){
       	Integer t = new Random().nextInt();
        imageLoader.loadImage(v,t, url,new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(final ImageView v, Integer t,final Drawable drawable){
                // The image is set as the view's background, not its source.
                v.setBackgroundDrawable(drawable);
                // The click handler is attached only after a successful load, so the avatar stays
                // unclickable until then and after an error.
                v.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 图片有实际尺寸时才打开大图
						if(drawable.getIntrinsicHeight()>0 && drawable.getIntrinsicWidth()>0){
							// The drawable becomes JPEG bytes, and the whole image travels in the
							// Intent extra "bitmap" to the viewer. The extra is bounded by the Binder
							// transaction size, and JPEG is a fraction of PNG's size. JPEG keeps no
							// transparency; the viewer's background is black.
							Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
							ByteArrayOutputStream	baos = new ByteArrayOutputStream();    			
							// Quality 90 on the 0–100 scale.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
							Intent intent = new Intent();
							intent.putExtra("bitmap",baos.toByteArray());
							intent.setClass(getApplicationContext(), SttingUserResumeDialog.class);
							startActivity(intent);
						}						
					}
				});
			}
			@Override
			public void onError(Integer t) {
				
			}
		});   
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the page only on its first event, not on auto-repeat, and is consumed. Other
		// keys reach the base class.
		if(0==event.getRepeatCount() && KeyEvent.KEYCODE_BACK==keyCode)
		{
			finish();
		}
		// Back returns true even on repeat events, so the base class never sees it.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg){
		// 9990 is success, 9982 is failure, and MSG_ADDFRIEDEXIST means already a friend; every
		// message, known or not, returns true.
		switch(msg.what){
			case 9990:
				Toast.makeText(SettingFriendResumeActivity.this, getString(R.string.s_AddFriend_OK), Toast.LENGTH_SHORT).show();
				break;
		    case 9982:
		    	Toast.makeText(SettingFriendResumeActivity.this, getString(R.string.s_AddFriend_FAIL), Toast.LENGTH_SHORT).show();
		    	break;
		    case ConstUtil.MSG_ADDFRIEDEXIST:
		    	Toast.makeText(SettingFriendResumeActivity.this, getString(R.string.s_AddFriend_EXIST), Toast.LENGTH_SHORT).show();
		    	break;
		}
		return true;
	}	
}
