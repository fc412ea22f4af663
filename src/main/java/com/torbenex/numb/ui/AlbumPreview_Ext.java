/*
 * Shows a user's album images as a swipeable gallery with a five-dot page indicator. onCreate
 * builds the dots and title and wires the selection listener, then initData starts an asynchronous
 * query chosen by the "type" extra. The result arrives in SetShowData, which fills listItem and
 * the parallel urllist, sets the adapter and picks the starting image. NetAdapter reads urllist
 * for each position and loads that image through SyncImageLoader, passing 0 when the network is up
 * and 1 otherwise.
 */
package com.torbenex.numb.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.control.AlbumGallery;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumPreview_Ext extends TorbenexBaseActivity {

	private NetAdapter adapter;

	private SyncImageLoader sil;

	private AlbumGallery mgallery;

	private List<String> urllist;

	private ArrayList<HashMap<String, String>> listItem;

	private String Album_oid = "";

	List<String> urls;

	private List<View> dots;

	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.albumpreviewext);
		super.onCreate(savedInstanceState);

		// There are only five dots, so the listener maps any position to dot position % 5 and the
		// indicator wraps for longer albums.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		dots.add(findViewById(R.id.dot_4));
		type = getIntent().getStringExtra("type");
		TextView tv = (TextView) findViewById(R.id.title);

		// If the UserID extra differs from the inherited UserId, the title is that user's name
		// plus "的相簿"; if it matches, the title is "我的相簿".
		if (!UserId.equals(getIntent().getStringExtra("UserID"))) {
			tv.setText(getIntent().getStringExtra("USERNAME") + "的相簿");
		} else {
			tv.setText("我的相簿");
		}
		sil = new SyncImageLoader();
		urllist = new ArrayList<String>();
		listItem = new ArrayList<HashMap<String, String>>();
		adapter = new NetAdapter();
		mgallery = (AlbumGallery) findViewById(R.id.mgallery);

		mgallery
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
					// Holds the dot lit last; it starts at 0 to match dot_0.
					int prePositon = 0;

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// clear the previous dot first so the current one stays highlighted
						dots.get(prePositon).setBackgroundResource(
								R.drawable.dot_normal);
						// Moving from position 4 to 5 clears dot 4 and lights dot 5 % 5 = 0.
						dots.get(position % 5).setBackgroundResource(
								R.drawable.dot_focused);

						prePositon = position % 5;

					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

		initData();

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void SetShowData(int token, Object data) {
		if (data != null) {
			// Results are appended, so each call adds to whatever earlier calls loaded into
			// listItem and urllist.
			listItem.addAll((ArrayList<HashMap<String, String>>) data);
			if (listItem.size() > 0) {
				for (int i = 0; i < listItem.size(); i++) {

					// urllist is filled in listItem order, so index i in the adapter is the same
					// album as listItem entry i.
					urllist.add(listItem.get(i).get(
							getString(R.string.s_Album_image)));

				}

				Album_oid = (String) getIntent().getCharSequenceExtra(
						getString(R.string.s_Album_oid));

				int index;
				// A missing or empty oid opens on the first image; otherwise the gallery opens on
				// the matching album.
				if ("".equals(Album_oid) || Album_oid == null) {
					index = 0;
				} else {
					index = getAlbumIndex(Album_oid);
				}

				// The adapter must be set before setSelection so the index refers to loaded items.
				mgallery.setAdapter(adapter);
				mgallery.setSelection(index);
			} else if (type == null) {
				// no data from the query: fall back to the cached list
				listItem.addAll((ArrayList<HashMap<String, String>>) getCacheResource(
						104, null));
				// The cache fallback runs only when type is null; cached entries are read by the
				// literal key "imagefile", and the gallery always starts at 0.
				for (int i = 0; i < listItem.size(); i++) {
					urllist.add(listItem.get(i).get("imagefile"));
				}
				Album_oid = (String) getIntent().getCharSequenceExtra(
						("album_oid"));

				mgallery.setAdapter(adapter);
				mgallery.setSelection(0);
				
				
			} 
		}
	}

	private void initData() {
	    // parm and asyncQuery come from the base activity; both the user id and type are put into
	    // parm before the query starts.
	    String userid = getIntent().getStringExtra("UserID");
        parm.put(getString(R.string.s_AlbumList_UserID), userid);
        parm.put("type", type);
		// Types "1" to "4" use query EVENT_ARG_QUERY_ALBUMLISTDATA. Any other value, including a missing type, uses EVENT_ARG_QUERY_ALBUMINFO.
		if("1".equals(type)||"2".equals(type)||"3".equals(type)||"4".equals(type)){
		asyncQuery.startQuery(
				ConstUtil.EVENT_ARG_QUERY_ALBUMLISTDATA,
				 parm);
		}else{
		asyncQuery.startQuery(
				ConstUtil.EVENT_ARG_QUERY_ALBUMINFO, 
				parm);
		}
		
	}

	/**
	 * The loop does not stop at a match, so the last matching entry wins; for example, matches at
	 * 2 and 5 give 5. No match gives 0.
	 */
	private int getAlbumIndex(String album_oid) {
		int result = 0;
		for (int i = 0; i < listItem.size(); i++) {
			if (album_oid.equals(listItem.get(i).get(
					getString(R.string.s_Album_oid)))) {
				result = i;
			}
		}
		return result;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the preview and is consumed; other keys, such as volume, reach the default
		// handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		finish();
		return true;
	}

	class NetAdapter extends BaseAdapter {
		public int getCount() {
			// The count comes from urllist; getItem and getItemId return placeholders because
			// getView works only from the position.
			return urllist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			// A recycled view is reused, so scale type and background are set again on every call.
			if (convertView == null) {
				imageView = new ImageView(AlbumPreview_Ext.this);
				
			} else {
				imageView = (ImageView) convertView;
				
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundResource(R.drawable.home_backgroud);
			// load from the network when available, otherwise from the cache
			if (NetUtil.isNetworkAvailable(AlbumPreview_Ext.this)) {
				// Both branches pass the same view, key and URL; only the final argument differs,
				// 0 online and 1 offline.
				sil.loadImage(imageView, 1015,
						urllist.get(position),
						new SyncImageLoader.OnImageLoadListener() {
							public void onImageLoad(ImageView v, Integer t,
									Drawable drawable) {
								v.setImageDrawable(drawable);
							}

							public void onError(Integer t) {
							}
						}, 0);
			} else {
				sil.loadImage(imageView, 1015,
						urllist.get(position),
						new SyncImageLoader.OnImageLoadListener() {
							public void onImageLoad(ImageView v, Integer t,
									Drawable drawable) {
								v.setImageDrawable(drawable);
							}

							public void onError(Integer t) {
							}
						}, 1);
			}
			return imageView;
		}
	}

}
