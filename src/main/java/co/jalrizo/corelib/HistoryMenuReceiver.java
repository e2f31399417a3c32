/*
 * Rebuilds the History screen's options menu on each received broadcast while no calls are in
 * progress. Exceptions from the engine lookup or the menu call are silently ignored.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HistoryMenuReceiver extends BroadcastReceiver {

   private History  history;

   HistoryMenuReceiver(History h) {
      super();
      this.history = h;
   }

  @Override
   public final void onReceive(Context context, Intent intent) {
     try {
         if (this.history.engine.getCallControl().getCallInfos().size() == 0) {
           this.history.getActivity().invalidateOptionsMenu();
         }
      }
      catch (Exception e) {
      }
   }
}
