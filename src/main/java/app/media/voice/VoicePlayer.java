package app.media.voice;

import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays one voice clip (a URL or a file path) with MediaPlayer and reports to the handler:
 * -28 error, 2 started, 1 progress with the position in milliseconds in msg.obj, 0 finished.
 */
public class VoicePlayer {

    /**
     * Every report, including the progress loop, goes to this handler.
     */
    public Handler handler;
    public MediaPlayer mediaPlayer;

    /**
     * Reports the position once a second while the clip plays, from a second after the start until
     * release, so a clip resumed after a pause or replayed after its end is followed too.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Once release() has nulled the player, the loop stops posting itself.
            if (mediaPlayer != null) {
                // While paused it sends nothing but keeps posting, so a resumed clip reports again
                // without a new start.
                if (mediaPlayer.isPlaying()) handler.obtainMessage(1, mediaPlayer.getCurrentPosition()).sendToTarget();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VoicePlayer(Handler handler) {
        this.handler = handler;
    }

    public void play(String url) {
        // Frees the previous clip and its progress loop first, so two never run together.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            handler.sendEmptyMessage(2);
            // The first progress report comes one second after the start.
            handler.postDelayed(progress, 1000);
        });
        mediaPlayer.setOnCompletionListener(mp -> handler.sendEmptyMessage(0));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.sendEmptyMessage(-28);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A path or URL that setDataSource rejects is reported like a playback error.
            handler.sendEmptyMessage(-28);
        }
    }

    public void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
