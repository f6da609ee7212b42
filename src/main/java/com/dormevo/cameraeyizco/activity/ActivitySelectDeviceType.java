/*
 * Shows four device-type rows. Tapping any of them opens ActivityAddDevice and closes this screen,
 * so the chosen type is not passed on. The current instance is kept in a static field that other
 * code can read through getContext. onDestroy clears that field only if it still points to this
 * instance, so a newer instance already stored there is left in place.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dormevo.cameraeyizco.R;

/**
 * @description ：选择设备类型 <br>
 */

public class ActivitySelectDeviceType extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_qiangji_id;// 枪机
    private LinearLayout layout_ytj_id;// 云台机
    private LinearLayout layout_kpj_id;// 卡片机
    private LinearLayout layout_qj_id;// 球机
    private static ActivitySelectDeviceType mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab1_select_devicetype);

        loadActionBar(getResources().getText(R.string.app_1_select_adddevicetype).toString());
        setMenuRightVisible(View.GONE, "");
        
        layout_qiangji_id = (LinearLayout) findViewById(R.id.layout_qiangji_id);
        layout_ytj_id = (LinearLayout) findViewById(R.id.layout_ytj_id);
        layout_kpj_id = (LinearLayout) findViewById(R.id.layout_kpj_id);
        layout_qj_id = (LinearLayout) findViewById(R.id.layout_qj_id);
        
        layout_qiangji_id.setOnClickListener(this);
        layout_ytj_id.setOnClickListener(this);
        layout_kpj_id.setOnClickListener(this);
        layout_qj_id.setOnClickListener(this);

        // Called on every creation with index 0, before this instance is stored in mContext.
        MainTabActivity.setShowTabFrame(0);
        mContext = this;
    }

    public static ActivitySelectDeviceType getContext(){
        return mContext;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back_id:
                finish();
                break;
            case R.id.layout_qiangji_id:
                gotoAcitivity(0);
                break;
            case R.id.layout_ytj_id:
                gotoAcitivity(1);
                break;
            case R.id.layout_kpj_id:
                gotoAcitivity(2);
                break;
            case R.id.layout_qj_id:
                gotoAcitivity(3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a later instance's reference when an older instance is
        // destroyed after it.
        if (mContext == this) mContext = null;
    }

    /**
     * 打开添加设备页面
     *
     * @param value 设备类型（未使用）
     */
    private void gotoAcitivity(int value) {
        // Every row opens the same add-device screen. finish() removes this screen, so going back
        // from there skips it.
        Intent intent = new Intent(ActivitySelectDeviceType.this, ActivityAddDevice.class);
        startActivity(intent);
        finish();
    }

}
