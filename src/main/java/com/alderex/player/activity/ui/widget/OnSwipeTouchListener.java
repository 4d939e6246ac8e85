/*
 * Detects vertical flings in touch events passed to onTouch and calls moveUp or moveDown. It is
 * not itself a View listener, so the owner must forward each MotionEvent. A fling counts only if
 * it stays within 250 pixels sideways, travels over 120 pixels vertically and moves faster than
 * 200 pixels per second vertically.
 */
package com.alderex.player.activity.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnSwipeTouchListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final String TAG = OnSwipeTouchListener.class.getSimpleName();
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {



        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Sideways travel of the vertical fling.
            float dx = e1.getX() - e2.getX();

            // A fling that drifts more than 250 pixels sideways is off the vertical path and
            // rejected outright.
            if (Math.abs(dx) > SWIPE_MAX_OFF_PATH) {

                return false;

            }

            // Example: a fling from y 300 to y 500 at velocityY 900 travels 200 down, so moveDown
            // runs and the fling is consumed.
            if (e2.getY() > e1.getY() && // down

                    e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE &&

                    Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                moveDown();
                return true;

            } else if (e1.getY() > e2.getY() && // up

                    e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE &&

                    Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                moveUp();
                return true;

            }

            return false;
        }
    }

    /**
     * Both handlers only log; they are public and non-final, so a subclass can replace them.
     */
    public void moveUp() {
        Log.d(TAG, "move up");
    }
    public void moveDown() {
        Log.d(TAG, "move down");
    }

    public void onTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }
}
