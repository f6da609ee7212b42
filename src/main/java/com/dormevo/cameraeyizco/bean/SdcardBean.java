/*
 * Six int fields with getters and setters; nothing is checked, and a field that was never set
 * reads as 0.
 */
package com.dormevo.cameraeyizco.bean;

/**
 * The camera's SD card state and recording settings (GetParam 8225), sizes in MB.
 */
public class SdcardBean {
	private int record_conver_enable;
	private int record_audio;
	private int record_time_enable;
	private int record_sd_status;
	/**
	 * Following the class comment, sdtotal is in MB, so 1024 means 1 GB.
	 */
	private int sdtotal;
	private int sdfree;

	public int getRecord_conver_enable() {
		return record_conver_enable;
	}

	public void setRecord_conver_enable(int record_conver_enable) {
		this.record_conver_enable = record_conver_enable;
	}

	public int getRecord_audio() {
		return record_audio;
	}

	public void setRecord_audio(int record_audio) {
		this.record_audio = record_audio;
	}

	public int getRecord_time_enable() {
		return record_time_enable;
	}

	public void setRecord_time_enable(int record_time_enable) {
		this.record_time_enable = record_time_enable;
	}

	public int getRecord_sd_status() {
		return record_sd_status;
	}

	public void setRecord_sd_status(int record_sd_status) {
		this.record_sd_status = record_sd_status;
	}

	public int getSdtotal() {
		return sdtotal;
	}

	public void setSdtotal(int sdtotal) {
		this.sdtotal = sdtotal;
	}

	public void setSdfree(int sdfree) {
		this.sdfree = sdfree;
	}
}
