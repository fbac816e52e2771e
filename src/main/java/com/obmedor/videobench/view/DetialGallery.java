/*
 * A Gallery that moves exactly one item per fling, whatever its speed, by turning the fling into a
 * D-pad key press. It intercepts only mostly horizontal moves, so vertical gestures stay with its
 * children.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetialGallery extends Gallery {
    private float downX, downY;

    public DetialGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("DetialGallery","dispatchKeyEvent.....");
        return super.dispatchKeyEvent(event);
    }

    /*
     * 根据滑动方向调用onKeyDown()，间接触发Gallery的翻页，每次只移动一项
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        int kEvent;
        if (e2.getX() > e1.getX()) {// 如果是右滑
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;// 摁键
        } else {// 如果是左滑
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        // KEYCODE_DPAD_LEFT steps back one item and KEYCODE_DPAD_RIGHT forward one. The key event
        // passed is null, and returning true reports the fling as handled.
        onKeyDown(kEvent, null);


        return true;
    }

    /*
     * ACTION_DOWN时记录位置并交给onTouchEvent处理；ACTION_MOVE时仅当横向位移大于纵向位移的两倍才拦截该事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Feeding the down to onTouchEvent lets the Gallery track the gesture from its
                // start even though this call does not intercept it.
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Example: dx 50 with dy 20 intercepts, since 40 < 50, while dy 30 does not. Down
                // and up never intercept.
                if (dy * 2 < dx) {
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


}
