package stubs;

import co.jalrizo.corelib.CallControl;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.RegistrationControl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native engine library "engine" (SIP stack, audio, video), which can't be had
 * here. The shadows ShadowRegistrationControl, ShadowCallControl and ShadowBackgroundEngine hand
 * its native calls to this object. It does what the network and the far end would: it accepts
 * connections and registrations and answers them through the Java callbacks the native code
 * calls, remembers what the app sent, and lets a run or test act as the far end (ring back,
 * answer, hang up, ring in, refuse a registration).
 */
public final class NativeEngine {

    private static NativeEngine current = new NativeEngine();

    RegistrationControl registration;
    CallControl calls;

    /** SIP code the far end refuses registrations with; 0 accepts them. */
    public int refuseCode;
    public boolean connected;
    public final Map<Integer, Profile> profiles = new HashMap<Integer, Profile>();
    public final Set<Integer> registered = new HashSet<Integer>();
    public int outgoingProfile = -1;
    public final List<String> dialled = new ArrayList<String>();
    /** The account each call was placed from or rang in on. */
    final Map<Integer, Integer> callProfiles = new HashMap<Integer, Integer>();
    /** DTMF digits as "digit/method", method 0 inband, 1 RFC 2833, 2 SIP INFO. */
    public final List<String> dtmf = new ArrayList<String>();
    public final Set<Integer> held = new HashSet<Integer>();
    public boolean muted;
    public String transferTarget;
    public boolean transferAttended;
    public int transferOtherLeg = -1;
    public final Set<Integer> merged = new HashSet<Integer>();
    public String recordingPath;
    public boolean recording;
    /** Calls that carry video. */
    public final Set<Integer> video = new HashSet<Integer>();
    public boolean sendingVideo;
    public int cameraToggles;
    public boolean videoEnabled;
    private int nextIncomingId = 1000;

    private NativeEngine() {
    }

    public static NativeEngine get() {
        return current;
    }

    /** A fresh engine, as after a restart of the device. */
    public static NativeEngine reset() {
        current = new NativeEngine();
        return current;
    }

    // The far end, driven by a run or a test.

    /** The called party's phone rings (native state 2, SIP 180) with a ringback tone. */
    public void ringBack(int callId) {
        calls.CallStateChangedAlert("", "", 2, callId, 180, true);
    }

    /**
     * The called party answers (native state 5, SIP 200), with video when the call offers it:
     * video is on in the engine and the call's account has SIP video on and offers it. The
     * camera then sends when the account sends video by itself.
     */
    public void answer(int callId) {
        Profile profile = profiles.get(callProfiles.get(callId));
        if (videoEnabled && profile != null && profile.EnableSipVideo && profile.OfferSipVideo) {
            video.add(callId);
            sendingVideo = profile.AutoSendVideo;
        }
        established(callId);
    }

    /** The call is up (native state 5), telling whether it carries video and sends it. */
    void established(int callId) {
        calls.CallStateChanged(5, callId, 200, video.contains(callId), video.contains(callId) && sendingVideo);
    }

    /** The far end refuses the call or hangs up, with the given SIP code. */
    public void hangUp(int callId, int code) {
        calls.CallStateChanged(11, callId, code, false, false);
        calls.CallStateChanged(12, callId, code, false, false);
    }

    /** Someone calls the account; returns the call id. */
    public int ringIn(int profileId, String number, String name) {
        int callId = nextIncomingId++;
        callProfiles.put(callId, profileId);
        calls.IncomingCall(name, "sip:" + number + "@" + profiles.get(profileId).Domain, number, profileId, callId);
        return callId;
    }

    /** The SIP stack's retry interval after a refusal passes: it says so and registers again. */
    public void retryRegistration(int profileId) {
        registration.RegisterRetryCallback(profileId, 0);
        register(profiles.get(profileId));
    }

    // The network's side of what the app sent.

    void register(Profile profile) {
        if (refuseCode != 0) {
            registered.remove(profile.ProfileId);
            registration.RegisterFailureCallback(profile.ProfileId, refuseCode);
        } else {
            registered.add(profile.ProfileId);
            registration.RegisterSuccessCallback(profile.ProfileId, 200);
        }
    }

    void unregister(int profileId) {
        registered.remove(profileId);
        registration.RegisterRemoveCallback(profileId, 200);
    }

    void ended(int callId, int code) {
        calls.CallStateChanged(12, callId, code, false, false);
    }

    /** Writes one second of 8 kHz mono 16-bit silence as a WAV file. */
    void startRecording(String path) {
        recordingPath = path;
        recording = true;
        int dataSize = 16000;
        byte[] wav = new byte[44 + dataSize];
        putText(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataSize);
        putText(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        putInt(wav, 24, 8000);
        putInt(wav, 28, 16000);
        wav[32] = 2;
        wav[34] = 16;
        putText(wav, 36, "data");
        putInt(wav, 40, dataSize);
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wav);
        } catch (IOException e) {
            recording = false;
        }
    }

    private static void putText(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
