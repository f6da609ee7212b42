/*
 * Lets the user see which Wi-Fi network a camera is on and switch it to another one. Loading asks
 * the camera for its Wi-Fi settings (8211) behind a spinner, with a check posted six seconds
 * later. The camera can also scan for networks (8212), or the phone can scan with its own radio;
 * either way the list adapter is filled. Tapping a network copies its SSID, security and channel
 * into the shared wifiBean. Saving sends the whole bean back as JSON (8210). Native callbacks only
 * post messages to mHandler, which does the screen work, and the camera listener is registered
 * only between onResume and onPause.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.adapter.WifiScanListAdapter;
import com.dormevo.cameraeyizco.bean.WifiBean;
import com.dormevo.cameraeyizco.bean.WifiScanBean;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.ToastUtil;
import com.dormevo.cameraeyizco.utils.WifiScanResult;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityDeviceWifi extends BaseActivity implements View.OnClickListener,IRegisterListener,SettingsListener,AdapterView.OnItemClickListener {
	/**
	 * Message codes for mHandler. The literals 0 and 5 are also used as codes. The separate
	 * handler field below gets message 1 but ignores the code.
	 */
	private final int WIFIPARAMS = 1;
	private final int SCANPARAMS = 2;
	private final int OVER = 3;
	private final int TIMEOUT = 4;
	/**
	 * 6000 ms, used both as the delay for the load check and as the scan timeout.
	 */
	private final int INTIMEOUT = 6*1000;
	// 无加密
	private final int NO = 0;
	// WEP方式
	private final int WEP = 1;
	// wap方式
	private final int WPA_PSK_AES = 2;

	/**
	 * The TKIP codes are chosen in ScanLocalWifi when the security string has no "CCMP".
	 */
	private final int WPA_PSK_TKIP = 3;
	//wap2
	private final int WPA2_PSK_AES = 4;

	private final int WPA2_PSK_TKIP = 5;
	private EditText editPwd;

	private Camera cam = null;
	/**
	 * Sent with every NativeCaller request; callbacks carrying any other id are ignored.
	 */
	private long userId;
	/**
	 * Written by callBack_setParam and read by OVER: 1 means success, 0 means failure, and any
	 * other value gets no reaction.
	 */
	private int result;
	private int tabIndex;
	private WifiScanListAdapter mAdapter;
	private ListView mListView;
	private Timer mTimerTimeOut;
	private ProgressDialog progressDialog = null;
	/**
	 * Stays true until the first message 5 is handled. While it is true, an online report reloads
	 * the settings and an unanswered load recreates the camera.
	 */
	public boolean bFirst = true;
	private TextView tvName,tvPrompt;
	/**
	 * Created with the no-argument constructor, so it runs on the activity's creating thread. That
	 * is why the native callbacks only post codes here instead of touching views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				// The first time the parameter request goes unanswered, the camera is recreated
				// and the dialog stays up until it is online again (case 5), which clears bFirst,
				// so the next unanswered request shows the failure toast and closes the dialog.
				if(bFirst)
				{
					cam.reCreate();
					break;
				}
				showToast(R.string.alias_setting_failes);
				progressDialog.dismiss();
				break;
			case WIFIPARAMS:
				// Set here, and never cleared, so that the delayed runnable only closes the dialog
				// instead of posting 0.
				successFlag = true;
				// An empty SSID from the camera is shown as not connected.
				if(!TextUtils.isEmpty(wifiBean.getSsid())){
					tvName.setText(wifiBean.getSsid());
					tvPrompt.setText(getResources().getString(R.string.connected));
				}
				else{
					tvName.setText(getResources().getString(R.string.wifi_no_safe));	
					tvPrompt.setText(getResources().getString(R.string.wifi_not_connected));
				}
				progressDialog.dismiss();
				break;
			case SCANPARAMS:
				if (progressDialog != null)
					progressDialog.dismiss();
				// 如果搜索超时任务没结束，则取消
				if (!isTimerOver)
					mTimerTimeOut.cancel();
				// Setting the adapter again makes the list show the entries that the callback or
				// ScanLocalWifi added.
				mListView.setAdapter(mAdapter);
				int count = mAdapter.getCount();
				// If the scan found nothing, the list stays hidden, as the search button left it.
				if (count > 0) {
					mListView.setVisibility(View.VISIBLE);
				}
				break;
				//搜索超时
			case TIMEOUT:
				// A timeout only closes the spinner; entries that already arrived stay in the
				// adapter.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.cancel();
				break;

				
			case OVER:
				if(result == 1){
					Toast.makeText(SetActivityDeviceWifi.this, getResources().getString(R.string.wifi_set_success), Toast.LENGTH_LONG).show();
					finish();
				}
				else if(result == 0){
					showToast(R.string.wifi_set_failed);
				}
				break;
			// Posted by receiveCameraStatus once the camera reports it is online.
			case 5:
				bFirst = false;
				// The id is read again from the camera before reloading, so the request and the
				// callback filter use its current value.
				userId = cam.getUserId();
				loadDeviceData();
				break;
			default:
				break;
			}
		}
	};
	private boolean successFlag;
	private WifiBean wifiBean;
	/**
	 * Posted INTIMEOUT ms after each load. It decides between the retry or failure path (message
	 * 0) and just closing the dialog.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (!successFlag) {
				mHandler.sendEmptyMessage(0);
			}
			else {
				dismissProgressDialog();
			}

		}
	};
	/**
	 * Becomes true only in onItemClick. Until then, saving just shows the "no change" toast.
	 */
	private boolean changeWifiFlag = false;
	/**
	 * Written on the Timer thread and read by SCANPARAMS to skip cancelling a timer that has
	 * already fired.
	 */
	private boolean isTimerOver = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_device_wifi_item);
		// getExtras() returns null when the intent has no extras, so the caller must supply
		// "title" here and "value" for initData.
		loadActionBar(getIntent().getExtras().getString("title"));
		setMenuRightVisible(3, View.VISIBLE);
		super.forceHideKeyboard();
		findViewById(R.id.bt_search_dev_id).setOnClickListener(this);
		findViewById(R.id.bt_localsearch_dev_id).setOnClickListener(this);
		findViewById(R.id.bt_add_dev_id).setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.wifi_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new WifiScanListAdapter(this);
		editPwd = (EditText) findViewById(R.id.set_device_wifipwd_id);
		tvName = (TextView) findViewById(R.id.wifi_tv_name);
		tvPrompt = (TextView) findViewById(R.id.wifi_tv_prompt);
		initData();

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// While registered, receiveCameraStatus gets camera status updates, which can trigger
		// message 5.
		SystemValue.CamManage.registerListener(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		SystemValue.CamManage.unRegisterAllListener(this);
	}

	private void initData() {
		tabIndex = getIntent().getExtras().getInt("value", 0);
		// With no current camera nothing is requested, and the screen keeps its layout defaults.
		cam = CameraManage.mCurCamera;
		if(cam != null){
			userId = cam.getUserId();
			loadDeviceData();
		}
		// Filled by callBack_getParam and onItemClick, and read by setWifi and the handlers.
		wifiBean =new WifiBean();

	}
	//开始加载WIFI参数
	private void loadDeviceData()
	{
		// Each load closes the dialog it replaces, so the handlers always dismiss the latest one.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog=new  ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(R.string.having_get_alias_info));
		progressDialog.show();
		// Routes callBack_getParam and callBack_setParam to this activity before the request is
		// sent, so the reply is not missed.
		BridgeService.setSettingsListener(this); 
		mHandler.postDelayed(runnable, INTIMEOUT);
		//获得WIFI参数 (8211)
		NativeCaller.GetParam(userId, 8211);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
		case R.id.img_cameraedit_id:
			finish();
			break;
		case R.id.bt_search_dev_id:
			// Clearing first matters because the 8212 callback only appends, so old entries would
			// otherwise stay in the list.
			mAdapter.clearWifi();
			mAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			//设备扫描WIFI (8212)
			NativeCaller.GetParam(userId, 8212);
			progressDialog=new  ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.wifi_scanning));
			// The Back key is swallowed, so the scan spinner can only close through results, the
			// timeout, or a touch reaching onTouchEvent.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false; // 默认返回 false
					}
				}
			});
			progressDialog.show();
			setTimeOut();
			//扫描WIFI
			break;
		case R.id.bt_add_dev_id:
			//设置WIFI
			setDevParam();
			break;
		case R.id.bt_localsearch_dev_id:	
			// The local scan runs synchronously and posts SCANPARAMS itself, which cancels this
			// timer straight away.
			setTimeOut();
			ScanLocalWifi();
		default:
			break;
		}

	}

	//设置WIFI参数
	private void setDevParam() {
		if(!changeWifiFlag){
			showToast(R.string.wifi_setting_no_change);
		}
		else{
			setWifi();
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the activity itself receives closes whichever spinner is currently showing.
		if(progressDialog!=null&&progressDialog.isShowing()) progressDialog.dismiss(); 
		return super.onTouchEvent(event);
	}
	/**
	 * Only one timeout is pending at a time, because each call cancels the previous Timer. The
	 * task runs on the Timer thread, so it only sets a flag and posts TIMEOUT.
	 */
	private void setTimeOut() {
		TimerTask task = new TimerTask() {
			public void run() {
				Log.d("SettingWifiActivity", "isTimeOver");
				isTimerOver = true;
				mHandler.sendEmptyMessage(TIMEOUT);
			}
		};
		if (mTimerTimeOut != null)
			mTimerTimeOut.cancel();
		isTimerOver = false;
		mTimerTimeOut = new Timer();
		//开始计时
		mTimerTimeOut.schedule(task, INTIMEOUT);
	}
	/**
     * 设置Wifi
     */
    private void setWifi() {

        CameraManage manage = SystemValue.CamManage;
        // Nothing is sent unless the camera manager reports this user id as online.
        boolean cameraStatus = manage.getCameraStatus(userId);

        if (!cameraStatus) {

            Toast.makeText(this, "设备不在线...", Toast.LENGTH_LONG).show();
            return;
        }
        // A channel of 0 returns silently. This happens, for example, when the settings never
        // loaded and no network was tapped.
        if (wifiBean.getChannel() == 0) {

            return;
        }
		int channel=wifiBean.getChannel();
		wifiBean.setChannel(channel);
        if(changeWifiFlag){
            String pwd = editPwd.getText().toString();
        	
            // An open network clears both key fields. A WEP network puts the password into key1;
            // any other type puts it into wpa_psk. A secured network with an empty password is
            // rejected with a toast.
            if (wifiBean.getAuthtype() == NO) {
                wifiBean.setWpa_psk("");
                wifiBean.setKey1("");
            } else{
            	if (TextUtils.isEmpty(pwd)) {

            		ToastUtil.textToastCenter(this, getResources().getString(R.string.pwd_no_empty), ToastUtil.LENGTH_SHORT);
                    return;
                }
            	if(wifiBean.getAuthtype()==WEP){
            		wifiBean.setKey1(pwd);
            	}else{
            		wifiBean.setWpa_psk(pwd);
            	}

            }
            

            try {
                // The JSON uses the same keys that callBack_getParam reads. Fields the user did
                // not pick are sent back exactly as they were loaded, together with the tapped
                // network's SSID, channel and security.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enable", wifiBean.getEnable());
                jsonObject.put("ssid", wifiBean.getSsid());
                jsonObject.put("channel", wifiBean.getChannel());
                jsonObject.put("mode", wifiBean.getMode());
                jsonObject.put("authtype", wifiBean.getAuthtype());
                jsonObject.put("encrypt", wifiBean.getEncryp());
                jsonObject.put("keyformat", wifiBean.getKeyformat());
                jsonObject.put("defkey", wifiBean.getDefkey());
                jsonObject.put("key1", wifiBean.getKey1());
                jsonObject.put("key2", wifiBean.getKey2());
                jsonObject.put("key3", wifiBean.getKey3());
                jsonObject.put("key4", wifiBean.getKey4());
                jsonObject.put("key1_bits", wifiBean.getKey1_bits());
                jsonObject.put("key2_bits", wifiBean.getKey2_bits());
                jsonObject.put("key3_bits", wifiBean.getKey3_bits());
                jsonObject.put("key4_bits", wifiBean.getKey4_bits());
                jsonObject.put("wpa_psk", wifiBean.getWpa_psk());

                //设置WIFI参数 (8210)
                NativeCaller.SetParam(userId, 8210, jsonObject.toString());
                
                Log.d("callBackParams", "set_wifi ssid:" + wifiBean.getSsid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
    }
























	/**
	 * 选择无线信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the choice as a pending change. Only the SSID, auth type, channel and signal are
		// overwritten; the camera's other fields stay in place.
		changeWifiFlag = true;
		WifiScanBean wifiScan = mAdapter.getWifiScan(position);
		wifiBean.setSsid(wifiScan.getSsid());
		wifiBean.setAuthtype(wifiScan.getSecurity());
		wifiBean.setChannel(wifiScan.getChannel());
		wifiBean.setDbm0(wifiScan.getDbm0());
		// Goes through the separate handler, which shows the chosen SSID as not connected until
		// the save succeeds.
		handler.sendEmptyMessage(1);
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			tvName.setText(wifiBean.getSsid());
			tvPrompt.setText(getResources().getString(R.string.wifi_not_connected));
			int auth = wifiBean.getAuthtype();
			
		}
	};

	@Override
	public void callBack_getParam(long UserID, long nType, String Params) {
		// 获取wifi信息;
		if (nType==8211) {
			// Replies for other cameras are dropped.
			if (userId==UserID) {
				JSONObject jsonObject;
				Log.d("callBackParams", "wifijson received");

				try {
					// A reply missing any of these keys throws JSONException, which is only
					// logged. WIFIPARAMS is then never posted, and the delayed runnable decides
					// what happens next.
					jsonObject = new JSONObject(Params);
					wifiBean.setEncryp(jsonObject.getInt("encrypt"));
					wifiBean.setKeyformat(jsonObject.getInt("keyformat"));
					wifiBean.setDefkey(jsonObject.getInt("defkey"));
					wifiBean.setEnable(jsonObject.getInt("enable"));
					wifiBean.setSsid(jsonObject.get("ssid").toString());
					wifiBean.setChannel(jsonObject.getInt("channel"));
					wifiBean.setMode(jsonObject.getInt("mode"));
					wifiBean.setAuthtype(jsonObject.getInt("authtype"));
					wifiBean.setKey1(jsonObject.getString("key1"));
					wifiBean.setWpa_psk(jsonObject.getString("wpa_psk"));
					wifiBean.setKey2(jsonObject.getString("key2"));
					wifiBean.setKey3(jsonObject.getString("key3"));
					wifiBean.setKey4(jsonObject.getString("key4"));
					wifiBean.setKey1_bits(jsonObject.getInt("key1_bits"));
					wifiBean.setKey2_bits(jsonObject.getInt("key2_bits"));
					wifiBean.setKey3_bits(jsonObject.getInt("key3_bits"));
					wifiBean.setKey4_bits(jsonObject.getInt("key4_bits"));
					mHandler.sendEmptyMessage(WIFIPARAMS);


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 扫描wifi信息;
		else if (nType==8212) {
			if (userId==UserID) {
				Log.d("callBackParams", "wifiScanResult:" + Params.toString());
				JSONArray scanList;
				try {
					// Each array entry becomes a WifiScanBean appended to the adapter; entries
					// with an empty SSID are skipped. A parse error partway through keeps the
					// entries added so far but skips SCANPARAMS.
					scanList = new JSONArray(Params);
					for (int i = 0; i < scanList.length(); i++) {
						JSONObject entry = scanList.getJSONObject(i);
						if (!entry.getString("ssid").equals("")) {
							WifiScanBean wifi = new WifiScanBean();
							wifi.setSsid(entry.getString("ssid"));
							Log.d("callBackParams", "wifi ssid:" + entry.getString("ssid"));
							wifi.setChannel(entry.getInt("channel"));
							wifi.setSecurity(entry.getInt("security"));
							wifi.setDbm0(entry.getString("dbm0"));
							wifi.setMac(entry.getString("mac"));
							wifi.setMode(entry.getInt("mode"));
							wifi.setDbm1(entry.getString("dbm1"));
							mAdapter.addWifiScan(wifi);
						}
					}
					mHandler.sendEmptyMessage(SCANPARAMS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void callBack_setParam(long UserID, long nType, int Value) {

		// Only a set-Wi-Fi result for this camera counts; its value becomes result, and OVER
		// reacts to it.
		if (nType == 8210 && userId==UserID) {
			result = Value;
			mHandler.sendEmptyMessage(OVER);
		}
	}
	@Override
	public void recordFileList(long UserID, int filecount, String fname, String strDate, int size) {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	public void ScanLocalWifi(){
		// The phone's own scan results are turned into the same WifiScanBean form the camera scan
		// produces, so onItemClick and setWifi handle both sources alike.
		WifiScanResult wifiResult = new WifiScanResult();
		List<ScanResult> list = wifiResult.ScanLocalWifi();
		mAdapter.clearWifi();
		mAdapter.notifyDataSetChanged();
		for(int i=0; i<list.size();i++){
			final ScanResult scanResult = list.get(i);
			WifiScanBean wifi = new WifiScanBean();
			wifi.setSsid(scanResult.SSID);
			wifi.setMac(scanResult.BSSID);
			// ScanResult.level is a negative dBm value and is stored negated, e.g. -65 becomes
			// "65". The channel comes from the frequency and the security from the capabilities.
			wifi.setDbm0(-scanResult.level+"");
			// Examples: 2437 MHz gives (2437-2407)/5 = 6, and 5180 MHz gives (5180-5000)/5 = 36.
			wifi.setChannel(scanResult.frequency > 5000 ? (scanResult.frequency - 5000) / 5 : (scanResult.frequency - 2407) / 5);
			String caps = scanResult.capabilities;
			// WPA2 is tested first because WPA2 strings also contain "WPA". For example,
			// "[WPA2-PSK-CCMP]" gives 4, "[WPA-PSK-TKIP]" gives 3, and "[ESS]" gives NO.
			wifi.setSecurity(caps.contains("WPA2") ? (caps.contains("CCMP") ? WPA2_PSK_AES : WPA2_PSK_TKIP)
					: caps.contains("WPA") ? (caps.contains("CCMP") ? WPA_PSK_AES : WPA_PSK_TKIP) : caps.contains("WEP") ? WEP : NO);
			mAdapter.addWifiScan(wifi);
		}
		mHandler.sendEmptyMessage(SCANPARAMS);
	}
	@Override
	public void receiveCameraAudioData(Camera camera, byte[] pcmOrpcmu,
			int length) {
		
	}
	@Override
	public void receiveCameraOnlice(int count) {
		
	}
	@Override
	public void receiveCameraPicData(Camera camera, byte[] picData,
			int width, int height) {
		
	}
	@Override
	public void receiveCameraParam(Camera camera, String params) {
		
	}
	@Override
	public void receiveCameraStatus(Camera camera) {
		// Reloads only while bFirst is still true. Message 5 clears it, so later online reports do
		// nothing here.
		if(camera.isOnline()&&bFirst==true){
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		}
	}
}
