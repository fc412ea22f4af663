/*
 * Shows the user's profile fields, read from the launching intent's extras, and lets the user edit
 * each one. Name, age, work time, city, job and core-ability edits open other activities; their
 * replies come back through onActivityResult, where the result code picks which label gets the
 * returned "Extra" text. Email, phone, QQ and sex are edited in place through a dialog or popup,
 * which updates the label and saves through the DataControler on a background thread. The return
 * button, the commit button and the back key each set the application's resume-flush flag before
 * finishing.
 */
package com.torbenex.numb.ui.friend;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.data.DataControler;
import com.torbenex.numb.model.ResumeEduInfo;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.ResumeWorkInfo;
import com.torbenex.numb.ui.AlbumUploadImage;
import com.torbenex.numb.ui.ModifyUserAgeActivity;
import com.torbenex.numb.ui.ModifyUserAvatar;
import com.torbenex.numb.ui.ModifyUserExperience;
import com.torbenex.numb.ui.ModifyUserInfoActivity;
import com.torbenex.numb.ui.ModifyUserRealnameActivity;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.SettingUserPositionActivity;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.control.SyncImageLoader.OnImageLoadListener;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 编辑我的信息
 */
public class EditMyData extends TorbenexBaseActivity {

	/**
	 * Resume passed in by the caller under the s_Resume_Info key; it is forwarded unchanged to
	 * ModifyUserAvatar.
	 */
	private ResumeInfo resumeinfo;
	private DataControler dc;
	private EditText fromtime_edu,toime_edu,school_edu,spe_edu,degree_edu;
	private EditText compname_work,job_work,from_work,to_work;
	private Spinner editmyData_spinner;
	private SyncImageLoader imageLoader;
	private List<ResumeEduInfo> reilist;
	private List<ResumeWorkInfo> rwilist;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> arraylist;
	
	private Spinner tv_jobSelect;
	private Button tv_jobFinish;
	private Button tv_jobConfirm;
	private Spinner tv_jobScope;
	/**
	 * Shared by clickModifyDialog and its button listeners. The listeners read it at click time,
	 * after it has been assigned, so each click acts on the dialog currently shown.
	 */
	protected AlertDialog mDialog;
	
	/**
	 * Replaced each time clickModifyDialog inflates a new dialog, so it always points at the input
	 * box of the latest dialog.
	 */
	private EditText et_info;
	private String categoryid = "";
	private String tradeid;
	/**
	 * tradeid and cityid are read once from the user config in onCreate.
	 */
	private String cityid;// 常选城市id;

	/**
	 * 界面控件
	 */
	private TextView tv_realname, tv_sex, tv_age, tv_city, tv_worktime,
			tv_email, tv_job, tv_phone, tv_qq, tv_info;
	/**
	 * 按钮控件
	 */
	private Button btn_ok, btn_cancle;
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torbenex.numb.ui.TorbenexBaseActivity#SetShowData(int,
	 * java.lang.Object)
	 */
	@Override
	protected void SetShowData(int token, Object data) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_mydata_xml);
		super.onCreate(savedInstanceState);
		imageLoader = new SyncImageLoader();
		resumeinfo=(ResumeInfo)getIntent().getSerializableExtra(getString(R.string.s_Resume_Info));
		dc=dbcu.getDataControler();
		tradeid = spu.GetUserConfigInfo().getUserTradeId();
		cityid = spu.GetUserConfigInfo().getUserAreaId();
		// initView must run before initData, because initData writes into the TextViews that
		// initTextViews looks up; reversed, those fields would still be null.
		initView();
		initData();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {

		initButtonViews();
		initTextViews();

	}

	/**
	 *按钮组件初始化
	 */
	private void initButtonViews() {
		//返回按钮
		ImageView ivReturn=(ImageView) findViewById(R.id.editmyinfo_return);
		ivReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each edit is already on the server, so the resume reloads on return.
				((UserApplication) getApplication()).setResumeExtFlush(true);
				finish();
			}
		});
		//提交
		ImageView ivCommit=(ImageView) findViewById(R.id.editmyinfo_commit);
		// finish() only schedules closing, so the flag and the toast below still run. A background
		// thread then calls finish again after 3000 ms; an interrupt skips that second call.
		ivCommit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserApplication app = (UserApplication) getApplication();
				finish();
				app.setResumeExtFlush(true);
				Toast.makeText(getApplicationContext(), "系统保存加载中...", Toast.LENGTH_LONG).show();
				new Thread(new Runnable() {
					
					@Override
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
		//编辑头像
		Button btnEditPortrait=(Button) findViewById(R.id.editmydata_aditortrait);
		btnEditPortrait.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转新界面，增加显示

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AlbumUploadImage.class);
				// Tags the album screen as an avatar upload, matching the tap on the logo image.
				intent.putExtra(getString(R.string.s_ALBUM_IMAGE_TYPE),
						ConstUtil.ALBUMIMAGETYPE_AVATAR);
				startActivity(intent);
			}
		});
		
		//编辑求职信
		Button btnJobCard=(Button) findViewById(R.id.editmydata_aditcard);
		btnJobCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ModifyUserAvatar.class);
				intent.putExtra(getString(R.string.s_Resume_Info), resumeinfo);
				startActivity(intent);
			}
		});
		
		Button btnAddNewPhoto=(Button) findViewById(R.id.editmydata_addnewphoto);
		// Opens the album screen with no image-type extra, unlike the avatar buttons.
		btnAddNewPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AlbumUploadImage.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 文字组件初始化内容
	 */
	private void initTextViews() {
		//基本信息 viewmydata_iv_logo
				ImageView iv_logo = (ImageView) findViewById(R.id.viewmydata_iv_logo);
				// The avatar URL comes from the "avatar" intent extra.
				loadUserImage(iv_logo, getIntent().getStringExtra("avatar"));
				iv_logo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转新界面，增加显示
						/**
						 * 进入相册上传页面选择头像
						 */
						Intent intent = new Intent(EditMyData.this,
								AlbumUploadImage.class);
						intent.putExtra(getString(R.string.s_ALBUM_IMAGE_TYPE),
								ConstUtil.ALBUMIMAGETYPE_AVATAR);
						startActivity(intent);
					}

				});
				// 核心能力
				tv_info = (TextView) findViewById(R.id.viewmydata_tv_info);
				tv_info.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EditMyData.this,
								ModifyUserInfoActivity.class);
						// All of these screens are started with request code 0. onActivityResult
						// tells their replies apart by result code alone.
						startActivityForResult(intent, 0);
					}

				});

				// 基本信息
				// 用户名称
				tv_realname = (TextView) findViewById(R.id.editmydata_tv_realname);
				tv_realname.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(EditMyData.this,
								ModifyUserRealnameActivity.class);
						startActivityForResult(intent, 0);
					}

				});
				// 用户城市
				tv_city = (TextView) findViewById(R.id.editmydata_tv_city);
				tv_city.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(EditMyData.this,
								SettingUserAreaExtActivity.class);
						// Passes a fixed tag string to the area screen under the s_ACTIVITY_TAG
						// key.
						intent.putExtra(
								getString(R.string.s_ACTIVITY_TAG),
								"ACTIVITY_TAG_ALBUMUPLOADIMAGE");
						startActivityForResult(intent, 0);
					}

				});

				// 电子邮箱
				tv_email = (TextView) findViewById(R.id.editmydata_tv_email);
				tv_email.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag chooses the input type, hint, check and setter in
						// clickModifyDialog: 1 email, 2 phone, 3 QQ.
						clickModifyDialog(tv_email, 1);
					}

				});

				// 求职岗位
				tv_job = (TextView) findViewById(R.id.editmydata_tv_job);
				tv_job.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {


						Intent intent = new Intent(EditMyData.this,
								SettingUserPositionActivity.class);
						intent.putExtra(getString(R.string.s_ACTIVITY_TAG),
								"EDIT");
						startActivityForResult(intent, 0);
					}

				});
				// 联系电话
				tv_phone = (TextView) findViewById(R.id.editmydata_tv_phone);
				tv_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickModifyDialog(tv_phone, 2);
					}

				});
				// QQ号码
				tv_qq = (TextView) findViewById(R.id.editmydata_tv_qq);
				tv_qq.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						clickModifyDialog(tv_qq, 3);
					}

				});
				// 用户年龄
				tv_age = (TextView) findViewById(R.id.editmydata_tv_age);
				tv_age.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(EditMyData.this,
								ModifyUserAgeActivity.class);
						startActivityForResult(intent, 0);
					}

				});

				// 用户性别
				tv_sex = (TextView) findViewById(R.id.editmydata_tv_sex);

				
				tv_sex.setOnClickListener(new OnClickListener() {
					// pop and isShow belong to this one listener, so the popup is built only on
					// the first click and reused afterwards.
					private PopupWindow pop;
					private boolean isShow;

					@Override
					public void onClick(View v) {

						if (pop == null) {

							final ListView lv = new ListView(EditMyData.this);
							final String[] data = new String[] { "男", "女" };
							lv.setAdapter(new ArrayAdapter<String>(
									EditMyData.this,
									android.R.layout.simple_list_item_1, data));
							lv.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position, long id) {

									// The chosen label is shown before the save finishes.
									tv_sex.setText(data[position]);
									new Thread(new Runnable() {

										@Override
										public void run() {
											// Sends the position plus one: "男" at index 0 goes as
											// "1", "女" at index 1 as "2". The call runs off the UI
											// thread.
											dbcu.getDataControler()
													.SetUserSex(
															UserId,
															(position + 1) + "");
										}
									}).start();

									pop.dismiss();
								}
							});
							lv.setBackgroundColor(Color.GRAY);
							// The popup is one third of tv_sex's width and focusable. The
							// transparent background drawable lets a PopupWindow close on a touch
							// outside it.
							pop = new PopupWindow(lv,
									tv_sex.getWidth() / 3 ,
									LayoutParams.WRAP_CONTENT, true);

							pop.setBackgroundDrawable(new ColorDrawable(
									Color.TRANSPARENT));

							pop.showAsDropDown(tv_sex);
							isShow = true;
							// 首次点击只显示弹窗
							return;
						}

						// Later clicks toggle the popup: dismiss if showing, otherwise show it
						// again under tv_sex.
						if (isShow) {
							pop.dismiss();
							isShow = false;
						} else {
							pop.showAsDropDown(tv_sex);
							isShow = true;
						}

					}
				});

				// 用户工龄
				tv_worktime = (TextView) findViewById(R.id.editmydata_tv_worktime);
				tv_worktime.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(EditMyData.this,
								ModifyUserExperience.class);
						startActivityForResult(intent, 0);
					}

				});

	}
	/**
	 * Fills every label from the string extras that the launching screen put in the intent.
	 */
	private void initData() {
		// 基本信息
		// 用户名称
		tv_realname.setText(getIntent().getStringExtra("name")
				);
		// 用户城市
		tv_city.setText(getIntent().getStringExtra("city")
				);
		// 电子邮箱
		tv_email.setText(getIntent().getStringExtra("email")
				);
		// 求职岗位
		tv_job.setText(getIntent().getStringExtra("job"));

		// 联系电话
		tv_phone.setText(getIntent().getStringExtra("phone")
				);

		// QQ号码
		tv_qq.setText(getIntent().getStringExtra("qq"));
		// 用户性别
		tv_sex.setText(getIntent().getStringExtra("sex"));
		// 用户年龄
		tv_age.setText(getIntent().getStringExtra("age"));

		// 用户工龄
		tv_worktime.setText(getIntent().getStringExtra("exp")
				);

		// 调用核心能力
		if (getIntent().getStringExtra("profile").length() > 0) {
			// A non-empty "profile" extra is shown. Otherwise the text comes from the extra keyed
			// "...".
			tv_info.setText(getIntent().getStringExtra("profile")
					);
		} else {
			tv_info.setText(getIntent().getStringExtra("...")
					);
		}
		// The header repeats the "name" extra.
		TextView tv = (TextView) findViewById(R.id.viewmydata_tv_headname);
		tv.setText(getIntent().getStringExtra("name")
				);
	}

	/**
	 * 
	 * @param tv
	 * @param tag
	 *            弹出修改窗口，并做相应的设置
	 */
	private void clickModifyDialog(final TextView tv, final int tag) {


		// A new dialog and view are built on every call, and the button and input fields are
		// rebound to them.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		View view = View.inflate(this,
				R.layout.editinfodialog, null);
		builder.setTitle("信息修改"); // 设置标题
		builder.setView(view);
		btn_ok = (Button) view.findViewById(R.id.bt_first_entry_ok);
		btn_cancle = (Button) view.findViewById(R.id.bt_first_entry_cancle);
		et_info = (EditText) view.findViewById(R.id.et_first_entry_pwd);

		// Tags other than 1 to 3 keep the layout's default input type and hint.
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

		}

		// Checks run in order and the first match wins. Empty input only closes the dialog. A
		// phone entry must be exactly 11 characters, so "1380013800" (10) is rejected. Email must
		// pass ToolsUtil.isEmail. A rejected entry only shows a toast and leaves the dialog open
		// for correction.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String info = et_info.getText().toString().trim();
				if (TextUtils.isEmpty(info)) {
					Toast.makeText(EditMyData.this, "没做任何修改", Toast.LENGTH_SHORT)
							.show();
					mDialog.dismiss();
				} else if (info.length() != 11 && tag == 2) {
					Toast.makeText(getApplicationContext(), "请填写正确的格式！",
							Toast.LENGTH_SHORT).show();
				} else if ("1".equals(info.charAt(0))) {
					Toast.makeText(getApplicationContext(), "请填写正确的格式！",
							Toast.LENGTH_SHORT).show();
				} else if (!ToolsUtil.isEmail(info) && tag == 1) {
					Toast.makeText(getApplicationContext(), "请填写正确的格式！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The label is updated at once. The matching setter then runs on a background
					// thread, so the dialog can close without waiting for the save.
					tv.setText(info);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							switch (tag) {

							case 1:
								dbcu.getDataControler().SetUserEmail(UserId,
										info);
								break;
							case 2:
								dbcu.getDataControler().SetUserMobile(UserId,
										info);
								break;
							case 3:
								dbcu.getDataControler().SetUserQQ(UserId, info);
								break;

							}
						}
					}).start();
					mDialog.dismiss();
				}

			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mDialog != null) {
					Toast.makeText(EditMyData.this, "没做任何修改", Toast.LENGTH_SHORT)
							.show();
				}
				mDialog.dismiss();
			}
		});
		// Assigned only after both listeners exist; the listeners read it later, when clicked.
		mDialog = builder.create(); // 生成Dialog对象
		mDialog.show(); // 显示对话框

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first key-down of a held back key, so repeats don't finish the activity
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			((UserApplication) getApplication()).setResumeExtFlush(true);
			finish();
		}
		// Back is consumed; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Result codes 1–6 map to name, age, work time, city, job and core ability. For example,
		// code 4 sets tv_city to the "Extra" text. Any other code, including RESULT_CANCELED (0)
		// and RESULT_OK (-1), leaves every label unchanged.
		switch (resultCode) {
		case 1:
			tv_realname.setText(intent.getCharSequenceExtra("Extra"));
			break;
		case 2:
			tv_age.setText(intent.getCharSequenceExtra("Extra"));
			break;
		case 3:
			tv_worktime.setText(intent.getCharSequenceExtra("Extra"));
			break;
		case 4:
			tv_city.setText(intent.getCharSequenceExtra("Extra"));
			break;
		case 5:
			tv_job.setText(intent.getCharSequenceExtra("Extra"));
			break;

		case 6:
		tv_info.setText(intent.getCharSequenceExtra("Extra"));
		break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 加载用户头像
	public void loadUserImage(ImageView v, String url) {
		// A random Integer is passed to the loader as the tag it hands back to the callbacks. The
		// drawable is set on the view passed to the callback. On error the image is left as it
		// was.
		imageLoader.loadImage(v, new Random().nextInt(), url,
				new OnImageLoadListener() {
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
}
