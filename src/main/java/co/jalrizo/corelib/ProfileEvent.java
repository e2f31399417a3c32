/*
 * Pairs an event id, held by EventWrapper, with the profile id that the registration states act
 * on.
 */
package co.jalrizo.corelib;

public class ProfileEvent extends EventWrapper implements AppEvent {
	private int profileId;

	ProfileEvent(EventId eventsid, int profileId) {
		super(eventsid);
		this.profileId = profileId;
	}

	@Override
	public final int getProfileId() {
		return profileId;
	}
}
