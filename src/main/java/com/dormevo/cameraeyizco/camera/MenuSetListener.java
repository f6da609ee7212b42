/*
 * Callback contract with six menu actions, each of which receives only the target camera's device
 * id string.
 */
package com.dormevo.cameraeyizco.camera;

public interface MenuSetListener {
	public void	onCamParamSet(String did);
	public void	onCeFang(String did);
	public void	onBuFang(String did);
	public  void onReConnect(String did);
	public void	onReMoveCamera(String did);
	public void onCamEditor(String did);
}
