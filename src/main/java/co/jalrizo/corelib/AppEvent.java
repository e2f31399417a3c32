package co.jalrizo.corelib;

/**
 * An event for one account's registration state machine.
 */
public interface AppEvent {
    int getProfileId();
}
