/*
 * Posted to the UI thread once per second by the recording loop. It sends the dialog's handler
 * message 2 (refresh both labels) when 10 s or less remain, else message 1 (used time only), and
 * also message 3 (finish) when leftTime is exactly 0.
 */
package audio.ui.voice;

public class RecordTimerTask implements Runnable {
    public final VoiceRecordDialog dialog;

    public RecordTimerTask(VoiceRecordDialog voiceDialog) {
        dialog = voiceDialog;

    }

    @Override
    public void run() {
        if (dialog.leftTime <= 10 * 1000) {
            dialog.handler.sendEmptyMessage(2);
        } else {
            dialog.handler.sendEmptyMessage(1);
        }
        if (dialog.leftTime == 0) {
            dialog.handler.sendEmptyMessage(3);
        }
    }
}
