/*
 * Common code, status and msg fields, extended by DriverGpsBean and SersoralPos.
 */
package com.dormevo.cameraeyizco.bean;

public class BaseBean {
    public int code;
    public int status;
    public String msg;
}
