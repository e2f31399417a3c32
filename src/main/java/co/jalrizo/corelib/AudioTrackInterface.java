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

    void multiplyBufferSize(int factor) {
        bufferSize *= factor;
    }

    void setRunning(boolean running) {
        this.running = running;
    }
}
