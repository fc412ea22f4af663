/*
 * Shows the logged-in user's resume: a header with personal fields and avatar, five collapsible
 * panels (work, education, training, certificates, other) and counters for resume richness and
 * photos. Each section is read from the data controller on its own background thread into a shared
 * list. The thread then posts a message code, and handleMessage turns that code into view changes.
 * Job and education load at creation; training, certificates and other load on the first expand of
 * their panel. Clicks that open editing screens set flags on the UserApplication, and onStart
 * reads and clears those flags to reload only the touched sections on return.
 */
package com.torbenex.numb.ui.personalinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.data.UserPersonal;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.ui.AlbumPreview_Ext;
import com.torbenex.numb.ui.AlbumUploadImage;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.PersonalInfo_ExperienceJob;
import com.torbenex.numb.ui.control.PersonalInfo_ExperienceTeach;
import com.torbenex.numb.ui.control.PersonalInfo_ExperienceTrain;
import com.torbenex.numb.ui.control.PersonalList;
import com.torbenex.numb.ui.control.PersonalListTeach;
import com.torbenex.numb.ui.control.PersonalListTrain;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.friend.SttingUserResumeDialog;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ImageUtil;
import com.torbenex.numb.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The codes posted to handler by the loader threads are the ones handleMessage switches on, so
 * every loader result is applied on the thread that handles those messages rather than on the
 * loader thread.
 */
public class PersonalInfoMainActivity extends TorbenexBaseActivity {
	/**
	 * Identifies this screen to the base class through setCurrentActivityTag, to the login screen
	 * through GotoLogin, and to PersonalInfoAmend under the s_ACTIVITY_TAG extra.
	 */
	private final String Activity_TAG = "ACTIVITY_TAG_USERDETAIL";

	private RelativeLayout person_layout_head,person_head_add,person_job, person_teach, person_train,
			person_certificate, person_other;
	private LinearLayout person_data,viewmydata_tv_Home,  person_certificate_layout,person_other_layout,
		viewmydata_tv_City,viewmydata_tv_Job,viewmydata_tv_Phone,viewmydata_tv_QQ ;
	private LinearLayout job_include,teach_include,train_include,certificate_include,other_include, person_certificate_l,person_other_l;
	private ImageView person_job_icon, person_teach_icon, person_train_icon,
			person_certificate_icon, person_other_icon,person_head;
	/**
	 * Custom list containers that take the experience adapters through setAdapter; handleMessage
	 * removes their child views before each new setAdapter.
	 */
	private PersonalList person_job_l;
	private PersonalListTeach person_teach_l;
	private PersonalListTrain person_train_l;
	private TextView tv_realname,tv_home,tv_city,tv_job,tv_phone,tv_sex,tv_qq,tv_age,tv_education,tv_worktime ;
	//隐藏控件
	private TextView tv_ageqwe,tv_worktimeqwe;
	
	/**
	 * Panel state flags. bool_j, bool_tea, bool_tra, bool_cer and bool_oth are true while their
	 * panel is collapsed. Job and teaching start expanded because they load in onCreate; training,
	 * certificate and other start collapsed. bool_trafirst, bool_cerfirst and bool_othfirst stay
	 * true until the first expand starts the load. bool_traloaded, bool_cerloaded and
	 * bool_othloaded turn true once a load result has been applied; until then, re-expanding shows
	 * neither the list nor the placeholder.
	 */
	private Boolean bool_j = false, bool_tea = false, bool_tra = true,
			bool_cer = true, bool_oth = true,bool_trafirst = true,bool_cerfirst = true,bool_othfirst = true,bool_traloaded = false,
			bool_cerloaded = false ,bool_othloaded = false;
	/**
	 * Copies of the resume fields from the latest ResumeInfo; each is compared with the empty
	 * string to decide whether its view is shown.
	 */
	private String realname = "",city = "",job = "",phone = "",QQ = "",sex = "",age = "",worktime = "";
	//个人其他
	private TextView person_train_text,person_certificate_text,person_other_text;
	//简历丰富度和个人照片
	private TextView personal_full,personal_number;
	/**
	 * Section data, created in onCreate before any loader starts. Each list is cleared and
	 * refilled in place on a background thread, then read by handleMessage, the panel toggles and
	 * the editor launchers. Certificate and other entries are maps read with the
	 * s_person_imagefile and s_person_oid keys; only the first row of StaticHash is read.
	 */
	private ArrayList<UserPersonal> JobHash,TeachHash,TrainHash;
	private ArrayList<HashMap<String, String>> CertificateHash,OtherHash,StaticHash;
	/**
	 * Built once in SetView with the user ID; each load result hands them the refreshed list
	 * through setData.
	 */
	private PersonalInfo_ExperienceJob ExperienceAdapter;
	private PersonalInfo_ExperienceTeach ExperienceTeachAdapter;
	private PersonalInfo_ExperienceTrain ExperienceTrainAdapter;
	/**
	 * Null until SetShowData receives a non-null result; until then a tap on the personal data
	 * block does nothing.
	 */
	private ResumeInfo resumeinfo;
	
	/**
	 * Loads the avatar and certificate or other thumbnails and reports each finished image to
	 * imageLoadListener.
	 */
	private SyncImageLoader syncImageLoader;
	/**
	 * Header image kept for the full-size view opened by tapping the header; set from the album
	 * result in onActivityResult or from a loaded avatar with a positive intrinsic size.
	 */
	private Bitmap bitmap;
	private int frameWidth;
	//用于跳转修改界面
	private UserApplication userApp;
	/**
	 * Add button in the stats row; it flags stats, certificates and other for reload before
	 * opening the add screen.
	 */
	private ImageView mainperson_add;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every findViewById in SetView and initSinView depends on this layout being set first.
		this.setContentView(R.layout.personalinfomain);
		super.onCreate(savedInstanceState);
		this.setBottomMenuButtonState(ConstUtil.BottomMenu_callingcard);
		this.setCurrentActivityTag(Activity_TAG);
		// When not logged in, view setup and all loads are skipped and only the login screen is
		// opened with this screen's tag.
		if (this.CheckLogin()) {
			userApp = ((UserApplication) getApplication());
			// SetView builds the adapters with UserId; the lists are created after it, but before
			// any loader thread that clears and fills them starts.
			this.SetView();
			JobHash = new ArrayList<UserPersonal>();
			TeachHash = new ArrayList<UserPersonal>();
			TrainHash = new ArrayList<UserPersonal>();
			CertificateHash = new ArrayList<HashMap<String, String>>();
			OtherHash = new ArrayList<HashMap<String, String>>();
			StaticHash = new ArrayList<HashMap<String, String>>();
			// Created before initData because getUserViewData uses it to load the avatar when the
			// resume arrives.
			syncImageLoader = new SyncImageLoader();
			// Header views are looked up before the resume query starts, since getUserViewData
			// writes into them.
			initSinView();
			initData();
			// Job and education load immediately, matching their panels' initial expanded state
			// (bool_j and bool_tea false); training, certificates and other wait for the first
			// expand.
			initJobData();
			initTeachData();
			StaticData();
			// The receiver and message service start only when a network connection is available.
			if (NetUtil.isNetworkAvailable(this)) {
				this.registReceiver();
				this.NewsMessageServiceStart();
				this.NewsMessageIcon();
			}

		} else {
			this.GotoLogin(Activity_TAG);
		}

	}

	@Override
	protected void onStart() {
		// Each flag was set by a click that opened an editor; reading it here reloads just that
		// section on return, and clearing it keeps the next onStart from reloading again.
		if (userApp.isIsmessage()) {
			initData();
			userApp.setIsmessage(false);
		}
		if (userApp.isIsjobclick()) {
			initJobData();
			userApp.setIsjobclick(false);
		}
		if (userApp.isIsteachclick()) {
			initTeachData();
			userApp.setIsteachclick(false);
		}
		if (userApp.isIstrainclick()) {
			initTrainData();
			userApp.setIstrainclick(false);
		}
		if (userApp.isIsotherclick()) {
			initotherData();
			userApp.setIsotherclick(false);
		}
		if (userApp.isIscertificateclick()) {
			initcertificateData();
			userApp.setIscertificateclick(false);
		}
		//增加照片／技能标签后
		if (userApp.isIsaddclick()) {
			// Stats are recounted after entries change, since the add button, startPersonal and
			// startOtherPersonal all set this flag.
			StaticData();
			userApp.setIsaddclick(false);
		}
		super.onStart();
	}

	private void SetView() {
		person_layout_head = (RelativeLayout) findViewById(R.id.person_layout_head);
		person_head_add = (RelativeLayout) findViewById(R.id.person_head_add);
		// Opens AlbumUploadImage for an avatar with request code 0, passing this screen's name
		// under "GOBACK"; onActivityResult accepts the reply only with result code 1 and reads the
		// image from the "bitmap" extra.
		person_head_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("GOBACK", "PersonalinfoMain");
				intent.putExtra(
						getString(R.string.s_ALBUM_IMAGE_TYPE), ConstUtil.ALBUMIMAGETYPE_AVATAR);
				intent.setClass(getApplicationContext(),
						AlbumUploadImage.class);
				startActivityForResult(intent, 0);

			}
		});
		person_head = (ImageView) findViewById(R.id.person_head);
		person_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// bitmap is set only after an image was picked or the avatar loaded with a real
				// size; until then a tap does nothing. The image travels as a JPEG byte array in
				// the Intent, which is bounded by the Binder transaction size; JPEG is a fraction
				// of PNG's size.
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					Intent intent = new Intent();
					intent.putExtra("bitmap", baos.toByteArray());
					intent.setClass(getApplicationContext(),SttingUserResumeDialog.class);
					startActivity(intent);
				}
				
			}
		});
		//工作经历
		person_job = (RelativeLayout) findViewById(R.id.person_job);
		person_teach = (RelativeLayout) findViewById(R.id.person_teach);
		person_train = (RelativeLayout) findViewById(R.id.person_train);
		person_certificate = (RelativeLayout) findViewById(R.id.person_certificate);
		person_other = (RelativeLayout) findViewById(R.id.person_other);

		// One listener class, Personclick, serves all five section headers and the personal data
		// block, switching on the clicked view's id.
		person_job.setOnClickListener(new Personclick());
		person_teach.setOnClickListener(new Personclick());
		person_train.setOnClickListener(new Personclick());
		person_certificate.setOnClickListener(new Personclick());
		person_other.setOnClickListener(new Personclick());

		person_job_icon = (ImageView) findViewById(R.id.person_job_icon);
		person_teach_icon = (ImageView) findViewById(R.id.person_teach_icon);
		person_train_icon = (ImageView) findViewById(R.id.person_train_icon);
		person_certificate_icon = (ImageView) findViewById(R.id.person_certificate_icon);
		person_other_icon = (ImageView) findViewById(R.id.person_other_icon);
		// 初始化Adapter
		ExperienceAdapter = new PersonalInfo_ExperienceJob(this,userApp,UserId);
		ExperienceTeachAdapter  = new PersonalInfo_ExperienceTeach(this,userApp,UserId);
		ExperienceTrainAdapter  = new PersonalInfo_ExperienceTrain(this,userApp,UserId);
		person_job_l = (PersonalList) findViewById(R.id.person_job_l);
		person_teach_l = (PersonalListTeach) findViewById(R.id.person_teach_l);
		person_train_l = (PersonalListTrain) findViewById(R.id.person_train_l);
		person_certificate_l = (LinearLayout) findViewById(R.id.person_certificate_l);
		person_other_l = (LinearLayout) findViewById(R.id.person_other_l);
		
		person_data = (LinearLayout) findViewById(R.id.person_data);
		// Tapping the personal data block opens the profile editor once resumeinfo has arrived.
		person_data.setOnClickListener(new Personclick());

		//年龄／工作年限－隐藏布局
		tv_ageqwe = (TextView)findViewById(R.id.viewmydata_tv_ageqwe);
		tv_worktimeqwe = (TextView)findViewById(R.id.viewmydata_tv_worktimeqwe);
		
		// Each include is the empty-section placeholder shown instead of its list; it gets a click
		// listener only when an empty result arrives for that section.
		job_include = (LinearLayout)findViewById(R.id.person_job_include);
		teach_include = (LinearLayout)findViewById(R.id.person_teach_include);
		train_include = (LinearLayout)findViewById(R.id.person_train_include);
		certificate_include = (LinearLayout)findViewById(R.id.person_certificate_include);
		other_include = (LinearLayout)findViewById(R.id.person_other_include);
		//圆圈后面的文字
		person_train_text  = (TextView)findViewById(R.id.person_train_text);
		person_certificate_text = (TextView)findViewById(R.id.person_certificate_text);
		person_other_text = (TextView)findViewById(R.id.person_other_text);
		
		//--简历丰富度和个人照片
		personal_full = (TextView)findViewById(R.id.personal_full);
		personal_number = (TextView)findViewById(R.id.personal_number);
		mainperson_add = (ImageView)findViewById(R.id.mainperson_add);
		mainperson_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets the add, certificate and other flags so that onStart recounts stats and
				// reloads the certificate and other panels on return.
				userApp.setIsaddclick(true);
				userApp.setIscertificateclick(true);
				userApp.setIsotherclick(true);
				userApp.setIsaddclick(true);
				Intent intent = new Intent(PersonalInfoMainActivity.this, AddPersonalInfo.class);
					intent.putExtra("userId", UserId);
					// "singAdd" selects the kind of entry the add screen starts with; the
					// placeholders use the same key with workExp, eduExp, trainExp, certifiExp and
					// otherExp.
					intent.putExtra("singAdd", "workExp");
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Uses the shared parm map from the base class; the resume arrives asynchronously, and
		// SetShowData, overridden below, applies a non-null ResumeInfo.
		parm.put(this.getString(R.string.s_Resume_UserID), UserId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_USERESUMEDATA, parm);
	}
	
	/**
	 * Reads the stats row on a background thread and posts code 10 when a row exists or 11 when
	 * none does; handleMessage has no case for 11, so both counters keep their previous text.
	 */
	private void StaticData(){
		new Thread(){
			public void run() {	
				// The list is cleared and refilled in place, so the handler reads whatever this
				// thread wrote last.
				StaticHash.clear();
				StaticHash.addAll(dbcu.getDataControler().GetStaticData(UserId));
				if(StaticHash.size()>0){
					Message m = handler.obtainMessage(10);
					handler.sendMessage(m);
				}else{
					Message m = handler.obtainMessage(11);
					handler.sendMessage(m);
				}
			}
		 }.start();
	}

	/**
	 * Loads work entries of type WORKEXP_TYPE off the UI thread; code 0 shows the list, code 5
	 * shows the add placeholder.
	 */
	private void initJobData() {
		new Thread() {
			public void run() {
				JobHash.clear();
				JobHash.addAll(dbcu.getDataControler().GetPersonInfo(
						UserId, ConstUtil.WORKEXP_TYPE));
				if (JobHash.size() > 0) {
					// Queued code 0 messages are dropped before the new result is posted, so an
					// older pending list update is not applied after a newer one is queued; only
					// the job loader does this.
					handler.removeMessages(0);
					Message m = handler
							.obtainMessage(0);
					handler.sendMessage(m);
				}else {
					handler.removeMessages(0);
					Message m = handler
							.obtainMessage(5);
					handler.sendMessage(m);
				}
			}
		}.start();
	}

	/**
	 * Education entries of type EDUEXP_TYPE follow the same pattern: code 1 with entries, code 6
	 * without.
	 */
	private void initTeachData() {
		new Thread() {
			public void run() {
				TeachHash.clear();
				TeachHash.addAll(dbcu.getDataControler().GetPersonInfoTeach(
						UserId, ConstUtil.EDUEXP_TYPE));
				if (TeachHash.size() > 0) {
					Message m = handler
							.obtainMessage(1);
					handler.sendMessage(m);
				}else {
					Message m = handler
							.obtainMessage(6);
					handler.sendMessage(m);
				}
			}
		}.start();
	}

	/**
	 * Training entries of type TRAINEXP_TYPE: code 2 with entries, code 7 without; either result
	 * also marks the panel loaded and expanded.
	 */
	private void initTrainData() {
		new Thread() {
			public void run() {
				TrainHash.clear();
				TrainHash.addAll(dbcu.getDataControler().GetPersonInfoTrain(UserId,ConstUtil.TRAINEXP_TYPE));
				if (TrainHash.size() > 0) {
					Message m = handler
							.obtainMessage(2);
					handler.sendMessage(m);
				}else {
					Message m = handler
							.obtainMessage(7);
					handler.sendMessage(m);
				}

			}
		}.start();
	
	}

	/**
	 * Certificate entries are read with type "204", the same type OtherClick passes to the preview
	 * and startPersonal to the editor; code 3 with entries, 8 without.
	 */
	private void initcertificateData() {
		new Thread() {
			public void run() {
				CertificateHash.clear();
				CertificateHash.addAll(dbcu.getDataControler()
						.GetPersonInfocertificate(UserId, "204"));
				if (CertificateHash.size() > 0) {
					Message m = handler
							.obtainMessage(3);
					handler.sendMessage(m);
				}else {
					Message m = handler
							.obtainMessage(8);
					handler.sendMessage(m);
				}

			}
		}.start();
	
	}

	/**
	 * Other entries use type "205", matching OtherClick and startOtherPersonal; code 4 with
	 * entries, 9 without.
	 */
	private void initotherData() {
		new Thread() {
			public void run() {
				OtherHash.clear();
				OtherHash.addAll(dbcu.getDataControler().GetPersonInfoOther(UserId, "205"));
				if (OtherHash.size() > 0) {
					Message m = handler
							.obtainMessage(4);
					handler.sendMessage(m);
				}else {
					Message m = handler
							.obtainMessage(9);
					handler.sendMessage(m);
				}

			}
		}.start();
	
	}

	/**
	 * Looks up the header texts and their row containers; getUserViewData hides the whole row when
	 * a value is empty, so the label disappears with its value.
	 */
	private void initSinView() {
		// 个人简历显示数据
		tv_realname = (TextView) findViewById(R.id.viewmydata_tv_realname);
		tv_sex = (TextView) findViewById(R.id.viewmydata_tv_sex);
		tv_phone = (TextView) findViewById(R.id.viewmydata_tv_phone);
		tv_qq = (TextView) findViewById(R.id.viewmydata_tv_qq);

		tv_age = (TextView) findViewById(R.id.viewmydata_tv_age);
		tv_city = (TextView) findViewById(R.id.viewmydata_tv_city);
		tv_job = (TextView) findViewById(R.id.viewmydata_tv_job);
		tv_education = (TextView) findViewById(R.id.viewmydata_tv_education);
		tv_worktime = (TextView) findViewById(R.id.viewmydata_tv_worktime);
		
		viewmydata_tv_Home = (LinearLayout) findViewById(R.id.viewmydata_tv_Home);
		tv_home = (TextView) findViewById(R.id.viewmydata_tv_home);
		viewmydata_tv_City = (LinearLayout) findViewById(R.id.viewmydata_tv_City);
		viewmydata_tv_Job = (LinearLayout) findViewById(R.id.viewmydata_tv_Job);
		viewmydata_tv_Phone  = (LinearLayout) findViewById(R.id.viewmydata_tv_Phone);
		viewmydata_tv_QQ = (LinearLayout) findViewById(R.id.viewmydata_tv_QQ);
	}

	@Override
	protected void SetShowData(int token, Object data) {
		// A null result leaves the header as it was.
		if (data != null) {
			resumeinfo = (ResumeInfo) data;

			getUserViewData();

			
		}

	}
	
	/**
	 * Copies each field from resumeinfo and shows or hides its view by whether the value is empty.
	 * Most rows use INVISIBLE, which keeps their space in the layout, while education uses GONE.
	 * For example, with an empty QQ the whole QQ row turns invisible and tv_qq keeps its earlier
	 * text, since setText runs only for a non-empty value.
	 */
	private void getUserViewData(){
			realname = resumeinfo.getRealName();
			city = resumeinfo.getLive_district();
			job = resumeinfo.getExpectJob();
			phone = resumeinfo.getMobile();
			QQ = resumeinfo.getQQ();
			sex = resumeinfo.getSex();
			age = resumeinfo.getAge();
			worktime = resumeinfo.getExperience();
			//家乡，学历
			String home = resumeinfo.getHomeTown(),
					education = resumeinfo.getEducation();
			
			// When the education is empty, the hidden companion view
			// tv_worktimeqwe is removed along with it.
			if (education.equals("")) {
				tv_education.setVisibility(View.GONE);
				tv_worktimeqwe.setVisibility(View.GONE);
			}else {
				tv_education.setVisibility(View.VISIBLE);
				tv_worktimeqwe.setVisibility(View.VISIBLE);
				tv_education.setText(education);
			}

			//取得照片
			if (!resumeinfo.getAvatar().equals("")) {
				// An avatar is requested only when a path is set; the drawable arrives in
				// imageLoadListener, which also stores it as bitmap for the header tap.
				syncImageLoader.loadImage(person_head, 1012,resumeinfo.getAvatar(), imageLoadListener);
			}
		
			if (home.equals("")) {
				viewmydata_tv_Home.setVisibility(View.INVISIBLE);
			}else {
				viewmydata_tv_Home.setVisibility(View.VISIBLE);
				tv_home.setText(home);
			}
			
			if (realname.equals("")) {
				tv_realname.setVisibility(View.INVISIBLE);
			}else {
				tv_realname.setVisibility(View.VISIBLE);
				tv_realname.setText(realname);
			}
			if (city.equals("")) {
				viewmydata_tv_City.setVisibility(View.INVISIBLE);
			}else {
				viewmydata_tv_City.setVisibility(View.VISIBLE);
				tv_city.setText(city);
			}
			// The job row and the job text are each set from the same value, so they are always
			// shown or hidden together.
			if (job.equals("")) {
				viewmydata_tv_Job.setVisibility(View.INVISIBLE);
			}else {
				viewmydata_tv_Job.setVisibility(View.VISIBLE);
				tv_job.setText(job);
				
			}
			if (job.equals("")) {
				tv_job.setVisibility(View.INVISIBLE);
			}else {
				tv_job.setVisibility(View.VISIBLE);
				tv_job.setText(job);
			}
			if (phone.equals("")) {
				viewmydata_tv_Phone.setVisibility(View.INVISIBLE);
			}else {
				viewmydata_tv_Phone.setVisibility(View.VISIBLE);
				tv_phone.setText(phone);
			}
			if (QQ.equals("")) {
				viewmydata_tv_QQ.setVisibility(View.INVISIBLE);
			}else {
				viewmydata_tv_QQ.setVisibility(View.VISIBLE);
				tv_qq.setText(QQ);
			}
			if (sex.equals("")) {
				tv_sex.setVisibility(View.INVISIBLE);
			}else {
				tv_sex.setVisibility(View.VISIBLE);
				tv_sex.setText(sex);
			}
			// Age and its hidden companion tv_ageqwe change visibility together, as education does
			// with tv_worktimeqwe.
			if (age.equals("")) {
				tv_ageqwe.setVisibility(View.INVISIBLE);
				tv_age.setVisibility(View.INVISIBLE);
			}else {
				tv_ageqwe.setVisibility(View.VISIBLE);
				tv_age.setVisibility(View.VISIBLE);
				tv_age.setText(age);
			}
			if (worktime.equals("")) {
				tv_worktime.setVisibility(View.INVISIBLE);
			}else {
				tv_worktime.setVisibility(View.VISIBLE);
				tv_worktime.setText(worktime);
			}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is accepted and the request code is not checked; the image arrives as
		// an encoded byte array, is decoded here and kept in bitmap, so a header tap previews the
		// newly chosen picture.
		if (resultCode == 1) {

			byte[] bytelist = data.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bytelist, 0, bytelist.length);
			person_head.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 0 to 4 carry a non-empty list for job, education, training, certificates and
		// other; 5 to 9 are the matching empty cases; 10 carries the stats row.
		switch (msg.what) {
		case 0:
			// The list replaces the placeholder; old rows are removed before the adapter is set
			// again with the refreshed JobHash.
			person_job_l.setVisibility(View.VISIBLE);
			job_include.setVisibility(View.GONE);
			person_job_l.removeAllViews();
			ExperienceAdapter.setData(JobHash);
			person_job_l.setAdapter(ExperienceAdapter);
			break;
		case 5:
			// With no job entries the placeholder is shown, and a tap on it opens the add screen
			// for work experience.
			person_job_l.setVisibility(View.GONE);
			job_include.setVisibility(View.VISIBLE);
			job_include.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PersonalInfoMainActivity.this, AddPersonalInfo.class);
						intent.putExtra("userId", UserId);
						intent.putExtra("singAdd", "workExp");
					startActivity(intent);
				}
			});
			break;
		case 1:
			person_teach_l.setVisibility(View.VISIBLE);
			teach_include.setVisibility(View.GONE);
			person_teach_l.removeAllViews();
			ExperienceTeachAdapter.setData(TeachHash);
			person_teach_l.setAdapter(ExperienceTeachAdapter);
			break;
		case 6:
			person_teach_l.setVisibility(View.GONE);
			teach_include.setVisibility(View.VISIBLE);
			teach_include.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PersonalInfoMainActivity.this, AddPersonalInfo.class);
						intent.putExtra("userId", UserId);
						intent.putExtra("singAdd", "eduExp");
					startActivity(intent);
				}
			});
			break;
		// A training result expands the panel itself: the arrow turns down, bool_tra becomes false
		// and the loading text is hidden, so a result always leaves the panel expanded whatever
		// its state when the load began. bool_traloaded lets later expands show the list or
		// placeholder.
		case 2:
			person_train_icon.setBackgroundResource(R.drawable.br_down);
			bool_traloaded =true;
			bool_tra = false;
			person_train_text.setVisibility(View.GONE);
			person_train_l.setVisibility(View.VISIBLE);
			train_include.setVisibility(View.GONE);
			person_train_l.removeAllViews();
			ExperienceTrainAdapter.setData(TrainHash);
			person_train_l.setAdapter(ExperienceTrainAdapter);
			break;
		case 7:
			// Empty training result: the panel is expanded with the placeholder, which opens the
			// add screen for training.
			person_train_icon.setBackgroundResource(R.drawable.br_down);
			bool_tra = false;
			bool_traloaded =true;
			person_train_text.setVisibility(View.GONE);
			person_train_l.setVisibility(View.GONE);
			train_include.setVisibility(View.VISIBLE);
			train_include.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PersonalInfoMainActivity.this, AddPersonalInfo.class);
						intent.putExtra("userId", UserId);
						intent.putExtra("singAdd", "trainExp");
					startActivity(intent);
				}
			});
			
			break;
		case 3:
			// Certificate results also clear bool_cerfirst, so a reload started from onStart
			// before any expand counts as the first load, and later expands show the stored result
			// without reloading.
			person_certificate_icon.setBackgroundResource(R.drawable.br_down);
			bool_cerfirst = false ;
			bool_cerloaded = true;
			bool_cer = false;
			person_certificate_text.setVisibility(View.GONE);
			certificate_include.setVisibility(View.GONE);
			// Draws the count and up to three thumbnails from CertificateHash.
			setCertificate();
			break;
		case 8:
			person_certificate_icon.setBackgroundResource(R.drawable.br_down);
			bool_cerfirst = false ;
			bool_cerloaded = true;
			bool_cer = false;
			person_certificate_text.setVisibility(View.GONE);
			person_certificate_l.setVisibility(View.GONE);
			certificate_include.setVisibility(View.VISIBLE);
			// The placeholder flags certificates for reload before opening the add screen, so
			// onStart refreshes this panel on return.
			certificate_include.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					userApp.setIscertificateclick(true);
					Intent intent = new Intent(PersonalInfoMainActivity.this, AddPersonalInfo.class);
					intent.putExtra("userId", UserId);
					intent.putExtra("singAdd", "certifiExp");
					startActivity(intent);
					
					
				}
			});
			break;
		case 4:
			// Same as code 3 for the other panel, drawing through setOtherView.
			person_other_icon.setBackgroundResource(R.drawable.br_down);
			bool_othfirst = false;
			bool_othloaded = true;
			bool_oth = false;
			person_other_text.setVisibility(View.GONE);
			other_include.setVisibility(View.GONE);
			setOtherView();
			break;
		case 9:
			person_other_icon.setBackgroundResource(R.drawable.br_down);
			bool_othfirst = false;
			bool_othloaded = true;
			bool_oth = false;
			person_other_text.setVisibility(View.GONE);
			person_other_l.setVisibility(View.GONE);
			other_include.setVisibility(View.VISIBLE);
			other_include.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					userApp.setIsotherclick(true);
					Intent intent = new Intent(PersonalInfoMainActivity.this, AddPersonalInfo.class);
					intent.putExtra("userId", UserId);
					intent.putExtra("singAdd", "otherExp");
					startActivity(intent);
				}
			});
			
			break;
			
		// Example: picnum "4", cert "2" and other "1" give i = 7 and the text "照片 7张". Each of the
		// three values must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		case 10:
				//简历丰富度
				personal_full.setText("简历丰富度 "+StaticHash.get(0).get(getString(R.string.s_person_value)));
				//个人照片数量计算
				int i = Integer.valueOf(StaticHash.get(0).get(getString(R.string.s_person_picnum))) + 
						Integer.valueOf(StaticHash.get(0).get(getString(R.string.s_person_cert))) + 
						Integer.valueOf(StaticHash.get(0).get(getString(R.string.s_person_other)));
				personal_number.setText("照片 "+String.valueOf(i)+"张");
			break;
		default:
			break;
		}

		// Returning true marks every code as handled, including codes without a case such as 11.
		return true;
	}
	
	/**
	 * The first min(size, 3) icons get OtherClick, which opens the preview for that entry. The
	 * remaining icons get CertificateClick, which opens the editor. OtherClick indexes
	 * CertificateHash by icon position, so an icon may only get OtherClick when an entry exists at
	 * its index. Listeners, and the placeholder of each icon without an entry, are set on every
	 * call, so the strip follows the current count.
	 */
	private void setCertificate(){
		// The strip replaces the empty placeholder; this runs only from code 3, when
		// CertificateHash has entries.
		certificate_include.setVisibility(View.GONE);
		person_certificate_l.setVisibility(View.VISIBLE);
		//布局内容
		person_certificate_layout = (LinearLayout)findViewById(R.id.person_certificate_layout);
		// The layout, the strip and any icon left with CertificateClick all lead to startPersonal.
		person_certificate_layout.setOnClickListener(new CertificateClick());
		//点击图标布局开始跳转
		person_certificate_l.setOnClickListener(new CertificateClick());
		//加载个数
		TextView text_cer = (TextView)findViewById(R.id.person_Cert_Frame);
		// Shows the total count, which can exceed the three thumbnails; five entries read "5张".
		text_cer.setText(String.valueOf(CertificateHash.size())+"张");
		//图标
		ImageView icon_a = (ImageView)findViewById(R.id.person_Cert_icono),
				 icon_b = (ImageView)findViewById(R.id.person_Cert_icont),
				 icon_c = (ImageView)findViewById(R.id.person_Cert_iconth);
		//取得图标
		if (!CertificateHash.isEmpty()) {
			 // Example with two entries: icons a and b load entries 0 and 1 and open their
			 // previews, while icon c shows the plus placeholder and opens the editor.
			 if (CertificateHash.size() == 1) {
				syncImageLoader.loadImage(icon_a, 1012, CertificateHash.get(0).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				icon_b.setBackgroundResource(R.drawable.plusback);
				icon_c.setBackgroundResource(R.drawable.plusback);
				icon_a.setOnClickListener(new OtherClick());
				icon_b.setOnClickListener(new CertificateClick());
				icon_c.setOnClickListener(new CertificateClick());
			}else if (CertificateHash.size() == 2) {
				//a
				syncImageLoader.loadImage(icon_a, 1012, CertificateHash.get(0).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				//b
				syncImageLoader.loadImage(icon_b, 1012, CertificateHash.get(1).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				icon_c.setBackgroundResource(R.drawable.plusback);
				
				icon_c.setOnClickListener(new CertificateClick());
				icon_a.setOnClickListener(new OtherClick());
				icon_b.setOnClickListener(new OtherClick());
			}else if (CertificateHash.size() >= 3) {
				//a
				syncImageLoader.loadImage(icon_a, 1012, CertificateHash.get(0).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				//b
				syncImageLoader.loadImage(icon_b, 1012, CertificateHash.get(1).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				//c
				syncImageLoader.loadImage(icon_c, 1012, CertificateHash.get(2).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				icon_a.setOnClickListener(new OtherClick());
				icon_b.setOnClickListener(new OtherClick());
				icon_c.setOnClickListener(new OtherClick());
			}
		}else {
			//等于0的时候
			icon_a.setOnClickListener(new CertificateClick());
			icon_b.setOnClickListener(new CertificateClick());
			icon_c.setOnClickListener(new CertificateClick());
		}
	}
	
	/**
	 * Mirror of setCertificate for OtherHash and the other panel's views, with the count text also
	 * opening the editor; runs only from code 4.
	 */
	private void setOtherView(){
		other_include.setVisibility(View.GONE);
		person_other_l.setVisibility(View.VISIBLE);
		//布局内容
		person_other_layout = (LinearLayout)findViewById(R.id.person_other_layout);
		//点击开始
		person_other_layout.setOnClickListener(new CertificateClick());
		person_other_l.setOnClickListener(new CertificateClick());
	
		//加载个数
		TextView text_other = (TextView)findViewById(R.id.person_other_FrameOther);
		text_other.setText(String.valueOf(OtherHash.size())+"张");
		text_other.setOnClickListener(new CertificateClick());
		
		//图标
		ImageView icon_a = (ImageView)findViewById(R.id.person_other_icono),
				 icon_b = (ImageView)findViewById(R.id.person_other_icont),
				 icon_c = (ImageView)findViewById(R.id.person_other_iconth);
		//取得图标
		if (!OtherHash.isEmpty()) {
			 // Thumbnail slots beyond the entry count show the plus placeholder and open the
			 // editor; slots with an entry open the preview.
			 if (OtherHash.size() == 1) {
				syncImageLoader.loadImage(icon_a, 1012, OtherHash.get(0).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				icon_b.setBackgroundResource(R.drawable.plusback);
				icon_c.setBackgroundResource(R.drawable.plusback);
				icon_a.setOnClickListener(new OtherClick());
				icon_b.setOnClickListener(new CertificateClick());
				icon_c.setOnClickListener(new CertificateClick());
			}else if (OtherHash.size() == 2) {
				//a
				syncImageLoader.loadImage(icon_a, 1012, OtherHash.get(0).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				//b
				syncImageLoader.loadImage(icon_b, 1012, OtherHash.get(1).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				icon_c.setBackgroundResource(R.drawable.plusback);
				
				icon_a.setOnClickListener(new OtherClick());
				icon_b.setOnClickListener(new OtherClick());
				icon_c.setOnClickListener(new CertificateClick());
			}else if (OtherHash.size() >= 3) {
				//a
				syncImageLoader.loadImage(icon_a, 1012, OtherHash.get(0).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				//b
				syncImageLoader.loadImage(icon_b, 1012, OtherHash.get(1).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				//c
				syncImageLoader.loadImage(icon_c, 1012, OtherHash.get(2).get(getString(R.string.s_person_imagefile)), imageLoadListener);
				icon_a.setOnClickListener(new OtherClick());
				icon_b.setOnClickListener(new OtherClick());
				icon_c.setOnClickListener(new OtherClick());
			}
		}else {
			//等于0的时候
			icon_a.setOnClickListener(new CertificateClick());
			icon_b.setOnClickListener(new CertificateClick());
			icon_c.setOnClickListener(new CertificateClick());
		}
		
		
	}
	/**
	 * Receives every image loaded by syncImageLoader, avatar and thumbnails alike, and sets it as
	 * that view's background; the integer token is not used.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
			v.setBackgroundDrawable(drawable);
			v.postInvalidate();
			if (v.getId() == R.id.person_head) {
				// A drawable without an intrinsic size, such as a color drawable, reports -1 here,
				// so it is not converted and bitmap keeps its previous value.
				if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
					bitmap = ImageUtil.drawableToBitmap(drawable);
				}

			}
		}

		@Override
		public void onError(Integer t) {

		}
	};
	//查看大图--
		private class OtherClick implements View.OnClickListener{
			/**
			 * One Intent per listener instance, built when the instance is created; its extras are
			 * overwritten on each click, and each icon receives its own instance in setCertificate
			 * and setOtherView.
			 */
			Intent inte = new Intent(getApplicationContext(), AlbumPreview_Ext.class);
			@Override
			public void onClick(View v) {
				// The icon's id picks both the list and the index: certificate icons read
				// CertificateHash with type "204", other icons read OtherHash with type "205". The
				// entry's s_person_oid value is sent as the album id, so an entry must exist at
				// that index; the strip builders attach this listener only to icons that have one.
				switch (v.getId()) {
				case R.id.person_Cert_icono:

					inte.putExtra(getString(R.string.s_Album_oid),
							CertificateHash.get(0).get(getString(R.string.s_person_oid)));
					inte.putExtra("UserID",UserId);
					inte.putExtra("type","204");
					startActivity(inte);
					break;
				case R.id.person_Cert_icont:
					inte.putExtra(getString(R.string.s_Album_oid),
							CertificateHash.get(1).get(getString(R.string.s_person_oid)));
					inte.putExtra("UserID",UserId);
					inte.putExtra("type","204");
					startActivity(inte);
					break;
				case R.id.person_Cert_iconth:
					inte.putExtra(getString(R.string.s_Album_oid),
							CertificateHash.get(2).get(getString(R.string.s_person_oid)));
					inte.putExtra("UserID",UserId);
					inte.putExtra("type","204");
					startActivity(inte);
					break;
					
				case R.id.person_other_icono:
					inte.putExtra(getString(R.string.s_Album_oid),
							OtherHash.get(0).get(getString(R.string.s_person_oid)));
					inte.putExtra("UserID",UserId);
					inte.putExtra("type","205");
					startActivity(inte);
					break;
				case R.id.person_other_icont:
					inte.putExtra(getString(R.string.s_Album_oid),
							OtherHash.get(1).get(getString(R.string.s_person_oid)));
					inte.putExtra("UserID",UserId);
					inte.putExtra("type","205");
					startActivity(inte);
					break;
				case R.id.person_other_iconth:
					inte.putExtra(getString(R.string.s_Album_oid),
							OtherHash.get(2).get(getString(R.string.s_person_oid)));
					inte.putExtra("UserID",UserId);
					inte.putExtra("type","205");
					startActivity(inte);
					break;

				}
				
			}
			
		}

		//开始跳转
		private class CertificateClick implements View.OnClickListener{
			
			@Override
			public void onClick(View v) {
				// Every certificate-strip id leads to startPersonal and every other-strip id to
				// startOtherPersonal; any other id does nothing.
				switch (v.getId()) {
				case R.id.person_certificate_l:
					startPersonal();
					break;
				case R.id.person_certificate_layout:
					startPersonal();
					break;
				case R.id.person_Cert_icono:
					startPersonal();
					break;
				case R.id.person_Cert_icont:
					startPersonal();
					break;
				case R.id.person_Cert_iconth:
					startPersonal();
					break;
				case R.id.person_other_l:
					startOtherPersonal();
					break;
				case R.id.person_other_layout:
					startOtherPersonal();
					break;
				case R.id.person_other_FrameOther:
					startOtherPersonal();
					break;
				case R.id.person_other_icono:
					startOtherPersonal();
					break;
				case R.id.person_other_icont:
					startOtherPersonal();
					break;
				case R.id.person_other_iconth:
					startOtherPersonal();
					break;
				}
			}
			
		}
		
		/**
		 * Flags certificates and stats for reload on return, then opens the editor in edit mode
		 * for type "204" with the first three image paths. Slots without an entry get an empty
		 * string: with one entry, image_a holds entry 0's path while image_b and image_c are
		 * empty. Entries past the third are not passed.
		 */
		private void startPersonal() {
			userApp.setIscertificateclick(true);
			userApp.setIsaddclick(true);
			Intent itent = new Intent(getApplicationContext(), AddPersonalInfo.class);
			Bundle bun = new Bundle();
			
			bun.putString("id", "200");
			bun.putString("type", "204");
			bun.putString("userId", UserId);
			bun.putString("tag", "edit");
			if (CertificateHash!=null&&CertificateHash.size()>0 && !CertificateHash.isEmpty()) {
				
				if (CertificateHash.size() == 1) {
						bun.putString("image_a", CertificateHash.get(0).get(getString(R.string.s_person_imagefile)));
						bun.putString("image_b", "");
						bun.putString("image_c", "");
					itent.putExtras(bun);
					startActivity(itent);
				}else if (CertificateHash.size() == 2) {
						bun.putString("image_a", CertificateHash.get(0).get(getString(R.string.s_person_imagefile)));
						bun.putString("image_b", CertificateHash.get(1).get(getString(R.string.s_person_imagefile)));
						bun.putString("image_c", "");
					itent.putExtras(bun);
					startActivity(itent);
				}else if (CertificateHash.size() >= 3) {
						bun.putString("image_a", CertificateHash.get(0).get(getString(R.string.s_person_imagefile)));
						bun.putString("image_b", CertificateHash.get(1).get(getString(R.string.s_person_imagefile)));
						bun.putString("image_c", CertificateHash.get(2).get(getString(R.string.s_person_imagefile)));
						itent.putExtras(bun);
					startActivity(itent);
				}
				
			}else {
					bun.putString("image_a", "");
					bun.putString("image_b", "");
					bun.putString("image_c", "");
					itent.putExtras(bun);
					startActivity(itent);
				
				}
		}
		/**
		 * Same as startPersonal for the other section with type "205", flagging other and stats
		 * for reload.
		 */
		private void startOtherPersonal() {
			userApp.setIsotherclick(true);
			userApp.setIsaddclick(true);
			Intent itent = new Intent(getApplicationContext(), AddPersonalInfo.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", "200");
			bundle.putString("type","205");
			bundle.putString("userId", UserId);
			bundle.putString("tag", "edit");
			if (OtherHash.size() > 0 && OtherHash!=null && !OtherHash.isEmpty()) {
				if (OtherHash.size() == 1) {
					bundle.putString("image_a", OtherHash.get(0).get(getString(R.string.s_person_imagefile)));
					bundle.putString("image_b", "");
					bundle.putString("image_c", "");
					itent.putExtras(bundle);
					startActivity(itent);
				}else if (OtherHash.size() == 2) {
					//a
					bundle.putString("image_a", OtherHash.get(0).get(getString(R.string.s_person_imagefile)));
					//b
					bundle.putString("image_b", OtherHash.get(1).get(getString(R.string.s_person_imagefile)));
					bundle.putString("image_c", "");
					itent.putExtras(bundle);
					startActivity(itent);
				}else if (OtherHash.size() >= 3) {
					//a
					bundle.putString("image_a", OtherHash.get(0).get(getString(R.string.s_person_imagefile)));
					//b
					bundle.putString("image_b", OtherHash.get(1).get(getString(R.string.s_person_imagefile)));
					
					bundle.putString("image_c", OtherHash.get(2).get(getString(R.string.s_person_imagefile)));
					itent.putExtras(bundle);
					startActivity(itent);
				}
			}else {
				//等于0的时候
				bundle.putString("image_a", "");
				bundle.putString("image_b", "");
				bundle.putString("image_c", "");
				itent.putExtras(bundle);
				startActivity(itent);
			}
		}
	// 我的界面跳转
	private class Personclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.person_data:
				// Opens the profile editor prefilled from resumeinfo and flags the resume so
				// onStart calls initData on return; the "experience" extra carries the education
				// value and "exp" carries the work time.
				if (resumeinfo != null) {
					userApp.setIsmessage(true);
					Intent intent = new Intent(PersonalInfoMainActivity.this, PersonalInfoAmend.class);
					intent.putExtra("name", resumeinfo.getRealName());
					intent.putExtra("sex", resumeinfo.getSex());
					intent.putExtra("phone", resumeinfo.getMobile());
					intent.putExtra("qq", resumeinfo.getQQ());
					intent.putExtra("email", resumeinfo.getEmail());
					intent.putExtra("age", resumeinfo.getAge());
					intent.putExtra("city", resumeinfo.getLive_district());
					intent.putExtra("job", resumeinfo.getExpectJob());
					intent.putExtra("exp", resumeinfo.getExperience());
					intent.putExtra("avatar", resumeinfo.getAvatar());
					intent.putExtra("home", resumeinfo.getHomeTown());
					intent.putExtra("profile", resumeinfo.getProfile());
					intent.putExtra("experience", resumeinfo.getEducation());
					intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
					startActivity(intent);
				}
				break;
				
			case R.id.person_job:
				// bool_j true means collapsed. Expanding shows the list when JobHash has entries
				// and the add placeholder otherwise; collapsing hides both. No load starts here,
				// since job data is loaded in onCreate and when onStart sees the job flag.
				if (bool_j) {
					bool_j = false;
					
					person_job_icon.setBackgroundResource(R.drawable.br_down);
					if (JobHash != null && !JobHash.isEmpty()) {
						job_include.setVisibility(View.GONE);
						person_job_l.setVisibility(View.VISIBLE);
						
					} else {
						person_job_l.setVisibility(View.GONE);
						job_include.setVisibility(View.VISIBLE);
						
					}
				} else {
					bool_j = true;
					person_job_icon .setBackgroundResource(R.drawable.br_up);
					person_job_l.setVisibility(View.GONE);
					job_include.setVisibility(View.GONE);
				}
				break;
			// Education toggles the same way as job, using bool_tea and TeachHash.
			case R.id.person_teach:
				if (bool_tea) {
					bool_tea = false;
					
					person_teach_icon.setBackgroundResource(R.drawable.br_down);
					if (TeachHash != null && !TeachHash.isEmpty()) {
						teach_include.setVisibility(View.GONE);
						person_teach_l.setVisibility(View.VISIBLE);
					} else {
						person_teach_l.setVisibility(View.GONE);
						teach_include.setVisibility(View.VISIBLE);
					}
				} else {
					bool_tea = true;
					person_teach_icon.setBackgroundResource(R.drawable.br_up);
					person_teach_l.setVisibility(View.GONE);
					teach_include.setVisibility(View.GONE);
				}
				break;
			case R.id.person_train:
				// The first expand shows the loading text and starts initTrainData, and code 2 or
				// 7 then fills the panel. Later expands reuse TrainHash, and show nothing while
				// bool_traloaded is still false, that is while the first load is running.
				if (bool_tra) {
					bool_tra = false;
					person_train_icon.setBackgroundResource(R.drawable.br_down);
					// 首次展开时加载数据
					if (bool_trafirst) {
						bool_trafirst = false;
						person_train_l.setVisibility(View.GONE);
						person_train_text.setVisibility(View.VISIBLE);
						initTrainData();
					}else {
						
						if (bool_traloaded) {
							if (TrainHash != null && !TrainHash.isEmpty()) {
								train_include.setVisibility(View.GONE);
								person_train_l.setVisibility(View.VISIBLE);
								
							}else {
								person_train_l.setVisibility(View.GONE);
								train_include.setVisibility(View.VISIBLE);
	
							}
						}
					}
				} else {
					// Collapsing hides list and placeholder but keeps TrainHash and the load
					// flags, so the next expand shows the stored result at once.
					bool_tra = true;
					person_train_icon.setBackgroundResource(R.drawable.br_up);
					person_train_l.setVisibility(View.GONE);
					train_include.setVisibility(View.GONE);
				}

				break;
			case R.id.person_certificate:
				// Certificates follow the training pattern with bool_cerfirst and bool_cerloaded;
				// an expand after loading only changes visibility and does not redraw the
				// thumbnails.
				if (bool_cer) {
					bool_cer = false;
					person_certificate_icon.setBackgroundResource(R.drawable.br_down);
					if (bool_cerfirst) {
						bool_cerfirst = false;
						person_certificate_text.setVisibility(View.VISIBLE);
						person_certificate_l.setVisibility(View.GONE);
						initcertificateData();
					}else {
						
						if (bool_cerloaded) {
							if (CertificateHash != null && !CertificateHash.isEmpty()) {
								certificate_include.setVisibility(View.GONE);
								person_certificate_l.setVisibility(View.VISIBLE);
							}else {
								person_certificate_l.setVisibility(View.GONE);
								certificate_include.setVisibility(View.VISIBLE);
								
							}
						}
					}
				} else {
					bool_cer = true;
					person_certificate_icon.setBackgroundResource(R.drawable.br_up);
					person_certificate_l.setVisibility(View.GONE);
					certificate_include.setVisibility(View.GONE);
				}
				break;
			case R.id.person_other:
				// The other panel follows the same pattern with bool_othfirst and bool_othloaded.
				if (bool_oth) {
					bool_oth = false;
					person_other_icon.setBackgroundResource(R.drawable.br_down);
					
					if (bool_othfirst) {
						bool_othfirst = false;
						person_other_text.setVisibility(View.VISIBLE);
						person_other_l.setVisibility(View.GONE);
						initotherData();
					}else {
						
						if (bool_othloaded) {
							if (OtherHash != null && !OtherHash.isEmpty()) {
								other_include.setVisibility(View.GONE);
								person_other_l.setVisibility(View.VISIBLE);
							}else {
								person_other_l.setVisibility(View.GONE);
								other_include.setVisibility(View.VISIBLE);
								
							}
						}
					}
				} else {
					bool_oth = true;
					person_other_icon.setBackgroundResource(R.drawable.br_up);
					person_other_l.setVisibility(View.GONE);
					other_include.setVisibility(View.GONE);
				}
				break;
			
			}

		}

	}

}
