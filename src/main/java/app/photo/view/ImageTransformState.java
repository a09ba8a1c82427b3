/*
 * Snapshot of an image transform: start, end, crop and full rectangles, a scale, a pivot and a
 * scale type.
 */
package app.photo.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageTransformState {
    public RectF startRect = new RectF();
    public RectF endRect = new RectF();
    public RectF cropRect = new RectF();
    public RectF fullRect = new RectF();
    public float scale;
    public PointF pivot = new PointF();
    public ImageView.ScaleType scaleType;

    /**
     * set() copies coordinates into this object's own rects and pivot, so later changes to the
     * arguments don't alter it.
     */
    public ImageTransformState(RectF startRect, RectF endRect, RectF cropRect, RectF fullRect, PointF centerPivot, float rotationZ, float scale, ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.cropRect.set(cropRect);
        this.scaleType = scaleType;
        this.scale = scale;
        this.fullRect.set(fullRect);
        this.pivot.set(centerPivot);
    }
}
