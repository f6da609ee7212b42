/*
 * One scanned network. WifiScanListAdapter shows its ssid and dbm0, and unset fields read as null
 * or 0.
 */
package com.dormevo.cameraeyizco.bean;

/**
 * One network seen by the camera (GetParam 8212) or by the phone.
 */
public class WifiScanBean {
	private String ssid;
	private String mac;
	private int security;
	/**
	 * The signal values are strings kept as received, so they are displayed without any parsing or
	 * unit.
	 */
	private String dbm0;
	private String dbm1;
	private int mode;
	private int channel;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public String getDbm0() {
		return dbm0;
	}

	public void setDbm0(String dbm0) {
		this.dbm0 = dbm0;
	}

	public void setDbm1(String dbm1) {
		this.dbm1 = dbm1;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
