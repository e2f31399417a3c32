package stubs;

import co.jalrizo.corelib.CallControl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native call half of the engine library: the calls the app makes are
 * remembered in NativeEngine, and the far end answers them through CallControl's callbacks as a
 * SIP peer would.
 */
@Implements(CallControl.class)
public class ShadowCallControl {

    @RealObject
    private CallControl real;

    private NativeEngine engine() {
        NativeEngine engine = NativeEngine.get();
        engine.calls = real;
        return engine;
    }

    @Implementation
    public boolean MakeCall(String uri, int callId) {
        NativeEngine engine = engine();
        engine.dialled.add(uri);
        engine.callProfiles.put(callId, engine.outgoingProfile);
        return true;
    }

    @Implementation
    public void SendProvisionalResponseNative(int callId) {
        engine();
        real.CallStateChanged(2, callId, 180, false, false);
    }

    @Implementation
    public void AnswerNativeCall(int callId) {
        engine().answer(callId);
    }

    @Implementation
    public void RejectNativeCall(int callId) {
        engine().ended(callId, 603);
    }

    @Implementation
    public void EndNativeCall(int callId) {
        engine().ended(callId, 200);
    }

    @Implementation
    public void CancelCall(int callId) {
        engine().ended(callId, 487);
    }

    @Implementation
    public void HoldNativeCall(int callId) {
        engine().held.add(callId);
        real.CallStateChanged(6, callId, 200, false, false);
    }

    @Implementation
    public void UnholdNativeCall(int callId) {
        NativeEngine engine = engine();
        engine.held.remove(callId);
        engine.established(callId);
    }

    @Implementation
    public void MuteCall(int mute, int callId) {
        engine().muted = mute == 1;
    }

    @Implementation
    public void SendDtmfChar(int callId, int digit, int method) {
        String key = digit == 42 ? "*" : digit == 35 ? "#" : String.valueOf(digit);
        engine().dtmf.add(key + "/" + method);
    }

    @Implementation
    public void ReferCall(String uri, int callId, boolean attended, int otherLeg) {
        NativeEngine engine = engine();
        engine.transferTarget = uri;
        engine.transferAttended = attended;
        engine.transferOtherLeg = otherLeg;
        real.CallStateChanged(13, callId, 202, false, false);
        real.CallStateChanged(15, callId, 200, false, false);
    }

    @Implementation
    public void MergeNativeCall(int callId) {
        engine().merged.add(callId);
    }

    @Implementation
    public void SplitNativeCall(int callId) {
        engine().merged.remove(callId);
    }

    @Implementation
    public void SetOutgoingProfile(int profileId) {
        engine().outgoingProfile = profileId;
    }

    @Implementation
    public void StartRecording(String path, int callId) {
        engine().startRecording(path);
    }

    @Implementation
    public void StopRecording(int callId, boolean end) {
        engine().recording = false;
    }

    @Implementation
    public void NativeAddVideo(int callId) {
        NativeEngine engine = engine();
        engine.video.add(callId);
        engine.established(callId);
    }

    @Implementation
    public void NativeRemoveVideo(int callId) {
        NativeEngine engine = engine();
        engine.video.remove(callId);
        engine.established(callId);
    }

    @Implementation
    public void NativeSendVideoForCall(boolean send, int callId) {
        engine().sendingVideo = send;
    }

    @Implementation
    public void NativeSetEngineBackCamera() {
        engine().cameraToggles++;
    }

    @Implementation
    public void SetNativeVideoEnable(boolean enable) {
        engine().videoEnabled = enable;
    }
}
