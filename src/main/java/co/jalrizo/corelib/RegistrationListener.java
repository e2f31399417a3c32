package co.jalrizo.corelib;

public interface RegistrationListener {
	void onRegistrationStateChanged(RegistrationDisplayState state, int profileIndex);

	void onRegistrationError(RegistrationDisplayState state, int profileIndex, int resCode);

	void onProfileRemoved(int profileIndex);
}
