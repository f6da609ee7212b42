/*
 * Pairs an id, position and sensor type with a display name taken from MyApplication.list_sensor
 * by position.
 */
package com.dormevo.cameraeyizco.bean;

import com.dormevo.cameraeyizco.app.MyApplication;

public class LearnsitBean {
    public String id;
    public String learnName;
    public int pos;
    public int sertype;

    /**
     * Read once when this class is loaded, so MyApplication.onCreate must have run by then or the
     * constructor fails on a null array.
     */
    public final static String[] list_sensor = MyApplication.getInstance().list_sensor;

    public boolean bEnable = true;

    public LearnsitBean(String id, int pos, int sertype) {
        learnName = list_sensor[pos];
        this.pos = pos;
        this.id = id;
        this.sertype = sertype;
        // Only the id "00-00-00" leaves bEnable true; any other id sets it false.
        if (id.equals("00-00-00"))
            bEnable = true;
        else
            bEnable = false;
    }
}
