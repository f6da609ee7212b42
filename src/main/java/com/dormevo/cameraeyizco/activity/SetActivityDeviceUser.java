/*
 * Reads the camera's login settings, lets the user type a new password twice and writes it back
 * under the stored admin user name. onCreate hooks watchers to the two new-password fields, then
 * initData takes the current camera and loadDeviceData shows a spinner, schedules a timeout check
 * and asks the native layer for parameter 8195. callBack_getParam keeps the user3/pwd3 pair in
 * SystemValue and posts message 2, while a timeout posts 0, which recreates the connection once;
 * an online status then posts 3 to reread. Saving validates the text, sends parameter 8194 and, on
 * success, stores the new password on the camera record.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityDeviceUser extends BaseActivity implements
		View.OnClickListener, SettingsListener, IRegisterListener {

	private EditText editName = null;
	private EditText editPwd = null;
	private EditText editPwd1 = null;
	private EditText editPwd2 = null;

	/**
	 * Native session handle for GetParam and SetParam; it is refreshed from cam before a reread
	 * because recreating the connection can change it.
	 */
	public long userId;
	private int tabIndex;
	private String adminName = "";
	private String adminPwd = "";
	private String adminPwd1 = "";
	private String adminPwd2 = "";
	private final int TIMEOUT = 4000;
	public Camera cam = null;
	/**
	 * Set only after a read has been parsed; it gates setUser and decides what the timeout
	 * runnable does.
	 */
	public boolean successFlag = false;
	/**
	 * Stays true until a reread starts or the retry window after reCreate runs out, so message 0
	 * recreates the connection at most once.
	 */
	public boolean bFirst = true;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_device_pwd_item);

		loadActionBar(this.getIntent().getExtras().getString("title"));
		setMenuRightVisible(3, View.VISIBLE);
		initView(tabIndex);
		initData();
	}

	private void initData() {
		// setDevParam acts only when this extra is 1; a missing extra gives 0 and saving does
		// nothing.
		tabIndex = this.getIntent().getExtras().getInt("value", 0);

		cam = CameraManage.mCurCamera;
		// With no current camera nothing is requested, successFlag stays false and setUser never
		// sends.
		if (cam != null) {
			userId = cam.getUserId();
			loadDeviceData();
		}
	}

	private void initView(int tabIndex2) {
		editPwd = (EditText) this.findViewById(R.id.set_device_pwd_id);
		editPwd1 = (EditText) this.findViewById(R.id.set_device_newpwd1_id);
		// Each watcher is keyed by its field's view id so afterTextChanged knows whether to fill
		// adminPwd1 or adminPwd2.
		ChildTextWitch pwdWitch = new ChildTextWitch(
				R.id.set_device_newpwd1_id);
		editPwd1.addTextChangedListener(pwdWitch);

		editPwd2 = (EditText) this.findViewById(R.id.set_device_newpwd2_id);
		ChildTextWitch pwdWitch2 = new ChildTextWitch(
				R.id.set_device_newpwd2_id);
		editPwd2.addTextChangedListener(pwdWitch2);
	}

	// Handle time out
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// Request failed or timed out
				// After recreating the connection, wait TIMEOUT for an online status (case 3). If
				// none arrives (bFirst still set), clear bFirst and fail again, which shows the
				// toast; a reread that has started keeps its own timeout.
				if (bFirst) {
					cam.reCreate();
						mHandler.postDelayed(new Runnable(){

							@Override
							public void run() {
								if (bFirst) {
									bFirst = false;
									mHandler.sendEmptyMessage(0);
								}
							}
							
						}, TIMEOUT);
				} else {
				showToast(R.string.alias_setting_failes);
				progressDialog.dismiss();
				}
				break;
			case 1:// Set request: success
				showToast(R.string.alias_setting_success);
				finish();
				break;
			case 2:// Get request: success
				// Loading UI display data
				editPwd.setText(SystemValue.mAdminPwd);
				progressDialog.dismiss();
				break;
			case 3:// Camera online: reread

				bFirst = false;
				// Loading data
				userId = cam.getUserId();
				loadDeviceData();
				break;
			default:
				break;
			}
		}
	};

	public void loadDeviceData() {// Obtain the device user name and password
									// Data
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(
				R.string.having_get_alias_info));
		progressDialog.show();
		// The listener is registered before the request is sent so the reply reaches
		// callBack_getParam here.
		BridgeService.setSettingsListener(this);
		// Set the wait time
		mHandler.postDelayed(runnable, TIMEOUT);
		// Start obtaining
		NativeCaller.GetParam(userId, 8195);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// No answer yet: treat as failure
			if (!successFlag) {
				// A reply that never came, or one that failed to parse, ends here and follows the
				// retry path of message 0.
				mHandler.sendEmptyMessage(0);
			} else {
				// After a successful read this only dismisses the dialog that case 2 already
				// closed.
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:// cancel
			this.finish();
			break;
		case R.id.img_cameraedit_id:// Update device information
			setDevParam();
			break;
		}
	}

	// Set the device information
	private void setDevParam() {
		switch (tabIndex) {
		// Edit the device information
		case 1:
			// One character class holding ASCII and full-width punctuation; any such character in
			// any of the three strings rejects the save, so "abc!1" is refused while "abc_1"
			// passes, since underscore is not in the class.
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			Matcher m1 = p.matcher(adminPwd);
			Matcher m2 = p.matcher(adminPwd1);
			Matcher m3 = p.matcher(adminPwd2);
			if (m1.find() || m2.find() || m3.find()) {
				this.showToast(R.string.user_pwd_no_show);
				return;
			}
			// Runs only after the character check; "abc1" against "abc2" shows the mismatch toast
			// and sends nothing.
			if (!adminPwd1.equals(adminPwd2)) {
				this.showToast(R.string.user_pwd1_pwd2);
				return;
			}
			setUser();
			break;
		default:
			break;
		}
	}

	private void setUser() {
		// The user name sent comes from the earlier read, so nothing is sent until that read has
		// succeeded.
		if (successFlag) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("user3", SystemValue.mAdminUser);
				// Only the third account is rewritten; its name is kept and only the password
				// changes.
				jsonObject.put("pwd3", adminPwd1);
				Log.d("callBackParams", "set_user:" + SystemValue.mAdminUser);
				NativeCaller.SetParam(userId, 8194,
						jsonObject.toString());
			} catch (JSONException e) {
				showToast(R.string.alias_setting_failes);
				e.printStackTrace();
			}
		}
	}

	private class ChildTextWitch implements TextWatcher {
		private int id;

		public ChildTextWitch(int id) {
			this.id = id;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String result = s.toString();
			switch (id) {
			case R.id.set_device_newpwd1_id:
				adminPwd1 = result;
				break;
			case R.id.set_device_newpwd2_id:
				adminPwd2 = result;
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	@Override
	public void callBack_getParam(long UserID, long nType, String json) {
		// The reply holds three user and password pairs, but only the third is kept; a missing key
		// throws, no message is posted and the timeout then takes the failure path.
		if (nType == 8195) {// Authentication info
			try {
				JSONObject userList = new JSONObject(json);
				String user1 = userList.getString("user1");
				String pwd1 = userList.getString("pwd1");
				String user2 = userList.getString("user2");
				String pwd2 = userList.getString("pwd2");
				SystemValue.mAdminUser = userList.getString("user3");
				SystemValue.mAdminPwd = userList.getString("pwd3");
				successFlag = true;
				mHandler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		if (nType == 8194) {// Return the results after setting
			// Results for another session are ignored.
			if (UserID != userId)
				return;
			if (nResult == 1) {
				// adminPwd2 equals adminPwd1 here because setDevParam checked them before sending.
				cam.setPwd(adminPwd2);
				SystemValue.CamManage.updateCameraUser(cam);
			}
			// The result code is used as the message code: 1 shows success and finishes, 0 goes to
			// the failure or retry branch, and any other value falls to the default and does
			// nothing.
			mHandler.sendEmptyMessage(nResult);
		}
	}

	@Override
	public void recordFileList(long UserID, int filecount, String fname,
			String strDate, int size) {

	}

	@Override
	public void receiveCameraStatus(Camera camera) {
		// Only the first online report while bFirst holds triggers a reread; later reports are
		// ignored.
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
