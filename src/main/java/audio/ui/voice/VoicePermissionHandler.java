/*
 * Handler for a VoiceDialog recording. When the recorder sends message 22, meaning it has no
 * microphone permission, it shows a toast and calls abortRecording; it ignores every other
 * message.
 */
package audio.ui.voice;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdadex.yxs.hh.dialog.VoiceDialog;

public class VoicePermissionHandler extends Handler {
    public final VoiceDialog dialog;

    public VoicePermissionHandler(VoiceDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 录音器发出的无权限消息
        if (msg.what == 22) {
            Toast.makeText(dialog.getActivity(), "没有麦克风权限", Toast.LENGTH_SHORT).show();
            dialog.abortRecording();
        }
    }
}
