/*
 * Shows the signed-in user's resume: contact fields, avatar, profile text, and up to two education
 * and two work entries, with buttons to edit the resume or enlarge the avatar. onCreate binds all
 * views first. Then, only if CheckLogin passes, it sends a resume query keyed by UserId; otherwise
 * it hands off to GotoLogin. SetShowData copies a ResumeInfo into the views and clears
 * isResumeLoading, which is what lets the edit button open EditMyData. onStart sends the query
 * again when the application's resume-flush flag is set, then clears the flag.
 */
package com.torbenex.numb.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.model.ResumeEduInfo;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.ResumeWorkInfo;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.friend.EditMyData;
import com.torbenex.numb.ui.friend.SttingUserResumeDialog;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ImageUtil;
import com.torbenex.numb.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;

public class SettingUserResumeActivityext extends TorbenexBaseActivity {

	// 用户基本信息
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_USERDETAIL;
	/**
	 * The last ResumeInfo given to SetShowData; it stays null until a non-null result arrives, and
	 * the edit button copies its fields into the EditMyData intent only when it is set.
	 */
	private ResumeInfo resumeinfo;
	private List<ResumeEduInfo> reilist;
	private List<ResumeWorkInfo> rwilist;
	/**
	 * True until SetShowData receives non-null data; it is only ever set to false, so a later
	 * reload does not block the edit button again.
	 */
	private boolean isResumeLoading = true;

	private TextView tv_realname, tv_sex, tv_phone, tv_qq, tv_email, tv_age;
	private TextView tv_city, tv_job, tv_worktime, tv_info, tv_headname;
	private ImageView iv_headimage, iv_return, iv_edit;

	private TextView tv_train1_time, tv_train1_school, tv_train1_degree,
			tv_train1_pro;
	private TextView tv_train2_time, tv_train2_school, tv_train2_degree,
			tv_train2_pro;
	private TextView tv_work1_time, tv_work1_company, tv_work1_position;
	private TextView tv_work2_time, tv_work2_company, tv_work2_position;

	private LinearLayout ll_train1, ll_train2, ll_work, ll_train, ll_work1,
			ll_work2;
	private SyncImageLoader imageLoader;
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_mydata_xmlext);
		imageLoader = new SyncImageLoader();
		super.onCreate(savedInstanceState);
		// Views are bound before initData, so every TextView field is set before SetShowData
		// writes to it.
		initView();
		if (CheckLogin()) {
			initData();
			// The message service is started only when a network is available; NewsMessageIcon
			// runs either way.
			if (NetUtil.isNetworkAvailable(this)) {
				NewsMessageServiceStart();
			}
			NewsMessageIcon();

		} else {
			GotoLogin(Activity_TAG);
		}

	}

	/**
	 * onStart also runs right after onCreate, so a flag that is already set at that point triggers
	 * a second query. Clearing the flag makes each setting of it cause one reload.
	 */
	protected void onStart() {
		UserApplication app = (UserApplication) getApplication();
		if (app.isResumeExtFlush()) {
			initData();
			app.setResumeExtFlush(false);
		}
		super.onStart();
	}

	private void initData() {
		// The user id goes into the shared parm map under the s_Resume_UserID key and is sent with
		// the query token EVENT_ARG_QUERY_USERESUMEDATA.
		parm.put(getString(R.string.s_Resume_UserID), UserId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA, parm);
	}

	/**
	 * Binds the buttons, then the single-value fields, then the repeated education and work slots;
	 * each step only looks up views.
	 */
	private void initView() {
		initButton();
		initSinView();
		initMulViews();

	}

	private void initButton() {
		iv_return = (ImageView) findViewById(R.id.viewmydata_return_button);
		iv_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		iv_edit = (ImageView) findViewById(R.id.viewmydata_edit_button);
		iv_edit.setVisibility(View.VISIBLE);
		iv_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Until a resume has loaded, a tap only shows a short "wait a moment" toast.
				if (isResumeLoading) {
					Toast.makeText(getApplicationContext(), "稍等一会哦！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent itform = new Intent(SettingUserResumeActivityext.this,
							EditMyData.class);
					// Without a resume the editor still opens, carrying just the activity tag.
					if (resumeinfo != null) {
						itform.putExtra("name", resumeinfo.getRealName());
						itform.putExtra("sex", resumeinfo.getSex());
						itform.putExtra("phone", resumeinfo.getMobile());
						itform.putExtra("qq", resumeinfo.getQQ());
						itform.putExtra("email", resumeinfo.getEmail());
						itform.putExtra("age", resumeinfo.getAge());
						itform.putExtra("city", resumeinfo.getLive_district());
						itform.putExtra("job", resumeinfo.getExpectJob());
						itform.putExtra("exp", resumeinfo.getExperience());
						itform.putExtra("avatar", resumeinfo.getAvatar());
						itform.putExtra("GOBACK", "ResumeExt");
						itform.putExtra(getString(R.string.s_ACTIVITY_TAG),
								"ResumeExt");
						// Besides the single fields, the whole ResumeInfo travels under the
						// s_Resume_Info key.
						itform.putExtra(
								getString(R.string.s_Resume_Info),
								resumeinfo);
						itform.putExtra("profile", resumeinfo.getProfile());

					}
					// This is put after the block, so it replaces the "ResumeExt" value stored
					// under the same key above; EditMyData always receives Activity_TAG here.
					itform.putExtra(getString(R.string.s_ACTIVITY_TAG),
							Activity_TAG);
					startActivity(itform);
				}
			}
		});
	}

	private void initMulViews() {

		// ll_train and ll_work are whole sections; ll_train2 and ll_work2 are the second slots
		// that SetShowData hides when only one entry exists.
		tv_train1_time = ((TextView) findViewById(R.id.viewmydata_tv_train1_time));
		tv_train1_school = ((TextView) findViewById(R.id.viewmydata_tv_train1_school));
		tv_train1_degree = ((TextView) findViewById(R.id.viewmydata_tv_train1_degree));
		tv_train1_pro = ((TextView) findViewById(R.id.viewmydata_tv_train1_pro));

		tv_train2_time = ((TextView) findViewById(R.id.viewmydata_tv_train2_time));
		tv_train2_school = ((TextView) findViewById(R.id.viewmydata_tv_train2_school));
		tv_train2_degree = ((TextView) findViewById(R.id.viewmydata_tv_train2_degree));
		tv_train2_pro = ((TextView) findViewById(R.id.viewmydata_tv_train2_pro));

		tv_work1_time = ((TextView) findViewById(R.id.viewmydata_tv_work1_time));
		tv_work1_company = ((TextView) findViewById(R.id.viewmydata_tv_work1_company));
		tv_work1_position = ((TextView) findViewById(R.id.viewmydata_tv_work1_position));

		tv_work2_time = ((TextView) findViewById(R.id.viewmydata_tv_work2_time));
		tv_work2_company = ((TextView) findViewById(R.id.viewmydata_tv_work2_company));
		tv_work2_position = ((TextView) findViewById(R.id.viewmydata_tv_work2_position));

		ll_train1 = (LinearLayout) findViewById(R.id.viewmydata_tv_train1);
		ll_train2 = (LinearLayout) findViewById(R.id.viewmydata_tv_train2);
		ll_work = (LinearLayout) findViewById(R.id.viewmydata_tv_work);
		ll_train = (LinearLayout) findViewById(R.id.viewmydata_tv_train);

		ll_work1 = (LinearLayout) findViewById(R.id.viewmydata_tv_work1);
		ll_work2 = (LinearLayout) findViewById(R.id.viewmydata_tv_work2);

	}

	/**
	 * Binds the views that each hold one resume field; tv_headname receives the real name a second
	 * time.
	 */
	private void initSinView() {
		tv_realname = (TextView) findViewById(R.id.viewmydata_tv_realname);
		tv_sex = (TextView) findViewById(R.id.viewmydata_tv_sex);
		tv_phone = (TextView) findViewById(R.id.viewmydata_tv_phone);
		tv_qq = (TextView) findViewById(R.id.viewmydata_tv_qq);
		tv_email = (TextView) findViewById(R.id.viewmydata_tv_email);
		tv_age = (TextView) findViewById(R.id.viewmydata_tv_age);
		tv_city = (TextView) findViewById(R.id.viewmydata_tv_city);
		tv_job = (TextView) findViewById(R.id.viewmydata_tv_job);
		tv_worktime = (TextView) findViewById(R.id.viewmydata_tv_worktime);
		iv_headimage = (ImageView) findViewById(R.id.viewmydata_iv_logo);
		tv_headname = (TextView) findViewById(R.id.viewmydata_tv_headname);
		tv_info = (TextView) findViewById(R.id.viewmydata_tv_info);
	}

	/**
	 * Null data switches to the no-data view and leaves the edit button blocked. There are two
	 * education slots and two work slots; more entries show their first two. With one entry, the
	 * second slot is hidden with INVISIBLE, so it keeps its space. With none, the whole section is
	 * removed with GONE. A reload shows again what an earlier load hid.
	 */
	protected void SetShowData(int token, Object data) {

		if (data != null) {
			resumeinfo = (ResumeInfo) data;
			reilist = resumeinfo.getResumeEduList();
			rwilist = resumeinfo.getResumeWorkList();
			// An empty profile leaves tv_info with whatever text it already had, either from the
			// layout or from an earlier load.
			if (!"".equals(resumeinfo.getProfile())) {
				tv_info.setText(resumeinfo.getProfile());
			}
			tv_realname.setText(resumeinfo.getRealName());
			tv_city.setText(resumeinfo.getLive_district());
			tv_email.setText(resumeinfo.getEmail());
			tv_job.setText(resumeinfo.getExpectJob());
			tv_phone.setText(resumeinfo.getMobile());
			tv_qq.setText(resumeinfo.getQQ());
			tv_sex.setText(resumeinfo.getSex());
			tv_age.setText(resumeinfo.getAge());
			tv_worktime.setText(resumeinfo.getExperience());
			loadUserImage(iv_headimage, resumeinfo.getAvatar());
			tv_headname.setText(resumeinfo.getRealName());
			// Unlocks the edit button for later taps.
			isResumeLoading = false;
			ll_train.setVisibility(View.VISIBLE);
			ll_train2.setVisibility(View.VISIBLE);
			// default sits above case 2 with no break, so any size other than 0 or 1 runs the
			// two-slot code. With 3 entries, indexes 0 and 1 fill the slots and index 2 is not
			// shown.
			switch (reilist.size()) {
			default:
			case 2:
				// The time reads start, "至", end; for example, start 2008 and end 2012 give
				// "2008至2012".
				tv_train1_time.setText(reilist.get(0).getStartTime() + "至"
						+ reilist.get(0).getEndTime());
				tv_train1_pro.setText(reilist.get(0).getSpeciality());
				tv_train1_degree.setText(reilist.get(0).getDegree());
				tv_train1_school.setText(reilist.get(0).getCollegeName());

				tv_train2_time.setText(reilist.get(1).getStartTime() + "至"
						+ reilist.get(1).getEndTime());
				tv_train2_pro.setText(reilist.get(1).getSpeciality());
				tv_train2_degree.setText(reilist.get(1).getDegree());
				tv_train2_school.setText(reilist.get(1).getCollegeName());
				break;
			case 1:
				ll_train2.setVisibility(View.INVISIBLE);
				tv_train1_time.setText(reilist.get(0).getStartTime() + "至"
						+ reilist.get(0).getEndTime());
				tv_train1_pro.setText(reilist.get(0).getSpeciality());
				tv_train1_degree.setText(reilist.get(0).getDegree());
				tv_train1_school.setText(reilist.get(0).getCollegeName());
				break;
			case 0:
				// The whole section goes, so the VISIBLE set on ll_train2 above has no visible
				// effect.
				ll_train.setVisibility(View.GONE);
				break;
			}
			ll_work.setVisibility(View.VISIBLE);
			ll_work2.setVisibility(View.VISIBLE);
			switch (rwilist.size()) {
			default:
			case 2:
				tv_work1_time.setText(rwilist.get(0).getStartTime() + "至"
						+ rwilist.get(0).getEndTime());
				tv_work1_company.setText(rwilist.get(0).getCompanyName());
				tv_work1_position.setText(rwilist.get(0).getJobs());

				tv_work2_time.setText(rwilist.get(1).getStartTime() + "至"
						+ rwilist.get(1).getEndTime());
				tv_work2_company.setText(rwilist.get(1).getCompanyName());
				tv_work2_position.setText(rwilist.get(1).getJobs());
				break;
			case 1:
				tv_work1_time.setText(rwilist.get(0).getStartTime() + "至"
						+ rwilist.get(0).getEndTime());
				tv_work1_company.setText(rwilist.get(0).getCompanyName());
				tv_work1_position.setText(rwilist.get(0).getJobs());

				// Hiding the second slot after filling the first gives the same result as the
				// education case, which hides it before; the order of these calls does not matter.
				ll_work2.setVisibility(View.INVISIBLE);
				break;
			case 0:
				ll_work.setVisibility(View.GONE);
				break;
			}
			SetShowDataView();
		} else {
			SetShowNoDataView();
		}
	}

	public void loadUserImage(ImageView v, String url) {
		// A fresh random Integer is handed to the loader and comes back as u in both callbacks;
		// nothing here reads it.
		Integer rand = new Random().nextInt();
		final ImageView ivHead = v;
		imageLoader.loadImage(ivHead, rand, url, new SyncImageLoader.OnImageLoadListener() {

			@Override
			public void onImageLoad(ImageView t, Integer u,
					final Drawable drawable) {
				// The avatar is set as the view's background, and the enlarge listener is attached
				// only once an image has loaded.
				t.setBackgroundDrawable(drawable);
				// tapping the avatar opens it enlarged
				t.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Drawables without a positive intrinsic size, such as a ColorDrawable,
						// which reports -1, are not enlarged; the tap then does nothing.
						if (drawable.getIntrinsicHeight() > 0
								&& drawable.getIntrinsicWidth() > 0) {
							Bitmap bitmap = ImageUtil
									.drawableToBitmap(drawable);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The whole encoded image travels as an Intent extra, which is bounded by
							// the Binder transaction size, so it goes as JPEG, a fraction of PNG's
							// size. JPEG keeps no transparency; the viewer's background is black.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
							Intent intent = new Intent();

							intent.putExtra("bitmap", baos.toByteArray());
							intent.setClass(getApplicationContext(),
									SttingUserResumeDialog.class);
							startActivity(intent);
							
						}
						
						
					}
				});
			}

			// On failure the view keeps its old background and gets no enlarge listener from this
			// call.
			public void onError(Integer u) {
			}
		});
	}

}
