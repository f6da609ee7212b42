/*
 * Shows an alarm for one camera, read from intent extras, with the camera's alarm picture, title
 * and time, and starts vibration and sound through MyApplication as the saved preferences allow.
 * The user either dismisses it (hulv) or opens live preview (look), from the sliding IncomingPhone
 * view or from the two layouts; both paths cancel notification 1514 and stop the alerts. Later
 * alarms arrive through onNewIntent or, while the screen is resumed, through an "alarmlook"
 * broadcast relayed to myHandler. Toggling the voice box reads sensor parameters 0x3102, and the
 * reply rebuilds the camera's sensor list before setSensor writes 0x3103 with the chosen playmode.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DB;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;
import com.dormevo.cameraeyizco.views.IncomingPhone;

import hsl.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmLookActivity extends BaseActivity implements View.OnClickListener, SettingsListener {

	// UI参数声明
	private LinearLayout layout_alarm_hulv;
	private LinearLayout layout_alarm_look;
	private TextView txt_alarm_title;
	private TextView txt_alarm_event_title;
	private TextView txt_alarm_time;
	private ImageView img_alarm_id;
	private CheckBox checkbox_voice;
	private TextView txt_look_id;

	// Camera相关参数声明
	private String did;
	private String camName;
	/**
	 * Looked up by did in SystemValue.CamManage and refreshed on every new alarm; it is null when
	 * the manager has no camera with that id, and the title code checks for that.
	 */
	private Camera cam;
	private String cameraAlarm;
	private int cameraType;
	private DataBaseHelper helper = null;
	private String date;
	private IncomingPhone incomingPhone;

	/**
	 * getDataFromOther must run before initView, which reads date and cam, and showAlarmImage must
	 * run after initView, because it writes into the views initView looks up.
	 */
	@Override
	@SuppressWarnings("ResourceType")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏	
		setContentView(R.layout.activity_alarmlook);
		// 初始化DB库
		helper = DB.helper;
		// 接收预览界面传值
		getDataFromOther();
		initView();
		showAlarmImage();
		incomingPhone = (IncomingPhone) findViewById(R.id.alram_coming);
		incomingPhone.setIncomingPhoneResultListener(new IncomingPhone.IncomingPhoneResultListener() {

			@Override
			public void incomingPhoneResultEvent(String result) {
				// Any result other than "PICKUP" is treated as a dismissal.
				if ("PICKUP".equals(result)) {// 滑向右边
					// 隐藏来电界面
					incomingPhone.setVisibility(View.GONE);
					look();
				} else {// 滑向左边
					// 隐藏来电界面
					incomingPhone.setVisibility(View.GONE);
					hulv();
				}
			}
		});
	}

	/**
	 * The receiver is created and registered here and unregistered in onPause, so broadcast alarms
	 * only reach this screen while it is in the foreground.
	 */
	@Override
	protected void onResume() {
		MyApplication.getInstance().addActivity(this);
		super.onResume();
		// 注册广播接收Receiver
		registerBroadCast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.getInstance().removeActivity(this);
		unregisterReceiver(TabBroadCast);
	}

	/**
	 * 获取外界传值
	 */
	private void getDataFromOther() {

		// 获取摄像头的相关属性
		Intent intent = this.getIntent();
		// Missing extras leave these strings null and cameraType 0.
		did = intent.getStringExtra("cameraid");
		camName = intent.getStringExtra("camera_name");
		date = intent.getStringExtra("date");
		cameraAlarm = intent.getStringExtra("cameraAlarm");
		cameraType = intent.getIntExtra("cameraType", 0);
		cam = SystemValue.CamManage.getCamera(did);
	}

	/**
	 * 初始化UIView
	 */
	private void initView() {

		layout_alarm_hulv = (LinearLayout) findViewById(R.id.layout_alarm_hulv);
		layout_alarm_look = (LinearLayout) findViewById(R.id.layout_alarm_look);
		txt_alarm_title = (TextView) findViewById(R.id.txt_alarm_title);
		txt_alarm_event_title = (TextView) findViewById(R.id.txt_alarm_evnet_title);
		txt_alarm_time = (TextView) findViewById(R.id.txt_alarm_time);
		img_alarm_id = (ImageView) findViewById(R.id.img_alarm_id);
		checkbox_voice = (CheckBox) findViewById(R.id.checkbox_voice);
		txt_look_id = (TextView) findViewById(R.id.txt_look_id);

		layout_alarm_hulv.setOnClickListener(this);
		layout_alarm_look.setOnClickListener(this);
		checkbox_voice.setOnClickListener(this);

		// String concatenation turns a null date into the text "null" instead of throwing.
		txt_alarm_time.setText("" + date);
		if (cam != null) {
			txt_alarm_title.setText(camName + "-" + cam.getSersorName());
			txt_alarm_event_title.setText(cameraAlarm);
		}

	}

	/**
	 * Built with the no-argument Handler while the activity is constructed, so messages run on
	 * that thread's looper and may touch the views. What 0 comes from callBack_getParam and what 1
	 * comes from the broadcast receiver.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// A checked box sends playmode 1 and an unchecked one sends playmode 0.
				if (checkbox_voice.isChecked()) {
					setSensor(cam, 1);
				} else {
					setSensor(cam, 0);
				}
				break;
			case 1:
				// The receiver puts null extras into this object, and Android's JSONObject.put
				// drops a key whose value is null. The matching get then throws, so an incomplete
				// broadcast skips the whole update and the previous alarm stays on screen.
				JSONObject json = (JSONObject) msg.obj;
				try {
					String cameraId = json.getString("cameraId");
					String cameraName = json.getString("cameraName");
					String alarm = json.getString("cameraAlarm");
					int alarmType = json.getInt("cameraType");
					String cameraDate = json.getString("cameraDate");

					did = cameraId;
					camName = cameraName;
					date = cameraDate;
					cameraAlarm = alarm;
					cameraType = alarmType;
					// The camera is looked up again because the new alarm may come from a
					// different camera.
					cam = SystemValue.CamManage.getCamera(did);
					showAlarmImage();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * setIntent is needed because getDataFromOther reads getIntent(); without it the first alarm's
	 * extras would be read again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getDataFromOther();
		showAlarmImage();
	}

	/**
	 * Uses the same notification id that hulv and look cancel, so leaving by any route clears it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(1514);
	}

	/**
	 * Both alerts run for nTime, stored under "AlarmTimeSet" with a default of 30, and each is
	 * gated by its own preference that defaults to true. The method then blocks the calling thread
	 * for 800 ms before it reads the camera's alarmBitmapPath.
	 */
	private void showAlarmImage() {
		int nTime = SharedPreferencesUtil.getIntData(AlarmLookActivity.this, "AlarmTimeSet", 30);
		if (SharedPreferencesUtil.getBooleanData(AlarmLookActivity.this, "AlarmZhendongSet", true)) {
			MyApplication.getInstance().zendong(nTime);
		}
		if (SharedPreferencesUtil.getBooleanData(AlarmLookActivity.this, "AlarmVoiceSet", true)) {
			MyApplication.getInstance().jingbao(nTime);
		}
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// This local cam shadows the field, so only the views change here; the field itself is
		// updated by the caller.
		Camera cam = SystemValue.CamManage.getCamera(did);
		if (cam != null) {
			if (cam.alarmBitmapPath != null) {
				Bitmap bmp = BitmapFactory.decodeFile(cam.alarmBitmapPath);
				img_alarm_id.setImageBitmap(bmp);
			}
		}
		txt_alarm_time.setText("" + date);
		if (cam != null) {
			txt_alarm_title.setText(camName + "-" + cam.getSersorName());
			txt_alarm_event_title.setText(cameraAlarm);
		}

		layout_alarm_hulv.setVisibility(View.VISIBLE);
		// setChecked does not fire the OnClickListener, so resetting the box on each alarm sends
		// nothing to the camera.
		checkbox_voice.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		// The new checkbox state is only applied after the 0x3102 read completes.
		// callBack_getParam posts what 0, and the handler then calls setSensor. A camera the
		// camera manager does not know gets no read.
		case R.id.checkbox_voice:
			// 读取传感器参数，回调中按勾选状态设置报警声音
			checkbox_voice.setChecked(checkbox_voice.isChecked());
			// Without a known camera there is no read and no write.
			if (cam != null)
				loadSensor(cam.getUserId());
			break;
		case R.id.layout_alarm_hulv:
			hulv();
			break;
		case R.id.layout_alarm_look:
			look();
			break;
		default:
			break;
		}
	}

	/**
	 * 报警界面，点击手机按钮后触发的动作
	 */

	private void hulv() {
		// 关闭状态栏通知
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(1514);

		MyApplication.getInstance().stopJB();
		MyApplication.getInstance().stopZD();
		finish();
	}

	/**
	 * Unlike hulv, publishes the camera in the static CameraManage.mCurCamera before starting
	 * preview with preset 0. That field is shared with other screens (EditCameraActivity reads it)
	 * and is null for an unknown did.
	 */
	private void look() {

		// 关闭状态栏通知
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(1514);

		MyApplication.getInstance().stopJB();
		MyApplication.getInstance().stopZD();

		CameraManage.mCurCamera = SystemValue.CamManage.getCamera(did);
		Intent intent = new Intent(AlarmLookActivity.this, ActivityRealTimePreview.class);
		intent.putExtra("preset", 0);
		startActivity(intent);

		finish();
	}

	/**
	 * 保存报警声音开关状态
	 */
	private void setAlarmVoice(boolean bShow) {
		SharedPreferencesUtil.saveBooleanData(AlarmLookActivity.this, "AlarmVoiceSet", bShow);
	}

	/**
	 * 取出报警声音开关状态
	 */
	private boolean getAlarmVoice() {
		return SharedPreferencesUtil.getBooleanData(AlarmLookActivity.this, "AlarmVoiceSet", false);
	}

	/**
	 * Builds the 0x3103 payload from cam's current sensor list, so callBack_getParam has to fill
	 * that list first. Keys carry a two-digit slot index, so slot 3 becomes "sitaudio03". Slots 0
	 * and 1 always get audio 1. Any other slot gets audio 1 when its scense is 1 and otherwise
	 * takes cam.audio. For example, slot 2 with scense 0 and cam.audio 0 gets sitaudio02 = 0.
	 */
	public void setSensor(Camera cam, int playmode) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("alarmtime", cam.alarmtime); // 报警时间
			obj.put("workmode", -1); // 工作模式
			obj.put("playmode", playmode); // 播放(学习)模式
			obj.put("clearsit", -1); // 清除传感器数量(学习)
			obj.put("learnsit", -1);// 学习传感器

			// playmode is stored on the camera object before the write is sent.
			cam.playmode = playmode;
			for (int i = 0; i < cam.getSersoralPos().size(); i++) {
				SersoralPos sensor = cam.getSersoralPos().get(i);
				if (i == 0 || i == 1) {
					obj.put(String.format("sitaudio%02d", i), 1);
					obj.put(String.format("sitenable%02d", i), 1);
				} else {
					if (sensor.scense == 1) {
						obj.put(String.format("sitaudio%02d", i), 1);
					} else {
						obj.put(String.format("sitaudio%02d", i), cam.audio);
					}
				}
				obj.put(String.format("sitenable%02d", i), 1);
				obj.put(String.format("sitname%02d", i), sensor.name);
				obj.put(String.format("sitscense%02d", i), sensor.scense);
			}

			NativeCaller.SetParam(cam.getUserId(), 0x3103, obj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write results, including the result of the 0x3103 call, are ignored.
	 */
	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
	}

	@Override
	public void callBack_getParam(long UserID, long nType, String json) {
		try {
			// Only the reply to loadSensor's request is handled; other parameter types pass
			// through untouched.
			if (0x3102 == nType) {
				JSONObject jsonObject = new JSONObject(json);
				int alarmtime = jsonObject.getInt("alarmtime");
				int workmode = jsonObject.getInt("workmode");
				JSONArray sit = jsonObject.getJSONArray("sit");
				// The list is cleared before parsing, so a malformed slot partway through leaves
				// it partly rebuilt, and what 0 is never posted, so no write follows.
				cam.arrayList.clear();
				cam.audio = 0;
				for (int i = 0; i < sit.length(); i++) {
					JSONObject slotJson = sit.getJSONObject(i);
					int audio = slotJson.getInt("audio");
					int enable = slotJson.getInt("enable");
					String id = slotJson.getString("id");
					String name = slotJson.getString("name");
					int scense = slotJson.getInt("scense");
					cam.addSersoralPos(new SersoralPos(name, cam, 0, audio, scense, enable, id));

					// cam.audio becomes 1 if any slot past the first two has audio 1. With slot
					// audio values [1,1,0,1] it is 1; with [1,1,0,0] it stays 0.
					if (audio == 1) {
						if (i != 0 && i != 1) {
							cam.audio = 1;
						}
					}
				}

				cam.alarmtime = alarmtime;
				cam.workmode = workmode;
				// Hands off to myHandler, which reads the checkbox and calls setSensor.
				myHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void recordFileList(long UserID, int filecount, String fname, String date, int size) {
	}

	/**
	 * This activity is set as BridgeService's settings listener before the request is sent, so the
	 * 0x3102 reply is delivered to callBack_getParam here.
	 */
	public void loadSensor(long UserID) {
		BridgeService.setSettingsListener(this);
		NativeCaller.GetParam(UserID, 0x3102);
	}

	/**
	 * Replaced with a new instance on each onResume.
	 */
	MyTabBroadCast	TabBroadCast;

	private void registerBroadCast() {

		TabBroadCast = new MyTabBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("alarmlook");
		// Only senders holding MainTabActivity.ALARM_PERMISSION can deliver to this receiver.
		registerReceiver(TabBroadCast, filter, MainTabActivity.ALARM_PERMISSION, null);
	}

	private class MyTabBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the "alarmlook" action gets through.
			if (!"freshcamera".equals(action) && "alarmlook".equals(action)) {
				String did = intent.getStringExtra("cameraId");
				String name = intent.getStringExtra("cameraName");
				String date = intent.getStringExtra("cameraDate");
				String alarm = intent.getStringExtra("cameraAlarm");
				int alarmType = intent.getIntExtra("cameraType", 0);
				JSONObject json = new JSONObject();
				try {
					json.put("cameraId", did);
					json.put("cameraName", name);
					json.put("cameraAlarm", alarm);
					json.put("cameraType", alarmType);
					json.put("cameraDate", date);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The extras are packed into a JSON message for myHandler, which updates the
				// fields and views in one place instead of the receiver doing it.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				myHandler.sendMessage(msg);

			}
		}
	}

}
