package co.jalrizo.corelib;

import android.media.AudioTrack;

final class AudioTrackRunnable
  implements Runnable
{
  private AudioTrackInterface player;
  
  AudioTrackRunnable(AudioTrackInterface paramAudioTrackInterface)
  {
    this.player = paramAudioTrackInterface;
  }
  
  @Override
  public final void run()
  {
    try
    {
      android.os.Process.setThreadPriority(-19);
      int k = AudioTrack.getMinBufferSize(8000, 4, 2);
      this.player.bufferSize = k;
      // When the minimum buffer is under 6000, access$2100 is called with 2 before the sizes are
      // derived.
      if (k < 6000) {
        AudioTrackInterface.access$2100(this.player, 2);
      }
      this.player.halfBufferSize = (this.player.bufferSize / 2);
      this.player.playBuffer = new short[this.player.frameSize];
      // A silent buffer is written before play starts.
      short[] arrayOfShort = new short[this.player.bufferSize / 2];
      int i2 = AudioTrackInterface.toStreamType(SharedSettings.getInstance().userPrefs.playbackStream);
      int i3 = AudioTrack.getNativeOutputSampleRate(i2);
      StringBuilder localStringBuilder = new StringBuilder(" Hardware sample Rate  ").append(i3);
      this.player.audioTrack = new AudioTrack(i2, 8000, 4, 2, this.player.bufferSize, 1);
      this.player.audioTrack.setPlaybackRate(8000);
      // State 1 means initialized. Otherwise playback is skipped, but the track is still released
      // and the flag cleared below.
      if (this.player.audioTrack.getState() == 1)
      {
        this.player.audioTrack.write(arrayOfShort, 0, arrayOfShort.length);
        this.player.audioTrack.play();
        while (!this.player.stopped)
        {
          this.player.FillStreamBuffer(this.player.playBuffer, this.player.frameSize << 1);
          this.player.audioTrack.write(this.player.playBuffer, 0, this.player.frameSize);
          // Steps writeOffset by one frame and wraps to 0 when less than a frame fits in half the
          // buffer. With half 1000 and frame 160, the offsets run 0, 160 … 800, 960, then back to
          // 0.
          if (this.player.halfBufferSize - this.player.writeOffset > this.player.frameSize) {
            this.player.writeOffset += this.player.frameSize;
          } else {
            this.player.writeOffset = 0;
          }
        }
        // Play state 3 means playing, and stop is only valid then. Release always follows.
        if (this.player.audioTrack.getPlayState() == 3) {
          this.player.audioTrack.stop();
        }
      }
      this.player.audioTrack.release();
      this.player.audioTrack = null;
      // Both the normal exit and the exception path call access$1800 with false.
      AudioTrackInterface.access$1800(this.player, false);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (this.player.audioTrack != null)
        this.player.audioTrack.release();
      AudioTrackInterface.access$1800(this.player, false);
    }
  }
}
