/*
 * Drives a live camera preview screen: it takes the current camera from CameraManage, gives it a
 * MyRender bound to the GLSurfaceView, and starts or stops its stream as the activity resumes and
 * pauses. Buttons on two pager pages, the PTZ arrows, flings on the video and the talk button
 * become Camera calls or NativeCaller commands sent with the camera's user id. Camera replies come
 * back through the camera listener, settings, record-timer and network callbacks. Those callbacks
 * post integer-coded messages to two Handlers: mHandler for stream, reconnect, snapshot and timer
 * UI, and myHandler for alarm-state toasts and the arm icon, so views change on the thread that
 * built the activity. A frame watchdog recreates the connection if no bitmap exists 7 s after
 * creation, then closes the screen if none arrives 7 s later.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.adapter.ViewPagerAdapter;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.AlermBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.MyRender;
import com.dormevo.cameraeyizco.camera.SettingsListener;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.NetWorkBroadcast;
import com.dormevo.cameraeyizco.utils.ToastUtil;
import com.dormevo.cameraeyizco.views.JazzyViewPager;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for page changes, clicks, touches, gestures, camera events,
 * record-timer ticks, network changes and settings results, so each callback below is dispatched
 * by view id or by code.
 */
public class ActivityRealTimePreview extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener, IRegisterListener, Camera.IRecordTimerInterface,
		NetWorkBroadcast.INetWorkInterface, SettingsListener {

	/**
	 * Refreshed from the default display before sizing decisions; setViewpageWH reads heightPixels
	 * from it to cap the surface height.
	 */
	public DisplayMetrics dm;

	private LinearLayout refresh_reconnect;
	private ImageButton mReconnectBnt;

	private Animation refrenshVideoAnim;
	private Animation animationButtonSay;

	private ImageView img_bf; // 布防状态
	private ImageView img_talk_id; // 对讲
	private ImageView img_listen_id; // 监听
	private ImageView img_resolution_id;

	private RelativeLayout relativeLayout_id;
	private RelativeLayout layout_preview_set_id;
	private RelativeLayout layout_record_id;// 本地录像信号

	private Button button_re1;
	private Button button_re2;
	private Button button_re3;

	private TextView txt_record_time;

	/**
	 * Vibration length in milliseconds shared by all three vibrate helpers.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private JazzyViewPager mJazzy;
	private PopupWindow mPopupWindow_resolution;
	private PopupWindow popupWindow_show_you;
	private GLSurfaceView myGlSurfaceView;
	private ViewPagerAdapter mCameraFlipAdapter;

	/**
	 * Beep flags start true and are cleared in onCreate when the ringer is not in normal mode, so
	 * no MediaPlayer is created and no sound plays in silent or vibrate mode.
	 */
	private boolean playBeep;
	private boolean playBeepRecord;
	private boolean vibrate;
	private boolean vibrateRecord;
	private boolean m_bLeftRightMirror;
	private boolean m_bUpDownMirror;
	private MediaPlayer mediaPlayer;
	private MediaPlayer mediaPlayerRecord;

	private NetWorkBroadcast netBroadcast;

	/**
	 * Taken once from CameraManage.mCurCamera in onCreate. onResume, onPause, showResolution and
	 * the 8000 handler case call it without a null check, so a current camera must be set before
	 * this screen starts.
	 */
	private Camera mCurCamera; // 获取到摄像头
	/**
	 * Copied from the camera in onCreate. setFrameStream, ptz and setPreset send to this id, and
	 * callBack_setParam compares it to drop results that belong to other cameras.
	 */
	private long userId;
	private MyRender myRender;
	private TextView textView_show;
	private TextView txt_resolution_1;
	private TextView txt_resolution_2;
	private TextView txt_resolution_3;
	private TextView txt_resolution_4;
	private ImageButton button_reconnect;
	private ArrayList<View> listViews; // 存ptz，系统设置布局页面

	/**
	 * Reset to false whenever a fresh stream sends the first frame parameter. callBack_setParam
	 * flips it to true after sending the follow-up, so that follow-up's own acknowledgement (also
	 * type 8230) does not trigger another send.
	 */
	private boolean setFrame = false;// 只需一次

	/**
	 * Handles results sent by callBack_setParam and receiveCameraParam: what 1 and 2 show the
	 * success or failure toast for a type 8215 result, and 0 redraws the arm/disarm icon from the
	 * camera's workmode.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.textToastBottom(ActivityRealTimePreview.this,
						getString(R.string.alias_setting_success),
						ToastUtil.LENGTH_SHORT);
				break;
			case 2:

				ToastUtil.textToastBottom(ActivityRealTimePreview.this,
						getString(R.string.alias_setting_failes),
						ToastUtil.LENGTH_SHORT);
				break;
			case 0:
				refresh();
				break;
			default:
				break;
			}
		}
	};

	// 7秒后仍无画面则重建连接
	private Runnable reconnectIfNoFrame = new Runnable() {
		// Posted through mHandler 7000 ms after onCreate. A null bitmap means receiveCameraPicData
		// has not yet stored a first frame, so the connection is recreated and finishIfNoFrame is
		// queued for another 7000 ms.
		@Override
		public void run() {
			if (mCurCamera != null && mCurCamera.getBmp() == null) {
				mCurCamera.reCreate();
				mHandler.postDelayed(finishIfNoFrame, 7000);
			}
		}
	};

	// 重建连接后7秒仍无画面则退出
	private Runnable finishIfNoFrame = new Runnable() {
		// Second stage of the watchdog: still no bitmap 14 s after onCreate closes the screen. A
		// frame that arrived in between leaves the activity open.
		@Override
		public void run() {
			if (mCurCamera != null && mCurCamera.getBmp() == null) {
				finish();
			}
		}
	};

	/**
	 * Page order matters: initPageParams treats index 0 as the capture/record/picture/monitor page
	 * and index 1 as the PTZ arrow page.
	 */
	private int[] mLayouts = { R.layout.item_preview_set,
			R.layout.item_preview_ptz };

	/**
	 * Pairs a stream rate code with the icon shown for it; setResolut only swaps the icon and does
	 * not touch the stream.
	 */
	class Resolut {
		public int nResolution = 0;
		public int rid;

		Resolut(int resolution, int rid) {
			nResolution = resolution;
			this.rid = rid;
		}

		public void setResolut() {
			img_resolution_id.setBackgroundResource(rid);
		}
	}

	/**
	 * The array index equals the rate passed to setRate. The default selection resolut[1] matches
	 * the setRate(1) call made in onCreate.
	 */
	Resolut[] resolut = { new Resolut(0, R.drawable.hd), // 高清
			new Resolut(1, R.drawable.ld), // 标清
			new Resolut(2, R.drawable.sd) // 流畅
	};
	Resolut mCurSelResolut = resolut[1];
	/**
	 * Flipped by the picture-quality button and cleared by the three resolution buttons.
	 * showResolution does not read it, so the cycle step happens whichever value it holds.
	 */
	public boolean bResolution = false;

	private boolean isUpDownPressed = false;
	private boolean isDown = true;

	private boolean isMove = false;
	// 获得滑动开始的X坐标.
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	/**
	 * Gets only the surface view's touches, forwarded from onTouch; onFling turns swipes into PTZ
	 * moves, and the other gesture callbacks return false or do nothing.
	 */
	private GestureDetector mGesture = new GestureDetector(this);

	private boolean isLeftRight = false;
	private boolean isUpDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The pager pages must be inflated before setupJazziness attaches
		// their adapter, and the renderer must exist before the camera is told to use it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_preview);
		loadActionBar(getResources().getText(R.string.activity_realtime_preview).toString());
		setMenuRightVisible(2, View.VISIBLE);
		mJazzy = (JazzyViewPager) findViewById(R.id.camera_flip_viewPager);

		initPageParams();
		setupJazziness(JazzyViewPager.TransitionEffect.Tablet);
		findViewById(R.id.layout_alarm_onoff).setOnClickListener(this);
		img_bf = (ImageView) findViewById(R.id.img_bf);
		findViewById(R.id.layout_replay_id).setOnClickListener(this);
		findViewById(R.id.layout_preset_id).setOnClickListener(this);
		findViewById(R.id.layout_fullscreen_id).setOnClickListener(this);
		findViewById(R.id.layout_back_id).setOnClickListener(this);
		findViewById(R.id.img_cameraset_id).setOnClickListener(this);
		img_talk_id = (ImageView) findViewById(R.id.img_talk_id);
		findViewById(R.id.layout_preview_talk_id).setOnTouchListener(this);
		refresh_reconnect = (LinearLayout) findViewById(R.id.camera_re_connect);
		mReconnectBnt = (ImageButton) findViewById(R.id.reconnect_bnt);
		mReconnectBnt.setOnClickListener(this);
		// Both fields refer to the same reconnect button; mHandler animates and hides it through
		// mReconnectBnt.
		button_reconnect = mReconnectBnt;
		refrenshVideoAnim = AnimationUtils.loadAnimation(this,
				R.anim.refrensh);
		// The reconnect icon spins from the start and keeps spinning until the 8000 case in
		// mHandler clears it when the camera is online.
		mReconnectBnt.startAnimation(refrenshVideoAnim);
		layout_preview_set_id = (RelativeLayout) findViewById(R.id.layout_preview_set_id);
		layout_record_id = (RelativeLayout) findViewById(R.id.layout_record_id);
		txt_record_time = (TextView) findViewById(R.id.txt_record_time);
		animationButtonSay = AnimationUtils.loadAnimation(ActivityRealTimePreview.this,
                R.anim.my_scale_action2);
		myGlSurfaceView = (GLSurfaceView) findViewById(R.id.myhsurfaceview);
		// Frames are drawn through this renderer once setRender hands it to the camera.
		// receiveCameraPicData builds bitmaps only for the first-frame store and for snapshots.
		myRender = new MyRender(myGlSurfaceView);
		myGlSurfaceView.setRenderer(myRender);
		myGlSurfaceView.setOnTouchListener(this);
		myGlSurfaceView.setOnClickListener(this);
		netBroadcast = new NetWorkBroadcast(this);

		mCurCamera = CameraManage.mCurCamera;

		if (mCurCamera != null) {
			mCurCamera.registerListener(this);
			// Rate 1 matches the default mCurSelResolut, so the icon cycle in showResolution
			// starts from the right step.
			mCurCamera.setRate(1);
			mCurCamera.setPlayWnd(0);
			mCurCamera.setRender(myRender);
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initPopupWindow();
		mGesture.setIsLongpressEnabled(true);
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Ringer mode is read once at creation; later ringer changes do not re-enable or disable
		// the beeps.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		// 记录录像
		playBeepRecord = true;
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeepRecord = false;
		}
		initBeepSoundRecord();
		vibrateRecord = true;
		// 链接图标维持15s
		mCurCamera.playReconnectTimeout(15);

		// Read after the camera has already been used, so a missing current camera fails here
		// rather than later.
		userId = mCurCamera.getUserId();
		BridgeService.setSettingsListener(this);

		// The intent extra defaults to 0, which setPreset ignores, so opening without a preset
		// sends no PTZ command.
		int preset = getIntent().getIntExtra("preset", 0);
		setPreset(preset);
		refresh();

		// Starts the two-stage no-frame watchdog described at reconnectIfNoFrame.
		mHandler.postDelayed(reconnectIfNoFrame, 7000);

	}

	/**
	 * Inflates each pager page detached from a parent and wires its controls to this activity.
	 * relativeLayout_id, img_resolution_id and img_listen_id live inside page 0, not the activity
	 * layout, so they must be found through the inflated view.
	 */
	private void initPageParams() {
		listViews = new ArrayList<View>();
		for (int i = 0; i < mLayouts.length; i++) {
			View v = null;
			if (i == 0) {
				v = getLayoutInflater().inflate(mLayouts[i], null);
				v.findViewById(R.id.layout_preview_capture_id)
						.setOnClickListener(this);
				v.findViewById(R.id.layout_preview_record_id)
						.setOnClickListener(this);
				v.findViewById(R.id.layout_preview_picture_id)
						.setOnClickListener(this);
				v.findViewById(R.id.layout_preview_monitor_id)
						.setOnClickListener(this);

				relativeLayout_id = (RelativeLayout) v
						.findViewById(R.id.relativeLayout_id);
				img_resolution_id = (ImageView) v
						.findViewById(R.id.img_resolution_id);
				img_listen_id = (ImageView) v.findViewById(R.id.img_listen_id);
			} else if (i == 1) {
				v = getLayoutInflater().inflate(mLayouts[i], null);

				v.findViewById(R.id.ptz_left).setOnTouchListener(this);
				v.findViewById(R.id.ptz_right).setOnTouchListener(this);
				v.findViewById(R.id.ptz_up).setOnTouchListener(this);
				v.findViewById(R.id.ptz_down).setOnTouchListener(this);

			}
			listViews.add(v);
		}

		// The adapter is built here and used by setupJazziness, so this method has to run first.
		mCameraFlipAdapter = new ViewPagerAdapter(listViews);
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(mCameraFlipAdapter);
		mJazzy.setCurrentItem(0);
		// 30 px gap between pages during a swipe.
		mJazzy.setPageMargin(30);
		mJazzy.setOnPageChangeListener(this);
		mJazzy.setOnTouchListener(this);
		mCameraFlipAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates the snapshot sound player at most once and only when beeps are allowed; exceptions
	 * from prepare are printed and the player is kept.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(this, R.raw.capiture);
			try {
				mediaPlayer.prepare();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 记录录像
	private void initBeepSoundRecord() {
		if (playBeepRecord && mediaPlayerRecord == null) {
			mediaPlayerRecord = MediaPlayer.create(this, R.raw.talk);
			try {
				mediaPlayerRecord.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Feedback for a successful snapshot: sound only if the player exists and beeps are allowed,
	 * vibration for 200 ms whenever vibrate is set.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	// 记录录像
	private void playBeepSoundAndVibrateRecord() {
		if (playBeepRecord && mediaPlayerRecord != null) {
			mediaPlayerRecord.start();
		}
		if (vibrateRecord) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Vibration-only feedback used by talk, monitor and ptz.
	 */
	private void playVibrate() {
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Wraps a pair as JSON and sends it as parameter type 8230. For example setFrameStream(13,
	 * 512) sends {"param":13,"value":512}, and its acknowledgement arrives in callBack_setParam,
	 * which then sends (6, 10) once. JSON errors are printed and nothing is sent.
	 */
	private void setFrameStream(int param, int value) {
		try {
			JSONObject jsonObject;

			jsonObject = new JSONObject();

			jsonObject.put("param", param);
			jsonObject.put("value", value);

			NativeCaller.SetParam(userId, 8230, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// The stream restarts only if it is not already playing. When playStream reports success,
		// setFrame is reset so the two-step 8230 exchange runs again for the new stream.
		super.onResume();

		if (mCurCamera != null && !mCurCamera.isPlay()) {
			mCurCamera.registerListener(this);
			mCurCamera.setRate(1);
			if (mCurCamera.playStream()) {

				setFrame = false;
				setFrameStream(13, 512);

			}
		}

		// Re-attached on every resume so recording timer ticks reach onRecordTime; onPause
		// detaches it.
		mCurCamera.setRecordInterface(this);

		// Registration here pairs with the unregister in onPause; unregistering a receiver that
		// was never registered throws, so the two calls must stay balanced.
		registerNetworkReceiver();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Listener removal and record stop come before stopStream, so a recording in progress is
		// ended when the screen leaves the foreground.
		if (mCurCamera != null && mCurCamera.isPlay()) {
			mCurCamera.unregisterListener(this);
			if (mCurCamera.isRecording()) {
				mCurCamera.stopRecord();
			}
			mCurCamera.stopStream();
		}

		mCurCamera.setRecordInterface(null);

		unRegisterNetworkReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Local alias so the resolution branches work on one reference; the reconnect branch
		// dereferences it without a null check.
		Camera cam = mCurCamera;
		switch (v.getId()) {
		case R.id.layout_back_id:
			// Selects tab 0 in MainTabActivity before finishing so the main screen opens on that
			// tab.
			MainTabActivity.setShowTabFrame(0);
			finish();
			break;
		case R.id.img_cameraset_id:
			cameraSet();
			break;
			case R.id.myhsurfaceview: {
				showPreviewSet();
					break;
			}
		case R.id.reconnect_bnt:
			// Recreates the connection and keeps the reconnect icon up for another 15 s.
			cam.reCreate();
			mCurCamera.playReconnectTimeout(15);
			break;
		case R.id.layout_preview_talk_id: // 对讲
			talk();
			break;
		case R.id.layout_alarm_onoff: // 布防与撤防
			setAlaram();
			break;

		case R.id.layout_replay_id: // 回放
			showReplayFrame();
			break;
		case R.id.layout_preset_id: // 预置点
			setHasSensor();
			break;
		case R.id.layout_fullscreen_id: // 全屏
			// This screen finishes after starting the full-screen activity, so onPause stops the
			// stream here before the other screen plays it.
			Intent intent = new Intent(ActivityRealTimePreview.this,
					ActivityFullScreen.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout_preview_capture_id: // 截图
			capture();
			break;
		case R.id.layout_preview_record_id: // 视频录像
			// The timer text is reset before record() toggles, so a new recording always starts
			// from 00:00:00.
			txt_record_time.setText("00:00:00");
			record();
			break;
		case R.id.layout_preview_picture_id: // 图像清晰度
			// Toggles the flag, then showResolution steps the rate cycle and restarts the stream.
			bResolution = (!bResolution) ? true : false;
			showResolution();
			break;
		case R.id.layout_preview_monitor_id: // 监听
			monitor();
			break;
		case R.id.button_resolution_1:
			if (cam != null) {
				try {
					// Blocks the calling thread for 400 ms before switching.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				bResolution = false;
				// showResolution first stops listen, talk and recording and steps the cycle,
				// restarting the stream. The stop and play that follow then set rate 0, so the
				// final rate is 0 whichever step the cycle took.
				showResolution();
				cam.stopStream();
				cam.setRate(0); // 高清
				cam.playStream();
				cam.setCameraBitRateParam(50);// 码率设置
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());
				mPopupWindow_resolution.dismiss();

			}
			break;
		case R.id.button_resolution_2:
			if (cam != null) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				bResolution = false;
				showResolution();
				cam.stopStream();
				// As in the first button, the explicit rate set here (1) overrides the rate chosen
				// by the showResolution step just before.
				cam.setRate(1); // 标清
				cam.playStream();
				cam.setCameraBitRateParam(50);
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());
				mPopupWindow_resolution.dismiss();
			}
			break;
		case R.id.button_resolution_3:
			if (cam != null) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				bResolution = false;
				showResolution();
				cam.stopStream();
				// As in the first button, the explicit rate set here (2) overrides the rate chosen
				// by the showResolution step just before.
				cam.setRate(2); // 流畅
				cam.playStream();
				cam.setCameraBitRateParam(50);
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());
				mPopupWindow_resolution.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the given PTZ code on a background task, waits 500 ms and then sends code 3. For
	 * example ptz(4) sends 4 and then 3. Each press of an arrow calls this on both down and up, so
	 * one tap sends two such pairs.
	 */
	private void ptz(final int type) {
		playVibrate();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				NativeCaller.PtzControl(userId, type);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NativeCaller.PtzControl(userId, 3);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}
	
	/**
	 * Only toggles the settings panel while the requested orientation is portrait; in landscape or
	 * an unspecified orientation nothing changes.
	 */
	private void showPreviewSet() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if(layout_preview_set_id.isShown()) {
				layout_preview_set_id.setVisibility(View.GONE);
			}else {
				layout_preview_set_id.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * workmode 0 requests arming and 1 requests disarming; any other value does nothing. The real
	 * workmode changes only when callBack_setParam sees a successful 12547 result, so the icon
	 * follows the camera's answer rather than the tap.
	 */
	private void setAlaram() {
		Camera cam = mCurCamera;
		if (cam != null && cam.workmode == 0) {
			MyApplication.getInstance().bufang(4);
			setSensor(cam, 1);
		} else if (cam != null && cam.workmode == 1) {
			MyApplication.getInstance().cefang(1);
			setSensor(cam, 0);
		}
	}

	/**
	 * Icon rule: workmode 1 shows the bufang drawable, while any other value, or a null camera,
	 * shows cefang.
	 */
	public void refresh() {
		Camera cam = mCurCamera;

		if (cam != null && cam.workmode == 1) {
			img_bf.setBackgroundResource(R.drawable.bufang);
		} else {
			img_bf.setBackgroundResource(R.drawable.cefang);
		}

	}

	/**
	 * Selects tab 2 in MainTabActivity and closes this screen.
	 */
	private void showReplayFrame() {
		MainTabActivity.setShowTabFrame(2);
		finish();
	}

	private void setHasSensor() {
		Intent intent = new Intent(ActivityRealTimePreview.this,
				SetActivityDeviceSensorAlarm.class);
		startActivity(intent);
	}

	private void showFullScreen() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showScreenView(View.VISIBLE);
			showPreviewSet();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.widthPixels * 9 / 16;
			setViewpageWH(dm.widthPixels, height);
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			showScreenView(View.GONE);
			showPreviewSet();
			layout_preview_set_id.setVisibility(View.GONE);
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.widthPixels * 9 / 16;
			setViewpageWH(dm.widthPixels, height);
		}
	}

	private void showScreenView(int status) {
		findViewById(R.id.layout_preview_id).setVisibility(status);// 预览状态
		findViewById(R.id.layout_preview_talk_id).setVisibility(status);// 预览对讲状态
	}

	/**
	 * Caps the surface height at heightPixels minus 50 when it would reach the full screen height,
	 * and adds 5 px to the width. For example, with heightPixels 1920 a request of (1080, 2000)
	 * becomes 1085 by 1870. The surface's layout params must be LinearLayout params or the cast
	 * fails.
	 */
	public void setViewpageWH(int width, int height) {
		if (height >= dm.heightPixels) {
			height = dm.heightPixels - 50;
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myGlSurfaceView
				.getLayoutParams();
		params.height = height;
		params.width = width + 5;
		myGlSurfaceView.setLayoutParams(params);
	}

	@Override
	public void showToast(int rid) {
		Toast toast = Toast.makeText(this, getResources().getString(rid),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Does nothing unless the camera has a positive user id. When not talking it stops first and
	 * then starts talk. Because onTouch calls this on both press and release, pressing opens talk
	 * and releasing closes it.
	 */
	public void talk() {
		Camera cam = mCurCamera;
		if (cam != null && cam.getUserId() > 0) {
			playVibrate();
			if (!cam.isTalking()) {
				cam.stopTalk();
				cam.playTalk();
				showToast(R.string.play_talk_open);
			} else {
				cam.stopTalk();
				showToast(R.string.play_talk_stop);
			}
		}
	}

	/**
	 * Toggles listening and swaps the listen icon on page 0 to match; it needs a positive user id
	 * like talk.
	 */
	public void monitor() {
		Camera cam = mCurCamera;
		if (cam != null && cam.getUserId() > 0) {
			playVibrate();
			if (!cam.isAudioing()) {
				cam.playAudio();
				showToast(R.string.play_audio_open);
				img_listen_id.setBackgroundResource(R.drawable.preview_monitor);
			} else {
				cam.stopAudio();
				showToast(R.string.play_audio_stop);
				img_listen_id.setBackgroundResource(R.drawable.preview_monitor_off);
			}
		}
	}

	private void stopTalk_ui() {
		Camera cam = mCurCamera;
		if (cam != null && cam.isTalking()) {
			cam.stopTalk();
		}
	}

	private void stopAudio_ui() {
		Camera cam = mCurCamera;
		if (cam != null && cam.isAudioing()) {
			cam.stopAudio();
		}
	}

	public void record() {
		localRecord();

	}

	public void capture() {
		takePicture();

	}

	/**
	 * Before switching, any listening, talking or recording is stopped, because the stream is
	 * about to be restarted. The cycle runs resolut[0] to [1], [1] to [2] and [2] to [0]: from the
	 * default rate 1, the first call moves to rate 2.
	 */
	public void showResolution() {

		if (mCurCamera.isAudioing()) {
			mCurCamera.stopAudio();
			img_listen_id.setBackgroundResource(R.drawable.preview_monitor_off);
		}
		if (mCurCamera.isTalking()) {
			mCurCamera.stopTalk();
		}
		if (mCurCamera.isRecording()) {
			mCurCamera.stopRecord();
			layout_record_id.setVisibility(View.GONE);
		}
		if (mCurSelResolut == resolut[0]) {
			mCurSelResolut = resolut[1];
			mCurSelResolut.setResolut();
			Camera cam = mCurCamera;
			if (cam != null) {
				cam.stopStream();
				// The black background and the 8001 message show the reconnect spinner until the
				// next frame posts 8000, which clears it.
				myGlSurfaceView.setBackgroundColor(Color.BLACK);
				Message msg = new Message();
				msg.what = 8001;
				mHandler.sendMessage(msg);
				cam.setRate(1); // 标清
				cam.playStream();
				cam.setCameraBitRateParam(50);// 码率设置
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());

				// Only the switch to rate 1 restarts the two-step 8230 frame-parameter exchange;
				// the other two branches leave setFrame as it was.
				setFrame = false;
				setFrameStream(13, 512);

			}
		} else if (mCurSelResolut == resolut[1]) {
			mCurSelResolut = resolut[2];
			mCurSelResolut.setResolut();
			Camera cam = mCurCamera;
			if (cam != null) {
				cam.stopStream();
				myGlSurfaceView.setBackgroundColor(Color.BLACK);
				Message msg = new Message();
				msg.what = 8001;
				mHandler.sendMessage(msg);
				cam.setRate(2); // 流畅
				cam.playStream();
				cam.setCameraBitRateParam(50);// 码率设置
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());

			}
		} else if (mCurSelResolut == resolut[2]) {
			mCurSelResolut = resolut[0];
			mCurSelResolut.setResolut();
			Camera cam = mCurCamera;
			if (cam != null) {
				cam.stopStream();
				myGlSurfaceView.setBackgroundColor(Color.BLACK);
				Message msg = new Message();
				msg.what = 8001;
				mHandler.sendMessage(msg);
				cam.setRate(0); // 高清
				cam.playStream();
				cam.setCameraBitRateParam(50);// 码率设置
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());

			}
		}

	}

	public void cameraSet() {
		toSettingActivity();
	}

	private void gotoAcitivity(int type) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records the down position for every view this listener is on. onFling reads x1 from
		// here, so the surface's ACTION_DOWN must pass through this method before the gesture
		// detector sees the fling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			x1 = event.getX();
			y1 = event.getY();
		}
			break;

		case MotionEvent.ACTION_UP: {
			isDown = false;
		}
			break;
		case MotionEvent.ACTION_MOVE:// 获得滑动后的X坐标。
		{
			x2 = event.getX();
			y2 = event.getY();
			// Movement of 15 px or more on either axis since the down position counts as a move;
			// anything smaller clears isMove.
			if (Math.abs(x1 - x2) >= 15) {
				isMove = true;
			} else if (Math.abs(y1 - y2) >= 15) {
				isMove = true;
			} else {
				isMove = false;
			}
		}
			break;
		}
		switch (v.getId()) {

		case R.id.myhsurfaceview:
			// The surface's result comes from the gesture detector, which calls onFling for
			// swipes.
			return mGesture.onTouchEvent(event);

		case R.id.ptz_up:
			// Each arrow sends a code pair, one pair on press and one on release: up 0 then 1,
			// left 4 then 5, right 6 then 7, down 2 then 3. Each ptz call also sends code 3 after
			// 500 ms.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ptz(0);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ptz(1);
			}
			break;
		case R.id.ptz_left:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				ptz(4);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				ptz(5);
			}

			break;
		case R.id.ptz_right:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				ptz(6);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				ptz(7);
			}
			break;
		case R.id.ptz_down:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				ptz(2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				ptz(3);
			}
			break;
		case R.id.layout_preview_talk_id: // 对讲

			// Returning true for ACTION_DOWN consumes the gesture, which is what makes the
			// matching ACTION_UP reach this listener and close talk.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				img_talk_id.setBackgroundResource(R.drawable.call_off);
				talk();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				img_talk_id.setBackgroundResource(R.drawable.call_on);
				talk();
				return true;
			}
			break;
		}
		// Every other case returns the result of the Activity's own onTouchEvent.
		return super.onTouchEvent(event);
	}

	/**
	 * Written in takePicture and read and cleared in receiveCameraPicData; volatile makes the
	 * write visible to whichever thread delivers frames.
	 */
	private volatile boolean btakePicture = false;

	/**
	 * A successful request only arms btakePicture; the file is written later from the next decoded
	 * frame. SD card and unknown errors show their own toasts, other codes are ignored, and any
	 * exception is reported as the camera being offline.
	 */
	private void takePicture() {
		try {
			Camera curCamera = mCurCamera;
			if (curCamera != null) {
				int nRet = curCamera.takePicture();
				switch (nRet) {
				case CameraErrorInfo.CAMERA_ERROR_OK:
					playBeepSoundAndVibrate();
					btakePicture = true;// 本地保存图片
					break;
				case CameraErrorInfo.CAMERA_ERROR_SDCARD_ERROR:
					showToast(R.string.local_picture_show_sd);
					break;
				case CameraErrorInfo.CAMERA_ERROR_UNKNOWN:
					showToast(R.string.camera_not_online);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			showToast(R.string.camera_not_online);
		}
	}

	/**
	 * Toggles recording. The record interface is attached again on start so timer ticks update
	 * txt_record_time, and the recording banner is shown or hidden to match.
	 */
	private void localRecord() {
		Camera cam = mCurCamera;
		if (cam == null) {
			showToast(R.string.camera_list_no);
		} else if (!cam.isRecording()) {
			playBeepSoundAndVibrateRecord();// 記錄錄像提示音

			cam.playRecord();

			showToast(R.string.record_video);

			cam.setRecordInterface(this);
			// 记录录像
			layout_record_id.setVisibility(View.VISIBLE);
		} else {
			cam.stopRecord();
			layout_record_id.setVisibility(View.GONE);
			showToast(R.string.record_stop_video);
		}
	}

	/**
	 * Opens device settings only for an online camera; a null camera and an offline one each get
	 * their own toast.
	 */
	private void toSettingActivity() {

		Camera cam = mCurCamera;
		if (cam == null) {
			showToast(R.string.camera_list_no);
		} else {
			if (!cam.isOnline()) {
				Toast toast = Toast.makeText(getBaseContext(),
						R.string.main_setting_prompt, Toast.LENGTH_LONG);
				toast.show();
			} else {
				Intent intent = new Intent(ActivityRealTimePreview.this,
						ActivityDeviceSet.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 初始化PopupWindows，包括清晰度，查看上下左右
	 */
	private void initPopupWindow() {
		initResolutionPopWindow();
		initShowDirectionPopWindow();
	}

	/**
	 * The three resolution buttons share onClick with the rest of the screen, where their ids pick
	 * a fixed rate.
	 */
	public void initResolutionPopWindow() {
		LinearLayout popv_re = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_r, null);

		button_re1 = (Button) popv_re.findViewById(R.id.button_resolution_1);
		button_re2 = (Button) popv_re.findViewById(R.id.button_resolution_2);
		button_re3 = (Button) popv_re.findViewById(R.id.button_resolution_3);
		button_re1.setOnClickListener(this);
		button_re2.setOnClickListener(this);
		button_re3.setOnClickListener(this);
		CreatemPopupWindowResolution(popv_re);
	}

	/**
	 * 查看上下左右View
	 */
	public void initShowDirectionPopWindow() {
		View popv = LayoutInflater.from(this).inflate(R.layout.popupplay, null);
		textView_show = (TextView) popv.findViewById(R.id.textView1_play);
		popupWindow_show_you = new PopupWindow(popv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow_show_you.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_show_you.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

	/**
	 * 消失View
	 */
	private void dismisShowYou() {
		if (null != popupWindow_show_you) {
			if (popupWindow_show_you.isShowing()) {
				popupWindow_show_you.dismiss();
			}
		}
	}

	/**
	 * Focusable and outside-touchable with a transparent background, so tapping outside or
	 * pressing back closes it; the interceptor also dismisses on ACTION_OUTSIDE.
	 */
	private void CreatemPopupWindowResolution(LinearLayout popv) {
		mPopupWindow_resolution = new PopupWindow(popv,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow_resolution
				.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow_resolution.setFocusable(true);
		mPopupWindow_resolution.setOutsideTouchable(true);
		mPopupWindow_resolution.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow_resolution.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindow_resolution.dismiss();

			}
		});
		mPopupWindow_resolution.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow_resolution.dismiss();
					return false;
				}

				return false;
			}
		});
	}

	/**
	 * Minimum distance in pixels that a fling must cover on its dominant axis before a PTZ move is
	 * sent.
	 */
	private final int MINLEN = 80;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread, so only one
	 * fling-driven PTZ move runs at a time and flings during its 500 ms wait are ignored.
	 */
	private boolean lefRitUpDowTag = false;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the start X is the field x1 recorded by onTouch; the end X and both Y values come
		// from the fling's own events and shadow the fields of the same name.
		float x2 = e2.getX();
		float y1 = e1.getY();
		float y2 = e2.getY();
		float xx;
		float yy;

		// Absolute distances on each axis. For example, a down at x=300 and an up at x=150 with 20
		// px of vertical drift give xx=150 and yy=20.
		if (x1 > x2) {
			xx = x1 - x2;
		} else {
			xx = x2 - x1;
		}
		if (y1 > y2) {
			yy = y1 - y2;
		} else {
			yy = y2 - y1;
		}
		Camera cam = mCurCamera;
		if (cam == null) {
			return false;
		}
		// Captured as a final local so the background task sends to the camera that was current
		// when the fling happened.
		final long curUserID = cam.getUserId();

		// The larger distance picks the axis; equal distances take the vertical branch. In the
		// example above, 150 > 80 with x1 > x2 counts as a leftward swipe.
		if (xx > yy) {
			// 左右
			if (x1 > x2 && xx > MINLEN) {
				// 向左
				if (!lefRitUpDowTag) {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							lefRitUpDowTag = true;
							dismisShowYou();
							if (null != popupWindow_show_you) {
								if (popupWindow_show_you.isShowing()) {
									popupWindow_show_you.isShowing();
								}
							}
						}

						@Override
						protected Void doInBackground(Void... params) {
							// A leftward swipe sends the same 6 then 7 pair as the right arrow, a
							// rightward swipe 4 then 5, an upward swipe 2 then 3, and a downward
							// swipe 0 then 1.
							NativeCaller.PtzControl(curUserID, 6);
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							NativeCaller.PtzControl(curUserID, 7);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							dismisShowYou();
							lefRitUpDowTag = false;
						}
					}.execute();
				}
			} else if (x1 < x2 && xx > MINLEN) {
				// 向右
				if (!lefRitUpDowTag) {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							lefRitUpDowTag = true;
							dismisShowYou();
							if (null != popupWindow_show_you) {
								if (popupWindow_show_you.isShowing()) {
									popupWindow_show_you.isShowing();
								}
							}
						}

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

						@Override
						protected void onPostExecute(Void result) {

							dismisShowYou();
							lefRitUpDowTag = false;
						}
					}.execute();
				}
			}
		} else {
			// 上下
			if (y1 > y2) {
				if (yy > MINLEN) {
					// 向上
					if (!lefRitUpDowTag) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if (null != popupWindow_show_you) {
									if (popupWindow_show_you.isShowing()) {
										popupWindow_show_you.isShowing();
									}
								}
							}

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

							@Override
							protected void onPostExecute(Void result) {
								dismisShowYou();
								lefRitUpDowTag = false;
							}
						}.execute();
					}
				}
			} else if (y1 < y2) {
				if (yy > MINLEN) {
					if (!lefRitUpDowTag) {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if (null != popupWindow_show_you) {
									if (popupWindow_show_you.isShowing()) {
										popupWindow_show_you.isShowing();
									}
								}
							}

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

							@Override
							protected void onPostExecute(Void result) {
								dismisShowYou();
								lefRitUpDowTag = false;
							}
						}.execute();
					}
				}
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void receiveCameraStatus(Camera camera) {
		// Rebroadcasts the status only when the reporting camera has the same did as the current
		// one; the UI message below is chosen from the status either way.
		Intent intent = new Intent();
		intent.setAction("camera_status_change");
		Camera curCam = mCurCamera;

		if (camera != null && curCam != null
				&& camera.getDid().equals(curCam.getDid())) {
			intent.putExtra("cameraId", camera.getDid());
			intent.putExtra("cameraStatus", camera.getStatus());
			sendBroadcast(intent);
		}

		Message msg = new Message();
		// Statuses 1, 5, 9, 11 and 101, and any status not listed, return without a UI message. 0
		// shows the reconnect icon, 100 acts like an arriving frame, and 10 stops the stream and
		// reports a timeout.
		switch (camera.getStatus()) {
		case CameraErrorInfo.CAMERA_ERROR_CONNECTING:
			msg.what = 8001;
			break;
		case 1:
		case 5:
		case 9:
		case 11:
		case CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER:
			return;
		case CameraErrorInfo.CAMERA_ERROR_ON_LINE:
			msg.what = 8000;
			break;
		case 10:
			mCurCamera.stopStream();
			msg.what = 400;
			break;
		default:
			return;
		}
		mHandler.sendMessage(msg);

	}

	@Override
	public void receiveCameraParam(Camera camera, String resultString) {
		// Any parameter result just redraws the arm icon; the result string is not read.
		myHandler.sendEmptyMessage(0);
	}

	@Override
	public void receiveCameraAudioData(Camera camera, byte[] data, int len) {
	}

	@Override
	public void receiveCameraOnlice(int onlice) {
	}

	/**
	 * Central UI handler for stream state, snapshot results and timer text. Snapshot threads post
	 * the code returned by savePicToSDcard, where 200 means saved and any code not listed below
	 * falls to the failure toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8000:
				// Runs only while the camera reports online. It hides the spinner, restarts a
				// stopped stream and makes the surface background transparent so the rendered
				// video shows through.
				if (mCurCamera.isOnline()) {
					mReconnectBnt.clearAnimation();
					mReconnectBnt.setVisibility(View.GONE);
					if (mCurCamera != null && !mCurCamera.isPlay()) {
						mCurCamera.playStream();
					}
					myGlSurfaceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
					myGlSurfaceView.invalidate();
				}
				break;
			case 8001:// 显示重连图标
				mReconnectBnt.startAnimation(refrenshVideoAnim);
				mReconnectBnt.setVisibility(View.VISIBLE);
				break;
			case 400:
				// The animation stops but the button stays visible, leaving the manual reconnect
				// button available after a timeout.
				mReconnectBnt.clearAnimation();
				showToast(R.string.pp_status_connect_timeout);
				break;
			case 200:
				showToast(R.string.local_picture_ok);
				break;
			case 300:
				txt_record_time.setText(msg.obj.toString());
				break;
			default:
				showToast(R.string.local_picture_fail);
				break;
			}
		}
	};

	@Override
	public void receiveCameraPicData(Camera camera, byte[] data, int width,
			int height) {

		// RGB565 uses 2 bytes per pixel, so a 640x480 frame needs 614400 bytes.
		byte[] rgb = new byte[width * height * 2];
		NativeCaller.YUV420ToRGB565(data, rgb, width, height);
		ByteBuffer buffer = ByteBuffer.wrap(rgb);
		final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bmp.copyPixelsFromBuffer(buffer);
		Message msg = new Message();
		// Every decoded frame posts 8000, which is what clears the spinner after a reconnect or a
		// resolution change.
		msg.what = 8000;
		mHandler.sendMessage(msg);
		// The first frame becomes the camera's bitmap, which also satisfies the no-frame watchdog.
		// A snapshot requested before that stays pending and is saved from the next frame.
		if (camera.getBmp() == null) {
			camera.setBmp(bmp);
			SystemValue.CamManage.saveCameraFirstPic(camera, bmp);
		} else if (btakePicture) {
			btakePicture = false;
			// Saving runs on its own thread, and its result code is posted to mHandler for the
			// toast.
			new Thread() {
				public void run() {
					int nRet = SystemValue.CamManage.savePicToSDcard(
							camera, bmp);// 保存图片到SDcard
					Message msg = new Message();
					msg.what = nRet;
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	private void timeOut() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(400);
			}
		}, 6000);
	}

	/**
	 * Back behaves like the back button in the layout: it selects tab 0, closes the screen and
	 * consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainTabActivity.setShowTabFrame(0);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onRecordTime(int nH, int nM, int nS) {
		// Values below 10 get a leading zero. For example (1, 5, 30) becomes "01:05:30", and
		// values of 100 or more are printed unpadded.
		String hh = (nH > 9) ? String.valueOf(nH) : "0" + String.valueOf(nH);
		String mm = (nM > 9) ? String.valueOf(nM) : "0" + String.valueOf(nM);
		String ss = (nS > 9) ? String.valueOf(nS) : "0" + String.valueOf(nS);
		String strTime = String.valueOf(hh) + ":" + String.valueOf(mm) + ":"
				+ String.valueOf(ss);

		Message msg = new Message();
		msg.what = 300;
		msg.obj = strTime;
		mHandler.sendMessage(msg);
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netBroadcast, filter);
	}

	private void unRegisterNetworkReceiver() {
		unregisterReceiver(netBroadcast);
	}

	@Override
	public void onChanageNetWork(boolean available) {
		// When available is false, the stream stops after a 2 s pause on the calling thread.
		if (!available) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			mCurCamera.stopStream();
		}
	}

	@Override
	public void onReconnect() {
		// A reconnect notice shows the same timeout toast and stops the spinner animation as
		// status 10.
		Message msg = new Message();
		msg.what = 400;
		mHandler.sendMessage(msg);
	}

	@Override
	public void callBack_getParam(long userId, long paramType, String paramValue) {

	}

	/**
	 * Picks which code of each preset pair setPreset sends: 0 recalls the preset.
	 */
	int currIndex = 0;
	@Override
	public void callBack_setParam(long userId, long paramType, int result) {
		// Results for other user ids are ignored.
		if (this.userId == userId) {
			// The first 8230 acknowledgement of a stream sends the (6, 10) follow-up once; the
			// follow-up's own acknowledgement finds setFrame already true.
			if (paramType == 8230L && !setFrame) {
				setFrameStream(6, 10);
				setFrame = true;
			}
			// Type 8215 reports success only for result 1; every other value shows the failure
			// toast.
			if (paramType == 8215L) {

				if (result == 1) {
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
			} else if (paramType == 12547L
					&& result == 1) {
				mCurCamera.workmode = mCurCamera.workmodeTemp;
				myHandler.sendEmptyMessage(0);

			}

		}
	}

	/**
	 * Preset n (1 to 16) sends 28 + 2n unless currIndex is 0, when it sends 29 + 2n. With
	 * currIndex at 0, preset 1 sends 31 and preset 16 sends 61. Any other index, including the
	 * intent default 0, sends nothing.
	 */
	public void setPreset(int index) {
		final long curUserID = userId;
		switch (index) {
		case 1:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 31);
			} else {
				NativeCaller.PtzControl(curUserID, 30);
			}
			break;
		case 2:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 33);
			} else {
				NativeCaller.PtzControl(curUserID, 32);
			}
			break;
		case 3:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 35);
			} else {
				NativeCaller.PtzControl(curUserID, 34);
			}
			break;
		case 4:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 37);
			} else {
				NativeCaller.PtzControl(curUserID, 36);
			}
			break;
		case 5:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 39);
			} else {
				NativeCaller.PtzControl(curUserID, 38);
			}
			break;
		case 6:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 41);
			} else {
				NativeCaller.PtzControl(curUserID, 40);
			}
			break;
		case 7:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 43);
			} else {
				NativeCaller.PtzControl(curUserID, 42);
			}
			break;
		case 8:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 45);
			} else {
				NativeCaller.PtzControl(curUserID, 44);
			}
			break;
		case 9:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 47);
			} else {
				NativeCaller.PtzControl(curUserID, 46);
			}
			break;
		case 10:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 49);
			} else {
				NativeCaller.PtzControl(curUserID, 48);
			}
			break;
		case 11:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 51);
			} else {
				NativeCaller.PtzControl(curUserID, 50);
			}
			break;
		case 12:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 53);
			} else {
				NativeCaller.PtzControl(curUserID, 52);
			}
			break;
		case 13:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 55);
			} else {
				NativeCaller.PtzControl(curUserID, 54);
			}
			break;
		case 14:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 57);
			} else {
				NativeCaller.PtzControl(curUserID, 56);
			}
			break;
		case 15:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 59);
			} else {
				NativeCaller.PtzControl(curUserID, 58);
			}
			break;
		case 16:
			if (currIndex == 0) {
				NativeCaller.PtzControl(curUserID, 61);
			} else {
				NativeCaller.PtzControl(curUserID, 60);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stages the requested mode in workmodeTemp, not workmode; bufang 0 or 1 sets it, and any
	 * other value keeps the earlier temp value. Entry keys use two-digit indexes, so k=3 gives
	 * sitaudio03. Entries 0 and 1 always get sitaudio 1, and later entries get the raw bufang
	 * value. For example, disarming with three entries sends sitaudio00=1, sitaudio01=1 and
	 * sitaudio02=0, with every sitenable set to 1. The JSON goes out as type 12547, whose result
	 * callBack_setParam handles.
	 */
	public void setSensor(Camera cam, int bufang) {

		try {
			if (bufang == 0) {
				cam.workmodeTemp = 0;

			} else if (bufang == 1) {
				cam.workmodeTemp = 1;

			}
			JSONObject obj = new JSONObject();

			obj.put("alarmtime", cam.alarmtime);

			obj.put("workmode", cam.workmodeTemp);
			// These three fields are always sent as -1 by this method.
			obj.put("playmode", -1);
			obj.put("clearsit", -1);
			obj.put("learnsit", -1);
			for (int k = 0; k < cam.getSersoralPos().size(); k++) {
				SersoralPos item = cam.getSersoralPos().get(k);
				if (k == 0 || k == 1) {
					obj.put(String.format("sitaudio%02d", k), 1);

					obj.put(String.format("sitenable%02d", k), 1);
				} else {
					obj.put(String.format("sitaudio%02d", k), bufang);
					obj.put(String.format("sitenable%02d", k), 1);

				}
				obj.put(String.format("sitname%02d", k), item.name);

				obj.put(String.format("sitscense%02d", k), item.scense);

			}

			NativeCaller.SetParam(cam.getUserId(),
					12547, obj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setAlerm(long userId, int bf) {
		// Sends only when CameraManage reports this user id's camera connected. Every field except
		// input_armed is copied from the current camera's alarm settings, and all schedule slots
		// are sent as -1.
		if (CameraManage.getCameraStatus(userId)) {
			JSONObject jsonObject = new JSONObject();
			try {
				AlermBean alermBean = CameraManage.mCurCamera.alermBean;
				jsonObject.put("motion_armed", alermBean.getMotion_armed());

				jsonObject.put("motion_sensitivity",
						alermBean.getMotion_sensitivity());
				jsonObject.put("input_armed", bf);
				jsonObject.put("ioin_level", alermBean.getIoin_level());
				jsonObject.put("iolinkage", alermBean.getIolinkage());

				jsonObject.put("iolinkage_level", alermBean.getIoout_level());
				jsonObject.put("alarmpresetsit",
						alermBean.getAlermpresetsit());

				jsonObject.put("mail", alermBean.getMail()); // 邮件报警

				jsonObject.put("snapshot", alermBean.getSnapshot()); // 快照上传

				jsonObject.put("record", alermBean.getRecord()); // 视频录制

				jsonObject.put("upload_interval",
						alermBean.getUpload_interval()); // 报警后间隔时间
				jsonObject.put("alarm_audio", alermBean.getAlarm_audio());

				jsonObject.put("alarm_temp", alermBean.getAlarm_temp());

				jsonObject.put("schedule_enable",
						alermBean.getSchedule_enable());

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

				NativeCaller.SetParam(userId,
						8215,
						jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void recordFileList(long uid, int n, String fileName, String date,
			int sum) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

}
