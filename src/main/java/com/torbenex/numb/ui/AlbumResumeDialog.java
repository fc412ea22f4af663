/*
 * A small menu screen that opens another screen and then closes itself. Each entry opens its
 * target and finishes; the four album entries open the album preview with the UserID and USERNAME
 * from the launching intent and a type of 4, 1, 3 or 2. When launched with a send_message extra
 * equal to "send_message", the message and name card entries are hidden. Any touch not consumed by
 * an entry closes the menu.
 */
package com.torbenex.numb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.friend.NewsManageActivity;

public class AlbumResumeDialog extends Activity {
	
	private TextView te_message;
	private TextView te_bus;
	private TextView te_live;
	private TextView te_frock;
	private TextView te_post;
	private TextView te_opus;
	private LinearLayout layout;
	private String send_message;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        send_message = new String();
        setContentView(R.layout.main_top_right_dialog);
        send_message=getIntent().getStringExtra("send_message");

        
        
        te_message = (TextView)this.findViewById(R.id.dialog_message);
        te_bus = (TextView)this.findViewById(R.id.dialog_bus);
        
        // getStringExtra returns null when the extra is absent, so the null check comes first. The
        // hidden entries still get listeners below, but GONE views cannot be tapped.
        if(send_message != null){
        if(send_message.equals("send_message")){
        	
        	te_message.setVisibility(View.GONE);
        	te_bus.setVisibility(View.GONE);
        	
        }
        
        }
        
       
        
        
        te_message.setOnClickListener(new textclick());
        te_bus.setOnClickListener(new textclick());
        
        te_live =(TextView)this.findViewById(R.id.dialog_live);
        te_live.setOnClickListener(new textclick());
        te_frock = (TextView)this.findViewById(R.id.dialog_frock);
        te_frock.setOnClickListener(new textclick());
        te_post = (TextView)this.findViewById(R.id.dialog_post);
        te_post.setOnClickListener(new textclick());
        te_opus = (TextView)this.findViewById(R.id.dialog_opus);
        te_opus.setOnClickListener(new textclick());
        
        
    }

    /**
     * One listener class serves all six entries and dispatches on the clicked view id. Calling
     * finish after each start removes this menu from the back stack.
     */
    private class textclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.dialog_message:
				Intent intent = new Intent(AlbumResumeDialog.this, NewsManageActivity.class);
				startActivity(intent);
				AlbumResumeDialog.this.finish();
				break;
			case R.id.dialog_bus:
				Intent intent_bus = new Intent(AlbumResumeDialog.this, NameCardActivity.class);
				startActivity(intent_bus);
				AlbumResumeDialog.this.finish();
				break;
			case R.id.dialog_live:
				Intent intent_live = new Intent(AlbumResumeDialog.this, AlbumPreview_Ext.class);
				// When opened from AlbumResume only UserID is supplied, so USERNAME is null here.
				intent_live.putExtra("UserID",  AlbumResumeDialog.this.getIntent().getStringExtra("UserID"));
				intent_live.putExtra("USERNAME", AlbumResumeDialog.this.getIntent().getStringExtra("USERNAME"));
				intent_live.putExtra("type", "4");
				startActivity(intent_live);
				AlbumResumeDialog.this.finish();
				break;
			case R.id.dialog_frock:
				Intent intent_frock = new Intent(AlbumResumeDialog.this, AlbumPreview_Ext.class);
				intent_frock.putExtra("UserID", AlbumResumeDialog.this.getIntent().getStringExtra("UserID"));
				intent_frock.putExtra("USERNAME", AlbumResumeDialog.this.getIntent().getStringExtra("USERNAME"));
				intent_frock.putExtra("type", "1");
				startActivity(intent_frock);
				AlbumResumeDialog.this.finish();
				break;
			case R.id.dialog_post:
				Intent intent_post = new Intent(AlbumResumeDialog.this, AlbumPreview_Ext.class);
				intent_post.putExtra("UserID", AlbumResumeDialog.this.getIntent().getStringExtra("UserID"));
				intent_post.putExtra("USERNAME", AlbumResumeDialog.this.getIntent().getStringExtra("USERNAME"));
				intent_post.putExtra("type", "3");
				startActivity(intent_post);
				AlbumResumeDialog.this.finish();
				break;
			case R.id.dialog_opus:
				Intent intent_opus = new Intent(AlbumResumeDialog.this, AlbumPreview_Ext.class);
				intent_opus.putExtra("UserID", AlbumResumeDialog.this.getIntent().getStringExtra("UserID"));
				intent_opus.putExtra("USERNAME", AlbumResumeDialog.this.getIntent().getStringExtra("USERNAME"));
				intent_opus.putExtra("type", "2");
				startActivity(intent_opus);
				AlbumResumeDialog.this.finish();
				break;
				
			}
		}
    	
    }
    
    /**
     * Activity.onTouchEvent receives only touches that no view consumed, such as taps outside the
     * entries; any such touch closes the menu.
     */
    public boolean onTouchEvent(MotionEvent event){
	 	this.finish();
	 	return true;
}
    
}
