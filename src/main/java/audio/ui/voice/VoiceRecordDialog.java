/*
 * Hold-to-record voice dialog pinned to the bottom of the screen, allowing up to 90 s. Pressing
 * the button starts an AudioRecorder on a cache file and a background thread that adds to usedTime
 * each second and posts RecordTimerTask to the UI thread. The handler turns those ticks into label
 * updates, and into a submit when no time remains. Releasing, pausing, or running out of time all
 * call submitRecording, which stops the recorder and gives the listener a VoiceBean. Permission
 * errors come back through RecordPermissionHandler to discardRecording. recording, usedTime and
 * leftTime are shared between the UI thread and the timer thread.
 */
package audio.ui.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.recorder.AudioRecorder;
import app.profile2.BaseBottomDialog;
import app.util.Logger;
import app.util.FileUtils;

import common.util.AppUtils;

import com.obdadex.yxs.R;
import com.obdadex.yxs.app.BaseAppLike;
import com.obdadex.yxs.bean.VoiceBean;
import com.obdadex.yxs.widght.voice.VoicePlayView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 录音功能
 */

public class VoiceRecordDialog extends BaseBottomDialog {


    /**
     * Receives the recorded file's path and its duration in milliseconds.
     */
    public interface RecordListener {
        void onrecordFinished(VoiceBean info);
    }

    // 文件路径
    public String filePath;
    // 最大录音时长(90s)
    public int maxDuration = 90 * 1000;
    // 录音控件
    public AudioRecorder recorder;
    // 录音按钮
    public ImageView recordButton;
    // 画笔
    public Paint circlePaint;
    // 已录时长与剩余时长
    public TextView usedTimeView;
    public TextView leftTimeView;

    public RecordListener listener;
    /**
     * The timer thread's loop condition; submitRecording sets it false, and the loop then ends
     * after its current sleep.
     */
    public boolean recording = false;
    /**
     * In milliseconds; only the timer thread advances it, 1000 after each sleep, and initView
     * resets it.
     */
    public int usedTime = 0;
    /**
     * Recomputed as maxDuration - usedTime at the start of each tick; with 1000 ms steps from
     * 90000 it reaches exactly 0 on the 91st tick, which RecordTimerTask turns into message 3.
     */
    public int leftTime = 0;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * dialog; messages 1, 2 and 3 come from RecordTimerTask.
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
                    leftTimeView.setText(formatTime(leftTime));
                    usedTimeView.setText(formatTime(usedTime));
                    break;
                case 3:
                    Log.e("ssssssssssssss", "3333333333333");
                    // 完成录制
                    submitRecording();
                    break;
            }
        }
    };


    @Override
    public int getWidth() {
        return BaseAppLike.screenWidth;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued messages stops a late 1, 2 or 3 from reaching the views nulled below or
        // submitting after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (recordButton != null) {
            recordButton.setOnTouchListener(null);
        }
        usedTimeView = null;
        leftTimeView = null;
        recordButton = null;
        recorder = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen mid-recording keeps the take rather than discarding it.
        if (recording) {
            submitRecording();
        }
    }

    /**
     * 放弃录制
     */
    public final void discardRecording() {
        Logger.logError("录音异常");
        // The file is deleted and filePath cleared before the recorder is stopped.
        FileUtils.deleteFile(filePath);
        filePath = "";
        // stop is called only while the recorder reports it is still recording.
        if ((recorder != null) && recorder.recording) {
            recorder.stop();
        }
        dismiss();
    }

    /**
     * 提交录制
     */
    public final void submitRecording() {
        if ((recorder != null) && recorder.recording) {
            recorder.cancelled = false;
            recorder.stop();
        }
        // Ends the timer thread's loop.
        recording = false;
        //录音文件
        String filePath = this.filePath;
        //录音时长
        final int duration = usedTime;
        // A take is kept only above 1000 ms: a release at 1.5 s has usedTime 1000 and gets the
        // "too short" toast, while one at 2.5 s has 2000 and is delivered. With no listener the
        // toast is shown too.
        if (listener != null && duration > 1000) {
            // 在发布页显示录音结果
            listener.onrecordFinished(new VoiceBean(filePath, duration));
        } else {
            AppUtils.showToast("时长过短");
        }
        // The dialog closes whether or not the take was delivered.
        dismiss();

    }

    @Override
    public void initView(View fragmentView) {
        recordButton = fragmentView.findViewById(R.id.vid_dialog_recording_start);
        // A press shrinks the button to 80% over 100 ms, and a release (animatorSet2) scales it
        // back.
        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(recordButton, "scaleX", 1.0f, 0.8f);
        ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(recordButton, "scaleY", 1.0f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnim1).with(scaleYAnim1);
        animatorSet.setDuration(100);

        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(recordButton, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(recordButton, "scaleY", 0.8f, 1.0f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(scaleXAnim2).with(scaleYAnim2);
        animatorSet2.setDuration(100);
        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    animatorSet.start();
                    // Every press writes to the same cache file, replacing the previous take.
                    filePath = BaseAppLike.mContext.getCacheDir().getPath() + "/test.mp3";
                    Log.e("ffffffffffff", filePath);
                    recorder = new AudioRecorder(new File(filePath));
                    // If the recorder lacks microphone permission, it reports message 22 to this
                    // handler, which discards the take.
                    recorder.setHandler(new RecordPermissionHandler(VoiceRecordDialog.this));
                    try {
                        recorder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "录音出现异常", Toast.LENGTH_SHORT).show();
                        // discardRecording also dismisses the dialog; returning here keeps the
                        // timer thread from starting.
                        discardRecording();
                        return true;
                    }
                    recording = true;
                    // Each tick sets leftTime, posts RecordTimerTask, sleeps 1 s, then adds 1000
                    // to usedTime; the first tick shows 00:00 used and 90 s left, so only message
                    // 1 is sent until usedTime reaches 80000.
                    new Thread(() -> {
                        while (recording) {
                            leftTime = (maxDuration - usedTime);
                            Log.e("ssssssssssssss", String.format("max=%d  use=%d  time = %d", maxDuration, usedTime, leftTime));
                            getActivity().runOnUiThread(new RecordTimerTask(VoiceRecordDialog.this));
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The increment comes after the sleep, so usedTime counts only
                            // completed seconds.
                            usedTime = usedTime + 1000;
                        }
                    }).start();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    animatorSet2.start();
                    submitRecording();
                    break;
                }
                default:
                    break;
            }
            return true;
        });
        // Built only when still null, so later calls to initView reuse the same paint.
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setColor(getResources().getColor(R.color.main_background_color));
            circlePaint.setStrokeWidth(2.0f);
            circlePaint.setStyle(Paint.Style.STROKE);
        }
        usedTimeView = fragmentView.findViewById(R.id.vid_dialog_recording_time);
        leftTimeView = fragmentView.findViewById(R.id.vid_recording_time_text_left);
        // Both counters restart at zero each time the view is built.
        usedTime = 0;
        leftTime = 0;
    }

    /**
     * 时间格式化
     *
     * @param time 毫秒
     */
    public final String formatTime(long time) {
        // Milliseconds are formatted as minutes and seconds in UTC, so 65000 becomes "01:05". A new
        // formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // Without UTC, a zone whose offset is not a whole hour, such as +5:30, would add 30 to the
        // minutes shown.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        // The dialog's height fits its content, while getWidth gives it the full screen width.
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public int getLayoutId() {
        return R.layout.pub_act_record;
    }
}
