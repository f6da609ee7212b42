/*
 * Collects the Wi-Fi name and password a camera should join and hands them to
 * AddDeviceSoundWavesSetActivity. It then shows the camera details that screen returns and passes
 * them back to its own caller. On creation the SSID of the current connection is placed in the
 * name field if it is usable; the user can instead pick a network through
 * PersonSetSearchWifiActivity. Both child results arrive in onActivityResult by request code, and
 * addCamera finishes with result code 2 carrying the edited fields plus the stored IP and port.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.adapter.WifiScanListAdapter;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.WifiBean;
import com.dormevo.cameraeyizco.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceSoundWavesActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_soundwave_adddevice;
	private LinearLayout layou_soundwaves_configdevice;
	private EditText txt_manual_did_id;
	private EditText txt_manual_user_id;
	private EditText txt_manual_pwd_id;
	private EditText txt_manual_name_id;
	private EditText et_wifiname_id = null;
	private EditText et_wifipwd_id = null;
	/**
	 * Request codes matched in onActivityResult (SCAN_SKIP, SET_WIFI_SKIP) and message codes
	 * matched in mHandler (networkinfo, SCANRESULT).
	 */
	private static final int SCAN_SKIP = 22;
	private final int TIMEOUT = 4;
	private final int SCANRESULT = 3;
	private final int SCANPARAMS = 2;
	private final int networkinfo = 1;
	private final int SET_WIFI_SKIP = 101;
	/**
	 * Camera IP and port from the last SCAN_SKIP result; they have no field on screen and are only
	 * forwarded by addCamera, so port stays 0 until a result arrives.
	 */
	private String pip = "";
	private int port = 0;
	private Button bt_add_dev_id;
	private ProgressDialog progressDialog = null;
	private ListView mListView;
	private WifiScanListAdapter mAdapter;
	private WifiBean wifiBean;
	private WifiBroadcast wifiBroadcast;
	private String ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soundwaves_adddevice);
		// bind action bar
		loadActionBar(getResources().getText(R.string.app_1_soundwaves_adddevice_title).toString());
		setMenuRightVisible(View.GONE, "");

		initView();

		MyApplication.getInstance().addActivity(this);
		// 强制隐藏键盘
		forceHideKeyboard();
		// 获取当前连接wifi的ssid
		currentWifi();

		MyApplication.getInstance().configWav_2(0);
	}

	private void initView() {
		et_wifiname_id = (EditText) findViewById(R.id.et_wifi_id);
		et_wifipwd_id = (EditText) findViewById(R.id.et_wifipwd_id);
		findViewById(R.id.bt_add_device_next).setOnClickListener(this);
		bt_add_dev_id = (Button) findViewById(R.id.bt_add_dev_id);
		bt_add_dev_id.setOnClickListener(this);
		layou_soundwaves_configdevice = (LinearLayout) findViewById(R.id.layout_soundwaves_configdevice);
		layout_soundwave_adddevice = (LinearLayout) findViewById(R.id.layout_soundwave_adddevice);

		txt_manual_name_id = (EditText) findViewById(R.id.txt_manual_name_id);
		txt_manual_did_id = (EditText) findViewById(R.id.txt_manual_did_id);
		txt_manual_user_id = (EditText) findViewById(R.id.txt_manual_user_id);
		txt_manual_pwd_id = (EditText) findViewById(R.id.txt_manual_pwd_id);
		findViewById(R.id.bt_localsearch_dev_id).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.getInstance().stopWav_2();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		case R.id.bt_add_dev_id:
			addCamera();
			break;
		case R.id.bt_localsearch_dev_id: {
			Intent searchWifiIntent = new Intent(
					AddDeviceSoundWavesActivity.this,
					PersonSetSearchWifiActivity.class);
			startActivityForResult(searchWifiIntent, SET_WIFI_SKIP);
			break;
		}
		// Only the Wi-Fi name is required. Name and password go out as the "wifiname" and
		// "wifipwd" extras that AddDeviceSoundWavesSetActivity reads in loadData, and its result
		// comes back under SCAN_SKIP.
		case R.id.bt_add_device_next:
			if (!et_wifiname_id.getText().toString().equals("")) {

				final Intent soundwaveSetdeviceIntent = new Intent(
						AddDeviceSoundWavesActivity.this,
						AddDeviceSoundWavesSetActivity.class);

				soundwaveSetdeviceIntent.putExtra("wifiname",
						et_wifiname_id.getText().toString());
				soundwaveSetdeviceIntent.putExtra("wifipwd", et_wifipwd_id
						.getText().toString());
				startActivityForResult(soundwaveSetdeviceIntent, SCAN_SKIP);

			} else
				ToastUtil.textToastCenter(AddDeviceSoundWavesActivity.this,
						getResources().getString(R.string.wifinetwork),
						ToastUtil.LENGTH_SHORT);

			break;
		}
	}

	/**
	 * Each call must be paired with unRegisterNetworkReceiver, because Android throws
	 * IllegalArgumentException when a receiver that is not registered is unregistered.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiBroadcast, filter);
	}

	private void unRegisterNetworkReceiver() {
		unregisterReceiver(wifiBroadcast);
	}

	/**
	 * Turns a connectivity broadcast into a handler message. When Wi-Fi is not connected and the
	 * mobile state is known, networkinfo is posted so the user is told to join Wi-Fi. A connected
	 * Wi-Fi posts SCANRESULT with the raw SSID.
	 */
	public class WifiBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			State wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			State mobile = connMgr.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();

			if (wifi != null && mobile != null && State.CONNECTED != wifi
					&& State.CONNECTED == mobile) {
				mHandler.sendEmptyMessage(networkinfo);
			} else if (wifi != null && mobile != null && State.CONNECTED != wifi
					&& State.CONNECTED != mobile) {
				mHandler.sendEmptyMessage(networkinfo);
			} else if (wifi != null && State.CONNECTED == wifi) {
				WifiManager mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = mWifi.getConnectionInfo();
				Message msg = new Message();
				msg.what = SCANRESULT;
				msg.obj = wifiInfo.getSSID();
				mHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Runs on the main thread so the receiver's results can touch views. SCANRESULT drops the
	 * first and last characters, the quotes around the SSID, so a quoted "Home" becomes Home.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case networkinfo:

				ToastUtil.textToastCenter(AddDeviceSoundWavesActivity.this,
						getResources().getString(R.string.notwifinetwork),
						ToastUtil.LENGTH_SHORT);
				break;
			case SCANRESULT:

				String ssid = (String) msg.obj;
				if (ssid != "") {
					et_wifiname_id.setText(ssid.substring(1, ssid.length() - 1));
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Comes back from the sound-wave set-up screen, which relays the search screen's result.
		// It switches to the add-device layout and fills the editable fields, with port 81 if that
		// extra is absent.
		case SCAN_SKIP:

			if (resultCode == RESULT_OK) {
				layout_soundwave_adddevice.setVisibility(View.VISIBLE);
				layou_soundwaves_configdevice.setVisibility(View.GONE);
				String name = data.getStringExtra("camera_name");
				String did = data.getStringExtra("cameraid");
				pip = data.getStringExtra("cameraip");
				String user = data.getStringExtra("camera_user");
				String pwd = data.getStringExtra("camera_pwd");
				port = data.getIntExtra("camera_port", 81);

				txt_manual_name_id.setText(name);
				txt_manual_did_id.setText(did);
				txt_manual_user_id.setText(user);
				txt_manual_pwd_id.setText(pwd);

			}
			break;
		// The Wi-Fi picker returns the chosen network as the "ssid" extra, which is used as is,
		// with no quote stripping.
		case SET_WIFI_SKIP:
			if (resultCode == RESULT_OK) {

				String ssid = data.getStringExtra("ssid");
				et_wifiname_id.setText(ssid);
			}
			break;
		}
	}

	/**
	 * Returns result code 2 rather than RESULT_OK, so the caller has to check for 2. An empty
	 * password is replaced by a fixed default before returning.
	 */
	private void addCamera() {

		Intent intent = new Intent();
		intent.putExtra("camera_name", txt_manual_name_id.getText().toString());
		intent.putExtra("cameraid", txt_manual_did_id.getText().toString());
		intent.putExtra("camera_user", txt_manual_user_id.getText().toString());
		if (!txt_manual_pwd_id.getText().toString().equals("")) {
			intent.putExtra("camera_pwd", txt_manual_pwd_id.getText()
					.toString());
		} else {
			intent.putExtra("camera_pwd", "admin"); // 默认密码
		}
		intent.putExtra("cameraip", pip);
		intent.putExtra("camera_port", port);
		setResult(2, intent);
		finish();

	}

	/**
	 * Quotes are removed only when the SSID starts with one, so a quoted "Office" gives Office
	 * while an unquoted SSID is kept whole. The values "<unknown ssid>" and "0x" are treated as no
	 * network and leave the field unchanged.
	 */
	public void currentWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean wifiNetworkOpen = wifiManager.isWifiEnabled();
		if (wifiNetworkOpen) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();
			Log.e("ssid", ssid);
			List<ScanResult> scanResult = new ArrayList<ScanResult>();
			if (wifiManager.isWifiEnabled()) {
				wifiManager.startScan();
				scanResult = wifiManager.getScanResults();

				if (ssid != null && !ssid.equals("")) {
					if (ssid.charAt(0) == '"') {
						ssid = ssid.substring(1, ssid.length() - 1); // 去掉ssid两遍的双引号字符
					}
					if (!ssid.equals("<unknown ssid>")
							&& !ssid.equals("0x")) {

						et_wifiname_id.setText(ssid);
					}
				}
			}
		}
	}
}
