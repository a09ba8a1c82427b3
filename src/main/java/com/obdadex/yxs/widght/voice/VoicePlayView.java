/*
 * A compound view that plays one voice clip from a URL or a local file path and shows its length.
 * setAudio, or setVoiceLength followed by setPlayUrl, stores the path and length, sizes the row
 * and creates a VoicePlayer bound to this view's handler. The first tap then calls play, and later
 * taps pause or resume the player's MediaPlayer directly. Handler messages either show progress or
 * restore the idle look through resetState. The flags firstPlay and playing, together with the
 * check box, carry the playback state between these calls.
 */
package com.obdadex.yxs.widght.voice;

import app.util.Logger;
import app.media.voice.VoicePlayer;
import common.util.AppUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdadex.yxs.R;
import com.obdadex.yxs.app.BaseAppLike;

import java.io.File;

public class VoicePlayView extends RelativeLayout {

    public RelativeLayout playLayout;
    public CheckBox playCheckBox;
    public TextView durationText;

    /**
     * Created in setAudio, so setAudio must run before the first tap. releasePlayer and destroy
     * set it back to null.
     */
    public VoicePlayer voicePlayer;

    public String filePath = "";
    //音频时长(传进来的)
    public int duration;
    //当前播放的进度
    public int position;

    public VoicePlayView(Context context) {
        super(context);
        initView(context);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.widget_view_voice_play, this);
        playLayout = findViewById(R.id.playLayout);
        playCheckBox = findViewById(R.id.playCheckBox);
        durationText = findViewById(R.id.durationText);

        // The first tap after setAudio starts playback from filePath. After that, the check box
        // decides between pause and resume, and resume restarts the existing MediaPlayer rather
        // than calling play again.
        playLayout.setOnClickListener((v) -> {
            if (firstPlay) {
                Logger.log("Voice-准备播放1-" + filePath);
                // This reads as contains http OR (non-empty AND file exists), so any path
                // containing http is played without a file check.
                if (filePath.contains("http") || !TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    playCheckBox.setChecked(true);
                    playing = true;
                    firstPlay = false;
                    voicePlayer.play(filePath);
                } else {
                    AppUtils.showToast("文件不存在");
                }
            } else {
                Logger.log("Voice--不是第一次");
                if (playCheckBox.isChecked()) {
                    Logger.log("Voice--暂停播放");
                    pause();
                } else {
                    playCheckBox.setChecked(true);
                    Logger.log("Voice--继续播放");
                    if (voicePlayer.mediaPlayer != null) {
                        voicePlayer.mediaPlayer.start();
                    }
                }
            }
        });
    }

    //播放中停止播放
    public void pause() {
        Logger.log("Voice--暂停播放");
        playCheckBox.setChecked(false);
        // The box is unchecked even when no player exists; the MediaPlayer is paused only while it
        // is playing.
        if (voicePlayer != null) {
            if (voicePlayer.mediaPlayer != null && voicePlayer.mediaPlayer.isPlaying()) {
                voicePlayer.mediaPlayer.pause();
            }
        }
    }

    public void releasePlayer() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Set only when playback first starts, and cleared by resetState or reset. resetState touches
     * the MediaPlayer only while this is true.
     */
    public boolean playing = false;
    /**
     * True after setAudio; a tap while this is true calls play instead of resuming.
     */
    public boolean firstPlay = true;

    /**
     * msg.what selects the action: 0 and -28 both restore the idle state, 2 only logs, and 1
     * carries the position as an Integer in msg.obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -28:
                    Logger.log("Voice-播放错误:");
                    resetState(VoicePlayView.this);
                    break;
                case 2:
                    Logger.log("Voice-播放开始");
                    break;
                case 0:
                    Logger.log("Voice-播放结束");
                    resetState(VoicePlayView.this);
                    break;
                case 1:
                    // playback progress
                    position = (int) msg.obj;
                    // Progress replaces the shown length here; resetState later writes the stored
                    // length back.
                    durationText.setText(formatDuration(position));
                    break;
            }
        }
    };

    public void setAudio(String url, int duration) {
        if (null == voicePlayer) {
            voicePlayer = new VoicePlayer(handler);
        }
        // Resetting firstPlay makes the next tap play the new path. An existing VoicePlayer is
        // kept and reused.
        firstPlay = true;
        this.filePath = url;
        this.duration = duration;
        durationText.setText(formatDuration(duration));
        // Clips longer than 60000 ms take half the screen width and others a third; on a 1080 px
        // screen, 90000 ms gives 540 and 30000 ms gives 360.
        if (duration > 60 * 1000) {
            playLayout.getLayoutParams().width = BaseAppLike.screenWidth / 2;
        } else {
            playLayout.getLayoutParams().width = BaseAppLike.screenWidth / 3;
        }
    }

    public void setVoiceLength(int duration) {
        this.duration = duration;
    }

    /**
     * Takes the length given to setVoiceLength before it.
     */
    public void setPlayUrl(String url) {
        setAudio(url, duration);
    }

    /**
     * Drops the clip: stops the player and clears the path and length.
     */
    public void reset() {
        releasePlayer();
        playCheckBox.setChecked(false);
        playing = false;
        filePath = "";
        duration = 0;
        durationText.setText(formatDuration(duration));
    }

    public void destroy() {
        if (null != voicePlayer) {
            voicePlayer.release();
            voicePlayer = null;
        }
        // Removing pending messages stops progress or end messages from reaching the view after
        // the player is released.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * duration is in milliseconds. 0 gives an empty string, and under 60000 gives whole seconds,
     * so 45300 gives "45". Anything else gives "1'" plus the seconds past the first minute, so
     * 75000 gives "1'15".
     */
    public final String formatDuration(long duration) {
        if (duration == 0) {
            return "";
        }
        if (duration < 60 * 1000) {
            return duration / 1000 + "";
        } else {
            return String.format("1'%s", duration / 1000 - 60);
        }
    }

    /**
     * Static over a given view so the handler can call it. It unchecks the box, shows the stored
     * length again, and resets the MediaPlayer only if the view was marked playing and it is still
     * playing. firstPlay stays false, so the next tap takes the resume branch.
     */
    public static void resetState(VoicePlayView playView) {
        playView.playCheckBox.setChecked(false);
        playView.durationText.setText(playView.formatDuration(playView.duration));
        if (playView.playing) {
            playView.playing = false;
            if (playView.voicePlayer.mediaPlayer != null && playView.voicePlayer.mediaPlayer.isPlaying()) {
                playView.voicePlayer.mediaPlayer.reset();
            }
        }
    }
}
