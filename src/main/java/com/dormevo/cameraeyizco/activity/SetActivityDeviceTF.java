package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.SdcardBean;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;

import hsl.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that reads a camera's SD card state and recording settings, lets the user toggle
 * overwrite and scheduled recording, saves them back, and can format the card.
 */
public class SetActivityDeviceTF extends BaseActivity implements
		View.OnClickListener, SettingsListener,
		android.widget.CompoundButton.OnCheckedChangeListener,
		IRegisterListener {

	private final int PARAMS = 2;
	private String strDID = null;
	private long userId;
	private Camera cam = null;
	private ProgressDialog progressDialog = null;
	private TextView tvSdTotal = null;
	private TextView tvSdStatus = null;
	private RelativeLayout voiceRecord = null;
	private CheckBox cbxConverage = null;
	private CheckBox cbxRecordAudio = null;
	private SdcardBean sdcardBean;
	private int tabIndex;
	/**
	 * Milliseconds to wait for the settings reply before mHandler's failure handling runs.
	 */
	private final int TIMEOUT = 4000;
	/**
	 * True until the reread after the single reconnect attempt has started; later failures go
	 * straight to the error toast.
	 */
	public boolean bFirst = true;
	/**
	 * True while a format command is outstanding, so a second tap is refused.
	 */
	private boolean bFormat = false;
	/**
	 * Set only after a reply has been parsed; setDevParam does nothing until then.
	 */
	private boolean successFlag;
	private AsyncTask<Void, Void, Void> formatTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_device_tf_item);

		loadActionBar(getIntent().getExtras().getString("title"));
		setMenuRightVisible(3, View.VISIBLE);

		this.tvSdTotal = (TextView) this
				.findViewById(R.id.set_device_tf_total_id);
		this.tvSdStatus = (TextView) this
				.findViewById(R.id.set_device_tfremain_id);

		this.findViewById(R.id.bt_ft_format).setOnClickListener(this);
		this.cbxConverage = (CheckBox) this.findViewById(R.id.cbx_coverage);
		this.cbxRecordAudio = (CheckBox) this
				.findViewById(R.id.cbx_record_audio);
		this.cbxConverage.setOnCheckedChangeListener(this);
		this.cbxRecordAudio.setOnCheckedChangeListener(this);

		sdcardBean = new SdcardBean();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		SystemValue.CamManage.registerListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SystemValue.CamManage.unRegisterAllListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(runnable);
	}

	private void initData() {
		tabIndex = this.getIntent().getExtras().getInt("value", 0);

		cam = CameraManage.mCurCamera;
		if (cam != null) {
			strDID = cam.getDid();
			userId = cam.getUserId();
			loadDeviceData();
		}
	}

	// Handle time out
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 read timeout, 1 set succeeded, 2 settings read, 3 camera back
			// online, 4 set or format failed.
			switch (msg.what) {
			case 0:// Request failed or timed out
				// The first failure recreates the camera connection once and keeps the dialog
				// showing until the camera is online again (case 3); any later failure reports the
				// error.
				if (bFirst) {
					cam.reCreate();
				} else {
					showToast(R.string.alias_setting_failes);
					progressDialog.dismiss();
				}
				break;
			case 1:// Set request: success
				showToast(R.string.alias_setting_success);
				progressDialog.dismiss();
				finish();
				break;
			case 2:// Get request: success
				// Loading UI display data
				successFlag = true;
				// The device size is shown as megabytes, e.g. 7580 becomes "7580M".
				tvSdTotal.setText(String.valueOf(sdcardBean.getSdtotal()) + "M");
				if (sdcardBean.getRecord_sd_status() == 1) {
					tvSdStatus.setText(getResources().getString(
							R.string.sdcard_inserted));
				} else if (sdcardBean.getRecord_sd_status() == 2) {
					tvSdStatus.setText(getResources().getString(
							R.string.sdcard_recording));
				} else {
					tvSdStatus.setText(getResources().getString(
							R.string.sdcard_no_inserted));
				}
				// setChecked fires onCheckedChanged, which writes back into sdcardBean. For the
				// audio box this also sets time_enable to the record_audio value.
				if (sdcardBean.getRecord_conver_enable() == 1) {
					cbxConverage.setChecked(true);
				} else {
					cbxConverage.setChecked(false);
				}
				if (sdcardBean.getRecord_audio() == 1) {
					cbxRecordAudio.setChecked(true);
				} else {
					cbxRecordAudio.setChecked(false);
				}
				progressDialog.dismiss();
				break;
			case 3:// Camera online: reread
				// Cleared before reloading so the reread happens at most once and a further
				// failure shows the toast.
				bFirst = false;
				// Loading data
				userId = cam.getUserId();
				loadDeviceData();
				break;
			case 4:// Set request or format: failure
				if (formatTask != null)
					formatTask.cancel(true);
				showToast(R.string.alias_setting_failes);
				progressDialog.dismiss();
				break;
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// No answer yet: treat as failure
			if (!successFlag) {
				// The runnable always fires after TIMEOUT. A reply that arrived earlier only leads
				// to dismissing the dialog.
				mHandler.sendEmptyMessage(0);
			} else {
				dismissProgressDialog();
			}
		}
	};

	private void loadDeviceData() {// Obtain the device SD storage data
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(
				R.string.having_get_alias_info));
		progressDialog.show();
		// The listener must be set before the request so the reply reaches this screen's
		// callbacks.
		BridgeService.setSettingsListener(this);
		// Set the wait time
		mHandler.postDelayed(runnable, TIMEOUT);
		// Start obtaining
		NativeCaller.GetParam(userId, 8225);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:// Cancel
			this.finish();
			break;
		case R.id.img_cameraedit_id:// Update device information
			setDevParam();
			break;
		case R.id.bt_ft_format:// Format TF card
			setTFFormat();
			break;
		}
	}

	// Set the device information
	private void setDevParam() {
		// Saving is ignored until the current settings have been read, so the device is never sent
		// the bean's initial values.
		if (this.successFlag) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject
						.put("record_cover", this.sdcardBean.getRecord_conver_enable());
				jsonObject.put("record_audio", this.sdcardBean.getRecord_audio());
				jsonObject
						.put("time_schedule_enable", this.sdcardBean.getRecord_time_enable());
				String[] days = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
				// 7 days × 3 slots gives 21 keys, from schedule_sun_0 to schedule_sat_2, all sent
				// as -1.
				for (int i = 0; i < 7; i++)
					for (int j = 0; j < 3; j++) {
						jsonObject.put("schedule_" + days[i] + "_"
								+ j, -1);
					}
				NativeCaller.SetParam(userId, 8226,
						jsonObject.toString());
			} catch (JSONException e) {
				showToast(R.string.date_setting_failed);
				e.printStackTrace();
			}
		}
	}

	// Format TF card
	private void setTFFormat() {
		// A total size of 0 means there is nothing to format. Formatting is also refused while one
		// is in progress.
		if (this.sdcardBean.getSdtotal() == 0) {
			showToast(R.string.set_sd_format_show);
			return;
		} else if (bFormat) {
			showToast(R.string.set_sd_format_show1);
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.set_sd_format_show1));
		progressDialog.setCancelable(false);
		progressDialog.show();

		formatTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the main thread, so the command is sent and bFormat is set
				// before the background wait starts.
				bFormat = true;
				// do send format command to camera
				NativeCaller.SetParam(userId,
						8228, "");
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Give the camera time to finish the formatting
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}

				// Formatting is over, notify listeners for this device
				Intent intent = new Intent("myback");
				intent.putExtra("SetDevDID", strDID);
				sendBroadcast(intent);
				finish();
			}

		}.execute();
	}

	@Override
	public void callBack_getParam(long userIds, long nType, String json) {
		// Replies for other devices or other request types are ignored. A missing key throws
		// before successFlag is set, so the timeout reports a failure.
		if (nType == 8225 && userId == userIds) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				this.sdcardBean.setRecord_conver_enable(jsonObject.getInt("record_cover"));
				this.sdcardBean.setRecord_audio(jsonObject.getInt("record_audio"));
				this.sdcardBean.setRecord_time_enable(jsonObject
						.getInt("time_schedule_enable"));
				this.sdcardBean.setRecord_sd_status(jsonObject.getInt("sdcard_status"));
				this.sdcardBean.setSdtotal(jsonObject.getInt("sdcard_totalsize"));
				this.sdcardBean.setSdfree(jsonObject.getInt("sdcard_remainsize"));
				this.successFlag = true;
				// The UI is updated through mHandler, which was created on the main thread, not
				// from this callback.
				mHandler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		// Success shows the toast and finishes before the 20 s format wait ends; a failure shows
		// the error and ends the wait, so the screen stays.
		if (nType == 8228) {// format: nResult=1 success, nResult=0 fail
			mHandler.sendEmptyMessage(nResult == 1 ? 1 : 4);
			bFormat = false;
		} else if (nType == 8226) {// record settings
			mHandler.sendEmptyMessage(nResult == 1 ? 1 : 4);
		}
	}

	@Override
	public void recordFileList(long UserID, int filecount, String fname,
			String strDate, int size) {

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		switch (v.getId()) {
		case R.id.cbx_coverage:
			if (isChecked)
				this.sdcardBean.setRecord_conver_enable(1);
			else
				this.sdcardBean.setRecord_conver_enable(0);
			break;
		case R.id.cbx_record_audio:
			// One box drives both audio recording and the time schedule flag.
			if (isChecked) {
				this.sdcardBean.setRecord_audio(1);
				this.sdcardBean.setRecord_time_enable(1);
			} else {
				this.sdcardBean.setRecord_audio(0);
				this.sdcardBean.setRecord_time_enable(0);
			}
			break;
		}
	}

	@Override
	public void receiveCameraStatus(Camera camera) {
		// Rereads once, when the camera reports online before a reread has started.
		if (camera.isOnline() && bFirst) {
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveCameraParam(Camera camera, String json) {

	}

	@Override
	public void receiveCameraAudioData(Camera camera, byte[] pcm, int size) {

	}

	@Override
	public void receiveCameraOnlice(int nLineCount) {

	}

	@Override
	public void receiveCameraPicData(Camera camera, byte[] data, int nWidth,
			int nHeight) {

	}

}
