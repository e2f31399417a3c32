package co.jalrizo.corelib;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Process;

final class AudioTrackRunnable
  implements Runnable
{
  private AudioTrackInterface player;
  
  AudioTrackRunnable(AudioTrackInterface player)
  {
    this.player = player;
  }
  
  @Override
  public final void run()
  {
    try
    {
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
      int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
      this.player.bufferSize = minBufferSize;
      // When the minimum buffer is under 6000, it is doubled before the sizes are derived.
      if (minBufferSize < 6000) {
        this.player.multiplyBufferSize(2);
      }
      this.player.halfBufferSize = (this.player.bufferSize / 2);
      this.player.playBuffer = new short[this.player.frameSize];
      // A silent buffer is written before play starts.
      short[] silence = new short[this.player.bufferSize / 2];
      int streamType = AudioTrackInterface.toStreamType(SharedSettings.getInstance().userPrefs.playbackStream);
      this.player.audioTrack = new AudioTrack(streamType, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, this.player.bufferSize, AudioTrack.MODE_STREAM);
      this.player.audioTrack.setPlaybackRate(8000);
      // Unless initialized, playback is skipped, but the track is still released and the flag
      // cleared below.
      if (this.player.audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
      {
        this.player.audioTrack.write(silence, 0, silence.length);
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
        // Stop is only valid while playing. Release always follows.
        if (this.player.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
          this.player.audioTrack.stop();
        }
      }
      this.player.audioTrack.release();
      this.player.audioTrack = null;
      // Both the normal exit and the exception path clear the running flag.
      this.player.setRunning(false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (this.player.audioTrack != null)
        this.player.audioTrack.release();
      this.player.setRunning(false);
    }
  }
}
