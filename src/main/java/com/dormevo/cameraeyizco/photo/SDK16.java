/*
 * Posts a runnable to run on the view's next animation frame, through the view method that needs
 * API level 16.
 */
package com.dormevo.cameraeyizco.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view,Runnable run){
		view.postOnAnimation(run);
	}
}
