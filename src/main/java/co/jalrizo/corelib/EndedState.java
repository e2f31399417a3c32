/*
 * Handles an EXIT event by stopping the profile's connection and re-entering EndedState, whose
 * onEnter does nothing. All other events return null and are ignored. If handling throws, the
 * connection is stopped and the profile falls back to WaitNotConnectedState.
 */
package co.jalrizo.corelib;

public final class EndedState implements RegistrationState {
	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		return null;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;
		try {
			if (profileEvent.getEventId() == EventId.EXIT) {
				registrationControl.stopConnection(profile);
				newState = new EndedState();
			} else {
				new StringBuilder("StateEnded Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateEnded OnEvent Exception caught for profile = ").append(profile);
			registrationControl.stopConnection(profile);
			newState = new WaitNotConnectedState();
		}

		return newState;
	}
}
