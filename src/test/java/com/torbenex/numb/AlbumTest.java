/*
 * Drives the album screens end to end against the local backend server. The tests cover the own
 * album, uploading a gallery or camera photo, cropping and uploading the cover and avatar, the
 * photo viewer, a member's album with add-friend and chat, and the upload error paths. Each test
 * first calls login, which writes the preferences and points media-store queries at
 * MediaStoreStandIn. It then walks the screens with the AppTest helpers start, next, click and
 * waitFor. Picker and camera requests are answered by feeding a result back into the activity,
 * after a real JPEG has been written where the app will look for it.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenex.numb.data.DataControler;
import com.torbenex.numb.ui.AlbumFriendResumeExt;
import com.torbenex.numb.ui.AlbumPreview_Ext;
import com.torbenex.numb.ui.AlbumResume;
import com.torbenex.numb.ui.AlbumResumeDialog;
import com.torbenex.numb.ui.AlbumUploadImage;
import com.torbenex.numb.ui.control.AlbumGallery;
import com.torbenex.numb.ui.friend.NewestMemberActivity;
import com.torbenex.numb.ui.friend.SendMessageActivity;
import com.torbenex.numb.ui.personalinfo.PersonalInfoMainActivity;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.BackendServer;

/**
 * Tests share nothing among themselves but the backend server, which AppTest resets before each
 * one. Every test must call login first, because AppTest also clears the static field that
 * SharedPreferencesUtil's singleton is kept in.
 */
public class AlbumTest extends AppTest {

	/** Logged in, with the sex that viewing the own resume stored; the phone has its media store and SD card. */
	private static void login(String uid, String mobile, String pass, String name, String sex) {
		// Instance is called after AppTest has nulled the singleton, so it is built on this test's
		// application context.
		SharedPreferencesUtil spu = SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication());
		spu.SetUserLoginInfo(uid, mobile, pass, name);
		// An empty sex is written only by the first test, which then waits for the resume screen
		// to store it before opening the album.
		spu.SetUserSexInfo(sex);
		// Registering under MediaStore.AUTHORITY sends the app's media-store queries to
		// MediaStoreStandIn; tests set its static picked field before answering a gallery pick.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// The storage state must read mounted before the camera is chosen; one test switches it to
		// removed to reach the no-photo branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The own album as the bottom bar opens it (no extras), once its rows are shown. */
	private static AlbumResume album() throws Exception {
		final AlbumResume album = start(AlbumResume.class);
		// The list container becomes visible only after the album data has been applied, so rows
		// read before this point would be empty.
		waitFor(() -> album.findViewById(R.id.public_alldata_list).getVisibility() == View.VISIBLE);
		return album;
	}

	private static ViewGroup rows(Activity a) {
		// AlbumList holds one child view per album entry, newest first, which the tests read with
		// texts and getChildAt.
		return (ViewGroup) a.findViewById(R.id.AlbumList);
	}

	private static int bitmapWidth(Drawable d) {
		// Gives -1 for a null or non-bitmap drawable, so a wait on > 0 holds only once a decoded
		// image is set; for example, a 240x160 cover gives 240.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** A photo as the camera or the gallery leaves it on the phone's storage. */
	private static File photoFile(File f) throws Exception {
		// ImageIO.write does not create missing folders, so DCIM or the camera's output folder is
		// made first.
		f.getParentFile().mkdirs();
		// A 300x200 blank JPEG is enough to decode; its width differs from the crop widths 240 and
		// 80, so a shown crop can be told from the original.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Taps the photo slot and picks the source ("earth" = gallery, "camera") in the popup. */
	private static Intent choose(AlbumUploadImage up, int source) {
		// click idles the main looper, so the popup exists by the time it is fetched.
		click(up, R.id.PrevUserImage);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		popup.findViewById(source).performClick();
		// The source button starts the gallery or camera for a result; the recorded intent is
		// returned so the caller can check it and answer it.
		return shadowOf(up).getNextStartedActivityForResult().intent;
	}

	/** Picks a photo in the gallery, which answers with the item's uri. */
	private static void pickFromGallery(AlbumUploadImage up, String item) throws Exception {
		Intent pick = choose(up, R.id.albumuploadimagepopup_earth);
		// picked is set before answering, since handling the result may query the media store
		// straight away.
		MediaStoreStandIn.picked = photoFile(new File(Environment.getExternalStorageDirectory(), "DCIM/hill.jpg")).getPath();
		answer(up, pick, new Intent().setData(Uri.parse(item)));
	}

	private static void answer(AlbumUploadImage up, Intent request, Intent result) {
		// Always answers RESULT_OK; the cancelled case calls receiveResult directly.
		shadowOf(up).receiveResult(request, Activity.RESULT_OK, result);
	}

	private static Intent cropped(int w, int h) {
		// A cropped result carries its bitmap in the data extra; w and h are the sizes the tests
		// later expect to see on screen.
		return new Intent().putExtra("data", Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app takes its offline path, and it stays offline for the rest
		// of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void myAlbumShowsCoverAvatarNamePhotosCountAndSignature() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "");
		final PersonalInfoMainActivity resume = start(PersonalInfoMainActivity.class);
		// The album reads the sex the resume screen stores, so the man icon below depends on this
		// wait.
		waitFor(() -> "男".equals(text(resume, R.id.viewmydata_tv_sex))); // the resume, with the sex, is kept
		click(resume, R.id.public_bottom_menu_Photo);
		final AlbumResume album = next(resume, AlbumResume.class);
		// The cover and avatar bitmaps load separately from the list, so all three must be checked
		// before asserting.
		waitFor(() -> album.findViewById(R.id.public_alldata_list).getVisibility() == View.VISIBLE
				&& bitmapWidth(album.findViewById(R.id.album_cover).getBackground()) > 0
				&& bitmapWidth(album.findViewById(R.id.album_avatar).getBackground()) > 0);

		assertEquals("张伟", text(album, R.id.albumresume_smallname));
		assertEquals(R.drawable.man, shadowOf(album.findViewById(R.id.sex_iv).getBackground()).getCreatedFromResId());
		// 3 is the sum of the two rows' counts, 1 plus 2.
		assertEquals("3", text(album, R.id.imagenum_tv));
		assertEquals("踏实肯干，熟悉Java开发", text(album, R.id.albumresume_profile));
		// texts joins every visible non-empty TextView in tree order, each followed by a newline,
		// so this pins both the row order and every field of each row.
		assertEquals("2012-08-10\n[工装照]\n穿上工装\n上传了1图片\n2012-08-05\n[生活照]\n山顶风景\n上传了2图片\n", texts(rows(album)));
	}

	@Test
	public void galleryPhotoWithCategoryAndDescriptionReachesServerAndStandsInAlbum() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		AlbumResume album = album();
		click(album, R.id.album_uploadimage_button_fix);
		final AlbumUploadImage up = next(album, AlbumUploadImage.class);

		Intent pick = choose(up, R.id.albumuploadimagepopup_earth);
		// A plain photo pick uses GET_CONTENT with no crop, unlike the cover, which uses PICK with
		// crop extras.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the gallery answers with a media-store item, whose file path the media store gives
		File photo = photoFile(new File(Environment.getExternalStorageDirectory(), "DCIM/hill.jpg"));
		MediaStoreStandIn.picked = photo.getPath();
		answer(up, pick, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		((EditText) up.findViewById(R.id.FeedbackIssueEdit)).setText("湖边散步");
		// life_btn sets the category and sends the upload; the screen finishes only on success.
		click(up, R.id.life_btn);
		waitFor(() -> up.isFinishing());
		assertEquals("上传成功！", lastToast());

		final AlbumResume after = next(up, AlbumResume.class);
		waitFor(() -> "湖边散步".equals(text(after, R.id.weibo_albumresume_tv)));
		// The count goes from 3 to 4 with the new photo.
		assertEquals("4", text(after, R.id.imagenum_tv));
		// The second argument depends on the category button used: "4" after life_btn here, and
		// "3" after post_btn in the last test. The newest entry comes first.
		HashMap<String, String> life = new DataControler(after).GetAlbumList("1001", "4").get(0);
		assertEquals("湖边散步", life.get("imagedesc"));
	}

	@Test
	public void cameraPhotoFromEmptyAlbumIsKeptForAnOfflineStart() throws Exception {
		// User 1005 starts with an empty album, so TipsUpdata shows in place of rows.
		login("1005", "18900000005", "666666", "陈明", "男");
		AlbumResume album = start(AlbumResume.class);
		waitFor(() -> album.findViewById(R.id.TipsUpdata).getVisibility() == View.VISIBLE);
		album.findViewById(R.id.TipsUpdata).performClick();
		final AlbumUploadImage up = next(album, AlbumUploadImage.class);

		Intent shot = choose(up, R.id.albumuploadimagepopup_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera writes to EXTRA_OUTPUT and returns an empty intent, so the JPEG must be at
		// that path before the OK result arrives.
		photoFile(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		answer(up, shot, new Intent());
		((EditText) up.findViewById(R.id.FeedbackIssueEdit)).setText("仓库值班");
		click(up, R.id.post_btn);
		waitFor(() -> up.isFinishing());

		final AlbumResume after = next(up, AlbumResume.class);
		waitFor(() -> "仓库值班".equals(text(after, R.id.weibo_albumresume_tv)));

		// A fresh start while offline can only show what the app kept locally from the upload,
		// image included.
		goOffline();
		final AlbumResume offline = start(AlbumResume.class);
		// Exactly one row, and its image must be decoded from local storage.
		waitFor(() -> rows(offline).getChildCount() == 1 && bitmapWidth(((ViewGroup) rows(offline).getChildAt(0))
				.findViewById(R.id.album_image).getBackground()) > 0);
		String row = texts(rows(offline));
		// The row text doubles as the failure message, so a failing run shows what was actually
		// displayed.
		assertTrue(row, row.contains("[岗位照]\n仓库值班\n"));
	}

	@Test
	public void coverAndAvatarAreCroppedUploadedAndShown() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		AlbumResume album = album();
		click(album, R.id.album_cover);
		final AlbumUploadImage cover = next(album, AlbumUploadImage.class);
		assertEquals("上传背景图", text(cover, R.id.public_top_left_text));
		Intent pick = choose(cover, R.id.albumuploadimagepopup_earth);
		// The cover pick asks the picker to crop to 240x160 and return the bitmap, so no separate
		// crop step follows a gallery pick.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(240, pick.getIntExtra("outputX", 0));
		assertEquals(160, pick.getIntExtra("outputY", 0));
		answer(cover, pick, cropped(240, 160));
		click(cover, R.id.commit_btn_ext);
		waitFor(() -> cover.isFinishing());

		final AlbumResume withCover = next(cover, AlbumResume.class);
		// Width 240 shows that the cropped bitmap, not the 300-wide original, became the cover.
		waitFor(() -> bitmapWidth(withCover.findViewById(R.id.album_cover).getBackground()) == 240);

		click(withCover, R.id.album_avatar);
		final AlbumUploadImage avatar = next(withCover, AlbumUploadImage.class);
		assertEquals("上传头像", text(avatar, R.id.public_top_left_text));
		Intent shot = choose(avatar, R.id.albumuploadimagepopup_camera);
		photoFile(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		answer(avatar, shot, new Intent());
		// After a camera shot the app starts the crop itself as a second activity for result.
		Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(80, crop.getIntExtra("outputX", 0));
		answer(avatar, crop, cropped(80, 80));
		click(avatar, R.id.commit_btn_ext);
		waitFor(() -> avatar.isFinishing());

		final AlbumResume withAvatar = next(avatar, AlbumResume.class);
		// Both are checked after the avatar upload, so setting one must not drop the other.
		waitFor(() -> bitmapWidth(withAvatar.findViewById(R.id.album_avatar).getBackground()) == 80
				&& bitmapWidth(withAvatar.findViewById(R.id.album_cover).getBackground()) == 240);
	}

	@Test
	public void photoViewerOpensAtTheTappedPhotoAndByCategory() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		AlbumResume album = album();
		// The first row holds one photo at gallery index 0, so the second row's first photo is at
		// index 1 of all 3.
		rows(album).getChildAt(1).performClick();
		final AlbumPreview_Ext viewer = next(album, AlbumPreview_Ext.class);
		final AlbumGallery gallery = (AlbumGallery) viewer.findViewById(R.id.mgallery);
		waitFor(() -> gallery.getCount() == 3);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("我的相簿", text(viewer, R.id.title));

		// The name-card menu opens a viewer filtered by category; the life category holds the 2
		// photos of the older row.
		click(album, R.id.album_newscard_button);
		AlbumResumeDialog menu = next(album, AlbumResumeDialog.class);
		click(menu, R.id.dialog_live);
		final AlbumPreview_Ext life = next(menu, AlbumPreview_Ext.class);
		final AlbumGallery lifeGallery = (AlbumGallery) life.findViewById(R.id.mgallery);
		waitFor(() -> lifeGallery.getCount() == 2);
		assertEquals("我的相簿", text(life, R.id.title));
	}

	@Test
	public void membersAlbumAddsANewFriendOpensChatAndShowsTheirPhotosByCategory() throws Exception {
		// User 1005 is not yet a friend of 1002, so the add button is offered.
		login("1005", "18900000005", "666666", "陈明", "男");
		Intent list = new Intent().putExtra("type", "3").putExtra("param", "").putExtra("PageNum", "0");
		final NewestMemberActivity members = start(NewestMemberActivity.class, list);
		final ListView rowsList = (ListView) members.findViewById(R.id.newestmember_list);
		waitFor(() -> rowsList.getAdapter() != null && rowsList.getAdapter().getCount() > 0);
		// getView builds a fresh row for each position so its uid text can be read; only the row
		// for 1002 is clicked.
		for (int i = 0; i < rowsList.getAdapter().getCount(); i++) {
			View row = rowsList.getAdapter().getView(i, null, rowsList);
			if ("1002".equals(((TextView) row.findViewById(R.id.newestmember_uid)).getText().toString())) {
				rowsList.performItemClick(row, i, i);
			}
		}
		final AlbumFriendResumeExt friend = next(members, AlbumFriendResumeExt.class);
		waitFor(() -> friend.findViewById(R.id.album_uploadimage_button).getVisibility() == View.VISIBLE
				&& rows(friend).getChildCount() == 1);
		assertEquals("李娜", text(friend, R.id.album_smallname));
		assertEquals("1", text(friend, R.id.imagecount_friendresume_tv));
		assertEquals("2012-08-15\n[作品照]\n我的作品\n上传了1图片\n", texts(rows(friend)));

		// The failed add must leave the button usable, so a second tap after the server restarts
		// has to succeed.
		BackendServer.start().stop(); // the server can't be reached, then can again
		click(friend, R.id.album_uploadimage_button);
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.s_AddFriend_FAIL).equals(lastToast()));
		BackendServer.start();
		click(friend, R.id.album_uploadimage_button);
		// Send appears only once the add has succeeded.
		waitFor(() -> friend.findViewById(R.id.album_send_button).getVisibility() == View.VISIBLE);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_AddFriend_OK), lastToast());
		assertEquals(View.GONE, friend.findViewById(R.id.album_uploadimage_button).getVisibility());
		assertEquals("1002", new DataControler(friend).GetFriendIdList("1005").get(0).get(friend.getString(R.string.s_AlbumFriendResumExt_uid)));

		click(friend, R.id.album_send_button);
		// The chat intent is checked without starting SendMessageActivity.
		Intent chat = shadowOf(friend).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("frienduserid"));

		click(friend, R.id.album_namecard_button);
		AlbumResumeDialog menu = next(friend, AlbumResumeDialog.class);
		// For a friend's album the menu hides its message entry.
		assertEquals(View.GONE, menu.findViewById(R.id.dialog_message).getVisibility());
		click(menu, R.id.dialog_opus);
		final AlbumPreview_Ext works = next(menu, AlbumPreview_Ext.class);
		waitFor(() -> ((AlbumGallery) works.findViewById(R.id.mgallery)).getCount() == 1);
		assertEquals("李娜的相簿", text(works, R.id.title));

		((ViewGroup) rows(friend).getChildAt(0)).findViewById(R.id.album_image).performClick();
		AlbumPreview_Ext tapped = next(friend, AlbumPreview_Ext.class);
		assertEquals("李娜的相簿", text(tapped, R.id.title));

		// Returning hands the added friend back as a HashMap extra under "hashMap", keyed by the
		// s_friendfind_uid string.
		click(friend, R.id.album_firend_return);
		assertEquals(Activity.RESULT_OK, shadowOf(friend).getResultCode());
		HashMap<?, ?> added = (HashMap<?, ?>) shadowOf(friend).getResultIntent().getSerializableExtra("hashMap");
		assertEquals("1002", added.get(friend.getString(R.string.s_friendfind_uid)));
	}

	@Test
	public void uploadWithoutAPickedPhotoShowsItsMessageAndAFriendsAlbumOffersNoAdd() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		AlbumUploadImage up = start(AlbumUploadImage.class);
		// With no photo chosen, each category button only shows a toast and the screen stays open.
		click(up, R.id.life_btn);
		assertEquals("请点击上方图标添加照片", lastToast());
		Intent pick = choose(up, R.id.albumuploadimagepopup_earth);
		// A cancelled pick with null data leaves no photo chosen.
		shadowOf(up).receiveResult(pick, Activity.RESULT_CANCELED, null);
		click(up, R.id.works_btn);
		assertEquals("请点击上方图标添加照片", lastToast());
		// With storage removed, a camera shot answered OK still counts as no photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent shot = choose(up, R.id.albumuploadimagepopup_camera);
		photoFile(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		answer(up, shot, new Intent());
		click(up, R.id.post_btn);
		assertEquals("请点击上方图标添加照片", lastToast());
		assertFalse(up.isFinishing());

		// 1002 is already a friend of 1001, so Send shows and Add is hidden.
		Intent open = new Intent().putExtra("FriendId", "1002").putExtra("FriendName", "李娜");
		final AlbumFriendResumeExt friend = start(AlbumFriendResumeExt.class, open);
		waitFor(() -> friend.findViewById(R.id.album_send_button).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, friend.findViewById(R.id.album_namecard_button).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.album_uploadimage_button).getVisibility());
	}

	@Test
	public void backgroundComesFromThePhonesPhotosOrACameraShotCroppedAt3To2() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		AlbumResume album = album();
		click(album, R.id.album_cover);
		AlbumUploadImage cover = next(album, AlbumUploadImage.class);
		// The cover's gallery source opens the external images collection directly.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, choose(cover, R.id.albumuploadimagepopup_earth).getData());
		Intent shot = choose(cover, R.id.albumuploadimagepopup_camera);
		photoFile(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		answer(cover, shot, new Intent());
		// A camera shot for the cover is cropped too, at the same 3:2 ratio and 240x160 size as a
		// gallery pick.
		Intent crop = shadowOf(cover).getNextStartedActivityForResult().intent;
		assertEquals("3:2 240x160", crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0) + " "
				+ crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0));
	}

	@Test
	public void uploadThatDoesNotReachTheServerSaysSoAndStays() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		final AlbumUploadImage up = start(AlbumUploadImage.class, new Intent().putExtra("GOBACK", "albumresume"));
		pickFromGallery(up, "content://media/external/images/media/7");
		BackendServer.start().stop(); // the server can't be reached
		click(up, R.id.life_btn);
		// The loading view hides when the request ends, whether it failed or not.
		waitFor(() -> up.findViewById(R.id.RequestInLoading).getVisibility() != View.VISIBLE);
		assertEquals("上传失败！", lastToast());
		assertFalse(up.isFinishing());
	}

	@Test
	public void photoFromAPickedDocumentWithoutAFilePathIsUploaded() throws Exception {
		login("1001", "13800000001", "123456", "张伟", "男");
		// A documents uri has no file path, so the app must read the photo's bytes through the
		// content resolver, which is registered next.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "com.android.providers.media.documents");
		final AlbumUploadImage up = start(AlbumUploadImage.class, new Intent().putExtra("GOBACK", "albumresume"));
		Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		File photo = photoFile(new File(Environment.getExternalStorageDirectory(), "DCIM/hill.jpg"));
		shadowOf(up.getContentResolver()).registerInputStream(doc, new FileInputStream(photo)); // the document's bytes
		pickFromGallery(up, doc.toString());
		((EditText) up.findViewById(R.id.FeedbackIssueEdit)).setText("码头夜班");
		click(up, R.id.post_btn);
		waitFor(() -> up.isFinishing());
		assertEquals("上传成功！", lastToast());
		// post_btn stores the entry under "3"; the new entry comes first.
		assertEquals("码头夜班", new DataControler(up).GetAlbumList("1001", "3").get(0).get("imagedesc"));
	}
}
