package audio.ui.voice;

import com.obdadex.yxs.hh.dialog.VoiceDialog;

public class VoiceTimerTask implements Runnable {
    public final VoiceDialog dialog;

    public VoiceTimerTask(VoiceDialog voiceDialog) {
        dialog =voiceDialog;
    }

    @Override
    public void run() {
        // In the last ten seconds message 2 also refreshes the remaining-time text. Otherwise
        // message 1 updates only the elapsed time.
        if (dialog.remainingTime <= 10 * 1000) {
            dialog.handler.sendEmptyMessage(2);
        } else {
            dialog.handler.sendEmptyMessage(1);
        }
        // This is an exact equality test. Recording finishes only if remainingTime lands on 0, not if
        // it jumps past it.
        if (dialog.remainingTime == 0) {
            dialog.handler.sendEmptyMessage(3);
        }
    }
}
