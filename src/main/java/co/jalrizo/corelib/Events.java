/*
 * Holds small immutable event classes. Each passes an EventId and an id to its super constructor:
 * ProfileEvent subclasses carry an account's profile id, and CallIndexEvent subclasses carry a
 * call id. The constructors are package-private, so only code in this package builds events.
 * Consumers branch on the EventId and cast to the matching class, as OutgoingCallState does for
 * CALL_STATE and CALL_STATE_ALERT. Most call commands carry nothing beyond the call id.
 */
package co.jalrizo.corelib;

/**
 * The events posted to the engine thread: registration and network events for one account, and
 * call events for one call id.
 */
public final class Events {

    /**
     * Never instantiated; the class only groups the nested event types.
     */
    private Events() {
    }

    public static final class Registration extends ProfileEvent {
        private final RegistrationDisplayState displayState;
        private final int registrationCode;

        /**
         * Used when no code comes with the state, so getRegistrationCode then returns 0.
         */
        Registration(int profileId, RegistrationDisplayState displayState) {
            this(profileId, displayState, 0);
        }

        Registration(int profileId, RegistrationDisplayState displayState, int registrationCode) {
            super(EventId.REGISTRATION, profileId);
            this.displayState = displayState;
            this.registrationCode = registrationCode;
        }

        public RegistrationDisplayState getDisplayState() {
            return displayState;
        }

        public int getRegistrationCode() {
            return registrationCode;
        }
    }

    /**
     * NetworkConnectivityListener posts one of these per account whenever its state reads
     * CONNECTED after a connectivity broadcast.
     */
    public static final class NetworkConnected extends ProfileEvent {
        NetworkConnected(int profileId) {
            super(EventId.NETWORK_CONNECTED, profileId);
        }
    }

    /** A native call state change; code is the SIP status code that came with it. */
    public static final class CallStateChange extends CallIndexEvent {
        private final CallState call;
        private final int code;
        /**
         * Package-visible so that OutgoingCallState can read them directly and pass them to the
         * observer when an outgoing call becomes active.
         */
        final boolean video;
        final boolean sendingVideo;

        CallStateChange(CallState call, int callId, int code, String text, boolean video,
                boolean sendingVideo) {
            super(EventId.CALL_STATE, callId);
            this.call = call;
            this.code = code;
            this.video = video;
            this.sendingVideo = sendingVideo;
        }

        public CallState getCall() {
            return call;
        }

        public int getCode() {
            return code;
        }
    }

    /** Alerting or a replaced call, with the remote and local display texts. */
    public static final class CallStateChangeAlert extends CallIndexEvent {
        /**
         * Only these three values are kept, and the getters below expose them.
         */
        private final CallState call;
        private final String remoteText;
        private final String localText;

        CallStateChangeAlert(CallState call, int callId, int code, String text, String remoteText,
                String localText, boolean ringback) {
            super(EventId.CALL_STATE_ALERT, callId);
            this.call = call;
            this.remoteText = remoteText;
            this.localText = localText;
        }

        public CallState getCall() {
            return call;
        }

        public String getRemoteText() {
            return remoteText;
        }

        public String getLocalText() {
            return localText;
        }
    }

    /** The far end referred the call to another party. */
    public static final class ReferEvent extends CallIndexEvent {
        private final String referredUri;
        private final String referringUri;

        ReferEvent(String referredUri, String referringUri, String referredBy, int callId) {
            super(EventId.REFER_CALL, callId);
            this.referredUri = referredUri;
            this.referringUri = referringUri;
        }

        public String getReferredUri() {
            return referredUri;
        }

        public String getReferringUri() {
            return referringUri;
        }
    }

    /** Transfers the call to target; an attended transfer joins it with the other leg. */
    public static final class TransferCall extends CallIndexEvent {
        private final String target;
        private final boolean attended;
        private final int otherLeg;

        /**
         * otherLeg is the call id of the second call taking part in an attended transfer.
         */
        TransferCall(String target, int callId, boolean attended, int otherLeg) {
            super(EventId.TRANSFER_CALL, callId);
            this.target = target;
            this.attended = attended;
            this.otherLeg = otherLeg;
        }

        public String getTarget() {
            return target;
        }

        public boolean isAttended() {
            return attended;
        }

        public int getOtherLeg() {
            return otherLeg;
        }
    }

    /**
     * OutgoingCallState answers this by cancelling the call, reporting CALL_ENDED and moving to
     * CallEndedState.
     */
    public static final class EndCallEvent extends CallIndexEvent {
        EndCallEvent(int callId) {
            super(EventId.END_CALL, callId);
        }
    }

    public static final class MuteEvent extends CallIndexEvent {
        MuteEvent(int callId) {
            super(EventId.MUTE, callId);
        }
    }

    public static final class UnMuteEvent extends CallIndexEvent {
        UnMuteEvent(int callId) {
            super(EventId.UNMUTE, callId);
        }
    }

    public static final class HoldEvent extends CallIndexEvent {
        HoldEvent(int callId) {
            super(EventId.HOLD, callId);
        }
    }

    public static final class UnHoldEvent extends CallIndexEvent {
        UnHoldEvent(int callId) {
            super(EventId.UNHOLD, callId);
        }
    }

    /**
     * Merge and split take only the call id they act on.
     */
    public static final class MergeCallEvent extends CallIndexEvent {
        MergeCallEvent(int callId) {
            super(EventId.MERGE_CALL, callId);
        }
    }

    public static final class SplitCallEvent extends CallIndexEvent {
        SplitCallEvent(int callId) {
            super(EventId.SPLIT_CALL, callId);
        }
    }

    public static final class AcceptCallEvent extends CallIndexEvent {
        AcceptCallEvent(int callId) {
            super(EventId.ACCEPT_CALL, callId);
        }
    }

    public static final class DeclineCallEvent extends CallIndexEvent {
        DeclineCallEvent(int callId) {
            super(EventId.DECLINE_CALL, callId);
        }
    }
}
