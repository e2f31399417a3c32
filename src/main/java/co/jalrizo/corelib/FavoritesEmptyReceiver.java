/*
 * Rebuilds the favorites screen's options menu when a broadcast arrives and the engine reports no
 * calls in progress. Any exception, such as from a null engine, is swallowed and the broadcast is
 * ignored.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

final class FavoritesEmptyReceiver extends BroadcastReceiver {

   private Favorites favorites;

   FavoritesEmptyReceiver(Favorites f) {
      super();
      this.favorites = f;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      try {
         if (this.favorites.engine.getCallControl().getCallInfos().size() == 0) {
              ActivityCompat.invalidateOptionsMenu(this.favorites.getActivity());
         }
      }
      catch (Exception e) {
      }
   }
}
