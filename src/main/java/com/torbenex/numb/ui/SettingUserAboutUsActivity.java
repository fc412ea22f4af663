/*
 * Static about page: it sets its title and marks itself as the previous activity, and a tap
 * anywhere on the about area shows a thank-you toast and closes it.
 */
package com.torbenex.numb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ConstUtil;

public class SettingUserAboutUsActivity extends TorbenexBaseActivity
{
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ABOUTUS;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.aboutus);
	    super.onCreate(savedInstanceState);
	    setPrevActivity(Activity_TAG);
	    
	    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_aboutus);
	    rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "谢谢您的关注！", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
    }
	
	@Override
	protected void SetTitle()
	{
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_ABOUTUS));
	}
	
	 @Override
	 protected void SetShowData(int token, Object data)
	 {
		// No query is started on this page, so there is no data to show.
		return;
	 }
	 
	 final String mimeType="text/html";
	 final String encoding="utf-8";
}
