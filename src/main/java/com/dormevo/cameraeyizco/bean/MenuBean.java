/*
 * Pairs a menu label with an image resource id, read back through getName and getImgIcon.
 */
package com.dormevo.cameraeyizco.bean;

public class MenuBean {
    public String name;
    public int imgId;

    public MenuBean(String name, int imgId) {
        this.name = name;
        this.imgId = imgId;
    }

    public String getName() {
        return this.name;
    }

    public int getImgIcon() {
        return this.imgId;
    }
}
