/*
 * Runs the microphone capture loop on its own thread. It builds an 8000 Hz mono 16-bit recorder
 * from the user's chosen input source. It then reads one frame at a time into a shared buffer and
 * hands each frame on until the stopped flag is set. Afterwards, or after any exception, the
 * recorder is released and the running flag is cleared.
 */
package co.jalrizo.corelib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;

final class AudioRecordRunnable
  implements Runnable
{
  private AudioRecordInterface recorder;
  
  AudioRecordRunnable(AudioRecordInterface recorder)
  {
    this.recorder = recorder;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // The urgent-audio thread priority keeps capture from stalling.
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
      // Twice the platform minimum, in bytes, so a minimum of 640 gives 1280.
      int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) << 1;
      this.recorder.readSize = this.recorder.frameSize;
      this.recorder.recordBuffer = new short[this.recorder.frameSize];
      int audioSource = AudioRecordInterface.toAudioSource(SharedSettings.getInstance().userPrefs.inputSource);
      this.recorder.audioRecord = new AudioRecord(audioSource, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
      // Unless initialized, capture is skipped, but the recorder is still released and the flag
      // cleared below.
      if (this.recorder.audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
      {
        this.recorder.audioRecord.startRecording();
        // stopped is checked on each pass, so another thread ends capture by setting it, and the
        // current read still completes first.
        while (!this.recorder.stopped)
        {
          this.recorder.audioRecord.read(this.recorder.recordBuffer, 0, this.recorder.readSize);
          // readSize counts 16-bit samples, so shifting it by one gives bytes: 160 samples are 320
          // bytes.
          this.recorder.SupplyStreamBuffer(this.recorder.recordBuffer, this.recorder.readSize << 1);
        }
        if (this.recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
          this.recorder.audioRecord.stop();
        }
      }
      this.recorder.audioRecord.release();
      this.recorder.audioRecord = null;
      // Both the normal exit and the exception path clear the running flag.
      this.recorder.setRunning(false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (this.recorder.audioRecord != null)
        this.recorder.audioRecord.release();
      this.recorder.setRunning(false);
    }
  }
}
