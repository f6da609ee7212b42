/*
 * Shows toasts in several layouts. Most methods build a new Toast on each call and keep it in the
 * static field toast. showSingleToast reuses one static toast, so quick calls replace its text
 * rather than queueing. The two public length constants match Toast's own values (0 short, 1
 * long).
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast = null;
	public static int LENGTH_LONG = 1;
	public static int LENGTH_SHORT = 0;
    private static Toast mToast = null;
	/**
	 * 提示框居中显示
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	public static void textToastCenter(Context context, CharSequence text,
			int duration) {
		toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 提示框底部显示
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	public static void textToastBottom(Context context, CharSequence text,
			int duration) {
		toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM, 0, 100);// 底部对齐
		toast.show();
	}

	/* 显示带图片的提示框信息 */
	public static void imageToast(Context context, int ImageResourceId,
			CharSequence text, int duration) {
		// Always uses the long duration; the duration parameter is ignored.
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);// 表示为居中。
		View toastView = toast.getView();// 获取Toast的视图
		ImageView img = new ImageView(context);// 创建图片视图
		img.setImageResource(ImageResourceId);// 更改图片
		// A LinearLayout is horizontal by default, so the image sits left of the default toast
		// text view.
		LinearLayout ll = new LinearLayout(context);
		ll.addView(img);
		ll.addView(toastView);
		toast.setView(ll);
		toast.show();
	}

	public static void titleBgToast(Context context, CharSequence title,
			CharSequence content, int duration) {
		
	}
	
    /**
     * The Toast assigned to the field is never shown; the message is displayed by a separate
     * makeText toast.
     */
    public synchronized static void show(Context context, String message) {
        toast = new Toast(context);
        Toast.makeText(context, message, LENGTH_SHORT)
        .show();
    }

    public synchronized static void showSingleToast(Context context, String msg){
        // The first call creates the toast, and later calls only change its text and show it
        // again. The toast keeps the first caller's context.
        if(mToast == null) {
            mToast = new Toast(context);
            mToast = Toast.makeText(context, msg, LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}
