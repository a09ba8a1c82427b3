package com.obdadex.yxs.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdadex.yxs.R;

import b.s.v;

/**
 * Like SexView, but the background changes with the value: blue for 男, pink for 女 and gray
 * otherwise.
 */
@SuppressLint("AppCompatCustomView")
public class SexView2 extends TextView {
    public SexView2(Context context) {
        super(context);
    }

    public SexView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SexView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSex(CharSequence text) {
        String text1;
        // The value is passed to v.a directly, with no toString call first.
        if ("男".equals(v.a(text))) {
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.circle_blue_solid);
            text1 = "♂";

        }else if ("女".equals(v.a(text))) {
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.circle_red_pink_solid);
            text1 = "♀";

        }else {
            setTextColor(Color.BLACK);
            setBackgroundResource(R.drawable.circle_gray_solid);
            text1 = "保密";
        }
        super.setText(text1, TextView.BufferType.NORMAL);
    }


}
