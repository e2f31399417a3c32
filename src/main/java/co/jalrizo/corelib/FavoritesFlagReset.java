/*
 * Clears the static Favorites.clickLocked flag whenever it is run.
 */
package co.jalrizo.corelib;

final class FavoritesFlagReset implements Runnable {

  FavoritesFlagReset(Favorites f) { }

  @Override
  public final void run() {
    Favorites.clickLocked = false;
  }
}
