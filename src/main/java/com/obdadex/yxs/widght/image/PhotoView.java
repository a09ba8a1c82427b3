package com.obdadex.yxs.widght.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.photo.view.RotateGestureDetector;
import app.photo.view.TransformListener;

/**
 * A page of ImageActivity's pager: shows one picture and, once initialize() has run, turns it with
 * two fingers through RotateGestureDetector, which works on transformMatrix.
 */
public class PhotoView extends ImageView {

    /**
     * Concatenated before the image draws, so a rotation needs only a change here and a redraw.
     */
    public Matrix transformMatrix = new Matrix();
    public float rotateDegrees;
    /**
     * Degrees the fingers must turn before the picture starts to follow.
     */
    public float minRotate = 35;
    /**
     * Holds the turn gathered so far against minRotate in the current gesture.
     */
    public float pendingRotation;
    public boolean canRotate;
    /**
     * Null until initialize(); a touch before that throws NullPointerException.
     */
    private RotateGestureDetector rotateDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public void initialize() {
        rotateDetector = new RotateGestureDetector(new RotateListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rotateDetector.handleTouchEvent(event);
        // Each gesture has to pass the threshold again.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP, the last finger lifting, resets; ACTION_POINTER_UP keeps the
            // gesture's state.
            canRotate = false;
            pendingRotation = 0;
        }
        // Redrawn after every event, so matrix changes show as the fingers move.
        invalidate();
        // Claims every touch, so the view receives the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(transformMatrix);
        super.onDraw(canvas);
    }

    /**
     * The listener given to RotateGestureDetector, which reaches the view through it.
     */
    public static class RotateListener implements TransformListener {
        /**
         * Public so RotateGestureDetector code can reach the view's fields.
         */
        public final PhotoView view;

        public RotateListener(PhotoView view) {
            this.view = view;
        }
    }
}
