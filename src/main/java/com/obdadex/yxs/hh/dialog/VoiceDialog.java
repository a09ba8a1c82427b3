/*
 * Bottom-anchored dialog for press-and-hold voice recording to an MP3 file in the app cache, with
 * a live waveform and elapsed and remaining time labels. A press starts the recorder and a
 * background thread that advances usedTime once per second while the volatile recording flag stays
 * set. Releasing the button, pausing the dialog or handler message 3 calls stopRecording, which
 * clears the flag to end that thread and dismisses. A start failure goes through abortRecording
 * instead, which deletes the file.
 */
package com.obdadex.yxs.hh.dialog;

import app.profile2.BaseBottomDialog;

import audio.ui.voice.VoicePermissionHandler;
import audio.ui.voice.VoiceTimerTask;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import app.util.Logger;
import common.util.AppUtils;

import com.obdadex.yxs.R;
import com.obdadex.yxs.app.BaseAppLike;
import com.shuyu.waveview.AudioWaveView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

//语音显示
public class VoiceDialog extends BaseBottomDialog {

    public AudioWaveView audioWaveView;
    public TextView usedTimeView, remainingTimeView;

    public ImageView recordButton;

    public Paint linePaint;

    public MP3Recorder recorder;
    /**
     * Written on the UI thread and read by the timer thread, hence volatile.
     */
    public volatile boolean recording = false;


    public int maxDuration = 90 * 1000; // 最大录制时间 (毫秒)

    public volatile int usedTime = 0; // 已使用时间 (毫秒)
    /**
     * Recomputed each tick as maxDuration minus usedTime, e.g. 90000 - 3000 = 87000, shown as
     * 01:27.
     */
    public int remainingTime = 0; // 剩余时间 (毫秒)
    /**
     * Message 1 refreshes the elapsed label, 2 refreshes both labels, 3 stops recording, and other
     * codes are ignored; these handlers touch views, so they must not run after onDestroyView
     * nulls them.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("ssssssssssssss", "11111111111111");
                    usedTimeView.setText(formatTime(usedTime));
                    break;
                case 2:
                    Log.e("ssssssssssssss", "222222222222222");
                    remainingTimeView.setText(formatTime(remainingTime));
                    usedTimeView.setText(formatTime(usedTime));
                    break;
                case 3:
                    Log.e("ssssssssssssss", "3333333333333");
                    stopRecording();
                    break;
            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice;
    }
    @Override
    public int getWidth() {
        return BaseAppLike.screenWidth;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued messages are dropped first so a pending 2 or 3 cannot reach the fields nulled
        // below.
        handler.removeCallbacksAndMessages(null);
        if (recordButton != null) {
            // Detaching the listener also lets go of the lambda holding this dialog and both
            // animator sets.
            recordButton.setOnTouchListener(null);
        }
        audioWaveView = null;
        usedTimeView = null;
        remainingTimeView = null;
        recordButton = null;
        recorder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends an active recording the same way a release does, which also
        // dismisses the dialog.
        if (recording) {
            stopRecording();
        }
    }

    public String audioPath;
    @Override
    public void initView(View view) {
        //按住说话
        recordButton = view.findViewById(R.id.voiceImg);

        // Both animator sets are built once and reused: a press shrinks the button to 80% over 100
        // ms, a release grows it back.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(recordButton, "scaleX", 1.0f, 0.8f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(recordButton, "scaleY",  1.0f, 0.8f);
        AnimatorSet downAnimatorSet = new AnimatorSet();
        downAnimatorSet.play(scaleXAnim).with(scaleYAnim);
        downAnimatorSet.setDuration(100);

        ObjectAnimator scaleResXAnim = ObjectAnimator.ofFloat(recordButton, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleResYAnim = ObjectAnimator.ofFloat(recordButton, "scaleY", 0.8f, 1.0f);
        AnimatorSet upAnimatorSet = new AnimatorSet();
        upAnimatorSet.play(scaleResXAnim).with(scaleResYAnim);
        upAnimatorSet.setDuration(100);

        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downAnimatorSet.start();
                    // The item width is density rounded to nearest, e.g. 2.75 * 1.0 + 0.5 = 3.25,
                    // cast to 3; the chart then holds screen width over that, e.g. 1080 / 3 = 360
                    // points.
                    int mItemWidth = (int) (getActivity().getResources().getDisplayMetrics().density * 1.0f + 0.5f);
                    audioPath = BaseAppLike.mContext.getCacheDir().getPath() + "/test.mp3";
                    Log.e("ffffffffffff",audioPath);
                    File audioFile = new File(audioPath);
                    recorder = new MP3Recorder(audioFile);
                    WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    int maxChart = (displayMetrics.widthPixels) / mItemWidth;

                    recorder.setDataList(audioWaveView.getRecList(), maxChart);
                    recorder.setErrorHandler(new VoicePermissionHandler(VoiceDialog.this));

                    try {
                        recorder.start();
                        audioWaveView.startView();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "录音出现异常", Toast.LENGTH_SHORT).show();
                        // The early return skips setting recording and starting the timer thread;
                        // abortRecording dismisses the dialog.
                        abortRecording();
                        return true ;
                    }
                    recording = true;
                    // Each tick posts VoiceTimerTask, sleeps a second, then adds 1000 ms, so a
                    // release at 1.5 s leaves usedTime at 1000 and gives the too-short toast,
                    // while 2.5 s leaves 2000; the flag is rechecked only after the increment.
                    new Thread(() -> {
                        while (recording) {
                            remainingTime = maxDuration - usedTime;
                            Log.e("ssssssssssssss",String.format("max=%d  use=%d  time = %d",maxDuration ,usedTime ,remainingTime));
                            getActivity().runOnUiThread(new VoiceTimerTask(this));
                            try {
                                Thread.sleep(1000); // 每秒更新一次
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            usedTime += 1000; // 增加已使用时间
                        }

                    }).start();
                    break;
                case MotionEvent.ACTION_UP:
                    upAnimatorSet.start();
                    // stopRecording touches the recorder only while isRecording() is true, so
                    // after a failed start this just clears the flag and dismisses.
                    stopRecording();
                    break;
            }
            // Consuming every event, down included, keeps the up event coming to this listener.
            return true;
        });

        audioWaveView = view.findViewById(R.id.record_view);

        // The paint is kept across view recreation and built only the first time.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.gray_78));
            linePaint.setStrokeWidth(2.0f);
            linePaint.setStyle(Paint.Style.STROKE);
        }
        audioWaveView.setDrawBase(false);
        audioWaveView.setLinePaint(linePaint);

        usedTimeView = view.findViewById(R.id.usedTimeTextView);
        remainingTimeView = view.findViewById(R.id.remainingTimeTextView);
        // Counters start from zero each time the view is created, not on each press.
        usedTime = 0;
        remainingTime = 0;

    }

    /**
     * The milliseconds are formatted as a date in UTC, so 65000 becomes "01:05"; the minutes wrap
     * after 59.
     */
    public final String formatTime(long timeInMilliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(timeInMilliseconds);
    }
    /** 中断录音 */
    public final void abortRecording() {
        Logger.logError("录音异常");
        com.shuyu.waveview.FileUtils.deleteFile(audioPath);
        audioPath = "";
        // The recorder is only released while isRecording() is true.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
            audioWaveView.stopView();
        }
        dismiss();
    }

    /** 停止录音 */
    public final void stopRecording() {

        if (recorder != null && recorder.isRecording()) {
            recorder.setPause(false);
            recorder.stop();
            audioWaveView.stopView();
        }
        // Clearing the flag lets the timer thread leave its loop once its current sleep ends.
        recording = false;

        // Only a recording of one second or less is too short.
        if (usedTime <= 1000) {
            AppUtils.showToast("时长过短");
        }
        // The dialog dismisses whether or not the clip was long enough.
        dismiss();
    }


}
