/*
 * Runs the job-search screens of the app end to end under Robolectric: the city picker, the
 * position and salary pickers, the paged job list, job details, applying, and the viewed and
 * applied lists. Each test first writes the user's state (city, login, position, salary) into the
 * shared preferences, then starts an activity and follows the activities it launches. Results
 * arrive from a background server, so the tests wait on visible changes such as row counts,
 * finishing activities or toasts rather than on fixed delays. A few tests read private fields by
 * reflection to reach the location helper, the letter overlay or the page counter.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbenex.numb.ui.JobInfoActivity;
import com.torbenex.numb.ui.JobListActivity;
import com.torbenex.numb.ui.SettingActivity;
import com.torbenex.numb.ui.SettingUserApplyPositionActivity;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.SettingUserLoginActivity;
import com.torbenex.numb.ui.SettingUserPositionActivity;
import com.torbenex.numb.ui.SettingUserPositionSubActivity;
import com.torbenex.numb.ui.SettingUserReadPositionActivity;
import com.torbenex.numb.ui.SettingUserSalaryActivity;
import com.torbenex.numb.ui.TorbenexActivity;
import com.torbenex.numb.ui.control.MyLetterListView;
import com.torbenex.numb.ui.friend.FriendInviteList;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;

public class JobSearchTest extends AppTest {

	/**
	 * Tests set user state by writing these preferences directly before starting an activity, so
	 * the screens read it as if earlier screens had saved it.
	 */
	private static SharedPreferencesUtil spu() {
		return SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication());
	}

	/** Logs a seed member in as the login screen leaves it, with 北京 as the chosen city. */
	private static void loggedIn(String uid, String mobile, String password, String name) {
		// The area is set as well as the login because the job list and the settings screen need a
		// chosen city.
		spu().SetUserAreaInfo("1", "北京");
		spu().SetUserLoginInfo(uid, mobile, password, name);
	}

	private static ListView list(Activity a, int id) throws Exception {
		// The returned list is meant to be indexed at once, so it is only handed back after rows
		// are loaded. A list that stays empty never meets the wait, which is why the empty-list
		// test below waits on RequestError instead.
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getCount() > 0);
		return lv;
	}

	/** Taps row pos of the list as the user does. */
	private static void clickRow(ListView lv, int pos) {
		// The row view is built fresh from the adapter and is not attached to the list. That is
		// enough for performItemClick, which passes the view, position and id on to the item-click
		// listener.
		View row = lv.getAdapter().getView(pos, null, lv);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		// Click handlers may post work to the main looper; idling runs it before the caller checks
		// toasts or started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getCount(); i++) {
			// Matching name plus the newline requires the name to end a text line. For example, a
			// row holding a longer name that begins with the name does not match.
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(name + "\n")) {
				return i;
			}
		}
		// Failing here names the missing entry, instead of handing back -1 for the caller to
		// click.
		throw new AssertionError(name + " not in list");
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the object's own runtime class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void cityPickerGroupsCitiesLocatesTheDeviceAndStartsTheJobList() throws Exception {
		TorbenexActivity splash = start(TorbenexActivity.class);
		// Moves the main looper's clock on by three seconds, so the splash screen's delayed step
		// runs and it opens the city picker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final SettingUserAreaExtActivity picker = next(splash, SettingUserAreaExtActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.listview_allcity);
		waitFor(() -> list.getCount() > 10);
		// Reached from the splash, the picker has no back button. Reached from the settings it
		// does, as the third test checks.
		assertEquals(View.GONE, picker.findViewById(R.id.top_goback_button).getVisibility());
		// Row 0 holds the located city and shows a placeholder until a location fix is resolved.
		assertEquals("当前定位城市\n定位中...\n", texts(list.getAdapter().getView(0, null, list)));
		assertEquals("热门城市\n北京\n", texts(list.getAdapter().getView(1, null, list)));

		// the device is in Shanghai: the located city takes the top row
		Object lu = field(picker, "lu");
		Address here = new Address(Locale.CHINA);
		here.setLocality("上海市");
		// The shadow geocoder inside the picker's private helper lu answers any reverse look-up
		// with this one address.
		shadowOf((Geocoder) field(lu, "geocoder")).setFromLocation(Collections.singletonList(here));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(picker.getSystemService(LocationManager.class)).simulateLocation(fix);
		// The locality 上海市 is shown as 上海, so the trailing 市 is dropped before the city is matched
		// against the area list.
		waitFor(() -> texts(list.getAdapter().getView(0, null, list)).equals("当前定位城市\n上海\n"));

		// the letter bar jumps to the cities under S and shows the letter in the overlay
		MyLetterListView bar = (MyLetterListView) picker.findViewById(R.id.MyLetterListView);
		// The bar is treated as 28 equal slots, and the touch lands at the centre of slot 20. For
		// example, with a height of 560 that gives y = 560 × 20.5 / 28 = 410. The assertions below
		// expect that slot to be S.
		float y = bar.getHeight() * (20 + 0.5f) / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The selected row after the jump is the S header. Only its first line is compared,
		// because the header view may carry more text.
		assertEquals("S\n", texts(list.getAdapter().getView(list.getSelectedItemPosition(), null, list)).substring(0, 2));
		View overlay = (View) field(picker, "overlay");
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("S\n", texts(overlay));

		// a tap on the located city saves it and, the setup being complete, opens its job list
		clickRow(list, 0);
		// The saved id matches the one another test pairs with 上海, so the located name was mapped
		// to its area id.
		assertEquals("419", spu().GetUserConfigInfo().getUserAreaId());
		// From the first-run picker, choosing a city goes straight to the job list rather than
		// back. The list shows the new city in its title and the server's six jobs for it.
		final JobListActivity jobs = next(picker, JobListActivity.class);
		assertEquals("上海", text(jobs, R.id.public_top_left_text));
		final ListView rows = (ListView) jobs.findViewById(R.id.ListViewJobList);
		waitFor(() -> rows.getCount() == 6);
	}

	@Test
	public void aLocatedCityOutsideTheAreasLeavesTheLocationRowAsItWas() throws Exception {
		// Started directly, with no splash before it.
		SettingUserAreaExtActivity picker = start(SettingUserAreaExtActivity.class);
		ListView list = list(picker, R.id.listview_allcity);
		Address here = new Address(Locale.US);
		here.setLocality("Springfield");
		shadowOf((Geocoder) field(field(picker, "lu"), "geocoder")).setFromLocation(Collections.singletonList(here));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.78);
		fix.setLongitude(-89.65);
		shadowOf(picker.getSystemService(LocationManager.class)).simulateLocation(fix);
		// the look-up runs on a thread of its own and, for a city outside the areas, changes nothing to wait for
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The placeholder stays, so an unmatched locality neither fills the row nor clears it.
		assertEquals("当前定位城市\n定位中...\n", texts(list.getAdapter().getView(0, null, list)));
	}

	@Test
	public void cityPickedFromTheSettingsIsShownThere() throws Exception {
		// Stored before the settings screen starts, because it reads the area only when created.
		spu().SetUserAreaInfo("419", "上海");
		SettingActivity settings = start(SettingActivity.class);
		assertEquals("上海", text(settings, R.id.setting_Area));
		click(settings, R.id.ListItem_Setting_Area);
		SettingUserAreaExtActivity picker = next(settings, SettingUserAreaExtActivity.class);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.top_goback_button).getVisibility());
		ListView cities = list(picker, R.id.listview_allcity);
		// Choosing a city from the settings saves its id and returns to the settings screen, which
		// now shows the new name.
		clickRow(cities, rowOf(cities, "天津"));
		assertEquals("750", spu().GetUserConfigInfo().getUserAreaId());
		assertEquals("天津", text(next(picker, SettingActivity.class), R.id.setting_Area));
	}

	@Test
	public void positionPickedWithItsSubPositionReachesTheServerAndTheSettings() throws Exception {
		loggedIn("1005", "18900000005", "666666", "陈明");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ListItem_Setting_Position);
		SettingUserPositionActivity position = next(settings, SettingUserPositionActivity.class);
		ListView categories = list(position, R.id.ListViewPosition);
		// Choosing a category sends it to the server. The picker only finishes after a successful
		// reply, so the wait covers the round trip.
		clickRow(categories, rowOf(categories, "技术"));
		waitFor(() -> position.isFinishing());
		assertEquals("修改成功", lastToast());
		assertEquals("技术", spu().getUserPosition());

		// The category picker also starts the sub-position picker. The server returns two entries
		// for this category.
		SettingUserPositionSubActivity sub = next(position, SettingUserPositionSubActivity.class);
		ListView subs = list(sub, R.id.ListViewPosition);
		assertEquals("软件工程师\n", texts(subs.getAdapter().getView(0, null, subs)));
		assertEquals(2, subs.getCount());
		clickRow(subs, 1);
		waitFor(() -> sub.isFinishing());
		assertEquals("修改成功", lastToast());
		// When the sub-position picker finishes it returns to the category picker. A fresh
		// settings screen then shows the sub-position name.
		next(sub, SettingUserPositionActivity.class);
		assertEquals("网络管理员", text(start(SettingActivity.class), R.id.setting_Position));
		assertEquals("302", spu().GetUserConfigInfo().getUserPositionId());
		// The resume row kept for this uid in the local database also holds the sub-position id,
		// not the category.
		assertEquals("302", DataBaseContextUtil.Instance(settings).getDataControler().GetResumeResult("1005").getExpectJob());
	}

	@Test
	public void positionPickerSendsALoggedOutUserToLogInAndBack() throws Exception {
		// A logged-out user is refused at once with a toast, and the picker finishes. It then
		// opens the login screen, which returns to a new picker after logging in.
		SettingUserPositionActivity position = start(SettingUserPositionActivity.class);
		assertEquals("您还没有登录，请先登录", lastToast());
		assertTrue(position.isFinishing());
		SettingUserLoginActivity login = next(position, SettingUserLoginActivity.class);
		logIn(login, "15000000003", "abc123");
		SettingUserPositionActivity again = next(login, SettingUserPositionActivity.class);
		// The new picker loads the full list of eight categories.
		assertEquals(8, list(again, R.id.ListViewPosition).getCount());
	}

	private static void logIn(SettingUserLoginActivity login, String mobile, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_username)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		click(login, R.id.login_login_button);
		// The login screen finishes only after the server accepts the credentials, so the wait
		// covers that request.
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void salaryPickedIsShownInTheSettingsAndFiltersTheJobList() throws Exception {
		loggedIn("1001", "13800000001", "123456", "张伟");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ListItem_Setting_Salary);
		SettingUserSalaryActivity salary = next(settings, SettingUserSalaryActivity.class);
		ListView ranges = list(salary, R.id.ListViewSalary);
		// Six salary ranges come from the server.
		assertEquals(6, ranges.getCount());
		clickRow(ranges, rowOf(ranges, "3000-5000"));
		// Unlike the position picker, the toast is already there without waiting. The settings
		// screen then shows the saved range.
		assertEquals("修改成功", lastToast());
		assertEquals("3000-5000", text(next(salary, SettingActivity.class), R.id.setting_Salary));
		// 北京 has four jobs at 3000-5000 among its eight
		final ListView some = (ListView) start(JobListActivity.class).findViewById(R.id.ListViewJobList);
		waitFor(() -> some.getCount() == 4);

		// Range id 0, labelled 不限, removes the salary filter, so the same city lists all eight
		// jobs again.
		spu().SetUserSalaryInfo("0", "不限");
		final ListView all = (ListView) start(JobListActivity.class).findViewById(R.id.ListViewJobList);
		waitFor(() -> all.getCount() == 8);
	}

	@Test
	public void jobListPagesAtItsBottomAndKeepsTheFirstPageForAnOfflineStart() throws Exception {
		spu().SetUserAreaInfo("103", "南京");
		JobListActivity jobs = start(JobListActivity.class);
		assertEquals("南京", text(jobs, R.id.public_top_left_text));
		final ListView rows = (ListView) jobs.findViewById(R.id.ListViewJobList);
		// The first page for 南京 holds 25 jobs.
		waitFor(() -> rows.getCount() == 25);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("快递员\n"));
		// the list reaches its bottom: the next page follows
		rows.setSelection(24);
		shadowOf(Looper.getMainLooper()).idle();
		dragAndStop(rows);
		waitFor(() -> rows.getCount() == 26);
		assertTrue(texts(rows.getAdapter().getView(25, null, rows)).contains("2012-07-05\n"));

		// a later start (now for 上海) shows the fresh first page in place of the kept one
		spu().SetUserAreaInfo("419", "上海");
		JobListActivity later = start(JobListActivity.class);
		final ListView laterRows = (ListView) later.findViewById(R.id.ListViewJobList);
		waitFor(() -> laterRows.getCount() == 6);
		assertTrue(texts(laterRows.getAdapter().getView(0, null, laterRows)).contains("上海/浦东新区\n"));
		// offline, the kept page is what the list shows
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		JobListActivity offline = start(JobListActivity.class);
		assertEquals(6, ((ListView) offline.findViewById(R.id.ListViewJobList)).getCount());
		// The data list, not the error view, is shown for the offline start.
		assertEquals(View.VISIBLE, offline.findViewById(R.id.public_alldata_list).getVisibility());
	}

	/** A slow drag that stops where it is, so the list comes to rest without a fling. */
	private static void dragAndStop(ListView rows) {
		long t = SystemClock.uptimeMillis();
		// The move at 50 ms and the lift at 900 ms happen at the same spot. The release velocity
		// is therefore near zero, so the list settles without flinging past the bottom.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void stoppingAtTheBottomAgainBeforeTheNextPageArrivesAsksForItOnce() throws Exception {
		spu().SetUserAreaInfo("103", "南京");
		JobListActivity jobs = start(JobListActivity.class);
		final ListView rows = (ListView) jobs.findViewById(R.id.ListViewJobList);
		waitFor(() -> rows.getCount() == 25);
		rows.setSelection(24);
		shadowOf(Looper.getMainLooper()).idle();
		dragAndStop(rows);
		// The second stop at the bottom happens before the first page request is answered.
		dragAndStop(rows);
		waitFor(() -> rows.getCount() == 26);
		// PageNum ends at 1 after one extra page. A second request would have moved it past 1.
		assertEquals(1, field(jobs, "PageNum"));
	}

	@Test
	public void jobListTitleButtonsOpenTheCityPickerAndTheLogin() throws Exception {
		spu().SetUserAreaInfo("1", "北京");
		JobListActivity jobs = start(JobListActivity.class);
		// Logged out, the right title button offers login. It opens the login screen with the
		// job-list tag, which tells the login screen where it came from.
		assertEquals("登录/注册", text(jobs, R.id.public_top_right_text));
		click(jobs, R.id.public_top_right_text);
		Intent login = shadowOf(jobs).getNextStartedActivity();
		assertEquals(SettingUserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ACTIVITY_TAG_SETTINGUSERJOBLIST", login.getStringExtra("s_ACTIVITY_TAG"));
		// The left title button, showing the city, opens the city picker.
		click(jobs, R.id.public_top_left_text);
		next(jobs, SettingUserAreaExtActivity.class);

		loggedIn("1001", "13800000001", "123456", "张伟");
		spu().SetUserPositionInfo("3", "技术");
		jobs = start(JobListActivity.class);
		// Logged in with a position set, the right title button shows the position and opens the
		// position picker instead of the login.
		assertEquals("技术", text(jobs, R.id.public_top_right_text));
		click(jobs, R.id.public_top_right_text);
		next(jobs, SettingUserPositionActivity.class);
	}

	@Test
	public void jobListOffersTheUpdateWhenTheRemoteVersionIsNewer() throws Exception {
		// The server reports a newer version than the app's, and the job list then shows an
		// upgrade dialog on its own.
		BackendServer.start().setRemoteVersion("2.0");
		spu().SetUserAreaInfo("1", "北京");
		start(JobListActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(prompt).getTitle().toString());
		assertTrue(prompt.isShowing());
	}

	@Test
	public void jobDetailsShowEveryFieldAndThePhoneOnlyWhenLoggedIn() throws Exception {
		spu().SetUserAreaInfo("1", "北京");
		JobListActivity jobs = start(JobListActivity.class);
		ListView rows = list(jobs, R.id.ListViewJobList);
		clickRow(rows, rowOf(rows, "软件工程师"));
		final JobInfoActivity info = next(jobs, JobInfoActivity.class);
		waitFor(() -> text(info, R.id.ListItem_JobInfo_JobName).length() > 0);
		// The whole detail text, in order. Logged out, the phone field holds a login prompt
		// instead of a number.
		assertEquals("软件工程师\n5000-8000\n2012-08-18\n招聘人数：\n3\n学历要求：\n本科\n工作经验：\n1-3年\n工作地区：\n北京/海淀区\n"
				+ "公司信息\n广州南方科技有限公司\n所属行业：\n服务业\n公司性质：\n外资企业\n公司规模：\n100-499人\n认证情况：\n1\n"
				+ "公司地址：\n广州市天河区体育西路101号\n职位描述\n负责Android客户端开发，熟悉Java。\n公司简介\n软件开发与IT服务，客户遍布华南。\n"
				+ "联系方式\n联系人：\n陈小姐\n联系电话：\n登陆后可查看电话信息\n拨打\n申请该职位\n",
				texts(info.findViewById(R.id.public_alldata_list)));
		click(info, R.id.jobinfo_contacttel);
		// Logged out, tapping call starts nothing.
		assertNull(shadowOf(info).getNextStartedActivity());

		loggedIn("1001", "13800000001", "123456", "张伟");
		// Once logged in, the phone number loads. Tapping call starts an ACTION_CALL intent with
		// that number as a tel: URI.
		final JobInfoActivity mine = start(JobInfoActivity.class, jobIntent("3"));
		waitFor(() -> text(mine, R.id.ListItem_JobInfo_ContactTel).equals("020-38001234"));
		click(mine, R.id.jobinfo_contacttel);
		Intent call = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-38001234", call.getDataString());
	}

	private static long queryWorkers() {
		// Counts live threads named AsyncQueryWorker; the name is the only way this test tells
		// them apart.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("AsyncQueryWorker") && t.isAlive()).count();
	}

	@Test
	public void aClosedPageEndsItsQueryWorker() throws Exception {
		spu().SetUserAreaInfo("1", "北京");
		// setup() takes the page through create, start and resume, so its query worker is running.
		ActivityController<JobInfoActivity> page = Robolectric.buildActivity(JobInfoActivity.class, jobIntent("3")).setup();
		waitFor(() -> text(page.get(), R.id.ListItem_JobInfo_JobName).length() > 0);
		// Workers from earlier pages may still be alive, so the count is compared relative to this
		// baseline rather than to zero.
		long open = queryWorkers();
		page.pause().stop().destroy();
		// Destroying the page must end exactly its own worker, leaving one fewer alive.
		waitFor(() -> queryWorkers() == open - 1);
	}

	private static Intent jobIntent(String jobId) {
		return new Intent().putExtra("s_Job_JobId", jobId);
	}

	@Test
	public void applyingLoggedInReachesTheServerAndTheAppliedList() throws Exception {
		loggedIn("1001", "13800000001", "123456", "张伟");
		JobListActivity jobs = start(JobListActivity.class);
		ListView rows = list(jobs, R.id.ListViewJobList);
		clickRow(rows, rowOf(rows, "前台文员"));
		final JobInfoActivity info = next(jobs, JobInfoActivity.class);
		waitFor(() -> text(info, R.id.ListItem_JobInfo_JobName).length() > 0);
		// Applying sends the request to the server. The job page finishes only on success,
		// followed by the success toast.
		click(info, R.id.ListItem_JobInfo_ApplyJob);
		waitFor(() -> info.isFinishing());
		assertEquals("申请职位成功", lastToast());

		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ListItem_Setting_ApplyPosition);
		ListView applied = list(next(settings, SettingUserApplyPositionActivity.class), R.id.ListViewJobList);
		// The user's applied list now has two entries, with the new application first.
		assertEquals(2, applied.getCount());
		assertTrue(texts(applied.getAdapter().getView(0, null, applied)).startsWith("前台文员\n"));
	}

	@Test
	public void applyingWhileTheServerIsUnreachableSaysSoAndStays() throws Exception {
		loggedIn("1001", "13800000001", "123456", "张伟");
		final JobInfoActivity info = start(JobInfoActivity.class, jobIntent("4"));
		waitFor(() -> text(info, R.id.ListItem_JobInfo_JobName).length() > 0);
		// The server is stopped after the details have loaded, so only the apply request fails.
		BackendServer.start().stop();
		click(info, R.id.ListItem_JobInfo_ApplyJob);
		waitFor(() -> "保存失败".equals(lastToast()));
		// On failure the page shows a toast and stays open, so the user can try again.
		assertFalse(info.isFinishing());
	}

	@Test
	public void applyingLoggedOutSendsToLogInAndBackToTheJob() throws Exception {
		spu().SetUserAreaInfo("1", "北京");
		JobInfoActivity info = start(JobInfoActivity.class, jobIntent("4"));
		// Logged out, applying shows the login prompt toast and opens the login screen.
		click(info, R.id.ListItem_JobInfo_ApplyJob);
		assertEquals("您还没有登录，请先登录", lastToast());
		SettingUserLoginActivity login = next(info, SettingUserLoginActivity.class);
		logIn(login, "13800000001", "123456");
		final JobInfoActivity back = next(login, JobInfoActivity.class);
		// After logging in, the login screen reopens the same job, with its id carried through the
		// intent. The phone number now loads.
		assertEquals("4", back.getIntent().getStringExtra("s_Job_JobId"));
		waitFor(() -> text(back, R.id.ListItem_JobInfo_ContactTel).equals("010-65001234"));
		assertEquals("前台文员", text(back, R.id.ListItem_JobInfo_JobName));
	}

	@Test
	public void viewedJobsListTheServersViewsAndOpenAJob() throws Exception {
		loggedIn("1001", "13800000001", "123456", "张伟");
		// Opening job 4 while logged in records a view on the server, which then heads the viewed
		// list.
		final JobInfoActivity info = start(JobInfoActivity.class, jobIntent("4"));
		waitFor(() -> text(info, R.id.ListItem_JobInfo_JobName).length() > 0);

		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ListItem_Setting_ReadPosition);
		SettingUserReadPositionActivity read = next(settings, SettingUserReadPositionActivity.class);
		ListView viewed = list(read, R.id.ListViewJobList);
		assertEquals(3, viewed.getCount());
		assertTrue(texts(viewed.getAdapter().getView(0, null, viewed)).startsWith("前台文员\n"));
		assertTrue(texts(viewed.getAdapter().getView(1, null, viewed)).contains("广州/天河区\n"));
		clickRow(viewed, 1);
		// Tapping a viewed row opens that job, tagged so the details page knows it came from the
		// viewed list.
		Intent job = shadowOf(read).getNextStartedActivity();
		assertEquals(JobInfoActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("22", job.getStringExtra("s_Job_JobId"));
		assertEquals("ACTIVITY_TAG_USERREADJOB", job.getStringExtra("s_ACTIVITY_TAG"));
	}

	@Test
	public void appliedJobsPopupOpensTheJobOrTheFriendInvitation() throws Exception {
		loggedIn("1001", "13800000001", "123456", "张伟");
		SettingUserApplyPositionActivity applied = start(SettingUserApplyPositionActivity.class);
		ListView rows = list(applied, R.id.ListViewJobList);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("广州/天河区\n"));
		clickRow(rows, 0);
		// Tapping an applied row shows a popup. Its invite button opens the friend-invitation list
		// for that job.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.settinguserpopup_init).performClick();
		Intent invite = shadowOf(applied).getNextStartedActivity();
		assertEquals(FriendInviteList.class.getName(), invite.getComponent().getClassName());
		assertEquals("22", invite.getStringExtra("s_Job_JobId"));

		// The invite button inside the row opens the same invitation without the popup.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.myinvent_tv_inventbutton).performClick();
		assertEquals("22", shadowOf(applied).getNextStartedActivity().getStringExtra("s_Job_JobId"));

		clickRow(rows, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.settinguserpopup_job).performClick();
		Intent job = shadowOf(applied).getNextStartedActivity();
		assertEquals(JobInfoActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("22", job.getStringExtra("s_Job_JobId"));
		// The popup's job button opens the job's details and also closes the applied list.
		assertTrue(applied.isFinishing());
	}

	@Test
	public void emptyViewedAndAppliedListsShowTheirPictureWhichLeadsToTheJobList() throws Exception {
		// This user has no viewed or applied jobs. Both lists show the error area with the noapply
		// picture instead of rows.
		loggedIn("1005", "18900000005", "666666", "陈明");
		final SettingUserReadPositionActivity read = start(SettingUserReadPositionActivity.class);
		waitFor(() -> read.findViewById(R.id.RequestError).getVisibility() == View.VISIBLE);
		ImageView none = (ImageView) read.findViewById(R.id.imageView_no);
		assertEquals(R.drawable.noapply, shadowOf(none.getDrawable()).getCreatedFromResId());
		// Tapping the picture opens the job list so the user can browse jobs.
		none.performClick();
		next(read, JobListActivity.class);

		final SettingUserApplyPositionActivity applied = start(SettingUserApplyPositionActivity.class);
		waitFor(() -> applied.findViewById(R.id.RequestError).getVisibility() == View.VISIBLE);
		none = (ImageView) applied.findViewById(R.id.imageView_no);
		assertEquals(R.drawable.noapply, shadowOf(none.getDrawable()).getCreatedFromResId());
		none.performClick();
		next(applied, JobListActivity.class);
	}

	@Test
	public void anUnreachableServerShowsTheErrorViewWhoseReloadBringsTheListAndAnUnknownJobShowsNoData() throws Exception {
		spu().SetUserAreaInfo("1", "北京");
		// Starting and at once stopping the server leaves nothing answering when the job list
		// starts, so it shows the error view.
		BackendServer.start().stop();
		final JobListActivity jobs = start(JobListActivity.class);
		waitFor(() -> jobs.findViewById(R.id.RequestError).getVisibility() == View.VISIBLE);
		BackendServer.start();
		// With the server back, reload runs the request again, and the list fills with the eight
		// jobs for 北京.
		click(jobs, R.id.RequestReload);
		final ListView rows = (ListView) jobs.findViewById(R.id.ListViewJobList);
		waitFor(() -> rows.getCount() == 8);
		assertEquals(View.VISIBLE, jobs.findViewById(R.id.public_alldata_list).getVisibility());

		// The server has no job with this id. The details page shows the error view and leaves the
		// fields empty.
		final JobInfoActivity info = start(JobInfoActivity.class, jobIntent("999"));
		waitFor(() -> info.findViewById(R.id.RequestError).getVisibility() == View.VISIBLE);
		assertEquals("", text(info, R.id.ListItem_JobInfo_JobName));
	}

	@Test
	public void settingsAndTheSalaryPickerLeaveTheVolumeKeysToThePhone() throws Exception {
		// Both screens return false for volume-up so the system handles it, and true for back,
		// which they handle themselves.
		for (Activity a : new Activity[] { start(SettingActivity.class), start(SettingUserSalaryActivity.class) }) {
			assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		}
	}
}
