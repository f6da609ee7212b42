/*
 * Shows the camera held in CameraManage.mCurCamera full screen in landscape, with toggles for
 * listening, talk, flip, snapshot, local recording and a three-step resolution cycle. A GL
 * renderer is attached in onCreate; the stream and the camera listener are started in onResume and
 * stopped in onPause. Camera callbacks (status, decoded frames, record time) become Message codes
 * posted to mHandler, which updates the views. Flings on the video surface run paired pan/tilt
 * commands on a background task, and lefRitUpDowTag lets only one run at a time. A network-loss
 * report from NetWorkBroadcast stops the stream.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.Service;
import android.content.Context;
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
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.Camera.IRecordTimerInterface;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.IRegisterListener;
import com.dormevo.cameraeyizco.camera.MyRender;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.NetWorkBroadcast;
import com.dormevo.cameraeyizco.utils.NetWorkBroadcast.INetWorkInterface;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFullScreen extends BaseActivity implements OnClickListener, IRegisterListener,
OnTouchListener,OnGestureListener,IRecordTimerInterface,INetWorkInterface {

	private ImageButton camera_menu_1, camera_menu_4,camera_menu_5;

	private Camera mCurCamera;
	private ImageButton button_reconnect;

	private Animation refrenshVideoAnim;
	private ImageButton mReconnectBnt;

	private RelativeLayout layout_record_id;

	private TextView txt_record_time;

	private MyRender myRender;

	private GLSurfaceView myGlSurfaceView;
	private RelativeLayout ptz_othersetview_anim;

	/**
	 * Entry i holds rate index i and its button icon. changResolut steps 0 to 1 to 2 and back to
	 * 0, and passes the same number to setRate.
	 */
	Resolut[] resolut= new Resolut[] { new Resolut(0, R.drawable.hd_p),
			new Resolut(1, R.drawable.ld_p), new Resolut(2, R.drawable.sd_p) };
	/**
	 * Starts at index 0 to match the setRate(0) call in onCreate.
	 */
	Resolut mCurSelResolut = resolut[0];

	/**
	 * Set in takePicture and read and cleared in receiveCameraPicData. It is volatile so the write
	 * is seen by whichever thread delivers frames.
	 */
	private volatile boolean btakePicture = false;

	/**
	 * Created on the main thread, so every case runs there and may touch views. Senders pass
	 * result codes as msg.what.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300: // 录像时间
				txt_record_time.setText(msg.obj.toString());
				break;
			case 200: // 拍照成功
				showToast(R.string.local_picture_ok);
				break;
			case 400: // 拍照失败
				break;
			case 8000: // 摄像头在线
				// Once online, the spinner is hidden and the stream is restarted if it stopped.
				// The background is made transparent again so GL frames show after changResolut
				// painted it black.
				if (mCurCamera.isOnline()) {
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
			// Sent by changResolut and by the connecting status. It shows the spinning reconnect
			// button until an 8000 message hides it.
			case 8001:
				mReconnectBnt.startAnimation(refrenshVideoAnim); // 设置动画
				mReconnectBnt.setVisibility(View.VISIBLE);
				break;
			// The snapshot thread in receiveCameraPicData posts savePicToSDcard's return value as
			// msg.what. A return of 200 shows success, 400 shows nothing, and a code not listed
			// here ends in this failure toast.
			default:
				showToast(R.string.local_picture_fail);
				break;
			}
		}
	};

	private boolean isUpDownPressed = false; // 按键是否按下
	@SuppressWarnings("unused")
	private boolean isDown = true; // 按键是否还是按下
	@SuppressWarnings("unused")
	private boolean isMove = false; // 按键是否移动过
	/**
	 * x1/y1 are recorded on ACTION_DOWN in onTouch; onFling uses x1 as the start of a horizontal
	 * fling.
	 */
	private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	/**
	 * Built with this activity as the gesture listener, so onFling and the other gesture callbacks
	 * below receive the events passed to onTouchEvent.
	 */
	private GestureDetector mGesture = new GestureDetector(this);
	@SuppressWarnings("unused")
	private boolean isLeftRight = false;
	@SuppressWarnings("unused")
	private boolean isUpDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_full_screen);

		camera_menu_1 = (ImageButton) findViewById(R.id.main_tv_camera_menu_1); // 横屏时 声音
		camera_menu_1.setOnClickListener(this);

		findViewById(R.id.main_tv_camera_menu_2).setOnClickListener(this); // 翻转
		findViewById(R.id.main_tv_camera_menu_3).setOnClickListener(this); // 拍照
		findViewById(R.id.main_tv_camera_menu_4).setOnClickListener(this); // 清晰度

		findViewById(R.id.main_tv_camera_menu_7).setOnClickListener(this); // 录像

		camera_menu_5 = (ImageButton) findViewById(R.id.main_tv_camera_menu_5); // 对讲

		// The talk button takes touches rather than clicks, so holding it talks and releasing it
		// stops; see onTouch.
		camera_menu_5.setOnTouchListener(this);
		findViewById(R.id.main_tv_camera_menu_6).setOnClickListener(this); // 返回

		// Kept so Resolut.setResolut can change this button's icon.
		camera_menu_4=(ImageButton) findViewById(R.id.main_tv_camera_menu_4);
		mReconnectBnt = (ImageButton) findViewById(R.id.reconnect_bnt);
		mReconnectBnt.setOnClickListener(this);

		// button_reconnect refers to the same view as mReconnectBnt.
		button_reconnect = mReconnectBnt;

		layout_record_id = (RelativeLayout) findViewById(R.id.layout_record_id); // 录像时间
		txt_record_time = (TextView) findViewById(R.id.txt_record_time);

		refrenshVideoAnim = AnimationUtils.loadAnimation(this,
				R.anim.refrensh);
		// The spinner runs from the start and stays until the first 8000 message hides it.
		mReconnectBnt.startAnimation(refrenshVideoAnim); // 设置动画

		ptz_othersetview_anim = (RelativeLayout) findViewById(R.id.ptz_othersetview_anim); // 返回
		// 和对讲
		// 布局.

		myGlSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceview);
		// setRender below hands this renderer to the camera, so decoded video is drawn into this
		// surface.
		myRender = new MyRender(myGlSurfaceView);
		myGlSurfaceView.setRenderer(myRender);
		myGlSurfaceView.setOnTouchListener(this);
		myGlSurfaceView.setOnClickListener(this);

		// Created once here; it is registered in onResume and unregistered in onPause.
		netBroadcast = new NetWorkBroadcast(this);

		mCurCamera = CameraManage.mCurCamera;
		if (mCurCamera != null) {
			// Rate 0 matches mCurSelResolut, which starts at resolut[0].
			mCurCamera.setRate(0);
			mCurCamera.setPlayWnd(0);
			mCurCamera.setRender(myRender);
		}

		// The capture and record sounds play only in normal ringer mode. The vibration flags stay
		// true in every mode.
		playBeepCaptrue = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeepCaptrue = false;
		}
		initBeepSoundCaptrue();
		vibrateCaptrue = true;

		vibrate = true;

		playBeepRecord = true;
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeepRecord = false;
		}
		initBeepSoundRecord();
		vibrateRecord = true;

		initShowDirectionPopWindow();

	}

	private boolean playBeepCaptrue;
	private boolean vibrateCaptrue;
	private MediaPlayer mediaPlayerCaptrue;

	/**
	 * Creates the record sound player once. An exception from prepare is printed and the player is
	 * kept.
	 */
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

	private void initBeepSoundCaptrue() {
		if (playBeepCaptrue && mediaPlayerCaptrue == null) {
			mediaPlayerCaptrue = MediaPlayer.create(this, R.raw.capiture);
			try {
				mediaPlayerCaptrue.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Capture feedback: plays the prepared sound, if sound is enabled, and vibrates for
	 * VIBRATE_DURATION.
	 */
	private void playBeepSoundAndVibrateCaptrue() {
		if (playBeepCaptrue && mediaPlayerCaptrue != null) {
			mediaPlayerCaptrue.start();
		}
		if (vibrateCaptrue) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Toggles the back/talk overlay. The talk button appears only while listening is on, which
	 * matches monitor.
	 */
	private void showPreviewSet() {
		if (ptz_othersetview_anim.isShown()) {
			ptz_othersetview_anim.setVisibility(View.GONE);
			camera_menu_5.setVisibility(View.GONE);
		} else {
			ptz_othersetview_anim.setVisibility(View.VISIBLE);
			if (mCurCamera.isAudioing()) {
				camera_menu_5.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id: // 返回按钮
		case R.id.main_tv_camera_menu_6: // 返回按钮
			// Returns to the preview screen with extra "preset" = 0 and finishes, so this screen
			// does not stay on the back stack.
			Intent intent=new Intent(ActivityFullScreen.this, ActivityRealTimePreview.class);
			intent.putExtra("preset", 0);
			startActivity(intent);
			this.finish();
			break;
		case R.id.main_tv_camera_menu_1:// 横屏时声音调节

			monitor();
			break;
		case R.id.main_tv_camera_menu_2:// 翻转
			fanzhuan(mCurCamera.getCameraFz());
			break;
		case R.id.main_tv_camera_menu_3:// 拍照
			takePicture();
			break;
		case R.id.main_tv_camera_menu_7: // 录像
			localRecord();
			break;
		case R.id.main_tv_camera_menu_4: // 清晰度
			changResolut();
			break;
		case R.id.surfaceview: // 点击显示 返回和对讲
			showPreviewSet();
			break;
		default:
			break;
		}
	}

	/**
	 * Audio, talk and recording are stopped and their icons reset first, because the stream is
	 * restarted below.
	 */
	private void changResolut() {
		if (mCurCamera.isAudioing()) {
			mCurCamera.stopAudio();
			camera_menu_1.setBackgroundResource(R.drawable.horn_no);
			camera_menu_5.setVisibility(View.GONE);
		}
		if (mCurCamera.isTalking()) {
			mCurCamera.stopTalk();
			camera_menu_5.setBackgroundResource(R.drawable.talk_no);
		}
		if (mCurCamera.isRecording()) {
			mCurCamera.stopRecord();
			layout_record_id.setVisibility(View.GONE);
		}
		Message msg;
		// Each branch advances one step, paints the surface black, posts 8001 to show the spinner,
		// and restarts the stream at the new rate. For example, at resolut[1] it moves to
		// resolut[2] and calls setRate(2). It then sets bit rate 50 and stores the camera through
		// updataSelectCam.
		if (mCurSelResolut == resolut[0]) {
			mCurSelResolut = resolut[1];
			mCurSelResolut.setResolut();
			Camera cam = mCurCamera;
			if (cam != null) {
				cam.stopStream();
				myGlSurfaceView.setBackgroundColor(Color.BLACK);

				msg = new Message();
				msg.what = 8001;
				mHandler.sendMessage(msg);

				cam.setRate(1);
				cam.playStream();
				cam.setCameraBitRateParam(50);
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());
			}
		} else if (mCurSelResolut == resolut[1]) {
			mCurSelResolut = resolut[2];
			mCurSelResolut.setResolut();
			Camera cam = mCurCamera;
			if (cam != null) {
				cam.stopStream();
				myGlSurfaceView.setBackgroundColor(Color.BLACK);

				msg = new Message();
				msg.what = 8001;
				mHandler.sendMessage(msg);
				cam.setRate(2);
				cam.playStream();
				cam.setCameraBitRateParam(50);
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());
			}
		} else if (mCurSelResolut == resolut[2]) {
			mCurSelResolut = resolut[0];
			mCurSelResolut.setResolut();
			Camera cam = mCurCamera;
			if (cam != null) {
				cam.stopStream();
				myGlSurfaceView.setBackgroundColor(Color.BLACK);

				msg = new Message();
				msg.what = 8001;
				mHandler.sendMessage(msg);
				cam.setRate(0);
				cam.playStream();
				cam.setCameraBitRateParam(50);
				SystemValue.CamManage.updataSelectCam(cam, cam.getDid());
			}
		}
	}

	/**
	 * Pairs a rate index with its icon. setResolut only changes camera_menu_4's icon; the caller
	 * sets the rate on the camera.
	 */
	class Resolut {
		public int nResolution = 0;
		public int rid;

		Resolut(int mode, int rid) {
			this.nResolution = mode;
			this.rid = rid;
		}

		public void setResolut() {
			camera_menu_4.setBackgroundResource(rid);

		}
	}

	@SuppressWarnings("unused")
	private void stopTalk_ui() {
		Camera cam = mCurCamera;
		if (cam != null) {
			if (cam.isTalking()) {
				cam.stopTalk();
			}
		}
	}

	private boolean m_bUpDownMirror;
	private boolean m_bLeftRightMirror;

	/**
	 * Builds {"param":5,"value":nfz} and sends it through NativeCaller.SetParam with command 8230.
	 * nfz is recorded on the camera only if the JSON was built. Nothing happens without a camera
	 * or with a user id of 0 or less.
	 */
	public void fanzhuan(int nfz) {
		Camera cam = mCurCamera;
		if (cam != null && cam.getUserId() > 0) {
			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject.put("param", 5);
				jsonObject.put("value", nfz);
				NativeCaller.SetParam(cam.getUserId(), 8230,
						jsonObject.toString());
				mCurCamera.setCameraFz(nfz);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 监听
	public void monitor() {
		// Toggles listening. The talk button is shown only while listening, so talk is reachable
		// only with audio on.
		Camera cam = mCurCamera;
		if (cam != null && cam.getUserId() > 0) {
			playBeepSoundAndVibrate();
			if (!cam.isAudioing()) {
				cam.playAudio();
				showToast(R.string.play_audio_open);
				camera_menu_1.setBackgroundResource(R.drawable.horn_up);
				camera_menu_5.setVisibility(View.VISIBLE);

			} else {
				cam.stopAudio();
				showToast(R.string.play_audio_stop);
				camera_menu_1.setBackgroundResource(R.drawable.horn_no);
				camera_menu_5.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("unused")
	private void stopAudio_ui() {
		if (mCurCamera != null) {
			if (mCurCamera.isAudioing()) {
				mCurCamera.stopAudio();
			}
		}
	}

	// 抓图
	private void takePicture() {
		// Does not save anything itself. On success it sets btakePicture, and receiveCameraPicData
		// saves the next decoded frame. A return code not handled below gives no feedback; an
		// exception shows the not-online toast.
		try {
			if (mCurCamera != null) {
				int nRet = mCurCamera.takePicture();
				switch (nRet) {
				case CameraErrorInfo.CAMERA_ERROR_SDCARD_ERROR:
					showToast(R.string.local_picture_show_sd);
					break;
				case CameraErrorInfo.CAMERA_ERROR_UNKNOWN:
					showToast(R.string.camera_not_online);
					break;
				case CameraErrorInfo.CAMERA_ERROR_OK:
					playBeepSoundAndVibrateCaptrue();
					btakePicture = true;
					break;
				}
			}
		} catch (Exception e) {
			showToast(R.string.camera_not_online);
		}

	}

	// 录像
	private void localRecord() {
		// Resets the timer text before toggling. Registering this activity as the record interface
		// makes onRecordTime post 300 messages with the elapsed time.
		txt_record_time.setText("00:00:00");
		if (mCurCamera == null) {
			showToast(R.string.camera_list_no);
		} else {
			if (!mCurCamera.isRecording()) {
				playBeepSoundAndVibrateRecord();
				mCurCamera.playRecord();
				showToast(R.string.record_video);
				mCurCamera.setRecordInterface(this);
				layout_record_id.setVisibility(View.VISIBLE);
			} else {
				mCurCamera.stopRecord();
				layout_record_id.setVisibility(View.GONE);
				showToast(R.string.record_stop_video);
			}
		}
	}

	// 对讲
	public void talk() {
		// Called on both press and release of the talk button. A press finds talk off and starts
		// it; a release finds it on and stops it. stopTalk runs before playTalk when starting.
		Camera cam = mCurCamera;
		if (cam != null && cam.getUserId() > 0) {
			playBeepSoundAndVibrate();
			if (!cam.isTalking()) {
				camera_menu_5.setBackgroundResource(R.drawable.talk_up);
				cam.stopTalk();
				cam.playTalk();
				showToast(R.string.play_talk_open);
			} else {
				camera_menu_5.setBackgroundResource(R.drawable.talk_no);
				cam.stopTalk();
				showToast(R.string.play_talk_stop);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the listener and starts the stream only if the camera is not already playing.
		// onPause undoes both under the mirror condition.
		if (mCurCamera != null && !mCurCamera.isPlay()) {
			mCurCamera.registerListener(this);
			mCurCamera.playStream();
		}
		registerNetworkReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mCurCamera != null && mCurCamera.isPlay()) {
			mCurCamera.unregisterListener(this);
			mCurCamera.stopStream();
		}
		unRegisterNetworkReceiver();
	}

	@Override
	public void receiveCameraParam(Camera camera, String params) {
	}

	@Override
	public void receiveCameraOnlice(int nResult) {
	}

	@Override
	public void receiveCameraStatus(final Camera cam) {
		// Only a status for the camera shown here is broadcast as "camera_status_change", with its
		// did and status.
		final Intent intent = new Intent();
		intent.setAction("camera_status_change");

		Camera curCam = mCurCamera;

		if (cam != null && curCam != null && cam.getDid().equals(curCam.getDid())) {
			intent.putExtra("cameraId", cam.getDid());
			intent.putExtra("cameraStatus", cam.getStatus());
			sendBroadcast(intent);
		}
		Message msg = new Message();

		// Only status 100 (online, 8000) and 0 (reconnect, 8001) post a message. Statuses 1, 5 and
		// 101, like any other status, post nothing.
		switch (cam.getStatus()) {
		case CameraErrorInfo.CAMERA_ERROR_ON_LINE:
			msg.what = 8000;
			break;
		case CameraErrorInfo.CAMERA_ERROR_CONNECTING:
			msg.what = 8001;
			break;
		case 1:
		case 5:
		case CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER:
			return;
		default:
			return;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void receiveCameraAudioData(Camera camera, byte[] pcm, int nLen) {
	}

	@Override
	public void receiveCameraPicData(final Camera camera, byte[] yuv, int width,
			int height) {

		// RGB565 takes 2 bytes per pixel, so a 640x480 frame needs 614400 bytes. The native call
		// converts the YUV frame into that buffer, which is then copied into the bitmap.
		byte[] rgb = new byte[width*height*2];
		NativeCaller.YUV420ToRGB565(yuv, rgb, width, height);

		ByteBuffer buffer = ByteBuffer.wrap(rgb);
		final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		bmp.copyPixelsFromBuffer(buffer);

		// Every frame posts 8000, so the spinner clears as soon as frames arrive.
		Message msg = new Message();
		msg.what = 8000;
		mHandler.sendMessage(msg);

		// The first frame of a camera with no bitmap yet becomes its stored picture. Later frames
		// are saved only while btakePicture is set; it is cleared before the save starts, so each
		// capture saves one frame.
		if (camera.getBmp() == null) {
			camera.setBmp(bmp);
			SystemValue.CamManage.saveCameraFirstPic(camera, bmp);
		} else if (btakePicture) {
			btakePicture = false;
			// Saving runs on its own thread. Its result code goes to mHandler as msg.what, where
			// it selects the toast.
			new Thread() {
				public void run() {
					int nRet = SystemValue.CamManage.savePicToSDcard(camera,
							bmp);
					Message msg = new Message();
					msg.what = nRet;
					mHandler.sendMessage(msg);
				}
			}.start();

		}

	}

	private PopupWindow popupWindow_show_you;
	private TextView textView_show;

	/**
	 * Builds the popup with a transparent background. A touch outside it dismisses it, and the
	 * interceptor returns false in every case, so touches still reach normal handling.
	 */
	public void initShowDirectionPopWindow() {

        View popv = LayoutInflater.from(this).inflate(R.layout.popupplay, null);

        textView_show=(TextView) popv.findViewById(R.id.textView1_play);

        popupWindow_show_you = new PopupWindow(popv, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow_show_you.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow_show_you
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        popupWindow_show_you.dismiss();
                    }
                });
        popupWindow_show_you.setTouchInterceptor(new OnTouchListener() {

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
	 * Checks for null and isShowing, so it can be called at any time, including before the popup
	 * exists.
	 */
	private void dismisShowYou() {


		if(popupWindow_show_you != null )
		{
			if (popupWindow_show_you.isShowing()) {
				popupWindow_show_you.dismiss();
			}
		}


	}


	private boolean vibrate;
	/**
	 * 200 ms, shared by all three vibrate helpers.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private MediaPlayer mediaPlayerRecord;

	private boolean playBeepRecord;
	private boolean vibrateRecord;

	/**
	 * Vibrates only, with no sound. Used by monitor and talk.
	 */
	private void playBeepSoundAndVibrate() {

		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}

	}

	private void playBeepSoundAndVibrateRecord() {
		if (playBeepRecord && mediaPlayerRecord != null) {
			mediaPlayerRecord.start();
		}
		if (vibrateRecord) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Serves both the video surface and the talk button. The first switch records touch positions;
	 * the second chooses the handler by view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = true;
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
			// A 15 px threshold on either axis: a down point at x=100 moved to x=110 with y within
			// 15 px leaves isMove false.
			if (Math.abs(x1 - x2) >= 15)
				isMove = true;
			else if (Math.abs(y1 - y2) >= 15)
				isMove = true;
			else
				isMove = false;

			break;
		}
		switch (v.getId()) {
		case R.id.main_tv_camera_menu_5:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				camera_menu_5.setBackgroundResource(R.drawable.talk_up);
				talk();
				break;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				camera_menu_5.setBackgroundResource(R.drawable.talk_no);
				talk();
				break;
			}
			// other actions go on to the gesture detector

		default:
			// For the surface, onDown returns false, so ACTION_DOWN is not consumed here. The
			// view's own click handling then still delivers taps to onClick and showPreviewSet.
			handled = mGesture.onTouchEvent(event);
			break;
		}
		return handled;
	}

	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so a fling that
	 * arrives while a move runs is dropped.
	 */
	private boolean lefRitUpDowTag = false;
	/**
	 * Minimum fling length in pixels along the winning axis.
	 */
	private final int MINLEN = 80;

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The horizontal start comes from x1, recorded by onTouch on ACTION_DOWN, not from e1.
		// The larger axis wins, and it must exceed MINLEN: a start x of 300 and end x of 200 give
		// xx = 100 > 80, so this is a left fling if yy is under 100.
		float sx1 = x1;
		float sx2 = e2.getX();
		float sy1 = e1.getY();
		float sy2 = e2.getY();
		float xx = sx1 > sx2 ? sx1 - sx2 : sx2 - sx1;
		float yy = sy1 > sy2 ? sy1 - sy2 : sy2 - sy1;
		Camera cam = mCurCamera;
		if (cam != null) {
			// Captured as a final local so the background task uses the id taken at fling time.
			final long curUserID = cam.getUserId();
			if (xx > yy) {
				if (sx1 > sx2 && xx > MINLEN) {// Move to the left
					if (!lefRitUpDowTag) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if(popupWindow_show_you != null ){
									if (!popupWindow_show_you.isShowing()) {
									}
								}

							}

							@Override
							protected Void doInBackground(Void... params) {
								// Sends the first command, waits 500 ms on the background thread,
								// then sends the paired command; the codes go to PtzControl
								// unchanged. The same pattern repeats in each direction below.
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
				} else if (sx1 < sx2 && xx > MINLEN) {// Move to the right
					if (!lefRitUpDowTag) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if(popupWindow_show_you != null ){
									if (!popupWindow_show_you.isShowing()) {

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
				// Vertical case: an upward fling needs the start y above the end y by more than
				// MINLEN. For example, y 400 to 250 gives 150.
				if (sy1 > sy2 && yy > MINLEN) {// Move up
					if (!lefRitUpDowTag) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if(popupWindow_show_you != null ){
									if (!popupWindow_show_you.isShowing()) {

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

				} else if (sy1 < sy2 && yy > MINLEN) {// Move down
					if (!lefRitUpDowTag) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								lefRitUpDowTag = true;
								dismisShowYou();
								if(popupWindow_show_you != null ){
									if (!popupWindow_show_you.isShowing()) {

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

		// Returns false in every case, including when a move was started.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Pads each part to two digits: h=1, m=5, s=30 gives "01:05:30". A value above 99 keeps all
	 * its digits. The text is posted as 300 so the handler sets it on the main thread.
	 */
	@Override
	public void onRecordTime(int h, int m, int s) {
		String hh = h > 9 ? String.valueOf(h) : "0" + String.valueOf(h);
		String mm = m > 9 ? String.valueOf(m) : "0" + String.valueOf(m);
		String ss = s > 9 ? String.valueOf(s) : "0" + String.valueOf(s);
		String strTime = String.valueOf(hh + ":" + mm + ":" + ss);
		Message msg = new Message();
		msg.what = 300;
		msg.obj = strTime;
		mHandler.sendMessage(msg);
	}

	private NetWorkBroadcast netBroadcast;

	/**
	 * Listens for the connectivity-change broadcast; NetWorkBroadcast reports back through
	 * onChanageNetWork.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netBroadcast, filter);
	}

	private void unRegisterNetworkReceiver() {
		unregisterReceiver(netBroadcast);
	}

	/**
	 * On loss, it waits 2 s on the calling thread and then stops the stream. A report of an
	 * available network does nothing here.
	 */
	@Override
	public void onChanageNetWork(boolean available) {
		if (!available) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mCurCamera.stopStream();
		}
	}

	@Override
	public void onReconnect() {

	}

}
