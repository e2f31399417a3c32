package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScoStateReceiver
  extends BroadcastReceiver
{
  private BluetoothUtils8 utils;
  
  ScoStateReceiver(BluetoothUtils8 paramBluetoothUtils8)
  {
    this.utils = paramBluetoothUtils8;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str1 = "android.media.SCO_AUDIO_STATE_CHANGED";
    String str2 = paramIntent.getAction();
    if (str1.equals(str2))
    {
      int i = paramIntent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
      StringBuilder localStringBuilder = new StringBuilder("BT SCO state changed : ").append(i).append(" target is ").append(this.utils.scoTarget);
      // Reapplies scoTarget on every state broadcast.
      this.utils.audioManager.setBluetoothScoOn(this.utils.scoTarget);
      if (i == 1) {
        this.utils.scoConnected = true;
      }
      // Only state 0 clears the flag. Any other value, including the -1 default for a missing
      // extra, returns here.
      while (i != 0) {
        return;
      }
      this.utils.scoConnected = false;
    }
  }
}
