// A plain stand-in for the waveview library's AudioWaveView (com.shuyu.waveview), for this project's local runs/tests.
// It draws the values in its list as vertical lines about the middle, and a base line if asked.
package com.shuyu.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AudioWaveView extends View {
    private final ArrayList<Short> recList = new ArrayList<>();
    private Paint linePaint = new Paint();
    private boolean drawBase = true;
    private boolean running;

    public AudioWaveView(Context context) {
        super(context);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArrayList<Short> getRecList() {
        return recList;
    }

    public void setDrawBase(boolean drawBase) {
        this.drawBase = drawBase;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void startView() {
        running = true;
        invalidate();
    }

    public void stopView() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        if (drawBase) canvas.drawLine(0, middle, getWidth(), middle, linePaint);
        if (!running) return;
        for (int i = 0; i < recList.size() && i < getWidth(); i++) {
            float half = Math.abs(recList.get(i)) / (float) Short.MAX_VALUE * middle;
            canvas.drawLine(i, middle - half, i, middle + half, linePaint);
        }
        postInvalidateDelayed(50);
    }
}
