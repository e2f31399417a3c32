package co.jalrizo.corelib;

/**
 * INCOMING_CALL event: who calls, and the account (profile id) that takes the call.
 */
public final class IncomingCallEvent extends CallIndexEvent {
    private final String displayName;
    private final String remoteNumber;
    private final String localNumber;
    private final int profileId;
    private final String remoteUri;

    IncomingCallEvent(String displayName, String remoteNumber, String localNumber, int callId,
            String localName, int profileId, String remoteUri) {
        super(EventId.INCOMING_CALL, callId);
        this.displayName = displayName;
        this.remoteNumber = remoteNumber;
        this.localNumber = localNumber;
        this.profileId = profileId;
        this.remoteUri = remoteUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The caller's address, kept as the call's remote URI. */
    public String getRemoteNumber() {
        return remoteUri;
    }

    /** The caller's number, the user part of its address. */
    public String getRawNumber() {
        return remoteNumber;
    }

    /** The name of the account that takes the call. */
    public String getDomain() {
        return localNumber;
    }

    public int getIconResId() {
        return profileId;
    }
}
