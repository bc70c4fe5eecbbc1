/*
 * Detects a rightward swipe and finishes the hosting Activity; every other callback does nothing,
 * and onFling still returns false. Thresholds come from AppManager's gesture distance, read once
 * when the class loads. When the detector supplies both touch events, distance, speed and vertical
 * drift are checked; when either is missing, velocity alone decides.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renlerio.xsyx_yxlm.base.AppManager;

/**
 * 手势响应，向右滑动时关闭当前界面
 *
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;
    /**
     * Static finals, so the AppManager value is captured at class initialisation and later changes
     * to it are not seen here.
     */
    public static final int FlingDistance = AppManager.getInstance().GESTURE_DISTANCE;
    public static final int ScrollDistance = AppManager.getInstance().GESTURE_DISTANCE * 2;

    public GestureListener(Context mContext) {
        super();
        context = mContext;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Example with FlingDistance 100: a swipe from x 50 to x 200 at 700 px/s with 20 px
        // vertical drift passes (150 > 100, 700 > 600, 20 < 48); the same swipe with 60 px drift
        // does not.
        if (e1 != null && e2 != null
                && e2.getX() - e1.getX() > FlingDistance && velocityX > 600.0f
                && Math.abs(e2.getY() - e1.getY()) < 48.0f) {
            // Only an Activity context can be finished; with any other context the swipe has no
            // effect.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }

        } else if (e2 == null || e1 == null) {
            // 缺少起止事件时只按速度判断
            if (velocityX > 800.0f && velocityY < 100.0f) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }
        // Returning false leaves the event unconsumed so other handlers still receive it.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

}
