/*
 * Edits the user's profile. onCreate copies the current values from intent extras into the labels,
 * wires click handlers, and starts an asynchronous query; SetShowData turns the returned rows into
 * parallel education name and id arrays. A field is edited in one of three ways: a text dialog
 * from clickModifyDialog (email, phone, QQ, real name), a single-choice education dialog, or
 * another activity whose result code in onActivityResult picks the label to update. Confirmed
 * changes are written through DataControler on background threads. The education save reports back
 * through handler messages 0 and 1, which handleMessage turns into a label update and a notice.
 */
package com.torbenex.numb.ui.personalinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.data.DataControler;
import com.torbenex.numb.model.ResumeEduInfo;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.ResumeWorkInfo;
import com.torbenex.numb.ui.ModifyUserAgeActivity;
import com.torbenex.numb.ui.ModifyUserExperience;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.SettingUserPositionActivity;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PersonalInfoAmend extends TorbenexBaseActivity {

	// 控件声明
	private EditText from_work;
	private EditText to_work;
	private EditText compname_work;
	private EditText job_work;
	private EditText fromtime_edu;
	private EditText toime_edu;
	private EditText school_edu;
	private EditText spe_edu;
	private EditText degree_edu;
	private TextView tv_realname;
	private TextView tv_city;
	private TextView tv_age;
	private TextView tv_Home;
	private TextView tv_job;
	private Button tv_jobConfirm;
	private Button tv_jobFinish;
	private TextView tv_edu;
	private TextView tv_worktime;
	private TextView tv_phone;
	private TextView tv_qq;
	private TextView tv_email;
	// Dialog声明
	protected AlertDialog mDialog;
	// 控件声明
	private Button btn_ok;
	/**
	 * btn_cancle and et_info, like btn_ok and mDialog, are reassigned on every clickModifyDialog
	 * call, so they refer to the most recently opened dialog.
	 */
	private Button btn_cancle;
	private EditText et_info;
	// Data类声明
	private DataControler dc;

	private RadioButton person_man;
	private RadioButton person_woman;
	private RadioGroup person_group;
	private ArrayList<HashMap<String, String>> arraylist;
	private SimpleAdapter adapter;
	// 传递参数
	private String educationId;
	/**
	 * educationName and educationId hold the last choice confirmed in the education dialog; the
	 * background save sends educationId, and handleMessage shows educationName on success.
	 */
	private String educationName;
	private String tradeid;
	private String cityid;
	/**
	 * educations and educationIds are parallel arrays: educations[i] is the label shown in the
	 * dialog and educationIds[i] is the id saved for it.
	 */
	private String[] educations;
	private String[] educationIds;
	/**
	 * Holds every row SetShowData has received so far; both arrays are rebuilt from all of it.
	 */
	private ArrayList<HashMap<String, String>> map;
	private List<ResumeEduInfo> reilist;
	private List<ResumeWorkInfo> rwilist;
	private ResumeInfo resumeinfo;
	private String categoryid = "";
	
	// 异步图片处理
	private SyncImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personalinfoamend);
		super.onCreate(savedInstanceState);
		map = new ArrayList<HashMap<String, String>>();
		// Empty until SetShowData replaces them with arrays sized to the education list.
		educationIds = new String[0];
		educations = new String[0];
		imageLoader = new SyncImageLoader();
		resumeinfo = (ResumeInfo) this.getIntent().getSerializableExtra(
				getString(R.string.s_Resume_Info));
		dc = dbcu.getDataControler();
		tradeid = spu.GetUserConfigInfo().getUserTradeId();
		cityid = spu.GetUserConfigInfo().getUserAreaId();
		// initView must run before initData, which sets text on the views initView looks up and
		// checks a sex radio button.
		initView();
		initData();		
		// Fetches the education choices; until SetShowData fills the arrays, tapping the education
		// label does nothing.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_PERSONALAMEND, parm);
	}

	/**
	 * 功能描述:初始化显示数据<br>
	 * 输入参数：token,data<br>
	 * 输出参数：<br>
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void SetShowData(final int token, Object data) {
    	// Rows are appended to map, and then both arrays are rebuilt from the whole map, so after
    	// each call they are as long as all rows received so far. For example, two rows give
    	// arrays of length 2, and choosing item 1 in the dialog later saves educationIds[1].
    	map.addAll((ArrayList<HashMap<String, String>>) data);
    	if (map == null || map.isEmpty()){
    		return;
    	}else{ 		
    	educationIds = new String[map.size()];
    	educations = new String[map.size()];
    	for (int i = 0; i < map.size(); i++) {
    		educationIds[i] = map.get(i).get(getString(R.string.s_ExperienceId));
    		educations[i] = map.get(i).get(getString(R.string.s_ExperienceName));
		}
    	}
	}

	/**
	 * 描述：总的初始化
	 */
	private void initView() {
		initButtonViews();
		initTextViews();
	}

	/**
	 * 初始化Button控件
	 */
	private void initButtonViews() {
		// 头部返回
		ImageView ivReturn = (ImageView) findViewById(R.id.editmyinfo_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 性别点击

		person_man = (RadioButton) findViewById(R.id.person_checkBox_man);
		person_woman = (RadioButton) findViewById(R.id.person_checkBox_woman);	
		person_group = (RadioGroup) findViewById(R.id.person_group);
		// Each change is saved at once on a background thread: woman sends "2" and stores "女" in
		// the local config, man sends "1" and "男".
		person_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == person_woman.getId()) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									dbcu.getDataControler().SetUserSex(
											PersonalInfoAmend.this.UserId, "2");
									spu.GetUserConfigInfo().setUserSex("女");
								}
							}).start();
						} else if (checkedId == person_man.getId()) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									dbcu.getDataControler().SetUserSex(
											PersonalInfoAmend.this.UserId, "1");
									spu.GetUserConfigInfo().setUserSex("男");
								}
							}).start();
						}
					}
				});
		
		// 提交并退出
		Button ivCommit = (Button) findViewById(R.id.editmyinfo_commit);
		ivCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserApplication application = (UserApplication) getApplication();
				// The screen is closed first, and then the application-wide flag is set; the toast
				// uses the application context, which outlives this activity.
				finish();
				application.setResumeExtFlush(true);
				Toast.makeText(getApplicationContext(), "系统保存加载中...",
						Toast.LENGTH_LONG).show();
				// After three seconds this thread calls finish once more.
				new Thread(new Runnable() {
					public void run() {						
						try {
							Thread.sleep(3000);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	/**
	 * TextView控件点击
	 */
	private void initTextViews() {
		// 学历
		tv_edu = (TextView) findViewById(R.id.editmydata_tv_edu);
		tv_edu.setOnClickListener(new View.OnClickListener() {

			// These fields belong to the listener object, so they keep their values between
			// clicks.
			String education = "";
			int chosenIndex = 0;
			int currentIndex = 0;

			@Override
			public void onClick(View v) {
				// Before the education list has come there is nothing to choose.
				if (educations.length == 0) {
					return;
				}
				// An empty label skips the search, so currentIndex keeps its earlier value (0 on
				// the first click). If several labels match, the last match wins.
				String currentText = tv_edu.getText().toString();
				// If no label matches the current text, currentIndex keeps its value from the previous
				// click.
				if (!currentText.equals("")) {
					for (int i = 0; i < educations.length; i++) {
						if (currentText.equals(educations[i])) {
							currentIndex = i;
						}
					}
				}
				chosenIndex = currentIndex;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInfoAmend.this);
				// 这行代码是为了添加一个图标
				builder.setIcon(R.drawable.icon);
				builder.setTitle("请选择您的学历");
				// Example: if the label shows educations[2], the dialog opens with item 2 checked,
				// and confirming without tapping another item saves educationIds[2].
				builder.setSingleChoiceItems(educations, currentIndex,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// chosenIndex starts at the preselected currentIndex and follows the tapped item.
								chosenIndex = which;
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// educationName is kept in a field so handleMessage can show it once
								// the save reports success.
								educationName = educations[chosenIndex];
								educationId = educationIds[chosenIndex];
								new Thread() {

									@Override
									public void run() {
										// A reply of "0" means success and posts what=0. Any other
										// reply, or none (no connection), posts what=1. Only a
										// pending what=0 message is removed before posting.
										if ("0".equals(dbcu
												.getDataControler()
												.SetUserEducation(
														UserId,
														educationId))) {
											handler.removeMessages(0);
											Message m = handler
													.obtainMessage(0);
											handler.sendMessage(m);
										} else {
											handler.removeMessages(0);
											Message m = handler
													.obtainMessage(1);
											handler.sendMessage(m);
										}
									}
								}.start();

								// The dialog closes right away; the outcome appears later, when
								// handleMessage receives message 0 or 1.
								dialog.dismiss();
							}
						});

				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});
		// 家乡
		tv_Home = (TextView) findViewById(R.id.editmydata_tv_Home);
		tv_Home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoAmend.this,
						SettingUserAreaExtActivity.class);
				intent
						.putExtra(
								getString(R.string.s_ACTIVITY_TAG),
								"ACTIVITY_TAG_PERSONALINFOMAIN");
				// Home and city both open SettingUserAreaExtActivity and are told apart by the
				// ACTIVITY_TAG extra; the picked value comes back through onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		// 真实姓名
		tv_realname = (TextView) findViewById(R.id.editmydata_tv_realname);
		tv_realname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag number sets the input type, hint, checks and setter in
				// clickModifyDialog: 1 email, 2 phone, 3 QQ, 4 real name.
				clickModifyDialog(tv_realname, 4);
			}
		});
		// 城市
		tv_city = (TextView) findViewById(R.id.editmydata_tv_city);
		tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoAmend.this,
						SettingUserAreaExtActivity.class);
				intent
						.putExtra(
								getString(R.string.s_ACTIVITY_TAG),
								"ACTIVITY_TAG_ALBUMUPLOADIMAGE");
				startActivityForResult(intent, 0);				
			}
		});
		// 邮箱
		tv_email = (TextView) findViewById(R.id.editmydata_tv_email);
		tv_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickModifyDialog(tv_email, 1);
			}
		});
		// 期望职位
		tv_job = (TextView) findViewById(R.id.editmydata_tv_job);
		tv_job.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoAmend.this,
						SettingUserPositionActivity.class);
				intent
						.putExtra(
								getString(R.string.s_ACTIVITY_TAG),
								"EDIT");
				startActivityForResult(intent, 0);
			}
		});
		// 手机号码
		tv_phone = (TextView) findViewById(R.id.editmydata_tv_phone);
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickModifyDialog(tv_phone, 2);
			}
		});
		// 用户QQ
		tv_qq = (TextView) findViewById(R.id.editmydata_tv_qq);
		tv_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickModifyDialog(tv_qq, 3);
			}
		});
		// 用户年龄
		tv_age = (TextView) findViewById(R.id.editmydata_tv_age);
		tv_age.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoAmend.this,
						ModifyUserAgeActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		// 用户工作年限
		tv_worktime = (TextView) findViewById(R.id.editmydata_tv_worktime);
		tv_worktime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoAmend.this,
						ModifyUserExperience.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 给textView控件赋值
	 */
	private void initData() {

		// Each label starts with the value the caller passed under the matching extra; a missing
		// extra leaves that label blank.
		tv_realname.setText(this.getIntent().getStringExtra("name"));
		tv_city.setText(this.getIntent().getStringExtra("city"));
		tv_email.setText(this.getIntent().getStringExtra("email"));
		tv_job.setText(this.getIntent().getStringExtra("job"));
		tv_phone.setText(this.getIntent().getStringExtra("phone"));
		tv_qq.setText(this.getIntent().getStringExtra("qq"));
		tv_age.setText(this.getIntent().getStringExtra("age"));
		tv_worktime.setText(this.getIntent().getStringExtra("exp"));
		tv_Home.setText(this.getIntent().getStringExtra("home"));
		tv_edu.setText(this.getIntent().getStringExtra("experience"));

		// The intent must carry a "sex" extra. The group listener is already registered, so
		// checking a button here fires it and starts a background save of that same sex value.
		if (this.getIntent().getStringExtra("sex").equals(getString(R.string.s_ModifySex_2))) {
			person_woman.setChecked(true);
		} else {
			person_man.setChecked(true);
		}

	}

	/**
	 * 弹出对话框处理
	 */
	private void clickModifyDialog(final TextView tv, final int tag) {
		// Each call inflates a new dialog view and overwrites btn_ok, btn_cancle, et_info and
		// mDialog; mDialog is assigned before the dialog is shown, so it is set before any button
		// can be pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInfoAmend.this);
		View view = View.inflate(PersonalInfoAmend.this,
				R.layout.editinfodialog, null);
		// 设置主题
		builder.setTitle("信息修改");
		builder.setView(view);
		btn_ok = (Button) view.findViewById(R.id.bt_first_entry_ok);
		btn_cancle = (Button) view.findViewById(R.id.bt_first_entry_cancle);
		et_info = (EditText) view.findViewById(R.id.et_first_entry_pwd);
		// 设置输入属性格式
		switch (tag) {
		case 1:	
			et_info.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			et_info.setHint("请输入邮箱地址");
			break;
		case 2:
			et_info.setInputType(InputType.TYPE_CLASS_PHONE);
			et_info.setHint("请输入手机号码");
			break;
		case 3:
			et_info.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_info.setHint("请输入QQ号码");
			break;
		case 4:		
			et_info.setHint("请输入真实姓名");
			break;
		default:
			break;
		}
		// ok按钮事件：修改数据
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, and the first one that fails shows a toast and returns
				// with the dialog still open; only empty input closes the dialog. Example: phone
				// input "12345" has length 5, not 11, so it is rejected.
				final String info = et_info.getText().toString().trim();
				// 判断输入是不是空的处理
				if (TextUtils.isEmpty(info)) {
					Toast.makeText(PersonalInfoAmend.this, "没做任何修改", Toast.LENGTH_SHORT).show();
					mDialog.dismiss();
					return;
					// 判断输入的手机号是否合法的处理
				} else if (info.length() != 11
						&& tag == 2) {
					Toast.makeText(getApplicationContext(), "请填写正确的格式！", Toast.LENGTH_SHORT).show();
					return;
				} else if ("1".equals(info.charAt(0))) {
					Toast.makeText(getApplicationContext(), "请填写正确的格式！", Toast.LENGTH_SHORT).show();
					return;
				} else if (!ToolsUtil.isEmail(info)
						&& tag == 1) {							// 输入Email的处理
					Toast.makeText(getApplicationContext(), "请填写正确的格式！", Toast.LENGTH_SHORT).show();
					return;
				} else if (tag == 4
						&& !ToolsUtil.isRealName(info)) {							// 判断输入的姓名是不是2-4位的中文字符？
					Toast.makeText(getApplicationContext(), "必须是2至4位的中文字符！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The label is updated at once; the write then runs on a background thread and its
				// return value is not read.
				tv.setText(info);
				new Thread(new Runnable() {

					@Override
					public void run() {
						switch (tag) {
						case 1:
							dbcu.getDataControler().SetUserEmail(UserId, info);
							break;
						case 2:
							dbcu.getDataControler().SetUserMobile(UserId, info);
							break;
						case 3:
							dbcu.getDataControler().SetUserQQ(UserId, info);
							break;
						case 4:
							dbcu.getDataControler().SetUserRealName(UserId,
									info);
							// Only the real name is also copied into the local config through spu.
							spu.SetUserRealName(info);
							break;
						default:
							break;
						}
					}
				}).start();
				mDialog.dismiss();
			}
		});
		// cancle按钮事件：关闭对话框
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					Toast.makeText(PersonalInfoAmend.this, "没做任何修改", Toast.LENGTH_SHORT).show();
				}
				mDialog.dismiss();
			}
		});

		// 创建一个dialog对象
		mDialog = builder.create();
		// 显示dialog对话框
		mDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK press finishes the screen; auto-repeats are ignored. BACK is
		// consumed; other keys reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按下的如果是BACK，同时没有重复
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses resultCode rather than requestCode, since every launch above uses
		// request 0; the returning activity's result code names the label to update, so 4, for
		// example, sets tv_city. For codes 1 to 6, data must be non-null.
		switch (resultCode) {
		case 1:
			this.tv_realname.setText(data.getCharSequenceExtra("Extra"));
			break;
		case 2:
			this.tv_age.setText(data.getCharSequenceExtra("Extra"));
			break;
		case 3:
			this.tv_worktime.setText(data.getCharSequenceExtra("Extra"));
			break;
		case 4:
			this.tv_city.setText(data.getCharSequenceExtra("Extra"));
			break;
		case 5:
			this.tv_job.setText(data.getCharSequenceExtra("Extra"));
			break;
		case 6:
			this.tv_Home.setText(data.getCharSequenceExtra("Extra"));
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能描述:异步技术显示图片<br>
	 * 输入参数：<br>
	 * 输出参数：<br>
	 */
	public void loadUserImage(ImageView v, String url) {
		// A random int is passed as the loader's tag, and load errors are ignored, leaving the
		// image unchanged.
		imageLoader.loadImage(v, new Random().nextInt(), url,
				new SyncImageLoader.OnImageLoadListener() {

					@Override
					public void onImageLoad(ImageView v, Integer t,
							Drawable drawable) {
						v.setImageDrawable(drawable);
					}

					@Override
					public void onError(Integer t) {
					}
				});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 0 follows a successful education save and puts educationName, the value
		// confirmed in the dialog, on the label; message 1 only shows a failure notice.
		switch (msg.what) {
		case 0:
			tv_edu.setText(educationName);
			DialogUtil.ShowDialog(this.getApplicationContext(), "学历修改成功！");
			break;
		case 1:
			DialogUtil.ShowDialog(this.getApplicationContext(), "学历修改失败！");
			break;

		default:
			break;
		}		
		return false;
	}
	

}
