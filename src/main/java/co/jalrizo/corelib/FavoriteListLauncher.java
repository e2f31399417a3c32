package co.jalrizo.corelib;

import android.content.Intent;

/**
 * Opens FavoriteListActivity with the number and call type held statically on Favorites, then
 * clears Favorites.needsReload.
 */
final class FavoriteListLauncher implements Runnable {

  private Favorites favorites;

  FavoriteListLauncher(Favorites f) {
    this.favorites = f;
  }

  @Override
  public final void run() {
    Intent listIntent = new Intent(favorites.getActivity(), FavoriteListActivity.class);
    listIntent.putExtra("number", Favorites.callNumber);
    listIntent.putExtra("calltype", Favorites.callType);
    listIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    favorites.startActivity(listIntent);
    Favorites.needsReload = false;
  }
}
