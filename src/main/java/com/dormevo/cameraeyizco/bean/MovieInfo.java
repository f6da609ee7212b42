/*
 * Value holder for one recorded video. AllVideoCheckActivity reads videoName and size for the row
 * text, and path to open the file.
 */
package com.dormevo.cameraeyizco.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A local video file. Serializable, since lists of it travel in an Intent extra.
 */
public class MovieInfo implements Serializable {
	/**
	 * A fixed version keeps serialized lists readable across compatible changes to the class;
	 * change it only for an incompatible change.
	 */
	private static final long serialVersionUID = 1L;

	private String displayName;
	private String path;
	private Date date;
	private String camerName;
	private String videoName;
	/**
	 * size is text ready for display, not a number of bytes.
	 */
	private String size;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCamerName() {
		return camerName;
	}

	public void setCamerName(String camerName) {
		this.camerName = camerName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
