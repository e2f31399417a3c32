package co.jalrizo.corelib;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Call audio playback: AudioTrackRunnable plays 8 kHz mono frames that the native engine fills.
 */
public class AudioTrackInterface {
    int bufferSize;
    int halfBufferSize;
    short[] playBuffer;
    int frameSize = 160;
    int writeOffset;
    AudioTrack audioTrack;
    volatile boolean stopped;
    private boolean running;

    public native void FillStreamBuffer(short[] buffer, int length);

    /** Stream type for the playbackstream preference value. */
    static int toStreamType(String stream) {
        if ("MUSIC".equals(stream)) {
            return AudioManager.STREAM_MUSIC;
        } else if ("SYSTEM".equals(stream)) {
            return AudioManager.STREAM_SYSTEM;
        }
        return AudioManager.STREAM_VOICE_CALL;
    }

    static void access$2100(AudioTrackInterface player, int factor) {
        player.bufferSize *= factor;
    }

    static void access$1800(AudioTrackInterface player, boolean running) {
        player.running = running;
    }
}
