/*
 * Holds process-wide state for the app: a static singleton and Context set in onCreate, the shared
 * customer and driver UserBean objects, the sensor name table, a list of open activities, and one
 * AlarmSound per alarm or prompt sound. getInstance, getContext and list_sensor are null until
 * onCreate has run. Activities register through addActivity and removeActivity, and onTerminate
 * finishes each of them, releases cameras, stops BridgeService and stops two sounds before exiting
 * the process. Each play method creates its AlarmSound on first use and then reuses it, and the
 * matching stop method does nothing while that field is still null.
 */
package com.dormevo.cameraeyizco.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.AlarmSound;
import com.dormevo.cameraeyizco.bean.UserBean;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.UncaughtException;
import com.dormevo.cameraeyizco.utils.UserInfoPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Assigned only in onCreate, so it is null before the Application has been created.
     */
    private static MyApplication mInstance = null;//单例
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set to the Application object itself in onCreate, so it lives as long as the process rather
     * than any one activity.
     */
    public static Context mContext;
    public int screenHeight;
    public int screenWidth;
    /**
     * Replaced with a fresh UserBean in onCreate; isLogin fills customer from saved preferences.
     */
    public static UserBean customer = null;
    public static UserBean driver = null;
    public static String appUrl = "";
    /**
     * Kept in insertion order with no duplicates; entries stay until removed or until onTerminate
     * finishes them.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Each AlarmSound field below starts null and is created by its matching method the first time
     * that method runs (AlarmZD by zendong, AlarmJB by jingbao, Sersor by Sersor, AlarmNotify by
     * alarmNotify1, the rest by the method of the same name).
     */
    public AlarmSound AlarmZD = null;
    public AlarmSound AlarmJB = null;
    public AlarmSound cefang = null;
    public AlarmSound bufang = null;
    public AlarmSound athome = null;
    public AlarmSound openathome = null;
    public AlarmSound clearsensor = null;
    public AlarmSound learnDuima = null;
    public AlarmSound configWav_1 = null;
    public AlarmSound configWav_2 = null;
    public AlarmSound configWav_3 = null;

    public AlarmSound configyinsi_mid = null;
    public AlarmSound configyinsi_hight = null;
    public AlarmSound Sersor = null;
    public AlarmSound AlarmNotify = null;

    /**
     * Sixteen names read in onCreate from app_sersor_name_1 to app_sersor_name_16, in order, so
     * index 0 holds name 1 and index 15 holds name 16.
     */
    public static String[] list_sensor;

    public static MyApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it returns
     * null, so callers must check before building paths.
     */
    public static File getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
        }
        return sdDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //异常捕获
        UncaughtException crashHandler = UncaughtException.getInstance();
        crashHandler.init();

        // These must be set before list_sensor is built, because that step reads resources through
        // getInstance().
        mInstance = this;
        MyApplication.mContext = this;

        MyApplication.customer = new UserBean();
        MyApplication.driver = new UserBean();

        list_sensor = new String[]{MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_1).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_2).toString(),
                MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_3).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_4).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_5).toString(),
                MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_6).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_7).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_8).toString(),
                MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_9).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_10).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_11).toString(),
                MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_12).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_13).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_14).toString(),
                MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_15).toString(), MyApplication.getInstance().getResources().getText(R.string.app_sersor_name_16).toString()};
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * An activity already in the list is ignored, so calling this twice for one activity keeps a
     * single entry.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void removeActivity(Class<?> activity) {
        // Iterates over a copy so removing from activities inside the loop does not throw
        // ConcurrentModificationException; classes are compared exactly, so instances of
        // subclasses are kept.
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass() == activity) activities.remove(a);
        }
    }

    public boolean checkActivtiy(Class<?> activity) {
        // Uses the same exact class match as removeActivity(Class); returns true if at least one
        // tracked instance of that class exists.
        for (Activity a : activities) if (a.getClass() == activity) return true;
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Activities are finished before cameras are released and BridgeService is stopped; of the
        // sounds, only AlarmJB and AlarmZD are ended here.
        for (Activity activity : activities) {
            activity.finish();
        }
        SystemValue.CamManage.releaseAllCamera();
        Intent intent = new Intent(MyApplication.this, BridgeService.class);
        Log.d("NativeCaller", "stopService(intent)");
        this.stopService(intent);
        if (AlarmJB != null)
            AlarmJB.release();
        if (AlarmZD != null)
            AlarmZD.cancelBeep();

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean isLogin() {
        boolean isLogin = false;
        UserInfoPreference userInfoPreference = new UserInfoPreference(MyApplication.getInstance());
        String name = userInfoPreference.getNick();
        String mobile = userInfoPreference.getMobile();
        String UserId = userInfoPreference.getUserId();
        String sex = userInfoPreference.getSex();
        String createDate = userInfoPreference.getReceiveCreateDate();
        String updateDate = userInfoPreference.getReceiveUpdataDate();
        // Logged in only when both the saved mobile and user id are non-empty; otherwise customer
        // is left unchanged and false is returned, and on success all six saved values overwrite
        // customer.
        if (mobile.equals("") || UserId.equals("")) {
        } else {
            MyApplication.customer.id = UserId;
            MyApplication.customer.name = name;
            MyApplication.customer.mobile = mobile;
            MyApplication.customer.sex = sex;
            MyApplication.customer.createDate = createDate;
            MyApplication.customer.updateDate = updateDate;
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Plays vibration rather than a clip; stopZD and onTerminate end it through cancelBeep.
     */
    public void zendong(int nTime) {
        if (AlarmZD == null)
            AlarmZD = new AlarmSound();
        AlarmZD.playVibrate(nTime);
    }

    /**
     * nTime goes straight to playBeepSound with the jingbao clip; stopJB stops it and onTerminate
     * releases it.
     */
    public void jingbao(int nTime) {
        if (AlarmJB == null)
            AlarmJB = new AlarmSound();
        AlarmJB.playBeepSound(nTime, R.raw.jingbao);
    }

    public void cefang(int num) {
        if (cefang == null)
            cefang = new AlarmSound();
        cefang.playBeepSound(num, R.raw.cefang);
    }

    public void bufang(int num) {
        if (bufang == null)
            bufang = new AlarmSound();
        bufang.playBeepSound(num, R.raw.bufang);
    }

    /**
     * num is ignored and 0 is always passed as the first argument, as in openathome.
     */
    public void athome(int num) {
        if (athome == null)
            athome = new AlarmSound();
        athome.playBeepSound(0, R.raw.athome);
    }

    public void stopAtHome() {
        if (athome != null)
            athome.stopAlarm();
    }

    public void openathome(int num) {
        if (openathome == null)
            openathome = new AlarmSound();
        openathome.playBeepSound(0, R.raw.openathome);
    }

    public void clearsensor(int num) {
        if (clearsensor == null)
            clearsensor = new AlarmSound();
        clearsensor.playBeepSound(num, R.raw.clearsensor);
    }

    public void stopClearSensor() {
        if (clearsensor != null)
            clearsensor.stopAlarm();
    }

    public void learnDuima(int num) {
        if (learnDuima == null)
            learnDuima = new AlarmSound();
        learnDuima.playBeepSound(num, R.raw.learnduima);
    }

    public void stopLearnDuima() {
        if (learnDuima != null)
            learnDuima.stopAlarm();
    }

    public void configWav_1(int num) {
        if (configWav_1 == null)
            configWav_1 = new AlarmSound();
        configWav_1.playBeepSound(num, R.raw.configwav_1);
    }

    public void stopWav_1() {
        if (configWav_1 != null)
            configWav_1.stopAlarm();
    }

    public void configWav_2(int num) {
        if (configWav_2 == null)
            configWav_2 = new AlarmSound();
        configWav_2.playBeepSound(num, R.raw.configwav_2);
    }

    public void stopWav_2() {
        if (configWav_2 != null)
            configWav_2.stopAlarm();
    }

    public void configWav_3(int num) {
        if (configWav_3 == null)
            configWav_3 = new AlarmSound();
        configWav_3.playBeepSound(num, R.raw.configwav_3);
    }

    public void stopWav_3() {
        if (configWav_3 != null)
            configWav_3.stopAlarm();
    }

    public void configyinsi_mid(int num) {
        if (configyinsi_mid == null)
            configyinsi_mid = new AlarmSound();
        configyinsi_mid.playBeepSound(num, R.raw.configyinsi_mid);
    }

    public void stopConfigyinsi_mid() {
        if (configyinsi_mid != null)
            configyinsi_mid.stopAlarm();
    }

    public void configyinsi_hight(int num) {
        if (configyinsi_hight == null)
            configyinsi_hight = new AlarmSound();
        configyinsi_hight.playBeepSound(num, R.raw.configyinsi_hight);
    }

    public void stopConfigyinsi_hight() {
        if (configyinsi_hight != null)
            configyinsi_hight.stopAlarm();
    }

    /**
     * Takes no argument and always passes 5 with the mode clip; this class has no stop method for
     * it.
     */
    public void Sersor() {
        if (Sersor == null)
            Sersor = new AlarmSound();
        Sersor.playBeepSound(5, R.raw.mode);
    }

    /**
     * Only creates AlarmNotify if it is null; nothing is played and nTime is not read.
     */
    public void alarmNotify1(int nTime) {
        if (AlarmNotify == null)
            AlarmNotify = new AlarmSound();
    }

    public void stopJB() {
        if (AlarmJB != null)
            AlarmJB.stopAlarm();
    }

    /**
     * Uses cancelBeep, the same call onTerminate makes on AlarmZD, whereas stopJB uses stopAlarm.
     */
    public void stopZD() {
        if (AlarmZD != null)
            AlarmZD.cancelBeep();
    }

    public void stopNotify() {
        if (AlarmNotify != null)
            AlarmNotify.cancelBeep();
    }

}
