/*
 * A manual add-device form that returns its values to the caller with result code 2, using the
 * same extra keys as AddCameraActivity. The user field starts as "admin". The search button opens
 * ActivitySearchDevice for a result. A RESULT_OK reply fills the name, ID, user and password
 * fields and keeps the returned IP and port for the result. The add button requires a device ID
 * and a user, turns an empty password into "admin", and then finishes.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.utils.ToastUtil;

public class AddDeviceManualActivity extends BaseActivity implements View.OnClickListener{

	private Button bt_search_dev_id;
	private Button bt_add_dev_id;
	private static final int SCAN_SKIP = 22;
	
	private TextView txt_manual_name_id;
	private TextView txt_manual_did_id;
	private EditText txt_manual_user_id;
	private EditText txt_manual_pwd_id;
	
	/**
	 * Stays empty unless a search result sets it.
	 */
	private String pip = "";
	/**
	 * Static and shared: on focus gain it moves the hint into the view's tag and clears it, and on
	 * focus loss it restores the hint from the tag. The view must therefore gain focus before it
	 * loses it, or getTag returns null.
	 */
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			String hint;
			if (hasFocus) {
				hint = textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				hint = textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};
	/**
	 * Stays 0 unless a search result arrives, so a device entered by hand is returned with port 0.
	 * A search reply without a port gives 81.
	 */
	private int port = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_adddevice);
		loadActionBar(getResources().getText(R.string.app_1_manual_adddevice).toString());
		setMenuRightVisible(View.GONE, "");
		bt_search_dev_id = (Button)findViewById(R.id.bt_search_dev_id);
		bt_add_dev_id = (Button)findViewById(R.id.bt_add_dev_id);
		txt_manual_name_id = (TextView)findViewById(R.id.txt_manual_name_id);
		txt_manual_did_id = (TextView)findViewById(R.id.txt_manual_did_id);
		txt_manual_user_id = (EditText)findViewById(R.id.txt_manual_user_id);
		txt_manual_pwd_id = (EditText)findViewById(R.id.txt_manual_pwd_id);
		
		bt_add_dev_id.setOnClickListener(this);
		bt_search_dev_id.setOnClickListener(this);
		txt_manual_user_id.setText("admin");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back_id:
			finish();
			break;
		case R.id.bt_search_dev_id:
			Intent intent = new Intent(this,ActivitySearchDevice.class);
			startActivityForResult(intent,SCAN_SKIP);
			break;
		case R.id.bt_add_dev_id:
			// Only the device ID and the user are required. The name may be empty, and an empty
			// password is filled in later.
			if (txt_manual_did_id.getText().toString().equals("")
					|| txt_manual_user_id.getText().toString().equals("")) {
				ToastUtil.textToastCenter(this,getResources().getString(R.string.add_dev_info).toString(), ToastUtil.LENGTH_SHORT);
			} else {
				addCamera();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case SCAN_SKIP:
			// A cancelled search, or any other result code, leaves the fields and the stored IP
			// and port unchanged.
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("camera_name");
				String did = data.getStringExtra("cameraid");
				pip = data.getStringExtra("cameraip");
				String user = data.getStringExtra("camera_user");
				String pwd = data.getStringExtra("camera_pwd");
				port = data.getIntExtra("camera_port", 81);

				txt_manual_name_id.setText(name);
				txt_manual_did_id.setText(did);
				txt_manual_user_id.setText(user);
				txt_manual_pwd_id.setText(pwd);
			}
			break;
		}
	}
	private void addCamera() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("camera_name", txt_manual_name_id.getText()
				.toString());
		resultIntent.putExtra("cameraid", txt_manual_did_id.getText()
				.toString());
		resultIntent.putExtra("camera_user", txt_manual_user_id.getText()
				.toString());
		// The default is written into the field itself before it is read, so the screen also shows
		// "admin" as the password.
		if(txt_manual_pwd_id.getText().toString().equals(""))
			txt_manual_pwd_id.setText("admin");
		resultIntent.putExtra("camera_pwd", txt_manual_pwd_id.getText()
				.toString());
		resultIntent.putExtra("cameraip", pip);
		resultIntent.putExtra("camera_port", port);
		// Result code 2, the same as AddCameraActivity, so one caller can handle both screens.
		setResult(2, resultIntent);
		finish();
	}
}
