package co.jalrizo.corelib;

/**
 * What the screens show of one account, kept in SharedSettings.displayStates by ProfileId.
 */
public class AccountInfo {
    public RegistrationDisplayState displayState;
    public ErrorCode regerror;
}
