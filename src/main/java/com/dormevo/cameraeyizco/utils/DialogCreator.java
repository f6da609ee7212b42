/*
 * Builds the app's Android dialogs, most of them sized to the full screen width with a theme and
 * window gravity chosen from Position. Menu dialogs turn button clicks into calls on static
 * listeners, which callers register through the setters at the end. They pass the id of
 * CameraManage.mCurCamera, read at click time, or the shared static sensor. Timed dialogs start a
 * worker thread that sleeps one second per step and posts numbered messages to a Handler, which
 * updates the views and finally dismisses the dialog and reports the result. Callers must register
 * listeners and fill sensor or learnList before opening the dialogs that read them.
 */
package com.dormevo.cameraeyizco.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.LearnsitBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.DelMenuSetListener;
import com.dormevo.cameraeyizco.camera.MenuSetListener;
import com.dormevo.cameraeyizco.camera.SensorMenuSetListener;
import com.dormevo.cameraeyizco.camera.YinsiListener;
import com.dormevo.cameraeyizco.views.ComboBox;
import com.dormevo.cameraeyizco.views.ComboBox.ListViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DialogCreator {

	/**
	 * Learnable sensor entries offered by createShowSensorPosDialog; it must hold at least one
	 * entry, because the first name becomes the combo box's starting text.
	 */
	public static List<LearnsitBean> learnList = new ArrayList<LearnsitBean>();
	/**
	 * Entry currently picked in the sensor-position combo box; set to the first entry when the box
	 * is filled, replaced on each item click, and read when the confirm button opens setDuima.
	 */
	public static LearnsitBean selLearnSit = null;
	
	/**
	 * Picks both the dialog theme and the window gravity in every factory method, so the entrance
	 * style and screen edge always match.
	 */
	public enum Position {
		BOTTOM, CENTER, TOP
	}

	/**
	 * Receives the camera id, or "-1" when the clear dialog is cancelled, from the delete and
	 * clear dialogs; registering through setDelListener replaces any earlier listener.
	 */
	private static DelMenuSetListener DelListener = null;

	/**
	 * Single receiver for the device menu actions in createShowDialog; each action is skipped
	 * silently while this is null.
	 */
	public static MenuSetListener Listener = null;
	/**
	 * Told by setYinsi whether its countdown finished (true) or was cancelled (false), together
	 * with the part code.
	 */
	public static YinsiListener yinsiListener = null;
	
	/**
	 * Receives sensor edits, learn starts, learn polls and learn-finish codes from the sensor
	 * dialogs; setDuima only starts its learning countdown when this is set.
	 */
	public static SensorMenuSetListener SensorListener = null;
	/**
	 * Sensor that createShowSensorDialog shows and edits in place; it must be assigned before that
	 * dialog is created, and its name, learnsit, clearsit and scense fields are changed before the
	 * listener is called.
	 */
	public static SersoralPos sensor = null;
	
	/**
	 * 默认Dialog样式
	 * 
	 * @param context
	 *            当前应用的Context对象
	 * @param layoutId
	 *            传入自定义的布局ID
	 * @param position
	 *            Dialog显示位置
	 * @return 返回一个Dialog对象
	 */
	public static Dialog createNormalDialog(Context context, int layoutId,
			Position position) {
		// With a null parent the root view's own layout attributes are not applied, so the window
		// size comes only from the params set in the View overload.
		View view = LayoutInflater.from(context)
				.inflate(layoutId, null, false);
		return createNormalDialog(context, view, position);
	}

	/**
	 * 默认Dialog样式
	 * 
	 * @param context
	 *            当前应用的Context对象
	 * @param view
	 *            传入自定义的View
	 * @param position
	 *            Dialog显示位置
	 * @return 返回一个Dialog对象
	 */
	public static Dialog createNormalDialog(Context context, View view,
			Position position) {
		int theme = 0;
		// A null position would throw here, because switching on an enum reads its ordinal.
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			break;
		case TOP:
			theme = R.style.TopDialog;
			break;
		default:
			break;
		}
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		// Back presses still cancel as well, since a new Dialog starts out cancelable.
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		// Setting the width to the screen width makes the window span the screen instead of
		// wrapping its content; the attributes only take effect once they are written back with
		// setAttributes.
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Each position uses its own layout (BOTTOM progress_dialog_layout, CENTER
	 * center_progress_dialog_layout, TOP preview_dialog_layout), so every one of these layouts
	 * needs views with the ids progress and message.
	 */
	public static Dialog createProgressDialog(Context context,
			Position position, int color, String text, boolean cancelable) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.progress_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.center_progress_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.preview_dialog_layout, null, false);
			break;
		default:
			break;
		}
		MaterialProgressBar progress = (MaterialProgressBar) view
				.findViewById(R.id.progress);
		// The color is applied as the bar's background, not as its drawing tint.
		progress.setBackgroundColor(color);
		TextView txtMsg = (TextView) view.findViewById(R.id.message);
		txtMsg.setText(text);
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		// One flag governs both ways of closing: when false, neither back nor an outside touch
		// closes the dialog, so the caller must dismiss it.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * All three positions inflate the same layout and differ only in theme and gravity.
	 */
	public static Dialog createShowDevDialog(Context context,
			Position position, boolean cancelable) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.devinfo_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.devinfo_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.devinfo_dialog_layout, null, false);
			break;
		default:
			break;
		}
		// Values are copied from the current camera once, when the dialog is built, so later
		// changes to the camera do not refresh the shown text; the camera must not be null here.
		Camera cam = CameraManage.mCurCamera;
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		TextView txtName = (TextView) view.findViewById(R.id.txt_dev_info_id);
		txtName.setText(MyApplication.getContext().getResources()
				.getText(R.string.app_device_detailname).toString()
				+ cam.getName());
		TextView txtFirmware = (TextView) view.findViewById(R.id.txt_dev_gujian_id);
		txtFirmware.setText(MyApplication.getContext()
				.getResources()
				.getText(R.string.app_device_detailguji).toString()
				+ cam.getSysVer());
		String gStausString = MyApplication.getContext().getResources()
				.getText(R.string.app_device_detailstatus1).toString();

		// Only the exact string "1" selects the second status text; null or any other value keeps
		// the first.
		if ("1".equals(cam.getWifiStatus())) {
			gStausString = MyApplication.getContext().getResources()
					.getText(R.string.app_device_detailstatus2).toString();
		}

		TextView txtStatus = (TextView) view
				.findViewById(R.id.txt_dev_connect_status_id);
		txtStatus.setText(MyApplication.getContext().getResources()
				.getText(R.string.app_device_detailstatus).toString()
				+ gStausString);
		TextView txtIp = (TextView) view.findViewById(R.id.txt_dev_ip_id);
		txtIp.setText(MyApplication.getContext()
				.getResources()
				.getText(R.string.app_device_detailnetwork).toString()
				+ cam.getPip());
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Device action menu. Each action button dismisses the menu first and then hands the current
	 * camera id to Listener, while the delete button asks for confirmation in a second dialog.
	 */
	public static Dialog createShowDialog(Context context, Position position,
			boolean cancelable) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.preview_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.preview_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.preview_dialog_layout, null, false);
			break;
		default:
			break;
		}
		// Declared final so the anonymous click listeners below can capture it and dismiss it.
		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		view.findViewById(R.id.nav_tab1_1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (Listener != null) {
							// The id is read when the button is pressed, so if the current camera
							// changes while the menu is open, the new camera's id is sent.
							String did = CameraManage.mCurCamera.getDid();
							Listener.onReConnect(did);
						}
					}
				});

		view.findViewById(R.id.nav_tab1_2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (Listener != null) {
							String did = CameraManage.mCurCamera.getDid();
							Listener.onBuFang(did);
						}

					}
				});
		view.findViewById(R.id.nav_tab1_3).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (Listener != null) {
							String did = CameraManage.mCurCamera.getDid();
							Listener.onCeFang(did);
						}
					}
				});
		view.findViewById(R.id.nav_tab2_1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (Listener != null) {
							String did = CameraManage.mCurCamera.getDid();
							Listener.onCamParamSet(did);
						}
					}
				});

		view.findViewById(R.id.nav_tab2_2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (Listener != null) {
							String did = CameraManage.mCurCamera.getDid();
							Listener.onCamEditor(did);
						}
					}
				});
		// Delete asks for confirmation in a separate bottom dialog instead of acting at once; the
		// menu stays open behind it until the choice is made.
		view.findViewById(R.id.nav_tab2_3).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int theme = R.style.BottomDialog;
						View v = LayoutInflater.from(context).inflate(
								R.layout.del_dialog_layout, null, false);
						final Dialog dgl = new Dialog(context, theme);
						dgl.setContentView(v);
						// The confirmation ignores back presses and outside touches, so only its
						// two buttons can close it.
						dgl.setCanceledOnTouchOutside(false);
						dgl.setCancelable(false);
						v.findViewById(R.id.bt_delcam_ok).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Both dialogs are closed before the removal callback
										// runs, so the listener never sees either one still on
										// screen.
										dgl.dismiss();
										dialog.dismiss();
										if (Listener != null) {
											String did = CameraManage.mCurCamera
													.getDid();
											Listener.onReMoveCamera(did);
										}
									}
								});
						v.findViewById(R.id.bt_delcam_cancel)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Cancel closes only the confirmation and leaves the
										// action menu open.
										dgl.dismiss();

									}
								});

						dgl.show();
					}
				});

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Shows a delete confirmation at once with the given title; confirming dismisses it and passes
	 * the current camera id to DelListener.
	 */
	public static void createShowDialog(Context context, boolean cancelable,
			String title) {

		int theme = R.style.BottomDialog;
		View v = LayoutInflater.from(context).inflate(
				R.layout.del_dialog_layout, null, false);
		final Dialog dgl = new Dialog(context, theme);
		dgl.setContentView(v);
		// Whatever cancelable holds, back presses and outside touches are ignored here; only the
		// two buttons close this dialog.
		dgl.setCanceledOnTouchOutside(false);
		dgl.setCancelable(false);
		TextView txtTitle = (TextView) v.findViewById(R.id.txt_dialog_tilte);
		txtTitle.setText(title);
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dgl.dismiss();
					if (DelListener != null) {
						String did = CameraManage.mCurCamera.getDid();
						DelListener.onReMoveCameraAlarmImg(did);
					}

				}
				;
			}
		};
		v.findViewById(R.id.bt_delcam_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dgl.dismiss();
						// With no DelListener registered, confirming only closes the dialog.
						if (DelListener != null) {
							String did = CameraManage.mCurCamera.getDid();
							DelListener.onReMoveCameraAlarmImg(did);
						}
					}
				});
		v.findViewById(R.id.bt_delcam_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dgl.dismiss();

					}
				});

		dgl.show();

	}

	/**
	 * Countdown before clearing. For 15 seconds the remaining time is shown, then the clear is
	 * reported with the current camera id, then a waiting message is shown for 14 more seconds
	 * before the dialog closes by itself. Cancelling during the countdown reports "-1" instead.
	 */
	public static void createClearDialog(Context context, boolean cancelable,
			String title) {
		int theme = R.style.BottomDialog;
		View v = LayoutInflater.from(context).inflate(
				R.layout.clear_dialog_layout, null, false);
		final Dialog dgl = new Dialog(context, theme);
		dgl.setContentView(v);
		dgl.setCanceledOnTouchOutside(false);
		dgl.setCancelable(false);
		TextView txtTitle = (TextView) v.findViewById(R.id.txt_dev_clear_hit1);
		txtTitle.setText(title);
		final TextView txt_dev_clear_hit2 = (TextView) v
				.findViewById(R.id.txt_dev_clear_hit2);
		final TextView txt_dev_waitclear_hit = (TextView) v
				.findViewById(R.id.txt_dev_waitclear_hit);
		final Button bt_delcam_cancel = (Button) v
				.findViewById(R.id.bt_delcam_cancel);
		// A Handler built with no Looper argument binds to the Looper of the thread that creates
		// it, so this method must run on the UI thread for the view updates below to happen there.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) { // 处理倒计时线程与UI间通讯
				// Codes sent by PThread: 0 shows the remaining seconds from arg1, 1 reports the
				// clear, 2 switches to the waiting view, and 3 dismisses.
				switch (msg.what) {
				case 0:
					txt_dev_clear_hit2.setText(MyApplication
							.getContext()
							.getResources()
							.getText(R.string.having_sensor_duima_hint3)
							.toString() + msg.arg1 + "s");
					break;
				case 1:
					if (DelListener != null) {
						String did = CameraManage.mCurCamera.getDid();
						DelListener.onReMoveCameraAlarmImg(did);
					}
					break;
				// Hiding the cancel button in the waiting state means the clear can no longer be
				// cancelled once it has been reported.
				case 2:
					TextView txt_dev_clear_hit1 = (TextView) v
							.findViewById(R.id.txt_dev_clear_hit1);
					txt_dev_clear_hit1.setVisibility(View.GONE);
					txt_dev_clear_hit2.setVisibility(View.GONE);
					txt_dev_waitclear_hit.setVisibility(View.VISIBLE);
					bt_delcam_cancel.setVisibility(View.GONE);
					break;
				case 3:
					dgl.dismiss();
					break;
				}
				;
			}
		};

		// Local worker class; the handler and dialog it uses are captured finals, so each dialog
		// gets its own thread.
		class PThread extends Thread {
			int nTime = 15;
			boolean bCancel = false;

			PThread(int time) {
				nTime = time;
			}

			public void run() {
				// With nTime 15, the test sees 15 down to 1, giving 15 one-second steps; the shown
				// values run 14 down to 1, because the step that reaches 0 skips the message.
				while ((nTime--) > 0) {
					try {
						if (nTime > 0) {
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = nTime;
							mHandler.sendMessage(msg);
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// stopThread sets bCancel, so a cancel made during the countdown suppresses the
				// clear report.
				if (bCancel == false) {
					mHandler.sendEmptyMessage(1);
				}
				// This second phase runs whether or not the countdown was cancelled: 14 one-second
				// repeats of code 2, followed by code 3.
				int ts = 14;

				while ((ts--) > 0) {

					try {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}

			/**
			 * Setting nTime to -1 makes the next loop test fail, so the first phase ends after the
			 * sleep in progress, at most one second later.
			 */
			void stopThread() {
				nTime = -1;
				bCancel = true;
			}
		}
		// 开启倒计时线程
		final PThread countdown = new PThread(15);
		countdown.start();
		v.findViewById(R.id.bt_delcam_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						countdown.stopThread();
						dgl.dismiss();
						// "-1" tells the listener the clear was cancelled rather than confirmed;
						// the listener is called without a null check, so it must be registered
						// before this button is pressed.
						DelListener.onReMoveCameraAlarmImg(String.valueOf(-1));
					}
				});
		dgl.show();

	}

	/**
	 * 显示对话框
	 */
	public static Dialog createShowSensorDialog(Context context,
			Position position, boolean cancelable) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_dialog_layout, null, false);
			break;
		default:
			break;
		}
		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);

		// The rename row stays hidden until layout_sensor_1 is tapped.
		final LinearLayout layout_edit_sensor = (LinearLayout) view
				.findViewById(R.id.layout_edit_sensor);
		layout_edit_sensor.setVisibility(View.GONE);
		final EditText set_device_sensorname_id = (EditText) view
				.findViewById(R.id.set_device_sensorname_id);
		final TextView txt_dev_sensor_name_id = (TextView) view
				.findViewById(R.id.txt_dev_sensor_name_id);
		final TextView txt_set_sensor_mode = (TextView) view
				.findViewById(R.id.txt_set_sensor_mode);
		// scense 1 shows the text that cancels the mode; any other value shows the text that sets
		// it, matching the toggle done by row 7.
		if (sensor.scense == 1) {
			txt_set_sensor_mode.setText(MyApplication
					.getContext()
					.getResources()
					.getText(R.string.having_sensor_cancelsensormode));
		} else {
			txt_set_sensor_mode.setText(MyApplication.getContext()
					.getResources()
					.getText(R.string.having_sensor_sensormode));
		}
		// For pos 0 or 1, rows 2, 3 and 7 are hidden and the txt_dev_ip_id label is replaced; for
		// other positions only row 1 is forced visible and the rest keep their layout visibility.
		if (sensor.pos == 0 || sensor.pos == 1) {
			view.findViewById(R.id.layout_sensor_1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_sensor_2).setVisibility(View.GONE);
			view.findViewById(R.id.layout_sensor_3).setVisibility(View.GONE);
			view.findViewById(R.id.layout_sensor_7).setVisibility(View.GONE);
			TextView txtDelControl = (TextView) view.findViewById(R.id.txt_dev_ip_id);
			txtDelControl.setText(MyApplication.getContext().getResources()
					.getText(R.string.having_sensor_delsensorcontrol));
		} else {
			view.findViewById(R.id.layout_sensor_1).setVisibility(View.VISIBLE);
		}

		Button dev_sensor_editname_id = (Button) view
				.findViewById(R.id.dev_sensor_editname_id);
		dev_sensor_editname_id.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (SensorListener != null) {
					// An empty name is ignored and the dialog stays open; with no listener nothing
					// happens at all, not even the local rename.
					if (!set_device_sensorname_id.getText().toString()
							.equals("")) {
						// The shared sensor object is renamed before the callback, so the new name
						// stays on it even if the listener does not apply it.
						sensor.setName(set_device_sensorname_id.getText()
								.toString());
						SensorListener.onSensor(sensor, 1);
						dialog.dismiss();
					}

				}

			}
		});

		// Tapping row 1 swaps the name label for the edit row, prefilled with the current name; it
		// does not dismiss the dialog.
		view.findViewById(R.id.layout_sensor_1).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						layout_edit_sensor.setVisibility(View.VISIBLE);
						txt_dev_sensor_name_id.setVisibility(View.GONE);
						set_device_sensorname_id.setText(sensor.getName());
					}
				});

		view.findViewById(R.id.layout_sensor_2).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						if (SensorListener != null) {
							SensorListener.onSensor(sensor, 2);
						}
					}
				});

		view.findViewById(R.id.layout_sensor_3).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						if (SensorListener != null) {
							SensorListener.onSensor(sensor, 3);
						}
					}
				});
		view.findViewById(R.id.layout_sensor_4).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						if (SensorListener != null) {
							// Field changes for codes 4, 5 and 7 are made only when a listener
							// exists, so the sensor is left unchanged otherwise.
							sensor.learnsit = 1;
							SensorListener.onSensor(sensor, 4);
						}
					}
				});
		view.findViewById(R.id.layout_sensor_5).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						if (SensorListener != null) {
							sensor.clearsit = 1;
							SensorListener.onSensor(sensor, 5);
						}
					}
				});
		view.findViewById(R.id.layout_sensor_6).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.layout_sensor_7).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						if (SensorListener != null) {
							sensor.learnsit = -1;
							// For example, scense 1 becomes 0 and 0 becomes 1; any other value
							// also becomes 1.
							if (sensor.scense == 1) {
								sensor.scense = 0;
							} else {
								sensor.scense = 1;
							}
							SensorListener.onSensor(sensor, 7);
						}
					}
				});

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * 传感器匹配对话框
	 */
	public static Dialog createShowSensorPosDialog(Context context,
			Position position, boolean cancelable) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_sel_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_sel_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_sel_dialog_layout, null, false);
			break;
		default:
			break;
		}
		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		final ComboBox m_combobox = (ComboBox) view
				.findViewById(R.id.spinner_box);
		// Array length equals learnList.size(); each name is copied in list order, so a combo
		// index maps directly to a learnList index.
		String[] list_sensor = new String[learnList.size()];
		for (int i = 0; i < learnList.size(); i++) {
			list_sensor[i] = learnList.get(i).learnName;
			selLearnSit = learnList.get(0);
		}
		m_combobox.setData(list_sensor);
		m_combobox.setText(list_sensor[0]);
		m_combobox
				.setListViewOnClickListener(new ListViewItemClickListener() {

					@Override
					public void onItemClick(int postion) {
						// The position comes straight from the combo list and indexes learnList,
						// which depends on the list not changing while the dialog is open.
						selLearnSit = learnList.get(postion);
					}
				});
		view.findViewById(R.id.bt_sensor_sel_id).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						// The selected entry is read at click time, so the last item picked, or
						// the first entry if none was picked, drives the learning dialog.
						Dialog learndialog = setDuima(context, position,
								cancelable, selLearnSit.learnName,
								selLearnSit.pos);
						learndialog.show();
					}
				});
		view.findViewById(R.id.bt_sensor_cancel_id).setOnClickListener(
				new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						// -1 signals that learning was abandoned before it started; SensorListener
						// must be set, since it is called without a check.
						SensorListener.onSensorLearnFinish(-1);
					}
				});
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Learning countdown dialog. It reuses the selection layout, asks SensorListener to start
	 * learning the named sensor, then polls the listener from a worker thread for up to 15
	 * seconds. When the loop ends, by success or by timeout, it dismisses and reports
	 * onSensorLearnFinish(0).
	 */
	public static Dialog setDuima(Context context, Position position,
			boolean cancelable, String learnName, int pos) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_sel_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_sel_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.sensor_sel_dialog_layout, null, false);
			break;
		default:
			break;
		}
		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		final View v = view;
		final TextView txt_dev_duima_id = (TextView) v
				.findViewById(R.id.txt_dev_duima_id);
		final TextView txt_dev_duima1_id = (TextView) v
				.findViewById(R.id.txt_dev_duima1_id);
		final TextView txt_dev_duima2_id = (TextView) v
				.findViewById(R.id.txt_dev_duima2_id);
		// Codes: 0 shows the three hint lines with the remaining seconds from arg1; 1 dismisses
		// and reports finish.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) { // 处理对码线程与UI间通讯
				switch (msg.what) {
				case 0:
					txt_dev_duima_id.setVisibility(View.VISIBLE);
					// This makes txt_dev_duima1_id visible again even though it is hidden at
					// setup, so it appears from the first tick on.
					txt_dev_duima1_id.setVisibility(View.VISIBLE);
					txt_dev_duima2_id.setVisibility(View.VISIBLE);
					txt_dev_duima_id.setText(MyApplication.getContext()
							.getResources()
							.getText(R.string.having_sensor_duima_hint1)
							.toString());
					txt_dev_duima1_id.setText(MyApplication.getContext()
							.getResources()
							.getText(R.string.having_sensor_duima_hint2)
							.toString());
					txt_dev_duima2_id.setText(MyApplication
							.getContext()
							.getResources()
							.getText(R.string.having_sensor_duima_hint3)
							.toString() + msg.arg1 + "s");
					break;
				case 1:
					dialog.dismiss();
					// Both success and timeout arrive here, so 0 alone does not tell whether
					// learning succeeded.
					SensorListener.onSensorLearnFinish(0);
					break;
				}
				;
			}
		};
		GifView gifView = (GifView) v.findViewById(R.id.duimgif);
		gifView.setMovieResource(R.raw.duima);
		// With no listener, no learning starts and the dialog shows the plain selection layout
		// with no countdown.
		if (SensorListener != null) {
			// The first call, with a SersoralPos built from the name, starts learning on the
			// caller's thread; later polls pass null for the sensor.
			SensorListener.onSensorLearn(new SersoralPos(learnName), pos, 0);
			// The selection controls are hidden and the learning panel is shown, turning the
			// shared layout into the learning view.
			v.findViewById(R.id.bt_sensor_sel_id).setVisibility(View.GONE);
			v.findViewById(R.id.layout_sensor_1).setVisibility(View.GONE);
			v.findViewById(R.id.layout_duima_sensor).setVisibility(View.VISIBLE);
			v.findViewById(R.id.txt_dev_duima1_id).setVisibility(View.GONE);
			v.findViewById(R.id.bt_sensor_cancel_id).setVisibility(View.GONE);
			TextView tv = (TextView) v.findViewById(R.id.txt_sersor_title);
			tv.setText(R.string.having_sensor_duima_title);

			// 对码倒计时线程，每4秒查询一次学习结果
			final int nTime = 15;
			final int pos2 = pos;
			final Thread learnPoll = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each step sleeps first and then posts, so the shown values run 14 down to 0.
					// ts % 4 == 0 triggers polls at 12, 8, 4 and 0, that is after 3, 7, 11 and 15
					// seconds.
					int ts = nTime;
					while ((ts--) > 0) {
						try {
							Thread.sleep(1000);
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = ts;
							mHandler.sendMessage(msg);
							if (ts % 4 == 0) {
								// The poll runs on this worker thread, not the UI thread; a true
								// result sets ts to -1, so the loop test fails and the finish
								// message follows at once.
								if (SensorListener.onSensorLearn(null, pos2, 0) == true) {
									ts = -1;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Sent unconditionally, because this loop has no cancel path.
					mHandler.sendEmptyMessage(1);
				}
			});
			learnPoll.start();
		}
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Timed mode dialog for a part code: 1001 or 1002 starts the matching mode on MyApplication,
	 * then a 15-second countdown stops both modes and reports true. The cancel button stops them
	 * at once and reports false. Any other part code changes no layout and starts no mode, but
	 * still counts down.
	 */
	public static Dialog setYinsi(Context context, Position position,
			boolean cancelable, final int part) {
		int theme = 0;
		View view = null;
		switch (position) {
		case BOTTOM:
			theme = R.style.BottomDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.yinsi_set_dialog_layout, null, false);
			break;
		case CENTER:
			theme = R.style.CenterDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.yinsi_set_dialog_layout, null, false);
			break;
		case TOP:
			theme = R.style.TopDialog;
			view = LayoutInflater.from(context).inflate(
					R.layout.yinsi_set_dialog_layout, null, false);
			break;
		default:
			break;
		}
		final View v = view;
		final TextView txt_dev_yinsitime_id = (TextView) v
				.findViewById(R.id.txt_dev_yinsitime_id);
		final LinearLayout layout_mid_id = (LinearLayout) v
				.findViewById(R.id.layout_mid_id);
		final LinearLayout layout_high_id = (LinearLayout) v
				.findViewById(R.id.layout_high_id);
		// 1001 shows the mid layout and starts configyinsi_mid(0); 1002 shows the high layout and
		// starts configyinsi_hight(0).
		if (part == 1001) {
			layout_mid_id.setVisibility(View.VISIBLE);
			layout_high_id.setVisibility(View.GONE);
			MyApplication.getInstance().configyinsi_mid(0);
		} else if (1002 == part) {
			layout_mid_id.setVisibility(View.GONE);
			layout_high_id.setVisibility(View.VISIBLE);
			MyApplication.getInstance().configyinsi_hight(0);
		}

		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) { // 处理倒计时线程与UI间通讯
				switch (msg.what) {
				// The resource text is used as a String.format pattern with the seconds as its
				// only argument, so it needs exactly one integer placeholder.
				case 0:
					String t = String
							.format(MyApplication.getContext().getResources()
									.getText(R.string.set_device_yinsi_time)
									.toString(), msg.arg1);
					txt_dev_yinsitime_id.setText(t);
					break;
				case 1:
					// Both modes are stopped whichever part started, so the part code does not
					// need to be checked here.
					MyApplication.getInstance().stopConfigyinsi_hight();
					MyApplication.getInstance().stopConfigyinsi_mid();
					dialog.dismiss();
					if (yinsiListener != null) {
						yinsiListener.setParam(true, part);
					}
					break;
				}
				;
			}
		};

		class PThread extends Thread {
			int nTime = 15;
			boolean bCancel = false;

			PThread(int time) {
				nTime = time;
			}

			public void run() {
				// Unlike the clear dialog, every step posts, including the last: nTime 15 shows 14
				// down to 0 over 15 seconds.
				while ((nTime--) > 0) {
					try {
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = nTime;
						mHandler.sendMessage(msg);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// A cancel sets bCancel, so message 1 is not sent and the true result is never
				// reported after a false one.
				if (bCancel == false) {
					mHandler.sendEmptyMessage(1);
				}
			}

			void stopThread() {
				nTime = -1;
				bCancel = true;
			}
		}
		// 开启倒计时线程
		final PThread countdown = new PThread(15);
		countdown.start();
		Button bt_yinsi_cancel_id = ((Button) v
				.findViewById(R.id.bt_yinsi_cancel_id));
		bt_yinsi_cancel_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stopping the thread keeps message 1 from firing, so the mode started above is
				// stopped here and only false is reported for this part.
				countdown.stopThread();
				MyApplication.getInstance().stopConfigyinsi_hight();
				MyApplication.getInstance().stopConfigyinsi_mid();
				dialog.dismiss();
				if (yinsiListener != null) {
					yinsiListener.setParam(false, part);
				}
			}
		});
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		switch (position) {
		case BOTTOM:
			params.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case TOP:
			params.gravity = Gravity.TOP;
			break;
		default:
			break;
		}
		params.width = SizeUtils.getScreenWidth(context);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Replaces the single listener used by both delete dialogs; passing null turns off their
	 * callbacks, except the clear dialog's cancel button, which calls it without a check.
	 */
	public static void setDelListener(DelMenuSetListener listener) {
		DelListener = listener;
	}

	public static void setListener(MenuSetListener listener) {
		Listener = listener;
	}

	/**
	 * Overloaded with the MenuSetListener setter; the argument's static type decides which field
	 * is set.
	 */
	public static void setListener(YinsiListener listener) {
		yinsiListener = listener;
	}

	/**
	 * Must be called before setDuima is used, because that method only starts learning when a
	 * listener is present.
	 */
	public static void setSensorListener(SensorMenuSetListener listener) {
		SensorListener = listener;
	}

}
