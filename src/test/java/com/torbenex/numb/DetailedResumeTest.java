package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbenex.numb.ui.JobListActivity;
import com.torbenex.numb.ui.personalinfo.PersonalInfoMainActivity;
import com.torbenex.numb.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The detailed resume (issue 7): its main screen, its entries, the basic information and the photo. */
public class DetailedResumeTest extends AppTest {

	/** Logs the member in (as the login screen leaves it) and opens the resume from the bottom bar's card button. */
	private static PersonalInfoMainActivity openResume(String uid) throws Exception {
		SharedPreferencesUtil spu = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication());
		spu.SetUserAreaInfo("1", "北京");
		spu.SetUserPositionInfo("3", "技术");
		spu.SetUserLoginInfo(uid, "", "", "");
		JobListActivity list = start(JobListActivity.class);
		click(list, R.id.public_bottom_menu_callingcard);
		PersonalInfoMainActivity main = next(list, PersonalInfoMainActivity.class);
		waitFor(() -> text(main, R.id.personal_number).matches("照片 [1-9].*") && !text(main, R.id.viewmydata_tv_realname).isEmpty());
		return main;
	}

	/** The width of the picture a view shows as its background (the server's photos are 120 wide, the placeholders 48 or 64). */
	private static int picture(Activity a, int id) {
		Drawable d = a.findViewById(id).getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	private static String all(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void resumeShowsBasicInfoEntriesPhotosAndCounts() throws Exception {
		PersonalInfoMainActivity main = openResume("1001");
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
}
