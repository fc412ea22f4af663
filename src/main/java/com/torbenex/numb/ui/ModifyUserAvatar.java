/*
 * Lets the user choose a name-card picture from the gallery (request 1) or the camera (request 2)
 * and preview it in a ZoomView laid over a default card background and a mask. The camera writes
 * into tempFile, which is kept across recreation through onSaveInstanceState. Every activity
 * result refreshes the preview from the bitmap field, so a cancelled pick shows the last good
 * image, or the demo image when none was chosen. Confirm snapshots the window, copies the
 * name-card area into a copy of the default card and stores it as the user icon. The top button
 * and the Back key each choose the screen to return to from intent extras.
 */
package com.torbenex.numb.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.ui.control.ZoomView;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ModifyUserAvatar extends TorbenexBaseActivity {
	private final String Activity_TAG=ConstUtil.ACTIVITY_TAG_SETTINGUSERAVATAR;
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifyuseravatar);
		super.onCreate(savedInstanceState);
		// Unlike the other modify screens, this one always replaces the previous-activity tag.
		setPrevActivity(Activity_TAG);
		// A page made anew while the camera was open (rotation, low memory) reads the file it named.
		if (savedInstanceState != null) tempFile = (File) savedInstanceState.getSerializable("tempFile");
		zoomImg = (ZoomView) this.findViewById(R.id.PrevUserIcon);
		// The resume passed in the intent under the s_Resume_Info string key is handed to the zoom
		// view.
		resumeinfo=(ResumeInfo)this.getIntent().getSerializableExtra(getString(R.string.s_Resume_Info));
		zoomImg.setResumeinfo(resumeinfo);
		initNameCardPreView();
		   btnConfirm = (ImageView) this.findViewById(R.id.ConfirmNameCardBG);
		   btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SaveNameCardBG();	 
				}
		   });
		   btnFromLocal=(ImageView) this.findViewById(R.id.LoadFromLocalButton);
		    btnFromLocal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();  
					intent.setType("image/*"); //设置intent内容的数据类型  
					  intent.setAction(Intent.ACTION_GET_CONTENT); //设置整个intent的动作  
					  startActivityForResult(intent, 1);  
				}
		   });
		   btnFromCamera=(ImageView) this.findViewById(R.id.LoadFromCameraButton);
		   btnFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent cameraintent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 // The file lives in the external temp directory under a generated photo name. The
				 // camera writes the full image there, and request 2 in onActivityResult decodes
				 // it.
				 tempFile=ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_temp, ToolsUtil.getPhotoFileName());  
		         cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
		         startActivityForResult(cameraintent,2);
			}
		   });
		   
		   
	}
	

	private ZoomView zoomImg;
	private ResumeInfo resumeinfo;
	/**
	 * Holds the last decoded pick. It survives failed or cancelled results, so the preview keeps
	 * showing it.
	 */
	private Bitmap bitmap = null;
	private void prevUserNameCard(Bitmap bmp){
		// A null bitmap falls back to the bundled demo image.
		Bitmap bitmap = bmp==null?BitmapFactory.decodeResource(this.getResources(),R.drawable.namecarddemo):bmp;
		zoomImg = (ZoomView) this.findViewById(R.id.PrevUserIcon);
		zoomImg.setImage(bitmap);
	}
	private void initNameCardPreView(){
		Bitmap bmp = null;
		if(bmp == null){
			bmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.namecarddemo);
		}
		zoomImg.setImage(bmp);
		// Decoded resources are turned into mutable ARGB_8888 copies before the zoom view receives
		// them.
		Bitmap bgDefault = BitmapFactory.decodeResource(this.getResources(), R.drawable.namecard_default).copy(Bitmap.Config.ARGB_8888, true);
		zoomImg.setBgBitMap(bgDefault);
		bgDefault = BitmapFactory.decodeResource(this.getResources(), R.drawable.ccardlayer).copy(Bitmap.Config.ARGB_8888, true);
		zoomImg.setMaskBitmap(bgDefault);
		
	}
	private void SaveNameCardBG(){

		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		// A snapshot of the whole window as currently drawn.
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
		// A Canvas needs a mutable bitmap, hence the copy with true.
		Bitmap output = BitmapFactory.decodeResource(this.getResources(), R.drawable.namecard_default).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(output);
		// Source and target have the same size, so pixels copy one to one. For example, with a
		// name-card left of 20 and top of 100, the window area starting at (20,100) lands at (0,0)
		// of the card.
		Rect bgSrcRect = new Rect(zoomImg.getNameCardLeft(),zoomImg.getNameCardTop(),zoomImg.getNameCardLeft()+ConstUtil.NAMECARDWIDTH,zoomImg.getNameCardTop()+ConstUtil.NAMECARDCONTENTHEIGHT); 
		Rect bgTagRect = new Rect(0,0,ConstUtil.NAMECARDWIDTH,ConstUtil.NAMECARDCONTENTHEIGHT);
		canvas.drawBitmap(bmp, bgSrcRect, bgTagRect, null);
		spu.GetUserConfigInfo().setUserIcon(output);
		// The cropped card is set on the user config first, then the config's avatar is passed to
		// SetUserIconInfo.
		spu.SetUserIconInfo(spu.GetUserConfigInfo().getUserAvatar());
		GoBack(this, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1:
			 if (resultCode == RESULT_OK) {  
				  Uri uri = data.getData();  
				  ContentResolver cr = this.getContentResolver();  
				  try {  
					  // The picked image is read through the ContentResolver from the returned
					  // content URI.
					  bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));  
				  } 
				  catch (FileNotFoundException e) {  
					  e.printStackTrace();  
			  }  
			 }
			break;
		case 2:
			if (resultCode==RESULT_OK) { 
                String state = Environment.getExternalStorageState();  
                 // Without mounted external storage, the method returns before the preview is
                 // refreshed.
                 if (state.equals(Environment.MEDIA_MOUNTED)) { 
                    FileInputStream fis = null;  
                   try {  
                	   fis = new FileInputStream(tempFile); 
                	   bitmap = BitmapFactory.decodeStream(fis);
                   }  
                   catch (FileNotFoundException e) {  
                      e.printStackTrace();  
                   }  
                }else {  
                   return;  
                   }
            }  
			break;
		}
		 // Runs for any request code and result, so a cancelled pick redraws the last bitmap or
		 // the demo.
		 prevUserNameCard(bitmap);
	}
	
	private ImageView btnFromLocal;
	private ImageView btnFromCamera;
	private ImageView btnConfirm;
	private File tempFile;
	
	@Override
	protected void SetGoBackButton() {
		iv_top_goback = (ImageView) this.findViewById(R.id.top_goback_button);
		if (iv_top_goback != null)
		{
			iv_top_goback.setOnClickListener(new View.OnClickListener() {

				@Override
          	     public void onClick(View v) {
					Intent intent=new Intent();
					// The top button goes to the resume screen only for the "ResumeExt" tag. Every
					// other case goes to NameCardActivity, and this screen finishes.
					if( "ResumeExt".equals(ModifyUserAvatar.this.getIntent().getStringExtra(ModifyUserAvatar.this.getString(R.string.s_ACTIVITY_TAG)))){
						intent.setClass(getApplicationContext(), SettingUserResumeActivityext.class);
					}
					else{
						intent.setClass(getApplicationContext(), NameCardActivity.class);
					}
					startActivity(intent);
					finish();
          		}
         	
			});
		}   	

	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void SetShowData(int token, Object data) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and acts only on the first press, so holding it does not start
		// repeated activities. Other keys reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (event.getRepeatCount() == 0) {
				Intent intent=new Intent();
				if("ResumeExt".equals(this.getIntent().getStringExtra(getString(R.string.s_ACTIVITY_TAG)))){
					intent.setClass(getApplicationContext(), SettingUserResumeActivityext.class);
					startActivity(intent);
					finish();
				}
				else if("NameCard".equals(this.getIntent().getStringExtra("GOBACK"))){
					intent.setClass(getApplicationContext(), NameCardActivity.class);
					startActivity(intent);
					finish();
				}
				else{
					finish();
				}
			} 
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
