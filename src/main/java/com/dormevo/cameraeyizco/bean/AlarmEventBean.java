/*
 * Extends Camera with its own name, device id, status and bitmap fields, each read through a
 * getter. setName overrides the Camera method and stores only into cam_name without calling super.
 */
package com.dormevo.cameraeyizco.bean;

import android.graphics.Bitmap;

import com.dormevo.cameraeyizco.camera.Camera;

public class AlarmEventBean extends Camera {
    private String cam_name;
    private String cam_dev_id;
    private String cam_status;
    private Bitmap bmp;

    public String getCameraName() {
        return cam_name;
    }

    public String getCameraId() {
        return cam_dev_id;
    }

    public String getCameraStatus() {
        return cam_status;
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    @Override
    public void setName(String name) {
        this.cam_name = name;
    }

    /**
     * cam_dev_id and cam_status stay null until these setters are called.
     */
    public void setDevId(String devId) {
        this.cam_dev_id = devId;
    }

    public void setCameraStatus(String status) {
        this.cam_status = status;
    }

}
