/*
 * Sensor settings screen. onCreate sets the layout, a title and the right-hand menu, and onClick
 * finishes on the back id and calls setDevParam on the edit id. initData reads the "value" index
 * and the current camera's userId. loadDeviceData shows a spinner, registers this class as the
 * settings listener and arms a six-second timeout, as ActivityDeviceEdit does. The
 * SettingsListener callbacks here have empty bodies.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.SettingsListener;

/**
 * 传感器编辑
 */
public class ActivityDeviceSensor extends BaseActivity implements View.OnClickListener, SettingsListener {

    private int tabIndex;
    private Camera cam = null;
    private ProgressDialog progressDialog = null;
    private boolean successFlag;
    private final int NETWorkBack = 100;
    private final int TIMEOUT = 6 * 1000;
    /**
     * Treats what 1 as success, with a toast and then finish, and what 0 as failure; any other
     * code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    showToast(R.string.alias_setting_success);
                    finish();
                }
                break;

                case 0: {
                    showToast(R.string.alias_setting_failes);
                }
                break;
            }
        }
    };
    private long userId;
    /**
     * Fires TIMEOUT (6000 ms) after loadDeviceData and shows the failure toast and dismisses the
     * spinner unless successFlag is set.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!successFlag) {
                showToast(R.string.alias_setting_failes);
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_sensor_item);
        loadActionBar(getResources().getString(R.string.having_sensor_info));
        setMenuRightVisible(3, View.VISIBLE);
    }

    /**
     * Reads the "value" index, which defaults to 0, and the camera's userId; with no current
     * camera, userId stays 0.
     */
    private void initData() {
        tabIndex = getIntent().getExtras().getInt("value", 0);
        cam = CameraManage.mCurCamera;
        if (cam != null) {
            userId = cam.getUserId();
        }
    }

    private void loadDeviceData(int index) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getText(R.string.having_get_alias_info));
        progressDialog.show();
        BridgeService.setSettingsListener(this);
        mHandler.postDelayed(runnable, TIMEOUT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back_id:
                finish();
                break;
            case R.id.img_cameraedit_id:
                setDevParam();
                break;

        }
    }

    private void setDevParam() {

    }

    @Override
    public void callBack_getParam(long UserID, long nType, String param) {

    }

    @Override
    public void callBack_setParam(long UserID, long nType, int nResult) {

    }

    @Override
    public void recordFileList(long UserID, int filecount, String fname, String strDate, int size) {

    }

}
