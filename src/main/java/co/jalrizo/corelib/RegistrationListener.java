/*
 * Callbacks for observers of per-profile registration display state, of errors carrying a result
 * code, and of active-profile changes.
 */
package co.jalrizo.corelib;

public interface RegistrationListener {
	void onRegistrationStateChanged(RegistrationDisplayState state, int profileId);

	void onRegistrationError(RegistrationDisplayState state, int profileId, int resCode);

	void onActiveProfileChanged(int profileId);
}
