/*
 * Describes one alarm picture by time, path, name, device id and type string, with a selection
 * flag bCheck that starts false. getType turns the type string into an int code.
 */
package com.dormevo.cameraeyizco.bean;

public class AlarmImg {
    public String time;
    public String path;
    public String name;
    public String DID;
    public boolean bCheck;
    public String type;
    private int photoyType = 0;

    /**
     * Argument order is time, path, type, name, DID, which differs from the order of the fields.
     */
    public AlarmImg(String time, String path, String type, String name, String DID) {
        this.time = time;
        this.path = path;
        bCheck = false;
        this.type = type;
        this.name = name;
        this.DID = DID;
    }

    public String getTime() {
        return time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setCheck(boolean check) {
        bCheck = check;
    }

    public boolean getCheck() {
        return bCheck;
    }

    public String getDid() {
        return DID;
    }

    /**
     * Uses case-sensitive equals, so a null type throws NullPointerException; for example
     * "alarmpicture3" gives 4102, while "alarmpicture" or any unlisted string gives photoyType,
     * which stays 0 in this class.
     */
    public int getType() {
        if (type.equals("alarmpicture"))
            return photoyType;
        else if (type.equals("alarmpicture1"))
            return 4100;
        else if (type.equals("alarmpicture2"))
            return 4101;
        else if (type.equals("alarmpicture3"))
            return 4102;
        else if (type.equals("alarmpicture4"))
            return 4099;
        else if (type.equals("alarmpicture5"))
            return 33;
        else if (type.equals("alarmpicture6"))
            return 32;
        else if (type.equals("alarmpicture7"))
            return 36;
        else
            return photoyType;
    }
}
