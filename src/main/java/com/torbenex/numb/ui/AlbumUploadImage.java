/*
 * Lets the user pick or shoot a photo, previews it, uploads it on a background thread, and then
 * leaves the screen in the way the caller's extras ask for. onCreate reads the image type and sets
 * up one of two layouts: a single upload button with a fixed crop aspect (cover 3:2, avatar 1:1),
 * or four category buttons that each upload under their own type. Tapping the preview opens a
 * dialog whose gallery and camera choices return under request codes 1 and 2. onActivityResult
 * turns the result into the shared bitmap and sets isSetPhoto. The upload buttons refuse to start
 * until that flag is set. The worker thread posts a message, and handleMessage then caches the
 * file, appends a record to albumlist.txt and routes back.
 */
package com.torbenex.numb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.friend.EditMyData;
import com.torbenex.numb.ui.personalinfo.PersonalInfoMainActivity;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ImageUtil;
import com.torbenex.numb.util.JsonUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumUploadImage extends TorbenexBaseActivity {

	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ALBUMUPLOADIMAGE;// Activity 的唯一标识

	/**
	 * The chosen photo. onActivityResult writes it on the main thread, the upload thread reads it,
	 * and handleMessage compresses it again when a personal-info caller wants it returned.
	 */
	private Bitmap bitmap = null;

	
	private LinearLayout  ll;
	private LinearLayout PreviewLayout;

	private FrameLayout frameLayout;

	private TextView tv;

	protected AlertDialog mDialog;

	/**
	 * The file behind the current photo: the crop target, the camera output, or the gallery file
	 * itself. After a successful upload, handleMessage copies it into the album cache.
	 */
	private File tempFile;

	private String tempFileName;

	/**
	 * aspectX and aspectY are set only for cover and avatar images and stay 0 otherwise. Crop
	 * intents are built only for those two types.
	 */
	private int aspectX;

	private int aspectY;

	private LinearLayout mode_ll;

	private LinearLayout up_button;

	private LinearLayout up_ll;

	private String ImageType;

	private Cursor cursor;

	private Button commit_btn_ext;

	private Button life_btn;

	private Button works_btn;

	private Button post_btn;

	private Button uniform_btn;

	private String desc = "";

	private Button btnConfirm;

	/**
	 * Set from whether onActivityResult left a non-null bitmap, and checked by every upload button
	 * before it starts.
	 */
	private boolean isSetPhoto = false;

	private String oid = "";

	private String localImagePath = "";

	/**
	 * cacheFileName, album and otime are filled from the server reply by checkResult, then written
	 * into albumlist.txt by addAlbumTxt.
	 */
	private String cacheFileName = "";
	
	private String album = "";
	
	private String otime = "";

	private RadioGroup m_RadioGroup;

	private ImageView userimage;

	private String reJson;
	
	private ImageView photo_iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so its views already exist during that
		// call.
		setContentView(R.layout.uploadimage_co);
		super.onCreate(savedInstanceState);
		setPrevActivity(Activity_TAG);
		// A missing type extra falls back to "1".
		ImageType = (String) getIntent().getCharSequenceExtra(getString(R.string.s_ALBUM_IMAGE_TYPE));
		if (ImageType == null) {
			ImageType = "1";
		}
		up_button = (LinearLayout) findViewById(R.id.up_button);
		mode_ll = (LinearLayout) findViewById(R.id.mode_ll);
		up_ll = (LinearLayout) findViewById(R.id.up_ll);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		tv = (TextView) findViewById(R.id.public_top_left_text);
		// Cover is tested first, and a "201" TYPE extra wins over the avatar type. So an avatar
		// request that carries TYPE "201" gets the four category buttons and no crop.
		if (ConstUtil.ALBUMIMAGETYPE_CONVER.equals(ImageType)) {
			tv.setText("上传背景图");
			aspectX = 3;
			aspectY = 2;
			mode_ll.setVisibility(View.GONE);
			up_button.setVisibility(View.GONE);
			up_ll.setVisibility(View.VISIBLE);
			initView(1);
		} else if ("201".equals((String) getIntent().getCharSequenceExtra("TYPE"))) {
			tv.setText("图片上传");
			initView(4);
		} else if (ConstUtil.ALBUMIMAGETYPE_AVATAR.equals(ImageType)) {
			tv.setText("上传头像");
			aspectX = 1;
			aspectY = 1;
			mode_ll.setVisibility(View.GONE);
			up_button.setVisibility(View.GONE);
			up_ll.setVisibility(View.VISIBLE);
			initView(1);
		} else {
			initView(4);
		}

	}

	/**
	 * 初始化组件
	 * 
	 * @param kind
	 *            （1为立即上传，4为选择分类后点击上传）
	 */
	private void initView(int kind) {
		// Kind 1 wires one button that uploads under the current ImageType. Kind 4 wires four
		// buttons with fixed types 4, 2, 3 and 1. The preview and picker setup below runs for
		// every kind.
		if (kind == 1) {
			setUp(commit_btn_ext, R.id.commit_btn_ext, 0);
		} else if (kind == 4) {
			setUp(life_btn, R.id.life_btn, 4);
			setUp(works_btn, R.id.works_btn, 2);
			setUp(post_btn, R.id.post_btn, 3);
			setUp(uniform_btn, R.id.uniform_btn, 1);
		}
		PreviewLayout = (LinearLayout) findViewById(R.id.PreviewLayout);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		userimage = (ImageView) findViewById(R.id.PrevUserImage);
		userimage.setDrawingCacheEnabled(true);
		userimage.setOnClickListener(new View.OnClickListener() {
			Button albumuploadimagepopup_dd, btnFromLocal, btnFromCamera;

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AlbumUploadImage.this);
				View view = View.inflate(AlbumUploadImage.this, R.layout.albumuploadimagepopup, null);
				builder.setTitle("上传方式选择");
				builder.setView(view);
				btnFromLocal = (Button) view.findViewById(R.id.albumuploadimagepopup_earth);
				btnFromLocal.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Cover and avatar picks ask the gallery to crop to aspectX:aspectY at 80
						// pixels per unit, so cover gives 240x160 and avatar gives 80x80. The
						// cropped bitmap comes back in the "data" extra, which onActivityResult
						// case 1 reads.
						if (ConstUtil.ALBUMIMAGETYPE_CONVER.equals(ImageType) || ConstUtil.ALBUMIMAGETYPE_AVATAR.equals(ImageType)) {
							tempFileName = ToolsUtil.getPhotoFileName();
							tempFile = new File(Environment.getExternalStorageDirectory() + ConstUtil.EXTERNAL_DIR_CORP,
									tempFileName);
							Intent intentC = new Intent(Intent.ACTION_PICK);
							intentC.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							intentC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							intentC.putExtra("crop", "true");
							intentC.putExtra("aspectX", aspectX);
							intentC.putExtra("aspectY", aspectY);
							intentC.putExtra("outputX", aspectX * 80);
							intentC.putExtra("outputY", aspectY * 80);
							intentC.putExtra("return-data", true);
							startActivityForResult(intentC, 1);// 打开相册
							mDialog.dismiss();
						} else {
							// Every other type gets a plain content pick with no crop. The
							// returned URI is resolved to a file in onActivityResult.
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							/* 取得相片后返回本画面 */
							startActivityForResult(intent, 1);
							mDialog.dismiss();

						}

					}
				});
				btnFromCamera = (Button) view.findViewById(R.id.albumuploadimagepopup_camera);
				btnFromCamera.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its full-size photo into a new temp file, and the
						// result comes back under request code 2.
						tempFile = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_temp, ToolsUtil.getPhotoFileName());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						startActivityForResult(intent, 2);
						mDialog.dismiss();
					}
				});
				albumuploadimagepopup_dd = (Button) view.findViewById(R.id.albumuploadimagepopup_dd);
				albumuploadimagepopup_dd.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				// mDialog is replaced on every tap, and the three buttons dismiss whichever dialog
				// is current.
				mDialog = builder.create();
				mDialog.show();
			}
		});
	}

	/**
	 * The type is fixed when the button is wired. A zero means the screen's ImageType at that
	 * moment; any other number is used as the type string, so imagetype 4 uploads as "4".
	 */
	private void setUp(Button btn, int id, int imagetype) {
		String ivType;
		if (imagetype != 0) {
			ivType = imagetype + "";
		} else {
			ivType = ImageType;
		}
		final String type = ivType;
		btn = (Button) findViewById(id);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!isSetPhoto) {
					Toast.makeText(AlbumUploadImage.this, "请点击上方图标添加照片", Toast.LENGTH_SHORT).show();
				} else {
					setUploading(true);

					// The upload runs off the main thread. Its outcome reaches the UI only through
					// the handler message posted at the end.
					new Thread() {
						@Override
						public void run() {
							boolean uploaded = false;
							try {
								EditText feedbackEdit = (EditText) findViewById(R.id.FeedbackIssueEdit);
								desc = feedbackEdit.getText().toString();
								InputStream is = null;
								is = ImageUtil.Bitmap2IS(bitmap);
								// 修改资料中照片有所不同
								oid = AlbumUploadImage.this.getIntent().getStringExtra("OID");
								// An "OID" extra sends the image through SetExpImage with an empty
								// description, and success is decided by error "0" alone.
								// checkResult is not run on this path, so album, otime and
								// cacheFileName keep their earlier values.
								if (oid != null) {
									reJson = AlbumUploadImage.this
											.dbcu.getDataControler()
											.SetExpImage(AlbumUploadImage.this.UserId, "", ImageType,
													is, oid);
									uploaded = "0".equals(new JSONObject(reJson).optString("error"));
								} else {
									// Without an OID, the photo goes to SetAlbum under the
									// button's type. ImageType then takes that type, so
									// addAlbumTxt and the routing in handleMessage see the
									// category.
									reJson = AlbumUploadImage.this
											.dbcu.getDataControler()
											.SetAlbum(AlbumUploadImage.this.UserId, desc, type, is);
									ImageType = type;
									uploaded = checkResult(reJson);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This runs after the try in every case, so handleMessage gets one message
							// per upload attempt: 9979 when the server took the photo, else 9978.
							handler.removeMessages(0);
							Message m = handler.obtainMessage(uploaded ? ConstUtil.MSG_UPLOADOK : 9978);
							handler.sendMessage(m);
						}
					}.start();

				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ConstUtil.MSG_UPLOADOK:
			setUploading(false);
			Toast.makeText(this.getApplicationContext(), "上传成功！", Toast.LENGTH_SHORT).show();
			try {
				// The cache copy is named after the last path segment of the server file. For
				// example, "a/b/c.jpg" becomes "c.jpg", and a name without "/" is used whole
				// because lastIndexOf returns -1 and -1 + 1 is 0.
				ToolsUtil.copyFile(tempFile,
						ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE, cacheFileName
								.substring(cacheFileName.lastIndexOf("/") + 1)));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// If the cached owner differs from the current user, the old list is deleted.
			// addAlbumTxt then starts a new one that holds only this record.
			if (!UserId.equals(getCacheResource(1, null))) {
				File albumFile = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE, "albumlist.txt");
				albumFile.delete();
			}
			addAlbumTxt();
			// The GOBACK extra picks the exit: album résumé, one of the two personal-info callers
			// (which get a result), or EditMyData by default.
			if ("albumresume".equals(this.getIntent().getStringExtra("GOBACK"))) {
				Intent intent = new Intent(this, AlbumResume.class);
				// Only the category types 1 to 4 ask AlbumResume to open its list.
				if (ImageType.equals("1") || ImageType.equals("2") || ImageType.equals("3") || ImageType.equals("4")) {
					intent.putExtra("list", "list");
				}
				this.startActivity(intent);
				this.finish();
			} else if ("AddPersonalInfo".equals(this.getIntent().getStringExtra("GOBACK"))) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The two personal-info callers get the image back as JPEG bytes in the "bitmap"
				// extra, with result code 1; the extra is bounded by the Binder transaction size,
				// and JPEG is a fraction of PNG's size.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				Intent intent = new Intent();
				intent.putExtra("bitmap", baos.toByteArray());
				intent.setClass(getApplicationContext(), PersonalInfoMainActivity.class);
				AlbumUploadImage.this.setResult(1, intent);
				AlbumUploadImage.this.finish();
			} else if ("PersonalinfoMain".equals(this.getIntent().getStringExtra("GOBACK"))) {
				// Same result as the branch above, for the other personal-info caller.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				Intent intent = new Intent();
				intent.putExtra("bitmap", baos.toByteArray());
				intent.setClass(getApplicationContext(), PersonalInfoMainActivity.class);
				AlbumUploadImage.this.setResult(1, intent);
				AlbumUploadImage.this.finish();
			} else {
				Intent intent = new Intent(this, EditMyData.class);

				this.startActivity(intent);
				this.finish();
			}
			break;
		// A failure only hides the overlay. The photo and isSetPhoto are kept, so the user can
		// press upload again.
		case 9978:
			setUploading(false);
			Toast.makeText(this.getApplicationContext(), "上传失败！", Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}

	/**
	 * 上传新增照片以后将新增的记录写入albumlist.txt
	 */
	private void addAlbumTxt() {

		// If the file exists, its "list" array gets the new record and the file is rewritten.
		// Otherwise a new {"list":[record]} is saved. Any exception, such as bad JSON or a missing
		// "list", is printed and leaves the file as it was.
		File albumFile = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_ALBUMCACHE, "albumlist.txt");
		try {
			if (albumFile.exists()) {
				String jsonStr = ToolsUtil.loadStringFromFile(albumFile, "UTF-8");
				JSONObject job = JsonUtil.getJSONObject(jsonStr);
				JSONArray joarr = job.getJSONArray("list");

				JSONObject imageJson = new JSONObject();
				imageJson.put("uid", UserId);
				imageJson.put("itype", ImageType);
				imageJson.put("imagefile", cacheFileName);
				imageJson.put("imagedesc", desc);
				imageJson.put("otime", otime);
				imageJson.put("album", album);

				joarr.put(imageJson);
				jsonStr = job.toString();
				ToolsUtil.saveToFile(job.toString(), albumFile, "UTF-8");
			} else {
				JSONObject jobj = new JSONObject();
				JSONArray joarr = new JSONArray();

				JSONObject imageJson = new JSONObject();
				imageJson.put("uid", UserId);
				imageJson.put("itype", ImageType);
				imageJson.put("imagefile", cacheFileName);
				imageJson.put("imagedesc", desc);
				imageJson.put("otime", otime);
				imageJson.put("album", album);

				joarr.put(imageJson);
				jobj.put("list", joarr);
				ToolsUtil.saveToFile(jobj.toString(), albumFile, "UTF-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty reply is a failure. A null reply makes equals throw a NullPointerException, which
	 * the upload thread's catch handles, so the upload counts as failed. With error "0", the msg
	 * fields are stored, and a missing key throws JSONException, which also returns false.
	 */
	private boolean checkResult(String reJson) {
		if (!reJson.equals("")) {
			try {
				JSONObject jsonObject = JsonUtil.getJSONObject(reJson);
				if (jsonObject.getString("error").equals("0")) {
					JSONObject ja = jsonObject.getJSONObject("msg");
					album = ja.getString("album");
					otime = ja.getString("otime");
					cacheFileName = ja.getString("file");
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 设定照片上传中画面的可见性
	 * 
	 * @param isUploading
	 *            是否正在上传
	 */
	@SuppressWarnings("deprecation")
	private void setUploading(boolean isUploading) {
		// The overlay is hidden with INVISIBLE, so it keeps its space in the layout.
		if (isUploading) {
			mLayout = (LinearLayout) findViewById(R.id.RequestInLoading);
			mLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			mLayout = (LinearLayout) findViewById(R.id.RequestInLoading);
			mLayout.setVisibility(LinearLayout.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选择相册返回
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (ConstUtil.ALBUMIMAGETYPE_CONVER.equals(ImageType) || ConstUtil.ALBUMIMAGETYPE_AVATAR.equals(ImageType)) {
					// The cropped bitmap is saved into tempFile, so the success handler has a file
					// to copy into the cache.
					bitmap = (Bitmap) data.getExtras().get("data");
					ImageUtil.saveFile(bitmap, tempFile.getPath(), tempFile.getName());
				} else {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询多媒体数据库中所选图片的记录
					cursor = getContentResolver().query(uri, proj, null, null, null);
					// 获得图片路径所在列的索引值（没有此列时为-1）
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = column_index >= 0 ? cursor.getString(column_index) : null;
					// A document or another app's item may have no file path: its bytes are then copied
					// to a temp file, where a camera photo goes too.
					tempFile = path != null ? new File(path) : ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_temp, ToolsUtil.getPhotoFileName());
					if (path == null) {
						try {
							InputStream is = getContentResolver().openInputStream(uri);
							FileOutputStream os = new FileOutputStream(tempFile);
							ToolsUtil.copyStream(is, os);
							os.close();
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					bitmap = ImageUtil.compressImage(tempFile);
					// The cursor is closed only after the bitmap is built, so the path is read
					// while it is still open.
					cursor.close();
				}

			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// When storage is not mounted, this return skips the preview update below, so the
				// previous photo and flag stay in place.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				if (ConstUtil.ALBUMIMAGETYPE_CONVER.equals(ImageType) || ConstUtil.ALBUMIMAGETYPE_AVATAR.equals(ImageType)) {

					// A camera photo for cover or avatar is sent on to cropping. The crop's result
					// arrives as request code 1 and takes the cropped-bitmap branch. Until then,
					// the preview below shows whatever bitmap was held before.
					Intent intent = getCropImageIntent(Uri.fromFile(tempFile));
					startActivityForResult(intent, 1);
				} else {
					try {
						// For other types, the camera file is compressed directly, and any
						// exception leaves bitmap unchanged.
						bitmap = ImageUtil.compressImage(tempFile);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
			break;
		}
		// This runs for every request code and every result code, cancelled ones included; only a
		// photo actually picked lets the upload start.
		PreviewLayout.setVisibility(View.INVISIBLE);
		photo_iv.setImageBitmap(bitmap);
		isSetPhoto = bitmap != null;
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getImageType() {
		return ImageType;
	}

	public void setImageType(String imageType) {
		ImageType = imageType;
	}

	@Override
	protected void SetShowData(int Mark, Object obj) {

	}

	/**
	 * The top back button finishes the screen without setting a result.
	 */
	@Override
	protected void SetGoBackButton() {
		// 返回键
		iv_top_goback = (ImageView) findViewById(R.id.top_goback_button);
		iv_top_goback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlbumUploadImage.this.finish();
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; its repeats are consumed without effect. Other keys
		// reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlbumUploadImage.this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Views at indexes 0 through position are made clickable and the rest are not. For example,
	 * position 1 with three views enables views 0 and 1 and disables view 2.
	 */
	private void setClickState(int position, View... view) {
		int index = position - 1;
		for (int i = 0; i < view.length; i++) {
			if (i <= position) {
				view[i].setClickable(true);
			} else {
				view[i].setClickable(false);
			}
		}
	}

	/**
	 * Makes every given view clickable again.
	 */
	private void setDefault(View... view) {
		for (int i = 0; i < view.length; i++) {
			view[i].setClickable(true);
		}
	}

	/**
	 * The crop asks for aspectX:aspectY at 80 pixels per unit, as the gallery crop does.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		// The generic crop action on the camera file. Its bitmap comes back in the "data" extra,
		// the same way the gallery crop returns it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", aspectX * 80);
		intent.putExtra("outputY", aspectY * 80);
		intent.putExtra("return-data", true);
		return intent;
	}

}
