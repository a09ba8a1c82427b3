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

    public Matrix transformMatrix = new Matrix();
    public float rotateDegrees;
    /**
     * Degrees the fingers must turn before the picture starts to follow.
     */
    public float minRotate = 35;
    private float pendingRotation;
    private boolean canRotate;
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
            canRotate = false;
            pendingRotation = 0;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(transformMatrix);
        super.onDraw(canvas);
    }

    public static float getPendingRotation(PhotoView view) {
        return view.pendingRotation;
    }

    public static void setPendingRotation(PhotoView view, float degrees) {
        view.pendingRotation = degrees;
    }

    public static boolean canRotate(PhotoView view) {
        return view.canRotate;
    }

    public static void setCanRotate(PhotoView view, boolean canRotate) {
        view.canRotate = canRotate;
    }

    /**
     * The listener given to RotateGestureDetector, which reaches the view through this$0.
     */
    public static class RotateListener implements TransformListener {
        public final PhotoView this$0;

        public RotateListener(PhotoView view) {
            this$0 = view;
        }
    }
}
