/*
 * Edits one camera setting, chosen by the integer "value" extra. It shows only the matching panel
 * and, for index 0 or 1, asks the current camera for its alias or user credentials through
 * NativeCaller while a spinner is shown. Replies come back through the SettingsListener callbacks,
 * which store the values in fields and hand UI work to mHandler or the UI thread. successFlag
 * records that a reply arrived, which stops the six-second timeout from reporting failure and
 * allows a password save. Text watchers keep the alias and new-password fields current, and the
 * save button sends them with SetParam, whose result finishes the screen on success.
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
import android.widget.LinearLayout;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本设置页面
 */
public class ActivityDeviceEdit extends BaseActivity implements View.OnClickListener, SettingsListener {

    /**
     * Index of the setting being edited, 0 to 7 for the panels in showLayout; it picks the panel,
     * the value fetched and what the save button sends.
     */
    private int tabIndex;

    private LinearLayout layout_setdevice_name_id;
    private LinearLayout layout_setdevice_pwd_id;
    private LinearLayout layout_setdevice_live_id;
    private LinearLayout layout_setdevice_wifi_id;
    private LinearLayout layout_setdevice_network_id;
    private LinearLayout layout_setdevice_tf_id;
    private LinearLayout layout_setdevice_alarm_id;
    private LinearLayout layout_setdevice_sensor_id;

    private EditText editName = null;
    private EditText editPwd = null;

    private EditText editPwd1 = null;
    private EditText editPwd2 = null;

    private EditText aliasEdt;

    /**
     * Filled from the camera's 8195 reply; adminName is sent back unchanged when the password is
     * saved.
     */
    private String adminName = "";
    private String adminPwd = "";

    /**
     * New password and its confirmation as typed, kept current by the text watchers; both start
     * empty, so an untouched pair passes the equality check.
     */
    private String adminPwd1 = "";
    private String adminPwd2 = "";
    private Camera cam = null;
    private ProgressDialog progressDialog = null;
    /**
     * Set to true by either successful fetch reply and never cleared; it silences the timeout and
     * must be true before setUser sends anything.
     */
    private boolean successFlag;
    private final int NETWorkBack = 100;
    private final int TIMEOUT = 6 * 1000;
    /**
     * Created in a field initializer, so it handles messages on the thread that builds the
     * activity, where toasts, finish and view updates run. The what values 1 and 0 are the set
     * results from callBack_setParam, and NETWorkBack is the alias fetch reply.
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

                case NETWorkBack: {
                    // 隐藏
                    progressDialog.dismiss();
                    // Setting the text also fires the alias watcher, which writes the same value
                    // back into cameraAlias.
                    aliasEdt.setText(cameraAlias);
                }
                break;

                default:
                    break;
            }
        }
    };
    private long userId;
    private String cameraAlias;
    /**
     * Posted TIMEOUT (6000 ms) after a fetch starts; if no reply has set successFlag by then, it
     * reports failure and dismisses the spinner but leaves the screen open.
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
        setContentView(R.layout.activity_device_edit);

        loadActionBar(getIntent().getExtras().getString("title"));
        setMenuRightVisible(3, View.VISIBLE);
        // 初始化数据
        initData();
        // 初始化界面
        initView(tabIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot show a toast or touch the dialog after the screen
        // is gone, and detaches this listener so later replies no longer reach it.
        mHandler.removeCallbacks(runnable);
        BridgeService.setSettingsListener(null);
    }

    /**
     * Runs before initView and starts the fetch, but a NETWorkBack message is queued on the
     * handler and only handled after onCreate returns, by which time aliasEdt exists. With no
     * current camera, nothing is fetched and no spinner or timeout is set up.
     */
    private void initData() {
        tabIndex = getIntent().getExtras().getInt("value", 0);
        cam = CameraManage.mCurCamera;
        if (cam != null) {
            userId = cam.getUserId();
            // 获取设备参数
            loadDeviceData(tabIndex);
        }
    }

    private void initView(int tab) {
        layout_setdevice_name_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_name_id);
        layout_setdevice_pwd_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_pwd_id);
        layout_setdevice_live_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_live_id);
        layout_setdevice_wifi_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_wifi_id);
        layout_setdevice_network_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_network_id);
        layout_setdevice_tf_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_tf_id);
        layout_setdevice_alarm_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_alarm_id);
        layout_setdevice_sensor_id = (LinearLayout) this.findViewById(R.id.layout_setdevice_sensor_id);
        showLayout(tab); // 显示界面

        // 设备别名编辑框
        aliasEdt = (EditText) findViewById(R.id.set_device_name_id);
        // Each watcher is keyed by its view's id so one class can route text into the right field.
        ChildTextWitch aliasWitch = new ChildTextWitch(R.id.set_device_name_id);
        aliasEdt.addTextChangedListener(aliasWitch);

        // editPwd gets no watcher; it only displays the fetched password.
        editPwd = (EditText) findViewById(R.id.set_device_pwd_id);
        editPwd1 = (EditText) findViewById(R.id.set_device_newpwd1_id);
        ChildTextWitch pwdWitch = new ChildTextWitch(R.id.set_device_newpwd1_id);
        editPwd1.addTextChangedListener(pwdWitch);
        editPwd2 = (EditText) findViewById(R.id.set_device_newpwd2_id);
        ChildTextWitch pwdWitch2 = new ChildTextWitch(R.id.set_device_newpwd2_id);
        editPwd2.addTextChangedListener(pwdWitch2);

    }

    private void showLayout(int index) {
        // Hides every panel first so only one is visible; an index outside 0 to 7 leaves all of
        // them hidden.
        hideLayout();
        switch (index) {
            case 0:
                layout_setdevice_name_id.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout_setdevice_pwd_id.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout_setdevice_live_id.setVisibility(View.VISIBLE);
                break;
            case 3:
                layout_setdevice_wifi_id.setVisibility(View.VISIBLE);
                break;
            case 4:
                layout_setdevice_network_id.setVisibility(View.VISIBLE);
                break;
            case 5:
                layout_setdevice_tf_id.setVisibility(View.VISIBLE);
                break;
            case 6:
                layout_setdevice_alarm_id.setVisibility(View.VISIBLE);
                break;
            case 7:
                layout_setdevice_sensor_id.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    private void loadDeviceData(int index) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getText(R.string.having_get_alias_info));
        progressDialog.show();
        BridgeService.setSettingsListener(this);
        // The timeout is armed for every index, but only 0 and 1 send a request, so for any other
        // index the spinner stays up until the timeout dismisses it with the failure toast.
        mHandler.postDelayed(runnable, TIMEOUT);
        switch (index) {
            case 0:
                NativeCaller.GetParam(userId, 9985);
                break;
            case 1:
                NativeCaller.GetParam(userId, 8195);
                break;
            default:
                break;
        }
    }

    public void hideLayout() {
        layout_setdevice_name_id.setVisibility(View.GONE);
        layout_setdevice_pwd_id.setVisibility(View.GONE);
        layout_setdevice_live_id.setVisibility(View.GONE);
        layout_setdevice_wifi_id.setVisibility(View.GONE);
        layout_setdevice_network_id.setVisibility(View.GONE);
        layout_setdevice_tf_id.setVisibility(View.GONE);
        layout_setdevice_alarm_id.setVisibility(View.GONE);
        layout_setdevice_sensor_id.setVisibility(View.GONE);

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
        switch (tabIndex) {
            case 0: {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Sends whatever the alias field holds now, as tracked by its watcher; the
                    // result arrives in callBack_setParam as type 9986.
                    jsonObject.put("alias", cameraAlias);
                    NativeCaller.SetParam(userId, 9986, jsonObject.toString());
                } catch (JSONException e) {
                    showToast(R.string.alias_setting_failes);
                    e.printStackTrace();
                }
            }
            break;

            case 1: {
                // Rejects any of the listed ASCII or full-width punctuation in the fetched
                // password or either new entry. For example, a new password "ab#1" fails here
                // before the match check, while letters and digits pass.
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m1 = p.matcher(adminPwd);
                Matcher m2 = p.matcher(adminPwd1);
                Matcher m3 = p.matcher(adminPwd2);
                if (m1.find() || m2.find() || m3.find()) {
                    showToast(R.string.user_pwd_no_show);
                    return;
                }

                // Both entries must match exactly; "abc" and "abd" stop here with a toast.
                if (!adminPwd1.equals(adminPwd2)) {
                    showToast(R.string.user_pwd1_pwd2);
                    return;
                }

                setUser();
            }
            break;
        }

    }

    private void setUser() {
        // Only sends once a fetch reply has set successFlag; otherwise the tap does nothing and
        // shows nothing.
        if (successFlag) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The fetched user name is sent back with the new password; the result comes back
                // as type 8194.
                jsonObject.put("user3", adminName);
                jsonObject.put("pwd3", adminPwd1);
                Log.d("callBackParams", "set_userjson:" + jsonObject.toString());
                NativeCaller.SetParam(userId, 8194, jsonObject.toString());
            } catch (JSONException e) {
                showToast(R.string.alias_setting_failes);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callBack_getParam(long UserID, long nType, String param) {
        // The settings listener is shared, so replies are filtered by type and by this camera's
        // userId. A 9985 reply fills the alias and hands it to the handler, which closes the
        // spinner and shows it. An 8195 reply fills the stored user name and password, arms the
        // save, and closes the spinner and shows the password on the UI thread.
        if (nType == 9985L && userId == UserID) {
            try {
                cameraAlias = new JSONObject(param).getString("alias");
                successFlag = true;
                mHandler.sendEmptyMessage(NETWorkBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (nType == 8195L && userId == UserID) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                adminName = jsonObject.getString("user3");
                adminPwd = jsonObject.getString("pwd3");
                successFlag = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        editPwd.setText(adminPwd);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void callBack_setParam(long UserID, long nType, int nResult) {
        // Only type 9986 and 8194 results for this camera reach the handler. A new password the
        // camera took is kept for the next connection. nResult becomes the message code, so the
        // UI work runs on the thread that created mHandler.
        if ((nType == 9986L || nType == 8194L)
                && UserID == userId) {
            if (nType == 8194L && nResult == 1) {
                cam.setPwd(adminPwd1);
                SystemValue.CamManage.updateCameraUser(cam);
            }
            mHandler.sendEmptyMessage(nResult);
        }
    }

    // 查询录像
    @Override
    public void recordFileList(long UserID, int filecount, String fname, String strDate, int size) {

    }

    /**
     * Routes text from one of three edit fields into its matching field; any other id is ignored.
     */
    private class ChildTextWitch implements TextWatcher {
        private int id;

        public ChildTextWitch(int id) {
            this.id = id;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, so the fields always hold the current text, including an
            // empty string.
            String result = s.toString();
            switch (id) {
                case R.id.set_device_name_id:
                    cameraAlias = result;
                    break;
                case R.id.set_device_newpwd1_id:
                    adminPwd1 = result;
                    break;
                case R.id.set_device_newpwd2_id:
                    adminPwd2 = result;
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

}
