/*
 * Lets the user pick one of three privacy levels for the current camera and sends the choice to
 * the device through NativeCaller. Startup requests parameter type 12546. The callBack_getParam
 * reply fills cam.arrayList with sensor entries and sets cam.workmode, and show() then moves the
 * three-step seek bar to match. A seek bar change or a level tap becomes message 1000, 1001 or
 * 1002. Level 1000 is applied at once; the other two first open a DialogCreator dialog whose
 * answer comes back through setParam. Applying a level sets cam.workmode, sends a PTZ command and
 * writes type 12547 with the whole sensor list.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.camera.YinsiListener;
import com.dormevo.cameraeyizco.utils.DialogCreator;
import com.dormevo.cameraeyizco.utils.ToastUtil;

import hsl.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityDeviceYinSi extends BaseActivity implements
		View.OnClickListener, SettingsListener, IRegisterListener,
		YinsiListener {

	/**
	 * Camera taken from CameraManage.mCurCamera; the load reply and the setters both read and
	 * write its workmode, alarmtime and arrayList.
	 */
	private Camera cam;
	private CheckBox checkbox_yinsimove_id;
	private CheckBox checkbox_yinsioff_id;
	private TextView txt_low_id;
	private TextView txt_mid_id;
	private TextView txt_high_id;

	/**
	 * Native session id used for GetParam, SetParam and PtzControl; callBack_getParam ignores
	 * replies carrying any other id.
	 */
	private long userId;

	private ProgressDialog progressDialog = null;
	private int tabIndex;
	/**
	 * Set once a parameter reply is parsed or setYinsStatusShow runs; the timeout runnable reads
	 * it to choose between dismissing the spinner and the failure path.
	 */
	private boolean successFlag;

	private final int NETWorkBack = 100;
	/**
	 * Message codes: 0 is the load timeout, 1 is success and close, 2 means the camera is back
	 * online, 800 refreshes the controls from cam.workmode, and 1000 to 1002 apply a privacy
	 * level.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				// The first timeout recreates the camera connection instead of failing and keeps
				// bFirst for one more timeout, so the camera coming back online (message 2)
				// reloads. Only that later timeout reports failure.
				if (bFirst) {
					cam.reCreate();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							bFirst = false;
							runnable.run();
						}
					}, TIMEOUT);
				} else {
					showToast(R.string.alias_setting_failes);

					progressDialog.dismiss();
				}
				break;
			case 1:
				showToast(R.string.alias_setting_success);

				finish();
				break;
			case 2:
				// Clearing bFirst stops later status callbacks from starting another reload. The
				// reload passes false, so no second spinner or timer is created.
				bFirst = false;
				userId = cam.getUserId();
				loadDeviceData(false);
				break;
			case 800:
				show();
				break;
			case 1000:
			case 1001:
			case 1002:
				// Uses the nStatus field rather than msg.what; every sender sets the field just
				// before sending, so the two agree.
				showMenu(nStatus);
				break;
			default:
				break;
			}
		};
	};

	private final int TIMEOUT = 4000;
	/**
	 * Stays true until the camera reports online or the retry timeout runs; receiveCameraStatus
	 * reacts only while it is true.
	 */
	public boolean bFirst = true;
	public int nCheckMenu = -1;
	public boolean bWindow = true;
	private SeekBar set_device_seek_id;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.set_device_yinsi_item);

		Bundle extras = getIntent().getExtras();
		loadActionBar(extras.getString("title"));

		setMenuRightVisible(-1, View.GONE);
		// initData runs before the views are looked up. The load reply reaches show() only through
		// a posted message, so the seek bar exists by the time it is moved.
		initData();

		checkbox_yinsimove_id = (CheckBox) findViewById(R.id.checkbox_yinsimove_id);
		checkbox_yinsioff_id = (CheckBox) findViewById(R.id.checkbox_yinsioff_id);
		txt_low_id = (TextView) findViewById(R.id.txt_low_id);
		txt_low_id.setOnClickListener(this);
		txt_mid_id = (TextView) findViewById(R.id.txt_mid_id);
		txt_mid_id.setOnClickListener(this);
		txt_high_id = (TextView) findViewById(R.id.txt_high_id);
		txt_high_id.setOnClickListener(this);
		set_device_seek_id = (SeekBar) findViewById(R.id.set_device_seek_id);
		set_device_seek_id
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = seekBar.getProgress();
						// 进度 0/1/2 对应状态 1000/1001/1002
						if(nStatus != progress+1000) {
							nStatus = progress+1000;
							mHandler.sendEmptyMessage(nStatus);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

					}
				});

		// Three positions, 0 to 2, one per privacy level.
		set_device_seek_id.setMax(2);

		// Starting position comes from the cached workmode (3 gives 1, 4 gives 2, anything else
		// gives 0) until show() applies the fresh reply.
		if (cam.workmode == 3) {
			set_device_seek_id.setProgress(1);
		} else if (cam.workmode == 4) {
			set_device_seek_id.setProgress(2);
		} else {
			set_device_seek_id.setProgress(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and removing in onPause limits status callbacks to the time the
		// screen is visible.
		cam.registerListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		cam.unregisterListener(this);
	}

	private void initData() {
		tabIndex = getIntent().getExtras().getInt("value", 0);
		cam = CameraManage.mCurCamera;
		if (cam != null) {
			userId = cam.getUserId();
			// true shows the spinner and arms the timeout; the reconnect path in mHandler calls
			// this with false.
			loadDeviceData(true);
		}
	}

	private void loadDeviceData(boolean flag) {
		if (flag) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getText(
					R.string.having_get_alias_info));
			progressDialog.show();
			mHandler.postDelayed(runnable, TIMEOUT);
		}

		// Routes the parameter replies to this activity before the request goes out, so
		// callBack_getParam can receive the answer.
		BridgeService.setSettingsListener(this);
		NativeCaller.GetParam(userId, 12546);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			// Runs TIMEOUT ms after the first load. With no parsed reply, it hands over to message
			// 0, which reconnects once before failing.
			if (!successFlag) {
				mHandler.sendEmptyMessage(0);
			} else {
				progressDialog.dismiss();
			}
		}
	};

	public void setYinsStatusShow() {
		// Marks the load as succeeded, so the pending timeout runnable dismisses the spinner
		// instead of reporting failure.
		successFlag = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_back_id:
			finish();
			break;
		case R.id.img_cameraedit_id:
			if (checkbox_yinsimove_id.isChecked()) {
				cam.workmode = 3;
			} else if (checkbox_yinsioff_id.isChecked()) {
				cam.workmode = 4;
			}
			// A checked move box gives workmode 3, otherwise a checked off box gives 4, otherwise
			// workmode is kept. Preset 1 (PTZ code 31) follows, then the sensor list is written
			// with slot 0 as the sensor to merge.
			setPreset(1);
			setSensor(cam.arrayList.get(0), true);
			break;
		case R.id.checkbox_yinsimove_id:
			checkbox_yinsimove_id
					.setChecked(checkbox_yinsimove_id.isChecked());
			break;
		case R.id.checkbox_yinsioff_id:
			checkbox_yinsioff_id.setChecked(checkbox_yinsioff_id.isChecked());
			break;
		case R.id.txt_low_id:
			// The low level also highlights its label in white and resets the middle label to its
			// drawable.
			nStatus = 1000;
			mHandler.sendEmptyMessage(nStatus);
			txt_low_id.setBackgroundColor(Color.WHITE);
			txt_mid_id.setBackgroundResource(R.drawable.img_yinsi_yuan);
			break;
		case R.id.txt_mid_id:
			nStatus = 1001;
			mHandler.sendEmptyMessage(nStatus);
			break;
		case R.id.txt_high_id:
			nStatus = 1002;
			mHandler.sendEmptyMessage(nStatus);
			txt_high_id.setBackgroundColor(Color.WHITE);
			txt_low_id.setBackgroundResource(R.drawable.img_yinsi_yuan);
			break;
		}
	}

	private void showMenu(int nStatus) {
		// The lowest level is applied straight away. For higher levels this activity is the
		// dialog's listener, so its setParam either applies the level or restores the controls.
		if(nStatus == 1000 ) {
			setParam(true, nStatus);
		} else {
			
				DialogCreator.setListener(this);
				DialogCreator.setYinsi(this, DialogCreator.Position.CENTER,
						false, nStatus).show();
			
		}
    }

	private void setYins(int nStatus) {
		// Level 1002 is refused when the first two sensor ids are both "00-00-00"; a missing entry
		// counts as "00-00-00".
		if (cam.arrayList.size() < 1 || cam.arrayList.get(0).id.equals("00-00-00")) {
			if (cam.arrayList.size() < 2 || cam.arrayList.get(1).id.equals("00-00-00")) {
				if (nStatus == 1002) {
					String strHit = getResources().getText(
							R.string.set_device_add_yinsi_hit).toString();
					ToastUtil.textToastCenter(this, strHit, ToastUtil.LENGTH_SHORT);
					return;
				}
			}
		}
		// Level to mode: 1000 gives workmode 0 and PTZ code 0x19 (25), 1001 gives workmode 3 and
		// preset 1, and 1002 gives workmode 4 and preset 1.
		if (nStatus == 1000) {
			cam.workmode = 0;
			setCenterPreset(0x19);
		} else if (nStatus == 1001) {
			cam.workmode = 3;
			setPreset(1);
		} else if (nStatus == 1002) {
			cam.workmode = 4;
			setPreset(1);
		}
		// With an empty sensor list, null is passed, so setSensor merges nothing and writes only
		// the top-level fields and the (empty) slot loop.
		setSensor(cam.arrayList.isEmpty() ? null : cam.arrayList.get(0), true);
	}

	@Override
	public void receiveCameraOnlice(int onlineCount) {

	}

	@Override
	public void receiveCameraParam(Camera camera, String strparm) {

	}

	@Override
	public void receiveCameraStatus(Camera camera) {
		// Only an online report that arrives while bFirst is still set triggers a reload.
		if (camera.isOnline() && bFirst) {
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveCameraPicData(Camera camera, byte[] data, int width,
			int height) {

	}

	@Override
	public void receiveCameraAudioData(Camera camera, byte[] pcm, int length) {

	}

	@Override
	public void callBack_getParam(long userId, long paramType, String strparm) {
		if (userId == this.userId) {
			// The list is emptied for any reply matching this user, but it is refilled only when
			// the type is 12546.
			cam.arrayList.clear();
			
			if (paramType == 12546L) {
				try {
					JSONObject object = new JSONObject(strparm);
					int alarmtime = object.getInt("alarmtime");
					int workmode = object.getInt("workmode");
					JSONArray sit = object.getJSONArray("sit");
					for (int i = 0; i < sit.length(); i++) {
						JSONObject slotJson = sit.getJSONObject(i);
						int audio = slotJson.getInt("audio");
						int enable = slotJson.getInt("enable");
						String id = slotJson.getString("id");
						String name = slotJson.getString("name");
						int scense = slotJson.getInt("scense");
						SersoralPos s = new SersoralPos(name,
								cam, 0, audio, scense, enable, id);
						// Entries are added in reply order, so list index i is the device slot i
						// that setSensor writes back.
						AddSensor(s);
					}
					cam.alarmtime = alarmtime;
					cam.workmode = workmode;
					successFlag = true;

					// The controls are updated through message 800, so show() runs on mHandler's
					// thread.
					mHandler.sendEmptyMessage(800);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the type-12547 payload: alarmtime, workmode (or -1 when flag is false), playmode,
	 * clearsit and learnsit at -1, then four keys for each sensor slot.
	 */
	public void setSensor(SersoralPos s, boolean flag) {
		try {
			JSONObject object = new JSONObject();
			object.put("alarmtime", cam.alarmtime);
			if (flag) {
				object.put("workmode", cam.workmode);
			} else {
				object.put("workmode", -1);
			}
			object.put("playmode", -1);
			object.put("clearsit", -1);
			object.put("learnsit", -1);
			for (int i = 0; i < cam.arrayList.size(); i++) {
				SersoralPos sensor = cam.arrayList.get(i);
				// A sensor whose id matches s is replaced by s for this write. If s has learnsit
				// 1, the payload's learnsit becomes that slot index, and s is reset to learnsit -1
				// and scense 1.
				if (s != null && s.getId().equals(sensor.getId())) {
					sensor = s;
					
					if (s != null && sensor.learnsit == 1) {
						object.put("learnsit", i);
						sensor.learnsit = -1;
						sensor.scense = 1;
					}
					
				}
				
				// Slot numbers are written as two digits: slot 3 gives "sitaudio03", slot 12 gives
				// "sitaudio12".
				if (i <= 9) {
					object.put("sitaudio0" + i, sensor.audio);
					object.put("sitenable0" + i, sensor.enable);
					object.put("sitname0" + i, sensor.name);
					object.put("sitscense0" + i, sensor.scense);
				} else {
					object.put("sitaudio" + i, sensor.audio);
					object.put("sitenable" + i, sensor.enable);
					object.put("sitname" + i, sensor.name);
					object.put("sitscense" + i, sensor.scense);
				}
			}
			NativeCaller.SetParam(userId,
					12547, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setPreset(int index) {
		// Presets are offset by 30 in PtzControl, so setPreset(1) sends 31, while setCenterPreset
		// sends its value unchanged.
		NativeCaller.PtzControl(userId, index + 30);
	}

	public void setCenterPreset(int index) {
		NativeCaller.PtzControl(userId, index);
	}

	@Override
	public void callBack_setParam(long userId, long paramType, int nResult) {
	}

	@Override
	public void recordFileList(long userId, int filecount, String fname,
			String strDate, int size) {

	}

	public void AddSensor(SersoralPos s) {
		cam.arrayList.add(s);
	}

	/**
	 * Callback from the privacy dialog, also called by showMenu for level 1000: true applies
	 * nStatus, false restores the controls from cam.workmode.
	 */
	@Override
	public void setParam(boolean flag, int nStatus) {
		if (flag) {
			setYins(nStatus);
		} else {
			show();
		}
	}

	/**
	 * Current level from 1000 to 1002, matching seek bar progress 0 to 2 and workmode 0, 3 and 4.
	 */
	private int nStatus = 1000;
	
	private void show() {
		// A workmode other than 0, 3 or 4 leaves both the seek bar and nStatus unchanged.
		if (cam.workmode == 0) {
			set_device_seek_id.setProgress(0);
			nStatus = 1000;
		} else if (cam.workmode == 3) {
			set_device_seek_id.setProgress(1);
			nStatus = 1001;
		} else if (cam.workmode == 4) {
			set_device_seek_id.setProgress(2);
			nStatus = 1002;
		}
	}
}
