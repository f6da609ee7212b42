/*
 * Left-side drag handle for the incoming-call slider. It follows the finger within a band of the
 * screen's left third, and on release past that third it reports a pick-up through PickUpListener.
 * Screen width is read once at construction, and move() reads the handle's size from
 * IncomingPhone.nScreeW on each call.
 */
package com.dormevo.cameraeyizco.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 该类表示接听View
 * 拖动该View，满足条件则接听
 */
class PickUpView extends RelativeLayout {
    private int mWidth;//View 宽度
    private int mHeight;//View高度
    private Context mContext;//上下文
    private int screenWidth;//屏幕宽度：当拖动本View超过屏幕宽度/3距离的时候接听

    private final int minWidth = IncomingPhone.nScreeW;//控件最小宽度

    private PickUpListener mPickUpListener;

    /**
     * 用于获取上下文，获取屏幕信息
     *
     * @param context
     */
    public PickUpView(Context context) {
        super(context);

        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }


    //接听接口
    public interface PickUpListener {
        void pickUpEvent();
    }

    public void setPickUpListener(PickUpListener mPickUpListener) {
        this.mPickUpListener = mPickUpListener;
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

        // New params replace the old ones on each call, so the handle is positioned only by these
        // margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(IncomingPhone.nScreeW, IncomingPhone.nScreeW);
        params.setMargins(left, -2, right, -2);
        setLayoutParams(params);

    }

    //若返回true，则不执行onclick()
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int lastX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;

            case MotionEvent.ACTION_UP:

                // Example: on a 1080-pixel screen screenWidth / 3 is 360, so releasing at raw x
                // 400 calls pickUpEvent and releasing at 300 does nothing.
                lastX = (int) event.getRawX(); // 当前触摸点离屏幕左边的距离（相对于手机屏幕左上角为原点）

                //当前触摸点距离机器左边边界距离大于1/3屏幕宽度时，发动接听事件
                if (lastX > screenWidth / 3) {
                    mPickUpListener.pickUpEvent();
                }

                break;
            case MotionEvent.ACTION_MOVE:

                lastX = (int) event.getRawX(); // 当前触摸点离屏幕左边的距离

                // mWidth changes only in getmWidth or setmWidth, so it stays 0 until one of them
                // runs; then, on a 1080-pixel screen, the handle follows only for raw x from 99 to
                // 359, and x 200 gives a left margin of 100 and a right margin of 200.
                if (lastX < screenWidth / 3 && lastX > mWidth + 100 - 2) {
                    // 拖动范围内时跟随触摸点移动
                    move(lastX - 100, lastX);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
