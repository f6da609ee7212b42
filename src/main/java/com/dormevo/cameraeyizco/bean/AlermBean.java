/*
 * Plain getter and setter pairs over fourteen int fields. Nothing is range-checked, so whatever
 * int is set is kept and later read back unchanged. A field that was never set reads as 0, so a
 * missing key and an explicit 0 look the same to callers. Every field is a bare int, including the
 * ones whose names suggest on or off switches, so any meaning given to 1 or other values lives
 * with the code that reads and writes the parameter.
 */
package com.dormevo.cameraeyizco.bean;

/**
 * The camera's alarm settings (GetParam 8216 / SetParam 8215); every value is an int from the JSON.
 */
public class AlermBean {
	private int motion_armed;
	private int motion_sensitivity;
	private int input_armed;
	private int ioin_level;
	private int iolinkage;
	private int ioout_level;
	private int alermpresetsit;
	private int mail;
	private int snapshot;
	private int record;
	private int upload_interval;
	private int alarm_audio;
	private int alarm_temp;
	private int schedule_enable;

	public int getMotion_armed() {
		return motion_armed;
	}

	public void setMotion_armed(int motion_armed) {
		this.motion_armed = motion_armed;
	}

	public int getMotion_sensitivity() {
		return motion_sensitivity;
	}

	public void setMotion_sensitivity(int motion_sensitivity) {
		this.motion_sensitivity = motion_sensitivity;
	}

	public int getInput_armed() {
		return input_armed;
	}

	public void setInput_armed(int input_armed) {
		this.input_armed = input_armed;
	}

	public int getIoin_level() {
		return ioin_level;
	}

	public void setIoin_level(int ioin_level) {
		this.ioin_level = ioin_level;
	}

	public int getIolinkage() {
		return iolinkage;
	}

	public void setIolinkage(int iolinkage) {
		this.iolinkage = iolinkage;
	}

	public int getIoout_level() {
		return ioout_level;
	}

	public void setIoout_level(int ioout_level) {
		this.ioout_level = ioout_level;
	}

	public int getAlermpresetsit() {
		return alermpresetsit;
	}

	public void setAlermpresetsit(int alermpresetsit) {
		this.alermpresetsit = alermpresetsit;
	}

	public int getMail() {
		return mail;
	}

	public void setMail(int mail) {
		this.mail = mail;
	}

	public int getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(int snapshot) {
		this.snapshot = snapshot;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public int getUpload_interval() {
		return upload_interval;
	}

	public void setUpload_interval(int upload_interval) {
		this.upload_interval = upload_interval;
	}

	public int getAlarm_audio() {
		return alarm_audio;
	}

	public void setAlarm_audio(int alarm_audio) {
		this.alarm_audio = alarm_audio;
	}

	public int getAlarm_temp() {
		return alarm_temp;
	}

	public void setAlarm_temp(int alarm_temp) {
		this.alarm_temp = alarm_temp;
	}

	public int getSchedule_enable() {
		return schedule_enable;
	}

	public void setSchedule_enable(int schedule_enable) {
		this.schedule_enable = schedule_enable;
	}
}
