/*
 * Drives the app's resume screens end to end against the test backend: the main resume screen, its
 * work, education, training, certificate and other entries, the basic-information editor and the
 * photo upload screen. Each test logs a fixture account in through SharedPreferencesUtil and opens
 * the resume from the job list's bottom bar. It then steps through child screens with the
 * inherited start, click, next and waitFor helpers, and hands each child's result back to its
 * parent by hand. forResult and result share the static request field, so they must be called in
 * pairs. The image cache is cleared before every test.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.LruCache;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbenex.numb.ui.AlbumUploadImage;
import com.torbenex.numb.ui.JobListActivity;
import com.torbenex.numb.ui.ModifyUserAgeActivity;
import com.torbenex.numb.ui.ModifyUserExperience;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.SettingUserPositionActivity;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.personalinfo.AddPersonalInfo;
import com.torbenex.numb.ui.personalinfo.PersonalInfoAmend;
import com.torbenex.numb.ui.personalinfo.PersonalInfoMainActivity;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Year;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** The detailed resume (issue 7): its main screen, its entries, the basic information and the photo. */
public class DetailedResumeTest extends AppTest {

	/** The app keeps downloaded images by URL for the whole run, while the reset server hands out the same URLs for new photos. */
	@Before
	public void forgetImages() throws Exception {
		// imageCache is a static field reached by reflection, so get(null) reads it without an
		// instance; evictAll empties it so a width check cannot pass on a bitmap from an earlier
		// test.
		Field cache = SyncImageLoader.class.getDeclaredField("imageCache");
		cache.setAccessible(true);
		((LruCache<?, ?>) cache.get(null)).evictAll();
	}

	/** Logs the member in (as the login screen leaves it) and opens the resume from the bottom bar's card button. */
	private static ActivityController<PersonalInfoMainActivity> openResume(String uid) throws Exception {
		// The saved area and position, which the login screen would leave behind, are written
		// before JobListActivity starts.
		SharedPreferencesUtil spu = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication());
		spu.SetUserAreaInfo("1", "北京");
		spu.SetUserPositionInfo("3", "技术");
		spu.SetUserLoginInfo(uid, "", "", "");
		JobListActivity list = start(JobListActivity.class);
		click(list, R.id.public_bottom_menu_callingcard);
		// The card button's intent is taken from the job list and replayed into buildActivity, so
		// the resume receives exactly the extras the app would pass; setup drives it through
		// create, start and resume.
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(PersonalInfoMainActivity.class.getName(), it.getComponent().getClassName());
		ActivityController<PersonalInfoMainActivity> c = Robolectric.buildActivity(PersonalInfoMainActivity.class, it).setup();
		// The resume is returned only when both the completeness label and the real name are
		// filled, meaning the server's reply has been applied to the screen.
		waitFor(() -> text(c.get(), R.id.personal_full).startsWith("简历丰富度 ") && !text(c.get(), R.id.viewmydata_tv_realname).isEmpty());
		return c;
	}

	/** The width of the picture a view shows as its background (the server's photos are 120 wide, the placeholders 48 or 64). */
	private static int picture(Activity a, int id) {
		// Searches the whole window from its decor view, so views inside included layouts are
		// found as well.
		return picture(a.getWindow().getDecorView(), id);
	}

	/**
	 * The View overload serves rows inside lists, such as the second work entry checked by
	 * addWorkEntryWithPhoto.
	 */
	private static int picture(View v, int id) {
		Drawable d = v.findViewById(id).getBackground();
		// A null, colour or other non-bitmap background gives 0, so a waitFor on a width stays
		// false until a real picture arrives.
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
		// The age, education and work-time views share one parent whose texts are read together;
		// the expected age is the current year minus 1990 followed by 岁, so the assertion does not
		// go stale as years pass.
		assertEquals((Year.now().getValue() - 1990) + "岁\n  |  \n本科\n  |  \n1-3年\n", texts((View) main.findViewById(R.id.viewmydata_tv_age).getParent()));
		// completeness and photo count (3 album photos + 1 certificate), each under its own label
		assertEquals("简历丰富度 100", text(main, R.id.personal_full));
		// Account 1001's photo count is the sum shown by the comment above, 3 + 1 = 4.
		assertEquals("照片 4张", text(main, R.id.personal_number));
		View work = main.findViewById(R.id.person_job_l);
		// Several things load separately here: the work entries, the education entries and the
		// head picture, which must be a 120-wide server photo rather than a placeholder.
		waitFor(() -> texts(work).contains("重庆新科") && all(main).contains("重庆大学") && picture(main, R.id.person_head) == 120);
		assertEquals("Java开发\n1 张\n重庆新科软件有限公司\n起 2010-7\n止 2012-6\n", texts(work));
		waitFor(() -> picture(main, R.id.person_item_icono) == 120);
		// Only the start of the education text is compared, so anything after the start date is
		// left unchecked.
		assertTrue(texts(main.findViewById(R.id.person_teach_l)).startsWith("计算机科学与技术\n本科\n0张\n重庆大学\n起 2006-9"));

		// These sections are folded at first; each tap opens one so that its rows get laid out.
		click(main, R.id.person_train);
		click(main, R.id.person_certificate);
		click(main, R.id.person_other);
		waitFor(() -> texts(main.findViewById(R.id.person_train_l)).contains("重庆职业培训中心")
				&& text(main, R.id.person_Cert_Frame).equals("1张") && main.findViewById(R.id.person_other_include).isShown());
		// The first certificate slot gets the server's 120-wide photo, while the second keeps a
		// 48-wide placeholder, as the next assertion checks.
		waitFor(() -> picture(main, R.id.person_Cert_icono) == 120);
		assertEquals(48, picture(main, R.id.person_Cert_icont));
	}

	/** Picks a date in the date dialog that a tap on the view opens. */
	private static void pickDate(Activity a, int id, int year, int month) {
		click(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so month 8 is passed as 7; the day is always 1.
		d.updateDate(year, month - 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the date listener posted before the caller reads
		// the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** In the upload screen: tap the picture, choose "local", and pick a size x size photo in the phone's gallery (a stand-in media store). */
	private static void pickPhoto(AlbumUploadImage up, int size) throws Exception {
		// The file is named after its size, so photos of different sizes never overwrite each
		// other.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + size + ".jpg");
		try (FileOutputStream os = new FileOutputStream(photo)) {
			// The blank bitmap is size by size, so its width is the only mark the later picture
			// and shown checks need to recognise which upload a slot displays.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// picked must be set before the provider is registered and before the result URI below is
		// resolved through the media authority.
		MediaStoreStandIn.picked = photo.getPath();
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn());
		click(up, R.id.PrevUserImage);
		// The popup's albumuploadimagepopup_earth entry is what makes the upload screen fire the
		// gallery intent checked next.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.albumuploadimagepopup_earth).performClick();
		// getNextStartedActivityForResult takes the request, so it can be answered only once.
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/** Uploads from the upload screen that `from` started for a result, and hands that result back to `from`. */
	private static void upload(Activity from, int button) throws Exception {
		upload(from, button, 90);
	}

	private static void upload(Activity from, int button, int size) throws Exception {
		// The request is peeked, not taken, because the same intent must be both opened by next
		// and paired with the child's result at the end.
		Intent it = shadowOf(from).peekNextStartedActivityForResult().intent;
		AlbumUploadImage up = next(from, AlbumUploadImage.class);
		pickPhoto(up, size);
		click(up, button);
		// The upload screen finishes itself after a successful upload; the toast checked next
		// confirms the server accepted it.
		waitFor(up::isFinishing);
		assertEquals("上传成功！", lastToast());
		// The upload screen's own result code and data are forwarded, so a cancelled or failed
		// upload would reach the parent unchanged.
		shadowOf(from).receiveResult(it, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
	}

	/** Back from a screen to the resume, which comes to the front again. */
	private static void back(Activity top, ActivityController<PersonalInfoMainActivity> main) {
		// The child finishes first, so that when the resume resumes it is the screen in front.
		top.finish();
		// Stepping the resume through pause, stop, restart and resume runs the same callbacks as
		// returning from a child screen, which the tests rely on to redraw the resume.
		main.pause().stop().restart().resume();
	}

	@Test
	public void addWorkEntryWithPhoto() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1002");
		PersonalInfoMainActivity main = c.get();
		// Account 1002 already has one work entry, so the new one becomes the second child of
		// person_job_l.
		click(main, R.id.mainperson_add);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		pickDate(add, R.id.time_from, 2012, 8);
		pickDate(add, R.id.time_to, 2013, 3);
		type(add, R.id.name_company_et, "北京快递公司 R&D");
		type(add, R.id.position_et, "调度员");
		type(add, R.id.desc_et, "负责车辆调度");
		click(add, R.id.commit_btn);
		// The image area only appears once the entry has been saved, so photos can be attached
		// only after the commit.
		waitFor(() -> add.findViewById(R.id.imageArea_ll).isShown());
		click(add, R.id.imageView_1);
		upload(add, R.id.life_btn);
		assertTrue(((ImageView) add.findViewById(R.id.imageView_1)).getDrawable() instanceof BitmapDrawable);
		back(add, c);
		waitFor(() -> main.findViewById(R.id.person_certificate_include).isShown()); // reloaded and shown
		click(main, R.id.person_certificate);
		assertFalse(main.findViewById(R.id.person_certificate_include).isShown()); // one tap folds it
		ViewGroup work = main.findViewById(R.id.person_job_l);
		// Index 1 is the new entry because the existing one stays first.
		waitFor(() -> work.getChildCount() == 2);
		assertEquals("调度员\n1 张\n北京快递公司 R&D\n起 2012-8\n止 2013-3\n", texts(work.getChildAt(1)));
		waitFor(() -> picture(work.getChildAt(1), R.id.person_item_icono) == 90);
	}

	@Test
	public void addOtherPhoto() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1001");
		PersonalInfoMainActivity main = c.get();
		click(main, R.id.person_other);
		waitFor(() -> main.findViewById(R.id.person_other_include).isShown());
		// Tapping the open "other" section opens the editor with its image area already visible,
		// with no text fields to commit first.
		click(main, R.id.person_other_include);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		assertTrue(add.findViewById(R.id.imageArea_ll).isShown());
		click(add, R.id.imageView_1);
		upload(add, R.id.life_btn);
		back(add, c);
		// The count label goes from nothing to 1张 only after the resume has redrawn.
		waitFor(() -> text(main, R.id.person_other_FrameOther).equals("1张"));
		waitFor(() -> picture(main, R.id.person_other_icono) == 90);
	}

	/** The width of the picture an image slot shows in front (0 for the plus placeholder). */
	private static int shown(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Width 48 is the placeholder's, so it counts as an empty slot: a 60-wide photo gives 60,
		// a placeholder gives 0.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() != 48 ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void photoSlotsShowTheNewestFirstAndAnUploadLeftWithBackAddsNone() throws Exception {
		PersonalInfoMainActivity main = openResume("1001").get();
		click(main, R.id.person_other);
		waitFor(() -> main.findViewById(R.id.person_other_include).isShown());
		click(main, R.id.person_other_include);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		click(add, R.id.imageView_1);
		// The 60-wide photo marks the first upload, so later uploads can be told apart by width.
		upload(add, R.id.life_btn, 60);
		click(add, R.id.imageView_2);
		Intent it = shadowOf(add).peekNextStartedActivityForResult().intent;
		AlbumUploadImage up = next(add, AlbumUploadImage.class);
		// The back key leaves the upload screen without uploading; its result is still forwarded
		// so the editor handles a cancel.
		up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(add).receiveResult(it, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		// The cancelled upload must not fill a slot: only slot 1 shows a photo (60), while slots 2
		// and 3 stay placeholders (0 0).
		assertEquals("60 0 0", shown(add, R.id.imageView_1) + " " + shown(add, R.id.imageView_2) + " " + shown(add, R.id.imageView_3));
		// Each new photo is added through slot 1 again; the sizes 70, 80 and 90 make the order
		// visible.
		for (int size : new int[] { 70, 80, 90 }) {
			click(add, R.id.imageView_1);
			upload(add, R.id.life_btn, size);
		}
		// Newest first means the 90 upload shows in slot 1 and the older ones shift right, giving
		// 90 80 70, while the 60-wide photo no longer has a slot.
		assertEquals("90 80 70", shown(add, R.id.imageView_1) + " " + shown(add, R.id.imageView_2) + " " + shown(add, R.id.imageView_3));
	}

	@Test
	public void certificateEditorShowsTheSavedPicture() throws Exception {
		PersonalInfoMainActivity main = openResume("1001").get();
		click(main, R.id.person_certificate);
		waitFor(() -> text(main, R.id.person_Cert_Frame).equals("1张"));
		// Tapping the second certificate icon opens the editor for the same certificate entry.
		click(main, R.id.person_Cert_icont);
		AddPersonalInfo edit = next(main, AddPersonalInfo.class);
		// The editor loads the entry's saved picture from the server, so slot 1 reaches 120.
		waitFor(() -> shown(edit, R.id.imageView_1) == 120);
	}

	@Test
	public void addEducationAndTrainingEntriesAndTheirRequiredFields() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1005");
		PersonalInfoMainActivity main = c.get();
		// Account 1005 has no education entries, so the empty section's include is shown and
		// tapped to add one.
		waitFor(() -> main.findViewById(R.id.person_teach_include).isShown());
		click(main, R.id.person_teach_include);
		AddPersonalInfo add = next(main, AddPersonalInfo.class);
		// Committing with every field empty must be refused; the same toast follows while only the
		// school is filled.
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
		// This toast, with its trailing space, is what a valid education entry produces on commit.
		assertEquals("信息提交中... ", lastToast());
		waitFor(() -> add.findViewById(R.id.imageArea_ll).isShown());

		// trainExp switches the same editor to the training form; the dates below therefore go
		// into that form's fields.
		click(add, R.id.trainExp);
		pickDate(add, R.id.time_from, 2008, 3);
		pickDate(add, R.id.time_to, 2008, 5);
		type(add, R.id.name_institutions_et, "新东方");
		type(add, R.id.major_train_et, "销售技巧");
		type(add, R.id.certificate_et, "结业证书");
		click(add, R.id.commit_btn);
		waitFor(() -> add.findViewById(R.id.imageArea_ll).isShown());
		back(add, c);
		// Both sections are compared in full, proving the training entry did not overwrite the
		// education entry.
		waitFor(() -> texts(main.findViewById(R.id.person_teach_l)).equals("经济学\n本科\n0张\n北京大学\n起 2003-9\n止 2007-7\n")
				&& texts(main.findViewById(R.id.person_train_l)).equals("销售技巧\n0张\n新东方\n起 2008-3\n止 2008-5\n"));
	}

	@Test
	public void editWorkEntry() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1001");
		PersonalInfoMainActivity main = c.get();
		// The entry row appears only after the server reply, so the test waits for its layout
		// before clicking it.
		waitFor(() -> main.findViewById(R.id.person_job_l).findViewById(R.id.person_layout) != null);
		main.findViewById(R.id.person_job_l).findViewById(R.id.person_layout).performClick();
		// The click's effects are posted, so the looper is idled before next looks for the editor.
		shadowOf(Looper.getMainLooper()).idle();
		AddPersonalInfo edit = next(main, AddPersonalInfo.class);
		assertEquals("重庆新科软件有限公司", text(edit, R.id.name_company_et));
		assertEquals("2010-7", text(edit, R.id.time_from));
		type(edit, R.id.position_et, "高级Java开发");
		// Only the position and end date change; the checked company name and start date must
		// survive the edit.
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
		// The head's add button opens the same AlbumUploadImage screen, with a title set for the
		// head photo.
		click(main, R.id.person_head_add);
		Intent it = shadowOf(main).peekNextStartedActivityForResult().intent;
		AlbumUploadImage up = next(main, AlbumUploadImage.class);
		assertEquals("上传头像", text(up, R.id.public_top_left_text));
		click(up, R.id.PrevUserImage);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.albumuploadimagepopup_earth).performClick();
		Intent crop = shadowOf(up).getNextStartedActivityForResult().intent;
		// The head photo path expects ACTION_PICK rather than the ACTION_GET_CONTENT used for
		// entry photos.
		assertEquals(Intent.ACTION_PICK, crop.getAction());
		// The picked image comes back as an 80 by 80 bitmap in the data extra instead of as a URI.
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		click(up, R.id.commit_btn_ext);
		waitFor(up::isFinishing);
		assertEquals("上传成功！", lastToast());
		shadowOf(main).receiveResult(it, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		// The resume shows the new head right away from the returned result, before any reload.
		assertEquals(80, picture(main, R.id.person_head));
		// the server has it: the resume opened again shows it
		PersonalInfoMainActivity again = openResume("1001").get();
		waitFor(() -> picture(again, R.id.person_head) == 80);
	}

	/** The texts of the views, separated by spaces. */
	private static String texts(Activity a, int... ids) {
		// Separators go only between texts, so no ids gives "" and one id gives its text alone.
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() > 0 ? " " : "").append(text(a, id));
		}
		return sb.toString();
	}

	/** In the basic-information screen: tap the field, type into the dialog that opens, and press OK. */
	private static void edit(Activity a, int field, String value) {
		click(a, field);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_first_entry_pwd)).setText(value);
		// The OK button's effect is posted, hence the idle that follows.
		d.findViewById(R.id.bt_first_entry_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the education dialog once the screen has its six choices. */
	private static AlertDialog educationDialog(Activity amend) throws Exception {
		// Each try opens the education dialog and dismisses it if its list is not yet full, so
		// only a dialog showing all six choices is left open.
		waitFor(() -> {
			click(amend, R.id.editmydata_tv_edu);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d.getListView().getCount() == 6) {
				return true;
			}
			d.dismiss();
			return false;
		});
		// The latest dialog is the one whose list counted six on the last try.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the row of the list that shows the text. */
	private static void tapRow(Activity a, int list, String label) throws Exception {
		ListView lv = a.findViewById(list);
		// The list fills from a server reply, so rows are matched only after the adapter has any.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Asking the adapter for a fresh view with no convertView lets rows below the screen
			// be matched too.
			View row = lv.getAdapter().getView(i, null, lv);
			// Adding "\n" means the label must end one of the row's texts; a label that is only
			// the start of a longer text does not match.
			if (texts(row).contains(label + "\n")) {
				lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		// A missing row fails the test and names the label.
		throw new AssertionError("no row " + label);
	}

	/** Opens the screen that `from` started for a result. */
	private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		// request is overwritten on every call, so result must be called for one child before
		// forResult opens the next.
		request = shadowOf(from).peekNextStartedActivityForResult().intent;
		return next(from, cls);
	}

	/**
	 * Shared between forResult and result; it holds the request intent of the one child screen
	 * currently open.
	 */
	private static Intent request;

	/** Waits for the screen opened by forResult to close, and hands its result to `from`. */
	private static void result(Activity from, Activity child) throws Exception {
		waitFor(child::isFinishing);
		// The saved request intent pairs the child's code and data with the call that started it.
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void amendBasicInformation() throws Exception {
		ActivityController<PersonalInfoMainActivity> c = openResume("1002");
		PersonalInfoMainActivity main = c.get();
		// Account 1002 is edited so that the account used by the read-only checks stays unchanged.
		click(main, R.id.person_data);
		PersonalInfoAmend amend = next(main, PersonalInfoAmend.class);
		edit(amend, R.id.editmydata_tv_realname, "李小娜");
		edit(amend, R.id.editmydata_tv_email, "xiaona@example.com");
		edit(amend, R.id.editmydata_tv_phone, "13900000012");
		edit(amend, R.id.editmydata_tv_qq, "20002");
		assertEquals("20002", text(amend, R.id.editmydata_tv_qq));
		// The sex checkbox is saved on its own, with no commit; amendSexSendsItsCode follows that
		// request.
		click(amend, R.id.person_checkBox_man);

		AlertDialog edu = educationDialog(amend);
		// The fifth choice, index 4, is expected to be shown as 本科 after OK.
		shadowOf(edu).clickOnItem(4);
		edu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The education is saved on OK, and the toast signals the server's answer.
		waitFor(() -> "学历修改成功！".equals(lastToast()));
		assertEquals("本科", text(amend, R.id.editmydata_tv_edu));

		click(amend, R.id.editmydata_tv_Home);
		// The home town and the current city use the same area screen; which field it fills
		// follows from the field tapped.
		SettingUserAreaExtActivity home = forResult(amend, SettingUserAreaExtActivity.class);
		tapRow(home, R.id.listview_allcity, "重庆");
		result(amend, home);
		click(amend, R.id.editmydata_tv_city);
		SettingUserAreaExtActivity city = forResult(amend, SettingUserAreaExtActivity.class);
		tapRow(city, R.id.listview_allcity, "上海");
		result(amend, city);
		click(amend, R.id.editmydata_tv_job);
		SettingUserPositionActivity job = forResult(amend, SettingUserPositionActivity.class);
		tapRow(job, R.id.ListViewPosition, "技术");
		result(amend, job);
		click(amend, R.id.editmydata_tv_age);
		ModifyUserAgeActivity age = forResult(amend, ModifyUserAgeActivity.class);
		((Spinner) age.findViewById(R.id.modifyage_spinner_birthdate)).setSelection(3);
		// The spinner's selection listener runs on the main looper, so it is idled before the
		// button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		click(age, R.id.FeedbackButton);
		result(amend, age);
		click(amend, R.id.editmydata_tv_worktime);
		ModifyUserExperience years = forResult(amend, ModifyUserExperience.class);
		tapRow(years, R.id.modify_listview_experience, "3-5年");
		result(amend, years);
		// Every edited field is checked together before committing.
		assertEquals("李小娜 xiaona@example.com 13900000012 20002 本科 重庆 上海 技术 3-5年", texts(amend, R.id.editmydata_tv_realname,
				R.id.editmydata_tv_email, R.id.editmydata_tv_phone, R.id.editmydata_tv_qq, R.id.editmydata_tv_edu, R.id.editmydata_tv_Home,
				R.id.editmydata_tv_city, R.id.editmydata_tv_job, R.id.editmydata_tv_worktime));
		click(amend, R.id.editmyinfo_commit);
		// The commit button finishes the editor at once.
		assertTrue(amend.isFinishing());
		back(amend, c);
		waitFor(() -> text(main, R.id.viewmydata_tv_realname).equals("李小娜"));
		assertEquals("男", text(main, R.id.viewmydata_tv_sex));
		// Spinner position 3 is expected to give an age of the current year minus 2006.
		assertEquals((Year.now().getValue() - 2006) + "岁", text(main, R.id.viewmydata_tv_age));
		assertEquals("本科", text(main, R.id.viewmydata_tv_education));
		assertEquals("3-5年", text(main, R.id.viewmydata_tv_worktime));
		assertEquals("上海", text(main, R.id.viewmydata_tv_city));
		assertEquals("重庆", text(main, R.id.viewmydata_tv_home));
		assertEquals("技术", text(main, R.id.viewmydata_tv_job));
		assertEquals("13900000012", text(main, R.id.viewmydata_tv_phone));
		assertEquals("20002", text(main, R.id.viewmydata_tv_qq));
		click(main, R.id.person_data);
		// The email is not shown on the resume, so the editor is reopened to check it.
		assertEquals("xiaona@example.com", text(next(main, PersonalInfoAmend.class), R.id.editmydata_tv_email));
	}

	/** The sex goes to the server as its code, as the resume's sex editor sends it, and stays 男/女 in the local config. */
	@Test
	public void amendSexSendsItsCode() throws Exception {
		PersonalInfoMainActivity main = openResume("1001").get();
		click(main, R.id.person_data);
		PersonalInfoAmend amend = next(main, PersonalInfoAmend.class);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Only requests made inside this block are written to log.
		withServerLog(log, () -> {
			click(amend, R.id.person_checkBox_woman);
			waitFor(() -> "女".equals(SharedPreferencesUtil.Instance(amend).GetUserConfigInfo().getUserSex()));
		});
		// The log line must show the 1001 account, sex=2 and a 200 status, so the request reached
		// the server and was accepted.
		assertTrue(log.toString().contains("/modifysex.php?userid=1001&sex=2 -> 200"));
	}

	@Test
	public void amendChecksItsInput() throws Exception {
		PersonalInfoMainActivity main = openResume("1002").get();
		click(main, R.id.person_data);
		PersonalInfoAmend amend = next(main, PersonalInfoAmend.class);
		// Names outside two to four Chinese characters are refused: a Latin name and a
		// five-character name both give the same toast.
		edit(amend, R.id.editmydata_tv_realname, "Lina");
		assertEquals("必须是2至4位的中文字符！", lastToast());
		edit(amend, R.id.editmydata_tv_realname, "李娜娜娜娜");
		assertEquals("必须是2至4位的中文字符！", lastToast());
		edit(amend, R.id.editmydata_tv_email, "lina.example.com");
		assertEquals("请填写正确的格式！", lastToast());
		edit(amend, R.id.editmydata_tv_phone, "1390000000");
		assertEquals("请填写正确的格式！", lastToast());
		// A value of only spaces counts as no change.
		edit(amend, R.id.editmydata_tv_qq, "  ");
		assertEquals("没做任何修改", lastToast());
		// None of the refused inputs changed a field: all four still show the 1002 account's
		// original values.
		assertEquals("李娜 lina@example.com 13900000002 10002", texts(amend, R.id.editmydata_tv_realname, R.id.editmydata_tv_email,
				R.id.editmydata_tv_phone, R.id.editmydata_tv_qq));
		// OK in the education dialog keeps the education that it shows chosen
		educationDialog(amend).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast still comes, although nothing new was picked.
		waitFor(() -> "学历修改成功！".equals(lastToast()));
		// 大专 is account 1002's stored education, so pressing OK without picking keeps it.
		assertEquals("大专", text(amend, R.id.editmydata_tv_edu));
	}
}
