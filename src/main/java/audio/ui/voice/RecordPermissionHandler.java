/*
 * Handler given to the AudioRecorder by VoiceRecordDialog. On message 22, the recorder's
 * no-permission signal, it shows a toast and calls discardRecording, which deletes the file and
 * closes the dialog; it ignores all other messages.
 */
package audio.ui.voice;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class RecordPermissionHandler extends Handler {
    public final VoiceRecordDialog dialog;

    public RecordPermissionHandler(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 录音器发出的无权限消息
        if (msg.what == 22) {
            Toast.makeText(dialog.getActivity(), "没有麦克风权限", Toast.LENGTH_SHORT).show();
            dialog.discardRecording();
        }
    }
}
