/*
 * Lets the user read and change the alias of the current camera. On create it takes the camera
 * from CameraManage.mCurCamera, shows a spinner, sets itself as BridgeService's settings listener,
 * arms a timeout and requests parameter type 9985. callBack_getParam stores the alias and posts
 * NETWorkBack, and mHandler then fills the text field. The text watcher copies each edit into
 * cameraAlias, and the save button sends that value as type 9986. callBack_setParam renames the
 * camera in the manager when the result is 1, and mHandler shows the outcome.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;

import hsl.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityDeviceAlias extends BaseActivity implements View.OnClickListener,
        SettingsListener{
    private EditText aliasEdt;

    /**
     * Read once in initData; when it is null, userId stays 0 and loadDeviceData still sends its
     * request.
     */
    private Camera cam = null;

    private long userId;
    private int tabIndex;

    private ProgressDialog progressDialog = null;
    /**
     * Cleared by the first timeout, so a later timeout shows the failure toast instead of calling
     * reCreate again.
     */
    public boolean bFirst = true;

    /**
     * Set to 100 so it cannot clash with the message codes 0 to 3 that mHandler also handles.
     */
    private final int NETWorkBack = 100;
    private final int TIMEOUT = 6000;

    /**
     * 设备别名
     */
    private String cameraAlias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_device_name_item);

        // getExtras returns null when the intent carries no extras, so every caller must pass at
        // least the title.
        loadActionBar(getIntent().getExtras().getString("title"));
        setMenuRightVisible(3, View.VISIBLE);

        // initData must run first because it sets tabIndex, which initView receives.
        initData();
        initView(tabIndex);
    }

    private void initData() {
        // Defaults to 0, and only tab 0 builds a save request in setDevParam.
        tabIndex = getIntent().getExtras().getInt("value", 0);
        cam = CameraManage.mCurCamera;
        if (null != cam) {
            userId = cam.getUserId();

        }
        loadDeviceData(tabIndex);
    }

    private void initView(int tabIndex) {
        showLayout(tabIndex);
        aliasEdt = (EditText) findViewById(R.id.set_device_name_id);
        ChildTextWitch aliasWitch = new ChildTextWitch(R.id.set_device_name_id);
        aliasEdt.addTextChangedListener(aliasWitch);
    }

    private void showLayout(int tabIndex) {
        hideLayout();
    }

    private void loadDeviceData(int tabIndex) {
        // Dismisses any earlier dialog so that a reload through message 3 does not leave two
        // spinners showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getText(R.string.having_get_alias_info));
        progressDialog.show();

        BridgeService.setSettingsListener(this);

        // The timeout is armed before the request, so a reply that never comes still reaches the
        // runnable 6000 ms later.
        mHandler.postDelayed(runnable, TIMEOUT);

        // The reply arrives later in callBack_getParam and is matched on type 9985 and this
        // userId.
        NativeCaller.GetParam(userId, 9985);
    }

    public void hideLayout() {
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
            default:
                break;
        }

    }

    private void setDevParam() {

        switch (tabIndex) {
            case 0:
                try {
                    // Sends e.g. {"alias":"Door"}; org.json's put removes the key when cameraAlias
                    // is null, so saving before any alias is known sends {}.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("alias",cameraAlias);
                    NativeCaller.SetParam(userId, 9986, jsonObject.toString());
                } catch (JSONException e) {
                    showToast(R.string.alias_setting_failes);
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Routes each edit by the id of the watched view; only the alias field is handled.
     */
    private class ChildTextWitch implements TextWatcher {
        private int id;

        public ChildTextWitch(int id) {
            this.id = id;
        }

        public void afterTextChanged(Editable s) {
            String result = s.toString();
            switch (id) {
                case R.id.set_device_name_id:
                    cameraAlias = result;
                    break;
                default:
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

        // Other parameter types and other cameras reach the same listener and are ignored here.
        if (nType == 9985 && userId == UserID) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // successFlag must be set before the timeout runnable runs, and only once every
                // key is read. Then the runnable just dismisses the dialog instead of posting the
                // failure message 0.
                cameraAlias = jsonObject.getString("alias");
                String sys_ver = jsonObject.getString("sys_ver");
                // Only read: a reply without wifi_status throws, skips successFlag, and leaves the
                // dialog to the timeout.
                jsonObject.getString("wifi_status");
                cam.setSysVer(sys_ver);
                successFlag = true;
                mHandler.sendEmptyMessage(NETWorkBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void callBack_setParam(long UserID, long nType, int nResult) {
        if (nType == 9986 && UserID == userId) {
            if (nResult == 1) {
                // The local name and the manager's copy change only when the camera accepts the
                // alias.
                cam.setName(cameraAlias);
                SystemValue.CamManage.updateCameraName(cam);
            }
            // 1 shows success and finishes; any other result shows the failure toast.
            mHandler.sendEmptyMessage(nResult == 1 ? 1 : 2);
        }
    }

    @Override
    public void recordFileList(long UserID, int filecount, String fname,
                               String strDate, int size) {

    }

    private boolean successFlag;
    /**
     * Runs once, TIMEOUT after each load: if the reply set successFlag it only closes the dialog,
     * otherwise it posts message 0.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!successFlag) {
                mHandler.sendEmptyMessage(0);
            } else {
                progressDialog.dismiss();
            }
        }
    };

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            /**
             * 设置超时
             */
                case 0:

                    // The first timeout asks the camera to reCreate; the next one reports failure
                    // and closes the dialog.
                    if (bFirst) {
                        cam.reCreate();
                        bFirst = false;
                    } else {
                        showToast(R.string.alias_setting_failes);
                        progressDialog.dismiss();
                    }
                    break;
                case 3:
                    bFirst = false;
                    // Reads userId again before reloading, since both the request and reply
                    // matching use it.
                    userId = cam.getUserId();
                        /**
                         * 枚举摄像机参数
                         */
                    loadDeviceData(tabIndex);
                    break;
                case NETWorkBack:
                    progressDialog.dismiss();
                    // Filling the box fires the watcher, which writes the same text back into
                    // cameraAlias.
                    aliasEdt.setText(cameraAlias);
                    break;
                case 1:
                    showToast(R.string.alias_setting_success);
                    finish();
                    break;
                case 2:
                    showToast(R.string.alias_setting_failes);
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
