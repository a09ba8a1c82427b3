/*
 * TextView that renders a sex value as a colored symbol over one fixed background: the value is
 * normalised by AppUtils.formatSex and matched against 男 or 女.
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
public class SexView extends TextView {
    public SexView(Context context) {
        super(context);
    }

    public SexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSex(CharSequence text) {
        setBackgroundResource(R.drawable.mianshi_86);
        String text1;
        // text must not be null, since toString is called on it; any formatSex result other than
        // the two matches, null included, gives black 保密.
        if ("男".equals(AppUtils.formatSex(text.toString()))) {
            setTextColor(Color.BLUE);
            text1 = "♂";
        }else if ("女".equals(AppUtils.formatSex(text.toString()))) {
            setTextColor(Color.RED);
            text1 = "♀";
        }else {
            setTextColor(Color.BLACK);
            text1 = "保密";
        }
        super.setText(text1, TextView.BufferType.NORMAL);
    }

}
