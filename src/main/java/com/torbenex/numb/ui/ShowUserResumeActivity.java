/*
 * Shows another user's resume, identified by the "friendId" intent extra, and lets the viewer open
 * a message screen addressed to that user. onCreate sets the layout, binds every view, then either
 * starts an asynchronous resume query or, without a login, hands off to the login flow.
 * SetShowData fills the bound views from the returned ResumeInfo, showing only the first education
 * entry and the first work entry. The "more" button opens a small popup whose first item starts
 * SendMessageActivity with the shown name and this user id.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.ResumeEduInfo;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.ResumeWorkInfo;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.friend.SendMessageActivity;
import com.torbenex.numb.util.ConstUtil;

import java.util.List;
import java.util.Random;

public class ShowUserResumeActivity extends TorbenexBaseActivity {
	/**
	 * Passed to GotoLogin so the login flow is told which screen asked for it.
	 */
	private final static String Activity_TAG = ConstUtil.ACTIVITY_TAG_SETTINGUSERRESUME;
	private ImageView iv_return;
	private ImageView iv_more;
	private TextView tv_realname;
	private TextView tv_sex;
	private TextView tv_phone;
	private TextView tv_qq;
	private TextView tv_email;
	private TextView tv_age;
	private TextView tv_city;
	private TextView tv_job;
	private TextView tv_worktime;
	private TextView tv_train1_time;
	private TextView tv_train1_school;
	private TextView tv_train1_degree;
	private TextView tv_train1_pro;
	private TextView tv_work1_time;
	private TextView tv_work1_company;
	private TextView tv_work1_position;
	private ImageView iv_headimage;
	private TextView tv_headname;
	private TextView tv_info;
	private TextView popupwindow_delete;
	private TextView popupwindow_see;
	private SyncImageLoader imageLoader;
	/**
	 * Education entries from the last result; only index 0 is ever displayed.
	 */
	private List<ResumeEduInfo> reilist;
	private List<ResumeWorkInfo> rwilist;
	/**
	 * Read from the intent in initData; reused as the query parameter and as the recipient id in
	 * the send-message intent.
	 */
	private String userid;
	private ResumeInfo resumeinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView runs, because every findViewById lookup there
		// resolves against show_user_infos.
		this.setContentView(R.layout.show_user_infos);
		this.imageLoader = new SyncImageLoader();
		super.onCreate(savedInstanceState);
		this.initView();
		// Without a login no query is started, so the views keep whatever the layout defines.
		if (this.CheckLogin()) {
			this.initData();
		} else {
			this.GotoLogin(Activity_TAG);
		}
	}

	private void initData() {
		userid=this.getIntent().getStringExtra("friendId");
		
		// The key comes from a string resource, so it has to match what the query side expects for
		// the resume user id.
		parm.put(getString(R.string.s_Resume_UserID), userid);
		// SetShowData below expects the answer to this query to be a ResumeInfo.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA, parm);
	}

	/**
	 * Only binds views; no data is shown until SetShowData runs.
	 */
	private void initView() {
		this.initButton();
		this.initSinView();
		this.initMulViews();
	}

	private void initButton() {
		this.iv_return = (ImageView) findViewById(R.id.viewmydata_return_button);
		this.iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowUserResumeActivity.this.finish();
			}
		});

		// Each click inflates and builds a new popup, so no popup state is kept between clicks.
		this.iv_more = (ImageView) findViewById(R.id.viewmydata_more_button);
		this.iv_more.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = ShowUserResumeActivity.this
						.getLayoutInflater();

				final View popup = inflater.inflate(
						R.layout.newsmanage_popupwindow, null, false);
				// Size is 300 by 150 pixels; the last argument makes the popup focusable.
				final PopupWindow popupWindow = new PopupWindow(popup, 300, 150,
						true);

				// 取得布局上的可供点击的按键对象，并添加事件监听机制
				popupwindow_delete = (TextView) popup
						.findViewById(R.id.newsmanage_delete);
				// The reused layout item is relabelled so that it sends a message.
				popupwindow_delete.setText("发消息");
				popupwindow_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

						Intent intent = new Intent();
						// The name is read from the text view at click time, so it is whatever
						// SetShowData last put there.
						intent.putExtra("friendName", tv_realname.getText());
						intent.putExtra("frienduserid", userid);
						intent.setClass(getApplicationContext(), SendMessageActivity.class);
						startActivity(intent);
					}
				});

				popupwindow_see = (TextView) popup
						.findViewById(R.id.newsmanage_see);
				popupwindow_see.setText("删除");
				popupwindow_see.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});

				popupWindow.setBackgroundDrawable(new ColorDrawable(
						android.R.color.black));
				// Touches outside the popup dismiss it; showAsDropDown anchors it directly below
				// the more button with zero offset.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.showAsDropDown(iv_more, 0, 0);
			}
		});
	}

	/**
	 * Only the fields for a single education and a single work entry exist in the layout.
	 */
	private void initMulViews() {
		this.tv_train1_time = (TextView) findViewById(R.id.viewmydata_tv_train1_time);
		this.tv_train1_school = (TextView) findViewById(R.id.viewmydata_tv_train1_school);
		this.tv_train1_degree = (TextView) findViewById(R.id.viewmydata_tv_train1_degree);
		this.tv_train1_pro = (TextView) findViewById(R.id.viewmydata_tv_train1_pro);
		this.tv_work1_time = (TextView) findViewById(R.id.viewmydata_tv_work1_time);
		this.tv_work1_company = (TextView) findViewById(R.id.viewmydata_tv_work1_company);
		this.tv_work1_position = (TextView) findViewById(R.id.viewmydata_tv_work1_position);

	}

	private void initSinView() {
		this.tv_realname = (TextView) findViewById(R.id.viewmydata_tv_realname);
		this.tv_sex = (TextView) findViewById(R.id.viewmydata_tv_sex);
		this.tv_phone = (TextView) findViewById(R.id.viewmydata_tv_phone);
		this.tv_qq = (TextView) findViewById(R.id.viewmydata_tv_qq);
		this.tv_email = (TextView) findViewById(R.id.viewmydata_tv_email);
		this.tv_age = (TextView) findViewById(R.id.viewmydata_tv_age);
		this.tv_city = (TextView) findViewById(R.id.viewmydata_tv_city);
		this.tv_job = (TextView) findViewById(R.id.viewmydata_tv_job);
		this.tv_worktime = (TextView) findViewById(R.id.viewmydata_tv_worktime);
		this.iv_headimage = (ImageView) findViewById(R.id.viewmydata_iv_logo);
		this.tv_headname = (TextView) findViewById(R.id.viewmydata_tv_headname);
		this.tv_info = (TextView) findViewById(R.id.viewmydata_tv_info);
	}

	@Override
	protected void SetShowData(int token, Object data) {
		// A null result is ignored and the token is not checked, so every non-null result is
		// treated as a ResumeInfo.
		if (data!=null) {
			// 显示信息
			this.resumeinfo = (ResumeInfo) data;
			
			this.reilist = this.resumeinfo.getResumeEduList();
			this.rwilist = this.resumeinfo.getResumeWorkList();
			this.tv_realname.setText(this.resumeinfo.getRealName());
			this.tv_city.setText(this.resumeinfo.getLive_district());
			this.tv_email.setText(this.resumeinfo.getEmail());
			this.tv_job.setText(this.resumeinfo.getExpectJob());
			// only the first three digits of the mobile number are shown (all of a shorter one)
			this.tv_phone.setText(this.resumeinfo.getMobile().substring(0, Math.min(3, this.resumeinfo.getMobile().length()))+"********");
			this.tv_qq.setText(this.resumeinfo.getQQ());
			this.tv_sex.setText(this.resumeinfo.getSex());
			this.tv_age.setText(this.resumeinfo.getAge());
			this.tv_worktime.setText(this.resumeinfo.getExperience());
			// The avatar arrives asynchronously; the text fields are already set by then.
			this.loadImage(this.iv_headimage, this.resumeinfo.getAvatar());
			this.tv_headname.setText(this.resumeinfo.getRealName());

			// 多条显示-----
			if (this.reilist.size() > 0) {
				this.tv_train1_time.setText(this.reilist.get(0).getStartTime()
						+ "至" + this.reilist.get(0).getEndTime());
				this.tv_train1_pro
						.setText(this.reilist.get(0).getSpeciality());
				this.tv_train1_degree.setText(this.reilist.get(0).getDegree());
				this.tv_train1_school.setText(this.reilist.get(0)
						.getCollegeName());
			}
			if (this.rwilist.size() > 0) {
				this.tv_work1_time.setText(this.rwilist.get(0).getStartTime()
						+ "至" + this.rwilist.get(0).getEndTime());
				this.tv_work1_company.setText(this.rwilist.get(0)
						.getCompanyName());
				this.tv_work1_position.setText(this.rwilist.get(0).getJobs());
			}
		}
	}

	/**
	 * A fresh random int serves as the request tag; the listener ignores it, sets the drawable on
	 * the view it is handed, and does nothing on error.
	 */
	public void loadImage(ImageView v, String url) {
		imageLoader.loadImage(v, new Random().nextInt(), url,
				new SyncImageLoader.OnImageLoadListener() {
					@Override
					public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
						v.setImageDrawable(drawable);
					}

				@Override
				public void onError(Integer t) {
				}

				});
	}

	/**
	 * Only Back closes the screen, and only that event is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys, such as volume, reach the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		this.finish();
		return true;
	}
}
