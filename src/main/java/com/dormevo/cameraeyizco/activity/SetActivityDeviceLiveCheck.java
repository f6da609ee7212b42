/*
 * Shows and saves the current camera's alarm settings: motion and input arming, snapshot upload,
 * recording, motion sensitivity, sensor audio and alarm time. On create it takes the camera's
 * shared AlermBean, shows a spinner and requests type 8216 with a timeout. callBack_getParam
 * copies the reply into the bean, and message 2 moves the bean onto the controls. Checkbox taps
 * and the seek bar write straight into the bean; the alarm time and the audio box are only read on
 * save. Saving sends the bean as type 8215 and the sensor list as type 12547, and
 * callBack_setParam turns each result into message 1 or 4. While resumed it also listens for
 * camera status, so a camera that comes online during the first timeout triggers a reload.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.AlermBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.views.ComboBox;

import hsl.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivityDeviceLiveCheck extends BaseActivity implements View.OnClickListener,
        SettingsListener, IRegisterListener {

    private Camera cam = null;


    private long userId;
    private int tabIndex;

    private ProgressDialog progressDialog = null;

    private final int NETWorkBack = 100;
    /**
     * With the two-stage timeout in mHandler, a load that never gets a reply shows failure about
     * 8000 ms after it starts: 4000 ms to the first check, then another 4000 ms.
     */
    private final int TIMEOUT = 4000;

    private CheckBox checkbox_motion;
    private CheckBox checkbox_gpio;
    private CheckBox checkbox_snapshot;
    private CheckBox checkbox_record;
    private CheckBox checkbox_audio;
    private SeekBar set_device_seek_id;
    /**
     * Stays true until the second timeout or a reload; receiveCameraStatus only reacts while it is
     * set.
     */
    public boolean bFirst = true;
    private int motion_armed = 0;
    private int motion_sensitivity = 5;
    private int input_armed = 0;
    private int snapshot = 0;
    private AlermBean alermBean = null;

    /**
     * Entries offered by the combo box for the alarm time; the chosen entry is parsed into
     * nAalarmtime.
     */
    private final String[] time = {"2", "3", "4", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60"};

    private ComboBox spinner_box;

    /**
     * The alarm time to send on save. onCreate replaces the 5 with cam.alarmtime, and it is
     * written back to the camera only when a 12547 reply arrives.
     */
    private int nAalarmtime = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_device_live_item);

        loadActionBar(getIntent().getExtras().getString("title"));
        setMenuRightVisible(3, View.VISIBLE);

        initData();

        checkbox_motion = (CheckBox) findViewById(R.id.checkbox_motion);
        checkbox_gpio = (CheckBox) findViewById(R.id.checkbox_gpio);
        checkbox_snapshot = (CheckBox) findViewById(R.id.checkbox_snapshot);
        checkbox_record = (CheckBox) findViewById(R.id.checkbox_record);//报警是否录像
        checkbox_audio = (CheckBox) findViewById(R.id.checkbox_audio_id);
        checkbox_motion.setOnClickListener(this);
        checkbox_gpio.setOnClickListener(this);
        checkbox_snapshot.setOnClickListener(this);
        checkbox_record.setOnClickListener(this);
        checkbox_audio.setOnClickListener(this);
        // cam is used here without a null check, so the activity needs a current camera before it
        // opens.
        nAalarmtime = cam.alarmtime;
        spinner_box = (ComboBox) findViewById(R.id.spinner_box);
        spinner_box.setData(time);
        spinner_box.setText("" + cam.alarmtime);
        spinner_box.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // position indexes the time array, e.g. position 4 gives 10.
                nAalarmtime = Integer.parseInt(time[position]);


            }
        });

        set_device_seek_id = (SeekBar) findViewById(R.id.set_device_seek_id);
        set_device_seek_id.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (null != alermBean) {
                    // The bar is inverted: progress 0 stores sensitivity 9 and progress 9 stores
                    // 0. setLiveStatusShow applies the same 9 - x mapping in reverse.
                    alermBean.setMotion_sensitivity(9 - progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


            }
        });

        // Max 9 keeps 9 - progress within 0 to 9.
        set_device_seek_id.setMax(9);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status events are only received while the activity is resumed, so a camera that comes
        // online while the activity is paused does not trigger a reload.
        cam.registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        cam.unregisterListener(this);
    }

    /**
     * Builds the same 12547 payload as setSensor, but it sends each sensor's stored audio and
     * enable values instead of overriding them.
     */
    private void setSersorTime(int t) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("alarmtime", t);
            obj.put("playmode", -1);
            obj.put("clearsit", -1);
            obj.put("learnsit", -1);
            obj.put("workmode", -1);

            for (int i = 0; i < cam.getSersoralPos().size(); i++) {
                SersoralPos sensor = cam.getSersoralPos().get(i);
                // %02d pads the index, so sensor 3 gives the key sitaudio03.
                obj.put(String.format("sitaudio%02d", i), sensor.audio);
                obj.put(String.format("sitenable%02d", i), sensor.enable);
                obj.put(String.format("sitname%02d", i), sensor.name);//设置名称
                obj.put(String.format("sitscense%02d", i), sensor.scense);
            }

            NativeCaller.SetParam(userId, 12547, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        tabIndex = getIntent().getExtras().getInt("value", 0);
        cam = CameraManage.mCurCamera;

        if (null != cam) {
            userId = cam.getUserId();
            alermBean = cam.alermBean;

            // Loading starts only when a camera is selected; otherwise no dialog and no timeout
            // are started.
            loadDeviceData();
        }
    }

    private void loadDeviceData() {
        // Always creates a new dialog, which is why message 3 dismisses the old one before it
        // calls this method.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getText(R.string.having_get_alias_info));
        progressDialog.show();

        BridgeService.setSettingsListener(this);

        mHandler.postDelayed(runnable, TIMEOUT);

        NativeCaller.GetParam(userId, 8216);
    }

    public void setLiveStatusShow() {
        // Marks the load as done, so the pending runnable only closes the dialog.
        successFlag = true;
        checkbox_motion.setChecked(alermBean.getMotion_armed() == 1 ? true : false);
        checkbox_gpio.setChecked(alermBean.getInput_armed() == 1 ? true : false);
        // The snapshot box follows upload_interval > 0, not the snapshot field, matching how its
        // click handler writes the bean.
        checkbox_snapshot.setChecked(alermBean.getUpload_interval() > 0 ? true : false);
        checkbox_record.setChecked(alermBean.getRecord() == 1 ? true : false);
        // A sensitivity of 5 shows as progress 4.
        set_device_seek_id.setProgress(9 - alermBean.getMotion_sensitivity());
        checkbox_audio.setChecked(cam.audio == 0 ? true : false);//0表示打开
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back_id:
                finish();
                break;
            // Saving sends two requests. The alarm parameters (8215) go only when the camera
            // status is true, and the sensor parameters (12547) always go. Whichever reply posts
            // message 1 first finishes the activity; a refused alarm save shows failure instead.
            case R.id.img_cameraedit_id:
                // Reset on each save, so a refusal from an earlier save cannot turn a later 12547
                // success into failure.
                setFailFlag = false;
                setDevParam();
//                跟踪报警时间
                if (checkbox_audio.isChecked()) {
                    setSensor(cam, 0, nAalarmtime);
                } else {
                    setSensor(cam, 1, nAalarmtime);
                }
                break;

            case R.id.checkbox_motion:
                // The click has already toggled the box; this call keeps that same state, and the
                // bean is updated from it.
                checkbox_motion.setChecked(checkbox_motion.isChecked());
                alermBean.setMotion_armed(checkbox_motion.isChecked() ? 1 : 0);
                alermBean.setSchedule_enable(1);//全部时间都布防
                alermBean.setIoin_level(1);//开启
                break;

            case R.id.checkbox_gpio:
                checkbox_gpio.setChecked(checkbox_gpio.isChecked());
                alermBean.setInput_armed(checkbox_gpio.isChecked() ? 1 : 0);
                alermBean.setSchedule_enable(1);//全部时间都布防
                alermBean.setIoin_level(1);//开启
                break;
            case R.id.checkbox_snapshot:
                checkbox_snapshot.setChecked(checkbox_snapshot.isChecked());
                if (checkbox_snapshot.isChecked()) {
                    // Snapshot is stored as upload_interval 1 or 0, which setAlerm sends under
                    // upload_interval.
                    alermBean.setUpload_interval(1);
                } else {
                    alermBean.setUpload_interval(0);
                }
                alermBean.setSchedule_enable(1);//全部时间都布防
                alermBean.setIoin_level(1);//开启
                break;
            case R.id.checkbox_record:
                checkbox_record.setChecked(checkbox_record.isChecked());
                alermBean.setRecord(checkbox_record.isChecked() ? 1 : 0);
                alermBean.setSchedule_enable(1);//全部时间都布防
                alermBean.setIoin_level(1);//开启
                break;

            case R.id.checkbox_audio_id:
                // Audio is not written to the bean; its state is only read when save is tapped.
                checkbox_audio.setChecked(checkbox_audio.isChecked());

                break;
            default:
                break;
        }


    }

    /**
     * Builds the 12547 payload: alarmtime, -1 for workmode, playmode, clearsit and learnsit, then
     * for each sensor i the keys sitaudioNN, sitenableNN, sitnameNN and sitscenseNN. Sensors 0 and
     * 1 always get audio 1, every later sensor gets value, and every sensor is sent enabled. With
     * three sensors and value 0, sitaudio00 and sitaudio01 are 1 and sitaudio02 is 0. cam.audio
     * changes only when there are more than two sensors.
     */
    public void setSensor(Camera cam, int value, int alarmtime) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("alarmtime", alarmtime);
            obj.put("workmode", -1);
            obj.put("playmode", -1);
            obj.put("clearsit", -1);
            obj.put("learnsit", -1);
            for (int i = 0; i < cam.getSersoralPos().size(); i++) {
                SersoralPos sensor = cam.getSersoralPos().get(i);
                if (!(i == 0 || i == 1)) {
                    obj.put(String.format("sitaudio%02d", i), value);
                    cam.audio = value;
                } else {
                    obj.put(String.format("sitaudio%02d", i), 1);
                }
                obj.put(String.format("sitenable%02d", i), 1);
                obj.put(String.format("sitname%02d", i), sensor.name);
                obj.put(String.format("sitscense%02d", i), sensor.scense);
            }
            NativeCaller.SetParam(cam.getUserId(), 12547, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDevParam() {
        // Uses the id from the camera manager, not the userId field.
        long userId = CameraManage.mCurCamera.getUserId();

        setAlerm(userId);
    }

    @Override
    public void callBack_getParam(long UserID, long nType, String json) {
        long userId = CameraManage.mCurCamera.getUserId();
        // This is the camera's own AlermBean, so checkbox edits change it directly and setAlerm
        // later reads the same object. initData takes it first, so a tap before this reply finds
        // it too.
        alermBean = CameraManage.mCurCamera.alermBean;
        if (userId == UserID && nType == 8216) {
            Log.d("callBackParams", "json:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                alermBean.setMotion_armed(jsonObject.getInt("motion_armed"));
                // A reported sensitivity of 0 is stored as 5, so the bar shows progress 4 instead
                // of 9.
                if (jsonObject.getInt("motion_sensitivity") == 0) {
                    alermBean.setMotion_sensitivity(5);
                } else {
                    alermBean.setMotion_sensitivity(jsonObject.getInt("motion_sensitivity"));
                }
                alermBean.setInput_armed(jsonObject.getInt("input_armed"));
                alermBean.setIoin_level(jsonObject.getInt("ioin_level"));
                alermBean.setIolinkage(jsonObject.getInt("iolinkage"));
                alermBean.setIoout_level(jsonObject.getInt("iolinkage_level"));
                alermBean.setAlermpresetsit(jsonObject.getInt("alarmpresetsit"));
                alermBean.setMail(jsonObject.getInt("mail"));
                alermBean.setSnapshot(jsonObject.getInt("snapshot"));
                alermBean.setRecord(jsonObject.getInt("record"));
                alermBean.setUpload_interval(jsonObject.getInt("upload_interval"));
                alermBean.setAlarm_audio(jsonObject.getInt("alarm_audio"));
                alermBean.setAlarm_temp(jsonObject.getInt("alarm_temp"));
                alermBean.setSchedule_enable(jsonObject.getInt("schedule_enable"));
                // Posted only after every key was read; a missing key throws first and leaves the
                // dialog to the timeout.
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void callBack_setParam(long UserID, long nType, int nResult) {
        // Replies are matched by type only. A refused alarm save sets setFailFlag, so a later
        // 12547 reply also reports failure.
        if (nType == 8215) {
            if (nResult == 1) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                setFailFlag = true;
                Message msg = new Message();
                msg.what = 4;
                mHandler.sendMessage(msg);
            }
        } else if (nType == 12547) {
            // The alarm time is stored on the camera whatever nResult is.
            cam.alarmtime = nAalarmtime;
            Message msg = new Message();
            // For example, 8215 refused and then 12547 accepted gives 4, and 12547 accepted on its
            // own gives 1.
            msg.what = setFailFlag || nResult != 1 ? 4 : 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void recordFileList(long UserID, int filecount, String fname,
                               String strDate, int size) {
    }

    private void setAlerm(long userId) {
        // When the status is false, no 8215 request is sent and only the 12547 reply decides the
        // outcome.
        boolean camFlag = SystemValue.CamManage.getCameraStatus(userId);
        if (camFlag) {
            JSONObject jsonObject = new JSONObject();
            try {

                // This is the camera's bean that the checkbox handlers edited in place, so it
                // carries the user's unsaved choices.
                AlermBean alermBean = CameraManage.mCurCamera.alermBean;
                jsonObject.put("motion_armed", alermBean.getMotion_armed());
                jsonObject.put("motion_sensitivity", alermBean.getMotion_sensitivity());
                jsonObject.put("input_armed", alermBean.getInput_armed());
                jsonObject.put("ioin_level", alermBean.getIoin_level());
                jsonObject.put("iolinkage", alermBean.getIolinkage());
                jsonObject.put("iolinkage_level", alermBean.getIoout_level());
                jsonObject.put("alarmpresetsit", alermBean.getAlermpresetsit());
                jsonObject.put("mail", alermBean.getMail());
                jsonObject.put("snapshot", alermBean.getSnapshot());
                jsonObject.put("record", alermBean.getRecord());
                jsonObject.put("upload_interval", alermBean.getUpload_interval());
                jsonObject.put("alarm_audio", alermBean.getAlarm_audio());
                jsonObject.put("alarm_temp", alermBean.getAlarm_temp());
                jsonObject.put("schedule_enable", alermBean.getSchedule_enable());
                // Each day's three schedule slots, Sunday to Saturday, are sent as -1: 21 keys in
                // all.
                jsonObject.put("schedule_sun_0", -1);
                jsonObject.put("schedule_sun_1", -1);
                jsonObject.put("schedule_sun_2", -1);
                jsonObject.put("schedule_mon_0", -1);
                jsonObject.put("schedule_mon_1", -1);
                jsonObject.put("schedule_mon_2", -1);
                jsonObject.put("schedule_tue_0", -1);
                jsonObject.put("schedule_tue_1", -1);
                jsonObject.put("schedule_tue_2", -1);
                jsonObject.put("schedule_wed_0", -1);
                jsonObject.put("schedule_wed_1", -1);
                jsonObject.put("schedule_wed_2", -1);
                jsonObject.put("schedule_thu_0", -1);
                jsonObject.put("schedule_thu_1", -1);
                jsonObject.put("schedule_thu_2", -1);
                jsonObject.put("schedule_fri_0", -1);
                jsonObject.put("schedule_fri_1", -1);
                jsonObject.put("schedule_fri_2", -1);
                jsonObject.put("schedule_sat_0", -1);
                jsonObject.put("schedule_sat_1", -1);
                jsonObject.put("schedule_sat_2", -1);
                NativeCaller.SetParam(userId, 8215, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private boolean successFlag;
    private boolean setFailFlag;
    /**
     * Runs TIMEOUT after each load, and again after the second wait set up by message 0.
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

                    // Two-stage timeout: reCreate once and keep bFirst set for one more timeout,
                    // so the camera coming back online (message 3) reloads; then report failure.
                    if (bFirst) {
                        cam.reCreate();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                // bFirst is cleared before the check runs again, so a reply that
                                // is still missing reaches the failure branch.
                                bFirst = false;
                                runnable.run();
                            }
                        }, TIMEOUT);
                    } else {
                        showToast(R.string.alias_setting_failes);
                        progressDialog.dismiss();
                    }
                    break;
                case 3:
                    // Clearing bFirst stops further status events from starting another reload.
                    bFirst = false;
                    progressDialog.dismiss();
                    userId = cam.getUserId();
                    /**
                     * 枚举摄像机参数
                     */
                    loadDeviceData();
                    break;
                case 1:
                    showToast(R.string.alias_setting_success);
                    finish();
                    break;
                case 4:
                    showToast(R.string.alias_setting_failes);
                    break;
                case 2:
                    // The controls are filled before the dialog closes, after callBack_getParam
                    // has updated the bean.
                    setLiveStatusShow();
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void receiveCameraStatus(Camera camera) {
        // Posts message 3 instead of reloading here, so mHandler runs loadDeviceData and touches
        // the dialog.
        if (camera.isOnline() && bFirst) {// camera came online: reload parameters
            Message msg = new Message();
            msg.what = 3;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The remaining IRegisterListener events are not used by this screen.
     */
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
    public void receiveCameraPicData(Camera camera, byte[] paramArrayOfByte, int width, int height) {

    }

}
