/*
 * Keeps the app's in-memory list of IP cameras in step with the local database, and holds a second
 * list of the cameras currently chosen for live display. Cameras are loaded from the database at
 * startup, each given a play handle, and looked up by device id, user id or position. Chosen
 * cameras are bound to one of a fixed pool of OpenGL renderers by window index, so initRender must
 * run before any selection is loaded or made. The class also searches for devices and saves
 * snapshots to external storage, recording each file in the database and capping pictures per
 * camera per day.
 */
package com.dormevo.cameraeyizco.camera;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.dormevo.cameraeyizco.activity.ActivitySearchDevice;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DB;
import com.dormevo.cameraeyizco.utils.BitRate;
import com.dormevo.cameraeyizco.utils.DateUtils;
import com.dormevo.cameraeyizco.utils.FileUtils;

import hsl.p2pipcam.nativecaller.CameraSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Both camera lists are static, so every instance shares them, and each constructor call replaces
 * them with new empty lists.
 */
public class CameraManage implements AddCameraInterface {

    /**
     * Number of GLSurfaceView renderers that initRender creates, and so the most play windows a
     * selection can use.
     */
    private final int SCREEN_COUNT = 8;
    public static ArrayList<Camera> arrayList = null;
    public static ArrayList<Camera> tempList = null;
    public List<MyRender> mRenderList = null;
    public List<String> mGroupList = new ArrayList<String>();

    /**
     * Set to the first camera in the list by initCameraList; left unchanged if the list is empty.
     */
    public static Camera mCurCamera = null;
    public static boolean isRefresh = false;
    private ActivitySearchDevice mCameraContrulPage = null;

    private DB mDataBaseHelper;

    public CameraManage() {

        arrayList = new ArrayList<Camera>();
        tempList = new ArrayList<Camera>();
        mRenderList = new ArrayList<MyRender>();
        mDataBaseHelper = new DB(MyApplication.getContext());

    }


    /**
     * Renderer index i is later used as play window i, so this must run once before
     * AddCheckedCamera or getSelectCamFromDB index into mRenderList; a second call appends eight
     * more renderers after the first eight.
     */
    public void initRender(Context comtext, List<View> Views) {
        for (int i = 0; i < SCREEN_COUNT; i++) {
            GLSurfaceView glSurface = new GLSurfaceView(comtext);
            MyRender render = new MyRender(glSurface);
            glSurface.setRenderer(render);
            mRenderList.add(render);
            if (Views != null) {
                Views.add(glSurface);
            }
        }
    }

    /**
     * The context is cast to IRegisterListener, so passing a context that does not implement it
     * throws ClassCastException on the first camera.
     */
    public void registerAllListener(Context listener) {
        for (int i = 0; i < size(); i++) {
            Camera cam = getCamera(i);
            if (cam != null) {
                cam.registerListener((IRegisterListener) listener);
            }
        }

    }


    public void registerListener(IRegisterListener listener) {
        for (int i = 0; i < size(); i++) {
            Camera cam = getCamera(i);
            if (cam != null) {
                cam.registerListener(listener);
            }
        }

    }

    public void unRegisterAllListener(IRegisterListener listener) {
        for (int i = 0; i < size(); i++) {
            Camera cam = getCamera(i);
            if (cam != null) {
                cam.unregisterListener(listener);
            }
        }
    }


    public int size() {
        return arrayList.size();
    }

    public int TempCamSize() {
        return tempList.size();
    }

    public static ArrayList<Camera> getAllCamList() {
        return arrayList;
    }

    public static ArrayList<Camera> getTempCamList() {
        return tempList;
    }

    /**
     * The isRefresh flag keeps a call that arrives during a refresh from starting a second pass;
     * such a call returns true at once, while a completed pass returns false. Only cameras whose
     * online state equals the argument are re-created.
     */
    public static boolean Refresh(boolean isOnline) {
        if (isRefresh) {
            return isRefresh;
        }
        isRefresh = true;
        for (int i = 0; i < arrayList.size(); ++i) {
            Camera cam = arrayList.get(i);
            if (cam != null && cam.isOnline() ==  isOnline) {
                cam.reCreate();
            }
        }

        isRefresh = false;
        return isRefresh;
    }

    /**
     * Same re-entry guard as Refresh, but every non-null camera is re-created whatever its online
     * state.
     */
    public static boolean AllRefresh() {
        if (isRefresh) {
            return isRefresh;
        }
        isRefresh = true;
        for (int i = 0; i < arrayList.size(); ++i) {
            Camera cam = arrayList.get(i);
            if (cam != null) {
                cam.reCreate();
            }
        }

        isRefresh = false;
        return isRefresh;
    }


    /**
     * A linear scan that returns the first match by device id; a null id returns null without
     * scanning.
     */
    public Camera getCamera(String did) {
        if (did != null) {
            for (int i = 0; i < size(); i++) {
                if (did.equals(arrayList.get(i).getDid())) {
                    return arrayList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * User ids of zero or below never match, because new cameras are stored with user id 0 until
     * updataCameraUserid sets a real one.
     */
    public Camera getCamera(long userId) {
        if (userId > 0) {
            for (int i = 0; i < size(); i++) {
                if (userId == arrayList.get(i).getUserId()) {
                    return arrayList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * An index outside the list gives null instead of throwing, which the loops and callers here
     * rely on.
     */
    public Camera getCamera(int pos) {
        if (pos >= 0 && pos < arrayList.size()) {
            return arrayList.get(pos);
        }
        return null;
    }

    public Camera getTempCamera(String did) {
        if (did != null) {
            for (int i = 0; i < TempCamSize(); i++) {
                if (did.equals(tempList.get(i).getDid())) {
                    return tempList.get(i);
                }
            }
        }
        return null;
    }

    public Camera getTempCamera(long userId) {
        if (userId > 0) {
            for (int i = 0; i < TempCamSize(); i++) {
                if (userId == tempList.get(i).getUserId()) {
                    return tempList.get(i);
                }
            }
        }
        return null;
    }

    public Camera getTempCamera(int pos) {
        if (pos >= 0 && pos < tempList.size()) {
            return tempList.get(pos);
        }
        return null;
    }

    /**
     * Takes the camera at pos in the full list and returns the same object, found with equals,
     * from the selected list, or null if it is not selected. For example, with full list [A, B, C]
     * and selected [C], pos 2 gives C and pos 0 gives null.
     */
    public Camera tempCamCmpAllCam(int pos) {
        Camera camera = null;
        Camera cam = getCamera(pos);
        if (cam == null) {
            return null;
        }
        for (int i = 0; i < TempCamSize(); i++) {
            if (cam.equals(getTempCamera(i))) {
                camera = getTempCamera(i);
                break;
            }
        }
        return camera;
    }

    /**
     * The reverse of tempCamCmpAllCam: takes the camera at pos in the selected list and returns
     * its match in the full list.
     */
    public Camera AllCamCmpTempCam(int pos) {
        Camera camera = null;
        Camera cam = getTempCamera(pos);
        if (cam == null) {
            return null;
        }
        for (int i = 0; i < size(); i++) {
            if (cam.equals(getCamera(i))) {
                camera = getCamera(i);
                break;
            }
        }
        return camera;
    }


    /**
     * A camera is removed from the head only after its release() returns true; if release returns
     * false the loop tries the same camera again.
     */
    public boolean releaseAllCamera() {

        while (arrayList.size() > 0) {
            Camera cam = arrayList.get(0);
            if (cam != null) {

                // Listeners are dropped only for cameras that released, so a camera still in the
                // list keeps its listeners.
                if (cam.release()) {
                    cam.unregisterAllListener();
                    arrayList.remove(0);
                }
            }
        }
        arrayList.clear();
        tempList.clear();
        return true;
    }

    /**
     * Stops at the first camera that will not release and returns false, leaving it and every
     * later camera in memory and in the database. For example, with [A, B, C] and B failing, A is
     * deleted and the list becomes [B, C].
     */
    public boolean removeAllCamera(Context context) {
        for (int i = 0; i < size(); i++) {
            Camera cam = arrayList.get(i);
            if (cam.release()) {
                // step back so the camera shifted into this slot is handled too
                arrayList.remove(i--);
                // Both the camera row and any selection row are deleted, so the camera will not
                // come back on the next load.
                mDataBaseHelper.deleteCamera(cam);
                mDataBaseHelper.deleteSelectCam(cam);
                cam.unregisterListener((IRegisterListener) context);
                continue;
            } else {
                return false;
            }
        }
        arrayList.clear();
        tempList.clear();

        return true;
    }

    /**
     * Only the first camera with the id is considered; if it will not release, nothing is removed
     * and false is returned.
     */
    public boolean removeCamera(String did) {
        if (did != null) {
            for (int i = 0; i < size(); i++) {
                Camera cam = arrayList.get(i);
                if (did.equals(cam.getDid())) {
                    if (cam.release()) {
                        arrayList.remove(i);
                        mDataBaseHelper.deleteCamera(cam);
                        // Also drops the camera from the selected list and the selection table so
                        // no stale play window remains.
                        removeTempCamera(did);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public boolean removeTempCamera(String did) {
        if (did != null) {
            for (int i = 0; i < TempCamSize(); i++) {
                Camera cam = tempList.get(i);
                if (did.equals(cam.getDid())) {
                    tempList.remove(i);
                    mDataBaseHelper.deleteSelectCam(cam);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears every selection in memory and in the database, but leaves the checked flag on each
     * camera as it was.
     */
    public boolean removeTempCamera() {
        tempList.clear();
        mDataBaseHelper.deleteSelectCam();
        return true;
    }


    ///////////////////////////////////////////////////////////////////////////////// Add
    public boolean AddCamera(String name, String did, String user, String pwd, String pip, int port, String group) {
        boolean b = false;
        // A duplicate device id returns false before anything is written, so the database never
        // gets a second row for the same id.
        if (did != null && !isHave(did)) {
            Camera cam = new Camera();
            cam.setUserId(0);
            cam.setName(name);
            cam.setDid(did);
            cam.setUser(user);
            cam.setPwd(pwd);
            cam.setPip(pip);
            cam.setPort(port);
            cam.setGroup(group);
            cam.setAuthority(0);
            cam.setRate(1);
            // New cameras start with unknown status, mode -1, rate 1 and the default encoder
            // settings until the device reports back.
            cam.setStatus(CameraErrorInfo.CAMERA_ERROR_UNKNOWN);
            cam.setMode(-1);
            cam.setDevice_type(0);
            setCamDefaultBitRate(cam);
            // The row is written before the play handle is created and before the camera joins the
            // in-memory list.
            mDataBaseHelper.addToDatabase(cam);
            cam.createPlayHandle();
            b = AddCamera(cam);
        }
        return b;
    }


    /**
     * Used when rebuilding the list from stored rows, so unlike the short overload it writes
     * nothing to the database and does not create a play handle; initCameraList does that
     * afterwards.
     */
    public boolean AddCamera(long userid, String name, String did, String user, String pwd, String pip, int port, String group, int rate, int authority, int status, int mode, int devtype,
                             int encMode, int encBitRate, int encKeyframe,
                             int subEncMode, int subEncBitRate, int subEncKeyframe,
                             int subSubEncMode, int subSubEncBitRate, int subSubEncKeyframe) {
        boolean b = false;
        if (isHave(did) == true) {
            return b;
        }

        Camera cam = new Camera();
        cam.setUserId(0);
        cam.setName(name);
        cam.setDid(did);
        cam.setUser(user);
        cam.setPwd(pwd);
        cam.setPip(pip);
        cam.setPort(port);
        cam.setRate(rate);
        cam.setAuthority(authority);
        cam.setStatus(status);
        cam.setGroup(group);
        cam.setMode(mode);
        cam.setDevice_type(devtype);
        cam.setEncMode(encMode);
        cam.setEncBitRate(encBitRate);
        cam.setEncKeyframe(encKeyframe);
        cam.setSubEncMode(subEncMode);
        cam.setSubEncBitRate(subEncBitRate);
        cam.setSubEncKeyframe(subEncKeyframe);
        cam.setSubSubEncMode(subSubEncMode);
        cam.setSubSubEncBitRate(subSubEncBitRate);
        cam.setSubSubEncKeyframe(subSubEncKeyframe);
        cam.setChecked(0);
        // The saved first picture for this device id, if any, becomes the camera's thumbnail.
        Bitmap bmp = getCameraFirstPic(cam);
        if (bmp != null) {
            cam.setBmp(bmp);
        }

        b = AddCamera(cam);

        return b;
    }


    /**
     * Appends without a duplicate check; the other AddCamera overloads run isHave before calling
     * this.
     */
    public boolean AddCamera(Camera cam) {
        boolean bRet = false;
        if (cam != null) {
            arrayList.add(cam);
            bRet = true;
        }
        return bRet;
    }


    public boolean AddTempCamera(Camera cam) {
        boolean bRet = false;
        if (cam != null) {
            tempList.add(cam);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Marks the camera checked and appends it; there is no duplicate check, so two calls with the
     * same id put the camera in the selected list twice.
     */
    public boolean AddTempCamera(String did) {
        boolean bRet = false;
        Camera cam = getCamera(did);
        if (cam != null) {
            cam.setChecked(1);
            AddTempCamera(cam);
            bRet = true;
        }
        return bRet;
    }


    /**
     * Rebuilds the selection from scratch: checked and online cameras are taken in list order
     * until nCount are chosen. Each gets the window index equal to the selected count at that
     * moment, so windows run 0, 1, 2 and so on. For example, with nCount 2 and cameras A (checked,
     * online), B (checked, offline), C (checked, online), D (checked, online), A gets window 0, C
     * gets window 1 and D is skipped.
     */
    public boolean AddCheckedCamera(int nCount) {
        removeTempCamera();
        for (int i = 0; i < size(); i++) {
            Camera cam = getCamera(i);
            if (cam != null && cam.isChecked() && cam.isOnline() && TempCamSize() < nCount) {
                mDataBaseHelper.addToSelectDatabase(cam);
                cam.setPlayWnd(TempCamSize());
                // The window index picks a renderer from mRenderList, so nCount must not be larger
                // than the number of renderers initRender created.
                cam.setRender(mRenderList.get(cam.getPlayWnd()));
                AddTempCamera(cam);
            }
        }
        return true;
    }


    public void addSensorToDB() {

    }


    ///////////////////////////////////////////////////////////////////////////////// update

    public boolean isCheckCam(String did) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Reads the checked flag of a selected camera; an id that is not selected gives false.
     */
    public boolean isCheckTempCam(String did) {
        boolean b = false;
        if (did != null) {
            Camera cam = getTempCamera(did);
            if (cam != null) {
                b = cam.isChecked();
            }
        }
        return b;
    }


    /**
     * Finds the camera by its old id and writes the new id, credentials and name in memory, then
     * persists them with updataCamera(Camera).
     */
    public boolean updataCamera(String oldDID, String name, String did, String user, String pwd) {
        boolean b = false;
        if (oldDID != null) {
            Camera cam = getCamera(oldDID);
            if (cam != null) {
                cam.setDid(did);

                cam.setUser(user);
                cam.setPwd(pwd);
                cam.setName(name);

                // Authority is set from the name: 1 when the name is "admin" in any letter case, 0
                // otherwise.
                if (name.equalsIgnoreCase("admin")) {
                    cam.setAuthority(1);
                } else {
                    cam.setAuthority(0);
                }

                updataCamera(cam);
                b = true;
            }
        }
        return b;
    }

    public boolean updataCamera(String did, int status) {
        boolean b = false;
        return b;
    }

    /**
     * True if any camera with this user id has the online status; a user id with no cameras gives
     * false.
     */
    public static boolean getCameraStatus(long userId) {
        boolean isOnline = false;
        for (Camera cam : arrayList) {
            if (cam.getUserId() == userId && cam.getStatus() == CameraErrorInfo.CAMERA_ERROR_ON_LINE) {
                isOnline = true;
                break;
            }
        }

        return isOnline;
    }

    /**
     * Delegates the status change to the camera itself, while the did overload below only sets the
     * status field.
     */
    public boolean updataCameraStatus(long userid, int status) {
        boolean b = false;
        Camera cam = getCamera(userid);
        if (cam != null) {
            cam.updataCameraStatus(status);
            b = true;
        }
        return b;
    }

    public boolean updataCameraStatus(String did, int status) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {
                cam.setStatus(status);
                b = true;
            }
        }
        return b;
    }

    public boolean updataCameraType(String did, int device_type) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {
                cam.setDevice_type(device_type);
                b = true;
            }
        }
        return b;
    }


    public boolean updataCameraMode(String did, int nMode) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {
                cam.setMode(nMode);
                b = true;
            }
        }
        return b;
    }

    /**
     * Authority becomes 1 only when both the stored user and the stored password equal the given
     * ones; any mismatch sets it back to 0.
     */
    public boolean updataCameraAuthority(String did, String user, String pwd) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {

                if (cam.getUser().equals(user) && cam.getPwd().equals(pwd)) {
                    cam.setAuthority(1);
                } else {
                    cam.setAuthority(0);
                }
                b = true;
            }
        }
        return b;
    }


    public boolean updataCameraUserid(String did, long userId) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {
                cam.setUserId(userId);
                b = true;
            }
        }
        return b;
    }

    /**
     * Same test as isCheckCam; the add methods use it to refuse duplicate ids.
     */
    public boolean isHave(String did) {
        boolean b = false;
        if (did != null) {
            Camera cam = getCamera(did);
            if (cam != null) {
                b = true;
            }
        }
        return b;
    }


    /**
     * Runs only while the in-memory list is empty, so calling it again does not load the same rows
     * twice. Columns 1 to 7 hold name, did, user, password, pip, port and group, and columns 8 to
     * 16 hold mode, bit rate and keyframe for the main, sub and sub-sub streams in that order.
     */
    public void getAllCamFromDB() {
        if (mDataBaseHelper != null && size() == 0) {
            Cursor c = mDataBaseHelper.getAllCamCursor();
            if (c != null) {
                while (c.moveToNext()) {
                    // Stored rows come back with user id 0, rate 1, authority 0, unknown status,
                    // mode -1 and device type 0; only the connection and encoder fields are taken
                    // from the row.
                    SystemValue.CamManage.AddCamera(0, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getInt(6), LanugeChange(c.getString(7)), 1, 0, CameraErrorInfo.CAMERA_ERROR_UNKNOWN, -1, 0,
                            c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11), c.getInt(12), c.getInt(13), c.getInt(14), c.getInt(15), c.getInt(16));
                }
            }
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Needs the full list loaded first, because each selected row is matched to an in-memory
     * camera by the did in column 2; column 8 holds the stored rate.
     */
    public void getSelectCamFromDB() {
        if (mDataBaseHelper != null && size() != 0) {
            Cursor c = mDataBaseHelper.getSelectCamCursor();
            if (c != null) {
                while (c.moveToNext()) {
                    String did = c.getString(2);
                    int nRate = c.getInt(8);
                    Camera cam = SystemValue.CamManage.getCamera(did);
                    if (cam != null) {
                        cam.setChecked(1);
                        cam.setRate(nRate);
                        // Windows are given in the order the rows come back, and each picks the
                        // renderer at that index, so initRender must have run first.
                        cam.setPlayWnd(tempList.size());
                        cam.setRender(mRenderList.get(cam.getPlayWnd()));
                        SystemValue.CamManage.AddTempCamera(cam);
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }

    public void getAllCamSensorFromDB(Camera cam) {
        if (mDataBaseHelper != null && size() == 0) {
            Cursor c = mDataBaseHelper.queryAllSensor(cam.getDid());
            if (c != null) {
                while (c.moveToNext()) {

                }
            }
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Copies the current mode, bit rate and keyframe value of each BitRate into the main, sub and
     * sub-sub streams, then persists the whole camera.
     */
    public void updataBitRate(Camera cam, BitRate bit1, BitRate bit2, BitRate bit3) {
        cam.setEncMode(bit1.getCurCVBR());
        cam.setEncBitRate(bit1.getCurBitVal());
        cam.setEncKeyframe(bit1.getCurFbs());

        cam.setSubEncMode(bit2.getCurCVBR());
        cam.setSubEncBitRate(bit2.getCurBitVal());
        cam.setSubEncKeyframe(bit2.getCurFbs());

        cam.setSubSubEncMode(bit3.getCurCVBR());
        cam.setSubSubEncBitRate(bit3.getCurBitVal());
        cam.setSubSubEncKeyframe(bit3.getCurFbs());

        updataCamera(cam);
    }

    public void updataCamera(Camera cam) {

        mDataBaseHelper.updataCamera(cam);
    }

    public void updateCameraUser(Camera cam) {

        mDataBaseHelper.updateCameraUser(cam);
    }

    public void updateCameraName(Camera cam) {
        mDataBaseHelper.updateCameraName(cam);
    }

    public void updataSelectCam(Camera cam, String oldDID) {
        mDataBaseHelper.updataSelectCam(cam, oldDID);
    }

    public void updateCameraDID(String oldDID, Camera cam) {

        mDataBaseHelper.updateCameraDID(oldDID, cam);
    }

    public void updataCameraSensor(String name, String did, String oldname) {
        mDataBaseHelper.updateSensor(name, did, oldname);
    }

    public String LanugeChange(String str) {
        return str;
    }


    ////////////////////////////////////////////////////////////////////////////////////////// group

    public boolean isGroup(String group) {
        return mGroupList.contains(group);
    }

    /**
     * Duplicates are not rejected; callers can check isGroup first.
     */
    public void addGroup(String group) {

        mGroupList.add(group);
    }

    /**
     * Takes an index, not a group name, so this calls List.remove(int) and throws
     * IndexOutOfBoundsException for an index outside the list.
     */
    public void removeGroup(int group) {
        mGroupList.remove(group);
    }

    public int GroupSize() {
        return mGroupList.size();
    }

    //////////////////////////////////////////////////////////////////////////////////////

    public void initCameraList(Context context) {
        getAllCamFromDB();

        for (int i = 0; i < size(); ++i) {
            Camera cam = getCamera(i);
            if (cam != null) {
                cam.createPlayHandle();
                if (i == 0) {
                    mCurCamera = cam;
                }
            }
        }
    }

    /**
     * Defaults are bit rate 512 with keyframe 10 for the main stream, 384 with keyframe 15 for the
     * sub stream and 128 with keyframe 10 for the sub-sub stream, each in mode 1.
     */
    public void setCamDefaultBitRate(Camera cam) {
        cam.setEncMode(1);
        cam.setEncBitRate(512);
        cam.setEncKeyframe(10);

        cam.setSubEncMode(1);
        cam.setSubEncBitRate(384);
        cam.setSubEncKeyframe(15);

        cam.setSubSubEncMode(1);
        cam.setSubSubEncBitRate(128);
        cam.setSubSubEncKeyframe(10);

    }


    public void SearchDevice() {
        CameraSdk.SearchDevice();
    }


    public void setSearchCamera(Context context) {
    }


    /**
     * Results with an empty device id are dropped; the others are forwarded with camera type 0.
     */
    public void CallBack_SearchDevice(String strMac,
                                      String strDeviceName, String strDeviceID, String strIP,
                                      int port) {
        if (strDeviceID.length() != 0) {
            callBackSearchResultData(0, strMac, strDeviceName, strDeviceID, strIP, port);
        }
    }

    @Override
    public void callBackSearchResultData(final int cameraType,
                                         final String strMac, final String strName, final String strDeviceID,
                                         final String strIpAddr, final int port) {
    }


    /**
     * Returns 500 when today's picture limit for this camera is exceeded; otherwise returns the
     * status code of savePicto: 200 saved, 300 failed with an exception, 0 not saved.
     */
    public int savePicToSDcard(Camera cam, Bitmap bmp) {
        if (isPictrueMax500(cam.getDid())) {
            return 500;
        } else {
            return savePicto(cam, bmp);
        }
    }


    /**
     * Counts this camera's pictures taken today by comparing the first ten characters of each
     * stored file name with the first ten of DateUtils.getStrDate(). This matches because
     * savePicto starts every file name with that date string. The limit is only hit above 500, so
     * the 501st picture of the day makes this true.
     */
    public boolean isPictrueMax500(String did) {
        boolean b = false;
        String strDate = DateUtils.getStrDate();
        String date = strDate.substring(0, 10);
        int picNum = 0;
        Cursor cursorpic = mDataBaseHelper.queryAllPicture(did);
        while (cursorpic.moveToNext()) {
            String filePath = cursorpic.getString(cursorpic.getColumnIndex("filepath"));
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String date1 = fileName.substring(0, 10);
            if (date1.toString().equals(date)) {
                picNum++;
            }
        }
        if (cursorpic != null) {
            cursorpic.close();
        }
        if (picNum > 500) {
            return true;
        }
        return b;
    }

    public void saveCameraFirstPic(Camera cam, Bitmap bmp) {
        if (cam != null) {
            FileUtils.saveBmpToSDcard(cam.getDid(), bmp, DB.helper);
        }
    }

    public Bitmap getCameraFirstPic(Camera cam) {
        if (cam != null) {
            return FileUtils.getFirstPic(cam.getDid(), DB.helper);
        }
        return null;
    }


    /**
     * The sequence number is the count of records for this camera and date string plus one, so
     * with three records already the new file gets number 4. The raw bytes are written as they
     * are, the path is kept in alarmBitmapPath and a record with the given type and sensor name is
     * added.
     */
    public void savePicto(Camera cam, byte[] buff, int size, String type, String sersorName) {
        String strDate = DateUtils.getStrDate();
        String date = strDate.substring(0, 10);

        Cursor cursor = mDataBaseHelper.queryVideoOrPictureByDate(cam, strDate);
        int seri = cursor.getCount();
        seri++;
        FileOutputStream fos = null;
        Log.d("callBackPicData", "seri:" + seri);
        try {
            String status = Environment.getExternalStorageState();
            // Nothing is written unless external storage is mounted or shared; in that case the
            // method returns without a file or database record.
            if (status.equals(Environment.MEDIA_MOUNTED)
                    || status.equals(Environment.MEDIA_SHARED)) {
                File div = new File(Environment.getExternalStorageDirectory(), SystemValue.ImagePath);
                if (!div.exists()) {
                    div.mkdirs();
                }
                String fileName = strDate + "_" + cam.getDid() + seri + "_" + ".png";
                File file = new File(div, fileName);
                fos = new FileOutputStream(file);
                fos.write(buff);
                fos.flush();
                fos.close();
                String path = file.getAbsolutePath();
                cam.alarmBitmapPath = path;
                mDataBaseHelper.createVideoOrPic(cam.getDid(), cam.alarmBitmapPath, DateUtils.getBestDate(), type, sersorName);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException e1) {
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Encodes the bitmap as PNG and records it as a "picture" with no sensor name. The file name
     * uses "=" before the device id and "!" before the sequence number. For example, with two
     * records already for this date the new file gets sequence 3.
     */
    public int savePicto(Camera cam, Bitmap bmp) {
        int nRet = 0;
        String strDate = DateUtils.getStrDate();
        String date = strDate.substring(0, 10);

        Cursor cursor = mDataBaseHelper.queryVideoOrPictureByDate(cam, strDate);
        int seri = cursor.getCount();
        seri++;

        FileOutputStream fos = null;
        try {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)
                    || status.equals(Environment.MEDIA_SHARED)) {
                File div = new File(Environment.getExternalStorageDirectory(), SystemValue.ImagePath);
                if (!div.exists()) {
                    div.mkdirs();
                }
                String fileName = strDate + "_" + "=" + cam.getDid() + "!" + seri + "_" + ".png";
                File file = new File(div, fileName);
                fos = new FileOutputStream(file);
                // The database record and the 200 result come only when compress succeeds; a
                // failed compress closes the stream and leaves the result at 0.
                if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                    fos.close();
                    String path = file.getAbsolutePath();
                    mDataBaseHelper.createVideoOrPic(cam.getDid(), path, DateUtils.getBestDate(), "picture", "");
                    nRet = 200;
                } else {
                    fos.close();
                }
            }
        } catch (Exception e) {
            nRet = 300;
            try {
                if (fos != null) fos.close();
            } catch (IOException e1) {
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The bitmap is recycled on every path, success or not, so the caller must not draw or
        // reuse it after this call.
        if (bmp != null) {
            bmp.recycle();
        }
        return nRet;
    }
}
