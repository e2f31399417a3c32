/*
 * Describes an incoming call. The call id goes to CallIndexEvent, and the caller's name, number
 * and address sit beside the receiving account's name and profile id. The values are fixed when
 * the event is built and never change.
 */
package co.jalrizo.corelib;

/**
 * INCOMING_CALL event: who calls, and the account (profile id) that takes the call.
 */
public final class IncomingCallEvent extends CallIndexEvent {
    /**
     * All fields are final and set only in the constructor, so an event can be read from any
     * thread once it has been posted.
     */
    private final String displayName;
    private final String remoteNumber;
    private final String accountName;
    private final int profileId;
    private final String remoteUri;

    IncomingCallEvent(String displayName, String remoteNumber, String accountName, int callId,
            String username, int profileId, String remoteUri) {
        super(EventId.INCOMING_CALL, callId);
        this.displayName = displayName;
        this.remoteNumber = remoteNumber;
        this.accountName = accountName;
        this.profileId = profileId;
        this.remoteUri = remoteUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The caller's address, kept as the call's remote URI. */
    public String getRemoteUri() {
        return remoteUri;
    }

    /** The caller's number, the user part of its address. */
    public String getRemoteNumber() {
        return remoteNumber;
    }

    /** The name of the account that takes the call. */
    public String getAccountName() {
        return accountName;
    }

    /**
     * The id of the account that takes the call, the same kind of id that ProfileEvent subclasses
     * carry.
     */
    public int getProfileId() {
        return profileId;
    }
}
