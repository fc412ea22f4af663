/*
 * Runs one screen for adding or editing profile entries in five categories, chosen with five tab
 * images, and for attaching up to three pictures to an entry. onCreate reads the intent extras:
 * with tag "edit" it fills the form from the bundle and loads the stored picture URLs, otherwise
 * "singAdd" preselects one tab. For the three text categories the commit button checks the fields,
 * saves on a worker thread through the data controller, and posts a message whose handler
 * collapses the form and shows the picture area. A tap on an image slot opens AlbumUploadImage,
 * and onActivityResult puts each returned bitmap in the first slot and moves older ones right.
 */
package com.torbenex.numb.ui.personalinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.ui.AlbumUploadImage;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DataBaseContextUtil;

import java.util.Calendar;

/**
 * 个人资料
 */

public class AddPersonalInfo extends Activity implements View.OnClickListener {
	/**
	 * Time of the last toast shown by limitClick, in milliseconds; it starts at 0, so the first
	 * call always shows the toast.
	 */
	private long clickTime = 0;

	/**
	 * The five category tabs, each switched between an on and an off drawable by setImageState,
	 * plus addpersonal_r, which finishes the activity.
	 */
	private ImageView workExp, eduExp, trainExp,
			otherExp, certifiExp, addpersonal_r;
	private Button commit_btn;
	private TextView time_from, time_to, nameTag, title, tipsForDesc;
	private EditText name_school_et, major_et, education_et, 
			name_company_et, position_et, name_institutions_et, major_train_et,
			certificate_et, desc_et;
	private LinearLayout name_school_ll, major_ll, education_ll, 
			name_company_ll, position_ll, name_institutions_ll, major_train_ll,
			certificate_ll, imageArea_ll, tipsArea_ll, time_ll, 
			descTips_ll, descEdit_ll;
	private Calendar c = null;
	/**
	 * Chooses editUserExp (true) or SetUserExp (false) in commitEntry; any tab click sets it back
	 * to false, so a commit after switching tabs creates a new record.
	 */
	private boolean isEdit;
	private DataBaseContextUtil dbcu;
	/**
	 * from, to, org, major, voucher and desc are copied from the views on the main thread just
	 * before a worker thread reads them. oid becomes the id returned by SetUserExp after a new
	 * save, and the image upload screen receives it.
	 */
	private String type, from, to, org, major, voucher, desc, oid, pid, userId,
			editJson, id, reOid;
	private Bundle bund;
	private UserApplication userApp;
	private boolean isCommit = false;
	/**
	 * The four picture slots all open the upload screen when tapped; onActivityResult fills
	 * imageView_1 to imageView_3 and never imageView_4.
	 */
	private ImageView imageView_1, imageView_2, imageView_3, imageView_4;
	private Bitmap returnBitmap;
	/**
	 * Drawables behind slots 1 to 3, kept so onActivityResult can move an earlier picture to
	 * another slot without decoding it again.
	 */
	private Drawable dra1, dra2, dra3;
	private int I, II, III;
	private SyncImageLoader syncImageLoader;
	/**
	 * Start empty and are replaced only by the image_a, image_b and image_c extras in edit mode.
	 */
	private String url1 = "";
	private String url2 = "";
	private String url3 = "";
	private int oldest = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Services are set up before super.onCreate and setContentView; all view lookups must wait
		// until after setContentView has inflated the layout.
		isEdit = false;
		userApp = (UserApplication) getApplication();
		dbcu = DataBaseContextUtil.Instance(this);
		syncImageLoader = new SyncImageLoader();
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.addpersonalinfo);
		// initView and findExpView must run before any view field is used, including the listener
		// calls just below.
		initView();
		findExpView();

		time_from.setOnClickListener(this);
		time_to.setOnClickListener(this);

		// Expects the starting intent to carry extras, since the tag lookup runs on the bundle
		// directly.
		bund = this.getIntent().getExtras();
		// Edit mode: every entry value comes from the bundle, and showView then picks the tab and
		// copies the values into that tab's fields.
		if ("edit".equals(bund.get("tag"))) {
			isEdit = true;
			userId = bund.getString("userId");
			oid = bund.getString("id");
			pid = bund.getString("pid");
			type = bund.getString("type");
			from = bund.getString("from");
			to = bund.getString("to");
			org = bund.getString("org");
			major = bund.getString("major");
			voucher = bund.getString("voucher");
			desc = bund.getString("desc");
			url1 = bund.getString("image_a");
			url2 = bund.getString("image_b");
			url3 = bund.getString("image_c");
			showView(type);
			// Counts the non-empty URLs; the count alone decides how many slots, starting at
			// imageView_1, get loaded. Example: two non-empty URLs give showNum 2, and
			// setEditViewImage(2) loads url1 and url2.
			String[] urls = {url1, url2, url3};
			int showNum = 0;
			for (int i = 0; i < 3; i++) {
				if(!"".equals(urls[i])) {
					showNum++;
				}
			}
			setEditViewImage(showNum);
		}else{
			// Add mode starts with every slot empty, so the first returned picture goes to
			// imageView_1.
			I = 0;
			II = 0;
			III = 0;
			// singAdd chooses the tab to open with; a value matching none of the five branches
			// leaves the layout as inflated and type null.
			String single = this.getIntent().getStringExtra("singAdd");
			if ("workExp".equals(single)) {
				nameTag.setText("工作经历");
				type = ConstUtil.WORKEXP_TYPE;
				workExp.setImageResource(R.drawable.workexperience_on);
				userId = getIntent().getStringExtra("userId");
				name_company_ll.setVisibility(View.VISIBLE);
				position_ll.setVisibility(View.VISIBLE);
			} else if ("eduExp".equals(single)) {
				nameTag.setText("教育经历");
				type = ConstUtil.EDUEXP_TYPE;
				eduExp.setImageResource(R.drawable.eduexperience_on);
				userId = getIntent().getStringExtra("userId");
				name_school_ll.setVisibility(View.VISIBLE);
				major_ll.setVisibility(View.VISIBLE);
				education_ll.setVisibility(View.VISIBLE);
			} else if ("trainExp".equals(single)) {
				nameTag.setText("培训经历");
				type = ConstUtil.TRAINEXP_TYPE;
				trainExp.setImageResource(R.drawable.trainexperience_on);
				userId = getIntent().getStringExtra("userId");
				name_institutions_ll.setVisibility(View.VISIBLE);
				major_train_ll.setVisibility(View.VISIBLE);
				certificate_ll.setVisibility(View.VISIBLE);
			} else if ("certifiExp".equals(single)) {
				nameTag.setText("证书奖状");
				type = "204";
				certifiExp.setImageResource(R.drawable.creexperience_on);
				userId = getIntent().getStringExtra("userId");
				time_ll.setVisibility(View.GONE);
				imageArea_ll.setVisibility(View.VISIBLE);
				tipsArea_ll.setVisibility(View.VISIBLE);
			} else if ("otherExp".equals(single)) {
				nameTag.setText("其他");
				type = "205";
				otherExp.setImageResource(R.drawable.other_on);
				userId = getIntent().getStringExtra("userId");
				time_ll.setVisibility(View.GONE);
				imageArea_ll.setVisibility(View.VISIBLE);
				tipsArea_ll.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the slot flags to match num filled slots and starts loading the first num URLs into the
	 * slots. Each load callback stores its drawable in the matching dra field, which
	 * onActivityResult later moves to another slot. Values other than 0 to 3 change nothing.
	 */
	private void setEditViewImage(int num) {
		switch (num){
		// Only resets the flags; callers that clear the slots also set the plusback image
		// themselves.
		case 0:
			I = 0;
			II = 0;
			III = 0;
			break;
		case 1:
			I = 1;
			II = 0;
			III = 0;
			// Loads asynchronously, so dra1 stays unset until this callback runs; onError leaves
			// the slot as it is.
			syncImageLoader.loadImage(imageView_1, 202, url1, new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
					v.setImageDrawable(drawable);
					dra1 = drawable;
				}
				@Override
				public void onError(Integer t) {}
			});
			break;
		case 2:
			I = 1;
			II = 1;
			III = 0;
			syncImageLoader.loadImage(imageView_1, 202, url1, new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
					v.setImageDrawable(drawable);
					dra1 = drawable;
				}
				@Override
				public void onError(Integer t) {}
			});
			syncImageLoader.loadImage(imageView_2, 202, url2, new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
					v.setImageDrawable(drawable);
					dra2 = drawable;
				}
				@Override
				public void onError(Integer t) {}
			});
			break;
		case 3:
			I = 1;
			II = 1;
			III = 1;
			syncImageLoader.loadImage(imageView_1, 202, url1, new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
					v.setImageDrawable(drawable);
					dra1 = drawable;
				}
				@Override
				public void onError(Integer t) {}
			});
			syncImageLoader.loadImage(imageView_2, 202, url2, new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
					v.setImageDrawable(drawable);
					dra2 = drawable;
				}
				@Override
				public void onError(Integer t) {}
			});
			syncImageLoader.loadImage(imageView_3, 202, url3, new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
					v.setImageDrawable(drawable);
					dra3 = drawable;
				}
				@Override
				public void onError(Integer t) {}
			});
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	/**
	 * Edit-mode only in this class: maps the stored type to a title and to the matching
	 * onClick(int) code, which fills the form from the bundle. An unknown type leaves both
	 * unchanged.
	 */
	private void showView(String type) {
		if (ConstUtil.WORKEXP_TYPE.equals(type)) {
			title.setText("工作经历");
			onClick(201);
		} else if (ConstUtil.EDUEXP_TYPE.equals(type)) {
			title.setText("教育经历");
			onClick(202);
		} else if (ConstUtil.TRAINEXP_TYPE.equals(type)) {
			title.setText("培训经历");
			onClick(203);
		} else if ("204".equals(type)) {
			title.setText("证书奖状");
			onClick(204);
		} else if ("205".equals(type)) {
			title.setText("其他");
			onClick(205);
		}
	}

	/**
	 * 设置所有按钮不可点击
	 */
	private void setButtonFalse() {
		workExp.setClickable(false);
		eduExp.setClickable(false);
		trainExp.setClickable(false);
		otherExp.setClickable(false);
		certifiExp.setClickable(false);
	}

	/**
	 * Empties each given field; callers pass every text field of every category so that nothing
	 * typed under another tab is left behind.
	 */
	private void clearEdit(EditText... ets) {
		for (int i = 0; i < ets.length; i++) {
			ets[i].setText("");
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Each tab and the back image share this activity as their click listener, and
		// onClick(View) tells them apart by view id.
		workExp = (ImageView) findViewById(R.id.workExp);
		workExp.setOnClickListener(this);
		eduExp = (ImageView) findViewById(R.id.eduExp);
		eduExp.setOnClickListener(this);
		trainExp = (ImageView) findViewById(R.id.trainExp);
		trainExp.setOnClickListener(this);
		otherExp = (ImageView) findViewById(R.id.otherExp);
		otherExp.setOnClickListener(this);
		certifiExp = (ImageView) findViewById(R.id.certifiExp);
		certifiExp.setOnClickListener(this);
		addpersonal_r = (ImageView) findViewById(R.id.addpersonal_r);
		addpersonal_r.setOnClickListener(this);

		commit_btn = (Button) findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);

		// Registered like the tabs; any id not named in onClick's switch falls through to its
		// default branch, the upload screen.
		imageView_1 = (ImageView) findViewById(R.id.imageView_1);
		imageView_1.setOnClickListener(this);
		imageView_2 = (ImageView) findViewById(R.id.imageView_2);
		imageView_2.setOnClickListener(this);
		imageView_3 = (ImageView) findViewById(R.id.imageView_3);
		imageView_3.setOnClickListener(this);
		imageView_4 = (ImageView) findViewById(R.id.imageView_4);
		imageView_4.setOnClickListener(this);
	}

	private void findExpView() {
		// Looks up the form views; only the two date fields get click listeners, and onCreate
		// registers those.
		time_from = (TextView) findViewById(R.id.time_from);
		time_to = (TextView) findViewById(R.id.time_to);

		name_school_et = (EditText) findViewById(R.id.name_school_et);

		major_et = (EditText) findViewById(R.id.major_et);


		education_et = (EditText) findViewById(R.id.education_et);
	
		name_company_et = (EditText) findViewById(R.id.name_company_et);

		position_et = (EditText) findViewById(R.id.position_et);

		name_institutions_et = (EditText) findViewById(R.id.name_institutions_et);
	
		major_train_et = (EditText) findViewById(R.id.major_train_et);

		certificate_et = (EditText) findViewById(R.id.certificate_et);

		desc_et = (EditText) findViewById(R.id.desc_et);
		
		// Rows that setGone and the tab cases show or hide by category; the EditTexts inside stay
		// in place and are only cleared or filled.
		time_ll = (LinearLayout) findViewById(R.id.time_ll);
		name_school_ll = (LinearLayout) findViewById(R.id.name_school_ll);
		major_ll = (LinearLayout) findViewById(R.id.major_ll);
		education_ll = (LinearLayout) findViewById(R.id.education_ll);
		name_company_ll = (LinearLayout) findViewById(R.id.name_company_ll);
		position_ll = (LinearLayout) findViewById(R.id.position_ll);
		name_institutions_ll = (LinearLayout) findViewById(R.id.name_institutions_ll);
		major_train_ll = (LinearLayout) findViewById(R.id.major_train_ll);
		certificate_ll = (LinearLayout) findViewById(R.id.certificate_ll);
		imageArea_ll = (LinearLayout) findViewById(R.id.imageArea_ll);
		tipsArea_ll = (LinearLayout) findViewById(R.id.tipsArea_ll);

		nameTag = (TextView) findViewById(R.id.nameTag);
		title = (TextView) findViewById(R.id.title);
		
		tipsForDesc = (TextView) findViewById(R.id.tipsForDesc);
		desc_et = (EditText) findViewById(R.id.desc_et);
		descTips_ll = (LinearLayout) findViewById(R.id.descTips_ll);
		descEdit_ll = (LinearLayout) findViewById(R.id.descEdit_ll);

	}
	/**
	 * 标签点击事件
	 */
	public void onClick(View v) {
		// Every branch runs on the main thread; only commitEntry starts background work.
		switch(v.getId()) {
		case R.id.addpersonal_r:
			finish();
			break;
		case R.id.workExp:

			// Each category case follows the same order: drop edit mode, empty the picture slots,
			// reset visibility with setGone, then show the rows for that category.
			isEdit = false;
			setEditViewImage(0);
			imageView_1.setImageResource(R.drawable.plusback);
			imageView_2.setImageResource(R.drawable.plusback);
			imageView_3.setImageResource(R.drawable.plusback);
			// Shows again the button and description that the handler or the certificate and other
			// tabs may have hidden.
			setViewVisible(commit_btn, tipsForDesc, desc_et);
			clearEdit(name_school_et, major_et, education_et, 
					name_company_et, position_et, name_institutions_et, 
					major_train_et, certificate_et, desc_et);
			
			type = ConstUtil.WORKEXP_TYPE;
			setImageState(workExp, R.drawable.workexperience_on);
			// setGone has to run before the rows below are made visible; in the other order it
			// would hide them again.
			setGone();
			setViewVisible(descTips_ll, descEdit_ll);
			name_company_ll.setVisibility(View.VISIBLE);
			position_ll.setVisibility(View.VISIBLE);
			nameTag.setText("工作经历");
			title.setText("工作经历");
			// name_company_et was already cleared by clearEdit above, so this only repeats that
			// step.
			name_company_et.setText("");
			break;

		case R.id.eduExp:
			isEdit = false;
			setEditViewImage(0);
			imageView_1.setImageResource(R.drawable.plusback);
			imageView_2.setImageResource(R.drawable.plusback);
			imageView_3.setImageResource(R.drawable.plusback);
			setViewVisible(commit_btn, tipsForDesc, desc_et);
			clearEdit(name_school_et, major_et, education_et, 
					name_company_et, position_et, name_institutions_et, 
					major_train_et, certificate_et, desc_et);
			type = ConstUtil.EDUEXP_TYPE;
			setImageState(eduExp, R.drawable.eduexperience_on);
			setGone();
			setViewVisible(descTips_ll, descEdit_ll);
			name_school_ll.setVisibility(View.VISIBLE);
			major_ll.setVisibility(View.VISIBLE);
			education_ll.setVisibility(View.VISIBLE);
			nameTag.setText("教育经历");
			title.setText("教育经历");
			break;

		case R.id.trainExp:
			isEdit = false;
			setEditViewImage(0);
			imageView_1.setImageResource(R.drawable.plusback);
			imageView_2.setImageResource(R.drawable.plusback);
			imageView_3.setImageResource(R.drawable.plusback);
			setViewVisible(commit_btn, tipsForDesc, desc_et);
			clearEdit(name_school_et, major_et, education_et, 
					name_company_et, position_et, name_institutions_et, 
					major_train_et, certificate_et, desc_et);
			type = ConstUtil.TRAINEXP_TYPE;
			setImageState(trainExp, R.drawable.trainexperience_on);
			setGone();
			setViewVisible(descTips_ll, descEdit_ll);
			name_institutions_ll.setVisibility(View.VISIBLE);
			major_train_ll.setVisibility(View.VISIBLE);
			certificate_ll.setVisibility(View.VISIBLE);
			nameTag.setText("培训经历");
			title.setText("培训经历");
			break;

		case R.id.certifiExp:
			isEdit = false;
			setEditViewImage(0);
			imageView_1.setImageResource(R.drawable.plusback);
			imageView_2.setImageResource(R.drawable.plusback);
			imageView_3.setImageResource(R.drawable.plusback);
			// These two types use literal codes; commitEntry and showView test for the same "204"
			// and "205" strings.
			type = "204";
			setImageState(certifiExp, R.drawable.creexperience_on);
			setGone();
			time_ll.setVisibility(View.GONE);
			imageArea_ll.setVisibility(View.VISIBLE);
			tipsArea_ll.setVisibility(View.VISIBLE);
			// Certificate and other entries have no text to submit, so the commit button is hidden
			// and pictures are added straight through the image slots.
			commit_btn.setVisibility(View.INVISIBLE);
			setViewInvisible(descTips_ll, descEdit_ll);
			nameTag.setText("证书奖状");
			title.setText("证书奖状");
			break;

		case R.id.otherExp:
			isEdit = false;
			setEditViewImage(0);
			imageView_1.setImageResource(R.drawable.plusback);
			imageView_2.setImageResource(R.drawable.plusback);
			imageView_3.setImageResource(R.drawable.plusback);
			type = "205";
			setImageState(otherExp, R.drawable.other_on);
			setGone();
			// The description rows are shown here and then hidden a few lines down, so for this
			// tab they end up invisible, as for certifiExp.
			setViewVisible(descTips_ll, descEdit_ll);
			time_ll.setVisibility(View.GONE);
			imageArea_ll.setVisibility(View.VISIBLE);
			tipsArea_ll.setVisibility(View.VISIBLE);
			commit_btn.setVisibility(View.INVISIBLE);
			setViewInvisible(descTips_ll, descEdit_ll);
			nameTag.setText("其他");
			title.setText("其他");
			break;
		case R.id.time_from: {
			// Each tap on the start date creates a new Calendar, so the dialog opens at today's
			// date.
			c = Calendar.getInstance();
			Dialog dialogFrom =
					new DatePickerDialog(this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker dp, int year,
										int month, int dayOfMonth) {
									Toast.makeText(AddPersonalInfo.this,
											"您选择了：" + year + "年" + (month + 1) + "月",
											Toast.LENGTH_LONG).show();
									// DatePicker months start at zero, so one is added; choosing
									// the first month stores the text year-1. The day is not kept.
									time_from.setText(new StringBuilder()
									.append(year)
									.append("-").append((month + 1)).toString());
								}
							}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
			dialogFrom.show();
		}
		break;
		case R.id.time_to: {
			// Reuses the Calendar from the start-date dialog when there is one; either way it
			// holds the time of its creation, not the chosen start date.
			if (c == null) {
				c = Calendar.getInstance();
			}
			Dialog dialogTo =
					new DatePickerDialog(this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker dp, int year,
										int month, int dayOfMonth) {
									Toast.makeText(AddPersonalInfo.this,
											"您选择了：" + year + "年" + (month + 1) + "月",
											Toast.LENGTH_LONG).show();
									time_to.setText(new StringBuilder().append(year).append("-").append((month + 1)).toString());
								}
							}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
			dialogTo.show();
		}
		break;
		case R.id.commit_btn:

			// Passes the field type, which the tab clicks or onCreate set last.
			commitEntry(type);

			break;
		default: 
			// Any other click, which here means the four image slots, opens the upload screen with
			// request code 101, and the result returns in onActivityResult. oid is set only in
			// edit mode or after a new record is saved; certificate and other pictures have no
			// record and go under the id "200", as in edit mode.
			Intent intent = new Intent(this, AlbumUploadImage.class);
			intent.putExtra("GOBACK", "AddPersonalInfo");
			intent.putExtra("TYPE", "201");
			intent.putExtra(getString(R.string.s_ALBUM_IMAGE_TYPE), type);
			intent.putExtra("OID", oid == null && ("204".equals(type) || "205".equals(type)) ? "200" : oid);
			startActivityForResult(intent, 101);
			break;
		}
	}

	/**
	 * Image状态控制
	 * @param iv
	 * @param id
	 */
	private void setImageState(ImageView iv, int id) {
		// Turns all five tabs off first so that exactly one tab, iv, shows its on drawable
		// afterwards.
		workExp.setImageResource(R.drawable.workexperience);
		eduExp.setImageResource(R.drawable.eduexperience);
		trainExp.setImageResource(R.drawable.trainexperience);
		otherExp.setImageResource(R.drawable.other);
		certifiExp.setImageResource(R.drawable.creexperience);
		iv.setImageResource(id);
	}

	/**
	 * 按类型判断经历信息并提交
	 * @param type
	 */
	private void commitEntry(String type) {
		// Only the first three categories validate and save text. The anonymous threads read the
		// parameter type, which is the same value as the field at call time.
		if (ConstUtil.WORKEXP_TYPE.equals(type)) {
			isCommit = checkList(name_company_et, position_et);
			if (isCommit) {
				if (!isEdit) {
					// Values are read from the views here on the main thread; the worker thread
					// uses only the copied fields.
					from = time_from.getText().toString();
					to = time_to.getText().toString();
					org = name_company_et.getText().toString();
					major = position_et.getText().toString();
					desc = desc_et.getText().toString();
					new Thread(){
						public void run() {
							// Runs the blocking data call off the main thread; its return value
							// becomes oid so that pictures added next are attached to the new
							// record.
							reOid = dbcu.getDataControler().SetUserExp(userId, type, from, to, org, major, "", desc);
							if (! isEdit) { oid = reOid; }
							userApp.setIsjobclick(true);
							userApp.setIsaddclick(true);
							// The worker thread cannot change views itself; this posts message 201
							// to the handler, which switches the screen to the picture area.
							syncShowImage(201);
						}
					}.start();

				}else{
					from = time_from.getText().toString();
					to = time_to.getText().toString();
					org = name_company_et.getText().toString();
					major = position_et.getText().toString();
					desc = desc_et.getText().toString();
					new Thread(){
						public void run() {
							// Edit mode sends the existing oid and pid along with the new values;
							// the result goes into editJson and oid stays as it was.
							editJson = dbcu.getDataControler().editUserExp(userId, oid, pid, type, from, to, org, major, "", desc);
							userApp.setIsjobclick(true);
							userApp.setIsaddclick(true);
							syncShowImage(201);
						}
					}.start();
				}
			}else{
				Toast.makeText(AddPersonalInfo.this, "请填写完整信息", Toast.LENGTH_LONG).show();
			}
		} else if (ConstUtil.EDUEXP_TYPE.equals(type)) {
			isCommit = checkList(name_school_et, major_et, education_et);
			if (isCommit) {
				if (!isEdit) {
					from = time_from.getText().toString();
					to = time_to.getText().toString();
					org = name_school_et.getText().toString();
					major = major_et.getText().toString();
					voucher = education_et.getText().toString();
					desc = desc_et.getText().toString();
					new Thread(){
						public void run() {
							// The education save passes EDUEXP_TYPE directly, the value this
							// branch has just matched.
							reOid = dbcu.getDataControler().SetUserExp(userId, ConstUtil.EDUEXP_TYPE, from, to, org, major, voucher, desc);
							if (! isEdit) { oid = reOid; }
							userApp.setIsteachclick(true);
							userApp.setIsaddclick(true);
							syncShowImage(202);
						}
					}.start();
				}else{
					from = time_from.getText().toString();
					to = time_to.getText().toString();
					org = name_school_et.getText().toString();
					major = major_et.getText().toString();
					voucher = education_et.getText().toString();
					desc = desc_et.getText().toString();
					new Thread(){
						public void run() {
							editJson = dbcu.getDataControler().editUserExp(userId, oid, pid, type, from, to, org, major, voucher, desc);
							userApp.setIsteachclick(true);
							userApp.setIsaddclick(true);
							syncShowImage(202);
						}
					}.start();
				}
				// Shown as soon as the worker thread starts; the screen changes later, when the
				// handler gets message 202.
				Toast.makeText(AddPersonalInfo.this, "信息提交中... ", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(AddPersonalInfo.this, "请填写完整信息", Toast.LENGTH_LONG).show();
			}
		} else if (ConstUtil.TRAINEXP_TYPE.equals(type)) {
			isCommit = checkList(name_institutions_et, major_train_et, certificate_et);
			if (isCommit) {
				if (!isEdit) {
					from = time_from.getText().toString();
					to = time_to.getText().toString();
					org = name_institutions_et.getText().toString();
					major = major_train_et.getText().toString();
					voucher = certificate_et.getText().toString();
					desc = desc_et.getText().toString();
					new Thread(){
						public void run() {
							reOid = dbcu.getDataControler().SetUserExp(userId, type, from, to, org, major, voucher, desc);
							if (! isEdit) { oid = reOid; }
							userApp.setIstrainclick(true);
							userApp.setIsaddclick(true);
							syncShowImage(203);
						}
					}.start();
				}else{
					from = time_from.getText().toString();
					to = time_to.getText().toString();
					org = name_institutions_et.getText().toString();
					major = major_train_et.getText().toString();
					voucher = certificate_et.getText().toString();
					desc = desc_et.getText().toString();
					new Thread(){
						public void run() {
							editJson = dbcu.getDataControler().editUserExp(userId, oid, pid, type, from, to, org, major, voucher, desc);
							userApp.setIstrainclick(true);
							userApp.setIsaddclick(true);
							syncShowImage(203);
						}
					}.start();
				}
				Toast.makeText(AddPersonalInfo.this, "信息提交中... ", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(AddPersonalInfo.this, "请填写完整信息", Toast.LENGTH_LONG).show();
			}
		} else if ("204".equals(type)) {
			imageArea_ll.setVisibility(View.VISIBLE);
			tipsArea_ll.setVisibility(View.VISIBLE);
			commit_btn.setVisibility(View.GONE);
			userApp.setIscertificateclick(true);
		} else if ("205".equals(type)) {
			imageArea_ll.setVisibility(View.VISIBLE);
			tipsArea_ll.setVisibility(View.VISIBLE);
			commit_btn.setVisibility(View.GONE);
			userApp.setIsotherclick(true);
		}

	}

	/**
	 * 从布局中隐藏那些View
	 * @param views
	 */
	private void setViewInvisible(View...views) {
		// Hides each view but keeps its layout space, unlike GONE.
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 布局中显示那些views
	 * @param views
	 */
	private void setViewVisible(View...views) {
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 前三个参数设置为INVISIBLE，后面的设置为GONE
	 * @param views
	 */
	private void setViewGone(View... views) {
		// Position matters: the first three views keep their space and the rest collapse. In
		// handler case 201, time_ll, tipsForDesc and desc_et become INVISIBLE, while
		// name_company_ll, position_ll and commit_btn become GONE.
		for (int i = 0; i < views.length; i++) {
			if (i < 3) {
				views[i].setVisibility(View.INVISIBLE);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 修改布局，使图片区域可见
	 */
	private void showImageArea() {
		// Shows the picture slots and their tips row; the handler calls it after the form rows are
		// hidden.
		imageArea_ll.setVisibility(View.VISIBLE);
		tipsArea_ll.setVisibility(View.VISIBLE);
		return ;
	}
	/**
	 * 至少一项已填写且起止时间不为空时返回true
	 * @param ets
	 * @return
	 */
	private boolean checkList(EditText...ets) {
		// A single non-empty field is enough. Example: a company name with an empty position still
		// gives true for the work tab.
		boolean result = false;
		for (int i = 0; i < ets.length; i++) {
			if (!"".equals(ets[i].getText().toString())) {
				result = true;
			}
		}
		// A start or end text equal to "" makes the result false even when fields are filled.
		if ("".equals(time_from.getText()) || "".equals(time_to.getText())) {
			result = false;
		}
		return result;
	}

	private void setGone() {
		// Resets to the base layout: the date row shows and all category rows and the picture area
		// are hidden; each caller then turns on its own rows.
		time_ll.setVisibility(View.VISIBLE);
		name_school_ll.setVisibility(View.GONE);
		major_ll.setVisibility(View.GONE);
		education_ll.setVisibility(View.GONE);
		name_company_ll.setVisibility(View.GONE);
		position_ll.setVisibility(View.GONE);
		name_institutions_ll.setVisibility(View.GONE);
		major_train_ll.setVisibility(View.GONE);
		certificate_ll.setVisibility(View.GONE);
		imageArea_ll.setVisibility(View.GONE);
		tipsArea_ll.setVisibility(View.GONE);
	}
	/**
	 * 点击显示经历
	 * @param type
	 */
	public void onClick(int type) {
		// Called with codes 201 to 205 from showView. The first three copy the bundle's values
		// into that category's fields, and 204 and 205 show only the picture area.
		switch (type) {
		case 201:
			setGone();
			name_company_ll.setVisibility(View.VISIBLE);
			position_ll.setVisibility(View.VISIBLE);
			nameTag.setText("工作经历");
			setImageState(workExp, R.drawable.workexperience_on);
			// bund is the intent's extras read in onCreate; keys missing from it give null text.
			if (bund != null) {
				desc_et.setText(bund.getString("desc"));
				time_from.setText(bund.getString("from"));
				time_to.setText(bund.getString("to"));
				name_company_et.setText(bund.getString("org"));
				position_et.setText(bund.getString("major"));
			}
			break;
		case 202:
			setGone();
			name_school_ll.setVisibility(View.VISIBLE);
			major_ll.setVisibility(View.VISIBLE);
			education_ll.setVisibility(View.VISIBLE);
			nameTag.setText("教育经历");
			setImageState(eduExp, R.drawable.eduexperience_on);
			if (bund != null) {
				desc_et.setText(bund.getString("desc"));
				time_from.setText(bund.getString("from"));
				time_to.setText(bund.getString("to"));
				name_school_et.setText(bund.getString("org"));
				major_et.setText(bund.getString("major"));
				education_et.setText(bund.getString("voucher"));
			}
			break;
		case 203:
			setGone();
			name_institutions_ll.setVisibility(View.VISIBLE);
			major_train_ll.setVisibility(View.VISIBLE);
			certificate_ll.setVisibility(View.VISIBLE);
			nameTag.setText("培训经历");
			setImageState(trainExp, R.drawable.trainexperience_on);
			if (bund != null) {
				desc_et.setText(bund.getString("desc"));
				time_from.setText(bund.getString("from"));
				time_to.setText(bund.getString("to"));
				name_institutions_et.setText(bund.getString("org"));
				major_train_et.setText(bund.getString("major"));
				certificate_et.setText(bund.getString("voucher"));
			}
			break;
		case 204:
			setGone();
			time_ll.setVisibility(View.GONE);
			nameTag.setText("证书奖状");
			imageArea_ll.setVisibility(View.VISIBLE);
			tipsArea_ll.setVisibility(View.VISIBLE);
			// Certificate and other entries hide the description and the commit button, leaving
			// only the picture slots to work with.
			tipsForDesc.setVisibility(View.INVISIBLE);
			desc_et.setVisibility(View.INVISIBLE);
			commit_btn.setVisibility(View.INVISIBLE);
			break;
		case 205:
			setGone();
			time_ll.setVisibility(View.GONE);
			nameTag.setText("其他");
			imageArea_ll.setVisibility(View.VISIBLE);
			tipsArea_ll.setVisibility(View.VISIBLE);
			tipsForDesc.setVisibility(View.INVISIBLE);
			desc_et.setVisibility(View.INVISIBLE);
			commit_btn.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 发送消息给Handler更新界面
	 * @param typeInt
	 */
	private void syncShowImage(int typeInt) {
		// Message.obtain takes a message from the shared pool; what carries the category code that
		// the handler switches on.
		Message msg = Message.obtain();
		msg.what = typeInt;
		handler.sendMessage(msg);
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there. The worker threads in commitEntry reach the views only through it.
	 */
	private Handler handler = new Handler() {  
		public void handleMessage(Message msg) {   
			switch (msg.what) {   
			// Each case hides the date row, description and that category's rows, then shows the
			// picture area. A code other than 201 to 203 is ignored.
			case 201:
				setViewGone(time_ll, tipsForDesc, desc_et, name_company_ll, position_ll, commit_btn);
				showImageArea();
				break; 
			case 202:
				setViewGone(time_ll, tipsForDesc, desc_et, name_school_ll, major_ll, education_ll, commit_btn);
				showImageArea();
				break; 
			case 203:
				setViewGone(time_ll, tipsForDesc, desc_et, name_institutions_ll, major_train_ll, certificate_ll, commit_btn);
				showImageArea();
				break; 
			}   
		}    
	};   
	/**
	 * Both callbacks do nothing.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {}
		@Override
		public void onError(Integer t) {}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FIT_XY stretches each picture to fill its slot, whatever its aspect ratio.
		imageView_1.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView_2.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView_3.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only a result code of 1 is decoded, and the bytes come in the "bitmap" extra. Any other
		// result (the upload screen closed without an upload) adds no image.
		returnBitmap = null;
		if (resultCode == 1) {
			// The extra is expected to hold encoded image bytes; if decodeByteArray cannot decode
			// them it returns null and no slot changes.
			byte[] bytelist = data.getByteArrayExtra("bitmap");
			returnBitmap = BitmapFactory.decodeByteArray(bytelist, 0, bytelist.length);
		}
		// The newest picture always goes in imageView_1 and older ones move right. Example: A,
		// then B, then C gives slots C, B, A, with dra1=A, dra2=B and dra3=C.
		if (returnBitmap != null) {
			// The pattern of I, II and III tells how many slots are filled; setEditViewImage sets
			// it in edit mode, so a new picture lands after the loaded ones.
			if (I == 0 && II == 0 && III == 0) {
				imageView_1.setImageDrawable(new BitmapDrawable(returnBitmap));
				dra1 = new BitmapDrawable(returnBitmap);
				I = 1;
			}else if (I == 1 && II == 0 && III == 0){
				// Moves the first picture right before the new one takes slot 1; in edit mode dra1
				// comes from the load callback, so it is still null if the load has not finished.
				imageView_2.setImageDrawable(dra1);
				imageView_1.setImageDrawable(new BitmapDrawable(returnBitmap));
				dra2 = new BitmapDrawable(returnBitmap);
				I = 1;
				II = 1;
			}else if (I == 1 && II == 1 && III == 0){
				// Moves both earlier pictures one slot right, which gives newest-first order
				// across the three slots.
				imageView_3.setImageDrawable(dra1);
				imageView_2.setImageDrawable(dra2);
				imageView_1.setImageDrawable(new BitmapDrawable(returnBitmap));
				dra3 = new BitmapDrawable(returnBitmap);
				I = 1;
				II = 1;
				III = 1;
			}else if (I == 1 && II == 1 && III == 1){
				// Once all three slots hold images, dra1 to dra3 work as a ring, and oldest names
				// the oldest entry, which the new image replaces. oldest runs 1, 2, 3, 1 and so on.
				setDra2Iv(oldest);
				// 依次循环 1、2、3
				oldest = oldest % 3 + 1;
			}
		}
	}

	/**
	 * 按照drawable存储位置顺序显示
	 * @param num
	 */
	private void setDra2Iv(int num) {
		// num names the oldest drawable, which is overwritten by the new picture; the other two
		// are shown newest first. Example: with slots C, B, A and num 1, the new picture D
		// replaces dra1 (A), and the slots read D, C, B.
		switch (num) {
		case 1:
			// With dra1 oldest, dra3 is the newest earlier picture, so it goes to slot 2 and dra2
			// to slot 3.
			imageView_3.setImageDrawable(dra2);
			imageView_2.setImageDrawable(dra3);
			imageView_1.setImageDrawable(new BitmapDrawable(returnBitmap));
			dra1 = new BitmapDrawable(returnBitmap);
			break;
		case 2:
			imageView_3.setImageDrawable(dra3);
			imageView_2.setImageDrawable(dra1);
			imageView_1.setImageDrawable(new BitmapDrawable(returnBitmap));
			dra2= new BitmapDrawable(returnBitmap);
			break;
		case 3:
			imageView_3.setImageDrawable(dra1);
			imageView_2.setImageDrawable(dra2);
			imageView_1.setImageDrawable(new BitmapDrawable(returnBitmap));
			dra3 = new BitmapDrawable(returnBitmap);
			break;
		}
	}
	
	/**
	 * Shows the toast at most once every 2000 ms. Example: calls at 0 ms, 1500 ms and 2500 ms show
	 * it at 0 and at 2500; the view argument is not used.
	 */
	private void limitClick(View view) {
		// clickTime changes only when the toast is shown, so each quiet period is timed from the
		// last toast and not from the last call.
		if(System.currentTimeMillis()-clickTime>2000){
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_LONG).show();
			clickTime = System.currentTimeMillis();
		}
	}
}
