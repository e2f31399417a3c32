package stubs;

import co.jalrizo.corelib.CallControl;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.RegistrationControl;
import co.jalrizo.corelib.UserPrefsSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native registration half of the engine library: the static block that loads
 * the library, and the SIP connection and registration calls, handed to NativeEngine.
 */
@Implements(RegistrationControl.class)
public class ShadowRegistrationControl {

    @RealObject
    private RegistrationControl real;

    /**
     * Under Robolectric this empty body replaces RegistrationControl's whole static initializer,
     * so none of that initializer runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public boolean AddProfile(Profile p, int code) {
        NativeEngine engine = NativeEngine.get();
        engine.registration = real;
        engine.profiles.put(p.ProfileId, p);
        return true;
    }

    @Implementation
    public boolean StartSIPConnection(String ip, String proxy, String domain, CallControl cc, UserPrefsSettings settings) {
        if (ip == null) {
            return false;
        }
        NativeEngine engine = NativeEngine.get();
        engine.calls = cc;
        engine.connected = true;
        real.StartResipTimerFromNative();
        return true;
    }

    @Implementation
    public boolean RegisterProfile(Profile p, int code) {
        NativeEngine.get().register(p);
        return true;
    }

    @Implementation
    public void UnregisterProfile(int profileId) {
        NativeEngine.get().unregister(profileId);
    }

    @Implementation
    public void UnregisterTerminateProfile(int profileId) {
        NativeEngine.get().unregister(profileId);
    }

    @Implementation
    public void RemoveProfile(int profileId) {
        NativeEngine engine = NativeEngine.get();
        engine.profiles.remove(profileId);
        engine.registered.remove(profileId);
    }

    @Implementation
    public void StopSIPConnection() {
        NativeEngine.get().connected = false;
        real.StopResipTimerFromNative();
    }

    @Implementation
    public void ForceSipStackShutdown() {
        StopSIPConnection();
    }
}
