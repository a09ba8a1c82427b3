/*
 * Records to a single file through one MP3Recorder. start() sets recording only after
 * recorder.start() returns, and stop() clears it. setHandler passes the handler to MP3Recorder for
 * its error reports.
 */
package app.audio.recorder;

import android.os.Handler;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音器，对 MP3Recorder 的简单封装；stop() 时 cancelled 仍为 true 则丢弃录音文件，
 * 调用方先置 cancelled = false 才保留录音
 */
public class AudioRecorder {
    public boolean recording = false;
    public boolean cancelled = true;
    private final File file;
    private final MP3Recorder recorder;

    public AudioRecorder(File file) {
        this.file = file;
        this.recorder = new MP3Recorder(file);
    }

    public void setHandler(Handler handler) {
        recorder.setErrorHandler(handler);
    }

    public void start() throws IOException {
        // If this throws IOException, recording stays false.
        recorder.start();
        recording = true;
    }

    public void stop() {
        recorder.stop();
        recording = false;
        if (cancelled) {
            file.delete();
        }
    }
}
