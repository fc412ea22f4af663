/*
 * Robolectric tests that drive the message and invitation screens against the stub backend and the
 * app's data layer. Each test stores a logged-in member in the preferences, opens screens, and
 * reads what the list rows show. They cover the conversations list, the chat screen, the
 * new-message watch service with its notification and badges, and sending and receiving job
 * invitations. Robolectric only records service starts, so a test takes the started intent from
 * the shadow application and builds the service from it by hand. Confirmation dialogs are answered
 * through the latest alert dialog, followed by draining the main looper.
 */
package com.torbenex.numb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenex.numb.data.DataControler;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.service.GetInstantMessageService;
import com.torbenex.numb.service.NawsManagelistService;
import com.torbenex.numb.ui.AlbumResume;
import com.torbenex.numb.ui.AlbumResumeDialog;
import com.torbenex.numb.ui.JobInfoActivity;
import com.torbenex.numb.ui.SettingUserApplyPositionActivity;
import com.torbenex.numb.ui.SettingUserLoginActivity;
import com.torbenex.numb.ui.friend.ChatMainActivity;
import com.torbenex.numb.ui.friend.FriendInviteList;
import com.torbenex.numb.ui.friend.GetInviteActivity;
import com.torbenex.numb.ui.friend.NewsManageActivity;
import com.torbenex.numb.ui.friend.SendMessageActivity;
import com.torbenex.numb.ui.friend.UserInviteActivity;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.HttpUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class MessagesTest extends AppTest {

	/**
	 * Writes the member straight into the shared preferences and skips the login screen, so every
	 * screen opened afterwards acts for uid.
	 */
	private static void loginAs(String uid, String mobile, String password, String name) {
		SharedPreferencesUtil.Instance(RuntimeEnvironment.getApplication()).SetUserLoginInfo(uid, mobile, password, name);
	}

	/** The rows that the list shows, laid out as on screen. */
	private static View row(ListView list, int i) {
		// A ListView only creates its child views during layout, so it is measured and laid out at
		// 480 by 4000 pixels, tall enough for every test row. Without this, getChildAt would
		// return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position. If the list is scrolled so that
		// position 2 is on top, position 3 is child 1.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** The latest start of the service cls that the app asked for. */
	private static Intent started(Class<?> cls) {
		Intent found = null;
		// Drains the whole queue of started services and keeps the last match. Earlier starts of
		// any service are consumed, so a later call only sees starts made after this one.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				found = i;
			}
		}
		// Fails the test when the app asked for no start of cls since the previous drain.
		assertTrue("no start of " + cls.getSimpleName(), found != null);
		return found;
	}

	private static void confirm() {
		// Presses the positive button of the most recent alert dialog.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread tasks so the click's work, such as sending a delete
		// request, has begun before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newMessageWatchFollowsTheLoggedInMemberAndMarksThePhotoButtonAndAlbumMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		loginAs("1002", "13900000002", "123456", "李娜");
		// Started by hand for member 1002. The first broadcast shows that a poll has run, and that
		// member has no unread messages, so the count stays 0.
		ServiceController<NawsManagelistService> service = Robolectric.buildService(NawsManagelistService.class).create().startCommand(0, 1);
		waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		assertEquals(0, ((UserApplication) app).getNewsint());

		// 切换账号 clears the stored member, then 张伟 logs in; the login starts the service again
		SharedPreferencesUtil.Instance(app).clear();
		SettingUserLoginActivity login = start(SettingUserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		click(login, R.id.login_login_button);
		// The login asks for the watch to start again. started() consumes that intent, and the
		// same service instance gets a second start command so it polls for member 1001.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		started(NawsManagelistService.class);
		service.startCommand(0, 2);
		// Two senders have unread messages for member 1001, so the count reaches 2 and
		// notification 0 reports two people.
		waitFor(() -> ((UserApplication) app).getNewsint() == 2);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("有2人发来消息", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals(NewsManageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		AlbumResume album = start(AlbumResume.class);
		// With unread messages, the album screen gives its message button the red-point background
		// and the bottom photo button one of its two marked drawables.
		assertEquals(R.drawable.redpointson, shadowOf(album.findViewById(R.id.album_newscard_button).getBackground()).getCreatedFromResId());
		int photo = shadowOf(album.findViewById(R.id.public_bottom_menu_Photo).getBackground()).getCreatedFromResId();
		assertTrue(photo == R.drawable.myphotoyes || photo == R.drawable.myphotoyes_on);
		service.destroy();
	}

	@Test
	public void conversationsListOpenDeleteAndClear() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		// The menu dialog is opened for member 1001 by the UserID extra. Its message entry leads
		// to the conversations list.
		AlbumResumeDialog menu = start(AlbumResumeDialog.class, new Intent().putExtra("UserID", "1001"));
		click(menu, R.id.dialog_message);
		final NewsManageActivity news = next(menu, NewsManageActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.newsmanage_list);
		// The stub backend holds two conversations for member 1001.
		waitFor(() -> list.getCount() == 2);
		String shown = texts(row(list, 0)) + texts(row(list, 1));
		assertTrue(shown, shown.contains("王强") && shown.contains("周末一起吃饭？") && shown.contains("2012-08-21 18:00:00"));
		assertTrue(shown, shown.contains("李娜") && shown.contains("我们公司在招软件工程师，要不要试试？"));
		// the unread counts come from the watch that the screen starts
		ServiceController<NawsManagelistService> service = Robolectric.buildService(NawsManagelistService.class, started(NawsManagelistService.class)).create().startCommand(0, 1);
		// Splitting with limit -1 yields one more piece than there are matches. A length of 3
		// therefore means the two rows show the unread text exactly twice, once each.
		waitFor(() -> (texts(row(list, 0)) + texts(row(list, 1))).split("未读信息1条", -1).length == 3);
		service.destroy();

		// Clicking position 1 opens the chat for that row's partner, passed as name and user id
		// extras.
		list.performItemClick(row(list, 1), 1, 1);
		Intent chat = shadowOf(news).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李娜", chat.getStringExtra("friendName"));
		assertEquals("1002", chat.getStringExtra("frienduserid"));

		// The arrow on a row asks to delete that conversation. After confirmation the row goes and
		// a toast is shown.
		row(list, 0).findViewById(R.id.newsmessage_arrow).performClick();
		confirm();
		waitFor(() -> list.getCount() == 1);
		assertEquals(news.getString(R.string.setting_deleterfriend_show), lastToast());

		// Clearing all, once confirmed, leaves the empty-list icon visible.
		click(news, R.id.newsManage_deleteall);
		confirm();
		waitFor(() -> news.findViewById(R.id.newsmanage_icon).getVisibility() == View.VISIBLE);
		// On an empty list the clear button only toasts; no dialog is confirmed here.
		click(news, R.id.newsManage_deleteall);
		assertEquals("消息已为空", lastToast());

		// A fresh screen loads again and still finds nothing, which shows the deletes reached the
		// backend and not just the adapter.
		final NewsManageActivity again = start(NewsManageActivity.class);
		waitFor(() -> again.findViewById(R.id.newsmanage_icon).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) again.findViewById(R.id.newsmanage_list)).getCount());
	}

	@Test
	public void theListScrollsWhileTheDeleteOfAConversationIsAnswered() throws Exception {
		DataControler dc = DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler();
		// Two more conversations are seeded through the data layer, so member 1001's list has four
		// rows.
		dc.GetSendManageChatData("1004", "1001", "null", "0", HttpUtil.urlEncode("你好"));
		dc.GetSendManageChatData("1005", "1001", "null", "0", HttpUtil.urlEncode("在吗"));
		loginAs("1001", "13800000001", "123456", "张伟");
		final NewsManageActivity news = start(NewsManageActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.newsmanage_list);
		waitFor(() -> list.getCount() == 4);
		// The height of two rows, used below as both the screen height and the scroll distance.
		int h = row(list, 0).getHeight() * 2;
		// Child 0 is used directly because the list is already laid out. The idle that follows
		// brings up the delete dialog.
		list.getChildAt(0).findViewById(R.id.newsmessage_arrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a screen two rows high, scrolled down while the reply to the delete is on its way
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, h);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		withServerLog(log, () -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs main-thread tasks one at a time only until the dialog closes, instead of
			// draining the looper.
			while (d.isShowing()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// Waits up to 15 seconds for the delete request to appear in the server log, then half
			// a second more, and scrolls by two rows while the reply may still be on its way.
			for (long end = System.currentTimeMillis() + 15000; !log.toString().contains("deletesession.php") && System.currentTimeMillis() < end;) {
				Thread.sleep(20);
			}
			Thread.sleep(500);
			list.scrollListBy(h);
		});
		// The list must still drop to three rows even though the deleted row's view was scrolled
		// off screen.
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void chatShowsTheConversationSendsAndTakesInLiveMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		loginAs("1001", "13800000001", "123456", "张伟");
		NewsManageActivity news = start(NewsManageActivity.class);
		final ListView sessions = (ListView) news.findViewById(R.id.newsmanage_list);
		waitFor(() -> sessions.getCount() == 2);
		sessions.performItemClick(row(sessions, 1), 1, 1);
		Intent it = shadowOf(news).getNextStartedActivity();
		// Built through a controller so that pause, stop and destroy can be driven at the end.
		ActivityController<SendMessageActivity> ctl = Robolectric.buildActivity(SendMessageActivity.class, it).setup();
		final SendMessageActivity chat = ctl.get();
		final ListView list = (ListView) chat.findViewById(R.id.sendmessage_list);
		// The conversation with member 1002 has three messages, oldest first.
		waitFor(() -> list.getCount() == 3);
		assertEquals("与李娜的对话", text(chat, R.id.sendmessage_title));
		assertTrue(texts(row(list, 0)).contains("你好，最近在找工作吗？"));
		assertTrue(texts(row(list, 2)).contains("我们公司在招软件工程师，要不要试试？"));

		((EditText) chat.findViewById(R.id.sendmessage_edit)).setText("好的，明天面试");
		click(chat, R.id.sendmessage_send);
		// The sent message appears at once as row 3, and the edit box is emptied.
		assertEquals(4, list.getCount());
		assertTrue(texts(row(list, 3)).contains("好的，明天面试"));
		assertEquals("", text(chat, R.id.sendmessage_edit));

		// 李娜 answers while the chat is open: the live service brings it in
		ServiceController<GetInstantMessageService> service = Robolectric.buildService(GetInstantMessageService.class, started(GetInstantMessageService.class)).create().startCommand(0, 1);
		DataControler dc = DataBaseContextUtil.Instance(app).getDataControler();
		// Waits until the sent message is stored on the backend, four in the conversation, before
		// the reply is added, so the reply becomes the fifth row.
		waitFor(() -> dc.GetSendManageData("1002", "1001", "null", "0", null).size() == 4);
		dc.GetSendManageChatData("1002", "1001", "null", "0", HttpUtil.urlEncode("那明天见"));
		waitFor(() -> list.getCount() == 5);
		assertTrue(texts(row(list, 4)).contains("那明天见"));

		click(chat, R.id.sendmessage_return);
		// The return button finishes the chat. Ending its lifecycle then stops the live message
		// service.
		assertTrue(chat.isFinishing());
		ctl.pause().stop().destroy();
		assertEquals(GetInstantMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void inviteFriendsToAnAppliedJob() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		SettingUserApplyPositionActivity applied = start(SettingUserApplyPositionActivity.class);
		final ListView jobs = (ListView) applied.findViewById(R.id.ListViewJobList);
		// Member 1001 has applied to one job.
		waitFor(() -> jobs.getCount() == 1);
		// The row's invite button opens the friend list for that job.
		row(jobs, 0).findViewById(R.id.myinvent_tv_inventbutton).performClick();
		final FriendInviteList invite = next(applied, FriendInviteList.class);
		final ListView friends = (ListView) invite.findViewById(R.id.friendinvite_FriendManageList);
		waitFor(() -> friends.getCount() == 2);
		assertTrue(texts(row(friends, 0)).contains("李娜"));
		assertTrue(texts(row(friends, 1)).contains("王强"));
		((CheckBox) row(friends, 0).findViewById(R.id.friendinvite_checkBox)).setChecked(true);
		click(invite, R.id.friendinvite_manage);
		// Sending the invitations finishes the screen at once; the success toast follows when the
		// reply arrives.
		assertTrue(invite.isFinishing());
		waitFor(() -> "邀请成功".equals(lastToast()));
		// Reads the invitations member 1002 received straight from the data layer. The first is
		// for job 22 and names member 1001 as its sender.
		ArrayList<UserInviteInfo> got = DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler().GetFriendInviteData("1002", "0");
		assertEquals("22", got.get(0).getJobId());
		assertEquals("张伟", got.get(0).getNames().get(0));
	}

	@Test
	public void invitationsReceivedOpenApplyPassOnAndDismiss() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		ChatMainActivity home = start(ChatMainActivity.class);
		click(home, R.id.chatmain_friendinvite);
		GetInviteActivity got = next(home, GetInviteActivity.class);
		final ListView list = (ListView) got.findViewById(R.id.gatinvite_list);
		// Member 1001 has received one invitation, and its row shows the company, the job, the
		// sender and the other invitee.
		waitFor(() -> list.getCount() == 1);
		View r = row(list, 0);
		String shown = texts(r);
		assertTrue(shown, shown.contains("广州南方科技有限公司") && shown.contains("软件工程师") && shown.contains("王强的邀请") && shown.contains("李娜"));
		assertEquals("2", ((TextView) r.findViewById(R.id.getincite_number)).getText().toString());

		// Clicking the row opens the job's details, with job id 3 under the key held in a string
		// resource.
		list.performItemClick(r, 0, 0);
		Intent job = shadowOf(got).getNextStartedActivity();
		assertEquals(JobInfoActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("3", job.getStringExtra(got.getString(R.string.s_Job_JobId)));

		// Accepting applies for the job and toasts when the backend answers.
		r.findViewById(R.id.getinvite_accept).performClick();
		waitFor(() -> "职位投递成功".equals(lastToast()));

		// Passing it on opens the friend list for the same job.
		r.findViewById(R.id.getinvite_transmit).performClick();
		Intent pass = shadowOf(got).getNextStartedActivity();
		assertEquals(FriendInviteList.class.getName(), pass.getComponent().getClassName());
		assertEquals("3", pass.getStringExtra(got.getString(R.string.s_Job_JobId)));

		// Dismissing removes the row at once. A fresh screen then shows the empty icon, so the
		// dismissal also reached the backend.
		r.findViewById(R.id.getinvite_elide).performClick();
		assertEquals(0, list.getCount());
		final GetInviteActivity again = start(GetInviteActivity.class);
		waitFor(() -> again.findViewById(R.id.getinvite_icon).getVisibility() == View.VISIBLE);
	}

	@Test
	public void invitationsSentShowTheInvitedAndInviteMore() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		GetInviteActivity got = start(GetInviteActivity.class);
		click(got, R.id.gatinvite_select);
		UserInviteActivity sent = next(got, UserInviteActivity.class);
		final ListView list = (ListView) sent.findViewById(R.id.lv_myinvent_showinvnet);
		// One sent invitation, to a single friend, so the row shows one person.
		waitFor(() -> list.getCount() == 1);
		String shown = texts(row(list, 0));
		assertTrue(shown, shown.contains("网络管理员") && shown.contains("王强") && shown.contains("1人"));

		row(list, 0).findViewById(R.id.myinvent_tv_inventbutton).performClick();
		final FriendInviteList invite = next(sent, FriendInviteList.class);
		final ListView friends = (ListView) invite.findViewById(R.id.friendinvite_FriendManageList);
		waitFor(() -> friends.getCount() == 2);
		((CheckBox) row(friends, 0).findViewById(R.id.friendinvite_checkBox)).setChecked(true);
		click(invite, R.id.friendinvite_manage);
		waitFor(() -> "邀请成功".equals(lastToast()));

		// A reload shows the same job with two invitees: the earlier one and the friend just
		// checked.
		final UserInviteActivity again = start(UserInviteActivity.class);
		final ListView list2 = (ListView) again.findViewById(R.id.lv_myinvent_showinvnet);
		waitFor(() -> list2.getCount() == 1);
		shown = texts(row(list2, 0));
		assertTrue(shown, shown.contains("2人") && shown.contains("李娜") && shown.contains("王强"));
	}

	@Test
	public void conversationsAndChatAreKeptForAnOfflineStartAndAnEmptyNextPageKeepsThem() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		final NewsManageActivity news = start(NewsManageActivity.class);
		final ListView online = (ListView) news.findViewById(R.id.newsmanage_list);
		waitFor(() -> online.getCount() == 2);
		// a scroll past the last row asks for the next page, which is empty
		row(online, 0);
		// First 0, visible 2 and total 2 put the last row on screen. The idle state that follows
		// asks for the next page and shows the small loading view.
		shadowOf(online).getOnScrollListener().onScroll(online, 0, 2, 2);
		shadowOf(online).getOnScrollListener().onScrollStateChanged(online, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, news.findViewById(R.id.native_loading_view_little).getVisibility());
		waitFor(() -> news.findViewById(R.id.native_loading_view_little).getVisibility() != View.VISIBLE);
		// The empty next page leaves the two rows as they were.
		assertEquals(2, online.getCount());
		// Visits the chat with member 1003 online, so its one message is kept for the offline
		// start below.
		final ListView onlineChat = (ListView) start(SendMessageActivity.class, chatWith("1003", "王强")).findViewById(R.id.sendmessage_list);
		waitFor(() -> onlineChat.getCount() == 1);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app treats the phone as offline. The screens must then show
		// what the online visits kept, and a next-page request still leaves two rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		final NewsManageActivity offlineNews = start(NewsManageActivity.class);
		final ListView offline = (ListView) offlineNews.findViewById(R.id.newsmanage_list);
		waitFor(() -> offline.getCount() == 2);
		assertTrue(texts(row(offline, 0)).contains("周末一起吃饭？"));
		shadowOf(offline).getOnScrollListener().onScroll(offline, 0, 2, 2);
		shadowOf(offline).getOnScrollListener().onScrollStateChanged(offline, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> offlineNews.findViewById(R.id.native_loading_view_little).getVisibility() != View.VISIBLE);
		assertEquals(2, offline.getCount());
		final SendMessageActivity chat = start(SendMessageActivity.class, chatWith("1003", "王强"));
		// Opening a chat offline toasts a request to connect, yet still shows the kept message.
		assertEquals("请连接网络", lastToast());
		final ListView offlineChat = (ListView) chat.findViewById(R.id.sendmessage_list);
		waitFor(() -> offlineChat.getCount() == 1);
		assertTrue(texts(row(offlineChat, 0)).contains("周末一起吃饭？"));
	}

	/** The extras with which the friend list opens a chat. */
	private static Intent chatWith(String uid, String name) {
		return new Intent().putExtra("frienduserid", uid).putExtra("friendName", name);
	}

	@Test
	public void chatLoadsOlderPagesSendsNoEmptyMessageAndListensAgainWhenShownAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DataControler dc = DataBaseContextUtil.Instance(app).getDataControler();
		// Seeds ten more messages from member 1002, in order.
		for (int i = 1; i <= 10; i++) {
			dc.GetSendManageChatData("1002", "1001", "null", "0", HttpUtil.urlEncode("第" + i + "条"));
		}
		loginAs("1001", "13800000001", "123456", "张伟");
		ActivityController<SendMessageActivity> ctl = Robolectric.buildActivity(SendMessageActivity.class, chatWith("1002", "李娜")).setup();
		final SendMessageActivity chat = ctl.get();
		final ListView list = (ListView) chat.findViewById(R.id.sendmessage_list);
		// The first page holds exactly ten rows: the ten seeded messages, from first to last.
		waitFor(() -> list.getCount() == 10);
		assertTrue(texts(row(list, 0)).contains("第1条"));
		assertTrue(texts(row(list, 9)).contains("第10条"));

		// scrolled to the top: the older page comes in above
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 rows are the ten plus the three older messages of the conversation.
		waitFor(() -> list.getCount() == 13);
		assertTrue(texts(row(list, 0)).contains("你好，最近在找工作吗？"));
		// The older page goes above, so the first seeded message moves from row 0 to row 3.
		assertTrue(texts(row(list, 3)).contains("第1条"));

		// The edit box is empty, so sending adds no row.
		click(chat, R.id.sendmessage_send);
		assertEquals(13, list.getCount());

		// hidden by another screen and shown again: the live messages go on
		ctl.pause().stop();
		// Stopping the screen stops the live service.
		assertEquals(GetInstantMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Consumes the earlier starts so that the next call sees only the start made on restart.
		started(GetInstantMessageService.class);
		ctl.restart().resume();
		Intent live = started(GetInstantMessageService.class);
		// The restart's start carries both the partner's and the member's ids.
		assertEquals("1002", live.getStringExtra("friendUserId"));
		assertEquals("1001", live.getStringExtra("userId"));
	}

	@Test
	public void inviteListsFriendsWithoutAvatarNeedsACheckedFriendAndTellsWhenAlreadyInvited() throws Exception {
		// 陈明 has no avatar
		DataBaseContextUtil.Instance(RuntimeEnvironment.getApplication()).getDataControler().SetUserAddFriend("1001", "1005");
		loginAs("1001", "13800000001", "123456", "张伟");
		final FriendInviteList invite = start(FriendInviteList.class, new Intent().putExtra("s_Job_JobId", "13"));
		final ListView friends = (ListView) invite.findViewById(R.id.friendinvite_FriendManageList);
		waitFor(() -> friends.getCount() == 3);
		assertTrue(texts(row(friends, 0)).contains("陈明"));
		// With nothing checked, the screen toasts and stays open.
		click(invite, R.id.friendinvite_manage);
		assertEquals("请选择要邀请的好友", lastToast());
		assertTrue(!invite.isFinishing());
		((CheckBox) row(friends, 2).findViewById(R.id.friendinvite_checkBox)).setChecked(true);
		click(invite, R.id.friendinvite_manage);
		waitFor(() -> "已经邀请".equals(lastToast()));
	}

	/**
	 * The drawable resource the bottom photo button's background was made from.
	 */
	private static int photoButton(NewsManageActivity a) {
		return shadowOf(a.findViewById(R.id.public_bottom_menu_Photo).getBackground()).getCreatedFromResId();
	}

	@Test
	public void watchClearsTheNotificationAndTheIconOnceAllIsRead() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		loginAs("1001", "13800000001", "123456", "张伟");
		final NewsManageActivity news = start(NewsManageActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.newsmanage_list);
		waitFor(() -> list.getCount() == 2);
		// The first poll finds unread messages: the photo button gets a marked drawable and one
		// notification is posted.
		ServiceController<NawsManagelistService> service = Robolectric.buildService(NawsManagelistService.class).create().startCommand(0, 1);
		waitFor(() -> photoButton(news) == R.drawable.myphotoyes || photoButton(news) == R.drawable.myphotoyes_on);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		click(news, R.id.newsManage_deleteall);
		confirm();
		waitFor(() -> news.findViewById(R.id.newsmanage_icon).getVisibility() == View.VISIBLE);
		// A second start command polls again after the clear. The count is 0, the button goes back
		// to plain, and the notification is removed.
		service.startCommand(0, 2);
		waitFor(() -> photoButton(news) == R.drawable.myphoto || photoButton(news) == R.drawable.myphoto_on);
		assertEquals(0, ((UserApplication) app).getNewsint());
		assertEquals(0, shadowOf(nm).size());
		service.destroy();
	}

	@Test
	public void conversationsAskForALoginAndComeBackAfterIt() throws Exception {
		NewsManageActivity news = start(NewsManageActivity.class);
		// With no member stored, the screen finishes and opens the login screen.
		assertTrue(news.isFinishing());
		final SettingUserLoginActivity login = next(news, SettingUserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		click(login, R.id.login_login_button);
		waitFor(() -> login.isFinishing());
		// After a login the login screen finishes and opens the conversations again, now with the
		// member's two rows.
		final ListView list = (ListView) next(login, NewsManageActivity.class).findViewById(R.id.newsmanage_list);
		waitFor(() -> list.getCount() == 2);
	}

	@Test
	public void aStopAtTheEndOfTheConversationsAsksForTheNextPageOnceWhileItLoads() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		final NewsManageActivity news = start(NewsManageActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.newsmanage_list);
		waitFor(() -> list.getCount() == 2);
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		withServerLog(log, () -> {
			// The two idle states in a row end one scroll at the last row. Only the first may ask
			// for a page while it is still loading.
			shadowOf(list).getOnScrollListener().onScroll(list, 0, 2, 2);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> log.toString().contains("pagenum=1") && news.findViewById(R.id.native_loading_view_little).getVisibility() != View.VISIBLE);
			// Gives any second request time to reach the log before the log is read.
			Thread.sleep(300);
		});
		// Only page 1 was asked for, and the empty answer left the list at two rows.
		assertFalse(log.toString().contains("pagenum=2"));
		assertEquals(2, list.getCount());
	}

	@Test
	public void clearingAndInvitingTellWhenTheServerCannotBeReached() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		final NewsManageActivity news = start(NewsManageActivity.class);
		final ListView list = (ListView) news.findViewById(R.id.newsmanage_list);
		final FriendInviteList invite = start(FriendInviteList.class, new Intent().putExtra("s_Job_JobId", "13"));
		final ListView friends = (ListView) invite.findViewById(R.id.friendinvite_FriendManageList);
		waitFor(() -> list.getCount() == 2 && friends.getCount() == 2);
		// Stops the stub backend so every request fails. The finally block starts it again
		// whatever the test's outcome.
		BackendServer.start().stop();
		try {
			click(news, R.id.newsManage_deleteall);
			confirm();
			waitFor(() -> ShadowToast.showedToast("删除失败"));
			// A failed clear keeps both rows.
			assertEquals(2, list.getCount());
			// Clears the recorded toasts so that the next wait sees a failure toast from the
			// single delete and not the earlier one.
			ShadowToast.reset();
			list.getChildAt(0).findViewById(R.id.newsmessage_arrow).performClick();
			confirm();
			waitFor(() -> ShadowToast.showedToast("删除失败"));
			((CheckBox) row(friends, 0).findViewById(R.id.friendinvite_checkBox)).setChecked(true);
			click(invite, R.id.friendinvite_manage);
			waitFor(() -> "邀请失败".equals(lastToast()));
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void invitationAndMessageScreensLeaveTheVolumeKeysToThePhone() throws Exception {
		loginAs("1001", "13800000001", "123456", "张伟");
		for (Activity a : new Activity[] { start(GetInviteActivity.class), start(UserInviteActivity.class), start(NewsManageActivity.class),
				start(SendMessageActivity.class, chatWith("1003", "王强")) }) {
			// Volume keys are left unhandled so that the phone changes the volume. Back is handled
			// and finishes each screen.
			assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(a.isFinishing());
		}
	}
}
