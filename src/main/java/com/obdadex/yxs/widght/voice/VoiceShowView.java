/*
 * A display-only view that reuses the voice play layout to show a length and size the row by it,
 * with no playback. The layout stays hidden until setTime receives a length in milliseconds;
 * setTime then makes it visible, writes the formatted time and sets the row width.
 */
package com.obdadex.yxs.widght.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdadex.yxs.R;
import com.obdadex.yxs.app.BaseAppLike;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VoiceShowView extends RelativeLayout {

    public TextView timeText;
    public RelativeLayout container;

    public VoiceShowView(Context context) {
        super(context);
        initView(context);
    }

    public VoiceShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VoiceShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.widget_view_voice_play, this);
        timeText = findViewById(R.id.durationText);
        container = findViewById(R.id.playLayout);
        // Stays hidden until setTime is called.
        container.setVisibility(GONE);
    }

    public void setTime(int time) {
        container.setVisibility(VISIBLE);
        SimpleDateFormat sdf;
        // time is in milliseconds and is formatted as an instant from the epoch in UTC, so it shows
        // seconds, and minutes once it reaches 60000. For example, 75000 gives "01'15".
        if (time < 1000 * 60) {//如果时间小于60秒
            sdf = new SimpleDateFormat("s");
        } else {
            sdf = new SimpleDateFormat("mm''ss");
        }
        // UTC keeps the local offset out of the formatted minutes and seconds.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeText.setText(sdf.format((long) time));
        // Over 60000 ms the row takes three fifths of the screen width, otherwise two fifths; a
        // 1000 px screen gives 600 or 400.
        if (time > 60 * 1000) {
            container.getLayoutParams().width = 3 * (BaseAppLike.screenWidth / 5);
        } else {
            container.getLayoutParams().width = 2 * (BaseAppLike.screenWidth / 5);
        }
    }
}
