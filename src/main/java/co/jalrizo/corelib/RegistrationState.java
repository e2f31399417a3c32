/*
 * Both methods return the next state; every implementation returns null to stay in the current
 * state.
 */
package co.jalrizo.corelib;

public interface RegistrationState {
	RegistrationState onEnter(RegistrationControl registrationControl, int profile);
	RegistrationState onEvent(RegistrationControl registrationControl, int profile, ProfileEvent profileEvent);
}
