/*
 * Shows a list of received job invitations, one row per UserInviteInfo, with the job details and
 * up to five inviting friends. getView inflates a row or reuses one and passes it to bindView.
 * bindView fills the text fields, hides all five friend slots, then shows as many slots as there
 * are inviters through the chained getinvitelayot methods, each of which fills the earlier slots
 * before its own. The accept button applies for the job on a worker thread and posts the result to
 * ApplyJobHandler, which shows a dialog. The forward button opens FriendInviteList, and the
 * dismiss button removes the row from inviteData and deletes the invitation on a worker thread.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.ui.SettingFriendResumeActivity;
import com.torbenex.numb.ui.friend.FriendInviteList;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class GetInviteAdapter extends BaseAdapter {
	
	/**
	 * Rows shown by the adapter, read by getView and shortened by the dismiss button of any row.
	 */
	private ArrayList<UserInviteInfo> inviteData=null;
	 private LayoutInflater mInflater; 
	 private Context mcontext;
	 /**
	  * Layout resource id inflated for each new row.
	  */
	 private int xmllayout;
	 protected SharedPreferencesUtil spu; 
	 /**
	  * Read once at construction and sent with every job application made from this adapter.
	  */
	 protected String UserId;
	 /**
	  * One loader shared by all rows for the inviters' avatar images.
	  */
	 private SyncImageLoader syncImageLoader;
	 
	 protected DataBaseContextUtil dbcu;
	 /**
	  * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	  * that builds the adapter; worker threads post results here so dialogs open on that thread.
	  */
	 private Handler applytHandler;
	 
	/**
	 * resource is the layout resource inflated for every row. The data list is kept by reference,
	 * not copied, so dismissing a row removes the entry from the caller's list too.
	 */
	public GetInviteAdapter(Context context,int resource,ArrayList<UserInviteInfo> data){
		mcontext=context;
		inviteData = new ArrayList<UserInviteInfo>();
		inviteData.clear();
		inviteData=data;
		xmllayout=resource;
		mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		spu = SharedPreferencesUtil.Instance(mcontext);
		// The user id is taken from stored preferences at this moment, so a later change of the
		// stored user is not seen by this adapter.
		UserId = spu.GetUserConfigInfo().getUserId();
		dbcu = DataBaseContextUtil.Instance(mcontext);
		syncImageLoader = new SyncImageLoader();
		applytHandler =new ApplyJobHandler();
	}
	
	@Override
	public int getCount() {
		return inviteData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing; with 3 items, getItem(3)
		// is null while getItem(2) is the last entry.
		return position >= getCount() ? null : inviteData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one when a row is
		// dismissed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row keeps whatever its last bind set, so bindView has to reset every part it
		// uses rather than assume a fresh layout.
		if(convertView==null){
			// Inflated without a parent, so layout parameters on the XML root are not applied to
			// the row.
			convertView=mInflater.inflate(xmllayout, null);
			
		}
		final UserInviteInfo model = inviteData.get(position);
			
		bindView(convertView,model,position);
		// Stores the position as an Integer tag; nothing in this class reads it back.
		convertView.setTag(position);
		return convertView;
	}
	
	private void bindView(View convertView,final UserInviteInfo model, final int position){
		
		// A fresh holder is built on every bind and not kept, so every findViewById lookup runs
		// again each time a row is shown.
		ViewHolder viewholder = new ViewHolder();
		viewholder.getinvite_firm = (TextView)convertView.findViewById(R.id.getinvite_firm);
		viewholder.getinvite_place = (TextView)convertView.findViewById(R.id.getinvite_place);
		viewholder.getinvite_time = (TextView)convertView.findViewById(R.id.getinvite_time);
		viewholder.getinvite_job = (TextView)convertView.findViewById(R.id.getinvite_job);
		viewholder.getinvite_pay = (TextView)convertView.findViewById(R.id.getinvite_pay);
		viewholder.getinvite_accept = (ImageView)convertView.findViewById(R.id.getinvite_accept);
		viewholder.getinvite_transmit = (ImageView)convertView.findViewById(R.id.getinvite_transmit);
		viewholder.getinvite_elide = (ImageView)convertView.findViewById(R.id.getinvite_elide);
		viewholder.getincite_number = (TextView)convertView.findViewById(R.id.getincite_number);
		viewholder.getincite_name = (TextView)convertView.findViewById(R.id.getincite_name);
		viewholder.getinvite_jobId  = (TextView)convertView.findViewById(R.id.getinvite_jobId);
		viewholder.getinvite_firm.setText(model.getCompany());
		viewholder.getinvite_place.setText(model.getArea());
		viewholder.getinvite_time.setText(model.getDatatime());
		viewholder.getinvite_job.setText(model.getPosition());
		viewholder.getinvite_pay.setText(model.getSalary());
		viewholder.getinvite_jobId.setText(model.getJobId());
		// Hides all five friend slots first; a row recycled from one with five inviters and
		// rebound for two would otherwise keep slots three to five visible.
		setinvitelayout(convertView);
		// The size of getIds decides how many slots are shown, so getNames, getSexs and getUrls
		// must each hold at least that many entries, up to five.
		if(model.getIds().size()>0)
		{
			// Counts above 10 are capped in the label: 12 inviters shows ">10人", 7 shows "7".
			if(model.getIds().size()>10)
			{
				viewholder.getincite_number.setText(">10人");
			}
			else
			{
				viewholder.getincite_number.setText(String.valueOf(model.getIds().size()));
			}
			// The heading names only the first inviter, followed by "的邀请".
			viewholder.getincite_name.setText(model.getNames().get(0)+"的邀请");
			// Each case shows that many slots because the methods chain: case 3 calls
			// getinvitelayot3, which first runs getinvitelayot2 and getinvitelayot1. Sizes above
			// five take the default branch, so 8 inviters fill five slots while the count label
			// reads 8.
			switch(model.getIds().size())
			{
				case 1:
				{
					getinvitelayot1(convertView,model);
					break;
				}
				case 2:
				{
					getinvitelayot2(convertView,model);
					break;
				}
				case 3:
				{
					getinvitelayot3(convertView,model);
					break;
				}
				case 4:
				{
				   getinvitelayot4(convertView,model);
				   break;
				}
				case 5:
				{
					getinvitelayot5(convertView,model);
					break;
				}
				default:
				{
				      getinvitelayot5(convertView,model);
				     break;
				}
			}
		}
		else
		{
			// With no inviters the count reads 0 and every friend slot stays hidden by
			// setinvitelayout.
			viewholder.getincite_number.setText("0");
		}
		
		// Listeners are set again on every bind so that they capture this row's model and
		// position, replacing the ones left from an earlier bind of a recycled view.
		viewholder.getinvite_accept.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View v){      		 
				// The application call runs off the UI thread; its result comes back only through
				// applytHandler, because the dialog must be shown on the handler's thread.
				new Thread(){
					public  void run(){
						 String results=dbcu.getDataControler().SetApplyJob(UserId, model.getJobId());
						 // A result of "0" is reported as success (what = 0). Any other string is
						 // reported as failure (what = -1), as is no reply (null, no connection).
						 if("0".equals(results))
						 {
							 Message m=applytHandler.obtainMessage(0);
							 applytHandler.sendMessage(m);
						 }
						 else
						 {
							 Message m=applytHandler.obtainMessage(-1);
							 applytHandler.sendMessage(m);
						 }
							
							
			     }}.start();
			}
	    });
		
		// Opens the forwarding screen, passing the job id under the key held in the s_Job_JobId
		// string resource.
		viewholder.getinvite_transmit.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View v){    
        		Intent intent=new Intent();
				intent.putExtra(mcontext.getString(R.string.s_Job_JobId),model.getJobId());
				intent.setClass(mcontext, FriendInviteList.class);
				mcontext.startActivity(intent);
		 }});
		
		viewholder.getinvite_elide.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View v){ 
        		// Uses the position captured at bind time. notifyDataSetChanged rebinds the
        		// remaining rows so that their captured positions match the shortened list again.
        		inviteData.remove(position);
         	   notifyDataSetChanged();
         	   // The delete uses the Oid of the model captured before removal. Its result is not
         	   // checked, so the row is gone from the list whatever the delete returns.
         	   new Thread(){
					public  void run(){
       
         	   dbcu.getDataControler().DeleteFriendInvite(model.getOid());
               }}.start();
        	
		 }});
	}
	
	/**
	 * Resets the friend slots to hidden; it must run before any getinvitelayot method, since those
	 * only ever set slots to VISIBLE.
	 */
	private void setinvitelayout(View v){
		LinearLayout layout1 = (LinearLayout)v.findViewById(R.id.getinvite_l_layout1);
		layout1.setVisibility(View.GONE);
		LinearLayout layout2 = (LinearLayout)v.findViewById(R.id.getinvite_l_layout2);
		layout2.setVisibility(View.GONE);
		LinearLayout layout3 = (LinearLayout)v.findViewById(R.id.getinvite_l_layout3);
		layout3.setVisibility(View.GONE);
		LinearLayout layout4 = (LinearLayout)v.findViewById(R.id.getinvite_l_layout4);
		layout4.setVisibility(View.GONE);
		LinearLayout layout5 = (LinearLayout)v.findViewById(R.id.getinvite_l_layout5);
		layout5.setVisibility(View.GONE);
	}
	
	 /**
	  * One listener serves all rows; it places the loaded drawable on whichever ImageView the
	  * loader hands back. Errors are ignored, so the view keeps what it showed before.
	  */
	 SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

			@Override
			public void onImageLoad(ImageView v,Integer t, Drawable drawable) {
				v.setImageDrawable(drawable);
			}


			@Override
			public void onError(Integer t) {
			}
	   };
		
	/**
	 * Fills slot one from index 0 of the model's names, sexs, urls and ids. A sex of "男" picks the
	 * man icon, any other non-null value the women icon, and null leaves the icon background
	 * unchanged. An empty URL shows the default photo, otherwise the image loads asynchronously;
	 * tapping the avatar opens SettingFriendResumeActivity with that friend's id under "friendId".
	 */
	private void getinvitelayot1(View v,final UserInviteInfo model){
	  	 LinearLayout layout = (LinearLayout)v.findViewById(R.id.getinvite_l_layout1);
	  	 layout.setVisibility(View.VISIBLE);
	  	 TextView getincite_name_q = (TextView)layout.findViewById(R.id.getincite_name_q);
	  	 getincite_name_q.setText(model.getNames().get(0));
	  	 ImageView getincite_sex_q = (ImageView)layout.findViewById(R.id.getincite_sex_q);
	  	 if(model.getSexs().get(0)!=null)
	  	 {
	  		 if(model.getSexs().get(0).equals("男"))
	  		 {
	  			getincite_sex_q.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.man));
			 }
	  		 else
			 {
	  			getincite_sex_q.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.women));
			 }
	  	 }
	  	 ImageView getincite_image_q = (ImageView)layout.findViewById(R.id.getincite_image_q);
	  	 // The URL at this index must be non-null, because length() is called on it; only an empty
	  	 // string selects the placeholder.
	  	 if(model.getUrls().get(0).length()>0)
	  	 {
		  	syncImageLoader.loadImage(getincite_image_q,1012,model.getUrls().get(0), imageLoadListener);
	  	 }
	  	 else
	  	 {
	  		getincite_image_q.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.photo));
	  	 }
	  	 getincite_image_q.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View v){      		
	        	Intent intent=new Intent();
	  			intent.setClass(mcontext, SettingFriendResumeActivity.class);
	  			intent.putExtra("friendId",model.getIds().get(0));
	  			mcontext.startActivity(intent);
			 }
		 });
	}      
	 
	/**
	 * Runs getinvitelayot1 first and then fills slot two from index 1 with the same rules, so this
	 * single call shows two slots.
	 */
	private void getinvitelayot2(View v,final UserInviteInfo model){
		getinvitelayot1(v,model);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.getinvite_l_layout2);
		 layout.setVisibility(View.VISIBLE);
		 TextView getincite_name_w = (TextView)layout.findViewById(R.id.getincite_name_w);
	  	 getincite_name_w.setText(model.getNames().get(1));
	  	 ImageView getincite_sex_w = (ImageView)layout.findViewById(R.id.getincite_sex_w);
		 if(model.getSexs().get(1)!=null)
		 {
	  		 if(model.getSexs().get(1).equals("男"))
	  		 {
	  			getincite_sex_w.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.man));
			 }
	  		 else
			 {
	  			getincite_sex_w.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.women));
			 }
	  	 }
	  	 ImageView getincite_image_w = (ImageView)layout.findViewById(R.id.getincite_image_w);
	  	 if(model.getUrls().get(1).length()>0)
	  	 {
		  	syncImageLoader.loadImage(getincite_image_w,1012,model.getUrls().get(1), imageLoadListener);
	  	 }
	  	 else
	  	 {
	  		getincite_image_w.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.photo));
	  	 }
		getincite_image_w.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View v){      		
	        	Intent intent=new Intent();
	  			intent.setClass(mcontext, SettingFriendResumeActivity.class);
	  			intent.putExtra("friendId",model.getIds().get(1));
	  			mcontext.startActivity(intent);
			 }
		 });
	}
	
	/**
	 * Runs slots one and two, then fills slot three from index 2 the same way.
	 */
	private void getinvitelayot3(View v,final UserInviteInfo model){
		getinvitelayot2(v,model);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.getinvite_l_layout3);
		 layout.setVisibility(View.VISIBLE);
		 TextView getincite_name_e = (TextView)layout.findViewById(R.id.getincite_name_e);
	  	 getincite_name_e.setText(model.getNames().get(2));
	  	 ImageView getincite_sex_e = (ImageView)layout.findViewById(R.id.getincite_sex_e);
		 if(model.getSexs().get(2)!=null)
		 {
	  		 if(model.getSexs().get(2).equals("男"))
	  		 {
	  			getincite_sex_e.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.man));
			 }
	  		 else
			 {
	  			getincite_sex_e.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.women));
			 }
	  	 }
	  	 ImageView getincite_image_e = (ImageView)layout.findViewById(R.id.getincite_image_e);
	  	 if(model.getUrls().get(2).length()>0)
	  	 {
	  		syncImageLoader.loadImage(getincite_image_e,1012,model.getUrls().get(2), imageLoadListener);
	  	 }
	  	 else
	  	 {
	  		getincite_image_e.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.photo));
	  	 }
	  	 getincite_image_e.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View v){      		
	        	Intent intent=new Intent();
	  			intent.setClass(mcontext, SettingFriendResumeActivity.class);
	  			intent.putExtra("friendId",model.getIds().get(2));
	  			mcontext.startActivity(intent);
			 }
		 });
	}
	
	/**
	 * Runs slots one to three, then fills slot four from index 3 the same way.
	 */
	private void getinvitelayot4(View v,final UserInviteInfo model){
		getinvitelayot3(v,model);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.getinvite_l_layout4);
		 layout.setVisibility(View.VISIBLE);
		 TextView getincite_name_r = (TextView)layout.findViewById(R.id.getincite_name_r);
	  	 getincite_name_r.setText(model.getNames().get(3));
	  	 ImageView getincite_sex_r = (ImageView)layout.findViewById(R.id.getincite_sex_r);
		 if(model.getSexs().get(3)!=null)
		 {
	  		 if(model.getSexs().get(3).equals("男"))
	  		 {
	  			getincite_sex_r.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.man));
			 }
	  		 else
			 {
	  			getincite_sex_r.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.women));
			 }
	  	 }
	  	 ImageView getincite_image_r = (ImageView)layout.findViewById(R.id.getincite_image_r);
	  	 if(model.getUrls().get(3).length()>0)
	  	 {
	  		syncImageLoader.loadImage(getincite_image_r,1012,model.getUrls().get(3), imageLoadListener);
	  	 }
	  	 else
	  	 {
	  		getincite_image_r.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.photo));
	  	 }
	  	 getincite_image_r.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View v){      		
	        	Intent intent=new Intent();
	  			intent.setClass(mcontext, SettingFriendResumeActivity.class);
	  			intent.putExtra("friendId",model.getIds().get(3));
	  			mcontext.startActivity(intent);
			 }
		 });
	}
	
	/**
	 * Runs slots one to four, then fills slot five from index 4; it is also used for any count
	 * above five, so indexes past 4 are never shown.
	 */
	private void getinvitelayot5(View v,final UserInviteInfo model){
		getinvitelayot4(v,model);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.getinvite_l_layout5);
		 layout.setVisibility(View.VISIBLE);
		 TextView getincite_name_t = (TextView)layout.findViewById(R.id.getincite_name_t);
	  	 getincite_name_t.setText(model.getNames().get(4));
	  	 ImageView getincite_sex_t = (ImageView)layout.findViewById(R.id.getincite_sex_t);
		 if(model.getSexs().get(4)!=null)
		 {
	  		 if(model.getSexs().get(4).equals("男"))
	  		 {
	  			getincite_sex_t.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.man));
			 }
	  		 else
			 {
	  			getincite_sex_t.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.women));
			 }
	  	 }
	  	 ImageView getincite_image_t = (ImageView)layout.findViewById(R.id.getincite_image_t);
	  	 if(model.getUrls().get(4).length()>0)
	  	 {
	  		syncImageLoader.loadImage(getincite_image_t,1012,model.getUrls().get(4), imageLoadListener);
	  	 }
	  	 else
	  	 {
	  		getincite_image_t.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.photo));
	  	 }
	  	 getincite_image_t.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View v){      		
	        	Intent intent=new Intent();
	  			intent.setClass(mcontext, SettingFriendResumeActivity.class);
	  			intent.putExtra("friendId",model.getIds().get(4));
	  			mcontext.startActivity(intent);
			 }
		 });
	}
	
	private class ViewHolder{
		TextView getinvite_firm;
		TextView getinvite_place;
		TextView getinvite_time;
		TextView getinvite_job;
		TextView getinvite_pay;
		ImageView getinvite_accept;
		ImageView getinvite_transmit;
		ImageView getinvite_elide;
		TextView getincite_number;
		TextView getincite_name;
		ImageView getinvite_imageview;
		TextView getinvite_jobId;
	} 
	
	/**
	 * Turns the result codes from the accept thread into dialogs: -1 shows the failure text and 0
	 * the success text; any other code shows nothing.
	 */
	private class ApplyJobHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what)
			{
				case -1:
					  DialogUtil.ShowDialog(mcontext, "职位投递失败");
					 break;
				case 0:
					 DialogUtil.ShowDialog(mcontext, "职位投递成功");
					  break;
			}
			
		}
	}
}
