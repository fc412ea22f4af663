/*
 * Backs a chat list in which each message is a HashMap keyed by string resources for the sender
 * id, time and text. setlistdata and setData reverse a batch and place it before the existing
 * history, while setServerData and setArraylist append at the end. Each of these updates both
 * mModels and allMessages. getView chooses a right-hand layout for messages from the current user,
 * whose id is read once in the constructor, and the constructor's resource for other senders, then
 * bindView fills in the time and text. setData also sets the two avatar drawables, downloading
 * them on new threads when ToolsUtil.pathjpg accepts the path.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ImageUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chat adapter. mModels backs the rows, allMessages accumulates every message, and reversedBatch
 * is scratch space for reversing one batch.
 */
public class SendMessageAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> mModels;
	private ArrayList<HashMap<String, String>> allMessages;
	private ArrayList<HashMap<String, String>> reversedBatch;
	/**
	 * The row layout for messages sent by someone other than the current user.
	 */
	private int resource;
	private Context mContext;
	private LayoutInflater mInflater;
	protected SharedPreferencesUtil spu;
	private String friendname;
	private String UserId;
	private View mListView;
	private Drawable favi;
	private Drawable uavi;
	public SendMessageAdapter(Context context, int resource,
			ArrayList<HashMap<String, String>> models,String friendname) {
		super();
		this.resource = resource;
		this.friendname=friendname;
		mModels = new ArrayList<HashMap<String, String>>();
		allMessages = new ArrayList<HashMap<String, String>>();
		reversedBatch = new ArrayList<HashMap<String, String>>();
		spu = SharedPreferencesUtil.Instance(context);
		// Read once here, so if the stored user changes later, this adapter still compares senders
		// against the old id.
		UserId = spu.GetUserConfigInfo().getUserId();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = mInflater.inflate(resource, null);
		mContext = context;
	}
	
	// Prepends the given messages in reverse order to the current list
	public void setlistdata(ArrayList<HashMap<String, String>> models) {
		// Clearing first keeps the previous batch from being prepended again.
		reversedBatch.clear();
		if(models.size()>0){
			for (int i = models.size() - 1; i >= 0; i--) {
				reversedBatch.add(models.get(i));
			}
			// For example, with allMessages [C, D] and a batch [B, A], the reversed batch [A, B]
			// makes allMessages [A, B, C, D]. An empty batch changes nothing.
			allMessages.addAll(0,reversedBatch);
			// mModels is rebuilt as a full copy of allMessages, so both lists stay equal.
			mModels.clear();
			mModels.addAll(allMessages);
		
		}
	}
	
	/**
	 * Adds the batch the same way setlistdata does, then sets the user's avatar and the friend's
	 * avatar.
	 */
	public void setData(ArrayList<HashMap<String, String>> models,String uav,String fav) {
		reversedBatch.clear();
		if(models.size()>0){
			for (int i = models.size() - 1; i >= 0; i--) {
				reversedBatch.add(models.get(i));
			}
			allMessages.addAll(0,reversedBatch);
			mModels.clear();
			mModels.addAll(allMessages);
		}
		
		// A path that pathjpg rejects gets the default photo at once. Otherwise a new thread
		// downloads it, falling back to the default photo when the load returns null, and until
		// that thread finishes the field keeps its previous value, which is null on the first
		// call.
		if (!ToolsUtil.pathjpg(uav)) {
			uavi = mContext.getResources().getDrawable(R.drawable.photo);
		} else {
			new Thread() {
				public void run() {
					Drawable fv = ImageUtil.loadImageFromUrl(uav);
					if (fv != null) {
						uavi = fv;
					} else {
						uavi = mContext.getResources().getDrawable(R.drawable.photo);
					}
				};
			}.start();
		}
		
		if (!ToolsUtil.pathjpg(fav)) {
			favi = mContext.getResources().getDrawable(R.drawable.photo);
		} else {
			new Thread() {
				public void run() {
					Drawable fv = ImageUtil.loadImageFromUrl(fav);
					if (fv != null) {
						favi = fv;
					} else {
						favi = mContext.getResources().getDrawable(R.drawable.photo);
					}
				};
			}.start();
		}
	}
	

	/**
	 * Appends the batch in reverse to both lists, keeping allMessages equal to mModels so a later
	 * prepend rebuilds from the full history. For example, [X, Y] appends Y then X.
	 */
	public void setServerData(ArrayList<HashMap<String, String>> models) {
		if(models.size()>0){
		for (int i = models.size() - 1; i >= 0; i--) {
			mModels.add(models.get(i));
			allMessages.add(models.get(i));
			
		}
		
		}
	}
	
	
	/**
	 * Appends the batch in the order given, unlike the other loaders, which reverse it.
	 */
	public void setArraylist(ArrayList<HashMap<String, String>> models) {
			mModels.addAll(models);
			allMessages.addAll(models);
	}
	

	/**
	 * Empties all three lists, so the next batch starts a fresh history.
	 */
	public void clean() {
		mModels.clear();
		allMessages.clear();
		reversedBatch.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing, but a negative position
		// still throws.
		return (position >= this.getCount()) ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		final HashMap<String, String> afmodel = mModels
				.get(position);
		
		
		if (convertView==null) {
			
			// Every message must contain the sender-id key, or equals throws NullPointerException.
			if (afmodel.get(mContext.getString(R.string.s_sendmessage_fromuid))
						.equals(UserId)) {
						
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
					
			 }else{
				convertView = mInflater.inflate(resource, null);
			}
		
		}else{
			// A recycled view is not reused; a new view is inflated every time, so a row never
			// keeps the other side's layout.
			if (afmodel.get(mContext.getString(R.string.s_sendmessage_fromuid))
						.equals(UserId)) {
						
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
					
			 }else{
				convertView = mInflater.inflate(resource, null);
			}
		}
		
		bindView(convertView, afmodel,position);
		// The tag holds the position the view was last bound to.
		convertView.setTag(position);
		return convertView;
	}

	private class ViewHolder {
    	TextView sItemrealtime;
    	TextView sItemmessage;
    	ImageView newestmember_icon;
    }
	
	/**
	 * Fills only the time and text views from the message map, using the keys named by the string
	 * resources.
	 */
	public void bindView(View view, HashMap<String, String> model,int position) {
	String re=	model.get(mContext.getString(R.string.s_sendmessage_fromuid));
	
	TextView sItemrealtime=(TextView) view.findViewById(R.id.sendmessage_time);
	TextView sItemmessage=(TextView) view.findViewById(R.id.sendmessage_message);
	ImageView view1=(ImageView) view.findViewById(R.id.sendmessage_icon);
	sItemrealtime.setText(model
			.get(mContext.getString(R.string.s_sendmessage_otime)));
	sItemmessage.setText(model
			.get(mContext.getString(R.string.s_sendmessage_message)));
	}
	
}
