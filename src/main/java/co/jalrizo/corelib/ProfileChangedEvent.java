/*
 * PROFILE_CHANGED event that carries the id of the changed profile.
 */
package co.jalrizo.corelib;

public final class ProfileChangedEvent extends ProfileEvent {

	ProfileChangedEvent(int profileId) {
		super(EventId.PROFILE_CHANGED, profileId);
	}
	
}
