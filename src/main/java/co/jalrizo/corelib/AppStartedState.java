/*
 * Handles only the APPSTART event for a profile. It tells observers the network is unavailable and
 * hands the profile to NotConnectedState, whose onEnter then checks connectivity; every other
 * event returns null and leaves the state unchanged.
 */
package co.jalrizo.corelib;

public final class AppStartedState implements RegistrationState {
	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		return null;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;
		try {
			if (profileEvent.getEventId() == EventId.APPSTART) {
				new StringBuilder("Appstart event received profile = ").append(profile);
				registrationControl.notifyObservers(RegistrationDisplayState.NETWORK_UNAVAILABLE, profile);
				newState = new NotConnectedState();
			} else {
				new StringBuilder("StateAppStarted Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("Exception caught for profile = ").append(profile);
			// A failure while handling any event still moves the profile to NotConnectedState.
			newState = new NotConnectedState();
		}
		return newState;
	}
}
