/*
 * Robolectric tests that drive the account and settings screens against the stub backend. They
 * check what the user sees (toasts, labels, started screens) and what was kept
 * (SharedPreferencesUtil and the database controller). Screens make their requests on worker
 * threads, so every assertion on a server answer waits with waitFor first. Checks a screen makes
 * before any request are asserted right after the click. The helpers chain into flows: settings
 * opens the settings screen once its version check is done, and loginScreenFromSettings goes on to
 * the login screen. Phone 13800000001 with password 123456 is the stub's member 1001.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.torbenex.numb.autoupdate.UpdateService;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.ui.SettingActivity;
import com.torbenex.numb.ui.SettingUserAboutUsActivity;
import com.torbenex.numb.ui.SettingUserApplyPositionActivity;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.SettingUserFeedBackActivity;
import com.torbenex.numb.ui.SettingUserForgetPassActivity;
import com.torbenex.numb.ui.SettingUserLoginActivity;
import com.torbenex.numb.ui.SettingUserPositionActivity;
import com.torbenex.numb.ui.SettingUserReadPositionActivity;
import com.torbenex.numb.ui.SettingUserRegActivity;
import com.torbenex.numb.ui.SettingUserSalaryActivity;
import com.torbenex.numb.ui.SettongUserAlterPasswordActivity;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;

public class AccountTest extends AppTest {

	/**
	 * All preference and database singletons are looked up on this application object.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferencesUtil spu() {
		return SharedPreferencesUtil.Instance(app());
	}

	/** Logs in member 1001 as the login screen would have saved it. */
	private static void loggedIn() {
		spu().SetUserLoginInfo("1001", "13800000001", "123456", "张伟");
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Presses a button, such as AlertDialog.BUTTON_POSITIVE, on the dialog shown last. It then
	 * runs the main looper's pending work, so effects of the click such as a started screen exist
	 * before the next line.
	 */
	private static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Opens the settings screen from the bottom bar of the job list's kind of screen. */
	private static SettingActivity settings() throws Exception {
		final SettingActivity s = start(SettingActivity.class);
		// Waiting for a non-empty update-check label lets the version check answer before the test
		// clicks, so labels such as 已是最新版本 are settled.
		waitFor(() -> !text(s, R.id.setting_CheckUpdate).isEmpty());
		return s;
	}

	/** Waits until `a` has started an activity, and opens it (it must be of class cls). */
	private static <T extends Activity> T waitNext(Activity a, Class<T> cls) throws Exception {
		// peekNextStartedActivity leaves the intent in place for next to consume.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a, cls);
	}

	private static SettingUserLoginActivity loginScreenFromSettings() throws Exception {
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_Login);
		// When logged out, the login row's dialog leads to the login screen by its positive button
		// and to registration by its neutral one.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		return next(s, SettingUserLoginActivity.class);
	}

	private static void submitLogin(SettingUserLoginActivity login, String phone, String password) {
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_login_button);
	}

	@Test
	public void loginKeepsTheUserAndReturnsToSettings() throws Exception {
		SettingUserLoginActivity login = loginScreenFromSettings();
		submitLogin(login, "13800000001", "123456");
		// The saved login is asserted only after the settings screen starts again, because the
		// answer arrives on a worker thread.
		SettingActivity back = waitNext(login, SettingActivity.class);
		assertEquals("1001", spu().GetUserConfigInfo().getUserId());
		assertEquals("张伟", spu().GetUserConfigInfo().getUserRealName());
		assertEquals("已登录", text(back, R.id.setting_Login));
	}

	@Test
	public void loginRefusesWrongPasswordAndBadPhone() throws Exception {
		SettingUserLoginActivity login = loginScreenFromSettings();
		// The screen itself refuses a 5-digit phone, so that toast is there at once. The wrong
		// password needs the server, so its toast is waited for.
		submitLogin(login, "12345", "123456");
		assertEquals("号码为11位数字，姓名为2-4中文字符", lastToast());
		submitLogin(login, "13800000001", "654321");
		waitFor(() -> app().getString(R.string.s_Login_error).equals(lastToast()));
		// Neither refusal saved anything or started a screen.
		assertEquals("", spu().GetUserConfigInfo().getUserId());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerCreatesTheMemberAndLogsIn() throws Exception {
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_Login);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		SettingUserRegActivity reg = next(s, SettingUserRegActivity.class);
		type(reg, R.id.reg_EditText_account, "13700000007");
		type(reg, R.id.reg_EditText_realname, "赵六");
		type(reg, R.id.reg_EditText_password, "pw7777");
		Spinner years = (Spinner) reg.findViewById(R.id.reg_spinner_birthdate);
		// The year is read from the chosen row's map under the key named by s_Reg_BirthDateId. The
		// looper is idled so the selection listener runs before the form is sent.
		years.setSelection(3);
		String year = ((java.util.Map<?, ?>) years.getItemAtPosition(3)).get(reg.getString(R.string.s_Reg_BirthDateId)).toString();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(reg, R.id.reg_btn_reg);
		waitFor(() -> "注册成功！".equals(lastToast()) && shadowOf(reg).peekNextStartedActivity() != null);
		SettingActivity back = next(reg, SettingActivity.class);
		String uid = spu().GetUserConfigInfo().getUserId();
		assertEquals("已登录", text(back, R.id.setting_Login));
		// The server side is checked directly: the new phone and password log in as the id kept
		// locally, and the stored age is what getUserAge makes of the chosen year.
		assertEquals(uid, DataBaseContextUtil.Instance(app()).getDataControler().GetLoginResult("13700000007", "pw7777").getUserId());
		ResumeInfo r = DataBaseContextUtil.Instance(app()).getDataControler().GetResumeResult(uid);
		assertEquals("赵六", r.getRealName());
		assertEquals(com.torbenex.numb.util.ToolsUtil.getUserAge(year), r.getAge());
	}

	@Test
	public void registerRefusesKnownPhoneAndBadForm() throws Exception {
		SettingUserRegActivity reg = start(SettingUserRegActivity.class);
		// 13900000002 is already registered on the stub, so the server refuses this first attempt.
		type(reg, R.id.reg_EditText_account, "13900000002");
		type(reg, R.id.reg_EditText_realname, "李娜");
		type(reg, R.id.reg_EditText_password, "x1");
		click(reg, R.id.reg_btn_reg);
		waitFor(() -> "账号已注册！".equals(lastToast()));
		type(reg, R.id.reg_EditText_account, "13700000008");
		// "Bob" is not 2 to 4 Chinese characters, and "1370000000" has only 10 digits. Both are
		// refused before any request, so no wait is needed.
		type(reg, R.id.reg_EditText_realname, "Bob");
		click(reg, R.id.reg_btn_reg);
		assertEquals("请填写正确格式！", lastToast());
		type(reg, R.id.reg_EditText_account, "1370000000");
		type(reg, R.id.reg_EditText_realname, "赵六");
		click(reg, R.id.reg_btn_reg);
		assertEquals("请填写正确格式！", lastToast());
		assertEquals("", spu().GetUserConfigInfo().getUserId());
	}

	@Test
	public void forgottenPasswordShowsTheServersAnswer() throws Exception {
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_GetPassword);
		SettingUserForgetPassActivity f = next(s, SettingUserForgetPassActivity.class);
		// A known number gives the send-ok string and an unknown one the send-error string, each
		// following the server's answer.
		type(f, R.id.forgetpassword_username, "13800000001");
		click(f, R.id.forgetpassword_getpassword);
		waitFor(() -> f.getString(R.string.setting_forgetpass_sendok).equals(lastToast()));
		type(f, R.id.forgetpassword_username, "13700000009");
		click(f, R.id.forgetpassword_getpassword);
		waitFor(() -> f.getString(R.string.setting_forgetpass_senderror).equals(lastToast()));
	}

	@Test
	public void changedPasswordIsNeededForTheNextLogin() throws Exception {
		loggedIn();
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_AlterPassword);
		SettongUserAlterPasswordActivity alter = next(s, SettongUserAlterPasswordActivity.class);
		type(alter, R.id.alter_login_password, "new999");
		type(alter, R.id.alter_confirmpassword, "new999");
		click(alter, R.id.forgetpassword_getpassword);
		// Both happen after the server's answer, so they are awaited together.
		waitFor(() -> alter.isFinishing() && "new999".equals(spu().GetUserConfigInfo().getUserPassword()));
		assertEquals("密码修改成功,请记住您的密码", lastToast());

		// switch the account from the settings, then log in again
		s = settings();
		click(s, R.id.ListItem_Setting_Login);
		// When logged in, the neutral button switches account: the saved id is cleared and the
		// login screen opens.
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("", spu().GetUserConfigInfo().getUserId());
		SettingUserLoginActivity login = next(s, SettingUserLoginActivity.class);
		submitLogin(login, "13800000001", "123456");
		// The server must now refuse the old password and accept the new one.
		waitFor(() -> login.getString(R.string.s_Login_error).equals(lastToast()));
		submitLogin(login, "13800000001", "new999");
		waitNext(login, SettingActivity.class);
		assertEquals("1001", spu().GetUserConfigInfo().getUserId());
	}

	@Test
	public void changePasswordChecksBothFields() throws Exception {
		loggedIn();
		SettongUserAlterPasswordActivity alter = start(SettongUserAlterPasswordActivity.class);
		// With only the first field filled, the screen asks for the password. With two different
		// values it warns and clears both fields, which the joined texts being "" confirms.
		type(alter, R.id.alter_login_password, "abc");
		click(alter, R.id.forgetpassword_getpassword);
		assertEquals("请输入你的密码", lastToast());
		type(alter, R.id.alter_confirmpassword, "abd");
		click(alter, R.id.forgetpassword_getpassword);
		assertEquals("密码不一致，请重新输入！", lastToast());
		assertEquals("", text(alter, R.id.alter_login_password) + text(alter, R.id.alter_confirmpassword));
		assertEquals("123456", spu().GetUserConfigInfo().getUserPassword());
		// the server can't be reached
		type(alter, R.id.alter_login_password, "abd");
		type(alter, R.id.alter_confirmpassword, "abd");
		// Starting the stub and stopping it at once leaves nothing to answer, so the request fails
		// and the saved password must stay 123456.
		BackendServer.start().stop();
		click(alter, R.id.forgetpassword_getpassword);
		waitFor(() -> "密码修改失败".equals(lastToast()));
		assertEquals("123456", spu().GetUserConfigInfo().getUserPassword());
	}

	@Test
	public void passwordWithSymbolsIsKeptWholeWhenRegistering() throws Exception {
		SettingUserRegActivity reg = start(SettingUserRegActivity.class);
		type(reg, R.id.reg_EditText_account, "13700000007");
		type(reg, R.id.reg_EditText_realname, "赵六");
		// "&" and "+" must reach the server encoded. A raw "&" would end the password value at
		// "pw", so logging in with "pw" must fail while the full password works.
		type(reg, R.id.reg_EditText_password, "pw&7+7");
		click(reg, R.id.reg_btn_reg);
		waitFor(() -> "注册成功！".equals(lastToast()));
		assertFalse(DataBaseContextUtil.Instance(app()).getDataControler().GetLoginResult("13700000007", "pw").getIsLogin());
		assertTrue(DataBaseContextUtil.Instance(app()).getDataControler().GetLoginResult("13700000007", "pw&7+7").getIsLogin());
	}

	@Test
	public void passwordWithSymbolsIsKeptWholeWhenChanged() throws Exception {
		loggedIn();
		SettongUserAlterPasswordActivity alter = start(SettongUserAlterPasswordActivity.class);
		// The same check for a changed password, with the login flow as the witness.
		type(alter, R.id.alter_login_password, "pw&9+9");
		type(alter, R.id.alter_confirmpassword, "pw&9+9");
		click(alter, R.id.forgetpassword_getpassword);
		waitFor(() -> "密码修改成功,请记住您的密码".equals(lastToast()));
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_Login);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		SettingUserLoginActivity login = next(s, SettingUserLoginActivity.class);
		submitLogin(login, "13800000001", "pw");
		waitFor(() -> login.getString(R.string.s_Login_error).equals(lastToast()));
		submitLogin(login, "13800000001", "pw&9+9");
		waitNext(login, SettingActivity.class);
		assertEquals("1001", spu().GetUserConfigInfo().getUserId());
	}

	@Test
	public void settingsShowChoicesLoginCountsAndOpenEachRow() throws Exception {
		loggedIn();
		// Choices seeded before the screen opens must show on its rows.
		spu().SetUserAreaInfo("419", "上海");
		spu().SetUserPositionInfo("3", "技术");
		spu().SetUserSalaryInfo("2", "2000-3000");
		final SettingActivity s = settings();
		// The read and applied counts come from the server for member 1001, so the test waits for
		// the first one to arrive.
		waitFor(() -> "2".equals(text(s, R.id.setting_ReadPosition)));
		assertEquals("1", text(s, R.id.setting_ApplyPosition));
		assertEquals("上海", text(s, R.id.setting_Area));
		assertEquals("技术", text(s, R.id.setting_Position));
		assertEquals("2000-3000", text(s, R.id.setting_Salary));
		assertEquals("已登录", text(s, R.id.setting_Login));
		assertEquals("已是最新版本", text(s, R.id.setting_CheckUpdate));

		int[] rows = { R.id.ListItem_Setting_Area, R.id.ListItem_Setting_Position, R.id.ListItem_Setting_Salary,
				R.id.ListItem_Setting_ReadPosition, R.id.ListItem_Setting_ApplyPosition, R.id.ListItem_Setting_AboutUs,
				R.id.ListItem_Setting_FeedBack, R.id.ListItem_Setting_GetPassword, R.id.ListItem_Setting_AlterPassword };
		Class<?>[] screens = { SettingUserAreaExtActivity.class, SettingUserPositionActivity.class,
				SettingUserSalaryActivity.class, SettingUserReadPositionActivity.class,
				SettingUserApplyPositionActivity.class, SettingUserAboutUsActivity.class,
				SettingUserFeedBackActivity.class, SettingUserForgetPassActivity.class,
				SettongUserAlterPasswordActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(s, rows[i]);
			// getNextStartedActivity consumes the intent, so each pass sees the screen its own row
			// started, tagged as opened from settings.
			Intent it = shadowOf(s).getNextStartedActivity();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			assertEquals("ACTIVITY_TAG_SETTING", it.getStringExtra(s.getString(R.string.s_ACTIVITY_TAG)));
		}
		click(s, R.id.ListItem_Setting_CheckUpdate);
		// With no newer version on the stub, the update row only shows a toast.
		assertEquals(s.getString(R.string.setting_noneed_update_notify), lastToast());

		// logged in, the login row offers to leave or to switch the account
		click(s, R.id.ListItem_Setting_Login);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		// Switching account also cleared the saved area, not only the user id.
		assertEquals("", spu().getUserArea());
		next(s, SettingUserLoginActivity.class);

		// the first Back only warns (a second one within 2 s would leave the app)
		SettingActivity again = settings();
		// The key goes straight to onKeyDown, once, so only the warning shows, and the fresh
		// screen reads 未登录.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次后退键退出程序", lastToast());
		assertEquals("未登录", text(again, R.id.setting_Login));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedToTheInstaller() throws Exception {
		// Version 2.0 on the stub makes the check find a newer version.
		BackendServer.start().setRemoteVersion("2.0");
		final SettingActivity s = settings();
		assertEquals("发现新版本", text(s, R.id.setting_CheckUpdate));
		click(s, R.id.ListItem_Setting_CheckUpdate);
		assertEquals(s.getString(R.string.update_dialog_title),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent service;
		// Other services may be started first. Each getNextStartedService call consumes one, until
		// UpdateService's intent is found.
		do {
			service = shadowOf(s).getNextStartedService();
		} while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));

		// The service runs with the intent the settings screen sent; startCommand(0, 1) gives
		// flags 0 and start id 1.
		UpdateService us = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(us).peekNextStartedActivity() != null);
		Intent install = shadowOf(us).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data path is the downloaded file, and the stub's package is a zip whose
		// first entry, README.txt, names version 2.0.
		File apk = new File(install.getData().getPath());
		try (ZipInputStream z = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
			assertEquals("README.txt", z.getNextEntry().getName());
			assertTrue(new String(z.readAllBytes(), "UTF-8").contains("2.0"));
		}
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A finished download leaves no notification behind.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void failedDownloadStaysInTheNotification() throws Exception {
		// mkdirs puts a directory at torbenex/numb.apk, so no file can be written at that path and
		// the download must end in failure.
		new File(Environment.getExternalStorageDirectory(), "torbenex/numb.apk").mkdirs();
		UpdateService us = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 1 is awaited until it is no longer ongoing, which shows the
		// download has ended.
		waitFor(() -> {
			Notification n = shadowOf(nm).getNotification(1);
			return n != null && (n.flags & Notification.FLAG_ONGOING_EVENT) == 0;
		});
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(R.layout.autoupdate, n.contentView.getLayoutId());
		// The RemoteViews are inflated to read the status text the user would see.
		android.view.View shown = n.contentView.apply(app(), new android.widget.FrameLayout(app()));
		assertEquals("numb 下载失败", ((android.widget.TextView) shown.findViewById(R.id.update_tv)).getText().toString());
		assertNull(shadowOf(us).getNextStartedActivity());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		loggedIn();
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_FeedBack);
		SettingUserFeedBackActivity f = next(s, SettingUserFeedBackActivity.class);
		type(f, R.id.FeedbackIssueEdit, "请增加夜班职位");
		type(f, R.id.FeedbackNumberEdit, "13800000001");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The stub's request log is collected while the click is handled, because the toast alone
		// does not prove the request arrived.
		withServerLog(log, () -> {
			click(f, R.id.FeedbackButton);
			waitFor(() -> "已成功提交".equals(lastToast()) && log.toString().contains("feedback.php"));
		});
		assertTrue(f.isFinishing());
		// The log is URL-decoded so the Chinese text can be compared; "-> 200" shows the request
		// was answered with success.
		String request = java.net.URLDecoder.decode(log.toString("UTF-8"), "UTF-8");
		assertTrue(request, request.contains("/feedback.php?userid=1001&feedback=请增加夜班职位&username=13800000001 -> 200"));
	}

	@Test
	public void feedbackWithSymbolsReachesTheServerWhole() throws Exception {
		loggedIn();
		SettingUserFeedBackActivity f = start(SettingUserFeedBackActivity.class);
		type(f, R.id.FeedbackIssueEdit, "夜班 & 周末+加班");
		type(f, R.id.FeedbackNumberEdit, "13800000001");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		withServerLog(log, () -> {
			click(f, R.id.FeedbackButton);
			waitFor(() -> log.toString().contains("feedback.php"));
		});
		// the values as the server reads them: split at "&", then each decoded
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("feedback\\.php\\?(\\S*)").matcher(log.toString("UTF-8"));
		assertTrue(m.find());
		java.util.Map<String, String> query = new java.util.HashMap<>();
		for (String pair : m.group(1).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], java.net.URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		assertEquals("夜班 & 周末+加班", query.get("feedback"));
		assertEquals("13800000001", query.get("username"));
	}

	@Test
	public void feedbackTheServerNeverGotIsNotReportedAsSubmitted() throws Exception {
		loggedIn();
		SettingUserFeedBackActivity f = start(SettingUserFeedBackActivity.class);
		type(f, R.id.FeedbackIssueEdit, "请增加夜班职位");
		// With the stub stopped, the screen must report 保存失败 instead of success.
		BackendServer.start().stop();
		click(f, R.id.FeedbackButton);
		waitFor(() -> "保存失败".equals(lastToast()));
	}

	@Test
	public void aboutUsThanksAndCloses() throws Exception {
		SettingActivity s = settings();
		click(s, R.id.ListItem_Setting_AboutUs);
		SettingUserAboutUsActivity about = next(s, SettingUserAboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.public_top_left_text));
		// The app's name must appear among the window's texts.
		assertTrue(texts(about.getWindow().getDecorView()).contains("numb"));
		// Clicking the about panel thanks the user and closes the screen.
		click(about, R.id.rl_aboutus);
		assertEquals("谢谢您的关注！", lastToast());
		assertTrue(about.isFinishing());
	}
}
