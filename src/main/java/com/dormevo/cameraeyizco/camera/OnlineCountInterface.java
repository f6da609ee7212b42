/*
 * Callback receiving a camera's online-count reply, keyed by user ID.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * Online count of a camera: json holds "p2pcount".
 */
public interface OnlineCountInterface {
	public void callBackOnlineParams(long userid, String json);
}
