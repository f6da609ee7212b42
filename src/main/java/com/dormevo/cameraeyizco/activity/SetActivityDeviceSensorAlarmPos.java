/*
 * A landscape screen that shows a camera's live video, lets the user aim the pan-tilt head with
 * arrow presses or swipes, and saves the current position as the alarm preset for one sensor.
 * onCreate takes the camera from CameraManage.mCurCamera, attaches the render surface, registers
 * this screen as the camera listener and asks the device for the sensor's preset. Camera status
 * and frame callbacks become message codes (8000, 8001, 400) that mHandler turns into view
 * changes. onResume and onPause start and stop the stream and register and unregister the network
 * receiver as a pair. Saving sends the preset command and shows a spinner; 1.5 s later, code 6000
 * opens the sensor-alarm screen and closes this one.
 */
package com.dormevo.cameraeyizco.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.MyRender;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.NetWorkBroadcast;

import hsl.p2pipcam.nativecaller.NativeCaller;

public class SetActivityDeviceSensorAlarmPos extends BaseActivity implements
		View.OnClickListener, SettingsListener, View.OnTouchListener, GestureDetector.OnGestureListener,
		IRegisterListener, NetWorkBroadcast.INetWorkInterface {
	/**
	 * Camera being configured, taken from CameraManage.mCurCamera in onCreate; the stream,
	 * listener and status handling all go through it.
	 */
	private Camera mCurCamera = null;
	private ImageView ptz_down;
	private ImageView ptz_left;
	private ImageView ptz_right;
	private ImageView ptz_up;
	private ImageView full_ptz_down;
	private ImageView full_ptz_left;
	private ImageView full_ptz_right;
	private ImageView full_ptz_up;

	/**
	 * Session id cached in onCreate; ptz, setPreset and getPreset send every
	 * NativeCaller.PtzControl command to this id.
	 */
	private long userId;

	private EditText set_device_sensorname_id;
	private boolean successFlag;

	private int tabIndex;
	private TextView textView_show;// 播放
	/**
	 * Sensor index from the "sensor" intent extra; setPreset and getPreset ignore values below 2,
	 * so the default 0 sends no preset command.
	 */
	private int sensor = 0;	// 传感器布防区域
	private int currIndex = 0;
	private static final long VIBRATE_DURATION = 200L; // 震动时长

	private ImageButton button_reconnect;
	/**
	 * 重连按钮
	 */
	private ImageButton mReconnectBnt;
	/**
	 * 重连界面
	 */
	private LinearLayout refresh_reconnect;

	/**
	 * 重连动画
	 */
	private Animation refrenshVideoAnim;

	private NetWorkBroadcast netBroadcast;
	/**
	 * 播放窗口
	 */
	private GLSurfaceView myGlSurfaceView;
	private MyRender myRender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fixed landscape, so the full_ptz_* and ptz_* arrows both come from this one layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_device_seroralarmpos);
		sensor = getIntent().getIntExtra("sensor", 0);
		mCurCamera = CameraManage.mCurCamera;
		set_device_sensorname_id = (EditText) findViewById(R.id.set_device_sensorname_id);

		findViewById(R.id.bt_set_dev_seror_id).setOnClickListener(this);

		ptz_down = (ImageView)findViewById(R.id.ptz_down);
		ptz_down.setOnTouchListener(this);
		ptz_left = (ImageView)findViewById(R.id.ptz_left);
		ptz_left.setOnTouchListener(this);
		ptz_right = (ImageView)findViewById(R.id.ptz_right);
		ptz_right.setOnTouchListener(this);
		ptz_up = (ImageView)findViewById(R.id.ptz_up);
		ptz_up.setOnTouchListener(this);

		full_ptz_down = (ImageView)findViewById(R.id.full_ptz_down);
		full_ptz_down.setOnTouchListener(this);
		full_ptz_left = (ImageView)findViewById(R.id.full_ptz_left);
		full_ptz_left.setOnTouchListener(this);
		full_ptz_right = (ImageView)findViewById(R.id.full_ptz_right);
		full_ptz_right.setOnTouchListener(this);
		full_ptz_up = (ImageView)findViewById(R.id.full_ptz_up);
		full_ptz_up.setOnTouchListener(this);

		txt_sensor_message_hit = (TextView) findViewById(R.id.txt_sensor_message_hit);

		refresh_reconnect = (LinearLayout) findViewById(R.id.camera_re_connect);
		mReconnectBnt = (ImageButton) findViewById(R.id.reconnect_bnt);
		mReconnectBnt.setOnClickListener(this);
		button_reconnect = mReconnectBnt;
		refrenshVideoAnim = AnimationUtils.loadAnimation(this,
				R.anim.refrensh);
		mReconnectBnt.startAnimation(refrenshVideoAnim);

		myGlSurfaceView = (GLSurfaceView) findViewById(R.id.myhsurfaceview);

		// The renderer is set on the surface and then handed to the camera through setRender
		// below, so decoded frames draw into myhsurfaceview.
		myRender = new MyRender(myGlSurfaceView);
		myGlSurfaceView.setRenderer(myRender);
		myGlSurfaceView.setOnTouchListener(this);
		myGlSurfaceView.setOnClickListener(this);

		netBroadcast = new NetWorkBroadcast(this);

		// Registering here routes receiveCameraStatus and receiveCameraPicData to this screen;
		// onPause unregisters and onResume registers again.
		mCurCamera.registerListener(SetActivityDeviceSensorAlarmPos.this);

		if (mCurCamera != null) {
			mCurCamera.setRate(1);
			mCurCamera.setPlayWnd(0);
			mCurCamera.setRender(myRender);
		}

		mCurCamera.playReconnectTimeout(15);
		mGesture.setIsLongpressEnabled(true);
		userId = mCurCamera.getUserId();
		initShowDirectionPopWindow();
		//注册回调
		BridgeService.setSettingsListener(this);

		// Requests the stored position for this sensor right away; for sensor 2 this sends code 30
		// + 2*2 + 1 = 35.
		getPreset(this.sensor); // 获取布防设置
	}

	/**
	 * Listens for connectivity-change broadcasts; each onResume registers once and the next
	 * onPause unregisters once, keeping the pair balanced.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netBroadcast, filter);
	}

	private void unRegisterNetworkReceiver() {
		unregisterReceiver(netBroadcast);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts only a stopped stream, re-registering the listener that onPause removed.
		if (mCurCamera != null && !mCurCamera.isPlay()) {
			mCurCamera.registerListener(this);
			mCurCamera.setRate(1);
			mCurCamera.playStream();
		}
		registerNetworkReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistered even when a timeout (status 10) has already stopped the stream.
		if (mCurCamera != null) {
			mCurCamera.unregisterListener(this);
		}
		// A running recording is stopped before the stream it records from.
		if (mCurCamera != null && mCurCamera.isPlay()) {
			if (mCurCamera.isRecording()) {
				mCurCamera.stopRecord();
			}
			mCurCamera.stopStream();
		}
		unRegisterNetworkReceiver();
	}

	/**
	 * Looks up the first stored picture path for the device id and decodes it; returns null when
	 * the query has no rows. The cursor is closed in both cases.
	 */
	private Bitmap getFirstPic(String did) {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
		Cursor c = dbHelper.queryFirstpic(did);
		String filepath = null;
		if (c.getCount() > 0) {
			c.moveToNext();
			filepath = c.getString(c.getColumnIndex("filepath"));
		}
		if (c != null) {
			c.close();
		}
		return (filepath != null) ? BitmapFactory.decodeFile(filepath) : null;
	}

	@Override
	public void onClick(View v) {
		// Arrow clicks send even start codes: 0 up, 2 down, 4 left, 6 right. The save button sends
		// the preset, shows a spinner and posts runnable 1500 ms later.
		switch (v.getId()) {
		case R.id.layout_back_id:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ptz_up:
			 ptz(0);
			break;
		case R.id.ptz_left:
			ptz(4);
			break;
		case R.id.ptz_right:
			ptz(6);
			break;
		case R.id.ptz_down:
			ptz(2);
			break;
		case R.id.bt_set_dev_seror_id:
			this.setPreset(sensor);// 设置布防
			progressDialog = new ProgressDialog(SetActivityDeviceSensorAlarmPos.this);
			//设置进度条风格，风格为圆形，旋转的
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog提示信息
			progressDialog.setMessage(getResources().getText(R.string.having_set_alias_info));
			progressDialog.show();
			mHandler.postDelayed(runnable, 1500);
			break;
		}
	}

	// 发送云台命令，500毫秒后发送停止命令
	private void ptz(final int type) {
		// Any movement command hides the sensor hint text.
		txt_sensor_message_hit.setVisibility(View.GONE);
		playVibrate();
		// Runs in an AsyncTask so the 500 ms wait between start and stop stays off the UI thread.
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
			};

			@Override
			protected Void doInBackground(Void... params) {
				// For an even start code such as 4, the follow-up is 4|1 = 5. For an odd code that
				// onTouch passes on release, such as 5, 5|1 stays 5, so the stop code is sent
				// twice.
				NativeCaller.PtzControl(userId, type);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// The follow-up is the stop code of the same direction (odd codes stop).
				NativeCaller.PtzControl(userId, type | 1);

				return null;
			}

			protected void onPostExecute(Void result) {

			};
		}.execute();
	}

    /**
     * Vibrates for 200 ms on each movement command while vibrate is true, which is its starting
     * value.
     */
    private void playVibrate(){
        if(vibrate){
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(VIBRATE_DURATION);
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	// The first switch tracks the gesture: the press point goes into x1/y1 (onFling also reads
    	// x1), and a move of 15 px or more on either axis sets isMove.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();

			break;
		case MotionEvent.ACTION_UP:
			isDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = event.getX();
			y2 = event.getY();
			if(Math.abs(x1-x2)>=15){
				isMove = true;
			} else if(Math.abs(y1-y2)>=15){
				isMove = true;
			} else{
				isMove = false;
			}
			break;
		default:
			break;
		}

		// Each arrow and its full_ptz_ twin share a case: pressing sends the start code and
		// releasing sends the matching odd stop code, so the head moves while the finger is down.
		switch (v.getId()) {
			case R.id.Carouselfigure_id:
				return mGesture.onTouchEvent(event);

			case R.id.ptz_left:
			case R.id.full_ptz_left:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ptz(4);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					ptz(5);
				}
				break;

			case R.id.ptz_right:
			case R.id.full_ptz_right:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ptz(6);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					ptz(7);
				}
		        break;

			case R.id.ptz_up:
			case R.id.full_ptz_up:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ptz(0);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					ptz(1);
				}
				break;

			case R.id.ptz_down:
			case R.id.full_ptz_down:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ptz(2);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					ptz(3);
				}
				break;

		}
		// Every touch is also fed to the gesture detector, so swipes on the video surface reach
		// onFling.
		return mGesture.onTouchEvent(event);
	}



	// 手势识别

	/**
	 * 布防布局
	 */
	private PopupWindow popupWindow_show_you;

	/**
	 * Minimum swipe length in pixels; a swipe must be longer than this to move the head.
	 */
	private final int MINLEN = 80;
	private boolean isUpDownPressed = false;
	private boolean isDown = true;
	private boolean isMove = false;
	private boolean vibrate = true;
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;

	private TextView txt_sensor_message_hit;

	private GestureDetector mGesture = new GestureDetector(
			this);
	private boolean isLeftRight = false;
	private boolean isUpDown = false;
	private boolean m_bLeftRightMirror;
	private boolean m_bUpDownMirror;
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
			return false;
	}

	/**
	 * Busy flag for swipe moves, set in onPreExecute and cleared in onPostExecute; while a move
	 * runs, further swipes are ignored.
	 */
	private boolean lefRitUpDowTag = false;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float x_2 = e2.getX();
		float y_1 = e1.getY();
		float y_2 = e2.getY();

		// The horizontal distance uses x1 from onTouch's ACTION_DOWN as the start point, not
		// e1.getX().
		float distX = (x1 > x_2 ? (x1 - x_2) : (x_2 - x1));
		float distY = (y_1 > y_2 ? (y_1 - y_2) : (y_2 - y_1));
		final Camera cam = mCurCamera;
		if(cam == null){
			return false;
		}
		// The id is read from the camera at swipe time, not from the cached userId.
		final long curUserID = cam.getUserId();
		// The longer axis picks the direction, and a tie goes to the vertical branch. Example: x1
		// = 300, x_2 = 150, y 100 to 110 gives distX 150 > distY 10; the leftward swipe is longer
		// than 80, so codes 6 then 7 are sent.
		if(distX > distY){
			if(x1 > x_2 && distX > MINLEN){
				if(!lefRitUpDowTag){
					 new AsyncTask<Void, Void, Void>() {
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if(popupWindow_show_you != null && popupWindow_show_you.isShowing()){
								}
							};

							@Override
							protected Void doInBackground(Void... params) {
								NativeCaller.PtzControl(curUserID, 6);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								NativeCaller.PtzControl(curUserID, 7);
								return null;
							}

							protected void onPostExecute(Void result) {
								dismisShowYou();
								lefRitUpDowTag = false;
							};
						}.execute();
				
				}

			} else if(x1 < x_2 && distX > MINLEN){
				if(!lefRitUpDowTag){
					 new AsyncTask<Void, Void, Void>() {
								protected void onPreExecute() {
									lefRitUpDowTag = true;
									dismisShowYou();
									if(popupWindow_show_you != null && popupWindow_show_you.isShowing()){
									}
								};

								@Override
								protected Void doInBackground(Void... params) {
									NativeCaller.PtzControl(curUserID, 4);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {

										e.printStackTrace();
									}
									NativeCaller.PtzControl(curUserID, 5);
									return null;
								}

								protected void onPostExecute(Void result) {
									dismisShowYou();
									lefRitUpDowTag = false;
								};
							}.execute();
				}

			}
		} else{
			// An upward swipe (y_1 > y_2) sends 2 then 3, the same codes as the down arrow; each
			// swipe direction sends the codes of the opposite arrow.
			if(y_1 > y_2 && distY > MINLEN){
				if(!lefRitUpDowTag){
					 new AsyncTask<Void, Void, Void>() {
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if(popupWindow_show_you != null && popupWindow_show_you.isShowing()){
								}
							};

							@Override
							protected Void doInBackground(Void... params) {
								NativeCaller.PtzControl(curUserID, 2);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								NativeCaller.PtzControl(curUserID, 3);
								return null;
							}

							protected void onPostExecute(Void result) {
								dismisShowYou();
								lefRitUpDowTag = false;
							};
						}.execute();
				}
			} else if(y_1 < y_2 && distY > MINLEN){
				if(!lefRitUpDowTag){
					 new AsyncTask<Void, Void, Void>() {
								protected void onPreExecute() {
									lefRitUpDowTag = true;
									dismisShowYou();
									if(popupWindow_show_you != null && popupWindow_show_you.isShowing()){
									}
								};

								@Override
								protected Void doInBackground(Void... params) {
									NativeCaller.PtzControl(curUserID, 0);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {

										e.printStackTrace();
									}
									NativeCaller.PtzControl(curUserID, 1);
									return null;
								}

								protected void onPostExecute(Void result) {
									dismisShowYou();
									lefRitUpDowTag = false;
								};
							}.execute();

				}
			}
		}
		return false;
	}

	/**
	 * Closes the direction popup if it is showing; called before and after each swipe move.
	 */
	private void dismisShowYou() {
		if(popupWindow_show_you != null && popupWindow_show_you.isShowing()){
			popupWindow_show_you.dismiss();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * Runs on the main thread. 6000 opens the sensor-alarm screen and finishes this one. 8000 acts
	 * only while the camera is online: it hides the reconnect button, starts a stopped stream and
	 * makes the surface background transparent. 8001 shows the spinning reconnect button. 400
	 * stops the spin and shows a timeout toast. Any other code, including 0, shows the failure
	 * toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				showToast(R.string.local_picture_ok);
				break;
				case 6000:
					Intent intent = new Intent(SetActivityDeviceSensorAlarmPos.this, SetActivityDeviceSensorAlarm.class);
                    startActivity(intent);
                    finish();
					break;

				case 8000:
                    if(mCurCamera.isOnline()){
                        mReconnectBnt.clearAnimation();
                        mReconnectBnt.setVisibility(View.GONE);
                        if (mCurCamera != null) {
                            if (!mCurCamera.isPlay()) {
                                mCurCamera.playStream();
                            }
                        }
                        myGlSurfaceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        myGlSurfaceView.invalidate();
                    }
                    break;
                case 8001:
                    mReconnectBnt.startAnimation(refrenshVideoAnim);
                    mReconnectBnt.setVisibility(View.VISIBLE);
                    break;

                case 400:// 连接超时
                    mReconnectBnt.clearAnimation();
                    showToast(R.string.pp_status_connect_timeout);
                    break;
			default:
				showToast(R.string.local_picture_fail);
				break;
			}
		}
	};

	@Override
	public void callBack_getParam(long UserID, long nType, String param) {
	}

	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
	}

    @Override
    public void recordFileList(long UserID, int filecount, String filename,
                               String sFileDate, int size) {

    }

    /**
     * Broadcasts "camera_status_change" with id and status only when the callback is about the
     * current camera, then maps the status to a handler message.
     */
    @Override
	public void receiveCameraStatus(Camera cam) {
        Intent intent = new Intent();
        intent.setAction("camera_status_change");
        Camera curCam = mCurCamera;
        if(cam != null && curCam != null){
            if(cam.getDid().equals(curCam.getDid())){
                intent.putExtra("cameraId", cam.getDid());
                intent.putExtra("cameraStatus", cam.getStatus());
                sendBroadcast(intent);
            }
        }
        Message msg = new Message();
        int nMsgId = 0;
        // Statuses 1, 5, 9, 11 and CAMERA_ERROR_CONNECT_ERRER return without a message. Status 10
        // stops the stream before posting 400. Unlisted statuses leave nMsgId at 0, which the
        // handler's default case shows as the failure toast.
        switch (cam.getStatus()) {
            case CameraErrorInfo.CAMERA_ERROR_CONNECTING:
                nMsgId = 8001;// 正在搜索中
                break;
            case 1:
            case 5:
            case 9:
            case 11:
            case CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER:
                return;
            case 10:
                mCurCamera.stopStream();
                nMsgId = 400;// 设备不在线
                break;
            case CameraErrorInfo.CAMERA_ERROR_ON_LINE:
                nMsgId = 8000;// 正常
                break;
            default:
                break;
        }
        msg.what = nMsgId;
        mHandler.sendMessage(msg);

	}

    @Override
    public void receiveCameraParam(Camera camera, String param) {
    }

    @Override
    public void receiveCameraAudioData(Camera camera, byte[] pcm,
                                       int Length) {
    }

    @Override
    public void receiveCameraOnlice(int onlice) {
    }

    @Override
    public void receiveCameraPicData(Camera camera, byte[] data,
                                     int width, int height) {

        // Each arriving frame posts 8000, so the reconnect overlay goes away once video flows.
        Message msg = new Message();
        msg.what = 8000;
        mHandler.sendMessage(msg);
    }



	@Override
	public void onChanageNetWork(boolean bDis) {
		// When bDis is false, waits 2 s on the calling thread and then stops the stream.
		if (!bDis) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mCurCamera.stopStream();
		}
	}

	/**
	 * Posted 1500 ms after saving, so the spinner stays up before code 6000 moves on.
	 */
	private Runnable runnable = new Runnable(){

		@Override
		public void run() {
			mHandler.sendEmptyMessage(6000);
		}

	};

	//设置布防
	public void setPreset(int index){
		// Preset codes are 30 + 2*index to save and the next odd number to fetch; for index 3,
		// setPreset sends 36 and getPreset sends 37.
		if(index >=2){// 最低为2号点位
			NativeCaller.PtzControl(userId, 30 + index*2);
		}
	}
	//获取布防
	public void getPreset(int index){
		if(index >=2){// 最低为2号点位
			NativeCaller.PtzControl(userId, 30 + index*2 +1);
		}
	}



	//布防
	public void initShowDirectionPopWindow() {
		// Builds the direction popup from popupplay with a transparent background; a touch outside
		// the popup dismisses it.
		View pop = LayoutInflater.from(this).inflate(R.layout.popupplay, null);
		textView_show = (TextView) pop.findViewById(R.id.textView1_play);
		popupWindow_show_you = new PopupWindow(pop,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow_show_you.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_show_you
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						popupWindow_show_you.dismiss();
					}
				});

		popupWindow_show_you.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_show_you.dismiss();
					return false;
				}
				return false;
			}
		});
	}
}
