/*
 * Registers itself as the BridgeService settings listener, then asks the camera through
 * NativeCaller for its file list. Each recordFileList callback adds one row. The adapter only
 * grows and is never cleared, so a second answer would append duplicate rows. The getParam and
 * setParam callbacks are left empty, because this screen needs nothing from them.
 */
package com.dormevo.cameraeyizco.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.SettingsListener;

import hsl.p2pipcam.nativecaller.NativeCaller;

/**
 * Lists the recordings on the camera's SD card: the 8199 request is answered by one
 * recordFileList call per file.
 */
public class PlayBackTFActivity extends BaseActivity implements View.OnClickListener,
		SettingsListener {

	private long userId;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_screen);
		loadActionBar(getIntent().getStringExtra("camera_name"));
		userId = getIntent().getLongExtra("user_id", 0);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.screen_list);
		listView.setAdapter(mAdapter);
		listView.setEmptyView(findViewById(R.id.screen_list_empty));

		// The listener is set before the request so that no answer arrives unheard.
		BridgeService.setSettingsListener(this);
		NativeCaller.GetParam(userId, 8199);
	}

	/**
	 * Rows are added on the UI thread; the SDK calls back on its own.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdapter.add((String) msg.obj);
		}
	};

	@Override
	public void recordFileList(long UserID, int filecount, String fname, String strDate, int size) {
		// The listener can receive answers for other sessions, so only those for this screen's
		// user_id are shown.
		if (UserID == userId) {
			// A row joins the name, date and size with two spaces; for example, file a with size
			// 1024 reads as a, two spaces, the date, two spaces, then 1024. filecount is not used.
			mHandler.obtainMessage(0, fname + "  " + strDate + "  " + size).sendToTarget();
		}
	}

	@Override
	public void callBack_getParam(long UserID, long nType, String param) {

	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {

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
