/*
 * Feeds a list of album entries, each a map of string fields, into rows built from one layout
 * resource. getView reuses the recycled row, and bindView fills its id, date, type label,
 * description, count and picture; the picture arrives later through the loader's listener. setData
 * appends to the copied data and may set a flag that hides the first row, and clean empties it.
 * The scroll listener locks the loader while the list is dragged or flung.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.AlbumPreview_Ext;
import com.torbenex.numb.util.NetUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumItemAdapter extends BaseAdapter {

	protected SharedPreferencesUtil spu;
	protected String UserId;
	
    private int resource;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String,String>> mModels = new ArrayList<HashMap<String,String>>();
    private String[] from;
    private int[] to;
    private View mListView;
    private Context mContext;
    private final String Activity_TAG = "ACTIVITY_TAG_ALBUMRESUME";
    private String hideTopView;

	private SyncImageLoader syncImageLoader;

	/**
	 * data is copied into mModels, so later changes to the caller's list do not reach the adapter;
	 * the current user id is read once from shared preferences.
	 */
	public AlbumItemAdapter(Context context,int resource,ArrayList<HashMap<String,String>> data,String[] from, int[] to) {

    	this.resource = resource;
    	mModels.addAll(data);
    	this.from = from;
        this.to = to;             
        
        spu = SharedPreferencesUtil.Instance(context);
        UserId = spu.GetUserConfigInfo().getUserId();
        
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = mInflater.inflate(resource, null);
        
        syncImageLoader = new SyncImageLoader();  
        mContext = context;
    }
    
    /**
     * Adds to the current rows rather than replacing them; a null tag keeps the previous hide
     * flag.
     */
    public void setData(ArrayList<HashMap<String,String>> data,String tag) {
    	mModels.addAll(data);
    	if(tag != null)
    		hideTopView = tag;
    }
        
    public void clean() {     
    	mModels.clear(); 
    }

    public int getCount() {
       return mModels.size();
    }

    public Object getItem(int position) { 
        // Positions past the end return null instead of throwing.
        return position >= getCount() ? null : mModels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView; 
    	if(v == null) {                                     
    	    v = mInflater.inflate(resource, null);          	
        }

        HashMap<String,String> model = mModels.get(position);
    	bindView(v, model,position);     
    	// The tag holds the row position, overwriting any earlier tag on the recycled view.
    	v.setTag(position);

    	// Only a flag of "1" hides the first row; every row sets its visibility again because a
    	// recycled view may have been hidden.
    	if((position == 0) && "1".equals(hideTopView))
    		v.setVisibility(View.GONE);
    	else
    		v.setVisibility(View.VISIBLE);
    	
    	return v;
    }
    
    private void bindView(View v, final HashMap<String,String> model,final int position) {
		TextView sItemAlbumOid = (TextView) v.findViewById(R.id.album_oid);
		sItemAlbumOid.setText(model.get(mContext.getString(R.string.s_Album_oid)));
		
		ImageView iv = (ImageView) v.findViewById(R.id.album_image);
		// The placeholder goes on first, so a recycled view stops showing the previous row's
		// picture before the new one loads.
		iv.setBackgroundResource(R.drawable.appplist);
		iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clicked) {
				// as the row: its screen opens the viewer for that album's member (own or friend)
				v.performClick();
			}
		});
		
		TextView sItemAlbum = (TextView) v.findViewById(R.id.album_album);
		String data = model.get(mContext.getString(R.string.s_Album)); //生成年-月-日格式 
		// Cuts after the fourth and sixth characters: "12345678" becomes "1234-56-78", anything
		// past the eighth character stays after the last part, and a value under six characters
		// throws.
		String newData = data.substring(0, 4)+"-"+data.substring(4, 6)+"-"+data.substring(6);
		sItemAlbum.setText(newData);	
		
		TextView sItemItype = (TextView) v.findViewById(R.id.album_itype);
		String mItype;
		// Codes "1" to "4" each pick their own label; any other value, including a missing itype,
		// falls to the last label.
		if("1".equals(model.get("itype"))){
			mItype = "工装照";
		}else if("2".equals(model.get("itype"))){
			mItype = "作品照";
		}else if("3".equals(model.get("itype"))){
			mItype = "岗位照";
		}else if("4".equals(model.get("itype"))){
			mItype = "生活照";
		}else{
			mItype = "企业照";
		}
		sItemItype.setText("["+mItype+"]");
	
		TextView sItemDesc = (TextView) v.findViewById(R.id.album_desc);
		// An empty description leaves the view's current text unchanged.
		if(!"".equals(model.get(mContext.getString(R.string.s_Album_desc)))){
			sItemDesc.setText(model.get(mContext.getString(R.string.s_Album_desc)));
		}
		
		TextView sItemCount = (TextView) v.findViewById(R.id.album_count);
		sItemCount.setText("上传了"+model.get(mContext.getString(R.string.s_Album_count))+"图片");
	
		// Both branches load the same url with the row position as tag; only the final argument
		// differs, 0 with a network and 1 without.
		if(NetUtil.isNetworkAvailable(mContext)){
			syncImageLoader.loadImage(iv,position, model.get(mContext.getString(R.string.s_Album_image)),imageLoadListener,0);
		}else{
			syncImageLoader.loadImage(iv,position, model.get(mContext.getString(R.string.s_Album_image)),imageLoadListener,1);
		}

    }
    
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(ImageView mView, Integer t, Drawable drawable) {
			mView.setBackgroundDrawable(drawable);
		}

		@Override
		public void onError(Integer t) {

		}

	};
	
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Dragging and flinging lock the loader; the idle state takes the default branch and
			// does nothing.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};    
    
}
