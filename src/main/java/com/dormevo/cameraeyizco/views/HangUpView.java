/*
 * Right-side drag handle for the incoming-call slider. While the finger stays in the screen's
 * right third, the handle follows it. On release more than a third of the screen width from the
 * right edge, it reports a hang-up through HangUpListener. Every touch event is consumed.
 */
package com.dormevo.cameraeyizco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

class HangUpView extends RelativeLayout {
    private int mWidth;
    private int mHeight;
    private Context mContext;// 上下文：用于获取屏幕信息
    private int screenWidth;// 屏幕宽度：根据此判断是否符合挂断条件

    private final int minWidth = 280;//控件最小宽度

    private HangUpListener mHangUpListener;//回调

    /**
     * 用于获取上下文，获取屏幕信息
     *
     * @param context
     */
    public HangUpView(Context context) {
        super(context);
        mContext = context;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Width is taken once from the default display, so the drag thresholds keep this value for
        // the life of the view.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    public HangUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }


    public interface HangUpListener {
        void hangUpEvent();
    }

    public void setHangUpListener(HangUpListener mHangUpListener) {
        this.mHangUpListener = mHangUpListener;
    }



    public int getmWidth() {
        mWidth = getLayoutParams().width;
        return mWidth;
    }

    public void setmWidth(int width) {
        this.mWidth = width;
        getLayoutParams().width = width;
        requestLayout();
    }

    public int getmHeight() {
        mHeight = getLayoutParams().height;
        return mHeight;
    }

    public void setmHeight(int height) {
        this.mHeight = height;
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * 移动布局
     *
     * @param left  布局左边距
     * @param right 布局右边距
     */
    public void move(int left, int right) {

        // Each call replaces the layout params with a new nScreeW square, so alignment rules from
        // earlier params are dropped and position comes only from the margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(IncomingPhone.nScreeW, IncomingPhone.nScreeW);
        params.setMargins(left, -2, right, -2);
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refreshed from the measured width on every event, because the move bound below depends
        // on it.
        mWidth = this.getWidth();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                int lastX = (int) event.getX();

                break;
            case MotionEvent.ACTION_UP:

                // Example: on a 1080-pixel screen the threshold is 360, so releasing at raw x 600
                // (480 from the right edge) hangs up, while releasing at 900 does not.
                lastX = (int) event.getRawX(); // 当前触摸点离屏幕左边的距离

                //离屏幕右边距大于1/3屏幕宽度时，发动挂断事件
                if (screenWidth - lastX > screenWidth / 3) {
                    mHangUpListener.hangUpEvent();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) event.getRawX(); // 当前触摸点离屏幕左边的距离

                // With width 1080 and mWidth 180, this holds only for raw x from 721 to 919;
                // inside that range the left margin sits nScreeW behind the finger.
                if (lastX < screenWidth - mWidth + 20 && screenWidth - lastX < screenWidth / 3) {
                    move(lastX - IncomingPhone.nScreeW, lastX);
                }

                break;
            default:
                break;
        }
        return true;
    }

}
