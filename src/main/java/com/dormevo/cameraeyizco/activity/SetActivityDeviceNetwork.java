/*
 * Reads the shared CameraManage.mCurCamera once in onCreate and fills three text views from it.
 * Nothing updates them later, and when there is no current camera they keep the layout's own text.
 */
package com.dormevo.cameraeyizco.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;

/**
 * Shows the current camera's IP, port and Wi-Fi state as the Camera object holds them.
 */
public class SetActivityDeviceNetwork extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_device_network_screen);
		// The intent must carry extras. getExtras() is dereferenced directly.
		loadActionBar(getIntent().getExtras().getString("title"));
		Camera cam = CameraManage.mCurCamera;
		// Wi-Fi shows connected only for the exact string "1". Any other value, null included,
		// shows not connected, and the port int is turned into text first.
		if (cam != null) {
			((TextView) findViewById(R.id.network_ip)).setText(cam.getPip());
			((TextView) findViewById(R.id.network_port)).setText(String.valueOf(cam.getPort()));
			((TextView) findViewById(R.id.network_wifi)).setText("1".equals(cam.getWifiStatus())
					? R.string.connected : R.string.wifi_not_connected);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		}
	}
}
