package co.jalrizo.corelib;

/**
 * Direction of a call as the recents list keeps it.
 */
public enum CallType {
    INCOMING, OUTGOING, MISSED, SECOND_INCOMING, SECOND_OUTGOING
}
