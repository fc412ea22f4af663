/*
 * Shows the user's invitations in a list. onCreate first builds the views and the adapter, which
 * shares the invite list, and then starts an asynchronous query for page "0" of the invites for
 * UserId. SetShowData appends the data it receives to that shared list and either refreshes the
 * list or shows a no-data view. Tapping an entry's job opens FriendInviteList with that job id and
 * closes this screen.
 */
package com.torbenex.numb.ui.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torbenex.numb.R;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.ui.SettingUserApplyPositionActivity;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.ui.control.UserInventAdapterExt;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserInviteActivity extends TorbenexBaseActivity {

	// 控件声明
	private ImageView bu_back;
	private ImageView bu_more;
	// Listview控件声明
	private ListView lv_myinvent;
	// adapter主类声明
	private UserInventAdapterExt ada;
	// 类声明
	private List<UserInviteInfo> list;
	// 异步图片处理类声明
	private SyncImageLoader imageLoader;
	private RelativeLayout rl_myinvite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinvite);
		imageLoader = new SyncImageLoader();
		super.onCreate(savedInstanceState);
		// initViews must run before initData, because SetShowData writes into list and ada, which
		// initViews creates.
		initViews();
		initData();
	}

	private void initData() {
		// Asks for the first page, numbered "0", of the invites for UserId; parm, UserId and
		// asyncQuery are inherited from TorbenexBaseActivity.
		parm.put(getString(R.string.s_InviteList_UserID), UserId);
		parm.put(getString(R.string.s_InviteList_PageNum), "0");
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_INVITELISTDATA, parm);
	}

	/**
	 * 功能描述:初始化页面<br>
	 * 输入参数：<br>
	 * 输出参数：<br>
	 */
	private void initViews() {
		// 返回按钮
		bu_back = (ImageView) findViewById(R.id.iv_myinvent_back);
		bu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		bu_more = (ImageView) findViewById(R.id.iv_myinvent_more);
		// The second header button also just closes the screen, the same as the back button.
		bu_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// This list is handed to the adapter below and later filled by SetShowData, so new entries
		// appear once notifyDataSetChanged is called.
		list = new ArrayList<UserInviteInfo>();
		// Listview对应的控件
		lv_myinvent = (ListView) findViewById(R.id.lv_myinvent_showinvnet);
		// 实例化adapter主类
		ada = new UserInventAdapterExt(new UserInventAdapterExt.ImageTask() {

			@Override
			public void loadingFriendList(String job) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						FriendInviteList.class);
				intent
						.putExtra(getString(R.string.s_Job_JobId),
								job);
				UserInviteActivity.this.startActivity(intent);
				finish();
			}
		}, this, list);
		lv_myinvent.setAdapter(ada);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void SetShowData(int token, Object data) {
		// Data is appended to earlier entries, not swapped in. A non-null but empty result shows
		// the no-data view and makes it tappable, leading to SettingUserApplyPositionActivity. A
		// null result shows the no-data view with no tap action.
		if (data != null) {
			list.addAll((ArrayList<UserInviteInfo>) data);
			if (list.size() > 0) {
				lv_myinvent.setAdapter(ada);
				ada.notifyDataSetChanged();
				SetShowDataView();
			} else {
				SetShowNoDataView();
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.RequestLoadingLayout);
				rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								UserInviteActivity.this,
								SettingUserApplyPositionActivity.class);
						UserInviteActivity.this
								.startActivity(intent);						
					}
				});
			}
		} else {
			SetShowNoDataView();
		}
	}

	/**
	 * 描述：异步图片显示
	 */
	private void loadImage(ImageView v, String url) {
		// A fresh random int is passed as the loader's tag, and load errors are ignored, so a
		// failed load leaves the image as it was.
		imageLoader.loadImage(v, new Random().nextInt(), url,
				new SyncImageLoader.OnImageLoadListener() {

					@Override
					public void onImageLoad(ImageView v, Integer t,
							Drawable drawable) {
						v.setImageDrawable(drawable);
					}

					@Override
					public void onError(Integer t) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK
			finish();
		}
		// Only BACK is consumed. Volume and other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
