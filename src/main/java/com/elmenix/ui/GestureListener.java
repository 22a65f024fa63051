/*
 * Turns touch events into horizontal-fling callbacks. onTouch feeds every event to a
 * GestureDetector that calls back into this same object, and onFling picks left or right by the
 * sign of the horizontal distance. Subclasses override left and right; their default false reports
 * the fling as unhandled.
 */
package com.elmenix.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings: a leftward fling calls left(), a rightward one right().
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public GestureListener(Context context) {
        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    // 必须接收按下事件，才能收到后面的滑动
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // Vertical and exactly diagonal flings are ignored: dx = 30 with dy = 30 returns false.
        if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        return dx < 0 ? left() : right();
    }

    public boolean left() {
        return false;
    }

    public boolean right() {
        return false;
    }
}
