/*
 * Implemented by the activity that must react once the user accepts the licence.
 */
package co.jalrizo.corelib;

/**
 * The library's main screen, told that the licence was accepted.
 */
public interface LicenseAcceptListener {
    void onLicenseAccepted();
}
