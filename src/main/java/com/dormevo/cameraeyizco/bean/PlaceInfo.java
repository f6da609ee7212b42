/*
 * Holds a named place with id, coordinates, description and sort order.
 */
package com.dormevo.cameraeyizco.bean;

public class PlaceInfo {
    public String id;
    public float longitude = 0.0f;
    public float latitude = 0.0f;
    public String placeDesc;
    public String name;
    public int sort;

    public String getId() {
        return id;
    }

    public float getLongitude() {

        return longitude;
    }

    public float getLatitude() {

        return latitude;
    }

    public String getPlaceDesc() {
        return placeDesc;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when both latitude and longitude are above 0, so zero or negative values count as
     * unset; after unInitPlaceInfo it returns false.
     */
    public boolean isViaule() {
        if (latitude > 0f && longitude > 0f)
            return true;
        else
            return false;
    }

    /**
     * Resets every field except name.
     */
    public void unInitPlaceInfo() {
        id = "";
        latitude = 0.0f;
        longitude = 0.0f;
        placeDesc = "";
        sort = 0;
    }
}
