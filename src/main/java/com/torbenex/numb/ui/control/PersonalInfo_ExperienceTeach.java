/*
 * Turns a list of UserPersonal entries into rows like the job adapter's, with an added degree
 * label that is shown only when getDegree() is not empty. setData fills the adapter's own list,
 * and getView binds each entry by position, choosing among four branches by picture count. A tap
 * on a filled thumbnail opens AlbumPreview_Ext with the id at the same index in getOids(). A tap
 * on the row or an empty slot goes through startPersonal to AddPersonalInfo in edit mode, whose
 * extras include the degree. Thumbnails arrive through one SyncImageLoader, and the shared
 * imageLoadListener sets each as the slot's background.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PersonalInfo_ExperienceTeach extends BaseAdapter {

	private Context mcontext;
	private UserApplication UserApp;
	/**
	 * Entries behind the rows, indexed by list position; setData replaces the whole content.
	 */
	private ArrayList<UserPersonal> Teachdat;
	/**
	 * Sent as "UserID" to the album preview and as "userId" to the edit screen.
	 */
	private String UserId;
	/**
	 * Shared by every row; each load passes the same 1012 value and the shared imageLoadListener.
	 */
	private SyncImageLoader syncImageLoader;

	/**
	 * The list starts empty, so no rows are shown until setData is called.
	 */
	public PersonalInfo_ExperienceTeach(Context context, UserApplication UserApp, String userId) {
		this.mcontext = context;
		this.UserApp = UserApp;
		this.UserId = userId;
		this.Teachdat = new ArrayList<UserPersonal>();
		syncImageLoader = new SyncImageLoader();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list don't
	 * reach the rows. A null argument makes addAll throw. The caller must call
	 * notifyDataSetChanged afterwards for the list view to redraw.
	 */
	public void setData(ArrayList<UserPersonal> teachdat) {
		this.Teachdat.clear();
		this.Teachdat.addAll(teachdat);
	}

	@Override
	public int getCount() {
		return Teachdat.size();
	}

	@Override
	public Object getItem(int position) {
		return Teachdat.get(position);
	}

	/**
	 * The row index doubles as the id, so ids move when setData changes the order.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Final so the click listeners created below can capture this row's entry.
		final UserPersonal map = Teachdat.get(position);
		// A recycled view keeps its old texts and listeners, so everything below is set again for
		// the new entry.
		if (view == null) {
			view = View.inflate(mcontext, R.layout.personalinfomain_item, null);
		}
		// A fresh holder is filled on each call, so views are looked up by id every time.
		ViewHolder vh = new ViewHolder();
		LinearLayout personalinfolayout = (LinearLayout) view.findViewById(R.id.person_layout);
		// Tapping the row body opens the edit screen for this entry.
		personalinfolayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startPersonal(map);
			}
		});
		vh.per_Frame = (TextView) view.findViewById(R.id.person_item_Frame);
		vh.per_Education = (TextView) view.findViewById(R.id.person_item_Education);
		// getDegree() must not be null here. When it is empty the label is made INVISIBLE rather
		// than GONE, so it still takes its space and the row keeps its layout.
		if(!map.getDegree().equals("")){
			vh.per_Education.setVisibility(View.VISIBLE);
			vh.per_Education.setText(map.getDegree());
		}else{
			vh.per_Education.setVisibility(View.INVISIBLE);
		}
		vh.per_post = (TextView) view.findViewById(R.id.person_item_post);
		vh.per_post.setText(map.getJobs());
		vh.per_risetime = (TextView) view.findViewById(R.id.person_item_risetime);
		vh.per_risetime.setText("起 " + map.getStart());
		vh.per_totime = (TextView) view.findViewById(R.id.person_item_totime);
		vh.per_totime.setText("止 " + map.getEndtime());
		vh.per_firm = (TextView) view.findViewById(R.id.person_item_firm);
		vh.per_firm.setText(map.getCompanyname());
		vh.per_icono = (ImageView) view.findViewById(R.id.person_item_icono);
		vh.per_icont = (ImageView) view.findViewById(R.id.person_item_icont);
		vh.per_iconth = (ImageView) view.findViewById(R.id.person_item_iconth);
		// The slots go back to the layout's empty look, so a recycled row keeps no picture of the
		// entry it showed before.
		vh.per_icono.setBackgroundResource(R.drawable.plusback);
		vh.per_icont.setBackgroundResource(R.drawable.plusback);
		vh.per_iconth.setBackgroundResource(R.drawable.plusback);
		
		// No pictures: every slot opens the edit screen, just like the row body.
		if (map.getImagefiles() == null || map.getImagefiles().isEmpty()) {//没有图片的处理
			vh.per_Frame.setText("0张");
			vh.per_icono.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startPersonal(map);
				}
			});
			vh.per_icont.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startPersonal(map);
				}
			});
			vh.per_iconth.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startPersonal(map);
				}
			});
		} else {//有图片的处理
			// The count shows the full list size even though at most three slots are filled; for
			// example, four pictures show "4 张" and thumbnails for the first three.
			vh.per_Frame.setText(map.getImagefiles().size() + " 张");
			// With one picture, only the first slot opens the preview. The order in which the
			// listeners are set does not matter, because each slot gets exactly one listener in
			// this call.
			if (map.getImagefiles().size() == 1) {
				syncImageLoader.loadImage(vh.per_icono,1012,map.getImagefiles().get(0), imageLoadListener);
				vh.per_icont.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startPersonal(map);
					}
				});
				vh.per_iconth.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startPersonal(map);
					}
				});
				vh.per_icono.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mcontext,AlbumPreview_Ext.class);
						// The id comes from getOids() at the same index as the picture, so that
						// list needs an entry for each thumbnail shown.
						intent.putExtra(mcontext
								.getString(R.string.s_Album_oid), map
								.getOids().get(0));
						intent.putExtra("UserID", UserId);
						// EDUEXP_TYPE is the type code this adapter sends to both the album preview
						// and the edit screen. The job adapter sends WORKEXP_TYPE.
						intent.putExtra("type", ConstUtil.EDUEXP_TYPE);
						mcontext.startActivity(intent);
					}
				});
			} else if (map.getImagefiles().size() == 2) {
				syncImageLoader.loadImage(vh.per_icono,1012,map.getImagefiles().get(0), imageLoadListener);
				syncImageLoader.loadImage(vh.per_icont,1012,map.getImagefiles().get(1), imageLoadListener);
				vh.per_iconth.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startPersonal(map);
					}
				});
				vh.per_icono.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mcontext,AlbumPreview_Ext.class);
						intent.putExtra(mcontext
								.getString(R.string.s_Album_oid), map
								.getOids().get(0));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.EDUEXP_TYPE);
						mcontext.startActivity(intent);
					}
				});
				vh.per_icont.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mcontext,AlbumPreview_Ext.class);
						intent.putExtra(mcontext
								.getString(R.string.s_Album_oid), map
								.getOids().get(1));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.EDUEXP_TYPE);
						mcontext.startActivity(intent);
					}
				});
			} else if (map.getImagefiles().size() >= 3) {
				syncImageLoader.loadImage(vh.per_icono,1012,map.getImagefiles().get(0), imageLoadListener);
				syncImageLoader.loadImage(vh.per_icont,1012,map.getImagefiles().get(1), imageLoadListener);
				syncImageLoader.loadImage(vh.per_iconth,1012,map.getImagefiles().get(2), imageLoadListener);
				vh.per_icono.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mcontext,AlbumPreview_Ext.class);
						intent.putExtra(mcontext
								.getString(R.string.s_Album_oid), map
								.getOids().get(0));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.EDUEXP_TYPE);
						mcontext.startActivity(intent);
					}
				});
				vh.per_icont.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mcontext,AlbumPreview_Ext.class);
						intent.putExtra(mcontext
								.getString(R.string.s_Album_oid), map
								.getOids().get(1));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.EDUEXP_TYPE);
						mcontext.startActivity(intent);
					}
				});
				vh.per_iconth.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(mcontext,AlbumPreview_Ext.class);
						intent.putExtra(mcontext
								.getString(R.string.s_Album_oid), map
								.getOids().get(2));
						intent.putExtra("UserID", UserId);
						intent.putExtra("type", ConstUtil.EDUEXP_TYPE);
						mcontext.startActivity(intent);
					}
				});
			}
		}
		

		return view;
	}

	private class ViewHolder { 
		private TextView per_Frame; 
		private TextView per_Education; 
		private TextView per_post; 
		private TextView per_risetime; 
		private TextView per_totime; 
		private TextView per_firm;  
		private ImageView per_icono;
		private ImageView per_icont;
		private ImageView per_iconth;
	}
	
	/**
	 * Packs the entry into extras for the edit screen: both ids, the type, the "edit" tag, the
	 * user id, the times, the company under "org", the job under "major" and the profile under
	 * "desc".
	 */
	private void startPersonal(UserPersonal map){
		Intent itent = new Intent(mcontext, AddPersonalInfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("pid", map.getPid());
		bundle.putString("id", map.getId());
		bundle.putString("type", ConstUtil.EDUEXP_TYPE);
		bundle.putString("tag", "edit");
		bundle.putString("userId", UserId);
		bundle.putString("from", map.getStart());
		bundle.putString("to", map.getEndtime());
		bundle.putString("org", map.getCompanyname());
		// The degree, which the row shows in its label, is sent under the key "voucher".
		bundle.putString("voucher", map.getDegree());
		bundle.putString("major", map.getJobs());
		bundle.putString("desc", map.getCompanyprofile());
		// Pictures go to image_a, image_b and image_c in order, with "" for each empty slot. For
		// example, two pictures set image_a and image_b and leave image_c empty. Pictures after
		// the third are dropped.
		if(map.getImagefiles() == null || map.getImagefiles().isEmpty())
		{
			bundle.putString("image_a", "");
			bundle.putString("image_b", "");
			bundle.putString("image_c", "");
		}
		else
		{
			if (map.getImagefiles().size() == 1)
			{
				bundle.putString("image_a",map.getImagefiles().get(0));
				bundle.putString("image_b","");
				bundle.putString("image_c","");
			}
			else if (map.getImagefiles().size() == 2)
			{
				bundle.putString("image_a",map.getImagefiles().get(0));
				bundle.putString("image_b",map.getImagefiles().get(1));
				bundle.putString("image_c","");
			}
			else if (map.getImagefiles().size() >= 3)
			{
				bundle.putString("image_a",map.getImagefiles().get(0));
				bundle.putString("image_b",map.getImagefiles().get(1));
				bundle.putString("image_c",map.getImagefiles().get(2));
			}
		}
		itent.putExtras(bundle);
		mcontext.startActivity(itent);
	}

	/**
	 * A single listener serves every slot. The loaded picture replaces the plusback background,
	 * and postInvalidate requests a redraw from any thread. The Integer argument is not used.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(ImageView view,Integer t,Drawable drawable) {
			view.setBackgroundDrawable(drawable);
			view.postInvalidate();
		}

		// On failure nothing is done, so the slot keeps the empty look that getView gave it.
		@Override
		public void onError(Integer t) {
		}
	};
}
