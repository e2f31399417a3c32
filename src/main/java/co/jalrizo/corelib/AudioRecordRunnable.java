package co.jalrizo.corelib;

import android.media.AudioRecord;

final class AudioRecordRunnable
  implements Runnable
{
  private AudioRecordInterface recorder;
  
  AudioRecordRunnable(AudioRecordInterface paramAudioRecordInterface)
  {
    this.recorder = paramAudioRecordInterface;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // -19 is the platform's urgent-audio thread priority, used to keep capture from stalling.
      android.os.Process.setThreadPriority(-19);
      // Doubles the minimum buffer the platform reports for 8000 Hz capture, for example 640
      // becomes 1280 bytes.
      int k = AudioRecord.getMinBufferSize(8000, 16, 2) << 1;
      this.recorder.readSize = this.recorder.frameSize;
      this.recorder.recordBuffer = new short[this.recorder.frameSize];
      int i2 = AudioRecordInterface.toAudioSource(SharedSettings.getInstance().userPrefs.inputSource);
      this.recorder.audioRecord = new AudioRecord(i2, 8000, 16, 2, k);
      StringBuilder localStringBuilder1 = new StringBuilder("Setup of AudioRecord okay. Buffer size = ").append(k);
      StringBuilder localStringBuilder2 = new StringBuilder("\tSample buffer size = ").append(AudioRecordInterface.access$2000(this.recorder));
      // State 1 means initialized. Otherwise capture is skipped, but the recorder is still
      // released and the flag cleared below.
      if (this.recorder.audioRecord.getState() == 1)
      {
        this.recorder.audioRecord.startRecording();
        // Runs until another thread sets stopped.
        while (!this.recorder.stopped)
        {
          this.recorder.audioRecord.read(this.recorder.recordBuffer, 0, this.recorder.readSize);
          // The buffer holds shorts, so the length is doubled into bytes: 160 samples give 320
          // bytes.
          this.recorder.SupplyStreamBuffer(this.recorder.recordBuffer, this.recorder.readSize << 1);
        }
        if (this.recorder.audioRecord.getRecordingState() == 3) {
          this.recorder.audioRecord.stop();
        }
      }
      this.recorder.audioRecord.release();
      this.recorder.audioRecord = null;
      // Both the normal exit and the exception path call access$1800 with false.
      AudioRecordInterface.access$1800(this.recorder, false);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (this.recorder.audioRecord != null)
        this.recorder.audioRecord.release();
      AudioRecordInterface.access$1800(this.recorder, false);
    }
  }
}
