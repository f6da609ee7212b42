/*
 * A form for the camera name, device ID, user and password that returns its values to the caller.
 * When the launching intent's action is "add_auto", the name and ID arrive as extras and prefill
 * the form. On confirm it checks that the name and ID are not empty, then finishes with result
 * code 2 and an intent holding the entered fields, an empty IP and the port it received.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener {

	private Button addok;
	private String action;
	private EditText cameraName, cameraId, cameraUser, cameraPwd;
	private String groupName = null;
	private String strCameraName, strDID;

	private int port;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_editgroup_camera);
		getDataFromOther();
		loadActionBar(getResources().getText(R.string.app_1_adddevice).toString());
		setMenuRightVisible(View.GONE, "");
		findView();
		setListener();
		initParams();
	};

	private void initParams() {
		// Only the "add_auto" action prefills the fields; any other action leaves them empty.
		if (action.equals("add_auto")) {
			cameraName.setText(strCameraName);
			cameraId.setText(strDID);
		}
	}

	private void setListener() {
		addok.setOnClickListener(this);
	}

	private void findView() {
		addok = (Button) findViewById(R.id.bt_add_dev_id);
		cameraName = (EditText) findViewById(R.id.add_edit_camera_name);
		cameraId = (EditText) findViewById(R.id.add_edit_camera_id);
		cameraUser = (EditText) findViewById(R.id.add_edit_camera_username);
		cameraPwd = (EditText) findViewById(R.id.add_edit_camera_pwd);
	}

	private void getDataFromOther() {
		Intent intent = getIntent();
		action = intent.getAction();
		strCameraName = intent.getStringExtra("camera_name");
		strDID = intent.getStringExtra("cameraid");
		// Defaults to 81 when the extra is absent, and is passed back unchanged because the form
		// has no port field.
		port = intent.getIntExtra("camera_port", 81);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back_id:
			finish();
			break;
		case R.id.bt_add_dev_id:
			sureToAddList();
			break;
		}
	}

	private void sureToAddList() {
		// The name is checked before the ID, so only the first missing field is reported. The user
		// and password may be left empty.
		if (cameraName.getText().toString().equals("")) {
			Toast.makeText(this, "设备名称不能为空...", Toast.LENGTH_LONG).show();
		} else if (cameraId.getText().toString().equals("")) {
			Toast.makeText(this, "设备ID不能为空...", Toast.LENGTH_LONG).show();
		} else {

			Intent intent = new Intent();
			intent.putExtra("camera_name", cameraName.getText().toString());
			intent.putExtra("cameraid", cameraId.getText().toString());
			intent.putExtra("cameraip", "");
			intent.putExtra("camera_user", cameraUser.getText().toString());
			intent.putExtra("camera_pwd", cameraPwd.getText().toString());
			intent.putExtra("camera_port", port);
			// Result code 2 rather than RESULT_OK, so the caller must test for 2 to read the
			// extras.
			setResult(2, intent);
			finish();
		}

	}
}
