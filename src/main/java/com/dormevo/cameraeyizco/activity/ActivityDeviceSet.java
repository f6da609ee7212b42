/*
 * Shows and manages the settings screen for the camera held in CameraManage.mCurCamera. onCreate
 * fills the header with the camera's ID, name, firmware version, status and thumbnail, registers
 * this screen as the BridgeService settings listener, and sends a device-info request through
 * NativeCaller. Replies come back through callBack_getParam and status changes through
 * receiveCameraStatus. Both are turned into messages for mHandler, which writes the new values
 * into the text views. Each settings row opens its own screen with a title and index chosen from a
 * shared table in gotoAcitivity.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.DialogCreator;

import hsl.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDeviceSet extends BaseActivity implements View.OnClickListener , SettingsListener, IRegisterListener {
    private TextView txt_cam_name_id;
    private TextView txt_cam_dev_id;
    private ImageView img_cam_icon_id;
    private TextView txt_cam_gujian_id;
    private TextView txt_cam_status_id;

    private Camera cam;

    /**
     * The Handler is created while the activity is constructed, so it runs on the main thread and
     * is the one place where callback results touch views. Message 0 refreshes the status text and
     * then also runs case 1, which re-shows the firmware version. Message 1 only re-shows the
     * version.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setCameraStatus(cam);
                case 1:
                    txt_cam_gujian_id.setText(cam.getSysVer());
            }
        }
    };

    /**
     * Turns the camera's numeric status into a string resource and shows it. Both status 1 and
     * CAMERA_ERROR_CONNECT_ERRER map to the same login-error text.
     */
    public void setCameraStatus(final Camera camera) {
        int status = camera.getStatus();
        int statusTextId = 0;
        switch (status) {
            case CameraErrorInfo.CAMERA_ERROR_CONNECTING:
                statusTextId = R.string.pp_status_connecting;
                break;
            case 1:
                statusTextId = R.string.pp_status_connect_log_errer;
                break;
            case 5:
                statusTextId = R.string.pp_status_invalid_id;
                break;
            case 9: //设备不在线
                statusTextId = R.string.pp_status_notline;
                break;
            case 10:
                statusTextId = R.string.pp_status_connect_timeout;
                break;
            case 11:
                statusTextId = R.string.pp_status_disconnect;
                break;
            case CameraErrorInfo.CAMERA_ERROR_ON_LINE:
                statusTextId = R.string.pp_status_online;
                break;
            case CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER:
                statusTextId = R.string.pp_status_connect_log_errer;
                break;
            // An unlisted status returns before setText, so the view keeps whatever it showed
            // before rather than being cleared.
            default:
                return;
        }

        txt_cam_status_id.setText(statusTextId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set);

        loadActionBar(getResources().getText(R.string.activity_device_set).toString());
        setMenuRightVisible(3, View.GONE);

        findViewById(R.id.layout_set_dev_name_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_pwd_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_live_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_wifi_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_network_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_tf_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_alarmtime_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_alarmsensor_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_weixin_id).setOnClickListener(this);
        findViewById(R.id.layout_set_dev_yinsi_id).setOnClickListener(this);

        findViewById(R.id.dev_info_id).setOnClickListener(this);

        checkbox_edit_camera_id = (CheckBox)findViewById(R.id.checkbox_edit_camera_id);
        checkbox_edit_camera_id.setOnClickListener(this);

        txt_cam_name_id = (TextView)findViewById(R.id.txt_cam_name_id);
        txt_cam_dev_id = (TextView)findViewById(R.id.txt_cam_dev_id);
        img_cam_icon_id = (ImageView)findViewById(R.id.img_cam_icon_id);
        txt_cam_gujian_id = (TextView)findViewById(R.id.txt_cam_gujian_id);
        txt_cam_status_id = (TextView)findViewById(R.id.txt_cam_status_id);

        // If no current camera is set, the header stays empty, no listener is registered and no
        // request is sent.
        cam = CameraManage.mCurCamera;
        if (cam != null) {
            txt_cam_dev_id.setText("ID:" + cam.getDid());
            txt_cam_name_id.setText(cam.getName());
            txt_cam_gujian_id.setText(cam.getSysVer());

            setCameraStatus(cam);

            // Thumbnail fallback order: the bitmap cached on the camera first, then the first
            // stored picture for this DID from the database, and a black background if neither
            // exists.
            Bitmap bmp = cam.getBmp();
            if (bmp != null) {
                img_cam_icon_id.setBackgroundDrawable(new BitmapDrawable(bmp));
            } else {
                Bitmap bitmap = getFirstPic(cam.getDid());
                if(bitmap != null){
                    img_cam_icon_id.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }else{
                    img_cam_icon_id.setBackgroundColor(Color.BLACK);
                }
            }

            // Registered before the GetParam call below, so the reply can reach callBack_getParam.
            BridgeService.setSettingsListener(this);

            // Kept so callbacks meant for other cameras sharing the same listener can be ignored.
            userId = cam.getUserId();
            NativeCaller.GetParam(userId, 9985);   //获取设备信息
        }
    }

    /**
     * Looks up the first stored picture row for the DID and decodes the file named in its filepath
     * column. It returns null when there is no row, and also when BitmapFactory cannot decode the
     * file.
     */
    private Bitmap getFirstPic(String did){
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
        Cursor cursor = dbHelper.queryFirstpic(did);

        String path = null;
        //如果查询到数据了
        if(cursor.getCount() > 0){
            // A new cursor sits before the first row, so one moveToNext lands on the first result.
            cursor.moveToNext();
            path = cursor.getString(cursor.getColumnIndex("filepath"));
        }

        if(cursor != null){
            cursor.close();
        }

        if(path != null){
           return BitmapFactory.decodeFile(path);
        }else{
            return null;
        }
    }

    private CheckBox checkbox_edit_camera_id;
    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the name every time the screen returns to the foreground, so a name changed
        // while another screen was on top shows up here.
        if(txt_cam_name_id != null && cam != null) {
            txt_cam_name_id.setText(cam.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when leaving: a screen opened from here may hold the listener by now.
        if (isFinishing()) {
            BridgeService.setSettingsListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit checkbox and the name row both open the alias editor with index 0.
            case R.id.checkbox_edit_camera_id:
            case R.id.layout_set_dev_name_id:
                gotoAcitivity(0, SetActivityDeviceAlias.class);
                break;
            case R.id.layout_back_id:
                finish();
                break;
            case R.id.layout_set_dev_pwd_id:
                gotoAcitivity(1, SetActivityDeviceUser.class);
                break;
            case R.id.layout_set_dev_live_id:
                gotoAcitivity(2, SetActivityDeviceLiveCheck.class);
                break;
            case R.id.layout_set_dev_wifi_id:
                gotoAcitivity(3, SetActivityDeviceWifi.class);
                break;
            case R.id.layout_set_dev_network_id:
                gotoAcitivity(4, SetActivityDeviceNetwork.class);
                break;
            case R.id.layout_set_dev_tf_id:
                gotoAcitivity(5, SetActivityDeviceTF.class);
                break;

            case R.id.layout_set_dev_alarmtime_id:
                gotoAcitivity(6, SetActivityDeviceAlarm.class);
                break;
            case R.id.layout_set_dev_alarmsensor_id:
                gotoAcitivity(7, SetActivityDeviceSensor.class);
                break;
            case R.id.layout_set_dev_weixin_id:
                // This row skips gotoAcitivity. The static bshowDID flag must be set before
                // startActivity so the opened screen sees it, and no title or index extras are
                // sent.
                Intent intent = new Intent(this, ActivitySystemWX.class);
                ActivitySystemWX.bshowDID = true;
                startActivity(intent);
                break;
            case R.id.layout_set_dev_yinsi_id:
                gotoAcitivity(9, SetActivityDeviceYinSi.class);
                break;
            case R.id.dev_info_id:
                showDevInfo();
                break;
        }
    }


    /**
     * Builds a fresh centered device-info dialog on each tap and shows it.
     */
    private void showDevInfo() {
        Dialog mDialog = null;
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogCreator.createShowDevDialog(this, DialogCreator.Position.CENTER, true);
        mDialog.show();
    }

    /**
     * 打开对应的设备设置页面
     *
     * @param value 标题序号
     * @param activity 目标页面
     */
    private void gotoAcitivity(int value, Class<?> activity) {
        // Table of row titles indexed by value, so value must be 0 to 9. For example, value 3
        // picks set_device_wifi and is sent along as the index, while value 8 belongs to the
        // WeChat row that onClick opens directly.
        String[] title = new String[]{
                getResources().getText(R.string.set_device_name).toString(),
                getResources().getText(R.string.set_device_pwd).toString(),
                getResources().getText(R.string.set_device_live).toString(),
                getResources().getText(R.string.set_device_wifi).toString(),
                getResources().getText(R.string.set_device_network).toString(),
                getResources().getText(R.string.set_device_tf).toString(),
                getResources().getText(R.string.set_device_alramtime).toString(),
                getResources().getText(R.string.set_device_alarmsensor).toString(),
                getResources().getText(R.string.set_device_weixin).toString(),
                getResources().getText(R.string.set_device_yinsi).toString(),
        };

        Intent intent = new Intent(ActivityDeviceSet.this, activity);
        // The opened screen receives both the display title and the numeric index under the keys
        // "title" and "value".
        intent.putExtra("title", title[value]);
        intent.putExtra("value", value);
        startActivity(intent);
    }

    private long userId;
    @Override
    public void callBack_getParam(long UserID, long nType, String json) {
        // 9985 is the request code sent from onCreate. Its JSON reply must contain "sys_ver",
        // otherwise the JSONException is printed and nothing changes.
        if (nType == 9985) {
            if (userId == UserID) {
                try {
                    JSONObject joDevInfo = new JSONObject(json);

                    String strSysVer = joDevInfo.getString("sys_ver");

                    cam.setSysVer(strSysVer);
                    // The version is stored on the camera first, then the handler message makes
                    // the text view pick it up on the main thread.
                    mHandler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (nType == 8211) {
            // For reply type 8211 for this camera, only the wifi status field on the camera is set
            // to "1". No view is updated.
            if (userId == UserID) {
                cam.setWifiStatus("1");
            }
        }
    }

    @Override
    public void callBack_setParam(long UserID, long nType, int nResult) {

    }

    @Override
    public void recordFileList(long userID, int fileCount, String recordFileName, String usrCustomData, int isSearchEnd) {

    }
    @Override
    public void receiveCameraParam(Camera camera, String json) {

    }

    @Override
    public void receiveCameraAudioData(Camera camera, byte[] pcm, int size) {

    }


    /**
     * The camera argument is not used. The handler re-reads the status from the cam field on the
     * main thread through message 0.
     */
    @Override
    public void receiveCameraStatus(Camera camera) {
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveCameraPicData(Camera camera, byte[] picdata, int width, int height) {

    }

    @Override
    public void receiveCameraOnlice(int nLineCount) {

    }

}
