/*
 * TextView that renders a sex value as a symbol on a colored circle: white on blue for 男, white on
 * red-pink for 女, and black 保密 on gray for anything else formatSex returns.
 */
package com.obdadex.yxs.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdadex.yxs.R;

import common.util.AppUtils;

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
        // The value is passed to AppUtils.formatSex directly, with no toString call first.
        if ("男".equals(AppUtils.formatSex(text))) {
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.circle_blue_solid);
            text1 = "♂";

        }else if ("女".equals(AppUtils.formatSex(text))) {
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
