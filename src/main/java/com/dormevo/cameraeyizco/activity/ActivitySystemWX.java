/*
 * A screen that shows the device ID of CameraManage.mCurCamera and copies it to the clipboard as
 * plain text when the copy button is pressed, then shows a toast. The static bshowDID flag is read
 * once in onCreate to decide whether the ID row is made visible.
 */
package com.dormevo.cameraeyizco.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.utils.ToastUtil;

public class ActivitySystemWX extends BaseActivity implements View.OnClickListener{

	private TextView txt_device_id;
	private ClipData myClip;
	private ClipboardManager myClipboard;
	/**
	 * Static, so it is shared by every instance. It is read only at creation, so changing it later
	 * does not affect a screen that is already open.
	 */
	public static boolean bshowDID = false;

	private Camera cam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_wx_item);
		loadActionBar(getResources().getString(R.string.app_4_my_gzh));
		setMenuRightVisible(View.GONE, "");
		txt_device_id = (TextView)findViewById(R.id.txt_device_id);
		findViewById(R.id.bt_copy_did_id).setOnClickListener(this);
		cam = CameraManage.mCurCamera;
		myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if(bshowDID){
			LinearLayout layout_did_id = (LinearLayout)findViewById(R.id.layout_did_id);
			layout_did_id.setVisibility(View.VISIBLE);
		}
		
		// With no current camera the text keeps its layout value, and the copy button copies that
		// value instead.
		if(cam != null){
			txt_device_id.setText(cam.getDid());
		}
			
	}

	@SuppressLint("NewApi") 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back_id:
			finish();
			break;
		case R.id.bt_copy_did_id:
			// Copies whatever the text view currently holds, not a fresh read from the camera.
			String text = txt_device_id.getText().toString();
			myClip = ClipData.newPlainText("text", text);
			myClipboard.setPrimaryClip(myClip);
			ToastUtil.textToastCenter(this,getResources().getString(R.string.copy_device_weixin), ToastUtil.LENGTH_SHORT);
			
			break;
		}
	}

}
