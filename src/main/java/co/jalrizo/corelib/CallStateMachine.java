/*
 * Holds one static ToneGenerator, built at class load, on the system stream at volume 50 of 100.
 */
package co.jalrizo.corelib;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class CallStateMachine {
    private static final String CSM_TAG = "CSM";
    static ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);
}
