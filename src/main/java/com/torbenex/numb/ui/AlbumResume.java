/*
 * Shows the logged-in user's album page: cover and avatar images, name, sex icon, a photo total
 * and a list of albums, with buttons leading to the upload, name card, news and preview screens.
 * onCreate wires the views. initData then either starts three asynchronous queries (album list,
 * cover, avatar) or, when the cached user matches, restores the same data from the cache. Query
 * results arrive in SetShowData, which checks the token to decide whether to fill the cover, the
 * avatar or the list. listItem, adapter and albumListView are shared by initData and SetShowData,
 * so setView must run before either of them. SetShowDataView and SetShowNoDataView choose which of
 * the loading, error, empty-tip and list panels is visible.
 */
package com.torbenex.numb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.ui.control.AlbumItemAdapter;
import com.torbenex.numb.ui.control.ListViewForScrollView;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ImageUtil;
import com.torbenex.numb.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumResume extends TorbenexBaseActivity{
	private ImageView album_uploadimage_button;
	private ImageView album_namecard_button;
	private AlbumItemAdapter adapter;
	private ListViewForScrollView albumListView;
	/**
	 * Rows for the album adapter; each map carries keys such as cnt, otime, album, imagedesc and
	 * imagefile. Rows are only ever appended here, so each list result adds to the rows already
	 * held.
	 */
	private ArrayList<HashMap<String ,String>> listItem;
	private ListView listView;
	private SyncImageLoader syncImageLoader;
	private ImageView sex_iv;
	private LinearLayout albumresume_profile_ll;
	private TextView albumresume_profile;
	private ImageView album_news;
	private ImageView today_albumresume_iv;
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ALBUMRESUME;
	private String otime;
	private ImageView album_cover;
	private ImageView album_avatar;
	private LinearLayout head_albumresume_ll;
	/**
	 * Running photo total shown in imagenum_tv. It is a field and is not reset, so it also keeps
	 * counts from earlier list results; for example, rows with cnt 3 and 5 give 8.
	 */
	private int num = 0;
	private TextView imagenum_tv;
	private TextView weibo_albumresume_tv;
	
	
	public void onCreate(Bundle savedInstanceState) {
		// Content is set first; every findViewById in this class depends on this layout.
		setContentView(R.layout.albumresume);
		
		
		super.onCreate(savedInstanceState);
		
		super.setBottomMenuButtonState(ConstUtil.BottomMenu_Phone);
		
		syncImageLoader = new SyncImageLoader();
		this.setCurrentActivityTag(Activity_TAG);
		this.setPrevActivity(Activity_TAG);
		
		// Without a login the only action is the jump to the login screen; no views are wired and
		// no data is loaded.
		if(CheckLogin()){
			
			// Online: setButton wires the header buttons and assigns album_news, which
			// NewsMessageIcon and the red-point check below both use, so it must stay ahead of
			// them.
			if(NetUtil.isNetworkAvailable(AlbumResume.this)){
				setButton();
				registReceiver();
				
				//如果新消息查询服务没启动就启动新消息服务
				this.NewsMessageServiceStart();
				//更新消息面板
				this.NewsMessageIcon();
				
				if(app.getNewsint()> 0){
					album_news.setBackgroundDrawable(getResources().getDrawable(R.drawable.redpointson));
				}
				
			}else{
				// Offline: only the upload and name card buttons get listeners, and each just
				// shows a toast. album_news stays unassigned in this branch, so nothing here may
				// touch it.
				album_uploadimage_button = (ImageView) findViewById(R.id.album_uploadimage_button_fix);
				album_uploadimage_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(AlbumResume.this, "网络未连接！", Toast.LENGTH_SHORT).show();
					}
				});
				
				album_namecard_button = (ImageView) findViewById(R.id.album_namecard_button);
				
				album_namecard_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {					
						Toast.makeText(AlbumResume.this, "网络未连接！", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			//设置界面
			setView();
			
			//初始化数据
			initData();
		}else{
			GotoLogin(Activity_TAG);
		}		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		// Reasserts the bottom menu highlight each time the screen returns to the foreground,
		// before the base onResume runs.
		this.setBottomMenuButtonState(ConstUtil.BottomMenu_Phone);
		super.onResume();			
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * Chooses between a fresh load and a cache restore by comparing UserId with cache slot 1. A
	 * different or missing value starts three queries; a match reuses the cached cover, avatar and
	 * list. Needs setView to have created listItem, adapter and albumListView first.
	 */
	private void initData(){
		
		String aa = (String)this.getCacheResource(1, null);
		
		
		// The three queries share the parm map. Each is tagged with its own event constant, which
		// SetShowData compares its token against to decide what the result fills.
		if(!UserId.equals(this.getCacheResource(1, null))){
			
			parm.put(getString(R.string.s_AlbumList_UserID), UserId);		
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMLISTDATA, parm);
			
			parm.put(getString(R.string.s_AlbumList_UserID), UserId);		
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMCOVER, parm);
			
			parm.put(getString(R.string.s_AlbumList_UserID), UserId);		
			asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMAVATAR, parm);
			
			
		}else{
			// Cached cover and avatar bitmaps are read from slots 100 and 101, keyed by UserId,
			// and are applied only when present.
			if(this.getCacheResource(100, UserId)!=null){
				ImageView iv = (ImageView)this.findViewById(R.id.album_cover);
				iv.setBackgroundDrawable(ImageUtil.convertBitmap2Drawable((Bitmap) this.getCacheResource(100, UserId)));
			}
			
			if(this.getCacheResource(101, UserId)!=null){
				ImageView iv = (ImageView)this.findViewById(R.id.album_avatar);
				iv.setBackgroundDrawable(ImageUtil.convertBitmap2Drawable((Bitmap) this.getCacheResource(101, UserId)));
			}
			
			
			
			// Online, slot 102 is read but its result is not used. Offline, the list rows come
			// from slot 103 and are bound with a null tag, not the 0/1 tag that SetShowData
			// computes.
			if(NetUtil.isNetworkAvailable(AlbumResume.this)){
				this.getCacheResource(102, UserId);
			}else{
				listItem.addAll((ArrayList<HashMap<String ,String>>)this.getCacheResource(103, UserId));
				adapter.setData(listItem,null);
				albumListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				this.SetShowDataView();			
			}
			
		}
		
		
	}
	
	/**
	 * Binds the profile clicks and the user name, and builds the adapter. The adapter maps six row
	 * keys onto six item views in order: image, oid, album, desc, count, itype.
	 */
	private void setView(){
		albumresume_profile_ll = (LinearLayout) findViewById(R.id.albumresume_profile_ll);
		albumresume_profile_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumUploadImage.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);
			}
		});
		
		albumresume_profile = (TextView) findViewById(R.id.albumresume_profile);
		albumresume_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext() , ModifyUserInfoActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		spu.GetUserConfigInfo();
		TextView view = (TextView)findViewById(R.id.albumresume_smallname);
		view.setText(spu.GetUserConfigInfo().getUserRealName());
		
		// Created here and then reused by initData and SetShowData.
		listItem = new ArrayList<HashMap<String ,String>>();
		albumListView = (ListViewForScrollView)findViewById(R.id.AlbumList);
		adapter = new AlbumItemAdapter(this, R.layout.albumlist_item, listItem, new String[]{this.getString(R.string.s_Album_image) ,this.getString(R.string.s_Album_oid) ,this.getString(R.string.s_Album) ,this.getString(R.string.s_Album_desc) ,this.getString(R.string.s_Album_count), "itype"},
				new int[]{R.id.album_image_url ,R.id.album_oid ,R.id.album_album ,R.id.album_desc ,R.id.album_count, R.id.album_itype});
		addLinearListener();
		albumListView.setAdapter(adapter);
	}
	
	/**
	 * 点击相册列表时打开相册预览
	 */
	private void addLinearListener(){
		// The listener is set on the whole list view. It reads the album_oid text found under the
		// clicked view and opens the preview for that album with the current user id and an empty
		// type.
		albumListView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v.findViewById(R.id.album_oid);
				String album_oid = tv.getText().toString();
				Intent intent = new Intent(AlbumResume.this , AlbumPreview_Ext.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				
				intent.putExtra(getString(R.string.s_Album_oid), album_oid);
				intent.putExtra("UserID", UserId);
				intent.putExtra("type", "");
				startActivity(intent);
			}
		}); 
		
		
		
	}
	
	/**
	 * Wires the header controls for the online case: upload, name card, the news dialog and
	 * today's entry. Cover and avatar also open upload, each with its own image type extra. The
	 * method also sets the sex icon and looks up the two text views that SetShowData later fills.
	 */
	private void setButton(){
		album_uploadimage_button = (ImageView) findViewById(R.id.album_uploadimage_button_fix);
		album_uploadimage_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumUploadImage.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);
			}
		});
		
		album_namecard_button = (ImageView) findViewById(R.id.album_namecard_button);
		album_namecard_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, NameCardActivity.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				
				
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);			
			}
		});
		
		album_cover = (ImageView)findViewById(R.id.album_cover);
		album_cover.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumUploadImage.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				
				intent.putExtra(getString(R.string.s_ALBUM_IMAGE_TYPE), ConstUtil.ALBUMIMAGETYPE_CONVER);
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);
			}
		});
		
		album_avatar = (ImageView)findViewById(R.id.album_avatar);
		album_avatar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumUploadImage.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				
				intent.putExtra(getString(R.string.s_ALBUM_IMAGE_TYPE), ConstUtil.ALBUMIMAGETYPE_AVATAR);
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);
			}
		});
		
		album_news = (ImageView) findViewById(R.id.album_newscard_button);
		
		album_news.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumResumeDialog.class);
				// The dialog reads UserID back from this extra and passes it on to the album
				// previews.
				intent.putExtra("UserID", UserId);
				startActivity(intent);	
			}
		});
		
		today_albumresume_iv = (ImageView)findViewById(R.id.today_albumresume_iv);
		
		today_albumresume_iv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumUploadImage.class);
				intent.putExtra(getString(R.string.s_ACTIVITY_TAG), Activity_TAG);
				intent.putExtra(getString(R.string.s_GOBACK_ACTIVITY_TAG), Activity_TAG);
				
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);
			}
		});
		
		sex_iv = (ImageView)findViewById(R.id.sex_iv);
		// The first of the two values checked picks the women drawable and the second picks the
		// man drawable. Any other value, including null, leaves the icon as laid out.
		String sex = spu.GetUserConfigInfo().getUserSex();
		if("女".equals(sex)){
			sex_iv.setBackgroundResource(R.drawable.women);
		}else if("男".equals(sex)){
			sex_iv.setBackgroundResource(R.drawable.man);
		}
		
		imagenum_tv = (TextView)findViewById(R.id.imagenum_tv);
		weibo_albumresume_tv = (TextView)findViewById(R.id.weibo_albumresume_tv);
		
	}
	
	/**
	 * Receives query results. Null data shows the empty tip. Otherwise the token picks the target:
	 * the cover and avatar tokens load the first row's image into their header view, and any other
	 * token is treated as the album list.
	 */
	@SuppressWarnings("unchecked")
	protected void SetShowData(int token,Object data)
	{
		if (data ==null) {
			SetShowNoDataView();
		} else{
			if(!"".equals(CharMessageData.albumprofile)){
				albumresume_profile.setText(CharMessageData.albumprofile);
			}
			
			ArrayList<HashMap<String ,String>> albumdata = (ArrayList<HashMap<String ,String>>)data;
			
			if(token == ConstUtil.EVENT_ARG_QUERY_ALBUMCOVER){
				if(albumdata.size() >0){
					ImageView iv = (ImageView)this.findViewById(R.id.album_cover);
					syncImageLoader.loadImage(iv, 1012, albumdata.get(0).get(this.getString(R.string.s_Album_image)), imageLoadListener);
				}
				
			}else if(token == ConstUtil.EVENT_ARG_QUERY_ALBUMAVATAR){
				if(albumdata.size() >0){
					
					ImageView iv = (ImageView)this.findViewById(R.id.album_avatar);
					syncImageLoader.loadImage(iv, 1013, albumdata.get(0).get(this.getString(R.string.s_Album_image)), imageLoadListener);
				}
				
			}else{
				// List result: rows are appended, then their cnt values are summed into num. A
				// missing or non-numeric cnt throws NumberFormatException.
				listItem.addAll(albumdata);
				if(listItem.size()>0){
					
					for(int i= 0; i< listItem.size(); i++){
						num =  num + Integer.parseInt(listItem.get(i).get("cnt"));
						}
					imagenum_tv.setText(num+"");
					
					// tag becomes 1 when the digits in the first 10 characters of the first row's
					// otime equal that row's album value. Example: album 12345 and otime
					// a1b2c3d4e5… give 12345, so tag is 1 and that row's imagedesc and imagefile
					// fill today's entry. Otherwise tag stays 0.
					String tag = "0";
						if(!getDateDigits(listItem.get(0).get("otime")).equals(listItem.get(0).get("album"))){
							tag = "0";
						}else{
							tag = "1";
							weibo_albumresume_tv.setText(listItem.get(0).get("imagedesc"));//新微博标题
							String imageUrl = listItem.get(0).get("imagefile");
							
							syncImageLoader.loadImage(today_albumresume_iv, 106, imageUrl, new SyncImageLoader.OnImageLoadListener() {
								
								@Override
								public void onImageLoad(ImageView imageview, Integer t,
										Drawable drawable) {
									today_albumresume_iv.setBackgroundDrawable(drawable);
								}
								
								@Override
								public void onError(Integer t) {
									
								}
							});
						}
					
					
					// The adapter is set again and notified, so the list re-renders with the
					// appended rows and the chosen tag.
					adapter.setData(listItem ,tag);
					albumListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					this.SetShowDataView();
				}else{
					SetShowNoDataView();
				}
				
			}
		}
		
	}
	
	/**
	 * 取前10个字符中的数字
	 */
	private String getDateDigits(String str){
		// Needs at least 10 characters: a shorter string makes substring throw
		// StringIndexOutOfBoundsException, and null throws NullPointerException. Example:
		// x1-2y3-45zz99 is cut to x1-2y3-45z and returns 12345.
		str = str.substring(0, 10);
		StringBuffer sb = new StringBuffer();
		char[] ch = str.toCharArray();
		for(int i= 0; i< str.length(); i++){
		    if( ch[i]>='0'&&ch[i]<='9'){
		       sb.append(ch[i]);
		    }
		}
		return sb.toString();
	}
	
	/**
	 * Shows the list panel and hides the loading, error and empty-tip panels; mLayout is reused
	 * for each lookup.
	 */
	protected void SetShowDataView()
	{
		mLayout = (LinearLayout)findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.RequestError);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.TipsUpdata);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.public_alldata_list);
		mLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Empty state: only the update tip stays visible, and tapping it opens upload with just the
	 * GOBACK extra.
	 */
	protected void SetShowNoDataView()
	{		
		mLayout = (LinearLayout)findViewById(R.id.native_loading_view);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.public_alldata_list);	
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.RequestError);
		mLayout.setVisibility(View.INVISIBLE);
		mLayout = (LinearLayout)findViewById(R.id.TipsUpdata);
		mLayout.setVisibility(View.VISIBLE);
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AlbumResume.this, AlbumUploadImage.class);
				intent.putExtra("GOBACK", "albumresume");
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6 is handled; it takes the new profile text from the Extra value. The
		// request code is ignored, so any screen returning 6 updates the profile line, and data
		// must be non-null in that case.
		switch (resultCode) {
		case 6:
			albumresume_profile.setText(data.getCharSequenceExtra("Extra"));
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Shared listener for cover and avatar loads: the drawable goes to the view's background.
	 * Errors are ignored, which leaves the previous image in place.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(ImageView imageview, Integer t, Drawable drawable) {
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageview.setBackgroundDrawable(drawable);
			
		}
		
		@Override
		public void onError(Integer t) {
			
		}
	}; 
	
	/**
	 * Acts only when news is pending. The bottom photo button gets the pressed or normal news
	 * variant, and album_news gets the red point in both cases, so it needs album_news assigned by
	 * setButton.
	 */
	protected void NewsMessageIcon()
	{
		if(app.getNewsint() > 0){
			if(super.btn_bottom_menu_Photo.isPressed()){
				super.btn_bottom_menu_Photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.myphotoyes_on));
				album_news.setBackgroundDrawable(getResources().getDrawable(R.drawable.redpointson));
			}else{
				super.btn_bottom_menu_Photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.myphotoyes));
				album_news.setBackgroundDrawable(getResources().getDrawable(R.drawable.redpointson));					
			}		
		}		
	}

	
}
