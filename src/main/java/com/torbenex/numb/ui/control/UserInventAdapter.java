/*
 * Binds a list of UserInviteInfo rows to recycled list-item views. Each row shows job fields, a
 * friend count, up to four avatar slots with name labels, one plus slot and an invite button.
 * getView fills the text and then calls setImagePositon, which stores the row's urls and names in
 * fields and passes work to setHeadImage, setAddFriendImage, addImageListener, setNames and
 * setVisible. Because urls, names and ids are shared fields rewritten for every row, setNames must
 * run after setImagePositon has stored the current row's names. Avatar clicks open
 * SettingFriendResumeActivity, the invite button opens FriendInviteList, and the plus slot calls
 * back into the host through ImageTask.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.ui.SettingFriendResumeActivity;
import com.torbenex.numb.ui.friend.FriendInviteList;

import java.util.List;

public class UserInventAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read the string resources used as intent extra keys, and start
	 * activities.
	 */
	private Context context;
	/**
	 * Backing rows, read by position on every bind and again inside some click listeners at click
	 * time.
	 */
	private List<UserInviteInfo> list;
	/**
	 * Host callback that the plus slot calls with the row's job id.
	 */
	private ImageTask task;
	/**
	 * Created once per adapter and shared by every avatar slot of every row.
	 */
	private SyncImageLoader sil;
	/**
	 * Per-row scratch fields rewritten on each bind, so they hold only the row bound most
	 * recently.
	 */
	private List<String> urls;
	private List<String> ids;
	private List<String> names;

	/**
	 * The given list reference is kept, not copied, so changes to it show up on the next bind.
	 */
	public UserInventAdapter(ImageTask task, Context context,
			List<UserInviteInfo> list) {
		this.context = context;
		this.list = list;
		this.task = task;
		sil = new SyncImageLoader();
	}

	/**
	 * One row per UserInviteInfo; an empty list yields no rows.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so row data is reached only
	 * through the list field.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		TextView time;
		TextView area;
		TextView salary;
		TextView position;
		TextView company;
		TextView nums;
		LinearLayout ll_1;
		LinearLayout ll_2;
		LinearLayout ll_3;
		LinearLayout ll_4;
		TextView name_1;
		TextView name_2;
		TextView name_3;
		TextView name_4;
		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
		ImageView iv_4;
		ImageView iv_5;
		ImageView bu_add;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy so the invite button's listener can capture it; the listener reads list at
		// click time, so it gets the job id the list holds at that moment.
		final int mPositon=position;
		View view;
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up once; otherwise the holder comes from the tag set here earlier.
		if (convertView == null) {
			view = View.inflate(context, R.layout.inviteitem, null);
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.myinvent_tv_addtime);
			holder.area = (TextView) view.findViewById(R.id.myinvent_tv_city);
			holder.salary = (TextView) view.findViewById(R.id.myinvent_tv_Salary);
			holder.position = (TextView) view
					.findViewById(R.id.myinvent_tv_position);
			holder.company = (TextView) view
					.findViewById(R.id.myinvent_tv_company);
			holder.nums = (TextView) view
					.findViewById(R.id.myinvent_tv_friendnums);
			holder.ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
			holder.ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
			holder.ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
			holder.ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
			holder.name_1 = (TextView) view.findViewById(R.id.myinvent_iv_name1);
			holder.name_2 = (TextView) view.findViewById(R.id.myinvent_iv_name2);
			holder.name_3 = (TextView) view.findViewById(R.id.myinvent_iv_name3);
			holder.name_4 = (TextView) view.findViewById(R.id.myinvent_iv_name4);
			holder.iv_1 = (ImageView) view.findViewById(R.id.myinvent_iv_image1);
			holder.iv_2 = (ImageView) view.findViewById(R.id.myinvent_iv_image2);
			holder.iv_3 = (ImageView) view.findViewById(R.id.myinvent_iv_image3);
			holder.iv_4 = (ImageView) view.findViewById(R.id.myinvent_iv_image4);
			holder.iv_5 = (ImageView) view
					.findViewById(R.id.myinvent_iv_addImage);
			holder.bu_add = (ImageView) view
					.findViewById(R.id.myinvent_tv_inventbutton);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ids=list.get(position).getIds();
		// Replaced on every bind so a recycled row never keeps the listener of the row it showed
		// before.
		holder.bu_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(
						context.getString(R.string.s_Job_JobId),
						list.get(mPositon).getJobId());
				intent.setClass(context.getApplicationContext(),
						FriendInviteList.class);
				context.startActivity(intent);
			}
		});
		
		UserInviteInfo info = list.get(position);
		holder.area.setText(info.getArea());
		holder.time.setText(info.getDatatime());
		holder.salary.setText(info.getSalary());
		holder.position.setText(info.getPosition());
		holder.company.setText(info.getCompany());
		// Counts names, not ids: 7 names shows 7人, 10 shows 10人, and 12 shows >10人.
		if (info.getNames().size() <= 10) {
			holder.nums.setText(info.getNames().size() + "人");
		} else {
			holder.nums.setText(">10人");
		}
		// Sets the avatar, plus and name slots from the same row whose text was just filled.
		setImagePositon(position, holder.iv_1, holder.iv_2, holder.iv_3,
				holder.iv_4, holder.iv_5, holder.ll_1, holder.ll_2,
				holder.ll_3, holder.ll_4, holder.name_1, holder.name_2,
				holder.name_3, holder.name_4);
		return view;
	}

	/**
	 * Lays out one row's avatar slots. With n names (1 to 3), slots 1..n get head images, slot n+1
	 * becomes the plus image and the remaining slots are hidden; e.g. 2 names puts heads in iv1
	 * and iv2, the plus in iv3, and hides iv4 and iv5. Four or more names fill iv1..iv4 and put
	 * the plus in iv5. iv3 to iv5 are first shown again. With zero names no branch runs and the
	 * other views keep what they showed before.
	 */
	private void setImagePositon(int position, ImageView iv1, ImageView iv2,
			ImageView iv3, ImageView iv4, ImageView iv5, LinearLayout ll1,
			LinearLayout ll2, LinearLayout ll3, LinearLayout ll4, TextView tv1,
			TextView tv2, TextView tv3, TextView tv4) {
		// Names, urls and ids are read as parallel lists, where index i of each belongs to the
		// same friend, so urls and ids need at least min(n, 4) entries for n names.
		int nameNum = list.get(position).getNames().size();
		urls = list.get(position).getUrls();
		names = list.get(position).getNames();
		// A recycled row shows again the slots that its earlier row hid.
		iv3.setVisibility(View.VISIBLE);
		iv4.setVisibility(View.VISIBLE);
		iv5.setVisibility(View.VISIBLE);
		if (nameNum == 1) {
			setHeadImage(urls, iv1);
			setAddFriendImage(iv2, position);
			addImageListener(nameNum, position, iv1, iv2, iv3, iv4, iv5);
			setNames(nameNum, position, ll1, ll2, ll3, ll4, tv1, tv2, tv3, tv4);
			setVisible(iv3, iv4, iv5);
		} else if (nameNum == 2) {
			setHeadImage(urls, iv1, iv2);
			setAddFriendImage(iv3, position);
			addImageListener(nameNum, position, iv1, iv2, iv3, iv4, iv5);
			setNames(nameNum, position, ll1, ll2, ll3, ll4, tv1, tv2, tv3, tv4);
			setVisible(iv4, iv5);
		} else if (nameNum == 3) {
			setHeadImage(urls, iv1, iv2, iv3);
			setAddFriendImage(iv4, position);
			addImageListener(nameNum, position, iv1, iv2, iv3, iv4, iv5);
			setNames(nameNum, position, ll1, ll2, ll3, ll4, tv1, tv2, tv3, tv4);
			setVisible(iv5);
		} else if (nameNum >= 4) {
			setHeadImage(urls, iv1, iv2, iv3, iv4);
			setAddFriendImage(iv5, position);
			addImageListener(nameNum, position, iv1, iv2, iv3, iv4, iv5);
			setNames(nameNum, position, ll1, ll2, ll3, ll4, tv1, tv2, tv3, tv4);
		}
	}

	/**
	 * Fills labels for 1 to 3 names, and the first four for four or more; the layouts past the
	 * name count are hidden, the others shown again.
	 */
	private void setNames(int nameNum, int position, LinearLayout ll1,
			LinearLayout ll2, LinearLayout ll3, LinearLayout ll4, TextView tv1,
			TextView tv2, TextView tv3, TextView tv4) {
		ll2.setVisibility(View.VISIBLE);
		ll3.setVisibility(View.VISIBLE);
		ll4.setVisibility(View.VISIBLE);
		// Clamping to 4 sends any larger count to case 4, so 6 names fill tv1..tv4 with the first
		// four. Zero goes to default and sets no text, leaving ll2..ll4 shown and the labels
		// holding old text.
		switch (Math.min(nameNum, 4)) {
		case 1:
			// Reads the names field that setImagePositon set for this row; the position parameter
			// is not used here.
			tv1.setText(names.get(0));
			ll2.setVisibility(View.INVISIBLE);
			ll3.setVisibility(View.INVISIBLE);
			ll4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tv1.setText(names.get(0));
			tv2.setText(names.get(1));
			ll3.setVisibility(View.INVISIBLE);
			ll4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tv1.setText(names.get(0));
			tv2.setText(names.get(1));
			tv3.setText(names.get(2));
			ll4.setVisibility(View.INVISIBLE);
			break;
		case 4:
			tv1.setText(names.get(0));
			tv2.setText(names.get(1));
			tv3.setText(names.get(2));
			tv4.setText(names.get(3));
			break;
		default:break;
		}
		
	}

	/**
	 * Sets a click listener on one avatar slot per name, up to four; the plus slot after them
	 * keeps the listener from setAddFriendImage. Each listener shows the user id in a toast and
	 * opens SettingFriendResumeActivity with that id under both the resource key and friendId.
	 */
	private void addImageListener(int num, final int position, ImageView... iv) {
		// ids of this row, so that clicks do not use the row bound last
		final List<String> ids = list.get(position).getIds();
		switch (num) {
		case 1:
			iv[0].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(0),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(0));
					intent.putExtra("friendId", ids.get(0));
					// Only the single-name case also passes the user name, and it reads it from
					// the list when clicked.
					intent.putExtra("USERNAME", list.get(position).getNames().get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;

		case 2:
			iv[0].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(0),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(0));
					intent.putExtra("friendId", ids.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			iv[1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(1),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(1));
					intent.putExtra("friendId", ids.get(1));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		case 3:
			iv[0].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(0),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(0));
					intent.putExtra("friendId", ids.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			iv[1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(1),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(1));
					intent.putExtra("friendId", ids.get(1));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			iv[2].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(2),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(2));
					intent.putExtra("friendId", ids.get(2));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		// Takes a num of four or more; only the first four ids get listeners, one for each head
		// slot.
		default:
			iv[0].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(0),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(0));
					intent.putExtra("friendId", ids.get(0));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			iv[1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(1),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(1));
					intent.putExtra("friendId", ids.get(1));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			iv[2].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(2),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(2));
					intent.putExtra("friendId", ids.get(2));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			iv[3].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "用户id= " + ids.get(3),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra(
							context.getString(R.string.s_Resume_UserID),
							ids.get(3));
					intent.putExtra("friendId", ids.get(3));
					intent.setClass(context.getApplicationContext(),
							SettingFriendResumeActivity.class);
					context.startActivity(intent);
				}
			});
			break;
		}
	}

	/**
	 * Hides each given view with INVISIBLE, so it still keeps its place in the layout.
	 */
	private void setVisible(ImageView... iv) {
		int num = iv.length;
		for (int i = 0; i < num; i++) {
			iv[i].setVisibility(View.INVISIBLE);
		}
	}

	private void setAddFriendImage(final ImageView iv, final int position) {
		// Read at bind time and captured, so a click reports the job of the row this view showed
		// when last bound.
		final String job = list.get(position).getJobId();
		iv.setImageResource(R.drawable.plusback);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 task.loadingFriendList(job);
			}
		});

	}

	/**
	 * Loads urls[i] into slot i for each given slot, so urls must have at least as many entries as
	 * there are slots. Each element is turned into a string with + "", so a null entry becomes the
	 * text null. On error the slot keeps whatever image it already had.
	 */
	private void setHeadImage(List urls, final ImageView... iv) {
		for (int i = 0; i < iv.length; i++) {
			final int position = i;
			sil.loadImage(iv[i], 1025, urls.get(i) + "",
					new SyncImageLoader.OnImageLoadListener() {
						@Override
						public void onImageLoad(ImageView v, Integer t,
								Drawable drawable) {
							// Sets the slot captured by index rather than the view passed to the
							// callback.
							iv[position].setImageDrawable(drawable);
						}

						@Override
						public void onError(Integer t) {
						}
					});

		}
	}

	private void setDefaultImage(ImageView iv) {
		iv.setImageResource(R.drawable.ic_launcher2);
	}

	/**
	 * Implemented by the host to react to a plus-slot click; it receives the row's job id.
	 */
	public interface ImageTask {
		void loadingFriendList(String job);
	}
}
