/*
 * Holds a registered profile. onEnter records REGISTERED in SharedSettings and notifies observers,
 * and onEvent decides when to leave. Lost network, a changed local address, NOT_REGISTERED or
 * REREGISTER results and a profile change all go to UnregisteringState. A REGISTER_ERROR result is
 * reported with its code and goes to RegisterErroredState, and EXIT stops the connection and ends.
 * SUBSCRIPTION and other events keep the state; an exception stops the connection and waits for
 * the network.
 */
package co.jalrizo.corelib;

public final class RegisteredState implements RegistrationState {

	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		SharedSettings settings = SharedSettings.getInstance();
		settings.displayStates.get(profile).displayState = RegistrationDisplayState.REGISTERED;
		registrationControl.notifyObservers(RegistrationDisplayState.REGISTERED, profile);
		return null;
	}

	@Override
	public final RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent) {
		RegistrationState newState = null;
		try {
			if (profileEvent.getEventId() == EventId.NETWORK_UNAVAIL) {
				newState = new UnregisteringState();
			} else if (profileEvent.getEventId() == EventId.EXIT) {
				registrationControl.stopConnection(profile);
				newState = new EndedState();
			} else if (profileEvent.getEventId() == EventId.NETWORK_CONNECTED) {
				final Events.NetworkConnected event = (Events.NetworkConnected) profileEvent;
				int eventProfile = event.getProfileId();
				String sourceIP = registrationControl.fetchLocalIp();
				String previousSourceIP = registrationControl.getProfileLocalAddress(profile);
				new StringBuilder("NETWORK_CONNECTED  StateRegistered IP =").append(sourceIP).append("Previous IP=").append(previousSourceIP).append("Profile = ").append(eventProfile);
				// Compares the current local IP with the address stored for the profile. Only when
				// they differ and the new one is not null does it reload DNS servers, post a retry
				// and unregister.
				if (sourceIP != null && !sourceIP.equals(previousSourceIP)) {
					new StringBuilder("Different ip so reregister IP =").append(sourceIP);
					registrationControl.reloadDnsServersNative();
					registrationControl.postRetryEvent();
					newState = new UnregisteringState();
				}
			} else if ((profileEvent.getEventId() == EventId.REGISTRATION) && ((Events.Registration) profileEvent).getDisplayState() == RegistrationDisplayState.NOT_REGISTERED) {
				newState = new UnregisteringState();
			} else if ((profileEvent.getEventId() == EventId.REGISTRATION) && ((Events.Registration) profileEvent).getDisplayState() == RegistrationDisplayState.REGISTER_ERROR) {
				int registrationCode = ((Events.Registration) profileEvent).getRegistrationCode();
				// Observers get the code here, before RegisterErroredState.onEnter updates the
				// shared display state.
				registrationControl.notifyObserversWithError(RegistrationDisplayState.REGISTER_ERROR, profile, registrationCode);
				newState = new RegisterErroredState();
			} else if ((profileEvent.getEventId() == EventId.REGISTRATION) && ((Events.Registration) profileEvent).getDisplayState() == RegistrationDisplayState.REREGISTER) {
				newState = new UnregisteringState();
			} else if (profileEvent.getEventId() == EventId.PROFILE_CHANGED) {
				newState = new UnregisteringState();
			} else if ((profileEvent.getEventId() == EventId.SUBSCRIPTION)) {
				RegistrationControl.doNothing();
			} else {
				new StringBuilder("Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateRegistered OnEvent Exception caught for profile = ").append(profile);
			registrationControl.stopConnection(profile);
			newState = new WaitNotConnectedState();
		}

		return newState;
	}

}
