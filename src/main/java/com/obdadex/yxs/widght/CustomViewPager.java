/*
 * ViewPager whose swiping can be switched off at run time through setScanScroll.
 */
package com.obdadex.yxs.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 控制是否拦截事件
     */
    public boolean scrollEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, both touch hooks return false without calling the superclass, so drags
        // are neither intercepted nor turn pages; when enabled they behave as the plain ViewPager.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * 设置是否允许滚动
     */
    public void setScanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }


}
