/*
 * Receives BackgroundEngine's binder and copies the engine it carries into the Favorites fragment
 * it was built with, then sets serviceBound. It also forces the fragment's activity to rebuild its
 * options menu.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

/**
 * Binding callbacks for BackgroundEngine, keeping Favorites' engine and serviceBound fields
 * current.
 */
class FavoritesServiceConnection implements ServiceConnection
{
    private Favorites favorites;


    FavoritesServiceConnection(Favorites favorites)
    {
        this.favorites = favorites;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The service must return a LocalServiceBinder, or this cast throws ClassCastException.
        LocalServiceBinder binder = (LocalServiceBinder)service;
        favorites.engine = binder.engine;
        favorites.serviceBound = true;
        // Rebuilds the options menu now that engine is available.
        ActivityCompat.invalidateOptionsMenu(favorites.getActivity());
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0)
    {
        // Only the flag is cleared. The engine reference stays assigned.
        favorites.serviceBound = false;
    }
}
