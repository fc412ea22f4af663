/*
 * Drives the resume screens end to end against the stub backend: a member is logged in through
 * SharedPreferencesUtil, a screen is started, and the editors are clicked through as a user would.
 * Results are checked both on screen and in what the backend now holds, read through
 * DataBaseContextUtil. The helpers keep a fixed order: wait for an editor to finish, then pick up
 * the screen it started or hand its result back to the screen that asked for it. Loading and
 * saving run off the test thread, so every read of server-filled text first waits until that text
 * has appeared.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.ui.ModifyUserAgeActivity;
import com.torbenex.numb.ui.ModifyUserAvatar;
import com.torbenex.numb.ui.ModifyUserExperience;
import com.torbenex.numb.ui.ModifyUserMobileActivity;
import com.torbenex.numb.ui.ModifyUserRealnameActivity;
import com.torbenex.numb.ui.ModifyUserSexActivity;
import com.torbenex.numb.ui.SettingFriendResumeActivity;
import com.torbenex.numb.ui.SettingUserLoginActivity;
import com.torbenex.numb.ui.friend.ChatMainActivity;
import com.torbenex.numb.ui.ModifyUserInfoActivity;
import com.torbenex.numb.ui.SettingUserResumeActivityext;
import com.torbenex.numb.ui.friend.EditMyData;
import com.torbenex.numb.ui.friend.SttingUserResumeDialog;
import com.torbenex.numb.ui.NameCardActivity;
import com.torbenex.numb.ui.AlbumResume;
import com.torbenex.numb.ui.SettingActivity;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.SettingUserPositionActivity;
import com.torbenex.numb.ui.SettingUserResumeActivity;
import com.torbenex.numb.ui.ShowUserResumeActivity;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class ResumeTest extends AppTest {

	/**
	 * Read once when the class loads; the seed members are born in 1990, so their ages are written
	 * as YEAR - 1990 followed by the years suffix, matching what the screens compute from the same
	 * clock.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** Logs a seed member in as the login screen leaves it. */
	private static void logIn(String uid, String mobile, String name) {
		// Stores the member's id, mobile, the password "123456" and the name, which every screen
		// below reads as the logged-in member.
		SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).SetUserLoginInfo(uid, mobile, "123456", name);
	}

	private static void logIn() {
		// Seed member 1001, whose resume fields are asserted in several tests below.
		logIn("1001", "13800000001", "张伟");
	}

	/** The resume the server now holds for the member. */
	private static ResumeInfo serverResume(String uid) {
		// Reads the member's resume straight from the backend, bypassing the screens, so a test
		// can prove a save really reached it.
		return DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler().GetResumeResult(uid);
	}

	/** Taps the first row of the list whose texts hold the given text. */
	private static void tapRow(Activity a, int listId, String text) throws Exception {
		final ListView lv = (ListView) a.findViewById(listId);
		// The adapter is filled asynchronously, so the rows are scanned only once at least one
		// exists.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Appending a newline means the text must end a line of the row's texts, so a row
			// whose text merely starts with it and goes on, such as a longer job title, does not
			// match.
			if (texts(row).contains(text + "\n")) {
				lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		// Reached when no row matches, so a missing city, job or experience option fails the test
		// here instead of hanging later.
		throw new AssertionError("no row " + text);
	}

	/** Waits until the editor, once saved, has gone back to the resume screen, and opens that. */
	private static SettingUserResumeActivity savedBackToResume(final Activity editor) throws Exception {
		// The editor closes only after the backend has accepted the save, so waiting on
		// isFinishing also waits out the network call.
		waitFor(editor::isFinishing);
		final SettingUserResumeActivity resume = next(editor, SettingUserResumeActivity.class);
		// The resume screen reloads from the backend; an empty name means it has not loaded yet.
		waitFor(() -> text(resume, R.id.ListItem_Resume_RealName).length() > 0);
		return resume;
	}

	private static SettingUserResumeActivity openResume() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ListItem_Setting_Resume);
		final SettingUserResumeActivity resume = next(settings, SettingUserResumeActivity.class);
		// Same wait as after saving: the fields fill in only once the backend answers.
		waitFor(() -> text(resume, R.id.ListItem_Resume_RealName).length() > 0);
		return resume;
	}

	@Test
	public void settingsOpenMyResumeWithTheServersFieldsAndEachRowItsEditor() throws Exception {
		logIn();
		SettingUserResumeActivity resume = openResume();
		assertEquals("张伟", text(resume, R.id.ListItem_Resume_RealName));
		assertEquals("男", text(resume, R.id.ListItem_Resume_Sex));
		// Seed birth year 1990, so the age shown is YEAR - 1990 followed by the years suffix.
		assertEquals((YEAR - 1990) + "岁", text(resume, R.id.ListItem_Resume_Age));
		assertEquals("13800000001", text(resume, R.id.ListItem_Resume_Mobile));
		assertEquals("北京", text(resume, R.id.ListItem_Resume_Live_district));
		assertEquals("软件工程师", text(resume, R.id.ListItem_Resume_ExpectJob));
		assertEquals("1-3年", text(resume, R.id.ListItem_Resume_Experience));

		int[] rows = { R.id.RelativeLayout_Resume_RealName, R.id.RelativeLayout_Resume_Sex, R.id.RelativeLayout_Resume_Mobile,
				R.id.RelativeLayout_Resume_Age, R.id.RelativeLayout_Resume_Live_district, R.id.RelativeLayout_Resume_ExpectJob,
				R.id.RelativeLayout_Resume_Avatar, R.id.RelativeLayout_Resume_Experience };
		Class<?>[] editors = { ModifyUserRealnameActivity.class, ModifyUserSexActivity.class, ModifyUserMobileActivity.class,
				ModifyUserAgeActivity.class, SettingUserAreaExtActivity.class, SettingUserPositionActivity.class, ModifyUserAvatar.class,
				ModifyUserExperience.class };
		// Rows and editors are paired by index. Each click starts exactly one activity and
		// getNextStartedActivity consumes it, so the arrays must stay in the same order and
		// length.
		for (int i = 0; i < rows.length; i++) {
			click(resume, rows[i]);
			assertEquals(editors[i].getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());
		}

		// A fresh resume screen, because the one above has already had every row clicked.
		resume = openResume();
		// Back on this screen starts the settings screen rather than just finishing.
		resume.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SettingActivity.class.getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachEditorOfMyResumeSavesOnTheServerAndShowsOnReturn() throws Exception {
		logIn("1002", "13900000002", "李娜");
		SettingUserResumeActivity resume = openResume();

		click(resume, R.id.RelativeLayout_Resume_RealName);
		ModifyUserRealnameActivity name = next(resume, ModifyUserRealnameActivity.class);
		((EditText) name.findViewById(R.id.UserRealName)).setText("Tom");
		// A Latin name is rejected by the editor's rule of 2 to 4 Chinese characters, and the
		// editor stays open for the retry below.
		click(name, R.id.FeedbackButton);
		assertEquals("必须是2至4位的中文字符", lastToast());
		((EditText) name.findViewById(R.id.UserRealName)).setText("张小伟");
		click(name, R.id.FeedbackButton);
		resume = savedBackToResume(name);
		assertEquals("张小伟", text(resume, R.id.ListItem_Resume_RealName));

		click(resume, R.id.RelativeLayout_Resume_Sex);
		ModifyUserSexActivity sex = next(resume, ModifyUserSexActivity.class);
		click(sex, R.id.RadioButton_sex_1);
		click(sex, R.id.FeedbackButton);
		resume = savedBackToResume(sex);
		assertEquals("男", text(resume, R.id.ListItem_Resume_Sex));

		click(resume, R.id.RelativeLayout_Resume_Age);
		ModifyUserAgeActivity age = next(resume, ModifyUserAgeActivity.class);
		((Spinner) age.findViewById(R.id.modifyage_spinner_birthdate)).setSelection(3);
		click(age, R.id.FeedbackButton);
		resume = savedBackToResume(age);
		assertEquals("20岁", text(resume, R.id.ListItem_Resume_Age));

		click(resume, R.id.RelativeLayout_Resume_Mobile);
		ModifyUserMobileActivity mobile = next(resume, ModifyUserMobileActivity.class);
		((EditText) mobile.findViewById(R.id.UserMobile)).setText("13811112222");
		click(mobile, R.id.FeedbackButton);
		resume = savedBackToResume(mobile);
		assertEquals("13811112222", text(resume, R.id.ListItem_Resume_Mobile));

		click(resume, R.id.RelativeLayout_Resume_Experience);
		ModifyUserExperience experience = next(resume, ModifyUserExperience.class);
		// The experience editor saves as soon as a row is tapped; it has no confirm button.
		tapRow(experience, R.id.modify_listview_experience, "5年以上");
		resume = savedBackToResume(experience);
		assertEquals("5年以上", text(resume, R.id.ListItem_Resume_Experience));

		click(resume, R.id.RelativeLayout_Resume_Live_district);
		SettingUserAreaExtActivity city = next(resume, SettingUserAreaExtActivity.class);
		tapRow(city, R.id.listview_allcity, "上海");
		resume = savedBackToResume(city);
		assertEquals("上海", text(resume, R.id.ListItem_Resume_Live_district));

		click(resume, R.id.RelativeLayout_Resume_ExpectJob);
		SettingUserPositionActivity position = next(resume, SettingUserPositionActivity.class);
		tapRow(position, R.id.ListViewPosition, "销售");
		resume = savedBackToResume(position);
		assertEquals("销售", text(resume, R.id.ListItem_Resume_ExpectJob));

		// Every edit above was checked only on screen; this confirms each reached the backend for
		// member 1002.
		ResumeInfo server = serverResume("1002");
		assertEquals("张小伟", server.getRealName());
		assertEquals("男", server.getSex());
		assertEquals("20岁", server.getAge());
		assertEquals("13811112222", server.getMobile());
		assertEquals("5年以上", server.getExperience());
		assertEquals("上海", server.getLive_district());
		// The backend keeps the expected job as its id, while the screen shows the job's name.
		assertEquals("1", server.getExpectJob());
	}

	@Test
	public void theAgeEditorLeftWithoutAPickKeepsTheStoredBirthDate() throws Exception {
		logIn("1002", "13900000002", "李娜");
		SettingUserResumeActivity resume = openResume();
		SharedPreferencesUtil spu = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication());
		String stored = spu.GetUserConfigInfo().getUserBirthDate();
		click(resume, R.id.RelativeLayout_Resume_Age);
		ModifyUserAgeActivity age = next(resume, ModifyUserAgeActivity.class);
		// Runs any pending main-thread work, such as the spinner's first selection callback, so a
		// save triggered just by opening the editor would show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stored, spu.GetUserConfigInfo().getUserBirthDate());
		// No result was set, so callers treat leaving the editor as no change.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(age).getResultCode());
	}

	/** Waits for the editor's failure toast: the editor stays open and gives its caller nothing. */
	private static void failed(Activity editor, String toast) throws Exception {
		// Polled because the save fails only after the network call gives up.
		waitFor(() -> toast.equals(lastToast()));
		assertFalse(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// Several editors fail with the same toast text; clearing the recorded toasts keeps the
		// next wait from passing on the previous editor's toast.
		ShadowToast.reset();
	}

	@Test
	public void editorsSayWhenTheServerDidNotGetTheChange() throws Exception {
		logIn("1002", "13900000002", "李娜");
		// Starts the stub backend and stops it at once, so every save below has no server to
		// reach.
		BackendServer.start().stop();
		ModifyUserRealnameActivity name = start(ModifyUserRealnameActivity.class);
		((EditText) name.findViewById(R.id.UserRealName)).setText("张小伟");
		click(name, R.id.FeedbackButton);
		failed(name, "保存失败");
		// The profile editor reports a failed save with its own toast text rather than the shared
		// one.
		ModifyUserInfoActivity profile = start(ModifyUserInfoActivity.class);
		((EditText) profile.findViewById(R.id.UserRealinfo)).setText("爱好");
		click(profile, R.id.FeedbackButton);
		failed(profile, "修改失败，请从新修改");
		ModifyUserExperience experience = start(ModifyUserExperience.class);
		tapRow(experience, R.id.modify_listview_experience, "5年以上");
		failed(experience, "保存失败");
		ModifyUserAgeActivity age = start(ModifyUserAgeActivity.class);
		((Spinner) age.findViewById(R.id.modifyage_spinner_birthdate)).setSelection(3);
		// Lets the spinner's selection callback run before the confirm click, so the click saves
		// the newly picked date.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(age, R.id.FeedbackButton);
		failed(age, "保存失败");
		// The city picker acts as the live-district editor only when started with this tag;
		// without it the tap would not save a district.
		SettingUserAreaExtActivity city = start(SettingUserAreaExtActivity.class, new Intent().putExtra("s_ACTIVITY_TAG", "SETTINGUSERLIVEDISTRICT"));
		tapRow(city, R.id.listview_allcity, "上海");
		failed(city, "保存失败");
		ModifyUserSexActivity sex = start(ModifyUserSexActivity.class);
		click(sex, R.id.RadioButton_sex_1);
		click(sex, R.id.FeedbackButton);
		failed(sex, "保存失败");
		ModifyUserMobileActivity mobile = start(ModifyUserMobileActivity.class);
		((EditText) mobile.findViewById(R.id.UserMobile)).setText("13811112222");
		click(mobile, R.id.FeedbackButton);
		failed(mobile, "保存失败");
	}

	@Test
	public void aMembersResumeOpensAndOneTheServerDoesNotKnowShowsNoNumber() throws Exception {
		logIn();
		// friendId chooses whose resume is shown; the logged-in member 1001 is viewing member
		// 1002.
		final ShowUserResumeActivity shown = start(ShowUserResumeActivity.class, new Intent().putExtra("friendId", "1002"));
		waitFor(() -> text(shown, R.id.viewmydata_tv_realname).equals("李娜"));
		// Only the first three digits of another member's mobile are shown, followed by eight
		// stars.
		assertEquals("139********", text(shown, R.id.viewmydata_tv_phone));
		final ShowUserResumeActivity unknown = start(ShowUserResumeActivity.class, new Intent().putExtra("friendId", "9999"));
		// Unknown id 9999: there is no number to keep, so the field shows the eight stars alone.
		waitFor(() -> text(unknown, R.id.viewmydata_tv_phone).equals("********"));
	}

	@Test
	public void aPhotoTakenWhileTheEditorWasMadeAnewReachesTheNewEditor() throws Exception {
		logIn();
		// Built through a controller so the same activity can be recreated below, as when the
		// system rebuilds it while the camera is in front.
		ActivityController<ModifyUserAvatar> avatar = Robolectric.buildActivity(ModifyUserAvatar.class).setup();
		// Registers MediaStoreStandIn under the media store authority, so the editor's camera path
		// can resolve its output file.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		click(avatar.get(), R.id.LoadFromCameraButton);
		Intent camera = shadowOf(avatar.get()).getNextStartedActivityForResult().intent;
		// The camera is expected to have written the picture to the path the editor asked for
		// before the editor is rebuilt.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		avatar.recreate();
		// The camera result reaches the rebuilt instance, which has to find the picture from its
		// own restored state.
		shadowOf(avatar.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertFalse(avatar.get().isFinishing());
	}

	/** Writes a picture as a phone's gallery or camera would. */
	private static void writePicture(File file) throws Exception {
		// 300×200 solid red picture, written losslessly as PNG.
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** On a 480×800 px hdpi phone (native graphics scale resources by density, as a phone does), the card is 400×580 px. */
	@Test
	@Config(qualifiers = "w320dp-h533dp-hdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureFromTheCameraOrTheGalleryMadeIntoTheNameCardIsKeptAsMyIconAndShown() throws Exception {
		logIn();
		AlbumResume album = start(AlbumResume.class);
		click(album, R.id.album_namecard_button);
		final NameCardActivity card = next(album, NameCardActivity.class);
		// The edit icon works only once the card's resume has loaded, so the click is repeated
		// until it makes the card finish.
		waitFor(() -> clickDownload(card));
		ModifyUserAvatar avatar = next(card, ModifyUserAvatar.class);

		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		click(avatar, R.id.LoadFromCameraButton);
		Intent camera = shadowOf(avatar).getNextStartedActivityForResult().intent;
		// The camera and gallery paths are both taken through the same editor; the gallery pick
		// below replaces the camera photo.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// Placed in external storage and handed back as a file URI, as a gallery would return it.
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		writePicture(photo);
		click(avatar, R.id.LoadFromLocalButton);
		Intent gallery = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		View zoom = avatar.findViewById(R.id.PrevUserIcon);
		// A 40×20 px drag from (100,100) to (140,120) moves the picture inside the frame before
		// confirming.
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 140, 120, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 120, 0));
		click(avatar, R.id.ConfirmNameCardBG);

		Bitmap icon = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).GetUserConfigInfo().getUserIcon();
		// hdpi scales by 1.5, so the 320×533 dp screen is 480×800 px and the card comes out
		// 400×580 px.
		assertEquals(400, icon.getWidth());
		assertEquals(580, icon.getHeight());
		NameCardActivity shown = next(avatar, NameCardActivity.class);
		// The card shows the very bitmap stored as the icon, not a reloaded copy.
		assertSame(icon, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imageview_namecard)).getDrawable()).getBitmap());
	}

	/** Taps the card's edit icon, which opens the photo editor once the resume has loaded. */
	private static boolean clickDownload(NameCardActivity card) {
		card.findViewById(R.id.namecard_download_button).performClick();
		// Finishing tells the caller the click took effect and the photo editor was started.
		return card.isFinishing();
	}

	/** Opens the screen that `from` started for a result. */
	private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivityForResult().intent;
		// Fails at once if the click started a different screen than expected.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Started with the very intent `from` sent, so resultTo can hand that intent back and the
		// result is matched to its request.
		return start(cls, it);
	}

	/** Waits until the editor has saved and closed, and hands its result to `from`. */
	private static void resultTo(Activity from, Activity editor) throws Exception {
		waitFor(editor::isFinishing);
		// receiveResult finds the pending request by its intent, which is why forResult started
		// the editor with it.
		shadowOf(from).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void myFullResumeShowsTheServersFieldsAndEntriesAndItsEditorsChangesOnReturn() throws Exception {
		logIn();
		ActivityController<SettingUserResumeActivityext> controller = Robolectric.buildActivity(SettingUserResumeActivityext.class).setup();
		final SettingUserResumeActivityext full = controller.get();
		waitFor(() -> text(full, R.id.viewmydata_tv_realname).length() > 0);
		// The header name and the profile text are joined with newlines so both are checked in one
		// assertion.
		assertEquals("张伟\n踏实肯干，熟悉Java开发\n", text(full, R.id.viewmydata_tv_headname) + "\n" + text(full, R.id.viewmydata_tv_info) + "\n");
		String[] fields = { "男", "13800000001", "10001", "zhangwei@example.com", (YEAR - 1990) + "岁", "北京", "软件工程师", "1-3年",
				"2006-9至2010-7", "重庆大学", "本科", "主修软件工程", "2010-7至2012-6", "重庆新科软件有限公司", "Java开发" };
		int[] ids = { R.id.viewmydata_tv_sex, R.id.viewmydata_tv_phone, R.id.viewmydata_tv_qq, R.id.viewmydata_tv_email, R.id.viewmydata_tv_age,
				R.id.viewmydata_tv_city, R.id.viewmydata_tv_job, R.id.viewmydata_tv_worktime, R.id.viewmydata_tv_train1_time,
				R.id.viewmydata_tv_train1_school, R.id.viewmydata_tv_train1_degree, R.id.viewmydata_tv_train1_pro, R.id.viewmydata_tv_work1_time,
				R.id.viewmydata_tv_work1_company, R.id.viewmydata_tv_work1_position };
		// Fields and ids are paired by index, so both arrays must stay in the same order.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(fields[i], text(full, ids[i]));
		}
		// The seed member has one education entry, so the second education block stays invisible.
		assertEquals(View.INVISIBLE, full.findViewById(R.id.viewmydata_tv_train2).getVisibility());

		final View photo = full.findViewById(R.id.viewmydata_iv_logo);
		// The photo's click listener is attached only after loading, so clicking earlier would do
		// nothing.
		waitFor(photo::hasOnClickListeners);
		click(full, R.id.viewmydata_iv_logo);
		SttingUserResumeDialog large = next(full, SttingUserResumeDialog.class);
		assertTrue(((ImageView) large.findViewById(R.id.userresumedialog_icon)).getDrawable() != null);
		click(large, R.id.userresumedialog_icon);
		assertTrue(large.isFinishing());

		click(full, R.id.viewmydata_edit_button);
		EditMyData edit = next(full, EditMyData.class);
		// Puts the full resume into the background while its editor is in front, so the restart
		// below goes through the reload that runs on return.
		controller.pause().stop();
		assertEquals("张伟", text(edit, R.id.editmydata_tv_realname));
		assertEquals("zhangwei@example.com", text(edit, R.id.editmydata_tv_email));

		click(edit, R.id.editmydata_tv_realname);
		// The edit screen starts each field editor for a result, and those changes come back
		// through resultTo rather than through a fresh screen.
		ModifyUserRealnameActivity name = forResult(edit, ModifyUserRealnameActivity.class);
		((EditText) name.findViewById(R.id.UserRealName)).setText("张小伟");
		click(name, R.id.FeedbackButton);
		resultTo(edit, name);
		assertEquals("张小伟", text(edit, R.id.editmydata_tv_realname));

		click(edit, R.id.editmydata_tv_age);
		ModifyUserAgeActivity age = forResult(edit, ModifyUserAgeActivity.class);
		((Spinner) age.findViewById(R.id.modifyage_spinner_birthdate)).setSelection(3);
		click(age, R.id.FeedbackButton);
		resultTo(edit, age);
		assertEquals("20岁", text(edit, R.id.editmydata_tv_age));

		click(edit, R.id.viewmydata_tv_info);
		ModifyUserInfoActivity profile = forResult(edit, ModifyUserInfoActivity.class);
		// Confirming with an empty profile is refused with a toast, and the editor stays open.
		click(profile, R.id.FeedbackButton);
		assertEquals("请填写心情", lastToast());
		((EditText) profile.findViewById(R.id.UserRealinfo)).setText("爱好 & 特长");
		click(profile, R.id.FeedbackButton);
		resultTo(edit, profile);
		assertEquals("爱好 & 特长", text(edit, R.id.viewmydata_tv_info));

		// Email has no editor screen; it is edited in an alert dialog opened from the edit screen.
		click(edit, R.id.editmydata_tv_email);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_first_entry_pwd)).setText("zxw@example.com");
		dialog.findViewById(R.id.bt_first_entry_ok).performClick();
		assertEquals("zxw@example.com", text(edit, R.id.editmydata_tv_email));

		click(edit, R.id.editmyinfo_commit);
		assertTrue(edit.isFinishing());
		// The commit closes the edit screen at once and saves in the background, so the backend is
		// polled.
		waitFor(() -> "zxw@example.com".equals(serverResume("1001").getEmail()));
		// Restarting the backgrounded resume is what makes it reload and show every change made
		// above.
		controller.restart().start().resume();
		waitFor(() -> text(full, R.id.viewmydata_tv_realname).equals("张小伟"));
		assertEquals("20岁", text(full, R.id.viewmydata_tv_age));
		assertEquals("爱好 & 特长", text(full, R.id.viewmydata_tv_info));
		assertEquals("zxw@example.com", text(full, R.id.viewmydata_tv_email));
	}

	@Test
	public void myFullResumeShowsEntriesAddedSinceItLastLoaded() throws Exception {
		logIn("1002", "13900000002", "李娜");
		ActivityController<SettingUserResumeActivityext> controller = Robolectric.buildActivity(SettingUserResumeActivityext.class).setup();
		final SettingUserResumeActivityext full = controller.get();
		waitFor(() -> text(full, R.id.viewmydata_tv_qq).equals("10002"));
		// Member 1002 has no education entries, so the education header is removed from the
		// layout, not just hidden.
		assertEquals(View.GONE, full.findViewById(R.id.viewmydata_tv_train).getVisibility());
		assertEquals(View.INVISIBLE, full.findViewById(R.id.viewmydata_tv_work2).getVisibility());
		// Added on the backend after the screen loaded, so they can only appear through the reload
		// on return.
		addEntry("1002", "202", "NJU");
		addEntry("1002", "201", "ACME");
		click(full, R.id.viewmydata_edit_button);
		EditMyData edit = next(full, EditMyData.class);
		controller.pause().stop();
		click(edit, R.id.editmyinfo_return);
		// The return button changes nothing, yet the screen still reloads and now shows the new
		// entries.
		controller.restart().start().resume();
		waitFor(() -> text(full, R.id.viewmydata_tv_train1_school).equals("NJU"));
		assertEquals(View.VISIBLE, full.findViewById(R.id.viewmydata_tv_train).getVisibility());
		assertEquals(View.VISIBLE, full.findViewById(R.id.viewmydata_tv_work2).getVisibility());
		assertEquals("ACME", text(full, R.id.viewmydata_tv_work2_company));
	}

	/** Adds a work (201) or education (202) entry as the detailed resume's editor does. */
	private static void addEntry(String uid, String type, String org) {
		// Dates, the organisation and the title "Clerk" are fixed; the last two fields are left
		// empty.
		DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler().SetUserExp(uid, type, "2012-7", "2013-6", org, "Clerk", "", "");
	}

	@Test
	public void aResumeWithThreeWorkEntriesShowsTheFirstTwo() throws Exception {
		// The seed member already has one work entry, so these make three; both the member's own
		// full resume and the friend view show only the first two.
		addEntry("1001", "201", "ACME");
		addEntry("1001", "201", "Globex");
		logIn();
		final SettingUserResumeActivityext full = start(SettingUserResumeActivityext.class);
		waitFor(() -> text(full, R.id.viewmydata_tv_work1_company).equals("重庆新科软件有限公司"));
		assertEquals("ACME", text(full, R.id.viewmydata_tv_work2_company));
		final SettingFriendResumeActivity shown = start(SettingFriendResumeActivity.class, new Intent().putExtra("friendId", "1001"));
		waitFor(() -> text(shown, R.id.viewmydata_tv_work1_company).equals("重庆新科软件有限公司"));
		assertEquals("ACME", text(shown, R.id.viewmydata_tv_work2_company));
	}

	@Test
	public void anotherMembersResumeFromTheFriendsHomeShowsTheirFieldsWithThePhoneMaskedAndAddsThemAsAFriend() throws Exception {
		logIn("1004", "18600000004", "刘芳");
		final ChatMainActivity home = start(ChatMainActivity.class);
		// The add button appears once the home screen has loaded, and only then are the friend
		// rows ready to click.
		waitFor(() -> home.findViewById(R.id.chatmain_add).getVisibility() == View.VISIBLE);
		// The second friend row on this seed member's home opens member 1001's resume.
		click(home, R.id.chatmain_friend2);
		final SettingFriendResumeActivity other = next(home, SettingFriendResumeActivity.class);
		waitFor(() -> text(other, R.id.viewmydata_tv_realname).length() > 0);
		assertEquals("张伟", text(other, R.id.viewmydata_tv_headname));
		String[] fields = { "男", "138********", "10001", "zhangwei@example.com", (YEAR - 1990) + "岁", "北京", "软件工程师", "1-3年",
				"2006-9至2010-7", "重庆大学", "2010-7至2012-6", "重庆新科软件有限公司" };
		int[] ids = { R.id.viewmydata_tv_sex, R.id.viewmydata_tv_phone, R.id.viewmydata_tv_qq, R.id.viewmydata_tv_email, R.id.viewmydata_tv_age,
				R.id.viewmydata_tv_city, R.id.viewmydata_tv_job, R.id.viewmydata_tv_worktime, R.id.viewmydata_tv_train1_time,
				R.id.viewmydata_tv_train1_school, R.id.viewmydata_tv_work1_time, R.id.viewmydata_tv_work1_company };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(fields[i], text(other, ids[i]));
		}
		// Viewing another resume must not overwrite the logged-in member's own stored resume,
		// which keeps their own name and an empty mobile.
		ResumeInfo mine = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).getUserResumeInfo();
		assertEquals("刘芳", mine.getRealName());
		assertEquals("", mine.getMobile());

		click(other, R.id.viewmydata_edit_butto);
		assertTrue(other.isFinishing());
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.s_AddFriend_OK).equals(lastToast()));
		// The friend id list is searched in its string form for an entry whose value is 1001.
		assertTrue(DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler().GetFriendIdList("1004").toString().contains("=1001"));
	}

	@Test
	public void myResumeNeedsALoginAndAddingAFriendAgainOrOneselfShowsItsAnswer() throws Exception {
		// Nobody has logged in, so opening the resume shows the not-logged-in toast and sends the
		// user to the login screen.
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ListItem_Setting_Resume);
		SettingUserResumeActivity resume = next(settings, SettingUserResumeActivity.class);
		assertEquals(resume.getString(R.string.s_UNLOGIN), lastToast());
		Intent login = shadowOf(resume).getNextStartedActivity();
		assertEquals(SettingUserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The tag tells the login screen where it was started from.
		assertEquals("ACTIVITY_TAG_SETTINGUSERRESUME", login.getStringExtra(resume.getString(R.string.s_ACTIVITY_TAG)));

		logIn();
		SettingFriendResumeActivity friend = start(SettingFriendResumeActivity.class, new Intent().putExtra("friendId", "1002"));
		// Member 1002 is already a friend of 1001, so adding them again is answered with the
		// already-exists toast.
		click(friend, R.id.viewmydata_edit_butto);
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.s_AddFriend_EXIST).equals(lastToast()));
		SettingFriendResumeActivity self = start(SettingFriendResumeActivity.class, new Intent().putExtra("friendId", "1001"));
		// Adding oneself is refused with the failure toast.
		click(self, R.id.viewmydata_edit_butto);
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.s_AddFriend_FAIL).equals(lastToast()));
	}

	@Test
	public void leavingMyResumesEditorByItsReturnButtonAlsoShowsTheEditsOnReturn() throws Exception {
		logIn();
		ActivityController<SettingUserResumeActivityext> controller = Robolectric.buildActivity(SettingUserResumeActivityext.class).setup();
		final SettingUserResumeActivityext full = controller.get();
		waitFor(() -> text(full, R.id.viewmydata_tv_qq).equals("10001"));
		click(full, R.id.viewmydata_edit_button);
		EditMyData edit = next(full, EditMyData.class);
		controller.pause().stop();
		click(edit, R.id.editmydata_tv_qq);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_first_entry_pwd)).setText("12345");
		dialog.findViewById(R.id.bt_first_entry_ok).performClick();
		// The dialog saves to the backend on its own, before the edit screen is left.
		waitFor(() -> "12345".equals(serverResume("1001").getQQ()));
		click(edit, R.id.editmyinfo_return);
		assertTrue(edit.isFinishing());
		controller.restart().start().resume();
		// Reloaded on return through the return button, not only through commit.
		waitFor(() -> text(full, R.id.viewmydata_tv_qq).equals("12345"));
	}
}
