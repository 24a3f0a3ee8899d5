/*
 * Contract for turning raw MotionEvents into drag, fling and scale calls on the registered
 * OnGestureListener, and for reporting whether a scale is in progress.
 */
package com.example.gw.insurance.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
