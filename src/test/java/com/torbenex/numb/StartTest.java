/*
 * Checks where the splash screen leads. With nothing stored it opens the city picker, which fills
 * from the backend. Once a city, a position and a login are stored, it opens the job list, reports
 * a statistics hit and sends the member's city and position to the backend. The backend's request
 * log is captured through withServerLog to prove both calls.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torbenex.numb.ui.JobListActivity;
import com.torbenex.numb.ui.SettingUserAreaExtActivity;
import com.torbenex.numb.ui.TorbenexActivity;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void splashOpensCityPickerOnFirstRunAndJobListOnceSetUp() throws Exception {
		TorbenexActivity splash = start(TorbenexActivity.class);
		// The splash waits three seconds before moving on, so the main looper is advanced by that
		// much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		final SettingUserAreaExtActivity picker = next(splash, SettingUserAreaExtActivity.class);
		// More than ten cities means the list has been filled from the backend, not just created.
		waitFor(() -> ((ListView) picker.findViewById(R.id.listview_allcity)).getCount() > 10);

		// City id 419 and position id 3 are the values expected to appear in the request checked
		// below.
		SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).SetUserAreaInfo("419", "上海");
		SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).SetUserPositionInfo("3", "技术");
		// Only the member id is given; mobile, password and name are left empty.
		SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).SetUserLoginInfo("1001", "", "", "");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		withServerLog(log, () -> {
			TorbenexActivity started = start(TorbenexActivity.class, new Intent());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(JobListActivity.class.getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());
			// the statistics call, then the member's city and position on the app's own server
			waitFor(() -> log.toString().contains("/modifycityjob.php?userid=1001&cityid=419&jobid=3 -> 200"));
		});
		// Checked after the logging block has ended; the statistics hit is tagged with the splash
		// screen's activity tag.
		assertTrue(log.toString().contains("GET http://count.example/count_main_v.php?vpage=ACTIVITY_TAG_SPLASH"));
	}
}
