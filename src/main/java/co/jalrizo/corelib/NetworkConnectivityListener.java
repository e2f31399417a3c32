/*
 * Registers a CONNECTIVITY_ACTION receiver between startListening and stopListening. On each
 * broadcast it reads the active network again into state and mobile. It then sends every
 * registered handler, under that handler's message code, one event per profile in SharedSettings.
 * Handlers are kept in a map from handler to message code, and the context given to startListening
 * is kept for both readState and unregistering.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the device's connectivity. On every change it posts, to each registered handler under
 * its message code, one NetworkConnected or NetworkUnavailableEvent per account.
 */
public class NetworkConnectivityListener {

    public enum State {
        UNKNOWN, CONNECTED, NOT_CONNECTED
    }

    /**
     * Maps each handler to the what code its messages are sent with; one handler has only one
     * code.
     */
    private final HashMap<Handler, Integer> handlers = new HashMap<Handler, Integer>();
    private Context context;
    private boolean listening;
    /**
     * Stays UNKNOWN until startListening first calls readState.
     */
    private State state = State.UNKNOWN;
    private boolean mobile;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // State is refreshed before any event is built, so every event from one broadcast
            // reflects the same reading.
            readState();
            // Fan-out is handlers times profiles; for example, two handlers and three accounts
            // give six messages per broadcast.
            for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
                for (Object profile : SharedSettings.getInstance().getProfiles()) {
                    int profileId = ((Profile) profile).ProfileId;
                    // Any state other than CONNECTED, including after a failed read, produces
                    // NetworkUnavailableEvent.
                    ProfileEvent event = state == State.CONNECTED
                            ? new Events.NetworkConnected(profileId)
                            : new NetworkUnavailableEvent(profileId);
                    entry.getKey().sendMessage(entry.getKey().obtainMessage(entry.getValue(), event));
                }
            }
        }
    };

    /** The engine's handler is registered separately, with registerHandler. */
    public NetworkConnectivityListener(BackgroundEngine engine) {
    }

    /**
     * Calling it again while listening does nothing, and the first context stays in use.
     */
    public final synchronized void startListening(Context context) {
        if (!listening) {
            this.context = context;
            // Reading the state before registering makes getState and isMobile valid straight
            // away, before any broadcast arrives.
            readState();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }
    }

    public final synchronized void stopListening() {
        if (listening) {
            context.unregisterReceiver(receiver);
            listening = false;
        }
    }

    public final void registerHandler(Handler handler, int what) {
        // Registering the same handler again replaces its what code and does not add a second
        // entry.
        handlers.put(handler, what);
    }

    public final void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }

    public final State getState() {
        return state;
    }

    public final boolean isMobile() {
        return mobile;
    }

    /** Set while the network is mobile data, so the engine uses the 3G codec list. */
    public final boolean isNetworkFlagSet() {
        // Returns the same flag as isMobile.
        return mobile;
    }

    private void readState() {
        // Uses the context saved by startListening, so it must not run before that method.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, for example in airplane mode, reads as NOT_CONNECTED and not
        // mobile.
        state = info != null && info.isConnected() ? State.CONNECTED : State.NOT_CONNECTED;
        mobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
