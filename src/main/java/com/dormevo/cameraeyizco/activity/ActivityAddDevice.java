/*
 * Lets the user pick one of three ways to add a camera and starts the matching activity for a
 * result. The request code then decides how onActivityResult handles the reply. A scan reply is
 * turned into a second request to AddCameraActivity that carries the scanned id, port 81 and an
 * empty name and IP. That reply, like the manual and sound-wave replies, goes to sureAddToList,
 * which registers the camera in the shared SystemValue.CamManage and closes this screen once the
 * camera can be found there.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.config.SystemValue;

/**
 * 添加设备：用户选择一种添加模式
 * <p>
 * 手动输入ID、设备扫描添加、声波配置添加
 */
public class ActivityAddDevice extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which flow
     * replied; each one must be distinct.
     */
    private static final int HAND_SCIP = 11;

    private static final int SCAN_SKIP = 22;

    private static final int SEARCH_SKIP = 33;

    private static final int SOUNDWAVES_SCIP = 55;

    public static final int EDIT_CAM = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab1_adddevice);
        loadActionBar(getResources().getText(R.string.app_1_select_adddevice).toString());
        setMenuRightVisible(View.GONE, "");
        findViewById(R.id.layout_scan_add).setOnClickListener(this);
        findViewById(R.id.layout_soundwaves_add).setOnClickListener(this);
        findViewById(R.id.layout_manual_add).setOnClickListener(this);
        // 开启声音
        MyApplication.getInstance().configWav_1(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back_id:
                this.finish();
                break;
            case R.id.layout_scan_add:
                gotoAcitivity(0);
                break;
            case R.id.layout_soundwaves_add:
                gotoAcitivity(1);
                break;
            case R.id.layout_manual_add:
                gotoAcitivity(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止播放声音
        MyApplication.getInstance().stopWav_1();
    }

    /**
     * Maps the tapped row to its activity: 0 is scan, 1 is sound wave, and any other value is
     * manual entry, each started with its own request code.
     */
    private void gotoAcitivity(int tab) {
        if (0 == tab) {
            Intent intent = new Intent(this, AddDeviceScanActivity.class);
            startActivityForResult(intent, SCAN_SKIP);
        } else if (1 == tab) {
            Intent intent = new Intent(this, AddDeviceSoundWavesActivity.class);
            startActivityForResult(intent, SOUNDWAVES_SCIP);
        } else {
            Intent intent = new Intent(this, AddDeviceManualActivity.class);
            startActivityForResult(intent, HAND_SCIP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Manual entry, sound wave and the follow-up after a scan all return camera details in
            // the same extras, so they share one handler.
            case HAND_SCIP:
            case SEARCH_SKIP:
            case SOUNDWAVES_SCIP:
                sureAddToList(requestCode, resultCode, intent);
                break;
            case SCAN_SKIP:
                if (resultCode == RESULT_OK) {
                    // The scanned text arrives under the "result" extra and becomes the camera id;
                    // the reply to this follow-up request comes back as SEARCH_SKIP.
                    String scanResult = intent.getExtras().getString("result");

                    Intent i = new Intent(this, AddCameraActivity.class);
                    i.setAction("add_auto");
                    i.putExtra("cameraid", scanResult);
                    i.putExtra("camera_port", 81);
                    i.putExtra("camera_name", "");
                    i.putExtra("cameraip", "");
                    startActivityForResult(i, SEARCH_SKIP);
                }
                break;
            default:
                break;
        }
    }

    private void sureAddToList(int requestCode, int resultCode, Intent intent) {
        // Only a result code of 2 adds a camera, and only while the list holds at most 15 entries,
        // so at size 15 a 16th is still added, but at size 16 nothing happens and no message is
        // shown.
        if (resultCode == 2 && SystemValue.CamManage.size() <= 15) {
            String name = intent.getStringExtra("camera_name");
            String pip = intent.getStringExtra("cameraip");
            String did = intent.getStringExtra("cameraid");
            String user = intent.getStringExtra("camera_user");
            String pwd = intent.getStringExtra("camera_pwd");
            // Port falls back to 81 when the reply has no port extra.
            int port = intent.getIntExtra("camera_port", 81);
            Log.d("initCameraList", "onActivityResult port:" + port);
            // 添加摄像机
            if (SystemValue.CamManage.AddCamera(name, did, user, pwd, pip, port, "group")) {
                // The screen closes only when the camera can be looked up by id after a successful
                // add; a false from AddCamera shows the input error toast and keeps the user here.
                Camera cam = SystemValue.CamManage.getCamera(did);
                if (cam != null) {
                    finish();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.input_camera_all_include), Toast.LENGTH_LONG).show();
            }
        }
    }
}
