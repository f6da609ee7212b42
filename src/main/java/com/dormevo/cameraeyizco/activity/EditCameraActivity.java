/*
 * Edits the camera held in the static CameraManage.mCurCamera, which another screen sets before
 * starting this one. The form is filled from that camera, and the confirm button writes the name,
 * DID, user and password back, calls reCreate, and updates the camera manager under both the old
 * and the new identity before closing.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;

/**
 * 编辑摄像头页面
 *
 */
public class EditCameraActivity extends BaseActivity implements View.OnClickListener {
	private EditText		cameraName;
	private EditText		cameraId;
	private EditText		cameraPwd;
	private EditText		cameraUser;
	private Button			addok;
	private String			groupName				= null;
	private String			strCameraName, strDID;
	private int				port;
	private String			action;
	private Camera			cam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_editgroup_camera);
		loadActionBar(getResources().getText(R.string.app_1_editdevice).toString());
		setMenuRightVisible(View.GONE, "");
		findView();
		setListener();

		// If no current camera is set the form stays empty.
		cam = CameraManage.mCurCamera;
		// Must run after findView, because it writes into the EditTexts that findView assigns.
		initParams();

	}

	private void initParams() {
		if (cam != null) {
			cameraName.setText(cam.getName());
			cameraId.setText(cam.getDid());
			cameraUser.setText(cam.getUser());
			cameraPwd.setText(cam.getPwd());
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

	// 接受外界传递的参数
	private void getDataFromOther() {
		Intent intent = this.getIntent();
		action = intent.getAction();
		strCameraName = intent.getStringExtra("camera_name");
		strDID = intent.getStringExtra("cameraid");
		port = intent.getIntExtra("camera_port", 81);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		// Saves with no emptiness check, so an empty field is stored as "".
		case R.id.bt_add_dev_id:
			editCamera();
			break;
		default:
			break;
		}
	}

	// 编辑摄像头
	private void editCamera() {
		// The old DID is captured before setDid overwrites it, so the manager can find the entry
		// to replace. Changing A to B calls updateCameraDID("A", cam).
		String oldDID = cam.getDid();
		cam.setName(cameraName.getText().toString());
		cam.setDid(cameraId.getText().toString());
		cam.setUser(cameraUser.getText().toString());
		cam.setPwd(cameraPwd.getText().toString());
		// Runs after every setter, so the camera is rebuilt with all of the new values.
		cam.reCreate();
		SystemValue.CamManage.updateCameraDID(oldDID, cam);
		SystemValue.CamManage.updateCameraName(cam);

		finish();
	}

	private void sureToAddList() {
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
			setResult(2, intent);
			finish();
		}

	}
}
