/*
 * Builds an incoming-call slider from a pick-up handle at the top-left and a hang-up handle on the
 * right, each an nScreeW square. It turns their callbacks into one string result, "PICKUP" or
 * "HANGUP", for IncomingPhoneResultListener. Only the attribute-set constructor builds the
 * handles; the context-only constructor adds a single text view. The screen sixths are static, so
 * every instance and both handle classes' move() share them, and the last instance built sets
 * them.
 */
package com.dormevo.cameraeyizco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;

public class IncomingPhone extends RelativeLayout {

    private Context mContext;//上下文


    private HangUpView hangUpView;//挂断控件
    private PickUpView pickUpView;//接听控件

    public static int nScreeW, nScreeH;


    public void setIncomingPhoneResultListener(IncomingPhoneResultListener mIncomingPhoneResultListener) {
        this.mIncomingPhoneResultListener = mIncomingPhoneResultListener;
    }

    private IncomingPhoneResultListener mIncomingPhoneResultListener;//通过拖动，可接听或者挂断


    /**
     * 当不经过布局文件，直接使用代码声明该控件时，实例化该控件
     *
     * @param context
     */
    public IncomingPhone(Context context) {
        super(context);

        mContext = context;
        TextView textView = new TextView(mContext);
        textView.setText("caonima");
        addView(textView);

    }

    /**
     * 当经过布局文件，设置该控件属性时，实例化该控件
     *
     * @param context
     * @param attrs
     */
    public IncomingPhone(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        pickUpView = new PickUpView(mContext);
        hangUpView = new HangUpView(mContext);
        // Example: a 1080 by 1920 screen gives nScreeW 180 and nScreeH 320; move() in both handles
        // reads nScreeW on each drag.
        nScreeW = MyApplication.getInstance().screenWidth / 6;
        nScreeH = MyApplication.getInstance().screenHeight / 6;

        pickUpView.setBackground(getResources().getDrawable(R.drawable.camera_checked));
        LayoutParams pickUpParams = new LayoutParams(nScreeW, nScreeW);
        pickUpView.setLayoutParams(pickUpParams);

        hangUpView.setBackground(getResources().getDrawable(R.drawable.alarm_hl));
        LayoutParams hangUpParams = new LayoutParams(nScreeW, nScreeW);
        hangUpView.setLayoutParams(hangUpParams);

        LayoutParams rightParams = new LayoutParams(nScreeW, nScreeW);
        // The hang-up handle is pinned to the right edge through rightParams, which replaces
        // hangUpParams when it is added below.
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


        // Both handle callbacks forward to mIncomingPhoneResultListener, so it must be set through
        // setIncomingPhoneResultListener before a handle is released past its threshold.
        pickUpView.setPickUpListener(new PickUpView.PickUpListener() {

            @Override
            public void pickUpEvent() {
                mIncomingPhoneResultListener.incomingPhoneResultEvent("PICKUP");
            }
        });

        hangUpView.setHangUpListener(new HangUpView.HangUpListener() {

            @Override
            public void hangUpEvent() {
                mIncomingPhoneResultListener.incomingPhoneResultEvent("HANGUP");
            }
        });


        // Returning false leaves every event unhandled here, so Android passes it on to each
        // handle's own onTouchEvent, where the drag and threshold logic runs.
        pickUpView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        return false;
                }

            }

        });
        hangUpView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        return false;
                }
            }
        });


        // pickUpParams carries no rules, so RelativeLayout places the pick-up handle at the
        // top-left, opposite the right-aligned hang-up handle.
        addView(pickUpView);
        addView(hangUpView, rightParams);
    }


    //接听或者挂断回调事件：接听回调PICKUP；挂断回调HANGUP
    public interface IncomingPhoneResultListener {
        void incomingPhoneResultEvent(String result);
    }

}
