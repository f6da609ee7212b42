package com.dormevo.cameraeyizco.camera;

/**
 * Privacy level chosen in DialogCreator: flag true applies nStatus, false cancels.
 */
public interface YinsiListener {
	/**
	 * One-method callback; the apply-or-cancel flag and the status arrive in a single call.
	 */
	public void setParam(boolean flag, int nStatus);
}
