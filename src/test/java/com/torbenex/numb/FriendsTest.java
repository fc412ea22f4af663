/*
 * Drives the friends feature end to end against the test backend: the friends home screen with
 * posts and recommendations, the find screen and its member lists, and the friend list with its
 * letter index. Tests log in by writing the login info directly, open screens with the inherited
 * start and next, and check the outcome in three places: the started intents, the toasts, and the
 * friend rows on the server or in the app's local copy, both read through DataControler. Several
 * tests stop the backend to check failure messages and restart it afterwards.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.torbenex.numb.ui.SettingActivity;
import com.torbenex.numb.ui.SettingUserLoginActivity;
import com.torbenex.numb.ui.friend.ChatMainActivity;
import com.torbenex.numb.ui.friend.FriendFindActivity;
import com.torbenex.numb.ui.friend.FriendManageActivity;
import com.torbenex.numb.ui.friend.NewestMemberActivity;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class FriendsTest extends AppTest {

	/** Leaves the member logged in, as the login screen does. */
	private static void loginAs(String uid) {
		// Only the uid is stored, with the other login fields empty.
		SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).SetUserLoginInfo(uid, "", "", "");
	}

	/** The screen that a started last, as "Class {extras}". */
	private static String started(Activity a) {
		// The intent is taken, so each call reads the next started screen; two calls after one
		// start would find nothing.
		Intent it = shadowOf(a).getNextStartedActivity();
		TreeMap<String, Object> extras = new TreeMap<>();
		// An intent with no extras prints as {}.
		if (it.getExtras() != null) {
			for (String k : it.getExtras().keySet()) {
				extras.put(k, it.getExtras().get(k));
			}
		}
		// The regex keeps only the text after the last dot; the TreeMap sorts the keys, so
		// FriendId always prints before FriendName.
		return it.getComponent().getClassName().replaceAll(".*\\.", "") + " " + extras;
	}

	/** The uids of the member's friends: from the server, or from the friend list the app keeps. */
	private static String friends(String uid, boolean kept) {
		StringBuilder sb = new StringBuilder();
		// The kept list is what the app stores locally, while the other list comes from the
		// server, so a test can see whether both agree.
		com.torbenex.numb.data.DataControler dc = DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler();
		// Rows are maps, and only their s_friendmanage_uid value is kept, in the order returned.
		for (HashMap<String, String> f : kept ? dc.GetFriendManageDataFromLocal(uid) : dc.GetFriendManageData(uid)) {
			sb.append(f.get("s_friendmanage_uid")).append(' ');
		}
		// Joins the uids with single spaces; no friends gives "".
		return sb.toString().trim();
	}

	private static boolean toasted(String text) {
		// showedToast matches any toast since the last ShadowToast.reset, which is why tests reset
		// before waiting for a toast that may already have been shown.
		return ShadowToast.showedToast(text);
	}

	/** The names in the rows of a member list, also those below the screen. */
	@SuppressWarnings("unchecked")
	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Reading the adapter through getItemAtPosition covers every row, including those never
		// laid out.
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(((HashMap<String, String>) list.getItemAtPosition(i)).get("s_friendfind_realname")).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Reads a TextView under any view, so rows and windows can be searched as well as activities.
	 */
	private static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens a member list from a button of the find screen and waits for its reply. */
	private static NewestMemberActivity openList(FriendFindActivity find, int button) throws Exception {
		click(find, button);
		NewestMemberActivity list = next(find, NewestMemberActivity.class);
		// The full-screen loader hides once the first reply is in.
		waitFor(() -> list.findViewById(R.id.native_loading_view).getVisibility() != View.VISIBLE);
		return list;
	}

	/** The view that shows row i of a list; the row must be on screen. */
	private static View row(ListView list, int i) {
		// Child indexes count from the first visible row: row 3 with row 1 at the top is child 2;
		// a row off screen gives null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Long-presses row i of a list and presses the button of the dialog that it opens. */
	private static void rowMenu(ListView list, int i, int button) {
		// The listener is called directly, with the position doubling as the id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(button).performClick();
		// The button's action is posted, so the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drags the view upwards (y0 to y1 in parts of its height), or just touches it when y0 == y1. */
	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// y0 and y1 are fractions of the view's height: 0.9 starts near the bottom.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() * y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 50 ms apart: with 0.9 to 0.1, move 5 is at 0.9 + (−0.8) × 5/10 = 0.5 of
			// the height.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, v.getHeight() * (y0 + (y1 - y0) * i / 10), 0));
		}
		// The UP comes at t + 1000, well after the last move, and the two-second idle lets any
		// scroll and loading callbacks run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, v.getHeight() * y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void friendsHomeShowsPostsAndRecommendationsAndAddsTheChecked() throws Exception {
		loginAs("1001");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.public_bottom_menu_invite);
		ChatMainActivity home = next(settings, ChatMainActivity.class);
		ListView trends = (ListView) home.findViewById(R.id.chatmain_trendslist);
		// Posts and recommendations arrive separately, so the test waits for both the first post
		// row and the recommendation toast.
		waitFor(() -> trends.getChildCount() > 0 && toasted("好友推荐更新成功"));
		assertEquals("李娜\n我的作品\n2012-08-15 20:00:00\n", texts(trends));
		View post = trends.getChildAt(0);
		post.findViewById(R.id.trendsadapter_head).performClick();
		assertEquals("AlbumFriendResumeExt {FriendId=1002, FriendName=李娜}", started(home));
		post.findViewById(R.id.trendsadapter_picture).performClick();
		assertEquals("AlbumPreview_Ext {USERNAME=李娜, UserID=1002, album_oid=18}", started(home));
		post.findViewById(R.id.trendsadapter_head).performLongClick();
		// The positive button of the long-press dialog opens a chat with the post's author.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SendMessageActivity {friendName=李娜, frienduserid=1002}", started(home));

		// Two members are not yet friends, 陈明 (without an avatar) and 刘芳; the other slots stay hidden.
		int[] slots = { R.id.chatmain_layout1, R.id.chatmain_layout2, R.id.chatmain_layout3, R.id.chatmain_layout8 };
		int[] shown = { View.VISIBLE, View.VISIBLE, View.GONE, View.GONE };
		for (int i = 0; i < slots.length; i++) {
			assertEquals(shown[i], home.findViewById(slots[i]).getVisibility());
		}
		click(home, R.id.chatmain_friend2);
		assertEquals("SettingFriendResumeActivity {friendId=1004}", started(home));
		// The earlier recommendation toast is cleared, so the wait below sees only the one for the
		// refresh.
		ShadowToast.reset();
		click(home, R.id.chatmain_nextshow);
		waitFor(() -> toasted("好友推荐更新成功"));

		((CheckBox) home.findViewById(R.id.chatmain_text1)).setChecked(false);
		// Only the checked boxes are added, so with box 1 unchecked only 1004 joins.
		click(home, R.id.chatmain_add);
		waitFor(() -> toasted("好友添加成功"));
		// The server list shows 1004 ahead of the earlier friends 1002 and 1003.
		assertEquals("1004 1002 1003", friends("1001", false));
		// The recommendations are loaded again: only 陈明 is left.
		waitFor(() -> home.findViewById(R.id.chatmain_layout2).getVisibility() == View.GONE);
		assertFalse(((CheckBox) home.findViewById(R.id.chatmain_text2)).isChecked());

		click(home, R.id.chatmain_addfriend);
		assertEquals("FriendFindActivity {}", started(home));
		click(home, R.id.chatmain_friendlist);
		assertEquals("FriendManageActivity {}", started(home));
		click(home, R.id.chatmain_friendinvite);
		assertEquals("GetInviteActivity {}", started(home));
	}

	@Test
	public void friendsHomeNeedsALoginAndAChoiceAndShowsFindingFriendsWithoutPosts() throws Exception {
		ChatMainActivity home = start(ChatMainActivity.class);
		// With no login the home screen finishes at once and opens the login screen.
		assertTrue(home.isFinishing());
		SettingUserLoginActivity login = next(home, SettingUserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("18900000005");
		((EditText) login.findViewById(R.id.login_password)).setText("666666");
		click(login, R.id.login_login_button);
		waitFor(() -> login.isFinishing());
		// A successful login opens the friends home again.
		ChatMainActivity empty = next(login, ChatMainActivity.class);
		// Account 1005 has no posts, so the no-posts icon shows and the post image hides.
		waitFor(() -> empty.findViewById(R.id.chatmain_noticon).getVisibility() == View.VISIBLE && toasted("好友推荐更新成功"));
		assertEquals(View.GONE, empty.findViewById(R.id.chatmain_image).getVisibility());
		click(empty, R.id.chatmanage_imag);
		assertEquals("FriendFindActivity {}", started(empty));
		// All four boxes are cleared so that nothing is checked.
		for (int box : new int[] { R.id.chatmain_text1, R.id.chatmain_text2, R.id.chatmain_text3, R.id.chatmain_text4 }) {
			((CheckBox) empty.findViewById(box)).setChecked(false);
		}
		click(empty, R.id.chatmain_add);
		assertEquals("请您选择好友", lastToast());
		// The refused add must not have reached the server.
		assertEquals("", friends("1005", false));
	}

	@Test
	public void findsMembersByNumberFromContactsAndByEachCategory() throws Exception {
		loginAs("1001");
		ChatMainActivity home = start(ChatMainActivity.class);
		click(home, R.id.chatmain_addfriend);
		FriendFindActivity find = next(home, FriendFindActivity.class);
		// Both screens' recommendations are in (each toasts), before the number is tried.
		waitFor(() -> home.findViewById(R.id.chatmain_add).getVisibility() == View.VISIBLE
				&& find.findViewById(R.id.friendfind_add).getVisibility() == View.VISIBLE);
		EditText input = (EditText) find.findViewById(R.id.friendfind_input);
		// A ten-digit number is refused before any list opens.
		input.setText("1390000000");
		click(find, R.id.friendfind_find);
		assertEquals("请输入正确的查找号码", lastToast());
		assertEquals(null, shadowOf(find).getNextStartedActivity());

		// The phone's contacts: the picked contact has one mobile number.
		click(find, R.id.friendfind_addbutton);
		Intent pick = shadowOf(find).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK + " " + ContactsContract.Contacts.CONTENT_URI, pick.getAction() + " " + pick.getData());
		// The fake cursor answers the phone lookup with one row: every column index is 0 and every
		// string is the number, so the app reads it whatever column it asks for.
		shadowOf(find.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return "13900000002";
			}

			@Override
			public void close() {
			}
		});
		// The contact URI only has to match the picker's request; its id 7 is not checked against
		// the cursor.
		shadowOf(find).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13900000002", input.getText().toString());
		NewestMemberActivity found = openList(find, R.id.friendfind_find);
		ListView rows = (ListView) found.findViewById(R.id.newestmember_list);
		// Title and names are joined, so the found list has exactly one member.
		assertEquals("查找好友 李娜", text(found.getWindow().getDecorView(), R.id.newestmember_title) + " " + names(rows));
		assertEquals("李娜\n女\n1992\n北京\n电话客服\n2012-08-15 20:00:00\n加为师兄\n", texts(rows.getChildAt(0)));

		int[] buttons = { R.id.friendfind_latelyupdate, R.id.friendfind_newestlogin, R.id.friendfind_local, R.id.friendfind_yet,
				R.id.friendfind_industry };
		// The industry list is expected to be empty, so its string is only the title and a
		// trailing space.
		String[] lists = { "最近更新的会员 李娜 王强 陈明 刘芳", "最新注册的会员 陈明 刘芳 王强 李娜", "同城注册的会员 李娜", "已经注册的老乡 刘芳",
				"同行业注册的会员 " };
		for (int i = 0; i < buttons.length; i++) {
			NewestMemberActivity list = openList(find, buttons[i]);
			ListView l = (ListView) list.findViewById(R.id.newestmember_list);
			assertEquals(lists[i], text(list.getWindow().getDecorView(), R.id.newestmember_title) + " " + names(l));
		}
	}

	@Test
	public void findScreenAddsTheCheckedRecommendationsOnce() throws Exception {
		loginAs("1001");
		FriendFindActivity find = start(FriendFindActivity.class);
		waitFor(() -> toasted("好友推荐更新成功"));
		assertEquals(View.GONE, find.findViewById(R.id.chatmain_layout3).getVisibility());
		click(find, R.id.chatmain_friend1);
		assertEquals("SettingFriendResumeActivity {friendId=1005}", started(find));
		((CheckBox) find.findViewById(R.id.chatmain_text2)).setChecked(false);
		click(find, R.id.friendfind_add);
		waitFor(() -> toasted("好友添加成功"));
		assertEquals("1005 1002 1003", friends("1001", false));
		((CheckBox) find.findViewById(R.id.chatmain_text1)).setChecked(false);
		click(find, R.id.friendfind_add);
		assertEquals("请您选择好友", lastToast());
	}

	@Test
	public void memberListLoadsThePageBelowAndKeepsItsRowsAtTheEnd() throws Exception {
		com.torbenex.numb.data.DataControler dc = DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler();
		// i runs from 10 to 35, registering 26 accounts through the app's own data layer before
		// the list is opened.
		for (int i = 10; i < 36; i++) {
			dc.GetRegResult("137000000" + i, "123456", "member" + i, "1990-01-01", "302", "1");
		}
		loginAs("1001");
		FriendFindActivity find = start(FriendFindActivity.class);
		NewestMemberActivity list = openList(find, R.id.friendfind_industry);
		ListView rows = (ListView) list.findViewById(R.id.newestmember_list);
		// The first page holds 25 rows.
		assertEquals(25, rows.getCount());
		// Scrolled to the end, the list loads the next page and shows its first row.
		while (rows.getLastVisiblePosition() < 24) {
			drag(rows, 0.9f, 0.1f);
		}
		// The second page brings one more row, index 25, which the list scrolls into view.
		waitFor(() -> rows.getCount() == 26 && rows.getLastVisiblePosition() == 25);
		// There is no third page: the rows stay.
		drag(rows, 0.5f, 0.4f);
		waitFor(() -> list.findViewById(R.id.native_loading_view_little).getVisibility() != View.VISIBLE
				|| list.findViewById(R.id.RequestError).getVisibility() == View.VISIBLE);
		assertEquals(26, rows.getCount());
		// The list stays visible, so an empty reply does not blank what was loaded.
		assertEquals(View.VISIBLE, list.findViewById(R.id.public_alldata_list).getVisibility());
	}

	@Test
	public void addsAMemberFromTheListAndTellsAnExistingFriend() throws Exception {
		loginAs("1001");
		FriendFindActivity find = start(FriendFindActivity.class);
		NewestMemberActivity list = openList(find, R.id.friendfind_latelyupdate);
		ListView rows = (ListView) list.findViewById(R.id.newestmember_list);
		assertEquals("李娜 王强 陈明 刘芳", names(rows));
		// Child 2 is the third row, which is on screen after opening.
		rows.getChildAt(2).findViewById(R.id.newestmember_add).performClick();
		waitFor(() -> toasted("添加好友成功"));
		waitFor(() -> "已添加".equals(text(rows.getChildAt(2), R.id.newestmember_add)));
		// The second tap is answered locally with a toast.
		rows.getChildAt(2).findViewById(R.id.newestmember_add).performClick();
		assertEquals("已是你的师兄", lastToast());

		// Row 0 is already a friend, so the menu's add must report that, not a failure.
		rowMenu(rows, 0, R.id.newestmanagepopup_add);
		waitFor(() -> toasted("对方已经是您的好友"));
		assertFalse(toasted("添加好友失败"));
		// The list is scrolled so that row 3 has a child view for row() and rowMenu.
		rows.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		rowMenu(rows, 3, R.id.newestmanagepopup_add);
		waitFor(() -> toasted("添加好友成功") && "已添加".equals(text(row(rows, 3), R.id.newestmember_add)));
		// Scrolling back puts row 1 on screen again.
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		rowMenu(rows, 1, R.id.newestmanagepopup_send);
		assertEquals("SendMessageActivity {friendName=王强, frienduserid=1003}", started(list));

		// 陈明 and 刘芳 now stand in the friend list (陈明 without an avatar).
		waitFor(() -> friends("1001", true).equals("1005 1004 1002 1003"));
		FriendManageActivity manage = start(FriendManageActivity.class);
		ListView friends = (ListView) manage.findViewById(R.id.FriendManageList);
		waitFor(() -> friends.getChildCount() == 4);
		// The rows group under letter headers, so the two new friends appear under C and L.
		assertTrue(texts(friends).startsWith("C\n陈明\n...\nL\n刘芳\n...\n李娜\n"));
	}

	@Test
	public void addingFailsForAnAccountTheServerDoesNotKnow() throws Exception {
		// 1999 is an account the server does not know, so every add fails.
		loginAs("1999");
		FriendFindActivity find = start(FriendFindActivity.class);
		NewestMemberActivity list = openList(find, R.id.friendfind_latelyupdate);
		ListView rows = (ListView) list.findViewById(R.id.newestmember_list);
		rows.getChildAt(0).findViewById(R.id.newestmember_add).performClick();
		waitFor(() -> toasted("添加好友失败"));
		ShadowToast.reset();
		rowMenu(rows, 1, R.id.newestmanagepopup_add);
		waitFor(() -> toasted("添加好友失败"));
		// A failure must not be reported as the other person already being a friend.
		assertFalse(toasted("对方已经是您的好友"));
	}

	@Test
	public void theAddButtonOfARowCanBeTappedAgainAfterARefusalOrAnUnreachableServer() throws Exception {
		loginAs("1001");
		FriendFindActivity find = start(FriendFindActivity.class);
		NewestMemberActivity list = openList(find, R.id.friendfind_latelyupdate);
		ListView rows = (ListView) list.findViewById(R.id.newestmember_list);
		// 李娜 is a friend already
		rows.getChildAt(0).findViewById(R.id.newestmember_add).performClick();
		// After the already-a-friend refusal the button keeps its label, so it can be tapped
		// again.
		waitFor(() -> toasted("对方已经是您的好友") && "加为师兄".equals(text(rows.getChildAt(0), R.id.newestmember_add)));
		// the server cannot be reached, then can again: a second tap on 陈明 adds him
		BackendServer.start().stop();
		rows.getChildAt(2).findViewById(R.id.newestmember_add).performClick();
		waitFor(() -> toasted("添加好友失败"));
		// Restarted, the server takes the second tap on the same row, which must succeed.
		BackendServer.start();
		rows.getChildAt(2).findViewById(R.id.newestmember_add).performClick();
		waitFor(() -> toasted("添加好友成功"));
	}

	@Test
	public void myFriendsFromAToZOpenAChatAndDeletedFriendsStayGone() throws Exception {
		loginAs("1001");
		ChatMainActivity home = start(ChatMainActivity.class);
		click(home, R.id.chatmain_friendlist);
		FriendManageActivity manage = next(home, FriendManageActivity.class);
		ListView friends = (ListView) manage.findViewById(R.id.FriendManageList);
		// Account 1001 starts with two friends.
		waitFor(() -> friends.getChildCount() == 2);
		assertEquals("L\n李娜\n...\nW\n王强\n...\n", texts(friends));

		View bar = manage.findViewById(R.id.friendmanage_MyLetterListView);
		long t = SystemClock.uptimeMillis();
		// The touch lands in the middle of band 24 (from 0) of 28 equal bands of the letter bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (24 + 0.5f) / 28, 0));
		String overlay = "";
		// The overlay is added straight to the window manager, so the views registered there are
		// searched for the one holding overlay_textview.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(manage.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			overlay += v.findViewById(R.id.overlay_textview) != null ? texts(v) : "";
		}
		// The overlay must show W, the letter that band is expected to give.
		assertEquals("W\n", overlay);
		// Tapping row 1 opens a chat with that friend.
		friends.performItemClick(friends.getChildAt(1), 1, 1);
		assertEquals("SendMessageActivity {friendName=王强, frienduserid=1003}", started(manage));

		rowMenu(friends, 0, R.id.friendmanagepopup_delete);
		waitFor(() -> toasted("删除成功"));
		assertEquals("W\n王强\n...\n", texts(friends));
		// The deletion reaches the server at once; the local copy follows, so it is waited for.
		assertEquals("1003", friends("1001", false));
		waitFor(() -> friends("1001", true).equals("1003"));

		rowMenu(friends, 0, R.id.friendmanagepopup_delete);
		// Deleting the last friend empties the adapter and the server list.
		waitFor(() -> friends.getAdapter().isEmpty());
		assertEquals("", friends("1001", false));
		FriendManageActivity again = start(FriendManageActivity.class);
		waitFor(() -> again.findViewById(R.id.native_loading_view).getVisibility() != View.VISIBLE);
		// A fresh friend list with no friends shows a single child in its empty-state container.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.friendmanage_shoenotfriend)).getChildCount());
	}

	@Test
	public void memberListAsksForTheNextPageOnceWhileItLoads() throws Exception {
		loginAs("1001");
		NewestMemberActivity list = openList(start(FriendFindActivity.class), R.id.friendfind_latelyupdate);
		ListView rows = (ListView) list.findViewById(R.id.newestmember_list);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		withServerLog(log, () -> {
			// The list ends on screen; scrolling stops there twice before the next page is in.
			shadowOf(rows).getOnScrollListener().onScroll(rows, 0, 4, 4);
			shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// A second idle arrives while the first request may still be running, and must not ask
			// again.
			shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// Waits for the first page request and for the small loader to hide.
			waitFor(() -> log.toString().contains("pagenum=1") && list.findViewById(R.id.native_loading_view_little).getVisibility() != View.VISIBLE);
			// The pause gives a late second request time to show in the log.
			Thread.sleep(300);
		});
		assertFalse(log.toString().contains("pagenum=2"));
		// The rows are unchanged because no member was added by the extra page.
		assertEquals("李娜 王强 陈明 刘芳", names(rows));
	}

	@Test
	public void addingAndDeletingTellWhenTheServerCannotBeReached() throws Exception {
		loginAs("1001");
		ChatMainActivity home = start(ChatMainActivity.class);
		FriendFindActivity find = start(FriendFindActivity.class);
		// Both recommendation sets must be loaded before the server is stopped.
		waitFor(() -> home.findViewById(R.id.chatmain_add).getVisibility() == View.VISIBLE
				&& find.findViewById(R.id.friendfind_add).getVisibility() == View.VISIBLE);
		ListView members = (ListView) openList(find, R.id.friendfind_latelyupdate).findViewById(R.id.newestmember_list);
		FriendManageActivity manage = start(FriendManageActivity.class);
		ListView friends = (ListView) manage.findViewById(R.id.FriendManageList);
		waitFor(() -> friends.getChildCount() == 2);
		// From here on every request fails, until the finally block restarts the server.
		BackendServer.start().stop();
		try {
			ShadowToast.reset();
			click(home, R.id.chatmain_add);
			waitFor(() -> toasted("好友添加失败"));
			ShadowToast.reset();
			click(find, R.id.friendfind_add);
			waitFor(() -> toasted("好友添加失败"));
			rowMenu(members, 2, R.id.newestmanagepopup_add);
			// The row's button must keep its label after the failure.
			waitFor(() -> toasted("添加好友失败") && "加为师兄".equals(text(members.getChildAt(2), R.id.newestmember_add)));
			rowMenu(friends, 0, R.id.friendmanagepopup_delete);
			waitFor(() -> toasted("删除失败"));
			// A failed delete leaves both friends in the list.
			assertEquals("L\n李娜\n...\nW\n王强\n...\n", texts(friends));
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assertion
			// fails.
			BackendServer.start();
		}
	}

	@Test
	public void findAndFriendListLeaveTheVolumeKeysToThePhone() throws Exception {
		loginAs("1001");
		for (Activity a : new Activity[] { start(FriendFindActivity.class), start(FriendManageActivity.class) }) {
			// false means the volume key is not consumed, so the phone handles it; the back key is
			// consumed and finishes the screen.
			assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(a.isFinishing());
		}
	}
}
