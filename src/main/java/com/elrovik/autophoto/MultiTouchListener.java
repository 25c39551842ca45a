package com.elrovik.autophoto;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that drags the touched view with one or more fingers and, with two, scales it
 * (zoom, on by default) and rotates it (off by default) about its centre. Finger positions are
 * taken in the parent's coordinates, so the view's own transform does not disturb the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private boolean rotationEnabled;
    private boolean zoomEnabled = true;
    private TouchCallbackListener callbackListener;

    /** Gesture state of the last event: centroid, finger distance and angle; count 0 = none yet. */
    private int prevCount;
    private float prevX, prevY, prevSpan, prevAngle;

    public interface TouchCallbackListener {
        void onTouchCallback(View v);

        void onTouchUpCallback(View v);
    }

    public MultiTouchListener enableRotation(boolean enabled) {
        rotationEnabled = enabled;
        return this;
    }

    public MultiTouchListener enableZoom(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    public void setOnTouchCallbackListener(TouchCallbackListener listener) {
        callbackListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && callbackListener != null)
            callbackListener.onTouchCallback(view);
        if (action == MotionEvent.ACTION_UP && callbackListener != null)
            callbackListener.onTouchUpCallback(view);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            prevCount = 0;
            return true;
        }
        // A finger that goes down or up sets a new baseline from the fingers that stay on the view.
        int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float[] pts = new float[4];
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == up)
                continue;
            pts[count * 2] = event.getX(i);
            pts[count * 2 + 1] = event.getY(i);
            count++;
        }
        view.getMatrix().mapPoints(pts);
        float x = pts[0], y = pts[1], span = 0, angle = 0;
        if (count == 2) {
            x = (pts[0] + pts[2]) / 2;
            y = (pts[1] + pts[3]) / 2;
            span = (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
            angle = (float) Math.toDegrees(Math.atan2(pts[3] - pts[1], pts[2] - pts[0]));
        }
        if (action == MotionEvent.ACTION_MOVE && prevCount == count) {
            view.setTranslationX(view.getTranslationX() + x - prevX);
            view.setTranslationY(view.getTranslationY() + y - prevY);
            if (count == 2 && zoomEnabled && prevSpan > 0) {
                view.setScaleX(view.getScaleX() * span / prevSpan);
                view.setScaleY(view.getScaleY() * span / prevSpan);
            }
            if (count == 2 && rotationEnabled)
                view.setRotation(view.getRotation() + angle - prevAngle);
        }
        prevCount = count;
        prevX = x;
        prevY = y;
        prevSpan = span;
        prevAngle = angle;
        return true;
    }
}
