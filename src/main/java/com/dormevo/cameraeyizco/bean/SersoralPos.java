/*
 * Describes one sensor tied to a Camera: its name, type, position, nLowElectricType and several
 * int settings, plus the code, status and msg it inherits from BaseBean. Getters and setters read
 * and write the public fields directly.
 */
package com.dormevo.cameraeyizco.bean;

import com.dormevo.cameraeyizco.camera.Camera;

public class SersoralPos extends BaseBean {
    public int sensortype;
    public Camera cam;
    public String name;
    public int pos;
    public int nLowElectricType;
    public int learnsit;
    public int audio;
    public int enable;
    public int scense;
    public String id;
    public int clearsit;

    /**
     * Sets only the name; cam and id stay null and every int field stays 0.
     */
    public SersoralPos(String name) {
        this.setName(name);
    }

    /**
     * Parameter order is name, cam, sensortype, audio, scense, enable, id; pos, nLowElectricType,
     * learnsit and clearsit are left at 0.
     */
    public SersoralPos(String name, Camera cam, int sensortype, int audio, int scense, int enable, String id) {
        this.setName(name);
        this.setCamera(cam);
        this.sensortype = sensortype;
        this.enable = enable;
        this.audio = audio;
        this.id = id;
        this.scense = scense;
    }

    public String getId() {
        return id;
    }

    /**
     * setType and getType work on sensortype, just as setLowElecType and getLowElecType work on
     * nLowElectricType.
     */
    public void setType(int sensortype) {
        this.sensortype = sensortype;
    }

    public int getType() {
        return sensortype;
    }

    public void setCamera(Camera cam) {
        this.cam = cam;
    }

    public Camera getCamera() {
        return cam;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public void setLowElecType(int type) {
        nLowElectricType = type;
    }

    public int getLowElecType() {
        return nLowElectricType;
    }

}
