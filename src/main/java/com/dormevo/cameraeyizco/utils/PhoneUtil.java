/*
 * Starts phone calls through intents. callPhone opens the dialer with the number filled in, and
 * DialPhone places the call directly with ACTION_CALL. showCallPhoneDialog shows a confirm dialog
 * whose call button leads to DialPhone. In every path an empty number is replaced by one fixed
 * default, and a null number throws at the equals check.
 */
package com.dormevo.cameraeyizco.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;

public class PhoneUtil {

	/** 拨打电话 */
	public static void callPhone(Fragment context, String tel) {
		String strTel = "";
		if (tel.equals("")) {
			strTel = "tel:4000000000";
		} else {
			strTel = "tel:" + tel;
		}
		// NEW_TASK lets this start from a non-activity context.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strTel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 拨打电话 */
	public static void callPhone(Context context, String tel) {
		String strTel = "";
		if (tel.equals("")) {
			strTel = "tel:4000000000";
		} else {
			strTel = "tel:" + tel;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strTel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 直接拨打电话 */
	public static void DialPhone(Context context, String tel) {
		String strTel = "";
		if (tel.equals("")) {
			strTel = "tel:4000000000";
		} else {
			strTel = "tel:" + tel;
		}
		// ACTION_CALL starts the call without user confirmation and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(strTel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 拨打电话AlerDialog */
	public static void showCallPhoneDialog(final Context context,
			final String tel) {
		// 弹框提示
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.callphone_dialog_layout, null);
		// 电话号码显示
		if (tel.equals("")) {
			((TextView) dialogView.findViewById(R.id.txt_tel_id))
					.setText("400-000-0000");
		} else {
			((TextView) dialogView.findViewById(R.id.txt_tel_id))
					.setText(tel);
		}
		// The dialog is shown first and its window content is then replaced with the inflated
		// layout, so the builder's default layout is never visible.
		final AlertDialog dialog = builder.show();
		dialog.getWindow().setContentView(dialogView);
		dialogView.findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 拨打
		dialogView.findViewById(R.id.button2).setOnClickListener(
				new View.OnClickListener() {
					// Passes the original tel, so an empty number is replaced inside DialPhone,
					// matching the default shown in the text.
					public void onClick(View v) {
						dialog.dismiss();
						DialPhone(context, tel);
					}
				});
	}
}
