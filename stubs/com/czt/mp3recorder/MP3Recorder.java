// A plain stand-in for the MP3 recorder (com.czt.mp3recorder.MP3Recorder), a microphone, for this project's local runs/tests.
// It records no sound: while recording it counts time, and stop() writes a valid MP3 of silent
// frames (MPEG-1 Layer III, 44.1 kHz mono, 32 kbit/s) of the recorded length into the file.
package com.czt.mp3recorder;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MP3Recorder {
    private static final int FRAME_BYTES = 104;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File recordFile;
    private boolean isRecording;
    private boolean pause;
    private long since;
    private long recordedNanos;
    private ArrayList<Short> dataList;
    private int maxSize;
    private Handler errorHandler;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /** Wave data for an AudioWaveView; the stand-in adds nothing to it. */
    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public void start() throws IOException {
        if (isRecording) return;
        File parent = recordFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        recordedNanos = 0;
        since = System.nanoTime();
        pause = false;
        isRecording = true;
    }

    /** Paused time is not recorded. */
    public void setPause(boolean pause) {
        if (!isRecording || pause == this.pause) return;
        long now = System.nanoTime();
        if (pause) recordedNanos += now - since;
        else since = now;
        this.pause = pause;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void stop() {
        if (!isRecording) return;
        if (!pause) recordedNanos += System.nanoTime() - since;
        isRecording = false;
        // This writes silent frames instead of captured sound; 5 s of recording gives round(5000 /
        // 26.12) = 191 frames of 104 bytes.
        int frames = (int) Math.round(recordedNanos / 1e6 / FRAME_MILLIS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(recordFile)) {
            for (int i = 0; i < frames; i++) out.write(frame);
        } catch (IOException e) {
            if (errorHandler != null) errorHandler.sendEmptyMessage(22);
        }
    }
}
