/*
 * BaseBean plus a driver's mobile, id, plate, update date, place text and coordinates, which
 * default to 0.
 */
package com.dormevo.cameraeyizco.bean;

public class DriverGpsBean extends BaseBean {
    public String mobile;
    public String driverId;
    public String plate;
    public String updateDate;
    public float longitude = 0.0f;
    public float latitude = 0.0f;
    public String placeDesc;
}
