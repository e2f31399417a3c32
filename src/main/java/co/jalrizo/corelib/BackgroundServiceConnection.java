package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives PreconfiguredActivity the engine once bound.
 */
final class BackgroundServiceConnection implements ServiceConnection {
	private PreconfiguredActivity activity;

	BackgroundServiceConnection(PreconfiguredActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.engine = ((LocalServiceBinder) service).engine;
		activity.bound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
}
