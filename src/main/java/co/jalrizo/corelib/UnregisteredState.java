/*
 * Starts registration for a connected profile and waits for the outcome. onEnter calls
 * startRegistration and shows REGISTERING when it is accepted or NOT_REGISTERED when it is
 * refused, staying here in both cases. onEvent moves on REGISTRATION results: REGISTERED goes to
 * RegisteredState, REREGISTER to UnregisteringState, and REGISTER_ERROR to RegisterErroredState
 * after the code is reported. It leaves for UnregisteringState on lost network or a profile
 * change, and ends on EXIT. An exception in either method stops the connection and falls back to
 * WaitNotConnectedState.
 */
package co.jalrizo.corelib;

public final class UnregisteredState implements RegistrationState {
	@Override
	public final RegistrationState onEnter(RegistrationControl registrationControl, int profile) {
		try {
			SharedSettings settings = SharedSettings.getInstance();
			// A false result leaves the profile here as NOT_REGISTERED until an event, such as
			// NETWORK_CONNECTED with a new address, moves it on.
			if (!registrationControl.startRegistration(profile)) {
				settings.displayStates.get(profile).displayState = RegistrationDisplayState.NOT_REGISTERED;
				registrationControl.notifyObservers(RegistrationDisplayState.NOT_REGISTERED, profile);
			} else {
				settings.displayStates.get(profile).displayState = RegistrationDisplayState.REGISTERING;
				registrationControl.notifyObservers(RegistrationDisplayState.REGISTERING, profile);
			}
		} catch (Exception e) {
			new StringBuilder("StateUnregistered OnEnter Exception caught for profile = ").append(profile);
			registrationControl.stopConnection(profile);
			return new WaitNotConnectedState();
		}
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
				// Here the profile id is read through ProfileEvent without a cast to
				// Events.NetworkConnected.
				int eventProfile = profileEvent.getProfileId();
				String sourceIP = registrationControl.fetchLocalIp();
				String previousSourceIP = registrationControl.getProfileLocalAddress(profile);
				new StringBuilder("NETWORK_CONNECTED  StateUnregistered IP =").append(sourceIP).append("Previous").append(previousSourceIP).append("Profile ").append(profile);
				// A changed, non-null address reloads DNS servers, posts a retry and enters a
				// fresh UnregisteredState, whose onEnter calls startRegistration again.
				if (sourceIP != null && !sourceIP.equals(previousSourceIP)) {
					new StringBuilder("Different ip so reregister Profile = ").append(eventProfile);
					registrationControl.reloadDnsServersNative();
					registrationControl.postRetryEvent();
					newState = new UnregisteredState();
				}
			} else if (profileEvent.getEventId() == EventId.PROFILE_CHANGED) {
				newState = new UnregisteringState();
			} else if (profileEvent.getEventId() == EventId.REGISTRATION) {
				RegistrationDisplayState displayState = ((Events.Registration) profileEvent).getDisplayState();
				if (displayState == RegistrationDisplayState.REGISTERED) {
					newState = new RegisteredState();
				} else if (displayState == RegistrationDisplayState.REREGISTER) {
					newState = new UnregisteringState();
				} else if (displayState == RegistrationDisplayState.REGISTER_ERROR) {
					int registrationCode = ((Events.Registration) profileEvent).getRegistrationCode();
					// Observers hear the error and its code before the move, because
					// RegisterErroredState.onEnter only updates the shared display state.
					registrationControl.notifyObserversWithError(RegistrationDisplayState.REGISTER_ERROR, profile, registrationCode);
					if ((registrationCode == 403) || (registrationCode == 401)) {
						newState = new RegisterErroredState();
					} else {
						newState = new RegisterErroredState();
					}
				}
			} else if (profileEvent.getEventId() == EventId.SUBSCRIPTION) {
				RegistrationControl.doNothing();
			} else {
				new StringBuilder("Not interested in event:").append(profileEvent.getEventId());
			}
		} catch (Exception e) {
			new StringBuilder("StateUnregistered OnEvent Exception caught for profile = ").append(profile);
			registrationControl.stopConnection(profile);
			newState = new WaitNotConnectedState();
		}

		return newState;
	}
}
