/*
 * Plays a Wi-Fi name and password as a sound signal, then opens the device search screen and
 * relays the camera it returns. The config button starts a progress thread and, on a separate
 * thread, playback of the encoded network details. Progress ticks go through mHandler to the round
 * bar, and reaching Max_progress launches ActivitySearchDevice. A recognizer set up with the same
 * frequencies reports decoded data through its listener, shown as a toast with a beep.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.utils.RoundProgressBar;

import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class AddDeviceSoundWavesSetActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * MSG_RECG_TEXT carries decoded text in obj, and MSG_RECG_START carries a tick count in arg1.
	 * MSG_RECG_END carries the final count in arg1, where 0 means the thread was stopped early.
	 */
	private static final int MSG_RECG_TEXT = 1;
	private static final int MSG_RECG_START = 2;
	private static final int MSG_RECG_END = 3;
	private static final int SCAN_SKIP = 22;
	private VoicePlayer player = null;

	private RoundProgressBar wifiSetProgressBar;
	private LinearLayout layout_proress_2;
	private LinearLayout layout_proress_3;
	private Button bt_add_device_config;
	private ToneGenerator toneGenerator = null;
	private VoiceRecognizer recognizer = null;
	/**
	 * At one tick per 10 ms sleep, 4500 ticks take at least 45 seconds before the search starts.
	 */
	private static final int Max_progress = 4500;
	private String wifiName = "";
	private String wifiPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soundwaves_setdevice);
		MyApplication.getInstance().addActivity(this);

		loadActionBar(getResources().getText(R.string.add_soundwaves_config_title1).toString());
		setMenuRightVisible(View.GONE, "");
		loadData();
		initView();
		initPlayer();
		MyApplication.getInstance().configWav_3(0);
	}

	private void loadData() {
		wifiName = getIntent().getStringExtra("wifiname");
		wifiPwd = getIntent().getStringExtra("wifipwd");

	}

	public void initView() {
		wifiSetProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		wifiSetProgressBar.setMax(Max_progress);
		layout_proress_2 = (LinearLayout) findViewById(R.id.layout_proress_2);
		layout_proress_3 = (LinearLayout) findViewById(R.id.layout_proress_3);
		bt_add_device_config = (Button) findViewById(R.id.bt_add_device_config);
		bt_add_device_config.setOnClickListener(this);
	}

	private void initPlayer() {

		player = new VoicePlayer();
		// Nineteen values, from 4000 to 7600 in steps of 200; the recognizer below gets the same
		// list.
		int freqs_default_play[] = { 4000, 4200, 4400, 4600, 4800, 5000, 5200,
				5400, 5600, 5800, 6000, 6200, 6400, 6600, 6800, 7000, 7200,
				7400, 7600 };
		player.setFreqs(freqs_default_play);
		player.setListener(new VoicePlayerListener() {
			@Override
			public void onPlayEnd(VoicePlayer arg0) {

			}

			@Override
			public void onPlayStart(VoicePlayer arg0) {
			}
		});

		recognizer = new VoiceRecognizer();

		int freqs_default_rec[] = { 4000, 4200, 4400, 4600, 4800, 5000, 5200,
				5400, 5600, 5800, 6000, 6200, 6400, 6600, 6800, 7000, 7200,
				7400, 7600 };
		recognizer.setFreqs(freqs_default_rec);

		recognizer.setListener(new VoiceRecognizerListener() {

			@Override
			public void onRecognizeEnd(float _soundTime, int _result,
					String _hexData) {
				String data = "";

				// Only a result of 0 is decoded. Any other result leaves data empty, and the
				// handler ignores empty text.
				if (_result == 0) {
					byte[] decArray = _hexData.getBytes();
					int infoType = DataDecoder.decodeInfoType(decArray);

					// 3: plain string payload, 1: ssid/password payload
					if (infoType == 3) {
						data = DataDecoder.decodeString(_result, decArray);
					} else if (infoType == 1) {
						SSIDWiFiInfo wifi = DataDecoder.decodeSSIDWiFi(
								_result, decArray);
						data = "ssid:" + wifi.ssid + ",pwd:" + wifi.pwd;
					} else {
						data = "未知数据";
					}

				}

				mHandler.sendMessage(mHandler.obtainMessage(MSG_RECG_TEXT, data));

			}

			@Override
			public void onRecognizeStart(float arg0) {
			}
		});

	}

	/**
	 * Each loop sleeps 10 ms and then posts MSG_RECG_START with the count. At Max_progress it
	 * posts MSG_RECG_END with 4500, which starts the search. If stopProgress was called during the
	 * sleep, it posts MSG_RECG_END with 0, which finishes the activity.
	 */
	private class myProgressThread extends Thread {
		private int maxProgress = Max_progress;
		private int nCurProgress = 0;
		private boolean bRunning = false;

		public myProgressThread() {
			super();

			bRunning = true;
		}

		public void stopProgress() {
			bRunning = false;
		}

		@Override
		public void run() {
			while (bRunning) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = new Message();

				if (nCurProgress >= maxProgress) {
					bRunning = false;
					msg.what = MSG_RECG_END;
					msg.arg1 = nCurProgress;
					mHandler.sendMessage(msg);
				} else if (!bRunning) {
					msg.what = MSG_RECG_END;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);

				} else {
					msg.what = MSG_RECG_START;
					msg.arg1 = nCurProgress;
					mHandler.sendMessage(msg);
				}

				nCurProgress = nCurProgress + 1;
			}
		}
	}

	/**
	 * Called once per MSG_RECG_START tick, so the last value shown is 4499 before the search
	 * opens.
	 */
	private void showPregress(int nProgress) {
		wifiSetProgressBar.setMax(Max_progress);
		wifiSetProgressBar.setPressed(true);
		wifiSetProgressBar.setProgress(nProgress);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECG_TEXT:
				if (msg.obj.toString().length() > 0) {
					String strTime = "";
					// A new ToneGenerator is created for each decoded message; only the latest is
					// kept for onDestroy to stop.
					toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM,
							ToneGenerator.MAX_VOLUME);
					toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

					Toast toast = Toast.makeText(
							AddDeviceSoundWavesSetActivity.this,
							strTime + msg.obj.toString(), Toast.LENGTH_SHORT);
					toast.show();

				}

				break;
			case MSG_RECG_START:

				showPregress(msg.arg1);
				break;
			case MSG_RECG_END:
				if (msg.arg1 == 0) {
					finish();

				} else {

					searchDev();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.getInstance().stopWav_3();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toneGenerator != null)
			toneGenerator.stopTone();
		// The stopped thread still posts MSG_RECG_END with 0 after its current sleep.
		if (mProgressThread != null)
			mProgressThread.stopProgress();
		if (player != null && player.isStopped() == false)
			player.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			// Stops counting and playback before leaving, so neither keeps running or later opens
			// the search.
			if (mProgressThread != null) {
				mProgressThread.stopProgress();
			}
			if (player != null && player.isStopped() == false)
				player.stop();
			finish();
			break;
		case R.id.bt_add_device_config:

			layout_proress_3.setVisibility(View.VISIBLE);
			layout_proress_2.setVisibility(View.GONE);
			loadActionBar(getResources().getText(R.string.add_soundwaves_config_title2).toString());
			setMenuRightVisible(View.GONE, "");

			// The progress count, not the end of playback, decides when the search starts.
			mProgressThread = new myProgressThread();
			mProgressThread.start();

			new Thread(new Runnable() {

				@Override
				public void run() {

					player.play(DataEncoder.encodeSSIDWiFi(wifiName, wifiPwd),
							1, 200);

				}
			}).start();

			break;
		}
	}

	public void searchDev() {
		Intent searchDevIntent = new Intent(
				AddDeviceSoundWavesSetActivity.this, ActivitySearchDevice.class);
		startActivityForResult(searchDevIntent, SCAN_SKIP);
	}

	/**
	 * Null until the config button is pressed, which is why onClick and onDestroy check it; each
	 * press replaces it with a new thread.
	 */
	private myProgressThread mProgressThread = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case SCAN_SKIP:
			if (resultCode == RESULT_OK) {

				String name = data.getStringExtra("camera_name");
				String did = data.getStringExtra("cameraid");
				String pip = data.getStringExtra("cameraip");
				String user = data.getStringExtra("camera_user");
				String pwd = data.getStringExtra("camera_pwd");
				int port = data.getIntExtra("camera_port", 81);

				// Passes the search screen's intent back unchanged, so the caller reads the same
				// camera extras. A cancelled search leaves this screen open.
				setResult(RESULT_OK, data);
				finish();
			}

			break;

		}
	}

}
