/*
 * Binds a list of invitation records to rows of an Android list, each row showing job details
 * (time, area, salary, position, company), a member count and up to four member avatars with
 * names. getView fills a view holder, stores the row's ids, urls and names in shared fields, then
 * calls setImagePositon, which hides unused member slots and hands off to setHeadImage,
 * addImageListener and setNames. Tapping an avatar opens a resume screen for that member's id. The
 * invite button and the add area open the friend invite list for the row's job id. The shared
 * fields are overwritten on every getView, so the helpers that read them depend on being called
 * within that same getView pass.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.ui.SettingFriendResumeActivity;
import com.torbenex.numb.ui.friend.FriendInviteList;

import java.util.List;

public class UserInventAdapterExt extends BaseAdapter {
	/**
	 * Callback the host supplies so the adapter can hand a row's job id back to it;
	 * setAddFriendImage is the caller in this class.
	 */
	public interface ImageTask {
		void loadingFriendList(String job);
	}

	private Context context;
	private List<UserInviteInfo> list;
	private ImageTask task;
	/**
	 * One loader shared by all rows, created in the constructor and used by setHeadImage for
	 * asynchronous avatar loading.
	 */
	private SyncImageLoader imageLoader;

	// 成员地址与人员id
	private List<String> names;
	/**
	 * urls and ids, like names, hold the lists of the row most recently bound by getView;
	 * setHeadImage and setNames read them, so they only describe the row currently being bound.
	 */
	private List<String> urls;
	private List<String> ids;

	/**
	 * The list reference is stored as given, so getCount and the click handlers see later edits
	 * made to the caller's list.
	 */
	public UserInventAdapterExt(ImageTask task, Context c,
			List<UserInviteInfo> list) {
		this.context = c;
		this.list = list;
		this.task = task;
		imageLoader = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		// Row count follows the backing list directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the GONE visibility set by setImagePositon can
		// never carry over into a different row.
		View view = View.inflate(context, R.layout.inviteitem, null);
		ViewHolder holder = new ViewHolder();
		holder.time = (TextView) view.findViewById(R.id.myinvent_tv_addtime);
		holder.area = (TextView) view.findViewById(R.id.myinvent_tv_city);
		holder.salary = (TextView) view.findViewById(R.id.myinvent_tv_Salary);
		holder.position = (TextView) view
				.findViewById(R.id.myinvent_tv_position);
		holder.company = (TextView) view.findViewById(R.id.myinvent_tv_company);
		holder.nums = (TextView) view.findViewById(R.id.myinvent_tv_friendnums);
		holder.ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
		holder.ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
		holder.ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
		holder.ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
		holder.ll_addImage = (LinearLayout) view.findViewById(R.id.ll_addImage);
		// Tapping the add area opens the invite list for this row's job; the extra "FLUSH" entry
		// is what sets it apart from the invite button below, which starts the same screen without
		// it. position is final so the listener uses the row it was bound for.
		holder.ll_addImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(context
						.getString(R.string.s_Job_JobId), list
						.get(position).getJobId());
				intent.setClass(context
						.getApplicationContext(),
						FriendInviteList.class);
				intent.putExtra("FLUSH", "flush");
				context.startActivity(intent);
			}
		});
		holder.name_1 = (TextView) view.findViewById(R.id.myinvent_iv_name1);
		holder.name_2 = (TextView) view.findViewById(R.id.myinvent_iv_name2);
		holder.name_3 = (TextView) view.findViewById(R.id.myinvent_iv_name3);
		holder.name_4 = (TextView) view.findViewById(R.id.myinvent_iv_name4);

		holder.iv_1 = (ImageView) view.findViewById(R.id.myinvent_iv_image1);
		holder.iv_2 = (ImageView) view.findViewById(R.id.myinvent_iv_image2);
		holder.iv_3 = (ImageView) view.findViewById(R.id.myinvent_iv_image3);
		holder.iv_4 = (ImageView) view.findViewById(R.id.myinvent_iv_image4);
		holder.iv_5 = (ImageView) view.findViewById(R.id.myinvent_iv_addImage);
		holder.inventbutton = (ImageView) view
				.findViewById(R.id.myinvent_tv_inventbutton);

		holder.inventbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(context
						.getString(R.string.s_Job_JobId), list
						.get(position).getJobId());
				intent.setClass(context
						.getApplicationContext(),
						FriendInviteList.class);
				context.startActivity(intent);
			}
		});

		// These fields must be set before setImagePositon runs, because it and its helpers read
		// them instead of taking them as arguments.
		ids = list.get(position).getIds();
		urls = list.get(position).getUrls();
		names = list.get(position).getNames();
		UserInviteInfo info = list.get(position);

		holder.area.setText(info.getArea());
		holder.time.setText(info.getDatatime());
		holder.salary.setText(info.getSalary());
		holder.position.setText(info.getPosition());
		holder.company.setText(info.getCompany());

		// Count text: 7 names gives "7人", exactly 10 gives "10人", and 11 or more gives ">10人".
		if (info.getNames().size() <= 10) {
			holder.nums.setText(info.getNames().size() + "人");
		} else {
			holder.nums.setText(">10人");
		}

		setImagePositon(position, holder.iv_1, holder.iv_2, holder.iv_3,
				holder.iv_4, holder.iv_5, holder.ll_1, holder.ll_2,
				holder.ll_3, holder.ll_4, holder.name_1, holder.name_2,
				holder.name_3, holder.name_4);
		return view;
	}

	/**
	 * Chooses how many of the four member slots to fill from the names count: 1 hides layouts 2–4,
	 * 2 hides 3–4, 3 hides 4, and 4 or more shows all four using only the first four members. With
	 * zero names no branch runs, so the row keeps the layout's own images and texts. ids and urls
	 * are indexed by the same slot numbers, so each needs at least as many entries as slots
	 * filled. iv_5 is passed on but addImageListener uses at most indices 0–3.
	 */
	private void setImagePositon(int position, ImageView iv_1,
			ImageView iv_2, ImageView iv_3, ImageView iv_4, ImageView iv_5,
			LinearLayout ll_1, LinearLayout ll_2, LinearLayout ll_3,
			LinearLayout ll_4, TextView name_1, TextView name_2,
			TextView name_3, TextView name_4) {
		int nameNum = list.get(position).getNames().size();
		if (nameNum == 1) {
			ll_2.setVisibility(View.GONE);
			ll_3.setVisibility(View.GONE);
			ll_4.setVisibility(View.GONE);
			setHeadImage(urls, iv_1);
			addImageListener(nameNum, position, iv_1, iv_2, iv_3, iv_4, iv_5);
			setNames(nameNum, position, ll_1, ll_2, ll_3, ll_4, name_1, name_2,
					name_3, name_4);
		} else if (nameNum == 2) {
			ll_3.setVisibility(View.GONE);
			ll_4.setVisibility(View.GONE);
			setHeadImage(urls, iv_1, iv_2);
			addImageListener(nameNum, position, iv_1, iv_2, iv_3, iv_4, iv_5);
			setNames(nameNum, position, ll_1, ll_2, ll_3, ll_4, name_1, name_2,
					name_3, name_4);
		} else if (nameNum == 3) {
			ll_4.setVisibility(View.GONE);
			setHeadImage(urls, iv_1, iv_2, iv_3);
			addImageListener(nameNum, position, iv_1, iv_2, iv_3, iv_4, iv_5);
			setNames(nameNum, position, ll_1, ll_2, ll_3, ll_4, name_1, name_2,
					name_3, name_4);
		} else if (nameNum >= 4) {
			setHeadImage(urls, iv_1, iv_2, iv_3, iv_4);
			addImageListener(nameNum, position, iv_1, iv_2, iv_3, iv_4, iv_5);
			setNames(nameNum, position, ll_1, ll_2, ll_3, ll_4, name_1, name_2,
					name_3, name_4);
		}
	}

	/**
	 * Writes names in slot order; the default branch covers every count above three, so with six
	 * names only the first four appear. Expects nameNum of at least 1, which setImagePositon
	 * ensures.
	 */
	private void setNames(int nameNum, int position, LinearLayout ll_1,
			LinearLayout ll_2, LinearLayout ll_3, LinearLayout ll_4,
			TextView name_1, TextView name_2, TextView name_3, TextView name_4) {
		switch (nameNum) {
		case 1:
			name_1.setText(names.get(0));
			break;
		case 2:
			name_1.setText(names.get(0));
			name_2.setText(names.get(1));
			break;
		case 3:
			name_1.setText(names.get(0));
			name_2.setText(names.get(1));
			name_3.setText(names.get(2));
			break;
		default:
			name_1.setText(names.get(0));
			name_2.setText(names.get(1));
			name_3.setText(names.get(2));
			name_4.setText(names.get(3));
			break;
		}
	}

	/**
	 * Tapping avatar k opens SettingFriendResumeActivity with the member's id at index k under
	 * both the resource key and "friendId". The ids are read from list at tap time, not from the
	 * shared ids field, so binding other rows later does not change which member opens. Only the
	 * single-member case also sends "USERNAME". iv must hold at least min(num, 4) views;
	 * setImagePositon passes five.
	 */
	private void addImageListener(int num, final int position,
			ImageView... iv) {
		switch (num) {
		case 1:
			iv[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(0));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(0));
					intent.putExtra("USERNAME", list.get(position).getNames()
							.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);

				}
			});
			break;
		case 2:
			iv[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(0));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});

			iv[1].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(1));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(1));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		case 3:
			iv[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(0));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});

			iv[1].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(1));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(1));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});

			iv[2].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(2));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(2));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;

		default:
			iv[0].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(0));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});

			iv[1].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(1));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(1));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});

			iv[2].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(2));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(2));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});

			iv[3].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(context
							.getString(R.string.s_Resume_UserID), list.get(position).getIds().get(3));
					intent.putExtra("friendId", list.get(position).getIds()
							.get(3));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		}

	}

	// 设置不可见
	private void setVisible(ImageView... iv) {
		// INVISIBLE hides each image but keeps its space, unlike the GONE used on member layouts.
		int num = iv.length;
		for (int i = 0; i < num; i++) {
			iv[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the plus image and captures the row's job id when bound, so a later tap reports that
	 * id to the host through ImageTask.
	 */
	private void setAddFriendImage(ImageView iv, int position) {
		final String job = list.get(position).getJobId();
		iv.setImageResource(R.drawable.plusback);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				task.loadingFriendList(job);

			}
		});

	}

	/**
	 * Starts one load per image view, taking URL i for view i, so urls needs at least iv.length
	 * entries. Concatenating with "" turns each element into a String. The success callback writes
	 * into iv[position], captured per loop step, rather than into the imageView argument; onError
	 * does nothing, so the view keeps whatever image it had.
	 */
	private void setHeadImage(List urls, final ImageView... iv) {

		for (int i = 0; i < iv.length; i++) {
			final int position = i;
			imageLoader.loadImage(iv[i], 1025, ""+urls.get(i),
					new SyncImageLoader.OnImageLoadListener() {

						@Override
						public void onImageLoad(ImageView imageView,
								Integer integer, Drawable drawable) {

							iv[position].setImageDrawable(drawable);
						}

						@Override
						public void onError(Integer t) {
						}
					});
		}

	}

	/**
	 * Resets an avatar to the app's launcher drawable.
	 */
	private void setDefaultImage(ImageView iv) {
		iv.setImageResource(R.drawable.ic_launcher2);
	}

	/**
	 * Groups the views looked up in getView for one row so they can be handed to setImagePositon
	 * together; it lives only for that call and is not stored on the row as a tag.
	 */
	static class ViewHolder {
		TextView time;
		TextView area;
		TextView salary;
		TextView position;
		TextView company;
		TextView nums;
		ImageView bu_add;
		ImageView inventbutton;

		LinearLayout ll_1;
		LinearLayout ll_2;
		LinearLayout ll_3;
		LinearLayout ll_4;
		LinearLayout ll_addImage;
		
		TextView name_1;
		TextView name_2;
		TextView name_3;
		TextView name_4;

		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
		ImageView iv_4;
		ImageView iv_5;
	}

}
