/*
 * Shows and edits up to 16 wireless sensor slots of the camera in CameraManage.mCurCamera.
 * onResume registers for camera events and calls loadDeviceData, which requests parameter 0x3102
 * through NativeCaller; callBack_getParam parses the reply into arrayList and posts message 2 to
 * mHandler, which redraws the slots on the UI thread. Writes go out as parameter 0x3103 with one
 * JSON object (setSensor, setSensorLearn, clearSensor), and callBack_setParam forwards the result
 * code to mHandler as the message number. Dialogs from DialogCreator call back into onSensor,
 * onSensorLearn, onSensorLearnFinish and onReMoveCameraAlarmImg. The shared flags bmenushow,
 * bClearAll, bClearOne and bDuiMa carry state between those callbacks and the handler.
 */
package com.dormevo.cameraeyizco.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.adapter.SersoralPosAdapter;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.LearnsitBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.DelMenuSetListener;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SensorMenuSetListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.DialogCreator;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both native camera callbacks (SettingsListener, IRegisterListener) and dialog
 * callbacks, so every handler here reads and writes the same fields.
 */
public class SetActivityDeviceSensorAlarm extends BaseActivity implements
		View.OnClickListener, SettingsListener, SersoralPosAdapter.ScanDisposal, SensorMenuSetListener,DelMenuSetListener,
		IRegisterListener {
	private int tabIndex;
	/**
	 * txt_cam_dev_id shows the count from countUnpairedSensors, not a device id.
	 */
	private TextView txt_cam_name_id, txt_cam_dev_id;
	private ImageView img_cam_icon_id;
	private Camera cam = null;
	private long userId;
	/**
	 * Cleared on each loadDeviceData and set only after a 0x3102 reply parses; the 4000 ms
	 * runnable reads it to decide whether the request failed.
	 */
	private boolean successFlag = false;
	/**
	 * True while a sensor dialog is open; message 2 then skips showSensor.
	 */
	private boolean bmenushow = false;
	private ListView list_sersoral_id;
	/**
	 * Volatile because callBack_getParam replaces the whole list from the camera callback thread
	 * while the UI thread reads it.
	 */
	private volatile ArrayList<SersoralPos> arrayList;
	private LinearLayout layout_item_id;
	/**
	 * When true, message 0 recreates the camera instead of showing a failure, and an online status
	 * report triggers message 3.
	 */
	private boolean bFirst = false;
	/**
	 * Set just before a clear-all write so that the success message resets all pairing state and
	 * reloads.
	 */
	private boolean bClearAll = false;
	/**
	 * Set by clearSensor when one slot matched, so that the success message blanks that slot and
	 * reloads.
	 */
	private boolean bClearOne = false;
	/**
	 * RID, ARID and RID_SET are indexed by slot number 0 to 15: name label, id/status label and
	 * the tap target for that slot.
	 */
	private int RID[] = { R.id.txt_sersor_1_id, R.id.txt_sersor_2_id,
			R.id.txt_sersor_3_id, R.id.txt_sersor_4_id, R.id.txt_sersor_5_id,
			R.id.txt_sersor_6_id, R.id.txt_sersor_7_id, R.id.txt_sersor_8_id,
			R.id.txt_sersor_9_id, R.id.txt_sersor_10_id,
			R.id.txt_sersor_11_id, R.id.txt_sersor_12_id,
			R.id.txt_sersor_13_id, R.id.txt_sersor_14_id,
			R.id.txt_sersor_15_id, R.id.txt_sersor_16_id };
	private int ARID[] = { R.id.txt_sersor_a1_id, R.id.txt_sersor_a2_id,
			R.id.txt_sersor_a3_id, R.id.txt_sersor_a4_id, R.id.txt_sersor_a5_id,
			R.id.txt_sersor_a6_id, R.id.txt_sersor_a7_id, R.id.txt_sersor_a8_id,
			R.id.txt_sersor_a9_id, R.id.txt_sersor_a10_id,
			R.id.txt_sersor_a11_id, R.id.txt_sersor_a12_id,
			R.id.txt_sersor_a13_id, R.id.txt_sersor_a14_id,
			R.id.txt_sersor_a15_id, R.id.txt_sersor_a16_id };
	private int DIANCHIRID[] = { R.id.img_dian1_id, R.id.img_dian2_id,
			R.id.img_dian3_id, R.id.img_dian4_id, R.id.img_dian5_id,
			R.id.img_dian6_id, R.id.img_dian7_id, R.id.img_dian8_id,
			R.id.img_dian9_id, R.id.img_dian10_id, R.id.img_dian11_id,
			R.id.img_dian12_id, R.id.img_dian13_id, R.id.img_dian14_id,
			R.id.img_dian15_id, R.id.img_dian16_id };
	private int FANGZIRID[] = { R.id.img_fangzi1_id, R.id.img_fangzi2_id,
			R.id.img_fangzi3_id, R.id.img_fangzi4_id, R.id.img_fangzi5_id,
			R.id.img_fangzi6_id, R.id.img_fangzi7_id, R.id.img_fangzi8_id,
			R.id.img_fangzi9_id, R.id.img_fangzi10_id, R.id.img_fangzi11_id,
			R.id.img_fangzi12_id, R.id.img_fangzi13_id, R.id.img_fangzi14_id,
			R.id.img_fangzi15_id, R.id.img_fangzi16_id };
	private int RID_SET[] = { R.id.img_scan_1_id, R.id.img_scan_2_id,
			R.id.img_scan_3_id, R.id.img_scan_4_id, R.id.img_scan_5_id,
			R.id.img_scan_6_id, R.id.img_scan_7_id, R.id.img_scan_8_id,
			R.id.img_scan_9_id, R.id.img_scan_10_id, R.id.img_scan_11_id,
			R.id.img_scan_12_id, R.id.img_scan_13_id, R.id.img_scan_14_id,
			R.id.img_scan_15_id, R.id.img_scan_16_id };

	/**
	 * Counts the slots whose id is "00-00-00", which this class treats as an empty slot, for the
	 * number shown in txt_cam_dev_id.
	 */
	public int countUnpairedSensors() {
		int count = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			SersoralPos sensor = arrayList.get(i);
			if (sensor.id.equals("00-00-00")) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits camera status callbacks to while
		// the screen is visible.
		SystemValue.CamManage.registerListener(this);
		loadDeviceData(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		SystemValue.CamManage.unRegisterAllListener(this);
		// Stops the app-level at-home mode that onSensor case 7 can start through athome(1).
		MyApplication.getInstance().stopAtHome();
	}

	@SuppressLint("ResourceAsColor")
	private void showSensor() {
		if (!arrayList.isEmpty()) {
			// Index i drives all five id arrays, so they must stay parallel and 16 long; a reply
			// with fewer slots draws only those.
			for (int i = 0; i < 16 && i < arrayList.size(); i++) {
				// A slot with id "00-00-00" gets its default label from LearnsitBean.list_sensor,
				// grey text and the add icon; any other slot shows name, id and status.
				SersoralPos sensor = arrayList.get(i);
				if (sensor != null) {
					TextView v = (TextView) findViewById(RID[i]);
					TextView av = (TextView) findViewById(ARID[i]);
					if (sensor.getId().equals("00-00-00")) {
						v.setText(LearnsitBean.list_sensor[i]);
						v.setTextColor(getResources().getColor(R.color.gray));
						av.setVisibility(View.GONE);
						findViewById(RID_SET[i]).setBackgroundResource(
								R.drawable.set_sersor_add);
						continue;
					}
					findViewById(RID_SET[i]).setBackgroundResource(
							R.drawable.sersor_set);
					v.setText(sensor.getName());
					// The label builds up by appending: "(ID:" + id + ")", then status plus the
					// home or normal mode string from slot 2 on, then "-" plus the low-power
					// string.
					av.setText("(ID:" + sensor.getId() + ")");
					av.setVisibility(View.VISIBLE);
					av.setTextSize(14);
					String status = getResources().getText(
							R.string.app_sersor_status).toString();
					String modeHome = getResources().getText(
							R.string.app_sersor_mode_home).toString();
					String modeNomal = getResources().getText(
							R.string.app_sersor_mode_nomal).toString();
					String lowper = getResources().getText(
							R.string.app_sersor_mode_lowper).toString();
					// the first two slots show no mode
					if (i == 0 || i == 1) {

					} else {
						if (sensor.scense == 1) {
							av.setText(av.getText() + status + modeHome);
						} else {
							av.setText(av.getText() + status + modeNomal);
						}
					}
					// Only a low-electricity type of exactly 4101 adds the low-power suffix.
					if (sensor.getLowElecType() == 4101) {
						av.setText(av.getText() + "-" + lowper
								);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_device_seroralarm);
		this.loadActionBar(getResources().getString(
				R.string.having_sensor_info));
		setMenuRightVisible(3, View.GONE);
		txt_cam_name_id = (TextView) this.findViewById(R.id.txt_cam_name_id);
		txt_cam_dev_id = (TextView) this.findViewById(R.id.txt_cam_dev_id);
		img_cam_icon_id = (ImageView) this.findViewById(R.id.img_cam_icon_id);
		list_sersoral_id = (ListView) this.findViewById(R.id.list_sersoral_id);
		findViewById(R.id.dev_sensor_clear_id).setOnClickListener(this);
		layout_item_id = (LinearLayout) this.findViewById(R.id.layout_item_id);
		// All 16 slot buttons route to onClick, which maps each one to its index through
		// getSensor.
		for (int i = 0; i < RID_SET.length; i++) {
			View v = findViewById(RID_SET[i]);
			v.setOnClickListener(this);
		}
		arrayList = new ArrayList<SersoralPos>();
		cam = CameraManage.mCurCamera;
		if (cam != null) {
			userId = cam.getUserId();
			txt_cam_name_id.setText(cam.getName());
			// Icon source in order: the camera's in-memory bitmap, then the first stored picture
			// for its did, then plain black.
			Bitmap bitmap = cam.getBmp();
			if (bitmap != null) {
				img_cam_icon_id.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
			} else {
				bitmap = this.getFirstPic(cam.getDid());
				if (bitmap != null) {
					img_cam_icon_id.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
				} else {
					img_cam_icon_id.setBackgroundColor(Color.BLACK);
				}
			}
		}
	}

	/**
	 * Only the first call (bfrist true) opens the spinner, registers for settings callbacks and
	 * arms the 4000 ms timeout; later polls just resend the request.
	 */
	public void loadDeviceData(boolean bfrist) {
		if (bfrist) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getText(
					R.string.having_get_alias_info));
			progressDialog.show();
			BridgeService.setSettingsListener(this);
			mHandler.postDelayed(runnable, 4000);
		}
		successFlag = false;
		NativeCaller.GetParam(userId, 0x3102);
	}

	/**
	 * Appends without checking the slot, so it can break the rule that list index equals slot
	 * position.
	 */
	public void AddSensor(SersoralPos s) {
		arrayList.add(s);
	}

	/**
	 * Writes the whole slot table back, with s standing in for the entry whose id matches it. When
	 * mode is false, workmode is sent as -1. playmode and clearsit are always sent as -1 here.
	 */
	public void setSensor(SersoralPos s, boolean mode) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("alarmtime", cam.alarmtime);
			if (mode) {
				obj.put("workmode", cam.workmode);
			} else {
				obj.put("workmode", -1);
			}
			obj.put("playmode", -1);
			obj.put("clearsit", -1);
			obj.put("learnsit", -1);
			for (int i = 0; i < arrayList.size(); i++) {
				SersoralPos sensor = arrayList.get(i);
				// If s is waiting to be learned (learnsit == 1), its index goes out as learnsit,
				// and s is reset to -1 with scense set to 1 before its fields are written.
				if (s != null && s.getId().equals(sensor.getId())) {
					if (s != null && s.learnsit == 1) {
						obj.put("learnsit", i);
						s.learnsit = -1;
						s.scense = 1;
					}
					sensor = s;
				}
				// Keys carry a two-digit slot number: slot 3 gives "sitaudio03", slot 12 gives
				// "sitaudio12".
				if (i <= 9) {
					obj.put("sitaudio0" + i, sensor.audio);
					obj.put("sitenable0" + i, sensor.enable);
					obj.put("sitname0" + i, sensor.name);
					obj.put("sitscense0" + i, sensor.scense);
				} else {
					obj.put("sitaudio" + i, sensor.audio);
					obj.put("sitenable" + i, sensor.enable);
					obj.put("sitname" + i, sensor.name);
					obj.put("sitscense" + i, sensor.scense);
				}
			}
			NativeCaller.SetParam(userId, 0x3103, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a learn request for slot pos, but only that slot's fields are included, and only if it
	 * is still "00-00-00". Otherwise no learnsit or slot keys are sent, yet the request still goes
	 * out and true is returned. It returns false only when JSON building fails.
	 */
	public boolean setSensorLearn(SersoralPos s, int pos) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("alarmtime", cam.alarmtime);
			obj.put("workmode", cam.workmode);
			obj.put("playmode", -1);
			obj.put("clearsit", -1);
			for (int i = 0; i < arrayList.size(); i++) {
				SersoralPos sensor = arrayList.get(i);
				if (pos == i && sensor.id.equals("00-00-00")) {
					sensor.name = s.name;
					obj.put("learnsit", i);
					if (i <= 9) {
						obj.put("sitaudio0" + i, sensor.audio);
						obj.put("sitenable0" + i, sensor.enable);
						obj.put("sitname0" + i, sensor.name);
						obj.put("sitscense0" + i, sensor.scense);
					} else {
						obj.put("sitaudio" + i, sensor.audio);
						obj.put("sitenable" + i, sensor.enable);
						obj.put("sitname" + i, sensor.name);
						obj.put("sitscense" + i, sensor.scense);
					}
				}
			}
			try {
				// Blocks the calling thread for 500 ms before the write is sent.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			NativeCaller.SetParam(userId, 0x3103, obj.toString());
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * clearsit is sent as given unless the list holds an entry with the same id as sensor whose
	 * clearsit flag is 1. In that case the index of that entry is sent instead, and the sensor and
	 * its pos are kept so that the success message can blank the slot.
	 */
	public void clearSensor(SersoralPos sensor, int clearsit) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("alarmtime", cam.alarmtime);
			obj.put("workmode", cam.workmode);
			obj.put("playmode", -1);
			obj.put("learnsit", -1);
			boolean matched = false;
			obj.put("clearsit", clearsit);
			for (int i = 0; i < arrayList.size(); i++) {
				SersoralPos s = arrayList.get(i);
				if (sensor != null && s.id.equals(sensor.id)
						&& sensor.clearsit == 1) {
					obj.put("clearsit", i);
					sensor.clearsit = -1;
					matched = true;
					CurClearSensor = sensor;
					CurClearPos = sensor.pos;
					bClearOne = true;
				}
			}
			// 255 clears every sensor
			if (matched || clearsit == 255) {
				NativeCaller.SetParam(userId, 0x3103, obj.toString());
			} else {
				// Nothing is sent when neither a single slot matched nor 255 was passed, for
				// example the -1 from onSensor case 5 when the flag is not 1.
				showToast(R.string.alias_setting_failes);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the decoded image from the filepath column of the first row of queryFirstpic for
	 * did, or null when there is no row or the file does not decode.
	 */
	private Bitmap getFirstPic(String did) {
		DataBaseHelper helper = DataBaseHelper.getInstance(this);
		Cursor cursor = helper.queryFirstpic(did);
		String filepath = null;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				filepath = cursor.getString(cursor.getColumnIndex("filepath"));
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		Bitmap bitmap = null;
		if (filepath != null) {
			bitmap = BitmapFactory.decodeFile(filepath);
		}
		return bitmap;
	}

	private void initData() {
		Intent intent = this.getIntent();
		tabIndex = intent.getExtras().getInt("value", 0);
		cam = CameraManage.mCurCamera;
		if (cam != null) {
			userId = cam.getUserId();
		}
	}

	/**
	 * Returns null for an index past the list end, for example before the first reply arrives;
	 * showMenu then does nothing.
	 */
	public SersoralPos getSensor(int index) {
		if (index < arrayList.size()) {
			return arrayList.get(index);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			this.finish();
			break;
		case R.id.dev_sensor_clear_id:
			// Starts the app-level clear and asks for confirmation; the answer comes back through
			// onReMoveCameraAlarmImg.
			MyApplication.getInstance().clearsensor(0);
			showMenu(this.cam);
			break;
		case R.id.img_scan_1_id:
			this.showMenu(getSensor(0));
			break;
		case R.id.img_scan_2_id:
			this.showMenu(getSensor(1));
			break;
		case R.id.img_scan_3_id:
			this.showMenu(getSensor(2));
			break;
		case R.id.img_scan_4_id:
			this.showMenu(getSensor(3));
			break;
		case R.id.img_scan_5_id:
			this.showMenu(getSensor(4));
			break;
		case R.id.img_scan_6_id:
			this.showMenu(getSensor(5));
			break;
		case R.id.img_scan_7_id:
			this.showMenu(getSensor(6));
			break;
		case R.id.img_scan_8_id:
			this.showMenu(getSensor(7));
			break;
		case R.id.img_scan_9_id:
			this.showMenu(getSensor(8));
			break;
		case R.id.img_scan_10_id:
			this.showMenu(getSensor(9));
			break;
		case R.id.img_scan_11_id:
			this.showMenu(getSensor(10));
			break;
		case R.id.img_scan_12_id:
			this.showMenu(getSensor(11));
			break;
		case R.id.img_scan_13_id:
			this.showMenu(getSensor(12));
			break;
		case R.id.img_scan_14_id:
			this.showMenu(getSensor(13));
			break;
		case R.id.img_scan_15_id:
			this.showMenu(getSensor(14));
			break;
		case R.id.img_scan_16_id:
			this.showMenu(getSensor(15));
			break;
		}
	}

	@Override
	public void callBack_getParam(long UserID, long nType, String param) {
		// Replies for other cameras share the listener and are dropped by comparing user ids.
		if (UserID != userId) {
			return;
		}
		if (nType == 0x3102) {
			// The list is rebuilt from the reply, so each entry's index equals its slot number and
			// pos. It is built aside on this camera thread and swapped in whole, so the UI thread
			// never reads it half built.
			ArrayList<SersoralPos> list = new ArrayList<SersoralPos>();
			try {
				JSONObject jsonObject = new JSONObject(param);
				int alarmtime = jsonObject.getInt("alarmtime");
				int workmode = jsonObject.getInt("workmode");
				JSONArray sit = jsonObject.getJSONArray("sit");
				for (int i = 0; i < sit.length(); i++) {
					JSONObject slotJson = sit.getJSONObject(i);
					int audio = slotJson.getInt("audio");
					int enable = slotJson.getInt("enable");
					String id = slotJson.getString("id");
					String name = slotJson.getString("name");
					int scense = slotJson.getInt("scense");
					if (i == 0) {
						// A paired slot with a blank name gets the default label for its index.
						if (!id.equals("00-00-00") && name.equals("")) {
							name = LearnsitBean.list_sensor[i];
						}
					} else if (i == 1) {
						if (!id.equals("00-00-00") && name.equals("")) {
							name = LearnsitBean.list_sensor[i];
						}
					} else {
						if (!id.equals("00-00-00") && name.equals("")) {
							name = LearnsitBean.list_sensor[i];
						}
					}
					SersoralPos s = new SersoralPos(name, cam, i, audio, scense,
							enable, id);
					s.pos = i;
					list.add(s);
					// Marks pairing as done when the slot being paired (curSensor) now reports a
					// real id; onSensorLearn returns this flag to the dialog.
					if (curSensor != null && curSensor.pos == i && !id.equals("00-00-00")) {
						bDuiMa = true;
					}
				}
				// On a JSONException nothing is swapped and successFlag stays false, so the
				// timeout later posts message 0.
				arrayList = list;
				cam.alarmtime = alarmtime;
				cam.workmode = workmode;
				successFlag = true;
				mHandler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Messages: 0 means failure or timeout, 1 a successful write, 2 a parsed reply and 3 a reload
	 * without a new spinner. Codes 0 and 1 come straight from nResult in callBack_setParam.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:// 设置成功
				showToast(R.string.alias_setting_success);
				// After a clear-all every pairing and clearing field is reset and a full reload
				// with spinner follows; the break skips the redraw below.
				if (bClearAll) {
					bmenushow = false;
					bClearAll = false;
					bClearOne = false;
					CurClearSensor = null;
					CurClearPos = 0;
					bDuiMa = false;
					curSensor = null;
					loadDeviceData(true);
					break;
				} else if (bClearOne) {
					for (int i = 0; i < arrayList.size(); i++) {
						SersoralPos s = arrayList.get(i);
						if (CurClearSensor != null
								&& s.id.equals(CurClearSensor.id)
								&& CurClearPos == i) {
							// Marks the cleared slot empty locally so the redraw shows it at once,
							// before the reload reply replaces the list.
							s.id = "00-00-00";
							break;
						}
					}
				}

				if (bClearOne) {
					loadDeviceData(true);
				}
				bClearOne = false;
				list_sersoral_id.invalidate();
				txt_cam_dev_id.setText(countUnpairedSensors() + "");
				// The extra layout row is shown only when the slot count is even.
				if (arrayList.size() % 2 == 1) {
					layout_item_id.setVisibility(View.GONE);
				} else {
					layout_item_id.setVisibility(View.VISIBLE);
				}
				showSensor();
				break;
			case 2:// 获得参数
				list_sersoral_id.invalidate();
				txt_cam_dev_id.setText(countUnpairedSensors() + "");
				if (arrayList.size() % 2 == 1) {
					layout_item_id.setVisibility(View.GONE);
				} else {
					layout_item_id.setVisibility(View.VISIBLE);
				}
				if (!bmenushow) {
					showSensor();
				}
				break;
			case 3:// 获得参数
				bFirst = false;
				// Reloads the user id first, since the camera may have been recreated after
				// message 0.
				userId = cam.getUserId();
				loadDeviceData(false);
				break;
			case 0:
				if (bFirst) {
					cam.reCreate();
				} else {
					showToast(R.string.alias_setting_failes);
					progressDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		if (nType == 0x3103) {
			// Only results for the sensor table write are passed on; nResult becomes the handler
			// message number.
			mHandler.sendEmptyMessage(nResult);
		}
	}

	@Override
	public void recordFileList(long UserID, int filecount, String fname,
			String strDate, int size) {
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs 4000 ms after the first load; with no parsed reply by then it reports failure
			// through message 0.
			if (!successFlag) {
				mHandler.sendEmptyMessage(0);
			} else {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void disposalData(SersoralPos sensor) {
		showMenu(sensor);
	}

	// 展示菜单
	private void showMenu(SersoralPos sensor) {
		if (sensor == null) {
			return;
		}
		bmenushow = true;
		Dialog mDialog = null;
		// An empty slot opens the pairing dialog and becomes curSensor, with bDuiMa cleared so
		// that only a later reply can confirm it. A paired slot opens the sensor detail dialog.
		if (sensor.getId().equals("00-00-00")) {
			bDuiMa = false;
			DialogCreator.setSensorListener(this);
			DialogCreator.sensor = sensor;
			curSensor = sensor;
			mDialog = DialogCreator.setDuima(this, DialogCreator.Position.CENTER, false,
					sensor.name,sensor.pos);
			mDialog.show();
		} else {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			DialogCreator.setSensorListener(this);
			DialogCreator.sensor = sensor;
			mDialog = DialogCreator.createShowSensorDialog(this,
					DialogCreator.Position.CENTER, true);
			mDialog.show();
		}
	}

	@Override
	public boolean onSensor(SersoralPos sensor,int type) {
		switch (type) {
		case 1:
		case 4:
			this.setSensor(sensor, false);
			break;
		case 2:
			Intent intent = new Intent(this,
					SetActivityDeviceSensorAlarmPos.class);
			intent.putExtra("sensor", sensor.pos);
			intent.putExtra("sensor_name", "");
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(this, ActivityRealTimePreview.class);
			intent.putExtra("preset", type);
			startActivity(intent);
			break;
		case 5:
			this.clearSensor(sensor,-1);
			break;
		case 7:
			cam.workmode = -1;
			this.setSensor(sensor, true);
			if (sensor.scense == 1) {
				MyApplication.getInstance().athome(1);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Stores the camera as the current one before showing the clear-all confirmation.
	 */
	private void showMenu(Camera camera) {
		CameraManage.mCurCamera = camera;
		DialogCreator
				.createClearDialog(
						this,
						true,
						getResources()
								.getString(R.string.having_sensor_delsensor)
								.toString());
		DialogCreator.setDelListener(this);
	}
	
	@Override
	public void onReMoveCameraAlarmImg(String did) {
		// A did of "-1" stops the app-level clear started in onClick; any other value sends the
		// clear-all code 255 and empties the local list right away.
		if ("-1".equals(did)) {
			MyApplication.getInstance().stopClearSensor();
		} else {
			bClearAll = true;
			this.clearSensor(null,255);
			arrayList.clear();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request 100 comes from onSensorLearnFinish opening the position screen; the slots are
		// redrawn on return.
		case 100:
			this.showSensor();
			break;
		}
	}

	/**
	 * Slot index of the sensor waiting for a single-clear result, matched against list positions
	 * in message 1.
	 */
	public int CurClearPos = 0;
	/**
	 * True once a 0x3102 reply shows curSensor's slot holding a real id.
	 */
	private boolean bDuiMa = false;
	private SersoralPos curSensor = null;
	public SersoralPos CurClearSensor = null;

	@Override
	public boolean onSensorLearn(SersoralPos sensor,int pos, int over) {
		if (sensor == null) {
			loadDeviceData(false);
		} else {
			setSensorLearn(sensor,pos);
		}
		return bDuiMa;
	}

	@Override
	public boolean onSensorLearnFinish(int value) {
		bmenushow = false;
		// After confirmed pairing, slots 0 and 1 open this screen again with the slot in "sensor",
		// and other slots open the position screen for result 100. Without confirmation the
		// handler reloads and the slots are redrawn.
		if (bDuiMa && curSensor != null) {
			if (curSensor.pos == 0 || curSensor.pos == 1) {
				Intent intent = new Intent(this,
						SetActivityDeviceSensorAlarm.class);
				intent.putExtra("sensor", curSensor.pos);
				startActivity(intent);
			}else {
				Intent intent = new Intent(this,
						SetActivityDeviceSensorAlarmPos.class);
				intent.putExtra("sensor", curSensor.pos);
				startActivityForResult(intent, 100);
			}
		}else{
			mHandler.sendEmptyMessage(3);
			showSensor();
		}
		return false;
	}

	@Override
	public void receiveCameraStatus(Camera camera) {
		// Acts only when the camera is online and bFirst is set; message 3 then clears bFirst and
		// reloads.
		if (camera.isOnline()) {
			if (bFirst) {
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void receiveCameraAudioData(Camera camera, byte[] pcm, int size) {
	}

	@Override
	public void receiveCameraOnlice(int nLineCount) {
	}

	@Override
	public void receiveCameraParam(Camera camera, String json) {

	}

	@Override
	public void receiveCameraPicData(Camera camera, byte[] paramArrayOfByte,
			int width, int height) {

	}
}
