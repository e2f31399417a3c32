/*
 * Tries to open a connection for a profile once the device network is up. On success it moves to
 * UnregisteredState; it moves to WaitNotConnectedState on failure, on an exception, or when the
 * user's allow3G preference forbids mobile data. onEnter first marks the profile
 * NETWORK_UNAVAILABLE in the shared SharedSettings display states and notifies observers. If the
 * network is not CONNECTED, the profile stays here and the engine is told. onEvent repeats the
 * same connect attempt on NETWORK_CONNECTED, so either path can start the connection.
 */
package co.jalrizo.corelib;

public final class NotConnectedState implements RegistrationState {

	private static int failureCount = 0;

	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		RegistrationState newState = null;
		try {
			SharedSettings settings = SharedSettings.getInstance();
			// The shared display state is written before observers are notified, so listeners that
			// read SharedSettings see the new value.
			settings.displayStates.get(profile).displayState = RegistrationDisplayState.NETWORK_UNAVAILABLE;
			registrationControl.notifyObservers(RegistrationDisplayState.NETWORK_UNAVAILABLE, profile);
			if (registrationControl.getEngine().getNetworkListener().getState() == NetworkConnectivityListener.State.CONNECTED) {
				String sourceIP = registrationControl.fetchLocalIp();
				new StringBuilder("Local IP ").append(sourceIP);
				UserPrefsSettings prefs = settings.userPrefs;
				// On mobile data a connection is attempted only when allow3G is set; non-mobile
				// connections always try.
				if (registrationControl.getEngine().getNetworkListener().isMobile()) {

					if (prefs.allow3G) {
						if (registrationControl.startConnection(profile)) {
							failureCount = 0;
							newState = new UnregisteredState();
						} else {
							++failureCount;
							newState = new WaitNotConnectedState();
						}
					} else {
						newState = new WaitNotConnectedState();
					}
				} else {
					if (registrationControl.startConnection(profile)) {
						failureCount = 0;
						newState = new UnregisteredState();
					} else {
						++failureCount;
						newState = new WaitNotConnectedState();
					}
				}
			}
		} catch (Exception e) {
			new StringBuilder("StateNotConnected OnEnter Exception caught for profile = ").append(profile);
			newState = new WaitNotConnectedState();
		}

		// newState is null only when the network listener did not report CONNECTED, because every
		// other path, the exception included, assigns a state. Only then is the engine told the
		// network is unavailable, and the profile waits here for NETWORK_CONNECTED.
		if (newState == null)
		{
			registrationControl.getEngine().onNetworkUnavailable();
		}
		return newState;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;
		try
		{
			if (profileEvent.getEventId() == EventId.NETWORK_UNAVAIL) {
				newState = new WaitNotConnectedState();
			} else if (profileEvent.getEventId() == EventId.NETWORK_CONNECTED) {
				String sourceIP = registrationControl.fetchLocalIp();
				new StringBuilder("Local IP ").append(sourceIP);

				// Mobile data is used only while the user allows 3G, as in onEnter.
				if (registrationControl.getEngine().getNetworkListener().isMobile()
						&& !SharedSettings.getInstance().userPrefs.allow3G) {
					newState = new WaitNotConnectedState();
				} else if (registrationControl.startConnection(profile)) {
					failureCount = 0;
					newState = new UnregisteredState();
				} else {
					++failureCount;
					newState = new WaitNotConnectedState();
				}
			} else if (profileEvent.getEventId() == EventId.EXIT) {
				newState = new EndedState();
			} else {
				new StringBuilder("Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateNotConnected OnEvent Exception caught for profile = ").append(profile);
			newState = new WaitNotConnectedState();
		}

		return newState;
	}
}
