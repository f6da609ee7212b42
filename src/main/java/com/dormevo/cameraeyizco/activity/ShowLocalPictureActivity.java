/*
 * Shows one local picture full screen in a PhotoView and closes when it is tapped. The path comes
 * from the "path" intent extra. getBitmap decodes it to the screen size held by MyApplication and
 * falls back to the launcher icon scaled to 640×480 when decoding yields null. An empty path
 * leaves the view blank.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.photo.PhotoView;
import com.dormevo.cameraeyizco.utils.Utils;

public class ShowLocalPictureActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView img_pic_id;
    private String path;
    private String strCameraName;
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private boolean isShowing = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isShowing = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.showlocalpicture);

        getDataFromOther();
        findView();
        showImage(path);
    }

    private void getDataFromOther() {
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            strCameraName = intent.getStringExtra("camera_name");
        }
    }

    private void showImage(String path) {
        if (!path.equals("")) {
            Bitmap bitmap = getBitmap(path);
            if (bitmap != null) {
                img_pic_id.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * A null from getBitmap2 is replaced by the launcher icon. If an exception is thrown, whatever
     * btp holds is passed to Utils.checkRecycle and then returned, so the caller must handle null.
     */
    private Bitmap getBitmap(String path) {
        Bitmap btp = null;
        try {
            int screenWidth = MyApplication.getInstance().screenWidth;
            int screenHeight = MyApplication.getInstance().screenHeight;
            btp = Utils.getBitmap2(path, screenWidth, screenHeight);
            btp = btp != null ? btp : Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_launcher), 640, 480, true);
        } catch (Exception e) {
            Utils.checkRecycle(btp);
        }
        return btp;
    }

    private void findView() {
        img_pic_id = (PhotoView) findViewById(R.id.img_pic_id);
        // Tapping the picture reaches the onClick branch that finishes the activity.
        img_pic_id.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pic_id:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private String getContent(String filePath) {
        // Takes the file name after the last '/', keeps its characters 11 to 15 and turns '_' into
        // ':', so a name holding "14_30" there yields "14:30". A name shorter than 16 characters
        // throws StringIndexOutOfBoundsException.
        String result = filePath.substring(filePath.lastIndexOf("/") + 1).substring(11, 16).replace("_", ":");
        return getResources().getString(R.string.takepicture_time) + result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback that carries a picture path and whether that picture was deleted.
     */
    public interface DeletePicInterface {
        void delPic(String path, boolean isDeleted);
    }

}
