/*
 * Registration screen. A spinner lists birth dates from the data controller, and each selection
 * stores the chosen date id through spu. The register button runs Check, then a background thread
 * reads the form fields and sends them with the stored birth date, the position id and the corp id
 * to GetRegResult. The thread turns the result into handler messages 1 to 3, which handleMessage
 * shows as toasts. The login image opens SettingUserLoginActivity.
 */
package com.torbenex.numb.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.NetUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingUserRegActivity extends TorbenexBaseActivity{
	/**
	 * Rows keyed by the s_Reg_BirthDateId and s_Reg_BirthDateName strings; the adapter is built on
	 * this same list, so a spinner position is also an index into it.
	 */
	private ArrayList<HashMap<String,String>> BirthDateMap;
	private Spinner sp;
	private SimpleAdapter adapter;
	private Button btnReg;
	private ImageView btnLogin;

	@Override
	public void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.reg);
		super.onCreate(savedInstanceState);
		sp = (Spinner) findViewById(R.id.reg_spinner_birthdate);
		BirthDateMap = dbcu.getDataControler().GetBirthDateList();
		adapter = new SimpleAdapter(SettingUserRegActivity.this,
				BirthDateMap,
				R.layout.reg_birthdate_items,
				new String[] { getString(R.string.s_Reg_BirthDateId), getString(R.string.s_Reg_BirthDateName) },
				new int[] { R.id.reg_TextView_birthdateid, R.id.reg_TextView_birthdatename }
		);
		sp.setAdapter(adapter);

		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the id column is stored, not the display name; Reg later reads it back
				// through GetUserConfigInfo().getUserBirthDate().
				HashMap<String, String> hm = BirthDateMap.get(position);
				String BirthDate = hm.get(getString(R.string.s_Reg_BirthDateId));
				spu.SetUserBirthDateInfo(BirthDate);
			}
			public void onNothingSelected(AdapterView<?> adapterView){}
		});
		
        btnReg = (Button) findViewById(R.id.reg_btn_reg);
        // Each button is looked up by id and wired only if the layout contains it, so a layout
        // without one still loads.
        if (btnReg != null) {
			btnReg.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Reg();
				}
			});
		}
		btnLogin = (ImageView) findViewById(R.id.login_login_button);
		if(btnLogin!=null){
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SettingUserLoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void SetTitle(){
		super.SetTitle();
		tv_top_left.setText(getString(R.string.s_TITLE_TAG_USERREG));
	}

	private void Reg() {
		if (this.Check()) {
			// The dialog stays up until the worker thread dismisses it in its finally block.
			dialog= ProgressDialog.show(this, "", getString(R.string.s_request_reg), true);
			new Thread() {
				public void run() {
					try {
						EditText edit=(EditText)findViewById(R.id.reg_EditText_account);String UserName=edit.getText().toString();
						edit=(EditText)findViewById(R.id.reg_EditText_realname);String RealName=edit.getText().toString();
						edit=(EditText)findViewById(R.id.reg_EditText_password);String Password=edit.getText().toString();
						String BirthDate=spu.GetUserConfigInfo().getUserBirthDate();
						String PositionId=spu.GetUserConfigInfo().getUserPositionId();
						String CorpId = dbcu.getDataControler().getVerUtil().getVerInfo().getCorpid();

						// The returned string selects the outcome: "0" sends message 1, "10086"
						// sends message 2, and any other value is treated as the new user id.
						String UserId = dbcu.getDataControler().GetRegResult(UserName, Password, RealName, BirthDate, PositionId, CorpId);
						if ("0".equals(UserId)) {
							dialog.dismiss();
							Message mess=handler.obtainMessage(1);handler.sendMessage(mess);
						}else if ("10086".equals(UserId)) {
							dialog.dismiss();
							Message mess=handler.obtainMessage(2);handler.sendMessage(mess);
						}else{
							// On success the id and credentials are saved through spu before
							// GoBack closes this screen.
							Message mess=handler.obtainMessage(3);handler.sendMessage(mess);
							spu.SetUserIDInfo(UserId);

							spu.SetUserLoginInfo(UserId, UserName, Password, RealName);
							GoBack(SettingUserRegActivity.this,true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// An exception is only printed and sends no message, so the user sees the
						// dialog close with no toast.
						dialog.dismiss();
					}
				}
			}.start();
		} else {
			DialogUtil.ShowDialog(this,"请填写正确格式！");
		}
	}
	
	@Override
	protected void SetShowData(int token, Object data) {
	}
	
	/**
	 * Message 1 and message 2 with a working network show the same toast; message 2 shows a
	 * network toast only when NetUtil reports no connection. Other codes go straight to the base
	 * handler.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			Toast.makeText(this, "账号已注册！", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			if (!NetUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "账号已注册！", Toast.LENGTH_SHORT).show();
				}
			break;
		case 3:
			Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
			break;
		
		}return super.handleMessage(msg);
	}
	
	/**
	 * The account must pass isMobileNO and the real name must pass isRealName; the password field
	 * is not checked here, so an empty password still proceeds to Reg.
	 */
	private boolean Check() {
		boolean result = false;
		EditText edit=(EditText)findViewById(R.id.reg_EditText_account);String UserName=edit.getText().toString();
		edit=(EditText)findViewById(R.id.reg_EditText_realname);String RealName=edit.getText().toString();
		if (	ToolsUtil.isMobileNO(UserName) &&
				ToolsUtil.isRealName(RealName)
			) 
			result = true;
		return result;
	}
	
}
