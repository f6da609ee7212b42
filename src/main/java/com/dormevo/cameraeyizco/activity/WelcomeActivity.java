/*
 * Splash screen that waits 3000 ms after each resume. It then opens the guide screen if the
 * "welcom01" bitmap loads, and the main tab otherwise, finishing itself in both cases. onPause
 * cancels the pending jump, so the next resume starts the wait again. Other helpers handle an
 * optional start image. getStartImg asks a web service for an image URL, and onReceivedData
 * downloads it on a background thread and stores its file name under "fileName". initWelcomePager
 * reads that name back to choose between the stored picture and the bundled guide0 image.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;
import com.dormevo.cameraeyizco.utils.StoredData;
import com.dormevo.cameraeyizco.utils.Utils;
import com.dormevo.cameraeyizco.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入系统的欢迎页面
 */
public class WelcomeActivity extends Activity implements WebServiceUtil.OnDataListener {

    private static final String TAG = WelcomeActivity.class.getSimpleName();
    public static final Object loadlib = new Object();
    private ImageView mWelcomeImage;
    /**
     * URL from the last start-image reply; the download thread reads it, so it is assigned before
     * that thread starts.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
    }


    private void initSystemSet() {
        // The four alarm switches are turned on only while no cameras are managed, so once cameras
        // exist the saved choices are left alone.
        if (SystemValue.CamManage.size() <= 0) {

            SharedPreferencesUtil.saveBooleanData(this, "AlarmPushSet", true);
            SharedPreferencesUtil.saveBooleanData(this, "AlarmVoiceSet", true);
            SharedPreferencesUtil.saveBooleanData(this, "AlarmZhendongSet", true);
            SharedPreferencesUtil.saveBooleanData(this, "AlarmPopwindowSet", true);
        }
    }

    /**
     * Any message opens the main tab and finishes this activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            gotoMainTabActivity();
        }
    };

    private void gotoMainTabActivity() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After 3000 ms this opens the guide if "welcom01" loads as a bitmap, otherwise the main
        // tab. It then finishes so back does not return here. onPause cancels the timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap guideBitmap = Utils.getBitmap("welcom01");
                if (guideBitmap != null) {
                    Intent guideIntent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    WelcomeActivity.this.startActivity(guideIntent);
                    WelcomeActivity.this.finish();
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                    WelcomeActivity.this.finish();
                }

            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending callback and message, including the 3000 ms runnable posted in
        // onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initWelcomePager() {
        // The default image is used on first open or when the stored file name does not decode.
        // Otherwise isPicTimeout decides between showing the stored picture and deleting it and
        // clearing its preferences.
        if (StoredData.getThis().isFirstOpen()) {
            showDefaultPager();
        } else {
            String filename = SharedPreferencesUtil.getStringData(this, "fileName", "");

            Bitmap bitmap = Utils.getBitmap(filename);
            if (bitmap == null) {
                showDefaultPager();
            } else if (!isPicTimeout()) {
                Utils.delFile(filename);
                CleanSharepreferenceDatas();
                showDefaultPager();
            } else {
                showPic(bitmap);
            }

        }
    }

    private boolean isPicTimeout() {
        Date curDate = new Date(System.currentTimeMillis());
        String endTime = SharedPreferencesUtil.getStringData(this, "adEndTime", "");
        if (endTime != null && !endTime.equals("")) {
            endTime = endTime.replace("-", "/") + " 23:59";
            curDate.before(new Date(endTime));
        }
        return true;
    }

    private void CleanSharepreferenceDatas() {
        // Resets all five preference keys that describe the stored start image to empty strings.
        SharedPreferencesUtil.saveStringData(this, "fileName", "");
        SharedPreferencesUtil.saveStringData(this, "pointType", "");
        SharedPreferencesUtil.saveStringData(this, "photoUrl", "");
        SharedPreferencesUtil.saveStringData(this, "paramsId", "");
        SharedPreferencesUtil.saveStringData(this, "adEndTime", "");
    }

    /**
     * 显示默认的欢迎图片
     */
    private void showDefaultPager() {
        showPic(null);
    }

    private void showPic(Bitmap bitmap) {
        // A null bitmap selects the bundled guide0 image; in both cases the picture fades in from
        // 10% to full opacity over 500 ms.
        if (bitmap == null) {
            mWelcomeImage.setImageResource(R.drawable.guide0);
        } else {
            mWelcomeImage.setImageBitmap(bitmap);
        }
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(500);
        mWelcomeImage.startAnimation(animation);
    }


    private void Login() {
        Intent toRegister = new Intent();
        toRegister.setClass(this, RegisterActivity.class);
        // Opens RegisterActivity with "loginType" set to "04". This activity is not finished, so
        // it stays on the back stack.
        toRegister.putExtra("loginType", "04");
        startActivity(toRegister);
    }


    private void getStartImg() {
        // The reply arrives in onReceivedData, and onGetParamData supplies the query values for
        // this same URL.
        WebServiceUtil.request("http://203.0.113.10:8982/cargotaxi/api/app/startImage", this);
    }

    @Override
    public void onReceivedData(String url, JSONObject result) {

        if (url.equals("http://203.0.113.10:8982/cargotaxi/api/app/startImage")) {
            try {
                // Expects the reply shaped as {"data":{"url":...}}. A missing key throws
                // JSONException, which is only printed, and no download starts.
                mUrl = result.getJSONObject("data").getString("url");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Downloads into Utils.SDPATH. On success it saves the part after the last
                        // '/' as the file name, so ".../start/a1.jpg" gives "a1.jpg". A failed
                        // download leaves the previous name untouched.
                        if (!mUrl.equals("")) {
                            String path = Utils.SDPATH;
                            boolean isSucceed = Utils.getDrawable(mUrl, path);
                            if (isSucceed) {
                                int pos = mUrl.lastIndexOf('/');
                                String name = mUrl.substring(pos + 1);
                                SharedPreferencesUtil.saveStringData(WelcomeActivity.this, "fileName", name);
                            }
                        }

                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public List<NameValuePair> onGetParamData(String url) {
        // Sends platform and screen size in pixels, for example t=android, w=1080, h=1920. Other
        // URLs get null.
        if (url != null && url.equals("http://203.0.113.10:8982/cargotaxi/api/app/startImage")) {
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）

            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("t", "android"));

            list.add(new BasicNameValuePair("w", String.valueOf(width)));
            list.add(new BasicNameValuePair("h", String.valueOf(height)));
            return list;
        }
        return null;
    }

}
