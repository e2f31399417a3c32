/*
 * Stores the bound service's engine on the Recording screen and marks it bound; on disconnect it
 * clears the engine's accounts callback and resets the flag.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RecordingServiceConnection implements ServiceConnection {

	private Recording recording;

	RecordingServiceConnection(final Recording recording) {
		this.recording = recording;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		LocalServiceBinder binder = (LocalServiceBinder) service;
		recording.engine = binder.engine;
		recording.bound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		// Relies on engine having been set by onServiceConnected.
		recording.engine.setAccountsCallback(null);
		recording.bound = false;
	}
}
