/*
 * Wraps TimePickerDialog: the constructor parses the start hour and minute from strings, and
 * dateTimePicKDialog shows a 24-hour dialog and passes the chosen time, formatted, to the
 * listener.
 */
package com.dormevo.cameraeyizco.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A 24-hour time picker starting at the given hour and minute; the chosen time comes back as
 * "HH:mm".
 */
public class DateTimePickUtils {

	public interface OnDateSetListener {
		public void onDateSet(String time);
	}

	private Context           mContext;
	private int               mHour;
	private int               mMinute;
	private OnDateSetListener mListener;

	public DateTimePickUtils(Context context, String hour, String minute, OnDateSetListener listener) {
		mContext = context;
		// Integer.parseInt accepts "08" as 8, but throws NumberFormatException for a null or
		// non-numeric string.
		mHour = Integer.parseInt(hour);
		mMinute = Integer.parseInt(minute);
		mListener = listener;
	}

	public void dateTimePicKDialog() {
		new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero-padded, so hour 7 and minute 5 give "07:05".
				mListener.onDateSet(String.format("%02d:%02d", hourOfDay, minute));
			}
		}, mHour, mMinute, true).show();
	}
}
