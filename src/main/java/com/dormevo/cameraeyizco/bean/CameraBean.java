/*
 * Adds a bitmap and an int bufang to Camera; getBF and setBF read and write bufang, which defaults
 * to 0.
 */
package com.dormevo.cameraeyizco.bean;

import android.graphics.Bitmap;

import com.dormevo.cameraeyizco.camera.Camera;

public class CameraBean extends Camera {
    private Bitmap bmp;
    private int bufang;

    public Bitmap getBitmap() {
        return bmp;
    }

    public int getBF() {
        return bufang;
    }

    public void setBF(int bufang) {
        this.bufang = bufang;
    }
}
