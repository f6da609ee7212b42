/*
 * Shows the cameras held by the camera manager as a pull-to-refresh list and drives per-camera
 * actions from it. onCreateView binds the views and adapter. refresh switches between the
 * add-device panel and the list, then redraws. Status changes, parameter replies and a delayed
 * poll all post message 0 to myHandler rather than touching views themselves. Sensor and alarm
 * reads go out through NativeCaller.GetParam and return in callBack_getParam. Writes go out
 * through SetParam and are acknowledged in callBack_setParam. Camera-manager listener registration
 * is tied to onResume and onPause.
 */
package com.dormevo.cameraeyizco.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.ActivityDeviceSet;
import com.dormevo.cameraeyizco.activity.ActivityRealTimePreview;
import com.dormevo.cameraeyizco.activity.ActivitySelectDeviceType;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.activity.SetActivityDeviceYinSi;
import com.dormevo.cameraeyizco.adapter.CameraAdapter;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.AlermBean;
import com.dormevo.cameraeyizco.bean.CameraBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.MenuSetListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.dx.custom.XListView;
import com.dormevo.cameraeyizco.utils.DialogCreator;
import com.dormevo.cameraeyizco.utils.ToastUtil;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's row-action target, the camera manager's status listener, the menu
 * dialog's listener, the native settings listener and the list's refresh listener.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		CameraAdapter.CameraDisposal, IRegisterListener, MenuSetListener,
		SettingsListener, XListView.IXListViewListener {
	private XListView mCameraList;
	private CameraAdapter adpater;
	private LinearLayout layout_add_dev_id;
	private LinearLayout layout_dev_list_id;
	/**
	 * Camera whose menu was last opened; callBack_setParam applies a successful 12547 write to
	 * this camera, so showMenu must have set it before that reply arrives.
	 */
	private Camera mCurame;
	/**
	 * The same reference is handed to the adapter, so refresh and the adapter both read this list.
	 */
	private ArrayList<Camera> cameraList = null;
	private TextView txt_shop_id;
	private Button bt_add_device_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		bt_add_device_id = (Button) view.findViewById(R.id.bt_add_device_id);
		bt_add_device_id.setOnClickListener(this);
		layout_add_dev_id = (LinearLayout) view
				.findViewById(R.id.layout_add_dev_id);
		layout_dev_list_id = (LinearLayout) view
				.findViewById(R.id.layout_dev_list_id);
		txt_shop_id = (TextView) view.findViewById(R.id.txt_shop_id);
		txt_shop_id.setOnClickListener(this);
		mCameraList = (XListView) view.findViewById(R.id.lstCaremaResult);
		mCameraList.requestFocus();
		// Pull-down refresh is routed to onRefresh; load-more is switched off.
		mCameraList.setPullRefreshEnable(true);
		mCameraList.setPullLoadEnable(false);

		cameraList = CameraManage.getAllCamList();
		mCameraList.setXListViewListener(this);
		adpater = new CameraAdapter(getActivity(), cameraList, this);
		mCameraList.setAdapter(adpater);
		mCameraList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View itemView,
							int position, long id) {

						// The position is reduced by one before indexing cameraList, so list
						// position 1 maps to the first camera.
						showMenu(cameraList.get(position - 1));

						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		MainTabActivity.setShowTabFrame(0);
		// Sets the initial panel visibility, then schedules a single sensor poll five seconds
		// later.
		refresh();
		updateStatusTime();
		return view;
	}
	/**
	 * Message 0 redraws the list; 1 and 2 show the success and failure toasts that
	 * callBack_setParam posts for type 8215.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refresh();
				break;
			case 1:
				ToastUtil.textToastBottom(getActivity(), getResources()
						.getString(R.string.alias_setting_success),
						ToastUtil.LENGTH_SHORT);
				break;
			case 2:
				ToastUtil.textToastBottom(getActivity(), getResources()
						.getString(R.string.alias_setting_failes),
						ToastUtil.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with unRegisterAllListener in onPause.
		SystemValue.CamManage.registerListener(this);
		Log.w("CallBacker", "onResume");
		// Redraws on return to the fragment, picking up cameras added or removed elsewhere in the
		// meantime.
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();

		SystemValue.CamManage.unRegisterAllListener(this);

		Log.w("CallBacker", "onPause");
	}		
	private void updateStatusTime() {
		// Runs once, not repeatedly. For each online camera it requests the sensor list and posts
		// a redraw; null or offline entries are skipped.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < SystemValue.CamManage.size(); i++) {
					Camera cam = SystemValue.CamManage.getCamera(i);
					if (cam != null && cam.isOnline()) {
						getCameraAlarmStatus(cam);
						Message msg = new Message();
						msg.what = 0;
						myHandler.sendMessage(msg);
					}
				}
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {
		// Every click first resets the main tab frame to 0, whichever view was pressed.
		MainTabActivity.setShowTabFrame(0);
		switch (v.getId()) {
		case R.id.txt_shop_id:
			ToastUtil.textToastBottom(getActivity(), "Loading。。",
					ToastUtil.LENGTH_SHORT);
			
			break;
		case R.id.bt_add_device_id:
			Intent intent = new Intent(getActivity(), ActivitySelectDeviceType.class);
			startActivity(intent);			
			break;
		}
	}

	/**
	 * With zero cameras the add-device panel is shown and the list hidden; with one or more the
	 * reverse. Either way the adapter is notified.
	 */
	public void refresh() {
		if (0 == cameraList.size()) {
			layout_add_dev_id.setVisibility(View.VISIBLE);
			layout_dev_list_id.setVisibility(View.GONE);

		} else {
			layout_add_dev_id.setVisibility(View.GONE);
			layout_dev_list_id.setVisibility(View.VISIBLE);

		}
		adpater.notifyDataSetChanged();
	}

	/**
	 * Sends a 12546 read for each camera in turn, sleeping 500 ms between requests on the calling
	 * thread. An interrupted sleep is printed and the loop continues.
	 */
	public void loadAllSensor() {
		for (int i = 0; i < cameraList.size(); i++) {
			Camera camera = cameraList.get(i);
			this.loadSensor(camera.getUserId());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends a CameraBean with a fixed device id and BF value 1 directly to the shared list, then
	 * redraws.
	 */
	public void test(String name) {
		CameraBean bean = new CameraBean();
		bean.setName(name);
		bean.setDid("HSL-003542-BWREV");
		bean.setBF(1);
		this.cameraList.add(bean);
		refresh();
	}

	@Override
	public void disposalData(int state, Camera camera) {
		switch (state) {
		case 0:
			showMenu(camera);
			break;
		case 1:
				
				// The preview intent carries only preset 0 and no camera id, so the chosen camera
				// is published here first.
				CameraManage.mCurCamera = camera;
			if (camera.isOnline()) {
				// Work modes 3 and 4 show a hint toast instead of opening preview.
				if(camera.workmode==3 || camera.workmode==4){
					ToastUtil.textToastCenter(
							getActivity(),
							MyApplication
									.getInstance()
									.getResources()
									.getText(R.string.set_device_yinsi_hit)
									.toString(), ToastUtil.LENGTH_SHORT);
					
				}else{
				Intent intent = new Intent(getActivity(),
						ActivityRealTimePreview.class);
				intent.putExtra("preset", 0);
				startActivity(intent);
				}				
			} else {
				// For an offline camera the status code picks the toast text. Literal 1 and 5 map
				// to the login-error and invalid-id strings, and any unmatched code falls back to
				// disconnected.
				int status = camera.getStatus();
				int resid;

				switch (status) {
				case CameraErrorInfo.CAMERA_ERROR_CONNECTING:
					resid = R.string.pp_status_connecting;
					break;
				case 1:
					resid = R.string.pp_status_connect_log_errer;
					break;
				case 5:
					resid = R.string.pp_status_invalid_id;
					break;
				case CameraErrorInfo.CAMERA_ERROR_ON_LINE:
					resid = R.string.pp_status_online;
					break;
				case CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER:
					resid = R.string.pp_status_connect_log_errer;
					break;
				default:
					resid = R.string.pp_status_disconnect;
				}
				ToastUtil.textToastCenter(getActivity(),
						getResources().getString(resid),
						ToastUtil.LENGTH_SHORT);
			}
			break;
		case 2:
			refreshDev(camera.getUserId());
			break;
		case 3:
			loadSensor(camera.getUserId());
			break;
		}
	}

	/**
	 * Marks the camera as current and requests parameter 8216, which callBack_getParam parses into
	 * its alermBean. It also requests the sensor list, then shows a centered dialog with this
	 * fragment as the creator's listener.
	 */
	private void showMenu(Camera camera) {
		CameraManage.mCurCamera = camera;

		mCurame = camera;
		NativeCaller.GetParam(camera.getUserId(), 8216);
		Dialog mDialog = null;
		loadSensor(camera.getUserId());

		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = DialogCreator.createShowDialog(
				getActivity(), DialogCreator.Position.CENTER, true);
		DialogCreator.setListener(this);
		mDialog.show();

	}

	private void getCameraAlarmStatus(Camera camera) {
		loadSensor(camera.getUserId());// 设备状态改变，重新更新警报器状态
	}

	/**
	 * The camera argument is not used; the whole list is redrawn. The null check covers calls made
	 * before onCreateView builds the adapter.
	 */
	public void refreshAdapter(Camera camera) {
		if (adpater != null) {
			adpater.notifyDataSetChanged();
		}
	}

	@Override
	public void receiveCameraStatus(Camera camera) {// 接收摄像机状态返回值
		// 刷新数据
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);

		if (camera != null && camera.getStatus() == CameraErrorInfo.CAMERA_ERROR_ON_LINE) {
			getCameraAlarmStatus(camera);
		}

	}

	@Override
	public void receiveCameraParam(Camera camera, String strParams) {
	}

	@Override
	public void receiveCameraAudioData(Camera camera, byte[] picData, int nDatasize) {
	}

	@Override
	public void receiveCameraOnlice(int errorcode) {
	}

	@Override
	public void receiveCameraPicData(Camera camera, byte[] picData, int width, int height) {
	}

	@Override
	public void onReConnect(String did) {
		Camera cam = SystemValue.CamManage.getCamera(did);
		if (cam == null || !cam.isOnline()) {// 不在线
			ToastUtil.textToastBottom(getActivity(),
					getResources().getString(R.string.pp_status_notonline),
					ToastUtil.LENGTH_SHORT);
			return;
		}

		// 在家模式下才允许重练
		if (!cam.arrayList.isEmpty()) {
			boolean bHomeMode = false;
			for (int i = 0; i < cam.arrayList.size(); i++) {
				SersoralPos sensor = cam.arrayList.get(i);

				if (sensor != null && !sensor.getId().equals("00-00-00")) {
					if (sensor.scense == 1) {
						bHomeMode = true;
						break;
					}

				}
			}
			if (bHomeMode) {
				setSensor(cam, 2);// 发送在家模式
				MyApplication.getInstance().openathome(0);
				return;
			} else {
				ToastUtil.textToastBottom(getActivity(),
						getResources().getString(
								R.string.pp_status_home_mode_hit),
						ToastUtil.LENGTH_SHORT);
			}

		} else {
			ToastUtil.textToastBottom(getActivity(),
					getResources().getString(R.string.pp_status_notonline),
					ToastUtil.LENGTH_SHORT);
			return;
		}
	}

	@Override
	public void onReMoveCamera(String did) {
		// Removes the camera from the manager, then recomputes panel visibility.
		SystemValue.CamManage.removeCamera(did);
		refresh();
	}

	@Override
	public void onBuFang(String did) {
		Camera cam = SystemValue.CamManage.getCamera(did);
		if (cam == null || !cam.isOnline()) {
			ToastUtil.textToastBottom(getActivity(),
					getResources().getString(R.string.pp_status_notonline),
					ToastUtil.LENGTH_SHORT);
			return;

		}
		MyApplication.getInstance().bufang(1);
		setSensor(cam, 1);

	}

	@Override
	public void onCeFang(String did) {
		Camera cam = SystemValue.CamManage.getCamera(did);
		if (cam == null || !cam.isOnline()) {
			ToastUtil.textToastBottom(getActivity(),
					getResources().getString(R.string.pp_status_notonline),
					ToastUtil.LENGTH_SHORT);
			return;
		}
		MyApplication.getInstance().cefang(2);
		if (cam != null)
			setSensor(cam, 0);
	}

	/**
	 * 点击进入设置参数
	 */
	@Override
	public void onCamParamSet(String did) {
		// Unlike onCamEditor, this requires the camera to be online.
		Camera cam = SystemValue.CamManage.getCamera(did);
		if (cam == null || !cam.isOnline()) {
			ToastUtil.textToastBottom(getActivity(),
					getResources().getString(R.string.pp_status_notonline),
					ToastUtil.LENGTH_SHORT);
			return;
		}
		MainTabActivity.setShowTabFrame(0);
		Intent intent = new Intent(getActivity(), ActivityDeviceSet.class);
		startActivity(intent);
	}

	/**
	 * 点击进入编辑参数
	 */
	@Override
	public void onCamEditor(String did) {
		// Only a missing camera is rejected; an offline one still opens SetActivityDeviceYinSi,
		// with the set_device_yinsi string as the title extra.
		Camera cam = SystemValue.CamManage.getCamera(did);
		if (cam == null) {
			ToastUtil.textToastBottom(getActivity(),
					getResources().getString(R.string.pp_status_notonline),
					ToastUtil.LENGTH_SHORT);
			return;
		}
		MainTabActivity.setShowTabFrame(0);
		Intent intent = new Intent(getActivity(),
				SetActivityDeviceYinSi.class);
		intent.putExtra(
				"title",
				getResources()
						.getText(R.string.set_device_yinsi)
						.toString());
		startActivity(intent);

	}

	@Override
	public void callBack_getParam(long UserID, long nType, String strJson) {
		Camera cam = SystemValue.CamManage.getCamera(UserID);
		if (cam == null || cam.getUserId() != UserID) {
			return;
		}
		Log.d("callBackParams", "json:" + strJson);

		try {
			if (8216 == nType) {
				 AlermBean alermBean = cam.alermBean;
				JSONObject json = new JSONObject(strJson);
				alermBean.setMotion_armed(json.getInt("motion_armed"));
				// A sensitivity of 0 is stored as 5; any other value is kept as is.
				if (0 == json.getInt("motion_sensitivity")) {
					alermBean.setMotion_sensitivity(5);
				} else {
					alermBean.setMotion_sensitivity(json
							.getInt("motion_sensitivity"));
				}
				alermBean.setInput_armed(json.getInt("input_armed"));
				alermBean.setIoin_level(json.getInt("ioin_level"));
				alermBean.setIolinkage(json.getInt("iolinkage"));
				// JSON key iolinkage_level is stored as the bean's ioout_level, and setAlerm
				// writes it back under the same key.
				alermBean.setIoout_level(json.getInt("iolinkage_level"));
				alermBean.setAlermpresetsit(json.getInt("alarmpresetsit"));
				alermBean.setMail(json.getInt("mail"));
				alermBean.setSnapshot(json.getInt("snapshot"));
				alermBean.setRecord(json.getInt("record"));
				alermBean.setUpload_interval(json.getInt("upload_interval"));
				alermBean.setAlarm_audio(json.getInt("alarm_audio"));
				alermBean.setAlarm_temp(json.getInt("alarm_temp"));
				alermBean.setSchedule_enable(json.getInt("schedule_enable"));
			} else if (12546 == nType) {
				JSONObject json = new JSONObject(strJson);
				int alarmtime = json.getInt("alarmtime");
				int workmode = json.getInt("workmode");
				JSONArray sit = json.getJSONArray("sit");
				// Clearing first keeps repeated replies from piling up sensors. audio is reset to
				// 0 and raised again only by a sensor past the first two.
				cam.arrayList.clear();
				cam.audio = 0;
				for (int i = 0; i < sit.length(); i++) {
					json = sit.getJSONObject(i);
					int audio = json.getInt("audio");
					int enable = json.getInt("enable");
					String id = json.getString("id");
					String name = json.getString("name");
					int scense = json.getInt("scense");
					SersoralPos s = new SersoralPos(name, cam, 0, audio,
							scense, enable, id);
					cam.addSersoralPos(s);
					// Example: entries with audio [1,1,0,1] give cam.audio 1 because index 3 is 1;
					// [1,1,0,0] leaves 0, since indexes 0 and 1 never count.
					if (audio == 1 && i != 0 && i != 1) {
						cam.audio = 1;
					}
				}
				// Stored only after every sensor has parsed. An exception inside the loop keeps
				// the old alarmtime and workmode but leaves a partial sensor list.
				cam.alarmtime = alarmtime;
				cam.workmode = workmode;

				myHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置撤布防参数
	 * 
	 * @param UserID
	 */
	private void setAlerm(long UserID, int bf) {
		// Takes the stored alarm fields from CameraManage.mCurCamera's alermBean and replaces only
		// input_armed with bf. UserID selects the status check and the SetParam target.
		if (CameraManage.getCameraStatus(UserID)) {

			JSONObject json = new JSONObject();
			try {
				AlermBean alermBean = CameraManage.mCurCamera.alermBean;
				json.put("motion_armed", alermBean.getMotion_armed());
				json.put("motion_sensitivity",
						alermBean.getMotion_sensitivity());
				json.put("input_armed", bf);
				json.put("ioin_level", alermBean.getIoin_level());
				json.put("iolinkage", alermBean.getIolinkage());
				json.put("iolinkage_level", alermBean.getIoout_level());
				json.put("alarmpresetsit", alermBean.getAlermpresetsit());
				json.put("mail", alermBean.getMail());
				json.put("snapshot", alermBean.getSnapshot());
				json.put("record", alermBean.getRecord());
				json.put("upload_interval", alermBean.getUpload_interval());
				json.put("alarm_audio", alermBean.getAlarm_audio());
				json.put("alarm_temp", alermBean.getAlarm_temp());
				json.put("schedule_enable", alermBean.getSchedule_enable());
				// All 21 schedule slots, three per weekday, are sent as -1.
				json.put("schedule_sun_0", -1);
				json.put("schedule_sun_1", -1);
				json.put("schedule_sun_2", -1);
				json.put("schedule_mon_0", -1);
				json.put("schedule_mon_1", -1);
				json.put("schedule_mon_2", -1);
				json.put("schedule_tue_0", -1);
				json.put("schedule_tue_1", -1);
				json.put("schedule_tue_2", -1);
				json.put("schedule_wed_0", -1);
				json.put("schedule_wed_1", -1);
				json.put("schedule_wed_2", -1);
				json.put("schedule_thu_0", -1);
				json.put("schedule_thu_1", -1);
				json.put("schedule_thu_2", -1);
				json.put("schedule_fri_0", -1);
				json.put("schedule_fri_1", -1);
				json.put("schedule_fri_2", -1);
				json.put("schedule_sat_0", -1);
				json.put("schedule_sat_1", -1);
				json.put("schedule_sat_2", -1);
				NativeCaller.SetParam(UserID, 8215, json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		if (nType == 8215) {// 设置撤布防

			if (nResult == 1) {
				// 设置撤布防成功
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessage(msg);

			} else {
				// 设置撤布防失败
				Message msg = new Message();
				msg.what = 2;
				myHandler.sendMessage(msg);
			}

		} else if (nType == 12547) {

			if (nResult == 1) {
				mCurame.workmode = mCurame.workmodeTemp;

				myHandler.sendEmptyMessage(0);
			}

		}

	}

	@Override
	public void recordFileList(long UserID, int count, String strFileName,
			String strTime, int nFileSize) {

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Load-more is disabled at creation; this only ends any load-more state.
		mCameraList.stopLoadMore();

	}

	/**
	 * 下滑刷新
	 */
	@Override
	public void onRefresh() {
		// When CameraManage.Refresh(false) returns false the refresh indicator is stopped here; on
		// true it is left running.
		if (!CameraManage.Refresh(false)) {
			mCameraList.stopRefresh();
		}
	}
	
	public void refreshDev(long UserID) {
		// Clears the camera's alarm-capture flag, then requests parameter 9998; callBack_getParam
		// does not parse that type.
		SystemValue.CamManage.getCamera(UserID).setAlarmCapture(false);
		NativeCaller.GetParam(UserID, 9998);
	}

	public void loadSensor(long UserID) {
		// Points BridgeService's settings listener at this fragment on each call, so the 12546
		// reply reaches callBack_getParam.
		BridgeService.setSettingsListener(this);
		NativeCaller.GetParam(UserID, 12546);
	}

	public void setSensor(Camera cam, int bufang) {

		try {
			// bufang 0, 1 and 2 become workmodeTemp; any other value keeps the previous
			// workmodeTemp. workmode itself changes only when callBack_setParam reports success.
			if (bufang == 0) {
				cam.workmodeTemp = 0;
			} else if (bufang == 1) {
				cam.workmodeTemp = 1;
			} else if (bufang == 2) {
				cam.workmodeTemp = 2;
			}
			JSONObject obj = new JSONObject();
			obj.put("alarmtime", cam.alarmtime);
			obj.put("workmode", cam.workmodeTemp);
			// playmode, clearsit and learnsit are always sent as -1.
			obj.put("playmode", -1);
			obj.put("clearsit", -1);
			obj.put("learnsit", -1);
			for (int i = 0; i < cam.getSersoralPos().size(); i++) {
				SersoralPos sensor = cam.getSersoralPos().get(i);

				// Sensors 0 and 1 are always sent with audio and enable set to 1. Other sensors
				// are enabled and take cam.audio, except in mode 2, where a scense 1 sensor gets
				// audio 1. Example: mode 2, cam.audio 0, sensor 2 with scense 1 gives sitaudio02
				// 1, and sensor 3 with scense 0 gives sitaudio03 0.
				if (i == 0 || i == 1) {
					obj.put(String.format("sitaudio%02d", i), 1);
					obj.put(String.format("sitenable%02d", i), 1);
				} else {
					if (bufang == 2) {
						if (sensor.scense == 1) {
							obj.put(String.format("sitaudio%02d", i), 1);
						} else {
							obj.put(String.format("sitaudio%02d", i), cam.audio);
						}
					} else {
						obj.put(String.format("sitaudio%02d", i), cam.audio);
					}

					obj.put(String.format("sitenable%02d", i), 1);
				}
				obj.put(String.format("sitname%02d", i), sensor.name);
				obj.put(String.format("sitscense%02d", i), sensor.scense);
			}
			// Written as type 12547; the result arrives in callBack_setParam, which applies it to
			// mCurame.
			NativeCaller.SetParam(cam.getUserId(), 12547, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
