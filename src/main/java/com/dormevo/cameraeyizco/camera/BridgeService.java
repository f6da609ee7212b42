/*
 * Runs as a background service that starts the native camera library, registers itself as its
 * callback object, and routes native events either to the matching Camera in SystemValue.CamManage
 * or to one of five static UI listeners. Alarm callbacks decode sensor-tagged codes, label them,
 * mark the camera for alarm capture, post a status-bar notification, and then either broadcast an
 * "alarmlook" intent or vibrate and sound. Screen events toggle the static isPopWindows flag. An
 * alarm that arrives while the flag is false is held in instance fields and broadcast on unlock.
 */
package com.dormevo.cameraeyizco.camera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.ActivityRealTimePreview;
import com.dormevo.cameraeyizco.activity.AlarmLookActivity;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.LearnsitBean;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DB;
import com.dormevo.cameraeyizco.utils.ScreenListener;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;
import com.dormevo.cameraeyizco.utils.Utils;

import hsl.p2pipcam.nativecaller.CameraSdk;
import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BridgeService extends Service implements ScreenListener.ScreenStateListener{
	/**
	 * Static and shared by every reader. It is false from screen-off until user-present, and while
	 * false alarm pop-ups are held back.
	 */
	public static boolean isPopWindows=true;
	/**
	 * Captured once when the class loads, so the static notification builders need no service
	 * instance.
	 */
	private static Context mContext = MyApplication.getContext();
	/**
	 * Assigned in onCreate. Both getNotification methods dereference it, so they need the service
	 * to have been created first.
	 */
	private static NotificationManager mCustomMgr;
	/**
	 * Each slot holds a single listener. A setter replaces the previous one, and every dispatch
	 * checks for null, so an unset slot silently drops the event.
	 */
	private static DeviceStatusListener deviceStatusListener;// 设备状态监听
	private static SearchDeviceListener searchDevListener;//搜索设备监听
	private static SettingsListener settingsListener;// 参数监听
	private static PlayListener playListener;// 播放音频监听
	private static RecorderListener recorderListener;// 录制监听
	/**
	 * Set together with the four fields below by AlarmProgress when pop-ups are enabled, and
	 * cleared by startLookActivit once the broadcast is sent.
	 */
	public boolean bAlarm = false;
	/**
	 * Empty means no device id is pending. onUserPresent tests it before replaying an alarm.
	 */
	private String strDid = "";
	private String strName;
	private String strAlarm;
	private int nType = 0;
	private ScreenListener screenListener;

	@Override
	public IBinder onBind(Intent arg0) {
		// Clients cannot bind, so the service works only as a started service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();



		// The library is initialised before the callback object, network detection and search are
		// set up. onDestroy undoes this with UnInitLib and SearchDeviceUninit.
		NativeCaller.InitLib("");
		// Native events then arrive through the public CallBack_* and audio/video methods below.
		NativeCaller.SetCallBack(this);
		NativeCaller.NetworkDetect();
		CameraSdk.setSearchObject(this);

		mCustomMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Screen off and user-present reports from this listener drive isPopWindows.
		screenListener = new ScreenListener(this);
		screenListener.begin(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NativeCaller.UnInitLib();
		NativeCaller.SearchDeviceUninit();
		// Removes both notifications this class posts: 1515 from getNotification() and 1514 from
		// the three-argument variant.
		mCustomMgr.cancel(1515);
		mCustomMgr.cancel(1514);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	public static Notification getNotification() {
		Date date = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = f.format(date);
		String title = null;

		try {
			title = mContext.getResources().getString(R.string.app_name);
		} catch (Exception e) {
		}
		title =  mContext.getResources().getString(R.string.app_name);
		String titlePrompt = title + " ";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(mContext, MainTabActivity.class);
		Notification mNotify2 = new Notification(R.drawable.ic_launcher,titlePrompt, System.currentTimeMillis());
        // Both flags end up set, because the next line ORs onto this value.
        mNotify2.flags = Notification.FLAG_ONGOING_EVENT;
		mNotify2.flags |=Notification.FLAG_AUTO_CANCEL;
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, R.drawable.ic_launcher, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.notification_layout);
		mNotify2.contentIntent = pendingIntent;
		mNotify2.contentView = views;
		mNotify2.contentView.setTextViewText(R.id.no_title, title);
		mNotify2.contentView.setTextViewText(R.id.no_content, "正在运行");
		mNotify2.contentView.setTextViewText(R.id.no_time, strDate);
		mNotify2.contentView.setImageViewResource(R.id.no_img,R.drawable.ic_launcher);
		mCustomMgr.notify(1515, mNotify2);
		return mNotify2;
	}

	/**
	 * Posts an alarm or status notification under id 1514, so each call replaces the previous one.
	 * With isAlarm true it looks the device id up in the camera table and returns null without
	 * notifying or logging when no row matches. For a known id it logs the alarm and targets
	 * AlarmLookActivity. With isAlarm false it sets the current camera and targets the live
	 * preview.
	 */
	public static Notification getNotification(String content, String did,boolean isAlarm) {
		PendingIntent pendingIntent;
		Notification mNotify2;
		String strDate;
		Date date = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		strDate = f.format(date);

		String title = null;
		String titlePrompt = null;
		Intent intent = null;

		try {
			title = mContext.getResources().getString(R.string.app_name);
		} catch (Exception e) {
		}
		if(isAlarm){
			boolean found = false;
			String CamName = "";
			Log.d("CallBack_AlarmMessage","102helper:"+DB.helper.toString());
			// Column 1 holds the name and column 2 the device id. The loop stops at the first row
			// whose id equals did.
			Cursor cursor = DB.helper.fetchAllCameras();
			if (cursor != null) {
				while (cursor.moveToNext() && !found) {
					String name = cursor.getString(1);
					String id = cursor.getString(2);
					if (did.equals(id)) { // if the data is equals ,show the
															// notification
						found = true;
						CamName = name;
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			if (!found) 
			{
				return null;
			}
			// Logged only for cameras found in the table, with the same timestamp that the
			// notification shows.
			DB.helper.insertAlarmLogToDB(did, content, strDate);
			title = CamName;
			titlePrompt = CamName + " " + content;
			// The PendingIntent uses FLAG_UPDATE_CURRENT, so these extras overwrite those of an
			// earlier matching intent, and a tap opens the newest alarm.
			intent = new Intent(mContext, AlarmLookActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_name", CamName);
			intent.putExtra("date", strDate);
		}else{
			// Sets the shared current camera before the intent is pointed at
			// ActivityRealTimePreview.
			CameraManage.mCurCamera = SystemValue.CamManage.getCamera(did);
			title =  mContext.getResources().getString(R.string.app_name);
			titlePrompt = title + " " + content;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(mContext, ActivityRealTimePreview.class);
		}

		mNotify2 = new Notification(R.drawable.ic_launcher, titlePrompt,System.currentTimeMillis());
		mNotify2.flags = Notification.FLAG_ONGOING_EVENT;
		mNotify2.flags |= Notification.FLAG_AUTO_CANCEL;

		pendingIntent = PendingIntent.getActivity(mContext,R.drawable.ic_launcher, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews views = new RemoteViews(mContext.getPackageName(),R.layout.notification_layout);
		mNotify2.contentIntent = pendingIntent;
		mNotify2.contentView = views;
		mNotify2.contentView.setTextViewText(R.id.no_title, title);
		mNotify2.contentView.setTextViewText(R.id.no_content, titlePrompt);

		mNotify2.contentView.setTextViewText(R.id.no_time, strDate);
		mNotify2.contentView.setImageViewResource(R.id.no_img,R.drawable.ic_launcher);
		// "-1" is what getString returns when no bell is stored. In that case the system default
		// sound, vibration and lights are used.
		SharedPreferences share = mContext.getSharedPreferences("AlarmBellSet", 4);

		if(share!=null){
			String contents =  share.getString("alarmbell", "-1");	
			if(!contents.equals("-1")){
				// Keeps only the text after the last slash, e.g. ".../audio/media/27" gives "27",
				// and appends it to the internal audio URI. A value with no slash is used whole,
				// since lastIndexOf then returns -1.
				String bellNum = contents.substring(contents.lastIndexOf("/")+1);
				mNotify2.sound =Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,bellNum);
			}
			else{
				mNotify2.defaults =Notification.DEFAULT_ALL;
			}
		}
		else{
			Log.d("SharedPreferences", "share==null:");
			mNotify2.defaults =Notification.DEFAULT_ALL;
		}

		mCustomMgr.notify(1514, mNotify2);
		return mNotify2;
	}

	/**
	 * Each static setter replaces the single registered listener of its kind, and passing null
	 * detaches it.
	 */
	public static void setDeviceStatusListener(DeviceStatusListener listener) {
		deviceStatusListener = listener;
	}

	public static void setPlayListener(PlayListener listener) {
		playListener = listener;
	}

	public static void setRecorderListener(RecorderListener listener) {
		recorderListener = listener;
	}
	
	public static void setSearchDevListener(SearchDeviceListener listener){
		searchDevListener = listener;
	}
	
	public static void setSettingsListener(SettingsListener listener) {
		settingsListener = listener;
	}
	
	//照片回调
	public void CallBack_SnapShot(long UserID, byte[] buff, int len) {

				// Cameras are found by the native user id, and snapshots for an unknown id are
				// dropped.
				Camera cam = SystemValue.CamManage.getCamera(UserID);
				if(cam != null){
					// The alarm-capture flag set in CallBack_AlarmMessage decides how the picture
					// is stored. When set, it goes to AlarmTakePic with the camera's saved alarm
					// type and sensor name; otherwise it is stored as the first picture.
					if(cam.isAlarmCapture()){
						cam.AlarmTakePic(buff, len,cam.getAlarmType(),cam.getSersorName());
					}
					else{
					  cam.takeFirstPicture(buff, len);
					}
				}

	}

	//获取json返回参数
	public void CallBack_GetParam(long UserID, long nType, String param) {
		// Every branch needs a known camera, so even settings replies for an unregistered id are
		// dropped.
		Camera cam = SystemValue.CamManage.getCamera(UserID);
		if(cam != null){
			if(nType == 9997){//检测查询设备是否在线
				cam.callBackOnlineParams(UserID, param);
			}else if(nType == 8229){
				cam.callBackParams(UserID,nType,param);
			}else{
				if(settingsListener != null){
					settingsListener.callBack_getParam(UserID, nType, param);
				}
			}
		}
	}

	//设置返回
	public void CallBack_SetParam(long UserID, long nType, int nResult) {
		// Unlike CallBack_GetParam, results are forwarded without checking that the camera is
		// registered.
		if (settingsListener != null) {
			settingsListener.callBack_setParam(UserID, nType, nResult);
		}
	}

	//设备状态事件
	public void CallBack_Event(long UserID, long nType) {
		// Keeps the low 32 bits of nType. The listener hears the status before CamManage records
		// it.
		int status = new Long(nType).intValue();
		if (deviceStatusListener != null) {
			deviceStatusListener.receiveDeviceStatus(UserID, status);
		}
		SystemValue.CamManage.updataCameraStatus(UserID, status);
	}

	public void VideoData(long UserID, byte[] VideoBuf,int h264Data, int nLen, int Width, int Height, int time) {

	}

	public void CallBack_P2PMode(long UserID, int nType) {


	}

	//音频数据
	public void callBackAudioData(long nUserID, byte[] pcm, int size) {
		// Each PCM buffer goes to the play listener, then the recorder listener, then the owning
		// camera. The camera method takes the buffer before the id.
		if (playListener != null) {
			playListener.callBackAudioData(nUserID, pcm, size);
		}
		if (recorderListener != null) {
			recorderListener.callBackAudioData(nUserID, pcm, size);
		}
		Camera cam = SystemValue.CamManage.getCamera(nUserID);
		if(cam != null){
			cam.callBackAudioData(pcm, nUserID, size);
		}
	}
	//远程回放进度条回调
	public void CallBack_RecordPlayPos(long userid,int pos){

	}

	//远程回放视频数据回调
	public void CallBack_VideoData(long UserID, byte[] buf, int type,int size){

	}

	//设备回调消息
	public void CallBack_AlarmMessage(long UserID, int nType){
		// Starts as the raw code. Only the sensor branch below replaces it with the low 16 bits.
		int AlarmType = nType;
		if (mContext != null) {
			String commonAlarm = null;
			Camera cam = SystemValue.CamManage.getCamera(UserID);
			try {
				// Codes 32, 33 and 36 get a fixed label and clear the sensor name. Any other code
				// is read as a sensor code: the top byte picks the sensor slot and the low 16 bits
				// give the event.
				switch (nType) {
				case 32:
					Log.d("CallBack_AlarmMessage","MOTION_ALARM:");
					commonAlarm = MyApplication.getContext().getResources().getString(R.string.alerm_motion_alarm);
					cam.setSersorName("");
					break;
				case 33:
					Log.d("CallBack_AlarmMessage","GPIO_ALARM:");
					commonAlarm = MyApplication.getContext().getResources().getString(R.string.alerm_gpio_alarm);
					cam.setSersorName("");
					break;

				case 36:
					Log.d("CallBack_AlarmMessage","AUDIO_ALARM:");
					commonAlarm = MyApplication.getContext().getResources().getString(R.string.alerm_audio_alarm);
					cam.setSersorName("");
					break;
					default:
						// With no known camera, commonAlarm stays null and nothing further
						// happens.
						if (cam != null) {
							// An event outside 4099 to 4102 gets an empty but non-null label, so
							// it still passes the check after the switch.
							commonAlarm = getAlarmName(nType);
							AlarmType = getAlarmType(nType);
							cam.setSersorName(getSersoralName(cam, nType));
							// 0x1005 is 4101, the event getAlarmName labels with the low-power
							// string. For example, 0x03001005 gives slot index 2 and records the
							// low-power state for that sensor.
							if (AlarmType == 0x1005) {
								cam.alramType = AlarmType;
								int index = getSersoralIndex(cam,nType);
								if (index != -1) {
									cam.setLowElecType(AlarmType,index);
								}
							}
							// Runs after the sensor name and low-power state are set, so a
							// discarded event has still updated them. For example, 0x01001003
							// (event 4099, SOS) passes, while 0x01001004 returns here.
							if (checkSersor(nType)) {
								return;
							}
						}
					break;
				}
			} catch (Exception e) {
			}

			// Any exception thrown while building the label is swallowed. These null checks then
			// decide whether the alarm is raised.
			if (commonAlarm != null && null != cam) {
				// Flags the camera so that its next CallBack_SnapShot is handled by AlarmTakePic,
				// then sends GetParam 9998 for the same user id.
				cam.setAlarmCapture(true);
				cam.setAlarmType(AlarmType);
				NativeCaller.GetParam(UserID, 9998);
				// Push defaults to on. When it is off, no notification, pop-up, vibration or sound
				// follows, though the request above has already been sent.
				if (SharedPreferencesUtil.getBooleanData(this,"AlarmPushSet",true)) {// 告警推送
					// Passes isAlarm false, so the notification opens the live preview and skips
					// the camera-table lookup and the alarm log.
					getNotification(commonAlarm, cam.getDid(),false);
					AlarmProgress(cam.getDid(), cam.getName(),commonAlarm,AlarmType);
				}
			}
		}
	}

	private int getAlarmType(int nType) {
		// Keeps the event part, e.g. 0x02001003 becomes 0x1003, which is 4099.
		return nType & 0x0000ffff;
	}

	private String getAlarmName(int type) {
		String commonAlarm = "";
		// Only the low 16 bits count, so the same event from any sensor slot gets the same label.
		int EventType = type & 0x0000ffff;
		switch (EventType) {
		case 4099:
			commonAlarm = MyApplication.getContext().getResources()
					.getString(R.string.alerm_sos);
			break;
		case 4100:
			commonAlarm = MyApplication.getContext().getResources()
					.getString(R.string.alerm_normal);
			break;
		case 4101:
			commonAlarm = MyApplication.getContext().getResources()
					.getString(R.string.alerm_low_power);
			break;
		case 4102:
			commonAlarm = MyApplication.getContext().getResources()
					.getString(R.string.alerm_anti_open);
			break;

		default:
			break;
		}
		return commonAlarm;
	}

	// the first two sensors only pass through SOS events
	private boolean checkSersor(int nType) {
		boolean discard = false;
		// Only top bytes 0x01 and 0x02 are filtered. Other slots and the fixed codes 32, 33 and 36
		// are never discarded.
		int Sersor = nType & 0xff000000;
		int EventType = nType & 0x0000ffff;
		switch (Sersor) {
		case 0x01000000:
		case 0x02000000:

			if (EventType == 4099) {
				discard = false;
			} else {
				discard = true;
			}
			break;

		default:
			break;
		}
		return discard;
	}

	private int getSersoralIndex(Camera cam, int nType) {
		// Maps top bytes 0x01 to 0x10 onto slots 0 to 15, e.g. 0x0A000000 gives 9. Any other top
		// byte, including 0, gives -1.
		int Sersor = nType & 0xff000000;
		int index = -1;
		switch (Sersor) {
		case 0x01000000:
			index = 0;
			break;
		case 0x02000000:
			index = 1;
			break;
		case 0x03000000:
			index = 2;
			break;
		case 0x04000000:
			index = 3;
			break;
		case 0x05000000:
			index = 4;
			break;
		case 0x06000000:
			index = 5;
			break;
		case 0x07000000:
			index = 6;
			break;
		case 0x08000000:
			index = 7;
			break;
		case 0x09000000:
			index = 8;
			break;
		case 0x0A000000:
			index = 9;
			break;
		case 0x0B000000:
			index = 10;
			break;
		case 0x0C000000:
			index = 11;
			break;
		case 0x0D000000:
			index = 12;
			break;
		case 0x0E000000:
			index = 13;
			break;
		case 0x0F000000:
			index = 14;
			break;
		case 0x10000000:
			index = 15;
			break;

		default:
			break;
		}
		return index;
	}

	private String getSersoralName(Camera cam, int nType) {
		// Uses the same slot mapping as getSersoralIndex and needs a non-null cam. An empty stored
		// name falls back to that slot's LearnsitBean.list_sensor entry, and an unmapped top byte
		// yields an empty string.
		String sersorName = "";
		int Sersor = nType & 0xff000000;
		switch (Sersor) {
		case 0x01000000:
			sersorName = cam.getSersoralName(0);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[0];
			}
			break;
		case 0x02000000:
			sersorName = cam.getSersoralName(1);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[1];
			}
			break;
		case 0x03000000:
			sersorName = cam.getSersoralName(2);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[2];
			}
			break;
		case 0x04000000:
			sersorName = cam.getSersoralName(3);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[3];
			}
			break;
		case 0x05000000:
			sersorName = cam.getSersoralName(4);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[4];
			}
			break;
		case 0x06000000:
			sersorName = cam.getSersoralName(5);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[5];
			}
			break;
		case 0x07000000:
			sersorName = cam.getSersoralName(6);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[6];
			}
			break;
		case 0x08000000:
			sersorName = cam.getSersoralName(7);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[7];
			}
			break;
		case 0x09000000:
			sersorName = cam.getSersoralName(8);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[8];
			}
			break;
		case 0x0A000000:
			sersorName = cam.getSersoralName(9);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[9];
			}
			break;
		case 0x0B000000:
			sersorName = cam.getSersoralName(10);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[10];
			}
			break;
		case 0x0C000000:
			sersorName = cam.getSersoralName(11);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[11];
			}
			break;
		case 0x0D000000:
			sersorName = cam.getSersoralName(12);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[12];
			}
			break;
		case 0x0E000000:
			sersorName = cam.getSersoralName(13);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[13];
			}
			break;
		case 0x0F000000:
			sersorName = cam.getSersoralName(14);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[14];
			}
			break;
		case 0x10000000:
			sersorName = cam.getSersoralName(15);
			if (sersorName.equals("")) {
				sersorName = LearnsitBean.list_sensor[15];
			}
			break;

		default:
			break;
		}
		return sersorName;
	}

	public void showNotification(String message, BluetoothClass.Device device, int nType){

	}

	public void CallBack_RecordPicture(long UserID, byte[] buff, int len) {
        // The log compares the reported len with the array length, but the whole array is written
        // either way.
        Log.d("CallBacker", "snapshot len="+len +" autual len="+buff.length);
        FileOutputStream fo=null;
        try {
            // Append mode concatenates successive pictures into one file at a fixed path.
            fo=new FileOutputStream("//sdcard//record_jpeg.jpg",true);
            fo.write(buff);
            fo.close();
        } catch (Exception e) {
            // On failure the stream is closed quietly if it was opened.
            e.printStackTrace();
            try {
                if (fo != null) fo.close();
            } catch (Exception e1) {
            }
        }	
	}

	public void CallBack_RecordFileList(long UserID, int filecount,
			String fname, String strDate, int size) {
		 if(settingsListener!=null){
	        // Each call carries a single file entry together with the total filecount, so the
	        // listener receives the list one entry at a time.
	        settingsListener.recordFileList(UserID, filecount, fname, strDate, size);
		 }
	}

    public void CallBack_RecordFileListV2(long UserID,String param){
        Log.d("CallBacker", param);
    }

    public void CallBack_SearchDevice(String json){
        if(searchDevListener!=null){
            searchDevListener.CallBack_SearchDevice(json);
        }
    }

    public void CallBack_Message(String Msg, int SessionID) {
        
    }

    private void AlarmProgress(String did, String name, String Alarm,int type){
		// bAlarm and the alarm details are stored even while the screen is off, for onUserPresent.
		// They are broadcast now only when isPopWindows is true, and then vibration and sound are
		// skipped.
		if(SharedPreferencesUtil.getBooleanData(this, "AlarmPopwindowSet", true)){
			bAlarm=true;
			strDid=did;
			strName=name;
			strAlarm=Alarm;
			nType=type;
			if(isPopWindows){
				startLookActivit();
				return;
			}
		}
		// Vibration and sound share one duration setting, which defaults to 30, and each has its
		// own switch that defaults to on.
		int nTime=SharedPreferencesUtil.getIntData(this, "AlarmTimeSet", 30);
		if(SharedPreferencesUtil.getBooleanData(this, "AlarmZhendongSet", true)){
			MyApplication.getInstance().zendong(nTime);
		}
		
		if(SharedPreferencesUtil.getBooleanData(this, "AlarmVoiceSet", true)){
			MyApplication.getInstance().jingbao(nTime);
		}
				
	}

	@Override
	public void onScreenOn() {
		
	}

	@Override
	public void onScreenOff() {
		// Alarms from now until onUserPresent are held instead of broadcast.
		isPopWindows=false;
	}

	@Override
	public void onUserPresent() {
		isPopWindows=true;
		// Only a pending alarm that has a device id is replayed. Unlocking without one just
		// re-enables pop-ups.
		if(bAlarm&&!strDid.equals("")){
			startLookActivit();
		}
	}

	private void startLookActivit(){
		Intent intent = new Intent();
  	    intent.setAction("alarmlook");
  	    // Receivers registered for action "alarmlook" get the device id, name, label, type and
  	    // current time as extras.
  	    intent.putExtra("cameraId", strDid);
  	    intent.putExtra("cameraName", strName);
				intent.putExtra("cameraAlarm", strAlarm);
				intent.putExtra("cameraType", nType);
				intent.putExtra("cameraDate", Utils.getCurTime("yyyy-MM-dd hh:mm:ss"));
				sendBroadcast(intent);
		// Clearing the flag stops onUserPresent from showing the same alarm again, although strDid
		// keeps its value.
		bAlarm = false;
		
	}
}
