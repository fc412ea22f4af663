package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.torbenex.numb.ui.AlbumUploadImage;
import com.torbenex.numb.ui.JobListActivity;
import com.torbenex.numb.ui.personalinfo.AddPersonalInfo;
import com.torbenex.numb.ui.personalinfo.PersonalInfoMainActivity;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** The detailed resume (issue 7): its main screen, its entries, the basic information and the photo. */
public class DetailedResumeTest extends AppTest {

	/** Logs the member in (as the login screen leaves it) and opens the resume from the bottom bar's card button. */
	private static ActivityController<PersonalInfoMainActivity> openResume(String uid) throws Exception {
		SharedPreferencesUtil spu = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication());
		spu.SetUserAreaInfo("1", "北京");
		spu.SetUserPositionInfo("3", "技术");
		spu.SetUserLoginInfo(uid, "", "", "");
		JobListActivity list = start(JobListActivity.class);
		click(list, R.id.public_bottom_menu_callingcard);
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(PersonalInfoMainActivity.class.getName(), it.getComponent().getClassName());
		ActivityController<PersonalInfoMainActivity> c = Robolectric.buildActivity(PersonalInfoMainActivity.class, it).setup();
		waitFor(() -> text(c.get(), R.id.personal_full).startsWith("简历丰富度 ") && !text(c.get(), R.id.viewmydata_tv_realname).isEmpty());
		return c;
	}

	/** The width of the picture a view shows as its background (the server's photos are 120 wide, the placeholders 48 or 64). */
	private static int picture(Activity a, int id) {
		return picture(a.getWindow().getDecorView(), id);
	}

	private static int picture(View v, int id) {
		Drawable d = v.findViewById(id).getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	private static String all(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void resumeShowsBasicInfoEntriesPhotosAndCounts() throws Exception {
		PersonalInfoMainActivity main = openResume("1001").get();
		assertEquals("张伟", text(main, R.id.viewmydata_tv_realname));
		assertEquals("男", text(main, R.id.viewmydata_tv_sex));
		assertEquals("13800000001", text(main, R.id.viewmydata_tv_phone));
		assertEquals("10001", text(main, R.id.viewmydata_tv_qq));
		assertEquals("北京", text(main, R.id.viewmydata_tv_city));
		assertEquals("重庆", text(main, R.id.viewmydata_tv_home));
		assertEquals("软件工程师", text(main, R.id.viewmydata_tv_job));
		assertEquals("本科", text(main, R.id.viewmydata_tv_education));
		assertEquals("1-3年", text(main, R.id.viewmydata_tv_worktime));
		// completeness and photo count (3 album photos + 1 certificate), each under its own label
		assertEquals("简历丰富度 100", text(main, R.id.personal_full));
		assertEquals("照片 4张", text(main, R.id.personal_number));
		waitFor(() -> all(main).contains("重庆大学") && picture(main, R.id.person_head) == 120);
		View work = main.findViewById(R.id.person_job_l);
		assertEquals("Java开发\n1 张\n重庆新科软件有限公司\n起 2010-7\n止 2012-6\n", texts(work));
		waitFor(() -> picture(main, R.id.person_item_icono) == 120);
		assertTrue(texts(main.findViewById(R.id.person_teach_l)).startsWith("计算机科学与技术\n本科\n0张\n重庆大学\n起 2006-9"));

		click(main, R.id.person_train);
		click(main, R.id.person_certificate);
		click(main, R.id.person_other);
		waitFor(() -> texts(main.findViewById(R.id.person_train_l)).contains("重庆职业培训中心")
				&& text(main, R.id.person_Cert_Frame).equals("1张") && main.findViewById(R.id.person_other_include).isShown());
		waitFor(() -> picture(main, R.id.person_Cert_icono) == 120);
		assertEquals(48, picture(main, R.id.person_Cert_icont));
	}

	/** Picks a date in the date dialog that a tap on the view opens. */
	private static void pickDate(Activity a, int id, int year, int month) {
		click(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** In the upload screen: tap the picture, choose "local", and pick a size x size photo in the phone's gallery (a stand-in media store). */
	private static void pickPhoto(AlbumUploadImage up, int size) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + size + ".jpg");
		try (FileOutputStream os = new FileOutputStream(photo)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { photo.getPath() });
				return c;
			}
			@Override public boolean onCreate() { return true; }
			@Override public String getType(Uri u) { return "image/jpeg"; }
			@Override public Uri insert(Uri u, ContentValues v) { return null; }
			@Override public int delete(Uri u, String s, String[] a) { return 0; }
			@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		click(up, R.id.PrevUserImage);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.albumuploadimagepopup_earth).performClick();
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** Uploads from the upload screen that `from` started for a result, and hands that result back to `from`. */
	private static void upload(Activity from, int button) throws Exception {
		Intent it = shadowOf(from).peekNextStartedActivityForResult().intent;
		AlbumUploadImage up = next(from, AlbumUploadImage.class);
		pickPhoto(up, 90);
		click(up, button);
		waitFor(up::isFinishing);
		assertEquals("上传成功！", lastToast());
		shadowOf(from).receiveResult(it, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
	}

	/** Back from a screen to the resume, which comes to the front again. */
	private static void back(Activity top, ActivityController<PersonalInfoMainActivity> main) {
		top.finish();
		main.pause().stop().restart().resume();
	}

	@Test
	public void addWorkEntryWithPhoto() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1002");
		PersonalInfoMainActivity main = c.get();
		click(main, R.id.mainperson_add);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		pickDate(add, R.id.time_from, 2012, 8);
		pickDate(add, R.id.time_to, 2013, 3);
		type(add, R.id.name_company_et, "北京快递公司");
		type(add, R.id.position_et, "调度员");
		type(add, R.id.desc_et, "负责车辆调度");
		click(add, R.id.commit_btn);
		waitFor(() -> add.findViewById(R.id.imageArea_ll).isShown());
		click(add, R.id.imageView_1);
		upload(add, R.id.life_btn);
		assertTrue(((ImageView) add.findViewById(R.id.imageView_1)).getDrawable() instanceof BitmapDrawable);
		back(add, c);
		ViewGroup work = main.findViewById(R.id.person_job_l);
		waitFor(() -> work.getChildCount() == 2);
		assertEquals("调度员\n1 张\n北京快递公司\n起 2012-8\n止 2013-3\n", texts(work.getChildAt(1)));
		waitFor(() -> picture(work.getChildAt(1), R.id.person_item_icono) == 90);
	}

	@Test
	public void addOtherPhoto() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1001");
		PersonalInfoMainActivity main = c.get();
		click(main, R.id.person_other);
		waitFor(() -> main.findViewById(R.id.person_other_include).isShown());
		click(main, R.id.person_other_include);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		assertTrue(add.findViewById(R.id.imageArea_ll).isShown());
		click(add, R.id.imageView_1);
		upload(add, R.id.life_btn);
		back(add, c);
		waitFor(() -> text(main, R.id.person_other_FrameOther).equals("1张"));
		waitFor(() -> picture(main, R.id.person_other_icono) == 90);
	}

	@Test
	public void addEducationAndTrainingEntriesAndTheirRequiredFields() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1005");
		PersonalInfoMainActivity main = c.get();
		waitFor(() -> main.findViewById(R.id.person_teach_include).isShown());
		click(main, R.id.person_teach_include);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		click(add, R.id.commit_btn);
		assertEquals("请填写完整信息", lastToast());
		type(add, R.id.name_school_et, "北京大学");
		click(add, R.id.commit_btn);
		assertEquals("请填写完整信息", lastToast()); // no dates yet
		pickDate(add, R.id.time_from, 2003, 9);
		pickDate(add, R.id.time_to, 2007, 7);
		type(add, R.id.major_et, "经济学");
		type(add, R.id.education_et, "本科");
		click(add, R.id.commit_btn);
		assertEquals("信息提交中... ", lastToast());
		waitFor(() -> add.findViewById(R.id.imageArea_ll).isShown());

		click(add, R.id.trainExp);
		pickDate(add, R.id.time_from, 2008, 3);
		pickDate(add, R.id.time_to, 2008, 5);
		type(add, R.id.name_institutions_et, "新东方");
		type(add, R.id.major_train_et, "销售技巧");
		type(add, R.id.certificate_et, "结业证书");
		click(add, R.id.commit_btn);
		waitFor(() -> add.findViewById(R.id.imageArea_ll).isShown());
		back(add, c);
		waitFor(() -> texts(main.findViewById(R.id.person_teach_l)).equals("经济学\n本科\n0张\n北京大学\n起 2003-9\n止 2007-7\n")
				&& texts(main.findViewById(R.id.person_train_l)).equals("销售技巧\n0张\n新东方\n起 2008-3\n止 2008-5\n"));
	}

	@Test
	public void editWorkEntry() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1001");
		PersonalInfoMainActivity main = c.get();
		waitFor(() -> main.findViewById(R.id.person_layout) != null);
		click(main, R.id.person_layout);
		AddPersonalInfo edit = next(main, AddPersonalInfo.class);
		assertEquals("重庆新科软件有限公司", text(edit, R.id.name_company_et));
		assertEquals("2010-7", text(edit, R.id.time_from));
		type(edit, R.id.position_et, "高级Java开发");
		pickDate(edit, R.id.time_to, 2012, 12);
		click(edit, R.id.commit_btn);
		waitFor(() -> edit.findViewById(R.id.imageArea_ll).isShown());
		back(edit, c);
		waitFor(() -> texts(main.findViewById(R.id.person_job_l)).equals("高级Java开发\n1 张\n重庆新科软件有限公司\n起 2010-7\n止 2012-12\n"));
	}

	@Test
	public void changePhotoFromResume() throws Exception {
		PersonalInfoMainActivity main = openResume("1001").get();
		waitFor(() -> picture(main, R.id.person_head) == 120);
		click(main, R.id.person_head_add);
		Intent it = shadowOf(main).peekNextStartedActivityForResult().intent;
		AlbumUploadImage up = next(main, AlbumUploadImage.class);
		assertEquals("上传头像", text(up, R.id.public_top_left_text));
		click(up, R.id.PrevUserImage);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.albumuploadimagepopup_earth).performClick();
		Intent crop = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, crop.getAction());
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		click(up, R.id.commit_btn_ext);
		waitFor(up::isFinishing);
		assertEquals("上传成功！", lastToast());
		shadowOf(main).receiveResult(it, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		assertEquals(80, picture(main, R.id.person_head));
		// the server has it: the resume opened again shows it
		PersonalInfoMainActivity again = openResume("1001").get();
		waitFor(() -> picture(again, R.id.person_head) == 80);
	}
}
