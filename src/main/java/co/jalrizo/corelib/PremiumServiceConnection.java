/*
 * Hands the bound service's engine to the Premium screen, marks it bound and asks it to show its
 * features; on disconnect only the bound flag is cleared.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldator.nagtelapp.R;

final class PremiumServiceConnection implements ServiceConnection {
	private Premium premium;

	PremiumServiceConnection(final Premium premium) {
		this.premium = premium;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The cast throws ClassCastException unless the service returns a LocalServiceBinder.
		LocalServiceBinder binder = (LocalServiceBinder) service;
		premium.engine = binder.engine;
		premium.bound = true;
		premium.findViewById(R.id.premiumlist);
		// engine and bound are set first so showFeatures runs with them in place.
		premium.showFeatures();
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		premium.bound = false;
	}
}
