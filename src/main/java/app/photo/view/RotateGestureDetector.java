package app.photo.view;

import android.view.MotionEvent;

import com.obdadex.yxs.widght.image.PhotoView;

/**
 * Turns two-finger moves into rotation of the owning PhotoView's transform matrix.
 */
public class RotateGestureDetector {
    public TransformListener listener;

    public float x0, y0, x1, y1; // 两指 x y 坐标
    public float prevAngle; // 上一次的斜率
    public float angle;

    public RotateGestureDetector(TransformListener listener) {
        this.listener = listener;
    }

    // 给定两指的坐标 算出斜率
    public final float slope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        // Vertical fingers give a zero divisor and so an infinite slope; atan of that is still
        // plus or minus 90 degrees.
        return (y1 - y0) / (x1 - x0);
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    angle = slope(event);
                    // atan keeps each angle within plus or minus 90 degrees, so the step is within
                    // plus or minus 180; a step past 120 is treated as the line swinging across
                    // vertical and is skipped.
                    double deg = Math.toDegrees(Math.atan(angle)) - Math.toDegrees(Math.atan(prevAngle));
                    // 两指斜率相差超过120认为发生了突变
                    if (Math.abs(deg) <= 120) {
                        float degrees = (float) deg;
                        // Rotation pivots on the midpoint between the two fingers.
                        float focusX = (x1 + x0) / 2;
                        float focusY = (y1 + y0) / 2;
                        // 累计旋转量达到阈值后才开始真正旋转
                        PhotoView photoView = ((PhotoView.RotateListener) listener).view;
                        photoView.pendingRotation += degrees;
                        if (photoView.canRotate) {
                            photoView.rotateDegrees += degrees;
                            photoView.transformMatrix.postRotate(degrees, focusX, focusY);
                        } else if (Math.abs(photoView.pendingRotation) >= photoView.minRotate) {
                            photoView.canRotate = true;
                            photoView.pendingRotation = 0.0F;
                        }
                    }
                    // Updated even when the step was skipped, so the next move is measured from
                    // the new line.
                    prevAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resets the baseline whenever exactly two pointers remain, so adding or lifting a
                // finger does not count as a turn. The count still holds a lifting finger, so when
                // one of three lifts, the next move takes the remaining two as its baseline.
                if (event.getPointerCount() == 2) {
                    prevAngle = slope(event);
                } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 3) {
                    prevAngle = Float.NaN;
                }
                break;
        }
    }
}
