/*
 * Loads the current camera's sensor slot list, shows it as two pairing menus, and carries out
 * pairing ("duima") for a chosen slot. A GetParam request of type 12546 is answered in
 * callBack_getParam, which rebuilds the camera's arrayList and learnList in slot order. A row
 * click opens a dialog of enabled slots, and the dialog calls back into onSensorLearn and
 * onSensorLearnFinish. The fields bDuiMa, curLearnbean, sertype, pos, bFirst and nCheckMenu carry
 * the pairing state between these callbacks and are reset when pairing finishes. UI work from
 * callbacks goes through mHandler by message code.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.LearnsitBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SensorMenuSetListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.DialogCreator;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityDeviceSensor extends BaseActivity implements
		View.OnClickListener, SettingsListener, SensorMenuSetListener,IRegisterListener
{
	private Camera cam = null;
	private final int NETWorkBack = 100;
	/**
	 * Delay in milliseconds, used both for the first-load wait and for the wait after recreating
	 * the camera.
	 */
	private final int TIMEOUT = 6000;
	/**
	 * Set by a reload when the slot at pos no longer reports id "00-00-00". onSensorLearn returns
	 * it and onSensorLearnFinish reads it.
	 */
	private boolean bDuiMa = false;
	public LearnsitBean curLearnbean = null;
	/**
	 * Type and index of the slot chosen for pairing, where -1 means none. Type is 0 for slots 0
	 * and 1 and 1 for later slots.
	 */
	private int sertype = -1;
	private int pos = -1;

	private ProgressDialog progressDialog = null;

	/**
	 * Becomes true once a 12546 reply is parsed. runnable reads it to decide between a retry and
	 * dismissing the dialog.
	 */
	public boolean successFlag = false;

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 0 is a load timeout, 2 means the camera came online during the first load, 3 reports
			// a failed pairing, and 5 means data arrived after a row was clicked while the list
			// was empty.
			switch (msg.what) {
			case 0:
				if (bFirst) {
					cam.reCreate();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							bFirst = false;
							runnable.run();
						}
					}, TIMEOUT);
				}else {
					progressDialog.dismiss();
				}
				break;

			case 1:
				showToast(R.string.alias_learn_success);
				finish();
				break;
			case 2:
				bFirst = false;
				userId = cam.getUserId();
				loadDeviceData(false);
				break;
				
			case 3:
				showToast(R.string.having_sensor_duima_fail);
				break;
			case 4:
				Toast.makeText(SetActivityDeviceSensor.this, "curLearnbean==null", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				progressDialog.dismiss();
				// Row 3 maps to menu 0 and every other row to menu 1, the same mapping as in
				// onClick.
				if (nCheckMenu == 3) {
					showMenu(0);
				}else {
					showMenu(1);	
				}
				nCheckMenu = -1;
				break;
			}
		}
	};
	/**
	 * Runs TIMEOUT ms after the first load. If no reply has arrived, message 0 recreates the
	 * camera once and keeps bFirst for one more TIMEOUT, so the camera coming back online reloads
	 * the list; on that later timeout it just dismisses the dialog.
	 */
	private Runnable runnable = new Runnable()
	{
		public void run()
		{
			if (!successFlag) {
				mHandler.sendEmptyMessage(0);
			}else {
				progressDialog.dismiss();
			}
		}
	};
	/**
	 * Replies whose UserID differs from this value are dropped.
	 */
	private long userId;
	private List<LearnsitBean> learnList;
	public boolean bFirst = true;
	/**
	 * Row clicked while learnList was empty, or -1. It is used to reopen that row's menu once data
	 * arrives.
	 */
	public int nCheckMenu = -1;
	private int tabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_sensor_item);
		learnList = new ArrayList<LearnsitBean>();
		loadActionBar(getResources().getString(R.string.having_sensor_info_title));
		setMenuRightVisible(-1, View.GONE);
		findViewById(R.id.bt_set_dev_seror_id).setOnClickListener(this);
		findViewById(R.id.bt_add_dev_seror_id).setOnClickListener(this);
		findViewById(R.id.layout_sensor_1_id).setOnClickListener(this);
		findViewById(R.id.layout_sensor_2_id).setOnClickListener(this);
		findViewById(R.id.layout_sensor_3_id).setOnClickListener(this);
		findViewById(R.id.layout_sensor_4_id).setOnClickListener(this);
		findViewById(R.id.layout_sensor_5_id).setOnClickListener(this);
		findViewById(R.id.layout_sensor_6_id).setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Register on every resume and unregister on pause, so callbacks arrive only while this
		// screen is in front. initData reloads each time and sets the settings listener again.
		SystemValue.CamManage.registerListener(this);
		initData();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		SystemValue.CamManage.unRegisterAllListener(this);
		BridgeService.setSettingsListener(null);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initData()
	{
		// Reads the current camera from a static field. If it is null, no request is sent and no
		// progress dialog appears.
		cam = CameraManage.mCurCamera;
		if (cam != null) {
			userId = cam.getUserId();
			loadDeviceData(true);
		}
	}

	private void loadDeviceData(boolean first)
	{
		// Only the first load shows the dialog and schedules the timeout. Reloads after pairing or
		// after the camera comes online send the request alone.
		if (first) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getText(R.string.having_get_alias_info));
			progressDialog.show();
			mHandler.postDelayed(runnable, TIMEOUT);
		}
		// The listener is set before the request so the reply reaches callBack_getParam.
		BridgeService.setSettingsListener(this);
		NativeCaller.GetParam(userId, 12546);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_back_id://返回
			finish();
			break;
			
		case R.id.bt_set_dev_seror_id:
			intent=new Intent(this,SetActivityDeviceSensorAlarm.class);
			intent.putExtra("sensor",0);
			intent.putExtra("sensor_name", "");
			startActivity(intent);
			break;
			
		// Rows 1, 2, 4, 5 and 6 open menu 1, which lists slots from index 2 on. Row 3 opens menu
		// 0, which lists slots 0 and 1.
		case R.id.layout_sensor_1_id:
			if (checkSensor(1)) {
				showMenu(1);
			}
			break;
			
		case R.id.layout_sensor_2_id:
			if (checkSensor(2)) {
				showMenu(1);
			}
			break;
			
		case R.id.layout_sensor_3_id:
			if (checkSensor(3)) {
				showMenu(0);
			}
			break;
		case R.id.layout_sensor_4_id:
			if (checkSensor(4)) {
				showMenu(1);
			}
			break;
		case R.id.layout_sensor_5_id:
			if (checkSensor(5)) {
				showMenu(1);
			}
			break;
		case R.id.layout_sensor_6_id:
			if (checkSensor(6)) {
				showMenu(1);
			}
			break;
			
		case R.id.bt_add_dev_seror_id:
			intent=new Intent(this,SetActivityDeviceSensorAlarmPos.class);
			intent.putExtra("sensor",0);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Appends to the camera's own list, which setSensor later reads by slot index.
	 */
	public void AddSensor(SersoralPos s){
		cam.arrayList.add(s);
	}
	public void AddLearnSit(String id,int pos,int serType){
		learnList.add(new LearnsitBean(id, pos, serType));
	}
	@Override
	public void callBack_getParam(long UserID, long nType, String param)
	{
		if (UserID != userId) {
			return;
		}
		// Both lists are cleared before the type check, so a reply of another type for this user
		// leaves them empty.
		learnList.clear();
		cam.arrayList.clear();
		if (nType == 12546L)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(param);
				// A missing key throws JSONException, which leaves the lists partly filled and
				// successFlag unchanged.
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
					SersoralPos s = new SersoralPos(name, cam, 0, audio, scense, enable, id);
					AddSensor(s);
					// Example: for a reply with four slots, indices 0 and 1 get type 0 and indices
					// 2 and 3 get type 1. learnList index equals slot index, and showMenu and
					// onSensorLearn rely on this.
					if (i==0||i==1) {
						AddLearnSit(id, i, 0);
					}else {
						AddLearnSit(id, i, 1);	
					}
					if (pos==i) {
						if (!id.equals("00-00-00")) {
							bDuiMa = true;
						}
					}
				}
				cam.alarmtime = alarmtime;
				cam.workmode = workmode;
				successFlag = true;
				// The reply may come on another thread, so reopening the clicked row's menu is
				// posted to mHandler.
				if (nCheckMenu != -1) {
					mHandler.sendEmptyMessage(5);//判断是进入哪一个菜单
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public void recordFileList(long UserID, int filecount, String fname,
			String strDate, int size)
	{
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult)
	{
	}

	/**
	 * Builds a 12547 request with alarmtime, workmode, and -1 for playmode and clearsit. Slot
	 * fields and learnsit are added only when the slot at pos has id "00-00-00". Example key
	 * names: pos 3 gives "sitaudio03" and pos 12 gives "sitaudio12". Returns false only on a
	 * JSONException.
	 */
	public boolean setSensor(SersoralPos s,int pos) {
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("alarmtime", cam.alarmtime);
			obj.put("workmode", cam.workmode);
			obj.put("playmode", -1);
			obj.put("clearsit", -1);
				for (int i = 0; i < cam.arrayList.size(); i++) {
					SersoralPos sensor = cam.arrayList.get(i);
					if (pos==i&&sensor.id.equals("00-00-00")) {
						// Only the name comes from the dialog's sensor. Audio, enable and scense
						// keep the camera list's values.
						sensor.name = s.name;
						obj.put( "learnsit", i);
						if (i <= 9) {
							obj.put("sitaudio0" + i   ,  sensor.audio);
							obj.put("sitenable0" + i    ,  sensor.enable);
							obj.put("sitname0" + i      ,sensor.name);
							obj.put("sitscense0" + i ,    sensor.scense);
						}else {
							obj.put("sitaudio" + i   ,  sensor.audio);
							obj.put("sitenable" + i    ,  sensor.enable);
							obj.put("sitname" + i      ,sensor.name);
							obj.put("sitscense" + i ,    sensor.scense);	
						}
					}
				}
			NativeCaller.SetParam(userId, 12547, obj.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Returns true when the list is loaded. Otherwise it stores the row and reloads with the
	 * progress dialog, and callBack_getParam then opens the menu through message 5.
	 */
	private boolean checkSensor(int row) {
		if (learnList.size()>0) {	
			return true;
		}else {
			nCheckMenu = row;//判断是哪一个菜单的被点击
			initData();
			return false;
		}
	}

	private void showMenu(int menu) {
		bDuiMa = false;
		Dialog mDialog = null;
		// A shared static list that the dialog reads, rebuilt on each call.
		DialogCreator.learnList.clear();
		LearnsitBean bean;
		// Pairing starts before the slots are filtered, so it is stopped again when the method
		// returns early on an empty list.
		MyApplication.getInstance().learnDuima(0);//对码开始
		if (menu == 0) {
			// Menu 0 takes slots 0 and 1 and menu 1 takes the rest. In both, only beans with
			// bEnable set are offered.
			for (int j = 0; j < 2; j++) {
				bean = learnList.get(j);
				if (bean.bEnable) {
					DialogCreator.learnList.add(bean);
				}
			}
			if (DialogCreator.learnList.isEmpty()) {
				showToast(R.string.having_sensor_noadd1);
				MyApplication.getInstance().stopLearnDuima();
				return;
			}
		}else {
			for (int j = 2; j < learnList.size(); j++) {
				bean = learnList.get(j);
				if (bean.bEnable) {
					DialogCreator.learnList.add(bean);
				}
			}
			if (DialogCreator.learnList.isEmpty()) {
				showToast(R.string.having_sensor_noadd2);
				MyApplication.getInstance().stopLearnDuima();
				return;
			}
		}
		
		DialogCreator.sensor = null;
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		mDialog = DialogCreator.createShowSensorPosDialog(this, DialogCreator.Position.CENTER, false);
		// The dialog reports pairing steps back to onSensorLearn and onSensorLearnFinish on this
		// activity.
		DialogCreator.setSensorListener(this);
		mDialog.show();
	}

	@Override
	public boolean onSensor(SersoralPos sensor, int type) {
		return false;
	}

	@Override
	public boolean onSensorLearn(SersoralPos sensor, int pos,
			final int over) {	
		// Pairing is stopped on every call. A null sensor records the chosen slot once per pairing
		// and reloads the list so callBack_getParam can set bDuiMa. A non-null sensor writes its
		// name into the slot.
		MyApplication.getInstance().stopLearnDuima();//终止对码
		if (sensor == null) {
			if (null == curLearnbean) {
				curLearnbean = this.learnList.get(pos);
				sertype = curLearnbean.sertype;
				SetActivityDeviceSensor.this.pos = pos;
			}
			loadDeviceData(false);
		}else {
			setSensor(sensor,pos);
		}
		// Returns bDuiMa as it is now, before the reload's reply has arrived.
		return bDuiMa;		
	}

	@Override
	public boolean onSensorLearnFinish(int value) {
		// -1 stops pairing and keeps the selection. Any other value opens the alarm screen on
		// success, or shows the failure toast, and then clears the selection.
		if (value == -1) {
			MyApplication.getInstance().stopLearnDuima();//结束对码
		}else {	
			if (bDuiMa) {//对码成功
				// Type 0 slots open SetActivityDeviceSensorAlarm with no extras. Other slots open
				// SetActivityDeviceSensorAlarmPos with the slot index.
				if (sertype==0) {
					Intent intent = new Intent(this,SetActivityDeviceSensorAlarm.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(this,SetActivityDeviceSensorAlarmPos.class);
					intent.putExtra("sensor", pos);
					startActivity(intent);
				}
			}else{//对码失败
				mHandler.sendEmptyMessage(3);
			}
			bDuiMa = false;
			curLearnbean = null;
			sertype = -1;
			pos = -1;
			successFlag = false;
			// Restores the first-load state, so the next resume or camera status behaves as on
			// entry.
			bFirst = true;
			nCheckMenu = -1;
		}
		return false;
	}

	@Override
	public void receiveCameraOnlice(int nLineCount) {
		
	}

	@Override
	public void receiveCameraParam(Camera camera, String json) {
		
	}

	@Override
	public void receiveCameraStatus(Camera camera) {
		// Acts only during the first load. It switches to the reporting camera, and message 2
		// clears bFirst and reloads with that camera's user id, so later status reports do not
		// reload again.
		if (camera.isOnline()&&bFirst) {
			cam = camera;
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}


	@Override
	public void receiveCameraAudioData(Camera camera, byte[] pcm, int size) {
		
	}

	@Override
	public void receiveCameraPicData(Camera camera, byte[] picData,
			final int width, final int height) {
	}
}
