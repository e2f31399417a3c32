/*
 * Lists the registration states an account can be shown in.
 */
package co.jalrizo.corelib;

/**
 * Registration state of an account as the screens and notifications show it.
 */
public enum RegistrationDisplayState {
    /**
     * Carried by Events.Registration.
     */
    NETWORK_UNAVAILABLE, REGISTERED, REGISTERING, REREGISTER, UNREGISTERING, REGISTER_ERROR,
    NOT_REGISTERED
}
