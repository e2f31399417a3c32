/*
 * Follows Bluetooth SCO audio state broadcasts, keeps scoConnected in step with them, and
 * reapplies the wanted SCO setting on each one.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class ScoStateReceiver
  extends BroadcastReceiver
{
  private BluetoothUtils8 utils;
  
  ScoStateReceiver(BluetoothUtils8 utils)
  {
    this.utils = utils;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(intent.getAction()))
    {
      int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
      // Applied before the state is checked, so each change broadcast reasserts scoTarget whatever
      // its state.
      this.utils.audioManager.setBluetoothScoOn(this.utils.scoTarget);
      if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
        // After this the check below returns, because connected is not disconnected.
        this.utils.scoConnected = true;
      }
      // Only a disconnect clears the flag. Any other value, including the error default for a
      // missing extra, returns here.
      if (state != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
        return;
      }
      this.utils.scoConnected = false;
    }
  }
}
