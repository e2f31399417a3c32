package co.jalrizo.corelib;

import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Call audio capture: AudioRecordRunnable reads 8 kHz mono frames and hands them to the native
 * engine.
 */
public class AudioRecordInterface {
    int readSize;
    int frameSize = 160;
    short[] recordBuffer;
    AudioRecord audioRecord;
    volatile boolean stopped;
    private boolean running;

    public native void SupplyStreamBuffer(short[] buffer, int length);

    /** Audio source for the inputsource preference value. */
    static int toAudioSource(String source) {
        if ("MIC".equals(source)) {
            return MediaRecorder.AudioSource.MIC;
        } else if ("VOICE_CALL".equals(source)) {
            return MediaRecorder.AudioSource.VOICE_CALL;
        } else if ("CAMCORDER".equals(source)) {
            return MediaRecorder.AudioSource.CAMCORDER;
        } else if ("DEFAULT".equals(source)) {
            return MediaRecorder.AudioSource.DEFAULT;
        }
        return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    void setRunning(boolean running) {
        this.running = running;
    }
}
