/*
 * Lists friend rows grouped by initial letter, each with a checkbox, and sends the checked rows'
 * ids as an invitation for the job id taken from the launching intent. onCreate wires the views
 * and starts a query through the inherited asyncQuery, and SetShowData receives the rows and
 * builds ListAdapter, which records each letter's first row in alphaIndexer and keeps a per-row
 * selection map. The side letter bar uses alphaIndexer to jump the list and flashes a floating
 * overlay, which OverlayThread hides after a delay. The manage button reads the adapter's
 * selection map, sends the ids on a worker thread and reports the reply code to handleMessage,
 * which shows a dialog.
 */
package com.torbenex.numb.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.MyLetterListView;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//邀请好友列表
public class FriendInviteList extends TorbenexBaseActivity{
	private ArrayList<HashMap<String, String>> friendsmanage;
	private ImageView friendmanag_return,friendmanag_manage;
	private ListView FriendManageList;
	private ListAdapter adapter;
	private MyLetterListView letterListView;//字体滚动控件
	private View overlay,overlayimg;//字体滚动框
	private OverlayThread overlayThread;//滚动框线程
	private WindowManager windowManager;//滚动框管理
	private static String SORT_KEY="firstchar"; //姓名第一个字符
	private static String NAME="realname";
	private static String SEX="sex";
	private static String SAYSAY="saysay";
	private HashMap<String, String> hashmap;//数据处理
	/**
	 * Filled by ListAdapter's constructor, which replaces the empty map that onCreate creates; the
	 * letter bar listener reads it to find the row to scroll to.
	 */
	private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置。
	private String friendids;//要邀请的好友id
	//删除使用
	private HashMap<Integer, Boolean> isSelecte;//存放各列表项是否被选中。
	private Button popupwindow_delete;//删除按钮
	private ArrayList<Integer> friendsID;//要删除的好友id
	/**
	 * Only the first row of each letter group gets an entry; every other slot stays null.
	 */
	private String[] sections;//存储列表项顶部悬浮窗显示的内容。
	private SyncImageLoader syncImageLoader;//异步加载图片
	private Intent inviteIntent;
	/**
	 * Sets the loaded drawable as the background of the row icon passed back by the loader;
	 * onError does nothing, so the icon keeps whatever it already showed.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
			v.setBackgroundDrawable(drawable);
		}
		@Override
		public void onError(Integer t) {
		}
	};
	private String jobId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendinvite);
		syncImageLoader = new SyncImageLoader();
		isSelecte = new HashMap<Integer, Boolean>(); 
		// jobId must be read before setview, because the invite click handler sends it.
		inviteIntent=this.getIntent();
		jobId=inviteIntent.getStringExtra(getString(R.string.s_Job_JobId));
		setview();
		alphaIndexer = new HashMap<String,Integer>();	
		hashmap=new HashMap<String, String>();
		friendsID=new ArrayList<Integer>();
	}
	
	private void setview()
	{
		friendmanag_return=(ImageView)findViewById(R.id.friendinvite_return);
		friendmanag_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FriendInviteList.this.finish();
			}
		});
		friendmanag_manage=(ImageView)findViewById(R.id.friendinvite_manage);
		friendmanag_manage.setOnClickListener(new View.OnClickListener(){
			// Written by the worker thread below; a field because an anonymous Thread cannot
			// assign a local variable.
			private String result="";
			@Override
			public void onClick(View v) {
				// 列表数据尚未加载
				if(adapter==null)
					return;
				// Keys run 0..n-1 with no gaps, because ListAdapter.init fills every position, so
				// get(i) never returns null here; an empty map (no rows) makes the click do
				// nothing.
				isSelecte = adapter.getIsSelected();
				friendids="";
				if(!isSelecte.isEmpty())
				{
					for(int i=0;i<isSelecte.size();i++)
					{
						if(isSelecte.get(i))
						{
							// Example: rows 0 and 2 checked with uids 5 and 9 give "5,9," and the
							// trim below leaves "5,9".
							friendids=friendids+ friendsmanage.get(i).get(getString(R.string.s_friendmanage_uid))+",";
						}
					}
					if(friendids.length()>0){
						friendids = friendids.substring(0,friendids.length()-1);
						// The request runs off the UI thread; the reply code is passed back
						// through the inherited handler, whose messages reach handleMessage.
						new Thread(){
							@Override
							public void run() {
								result=dbcu.getDataControler().SetInviteFriendIds(UserId, jobId, friendids);
								// "0" and "1" are mapped to the success and already-invited
								// messages; "-1", any other reply or none (no connection) to the
								// failure message.
								if("0".equals(result))
								{
									handler.sendEmptyMessage(0);
								}else if("1".equals(result))
								{
									handler.sendEmptyMessage(1);
								}
								else
								{
									handler.sendEmptyMessage(-1);
								}
							}
						}.start();
						// The activity finishes right after starting the thread and does not wait
						// for the reply.
						FriendInviteList.this.finish();
					}else{
						DialogUtil.ShowDialog(FriendInviteList.this, "请选择要邀请的好友");
					}
				}
			} 
		});
		FriendManageList=(ListView)findViewById(R.id.friendinvite_FriendManageList);
		letterListView =(MyLetterListView)findViewById(R.id.friendinvite_MyLetterListView); //初始化滚动条控件	
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initOverlay();
		// Rows arrive later in SetShowData; until then adapter is null and the manage button
		// returns early.
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_FRIENDMANAGEDATA, null);
		overlayThread = new OverlayThread();
	} 
	/**
	 * Creates two floating views, a letter box and an image box, each added once to the window
	 * manager as a translucent window that takes no touch or focus. Both start invisible and are
	 * only shown by the letter bar listener.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);

		overlayimg = inflater.inflate(R.layout.overlayimg, null);
		overlayimg.setVisibility(View.INVISIBLE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager.LayoutParams lpimg = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
		windowManager.addView(overlayimg, lpimg);
	}
	@Override
	protected void onDestroy() { //关闭窗口是移除滚动条
		// Both overlays were added in initOverlay through setview, so they must be removed here,
		// or their windows would outlive the activity.
		windowManager.removeView(overlay);
		windowManager.removeView(overlayimg);
		super.onDestroy();
	}
	@Override
	protected void SetShowData(int token,Object data) {	
		// The token is ignored; a null result shows the no-data view and leaves adapter null.
		if(data!=null)
		{
			friendsmanage=(ArrayList<HashMap<String, String>>)data;		
			adapter=new ListAdapter(FriendInviteList.this, friendsmanage);
			FriendManageList.setAdapter(adapter);	
			SetShowDataView();
		}else
		{
			SetShowNoDataView();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {		
		// The codes match what the invite worker thread sends: 0 success, 1 already invited, -1
		// failure.
		switch(msg.what)
		{
		case 0:
			DialogUtil.ShowDialog(FriendInviteList.this, "邀请成功");
			break;
		case -1:
			DialogUtil.ShowDialog(FriendInviteList.this, "邀请失败");
			break;
		case 1:
			DialogUtil.ShowDialog(FriendInviteList.this, "已经邀请");
		}
		return false;
	}
	
	/**
	 * Only a Runnable posted to the handler, not a thread; it hides both overlays, 1500 ms after
	 * the last letter change.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
			overlayimg.setVisibility(View.GONE);
		}

	}
	/**
	 * True when the path does not end in "/", e.g. "a/b.jpg" gives true and "a/b/" gives false; an
	 * empty string makes substring start at -1 and throws.
	 */
	private Boolean pathjpg(String path)
	{
		int a=path.length();
		String b= path.substring(a-1,a);
		if(!b.equals("/"))
			return true;
		else
			return false;
	}
	/**
	 * Binds the friend rows and keeps their checked state by position, so the state is kept even
	 * when row views are recycled.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> list;
		private HashMap<Integer, Boolean> isSelected;  
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
		public ListAdapter(Context context,
				List<HashMap<String, String>> data) {
			inflater = LayoutInflater.from(context);
			this.list = data;
			// Walks the rows in order and records where each letter run starts; this assumes the
			// rows arrive sorted by first letter, because a letter seen again in a later run is
			// overwritten by the later position. Example: letters A, A, B give alphaIndexer {A:0,
			// B:2} and sections [A, null, B].
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[data.size()];

			for (int i = 0; i < data.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = ToolsUtil.getAlpha(data.get(i).get(getString(R.string.s_friendmanage_firstchar)));
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? ToolsUtil.getAlpha(data.get(i - 1)
						.get(getString(R.string.s_friendmanage_firstchar))) : " ";
				// Row 0 is compared with " ", so it always starts a group unless getAlpha itself
				// returns a single space.
				if (!previewStr.equals(currentStr)) {
					String name = ToolsUtil.getAlpha(data.get(i).get(getString(R.string.s_friendmanage_firstchar)));
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
			init();
		}
		private void init() {
			// Every position gets an explicit false, because getView and the manage click unbox
			// these values and a missing key would throw.
			isSelected = new HashMap<Integer, Boolean>(); 
			// 初始化数据  
			for (int i = 0; i < list.size(); i++) { 
				isSelected.put(i, false);  
			}  
		}
		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.friendinvite_user, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.friendinvite_checkBox);
				holder.friendid=(TextView) convertView.findViewById(R.id.friendinvite_friendid);
				holder.alph = (TextView) convertView.findViewById(R.id.friendinvite_alph);
				holder.name = (TextView) convertView.findViewById(R.id.friendinvite_name);
				holder.icon = (ImageView)convertView.findViewById(R.id.friendinvite_icon);
				holder.sex=(ImageView) convertView.findViewById(R.id.friendinvite_sex);
				holder.saysay = (TextView)convertView.findViewById(R.id.friendinvite_saysay);
				convertView.setTag(holder);

				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The uid, avatar, realname, sex, profile and firstchar keys must all be present in
			// each row, because sex and profile are dereferenced directly.
			HashMap<String, String> hm=list.get(position);
			holder.friendid.setText(hm.get(getString(R.string.s_friendmanage_uid)));
			if(ToolsUtil.pathjpg(hm.get(getString(R.string.s_friendmanage_avatars))))
			{
				// Paths not ending in "/" are loaded asynchronously with tag 1012; the others get
				// the default photo at once.
				syncImageLoader.loadImage(holder.icon, 1012, hm.get(getString(R.string.s_friendmanage_avatars)),imageLoadListener);
			}else
			{				
				holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo));
				holder.icon.postInvalidate();
			}
			holder.name.setText(hm.get(getString(R.string.s_friendmanage_realname)));
			
			if(hm.get(getString(R.string.s_friendmanage_sex)).equals("男"))
				holder.sex.setBackgroundResource(R.drawable.man);
			else 
				holder.sex.setBackgroundResource(R.drawable.women);
			
			if(hm.get(getString(R.string.s_friendmanage_profile)).length()>0)
				holder.saysay.setText(hm.get(getString(R.string.s_friendmanage_profile)));
			else
				holder.saysay.setText("...");
			// 当前汉语拼音首字母		
			String currentStr = ToolsUtil.getAlpha(list.get(position).get(getString(R.string.s_friendmanage_firstchar)));
			// 上一个汉语拼音首字母,如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? ToolsUtil.getAlpha(list.get(
					position - 1).get(getString(R.string.s_friendmanage_firstchar))) : " ";
			// The same rule as the constructor: the letter header shows only on the first row of
			// each run.
			if (!previewStr.equals(currentStr)) {
				holder.alph.setVisibility(View.VISIBLE);
				holder.alph.setText(currentStr);
			} else {
				holder.alph.setVisibility(View.GONE);
			}
			// The listener must be replaced before setChecked below; otherwise, on a recycled
			// view, setChecked would fire the old listener and store this row's state under the
			// previous row's position.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
						isSelected.put(position, true);  
					}else if(!isChecked)
					{
						isSelected.put(position, false);   
					}
				}
			});
			// Restores this position's stored state; the new listener writes the same value back.
			holder.checkbox.setChecked(isSelected.get(position));
			return convertView;  
		}
		class ViewHolder {
			TextView friendid;
			ImageView icon;
			ImageView sex;
			TextView saysay; 
			TextView alph;
			TextView name;
			CheckBox checkbox;
		}
	}
		
/**
 * Scrolls to the first row of the touched letter and flashes an overlay; letters with no rows are
 * ignored.
 */
private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener{
		
		@Override
		public void onTouchingLetterChanged(String s) {
			if(alphaIndexer.get(s)!= null)
			{
				int position = alphaIndexer.get(s);
				FriendManageList.setSelection(position);
				overlay.setVisibility(View.GONE);
				overlayimg.setVisibility(View.GONE);
				// "#" and "$" show fixed images in the image overlay; any other letter is shown as
				// text in the letter overlay.
				if( "#".equals(s)) {
					((ImageView)overlayimg.findViewById(R.id.overlay_imgview)).
					setImageResource(R.drawable.display_hot);
					overlayimg.setVisibility(View.VISIBLE);
				}else if("$".equals(s)){
					((ImageView)overlayimg.findViewById(R.id.overlay_imgview)).
					setImageResource(R.drawable.display_dingwei);
					overlayimg.setVisibility(View.VISIBLE);
				}else {
					TextView tv = (TextView)overlay.findViewById(R.id.overlay_textview);
					tv.setText(s);
					overlay.setVisibility(View.VISIBLE);
				}
				// Dropping the pending hide before posting a new one keeps the overlay visible
				// while the user drags, and it hides 1.5 seconds after the last change.
				handler.removeCallbacks(overlayThread);
				//延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
}
