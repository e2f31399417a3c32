/*
 * RecheckClickListener casts the licensing dialog's context to this interface.
 */
package co.jalrizo.corelib;

/**
 * The main screen, asked to check the Play licence again.
 */
public interface LicenseRetryListener {
    void retryLicenseCheck();
}
