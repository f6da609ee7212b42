/*
 * Runs a timed device search on the local network and lets the user pick a device to return to the
 * calling screen. SearchCamera clears the list and starts a search through CamManage, shows a
 * spinner, and schedules updateThread to end the search after five seconds. While that runs, each
 * result arrives as JSON through CallBack_SearchDevice, is parsed and, if its MAC is new, added
 * with a flag telling whether the DID is already known to CamManage. When the timer ends, the list
 * is shown or a "none found" toast appears. Tapping an entry that is not flagged ends this screen
 * with its details as the result.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.adapter.SearchCameraAdapter;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.SearchDeviceListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchDevice extends BaseActivity implements View.OnClickListener, 
		SearchCameraAdapter.CameraDisposal ,SearchDeviceListener, AdapterView.OnItemClickListener{
	/**
	 * Handler message codes: SEARCH_END closes a search, SEARCH_HAV reports that the picked device
	 * is already added.
	 */
	private static final int SEARCH_END = 10;
	private static final int SEARCH_HAV = 20;
	private static final int SEARCH_TIME = 5 * 1000;

	private ProgressDialog progressdlg = null;

	private ListView mCameraList;
	private SearchCameraAdapter searchListAdapter;

	private List<Camera> cameraList = new ArrayList<Camera>();
	

	/**
	 * Runs SEARCH_TIME after startSearch: it closes the spinner and tells the handler the search
	 * window is over.
	 */
	private Runnable updateThread = new Runnable() {
		public void run() {
			progressdlg.dismiss();
			updateListHandler.sendEmptyMessage(SEARCH_END);
		}
	};

	/**
	 * Stays true from SearchCamera until the SEARCH_END message, blocking a second search from
	 * clearing the list while one is running.
	 */
	private boolean isSearching = false;
	private Handler updateListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEARCH_END:
					// The adapter is refreshed only when results exist. In both branches
					// isSearching is reset so the search button works again.
					if (cameraList.size() > 0) {
						searchListAdapter.notifyDataSetChanged();
						mCameraList.setVisibility(View.VISIBLE);
						mCameraList.invalidate();
						isSearching = false;
					} else {
						Toast.makeText(ActivitySearchDevice.this,
								getResources().getString(R.string.add_search_no), Toast.LENGTH_LONG).show();
						isSearching = false;
					}
					break;
				case SEARCH_HAV:
					ToastUtil.textToastCenter(ActivitySearchDevice.this,
							getResources().getString(R.string.add_search_hav), ToastUtil.LENGTH_SHORT);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab1_searchdevice);

		loadActionBar(getResources().getText(R.string.app_1_select_searchdevice).toString());
		setMenuRightVisible(1, View.VISIBLE);
		
		initSearchDialog();
		mCameraList = (ListView) findViewById(R.id.lstSearchCaremaResult);
		searchListAdapter = new SearchCameraAdapter(this, cameraList, this);
		mCameraList.setAdapter(searchListAdapter);
		mCameraList.setOnItemClickListener(this);

		BridgeService.setSearchDevListener(this);
		
		SearchCamera();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back_id:
				finish();
				break;
			case R.id.img_search_id:
				SearchCamera();
				break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the spinner when the screen is hidden. The delayed updateThread may still run
		// later and dismiss it again.
		if (progressdlg.isShowing())
			progressdlg.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending updateThread so it cannot run after the screen is gone, and
		// unregisters the search listener.
		updateListHandler.removeCallbacks(updateThread);
		BridgeService.setSearchDevListener(null);
	}
	
	private void initSearchDialog()
	{
		progressdlg = new ProgressDialog(this);
		progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdlg.setMessage(getString(R.string.searching_tip));
	}
	//查询摄像头
	public void SearchCamera() {
		// A tap while a search is running does nothing. Otherwise the old results are cleared
		// before the new search starts.
		if (!isSearching) {
			cameraList.clear();
			searchListAdapter.notifyDataSetChanged();
			isSearching = true;
			startSearch();
		}
	}
	
	public void startSearch(){
		progressdlg.setMessage(getString(R.string.searching_tip));
		progressdlg.setCancelable(false);
		progressdlg.show();
		//发送局域网消息
		SystemValue.CamManage.SearchDevice();
		
		// Uses the same handler that receives SEARCH_END, so removeCallbacks in onDestroy can
		// cancel this post.
		updateListHandler.postDelayed(updateThread, SEARCH_TIME);

	}

	/**
	 * Expects the keys DeviceID, DeviceName, DeviceType, Mac, IP and Port. If any key is missing
	 * or has the wrong type, the whole result is dropped and the exception is printed. A null
	 * string is ignored.
	 */
	public void SearchResultData(String strResult) {
		if (strResult != null) {
			JSONObject joResult = null;
			try {
				joResult = new JSONObject(strResult);
				String strDeviceID = joResult.getString("DeviceID");
				String strName = joResult.getString("DeviceName");
				int DeviceType;
				DeviceType = joResult.getInt("DeviceType");
				String strMac = joResult.getString("Mac");
				String strIpAddr = joResult.getString("IP");
				int nPort = joResult.getInt("Port");

				AddCamera(strMac, strName, strDeviceID, strIpAddr, nPort);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加摄像头
	 * **/
	public boolean AddCamera(String mac, String name, String did,String ip,int nPort) {
		// Returns true only when the camera was added. A result whose MAC is already in the list
		// is skipped, so a device answering twice appears once.
		boolean result = false;
		// 不存在
		if (CheckCameraInfo(mac)) {
			result = true;

			Log.d("initCameraList", "AddCamera port:" + nPort);
			Camera camera = new Camera();
			camera.setMac(mac);// Mac
			camera.setName(name);// 名称
			camera.setDid(did);// did
			camera.setPip(ip);
			camera.setPort(nPort);

			// Search results always start with the user name "admin". No password is set here.
			camera.setUser("admin");// 用户名
																			
			// 检测是否添加
			checkCamera(camera);
			cameraList.add(camera);
		}

		return result;

	}

	/**
	 * 检查摄像头是否已经添加了，如果添加了，就标识为1（不能添加）
	 * 
	 * **/
	public boolean checkCamera(Camera camera) {
		boolean result = false;
		if (SystemValue.CamManage.isCheckCam(camera.getDid())) {
			// A checked value of 1 marks a DID that CamManage already holds, so SelectCameara
			// refuses it.
			camera.setChecked(1);
		} else {
			camera.setChecked(0);
		}
		return result;
	}

	/**
	 * 
	 * 摄像头不存在，返回true ;存在，返回false
	 * **/
	private boolean CheckCameraInfo(String mac) {
		// Linear scan by MAC. For example, with MACs A and B already listed, an incoming B returns
		// false and an incoming C returns true.
		int size = cameraList.size();
		for (int i = 0; i < size; i++) {
			String temp_mac = cameraList.get(i).getMac();
			if (mac.equals(temp_mac)) {
				return false;
			}
		}

		return true;
	}


	@Override
	public void CallBack_SearchDevice(String strResult) {
		SearchResultData(strResult);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes cameraList directly, because the adapter was built on this same
		// list.
		SelectCameara(cameraList.get(position));
	}
	/*
	 * 返回选择摄像头的结果
	 */
	private void SelectCameara(Camera camera) {

		if (camera != null) {
			// An entry that is not checked is sent back under the keys below with RESULT_OK and
			// the screen closes. A checked entry only shows the "already added" toast and the
			// screen stays open.
			if (!camera.isChecked()) {
				// 返回添加页面
				Intent intent = new Intent();
				intent.putExtra("camera_name", camera.getName());
				intent.putExtra("cameraid", camera.getDid());
				intent.putExtra("cameraip", camera.getPip());
				intent.putExtra("camera_user", camera.getUser());
				intent.putExtra("camera_pwd", camera.getPwd());
				intent.putExtra("camera_port", camera.getPort());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Message message = new Message();
				message.what = SEARCH_HAV;
				updateListHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void disposalData(Camera camera) {
		// Item actions coming from the adapter follow the same path as a list tap.
		SelectCameara(camera);
	}
	
}
