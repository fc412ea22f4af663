/*
 * Shows a user's training-experience entries as rows with the job, start and end dates, company
 * name, an image count and up to three thumbnail slots. getView binds each UserPersonal from the
 * adapter's own copy of the list, which setData fills. Thumbnails are requested from
 * SyncImageLoader, and imageLoadListener sets each result as its slot's background. Tapping a
 * filled thumbnail opens AlbumPreview_Ext for that image's oid. Tapping the row or an empty slot
 * calls startPersonal, which packs the entry into a Bundle and opens AddPersonalInfo for editing,
 * and both screens get the same user id and ConstUtil.TRAINEXP_TYPE.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.UserApplication;
import com.torbenex.numb.data.UserPersonal;
import com.torbenex.numb.ui.AlbumPreview_Ext;
import com.torbenex.numb.ui.personalinfo.AddPersonalInfo;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;

public class PersonalInfo_ExperienceTrain extends BaseAdapter {

	private Context mcontext;
	/**
	 * The adapter owns this list: setData copies into it, so later changes to the caller's list
	 * appear only after another setData call.
	 */
	private ArrayList<UserPersonal> Trainhdat;
	private UserApplication UserApp;
	/**
	 * The viewed user's id, passed unchanged to both the album preview and the edit screen.
	 */
	private String UserId;
	/**
	 * One loader and one listener serve every row of the list.
	 */
	private SyncImageLoader syncImageLoader;

	public PersonalInfo_ExperienceTrain(Context context, UserApplication mUserApp,String UserId) {
		
		mcontext = context;
		this.UserApp = mUserApp;
		this.UserId = UserId;
		Trainhdat=new ArrayList<UserPersonal>();
		syncImageLoader = new SyncImageLoader();
	}

	/**
	 * Replaces the contents, not the reference, and does not call notifyDataSetChanged, so callers
	 * must call it afterwards to redraw the list. A null argument throws NullPointerException from
	 * addAll.
	 */
	public void setData(ArrayList<UserPersonal> Trainhdat) {
		this.Trainhdat.clear();
		this.Trainhdat.addAll(Trainhdat);
	}

	@Override
	public int getCount() {
		return Trainhdat.size();
	}

	@Override
	public Object getItem(int position) {
		return Trainhdat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever setData changes the order of entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// map is final, so every listener created below opens the entry this row is bound to at
		// this call.
		final UserPersonal map = Trainhdat.get(position);
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.personalinfomain_item, null);
		}

		// A new holder is made on each call; it only names the views looked up below and is not
		// stored on convertView.
		ViewHolder vh = new ViewHolder();

		LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.person_layout);
		// Tapping anywhere on the row opens the edit screen for this entry.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPersonal(map);
			}
		});

		vh.per_Frame = (TextView) convertView.findViewById(R.id.person_item_Frame);
		vh.per_post = (TextView) convertView.findViewById(R.id.person_item_post);
		vh.per_post.setText(map.getJobs());

		vh.per_risetime = (TextView) convertView.findViewById(R.id.person_item_risetime);
		// The dates are prefixed with 起 and 止, and string concatenation turns a null date into the
		// text null.
		vh.per_risetime.setText(
				"起 " + map.getStart());
		
		vh.per_totime = (TextView) convertView.findViewById(R.id.person_item_totime);
		vh.per_totime.setText(
				"止 " + map.getEndtime());
		
		vh.per_firm = (TextView) convertView.findViewById(R.id.person_item_firm);
		vh.per_firm.setText(map.getCompanyname());


		vh.per_icono = (ImageView) convertView.findViewById(R.id.person_item_icono);
		vh.per_icont = (ImageView) convertView.findViewById(R.id.person_item_icont);
		vh.per_iconth = (ImageView) convertView.findViewById(R.id.person_item_iconth);
		// The slots go back to the layout's empty look, so a recycled row keeps no picture of the
		// entry it showed before.
		vh.per_icono.setBackgroundResource(R.drawable.plusback);
		vh.per_icont.setBackgroundResource(R.drawable.plusback);
		vh.per_iconth.setBackgroundResource(R.drawable.plusback);

		// Icons with an image open the album preview; empty icons open the edit screen
		if (map.getImagefiles() != null && !map.getImagefiles().isEmpty()) {

			// The count covers every image, but only the first three get a slot: five images show
			// "5 张" with slots 0 to 2 filled.
			vh.per_Frame.setText(String.valueOf(map.getImagefiles().size()) + " 张");
			// Each branch, including the empty one, sets a listener on all three slots, so a
			// recycled row never keeps a listener from its earlier entry.
			if (map.getImagefiles().size() ==1) {
				// With one image, only the first slot loads; the second and third keep the
				// plusback background and open the edit screen.
				syncImageLoader.loadImage(vh.per_icono, 1012, map.getImagefiles().get(0),
						imageLoadListener);
				vh.per_icont.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startPersonal(map);
					}
				});

				vh.per_iconth.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startPersonal(map);
					}
				});

				vh.per_icono.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mcontext, AlbumPreview_Ext.class);
						// Oids are read at the same index as the image, so getOids() must have at
						// least as many entries as images shown, or the tap throws
						// IndexOutOfBoundsException.
						intent.putExtra(mcontext.getString(R.string.s_Album_oid), map.getOids()
								.get(0));
						intent.putExtra("UserID", UserId);
						// TRAINEXP_TYPE is the same type value that startPersonal passes to the
						// edit screen.
						intent.putExtra("type", ConstUtil.TRAINEXP_TYPE);
						mcontext.startActivity(intent);

					}
				});
			} else if (map.getImagefiles().size() == 2) {
				// With two images, the third slot stays empty and opens the edit screen.
				syncImageLoader.loadImage(vh.per_icono, 1012, map.getImagefiles().get(0),
						imageLoadListener);
				syncImageLoader.loadImage(vh.per_icont, 1012, map.getImagefiles().get(1),
						imageLoadListener);
				vh.per_iconth.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startPersonal(map);
					}
				});

				vh.per_icono.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mcontext, AlbumPreview_Ext.class);
						intent.putExtra(mcontext.getString(R.string.s_Album_oid), map.getOids()
								.get(0));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.TRAINEXP_TYPE);
						mcontext.startActivity(intent);

					}
				});

				vh.per_icont.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mcontext, AlbumPreview_Ext.class);
						intent.putExtra(mcontext.getString(R.string.s_Album_oid), map.getOids()
								.get(1));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.TRAINEXP_TYPE);
						mcontext.startActivity(intent);

					}
				});
			} else if (map.getImagefiles().size() >= 3) {
				// With three or more images, all slots load and each one previews its own oid.
				syncImageLoader.loadImage(vh.per_icono, 1012, map.getImagefiles().get(0),
						imageLoadListener);
				syncImageLoader.loadImage(vh.per_icont, 1012, map.getImagefiles().get(1),
						imageLoadListener);
				syncImageLoader.loadImage(vh.per_iconth, 1012, map.getImagefiles().get(2),
						imageLoadListener);
				vh.per_icono.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mcontext, AlbumPreview_Ext.class);
						intent.putExtra(mcontext.getString(R.string.s_Album_oid), map.getOids()
								.get(0));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.TRAINEXP_TYPE);
						mcontext.startActivity(intent);

					}
				});

				vh.per_icont.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mcontext, AlbumPreview_Ext.class);
						intent.putExtra(mcontext.getString(R.string.s_Album_oid), map.getOids()
								.get(1));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.TRAINEXP_TYPE);
						mcontext.startActivity(intent);

					}
				});

				vh.per_iconth.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mcontext, AlbumPreview_Ext.class);
						intent.putExtra(mcontext.getString(R.string.s_Album_oid), map.getOids()
								.get(2));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.TRAINEXP_TYPE);
						mcontext.startActivity(intent);

					}
				});
			}
		} else {
			// A null or empty image list also ends here, and all three slots open the edit screen.
			vh.per_Frame.setText("0张");
			vh.per_icono.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startPersonal(map);
				}
			});

			vh.per_icont.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startPersonal(map);
				}
			});

			vh.per_iconth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startPersonal(map);
				}
			});
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView per_risetime;
		private TextView per_totime;
		private TextView per_post;
		private TextView per_firm;
		private TextView per_Frame;
		private ImageView per_icono;
		private ImageView per_icont;
		private ImageView per_iconth;
	}

	/**
	 * Sets the image as the background, the same property the plusback reset in getView uses, so a
	 * loaded image replaces the placeholder. postInvalidate may be called from any thread.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
			v.setBackgroundDrawable(drawable);
			v.postInvalidate();
		}

		@Override
		public void onError(Integer t) {
		}
	};

	/**
	 * Opens AddPersonalInfo with tag edit and the entry's pid and id, so the screen edits this
	 * entry. The jobs value goes under major and the company name under org.
	 */
	private void startPersonal(UserPersonal map) {
		Intent itent = new Intent(mcontext, AddPersonalInfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("pid", map.getPid());
		bundle.putString("id", map.getId());
		bundle.putString("type", ConstUtil.TRAINEXP_TYPE);
		bundle.putString("tag", "edit");
		bundle.putString("userId", UserId);
		

		bundle.putString("from", map.getStart());
		bundle.putString("to", map.getEndtime());

		bundle.putString("org", map.getCompanyname());
		bundle.putString("major", map.getJobs());
		bundle.putString("desc", map.getCompanyprofile());
		bundle.putString("voucher", map.getAchievements());
		// All three image keys are always present, and a missing slot gets an empty string. For
		// example, two images give image_a and image_b, with image_c set to "". With more than
		// three images, only the first three are passed.
		if (map.getImagefiles() != null && !map.getImagefiles().isEmpty()) {
			
			if (map.getImagefiles().size()==1) {
				bundle.putString("image_a", map.getImagefiles().get(0));
				bundle.putString("image_b", "");
				bundle.putString("image_c", "");
			}
			else if (map.getImagefiles().size() == 2) {
				bundle.putString("image_a", map.getImagefiles().get(0));
				bundle.putString("image_b", map.getImagefiles().get(1));
				bundle.putString("image_c", "");
			}else if (map.getImagefiles().size() >= 3) {
				bundle.putString("image_a", map.getImagefiles().get(0));
				bundle.putString("image_b", map.getImagefiles().get(1));
				bundle.putString("image_c", map.getImagefiles().get(2));
			}
		} else {
			bundle.putString("image_a", "");
			bundle.putString("image_b", "");
			bundle.putString("image_c", "");
		}
		itent.putExtras(bundle);
		mcontext.startActivity(itent);

	}

}
