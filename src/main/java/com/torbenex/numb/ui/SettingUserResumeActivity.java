/*
 * Resume screen that shows the logged-in user's resume and links each field to its own edit
 * screen. onCreate wires the rows first, then either loads data or sends the user to login. Data
 * comes from the resume cached in spu, or from an asyncQuery when that cache is empty. SetShowData
 * fills the text views and keeps the ResumeInfo that the avatar and experience rows pass on. The
 * back key returns to SettingActivity or NameCardActivity, depending on the go-back tag stored in
 * spu.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.util.ConstUtil;

public class SettingUserResumeActivity extends TorbenexBaseActivity{
	/**
	 * Identifies this screen when handing off to login and to the position picker.
	 */
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_SETTINGUSERRESUME;
	private View vRealName;
	private View vSex;
	private View vAge;
	private View vMobile;
	private View vLive_district;
	private View vExpectJob;
	private View vAvatar;
	private View vExperience;
	/**
	 * Null until SetShowData receives non-null data; the avatar and experience rows pass whatever
	 * it holds at click time.
	 */
	private ResumeInfo resumeinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.resume);
		super.onCreate(savedInstanceState);
		// The rows are wired before the login check, so they have listeners on both branches.
		initView();
		if (CheckLogin()) {//如果已经登录
			
			initData();
		}else{
			
			GotoLogin(Activity_TAG);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, and repeats are ignored. Back is consumed; other keys
		// reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent it;
	
			// Only an exact match with ACTIVITY_TAG_SETTING returns to SettingActivity; any other
			// stored tag leads to NameCardActivity.
			if (spu.getGobackActivity().equals(
					ConstUtil.ACTIVITY_TAG_SETTING)) {
				it = new Intent(SettingUserResumeActivity.this,
						SettingActivity.class);
			} else {
			
				it = new Intent(SettingUserResumeActivity.this,
						NameCardActivity.class);
			}
	
			startActivity(it);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void initData() {
		ResumeInfo result = spu.getUserResumeInfo();
		// The network query uses token EVENT_ARG_QUERY_USERESUMEDATA and the cached path uses EVENT_ARG_QUERY_NULL.
		// SetShowData ignores the token, so both paths render the same way.
		if (result.isEmpty()) {//如果缓存中没有，到网络上去获取
			// The request is keyed by the s_Resume_UserID string and carries the UserId held by
			// the base activity.
			parm.put(getString(R.string.s_Resume_UserID), UserId);
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA, parm);
		}else{//缓存中已有
			SetShowData(ConstUtil.EVENT_ARG_QUERY_NULL, result);
		}
	}
	
	private void initView(){
		vRealName = findViewById(R.id.RelativeLayout_Resume_RealName);
		vRealName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,ModifyUserRealnameActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSERREALNAME);
				startActivity(intent);
				// Every row calls finish() after starting its edit screen, so this screen is not
				// kept beneath the edit activity.
				finish();
			}
		});
		vSex = findViewById(R.id.RelativeLayout_Resume_Sex);
		vSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,ModifyUserSexActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSERSEX);
				startActivity(intent);
				finish();
			}
		});
		vMobile = findViewById(R.id.RelativeLayout_Resume_Mobile);
		vMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,ModifyUserMobileActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSERMOBILE);
				startActivity(intent);
				finish();
			}
		});
		vAge = findViewById(R.id.RelativeLayout_Resume_Age);
		vAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,ModifyUserAgeActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSERAGE);
				startActivity(intent);
				finish();
			}
		});
		vLive_district = findViewById(R.id.RelativeLayout_Resume_Live_district);
		vLive_district.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,SettingUserAreaExtActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSERLIVEDISTRICT);
				startActivity(intent);
				finish();
			}
		});
		vExpectJob = findViewById(R.id.RelativeLayout_Resume_ExpectJob);
		vExpectJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,SettingUserPositionActivity.class);
				// This row passes this screen's own tag instead of a dedicated field constant.
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				startActivity(intent);
				finish();
			}
		});
		vAvatar = findViewById(R.id.RelativeLayout_Resume_Avatar);
		vAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,ModifyUserAvatar.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSERAVATAR);
				// Passing resumeinfo as an extra requires ResumeInfo to be Serializable or
				// Parcelable; if no data has arrived yet, the extra is null.
				intent.putExtra(getString(R.string.s_Resume_Info), resumeinfo);
				startActivity(intent);
				finish();
			}
		});
		vExperience = findViewById(R.id.RelativeLayout_Resume_Experience);
		vExperience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingUserResumeActivity.this,ModifyUserExperience.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), ConstUtil.ACTIVITY_TAG_SETTINGUSEREXPERIENCE);
				intent.putExtra(getString(R.string.s_Resume_Info), resumeinfo);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void SetTitle() {
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERRESUME));
	}

	@Override
	protected void SetShowData(int token, Object data) {
		// Null data switches to the no-data view and leaves resumeinfo unchanged.
		if (data != null) {
			resumeinfo =(ResumeInfo) data;
			
			TextView text;
			text = (TextView) findViewById(R.id.ListItem_Resume_RealName);
			text.setText(resumeinfo.getRealName());

			text = (TextView) findViewById(R.id.ListItem_Resume_Sex);
			text.setText(resumeinfo.getSex());
			
			text = (TextView) findViewById(R.id.ListItem_Resume_Age);
			text.setText(resumeinfo.getAge());

			text = (TextView) findViewById(R.id.ListItem_Resume_Live_district);
			text.setText(resumeinfo.getLive_district());
			
			text = (TextView) findViewById(R.id.ListItem_Resume_Mobile);
			text.setText(resumeinfo.getMobile());

			text = (TextView) findViewById(R.id.ListItem_Resume_ExpectJob);
			text.setText(resumeinfo.getExpectJob());
			
			text = (TextView) findViewById(R.id.ListItem_Resume_Avatar);
			text.setText(resumeinfo.getAvatar());

			text = (TextView) findViewById(R.id.ListItem_Resume_Experience);
			text.setText(resumeinfo.getExperience());
			
			// The data view is shown only after all eight fields are filled.
			SetShowDataView();
		}else{
			
			SetShowNoDataView();
		}
	}

}
