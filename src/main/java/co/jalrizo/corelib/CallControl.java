/*
 * Connects a native SIP call engine to the app. Native callbacks such as IncomingCall,
 * CallStateChanged, ForkedCallReceived and the codec observers wrap their data in events and send
 * them through BackgroundEngine. Queued CallIndexEvents are drained by ProcessEventQueue into
 * handleEvent, which drives one CallStateHandler state machine per call. Per-call data lives in
 * callInfos, keyed by call id, and stateMachines, callTimers and recordTimers share those keys, so
 * addCall must register a call before its events are acted on. Outgoing actions build their
 * arguments from the call's profile or the active profile and then call the native methods. Status
 * changes flow through informObserverOfStatus to the call screen, and recordCallDetail files
 * finished calls into the recents history.
 */
package co.jalrizo.corelib;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.jaldator.nagtelapp.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class CallControl
{
    private static final String CALLCONTROL_TAG = "CALL_CONTROL";
    public static final String INCALL_INTENT = "co.jalrizo.corelib.action.INCALL_STATE";
    public static final String DISMISS_INCALL_INTENT = "co.jalrizo.corelib.action.DISMISS_INCALL";

    /**
     * Static, so every instance shares one count. recordCallDetail raises it once for each MISSED
     * call, and only resetMissedCount clears it.
     */
    private static int missedCallCount = 0;
    private Notification missedNotif;
    private NotificationManager mManager;
    /**
     * FIFO of CallIndexEvent objects. Nothing is read from it except in ProcessEventQueue, which
     * takes from the head.
     */
    private Queue mEventQueue = new LinkedList();
    /**
     * True only while ProcessEventQueue is draining the queue.
     */
    private boolean mProcessingEvent;
    /**
     * The call that resetVideoState acts on. CallStateChanged moves it to an answered forked leg
     * when it pointed at that group's primary.
     */
    private int primaryCallId;

    /**
     * Created by startPollTimer and cleared to null by stopPollTimer, so null means no status
     * polling is running.
     */
    ResipTimer pollTimer = null;

    /**
     * Written only by updateDisplayState: true for LOCALHOLD and INACTIVE, false for ESTABLISHED
     * and REMOTEHOLD, unchanged for other states. Because it is shared, the last update from any
     * call decides HoldState.
     */
    private boolean onHold = false;
    private boolean echoEnabled = false;
    /**
     * Kept paired with ringing: a non-null player together with ringing true means the local ring
     * tone is playing.
     */
    private MediaPlayer ringtonePlayer = null;
    private boolean ringing= false;
    private boolean muted = false;

    BackgroundEngine engine;

    /**
     * Maps each call id to its current CallStateHandler. A present key with a null value means the
     * call is registered but its machine has not started yet.
     */
    HashMap stateMachines;
    /**
     * Display data for each call, also the key set that findOtherCallId scans and that
     * informObserverOfStatus uses to decide whether a call is known.
     */
    HashMap<Integer, CallDisplayInfo> callInfos;
    /**
     * Call id to ResipTimer. stopCallTimer stops a timer found here but leaves its entry in the
     * map.
     */
    HashMap callTimers;
    /**
     * Call id to the per-call recording timer. startRecordTimer overwrites an earlier entry for
     * the same id, and stopRecordingCall stops the timer without removing it.
     */
    private HashMap recordTimers;
    /**
     * CallGroup list. Each group holds the legs of one forked call and which leg is primary;
     * ForkedCallReceived builds it and CallStateChanged re-keys it.
     */
    private ArrayList callGroups;


    /**
     * Returns the live list itself, so callers that add or remove groups change what
     * CallStateChanged and ForkedCallReceived see.
     */
    final ArrayList getCallGroups()
    {
        return callGroups;
    }

    /**
     * Starts with empty maps and an empty group list. The engine reference is kept for sending
     * call events and reaching the call screen.
     */
    CallControl(BackgroundEngine backgroundengine)
    {
        engine = backgroundengine;
        stateMachines = new HashMap();
        callInfos = new HashMap();
        callTimers = new HashMap();
        recordTimers = new HashMap();
        callGroups = new ArrayList();
    }

    public final boolean isMuted()
    {
        return muted;
    }

    public void StartLocalRinging()
    {
        // Returns early so a second ring request while one is active creates no second player.
        if(ringtonePlayer != null || ringing)
            return;
        try {
            // The tone is the bundled asset incoming.mp3. The descriptor's start offset and length
            // are passed so only that asset's bytes are read from the package file.
            AssetFileDescriptor assetfiledescriptor = SessionTalkApp.getAppContext().getApplicationContext().getAssets().openFd("incoming.mp3");
            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setDataSource(assetfiledescriptor.getFileDescriptor(), assetfiledescriptor.getStartOffset(), assetfiledescriptor.getLength());
            // The descriptor can be closed once setDataSource holds the file descriptor.
            assetfiledescriptor.close();
            // Stream type 0 is AudioManager.STREAM_VOICE_CALL, so the ring plays on the voice-call
            // stream.
            ringtonePlayer.setAudioStreamType(0);
            // Looping keeps the tone going until stopLocalRinging stops it.
            ringtonePlayer.setLooping(true);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
            if (ringtonePlayer != null)
                ringing = true;

        } catch (IOException _ex) {
            // On an I/O failure from openFd, setDataSource or prepare, any player already built is
            // released and cleared, and ringing stays false, so a later call can try again.
            if (ringtonePlayer != null)       {
                 ringtonePlayer.release();
                 ringtonePlayer = null;
            }
        }
    }

    public final void stopLocalRinging()
    {
        // Acts only when both are set. The player is stopped, released and nulled, so
        // StartLocalRinging can build a new one.
        if(ringtonePlayer != null && ringing)
        {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
            ringing = false;
        }
    }

    public final void initEngine()
    {
        // InitVars runs before the Android objects are set up, and video init runs only when the
        // global video preference is on. An exception at any step skips the remaining steps and is
        // swallowed without a trace.
        try {
            InitVars();
            engine.InitAndroidObjects();
            if(SharedSettings.getInstance().userPrefs.enableGlobalVideo)
                engine.InitAndroidVideo();
        } catch (Exception _ex) {
        }
    }

    public boolean HoldState()
    {
        return onHold;
    }

    public final boolean isEchoEnabled()
    {
        return echoEnabled;
    }

    public final void setEchoEnabled(boolean flag)
    {
        echoEnabled = flag;
    }

    public final void addCall(int callId, CallDisplayInfo o)
    {
        new StringBuilder("Adding new call").append(callId);
        // The null value marks the call as known, so handleEvent accepts its events. Adding an id
        // again resets its machine to null and replaces its display info.
        stateMachines.put(callId, null);
        callInfos.put(callId, o);
    }

    public final void setPrimaryCallId(int callId)
    {
        primaryCallId = callId;
    }

    public final int getPrimaryCallId()
    {
        return primaryCallId;
    }

    public final HashMap<Integer, CallDisplayInfo> getCallInfos()
    {
        return callInfos;
    }

    public final void stopCallTimer(int callId)
    {
        new StringBuilder("CallTimerStop for callId").append(callId);
        // An id with no timer is ignored.
        ResipTimer timer = (ResipTimer)callTimers.get(Integer.valueOf(callId));
        if(timer != null)
        {
            timer.stopTicking();
        }
    }

    private void startRecordTimer(int callId)
    {
        new StringBuilder("RecordCallTimerStart for callId").append(callId);
        // Each tick runs a RecordTimerTask for this call id, with period 1000.
        ResipTimer timer = new ResipTimer(1000, new RecordTimerTask(this, callId));
        timer.startTicking();
        recordTimers.put(Integer.valueOf(callId), timer);
    }

    public final void startPollTimer()
    {
        // Polls with a CallStatusNotifier at period 10000. resetVideoState ends it through
        // stopPollTimer.
        pollTimer = new ResipTimer(10000, new CallStatusNotifier(this));
        pollTimer.startTicking();
    }

    /**
     * Video is off for the current call once it has been removed.
     */
    public final void resetVideoState()
    {
        // Only the primary call's info changes. The poll timer is stopped even when that call has
        // no info.
        CallDisplayInfo info = callInfos.get(primaryCallId);
        if(info != null)
        {
            info.video = false;
        }
        stopPollTimer();
    }

    public final void stopPollTimer()
    {
        if(pollTimer != null)
        {
            pollTimer.stopTicking();
            pollTimer = null;
        }
    }

    public final BackgroundEngine getEngine()
    {
        return engine;
    }

    public void ProcessEventQueue()
    {
        mProcessingEvent = true;
        // The loop re-checks isEmpty, so events queued while one is being handled are processed in
        // the same pass.
        while (!mEventQueue.isEmpty()) {
            try {
                // The head is removed before handling, so an event whose handler throws is dropped
                // rather than retried forever. The exception is swallowed and the loop goes on.
                CallIndexEvent callevent = (CallIndexEvent) mEventQueue.element();
                mEventQueue.remove();
                handleEvent(callevent);
            } catch (Exception _ex) {
            }
        }
        mProcessingEvent = false;
    }

    public final void handleEvent(CallIndexEvent callevent) {
        int index;
        index = callevent.getIndex();
        // Scans the registered ids for one equal to the event's index. Events for ids never passed
        // to addCall are ignored.
        Iterator iterator = stateMachines.keySet().iterator();
        new StringBuilder("State machine size = ").append(stateMachines.size());
        boolean found = false;
        int callId = -1;
        while (iterator.hasNext() && !found) {
            callId = (Integer) iterator.next();
            if (callId == index)
                found = true;
        }
        if (found) {
            // The first event for a call starts its machine in DialingState.
            if (stateMachines.get(callId) == null)
                stateMachines.put(callId, new DialingState());
            // keep moving the call's state machine on until a state returns no successor
            for (CallStateHandler nextState = ((CallStateHandler) stateMachines.get(callId)).onEvent(this, callId, callevent); nextState != null; nextState = ((CallStateHandler) (stateMachines.get(callId))).onEnter(this, callId))
                stateMachines.put(callId, nextState);
        }
    }

    public void SetRenderView(SurfaceView surfaceview)
    {
        SetNativeRenderView(surfaceview);
    }

    public void SetRenderRemoteView(SurfaceView surfaceview)
    {
        SetNativeRemoteRenderView(surfaceview);
    }

    public final boolean placeCall(String destination, int callId)
    {
        new StringBuilder("MakeOutgoingCall").append(destination);
        // callInfos must already hold callId, because displayInfo is written below without a null
        // check.
        CallDisplayInfo displayInfo = callInfos.get(callId);
        SharedSettings settings = SharedSettings.getInstance();
        Profile profile = settings.getActiveProfile();
        if(destination.contains("@"))
        {
            if(!destination.regionMatches(true, 0, "sip:", 0, 4))
                if(profile.Transport.equals("TLS"))
                {
                    destination = "sip:" + destination;
                } else
                {
                    destination = "sip:" + destination;
                }
        } else
        if(profile.Transport.equals("TLS"))
        {
            destination = "sip:" + destination + "@" + profile.Domain;
            new StringBuilder("Sending Invite to add ").append(destination);
        } else
        {
            destination = "sip:" + destination + "@" + profile.Domain;
            new StringBuilder("Sending Invite to add ").append(destination);
        }
        displayInfo.remoteUri = destination;
        // -1 clears any status code left from an earlier attempt before the new INVITE.
        displayInfo.sipStatusCode = -1;
        // The echo-cancellation preference is pushed to native code before every outgoing call,
        // always with 0 as the second argument.
        if(settings.userPrefs.echoCancellation)
        {
            EnableEcho(1, 0);
        } else
        {
            EnableEcho(0, 0);
        }
        // Returns whatever the native MakeCall reports.
        return MakeCall(destination, callId);
    }

    /**
     * muted always mirrors the last value sent to MuteCall. The native call receives 1 whenever
     * mute is asked for, so a call muted while another already is stays muted.
     */
    public final void setMuted(boolean mute, int callId)
    {
        if(mute)
        {
            muted = true;
            MuteCall(1, callId);
        } else
        {
            muted = false;
            MuteCall(0, callId);
        }
    }

    /**
     * Builds the REFER target the same way placeCall builds the INVITE target. attended and
     * otherLegId are passed through to ReferCall unchanged.
     */
    public final void transferCall(String destinationUri, int callId, boolean attended, int otherLegId)
    {
        new StringBuilder("Referring Call").append(destinationUri);
        // callInfos must hold callId, because sipStatusCode is written without a null check.
        // Unlike placeCall, remoteUri is not changed.
        CallDisplayInfo callDisplayInfo = callInfos.get(callId);
        SharedSettings settings = SharedSettings.getInstance();
        Profile profile = settings.getActiveProfile();
        if(destinationUri.contains("@"))
        {
            if(!destinationUri.regionMatches(true, 0, "sip:", 0, 4))
                if(profile.Transport.equals("TLS"))
                {
                    destinationUri = "sip:" + destinationUri;
                } else
                {
                    destinationUri = "sip:" + destinationUri;
                }
        } else
        if(profile.Transport.equals("TLS"))
        {
            destinationUri = "sip:" + destinationUri + "@" + profile.Domain;
            new StringBuilder("Sending refer to add ").append(destinationUri);
        } else
        {
            destinationUri = "sip:" + destinationUri + "@" + profile.Domain;
            new StringBuilder("Sending refer to add ").append(destinationUri);
        }
        callDisplayInfo.sipStatusCode = -1;
        ReferCall(destinationUri, callId, attended, otherLegId);
    }

    /**
     * Chooses the DTMF method from the call's profile: "Inband" is 0,
     * "rfc2833" is 1, "SIP INFO" is 2. An unknown mode or an unknown call still sends the digit
     * with -1.
     */
    public final void sendDtmf(int callId, int digit) {
        SharedSettings settings = SharedSettings.getInstance();
        int method = -1;
        CallDisplayInfo callDisplayInfo = callInfos.get(callId);
        if (callDisplayInfo != null) {
            // The mode is matched case-sensitively, and the profile id stored for the call must
            // resolve to a profile, since its DTMFMode is read unchecked.
            String mode = settings.getProfileById(callDisplayInfo.profileId).DTMFMode;
            if (mode.equals("Inband")) {
                method = 0;
            } else if (mode.equals("rfc2833")) {
                method = 1;
            } else if (mode.equals("SIP INFO")) {
                method = 2;
            }
        }
        SendDtmfChar(callId, digit, method);

    }
    public final int findOtherCallId(int callId)
    {
        // Returns the first id in HashMap iteration order that differs from callId. With keys {3,
        // 7} and callId 3 it gives 7; with three or more calls any other id may come back. It
        // gives -1 when callId is the only key or the map is empty.
        Iterator iterator = callInfos.keySet().iterator();
        while(iterator.hasNext())
        {
            int otherId = ((Integer)iterator.next()).intValue();
            if(otherId != callId)
                return otherId;
        }
        return -1;
    }

    public final void startRecording(int callId)
    {
        CallDisplayInfo callDisplayInfo = callInfos.get(callId);
        // Runs only when a path is already set, recording is already flagged, and the record
        // button is not active. Otherwise nothing happens and no timer starts.
        if (callDisplayInfo != null && callDisplayInfo.recordingPath != null && callDisplayInfo.recording && !callDisplayInfo.recordBtnActive)
        {
            // The timer starts before native StartRecording, so ticks begin even if native
            // recording fails.
            startRecordTimer(callId);
            String path = callDisplayInfo.recordingPath;
            StartRecording(path, callId);
            callDisplayInfo.recordingPath = path;
            callDisplayInfo.recorded = false;
            callDisplayInfo.recordBtnActive = true;
            callDisplayInfo.recording = true;
            return;
        }
    }

    public final void startDefaultRecording(int callId)
    {
        CallDisplayInfo callDisplayInfo = callInfos.get(callId);
        if(callDisplayInfo != null)
        {
            // Unlike startRecording, this checks no flags. A second call starts a new timer and
            // replaces the recordTimers entry.
            startRecordTimer(callId);
            new StringBuilder("RecordCallTimerStart callId = ").append(callId);
            // The date uses the default locale and today's date. For call 5 with numberText
            // "1234", the path is "/sdcard/" plus the date in dd_MM_yy form plus "_5_1234.wav".
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy");
            StringBuilder sb = new StringBuilder("/sdcard/");
            sb.append(sdf.format(c.getTime()));
            sb.append("_");
            sb.append(callId);
            sb.append("_");
            sb.append(callDisplayInfo.numberText);
            sb.append(".wav");
            String path = sb.toString();

            StartRecording(path, callId);
            callDisplayInfo.recordingPath = path;
            callDisplayInfo.recorded = false;
            callDisplayInfo.recordBtnActive = true;
            callDisplayInfo.recording = true;
            return;
        }
    }
    /**
     * recorded is set to true only when a file name exists. recordCallDetail copies it into
     * CallDetail.recorded.
     */
    public final void endRecording(int callId) {
        CallDisplayInfo callDisplayInfo = callInfos.get(callId);
        if (callDisplayInfo != null) {
            // recording is cleared even without a path, but native recording is ended only when a
            // path exists.
            callDisplayInfo.recording = false;
            if (callDisplayInfo.recordingPath != null) {
                callDisplayInfo.recorded = true;
                NativeEndRecording(callId);
            }
        }
    }

    public final void stopRecordingCall(int callId, boolean end)
    {
        CallDisplayInfo callDisplayInfo = callInfos.get(callId);
        // Acts only while the record button is active, so a repeated stop does nothing. end is
        // passed unchanged to native StopRecording.
        if(callDisplayInfo != null && callDisplayInfo.recordBtnActive)
        {
            new StringBuilder("RecordCallTimerStop for callId").append(callId);
            ResipTimer timer = (ResipTimer)recordTimers.get(callId);
            if(timer != null)
            {
                timer.stopTicking();
            }
            new StringBuilder("RecordCallTimerStop callId = ").append(callId);
            StopRecording(callId, end);
            callDisplayInfo.recordBtnActive = false;
            return;
        }
    }
    public void SetVideoQuality(int quality)
    {
        SetNativeVideoQuality(quality);
    }
    public void EnableRendering(boolean enable, boolean remote)
    {
        NativeEnableRendering(enable, remote);
    }
    public static void sendInCallBroadcast()
    {
        // The action comes from SessionTalkApp.getEndCallAction(). The intent carries no extras
        // and is sent through the application context.
        Intent intent = new Intent(SessionTalkApp.getEndCallAction());
        SessionTalkApp.getAppContext().getApplicationContext().sendBroadcast(intent);
    }


    /**
     * Registers the call with its profile id before posting the event, so handlers of
     * the event find the display info. profileId must name an existing profile.
     */
    public void IncomingCall(String remoteName, String remoteUri, String remoteNumber, int profileId, int callId)
    {
        // The profile must exist, because its Username and AccountName are read unchecked.
        Profile profile= SharedSettings.getInstance().getProfileById(profileId);
        final String username = profile.Username;
        final String accountName= profile.AccountName;
        CallDisplayInfo callDisplayInfo = new CallDisplayInfo();
        callDisplayInfo.profileId = profileId;
        getEngine().getCallControl().addCall(callId, callDisplayInfo);
        // The argument order differs from this method's parameters: remoteName, remoteNumber,
        // accountName, callId, username, profileId, remoteUri.
        IncomingCallEvent incomingCallEvent = new IncomingCallEvent(remoteName, remoteNumber, accountName, callId, username, profileId, remoteUri);
        getEngine().sendCallEvent(incomingCallEvent);

    }
    public void ReferReceived(String referredUri, String referringUri, String referredBy, int callId)
    {
        // The four values are passed unchanged. Handling is left to whatever receives the engine's
        // call events.
        Events.ReferEvent referEvent = new Events.ReferEvent(referredUri, referringUri, referredBy, callId);
        engine.sendCallEvent(referEvent);

    }
    /**
     * Stores the receive codec name in receiveCodec and its number in receiveCodecNumber. A null or
     * unlisted name gives "UNKNOWN". A call id that is not in callInfos is ignored.
     */
    public void CodecsRecvObserver(String codec, int callId, int number)
    {
        new StringBuilder("Received codec type  ").append(codec);
        // Looks the call up through the engine's call control rather than this instance's map
        // directly.
        CallDisplayInfo callDisplayInfo = engine.getCallControl().callInfos.get(callId);
        if(callDisplayInfo != null && codec != null)
        {
            // Names are matched case-sensitively. For example, "ILBC" becomes "iLBC", but "pcmu"
            // becomes "UNKNOWN".
            if(codec.equals("PCMU"))
                callDisplayInfo.receiveCodec= "G711U";
            else
            if(codec.equals("PCMA"))
                callDisplayInfo.receiveCodec = "G711A";
            else
            if(codec.equals("G722"))
                callDisplayInfo.receiveCodec = "G722";
            else
            if(codec.equals("ILBC"))
                callDisplayInfo.receiveCodec = "iLBC";
            else
            if(codec.equals("GSM"))
                callDisplayInfo.receiveCodec = "GSM";
            else
                callDisplayInfo.receiveCodec = "UNKNOWN";
            // The codec number is stored whatever the name was.
            callDisplayInfo.receiveCodecNumber = number;
        } else
        if(callDisplayInfo != null)
        {
            callDisplayInfo.receiveCodec = "UNKNOWN";
            callDisplayInfo.receiveCodecNumber = number;
        }
    }
    /**
     * Send-side counterpart: the codec name goes to sendCodec and its number to sendCodecNumber, with the
     * same "UNKNOWN" fallback.
     */
    public void CodecsSendObserver(String codec, int callId, int number)
    {
        new StringBuilder("Send codec type  ").append(codec);
        // Same lookup and case-sensitive mapping as CodecsRecvObserver. For example, "PCMA" gives
        // "G711A".
        CallDisplayInfo callDisplayInfo = engine.getCallControl().callInfos.get(callId);
        if(callDisplayInfo != null && codec != null)
        {
            if(codec.equals("PCMU"))
                callDisplayInfo.sendCodec = "G711U";
            else
            if(codec.equals("PCMA"))
                callDisplayInfo.sendCodec = "G711A";
            else
            if(codec.equals("G722"))
                callDisplayInfo.sendCodec = "G722";
            else
            if(codec.equals("ILBC"))
                callDisplayInfo.sendCodec = "iLBC";
            else
            if(codec.equals("GSM"))
                callDisplayInfo.sendCodec = "GSM";
            else
                callDisplayInfo.sendCodec = "UNKNOWN";
            callDisplayInfo.sendCodecNumber = number;
        } else
        if(callDisplayInfo != null)
        {
            callDisplayInfo.sendCodec = "UNKNOWN";
            callDisplayInfo.sendCodecNumber = number;
        }
    }

    /**
     * Re-keying happens before the event is sent, so handlers already see the answered leg callId
     * as the call. Only the first group containing callId is adjusted, and the other legs stay in callIds.
     */
    public void CallStateChanged(int nativeState, int callId, int sipCode, boolean video, boolean sendingVideo)
    {
        Iterator iterator = null;
        boolean tagged = false;
        // Only answered or hold-type states (ESTABLISHED, REMOTEHOLD, LOCALHOLD, INACTIVE) trigger
        // the forked-leg re-keying below.
        CallState call = ConvertNativeToDisplayState(nativeState);
        if(call == CallState.ESTABLISHED || call == CallState.REMOTEHOLD || call == CallState.LOCALHOLD || call == CallState.INACTIVE)
        {
            // a forked leg got answered: move the group's state and display info over to that leg
            iterator = getCallGroups().iterator();
            while(iterator.hasNext() && tagged == false)
            {
                CallGroup callGroup = (CallGroup)iterator.next();
                if(!callGroup.callIds.contains(callId))
                    continue;
                // Example: a group with primary 4 and legs {4, 9}, where leg 9 answers. The state
                // machine and display info under key 4 move to key 9, key 4 is dropped, and the
                // group's primary becomes 9; primaryCallId also changes from 4 to 9 if it pointed
                // at 4.
                if(callId != callGroup.primaryCallId)
                {
                    new StringBuilder("Tagged established call ").append(callId).append("not sames as primary call").append(callGroup.primaryCallId);
                    if(getEngine().getCallControl().primaryCallId == callGroup.primaryCallId)
                        getEngine().getCallControl().primaryCallId = callId;
                    CallStateHandler callStateHandler = (CallStateHandler)stateMachines.get(callGroup.primaryCallId);
                    stateMachines.put(callId, callStateHandler);
                    stateMachines.remove(Integer.valueOf(callGroup.primaryCallId));
                    CallDisplayInfo callDisplayInfo = callInfos.get(callGroup.primaryCallId);
                    callInfos.put(callId, callDisplayInfo);
                    callInfos.remove(Integer.valueOf(callGroup.primaryCallId));
                    callGroup.primaryCallId = callId;
                }
                // Set even when callId is already the primary, which ends the scan at the first
                // group holding it.
                tagged = true;
            }
        }
        // Sent for every native state, with empty status text.
        Events.CallStateChange callStateChange = new Events.CallStateChange(call, callId, sipCode, "", video, sendingVideo);
        engine.sendCallEvent(callStateChange);
    }

    public void CallStateChangedAlert(String remoteText, String localText, int nativeState, int callId, int sipCode, boolean ringback)
    {
        CallState call = ConvertNativeToDisplayState(nativeState);
        Events.CallStateChangeAlert callStateChangeAlert = new Events.CallStateChangeAlert(call, callId, sipCode, "", remoteText, localText, ringback);
        engine.sendCallEvent(callStateChangeAlert);
        // After the alert event goes out, ringback true starts the local ring tone and false stops
        // it.
        if(ringback)
        {
            StartLocalRinging();
        } else
        {
            stopLocalRinging();
        }
    }

    /**
     * Adds newLegId to the group that already contains existingId. If no group contains it, a new
     * group is created with existingId as primary and tagged set to -1.
     */
    public void ForkedCallReceived(int existingId, int newLegId)
    {
        boolean tagged = false;
        for(Iterator iterator = getCallGroups().iterator(); iterator.hasNext() && tagged == false;)
        {
            CallGroup callGroup = (CallGroup)iterator.next();
            if(callGroup.callIds.contains(existingId))
            {
                callGroup.callIds.add(newLegId);
                tagged = true;
            }
        }

        if(tagged == false)
        {
            // primaryCallId is also set explicitly, so it matches existingId whatever the
            // constructor stores.
            CallGroup newGroup = new CallGroup(existingId);
            newGroup.callIds.add(existingId);
            newGroup.callIds.add(newLegId);
            newGroup.primaryCallId = existingId;
            newGroup.tagged = -1;
            getCallGroups().add(newGroup);
        }
    }
    public void createRenderViewCallBack()
    {engine.getCallScreen().createRenderView();}
    public void createRemoteRenderViewCallBack(){engine.getCallScreen().createRemoteRenderView();}
    public void removeRenderViewCallBack(){engine.getCallScreen().RemoveLocalRenderView();}
    public void removeRemoteRenderViewCallBack(){engine.getCallScreen().RemoveRemoteRenderView();}
    /**
     * Native states 0 to 20 map one-to-one. Any other value yields CALL_ENDED.
     */
    public CallState ConvertNativeToDisplayState(int nativeState)
    {
        switch(nativeState)
        {
            default:
                return CallState.CALL_ENDED;
            case 0:
                return CallState.IDLE;
            case 1:
                return CallState.ALERTING;
            case 2:
                return CallState.RINGING;
            case 3:
                return CallState.ACCEPTING;
            case 4:
                return CallState.OTHERPROGRESS;
            case 5:
                return CallState.ESTABLISHED;
            case 6:
                return CallState.LOCALHOLD;
            case 7:
                return CallState.REMOTEHOLD;
            case 8:
                return CallState.INACTIVE;
            case 9:
                return CallState.INCOMINGCALL;
            case 10:
                return CallState.REJECTING;
            case 11:
                return CallState.CALL_ENDING;
            case 12:
                return CallState.CALL_ENDED;
            case 13:
                return CallState.REFERRING;
            case 14:
                return CallState.REFER_PROGRESSING;
            case 15:
                return CallState.REFERRED;
            case 16:
                return CallState.REFER_FAILED;
            case 17:
                return CallState.FORWARDING;
            case 18:
                return CallState.DONTCARE;
            case 19:
                return CallState.REPLACEDCALL;
            case 20:
                return CallState.CALLING;
        }
    }

    public static void resetMissedCount()
    {
        // After this, the next missed call notifies with a count of 1.
        missedCallCount = 0;
    }

    /**
     * Builds a history entry from the display info, e.g. contactId goes to sessionId and number
     * to localName. endTime is stamped now.
     */
    public final void recordCallDetail(CallDisplayInfo callDisplayInfo, int callId) {
        CallDetail calldetail = new CallDetail();
        // numberText becomes remoteNumber, and number becomes localName.
        calldetail.remoteNumber = callDisplayInfo.numberText;
        calldetail.remoteName = callDisplayInfo.displayName;
        calldetail.localName = callDisplayInfo.number;
        calldetail.sipUser = callDisplayInfo.accountName;
        // The end time is also written back into the display info.
        callDisplayInfo.endTime = new Date();
        calldetail.callTime = callDisplayInfo.endTime;
        calldetail.answerState = callDisplayInfo.answerState;
        calldetail.callType = callDisplayInfo.callType;
        calldetail.callStart = callDisplayInfo.startTime;
        calldetail.sessionId = callDisplayInfo.contactId;
        calldetail.profileId = callDisplayInfo.profileId;
        calldetail.remoteUri = callDisplayInfo.remoteUri;
        calldetail.recorded = callDisplayInfo.recorded;
        calldetail.recordingPath = callDisplayInfo.recordingPath;
        // Second incoming and outgoing calls are stored as plain INCOMING or OUTGOING, so they
        // group with other calls of that type.
        if (calldetail.callType == CallType.SECOND_INCOMING)
            calldetail.callType = CallType.INCOMING;
        if (calldetail.callType == CallType.SECOND_OUTGOING)
            calldetail.callType = CallType.OUTGOING;

        // This tests the display info's own callType, not the folded one. MISSED raises the static
        // count and notifies with the new total; any other type refreshes the registration
        // notification instead.
        if(callDisplayInfo.callType == CallType.MISSED)
        {
            missedCallCount ++;
            engine.showMissedCallsNotification(missedCallCount);

        } else
        {
            engine.updateRegistrationNotification();
        }
        SharedSettings settings = SharedSettings.getInstance();
        try
        {
            // consecutive calls to the same URI with the same type are grouped into one summary
            if(settings.getRecents().size() != 0)
            {
                // Compares with the newest summary's last detail. For example, two missed calls in
                // a row from sip:1@d join one summary, while an outgoing call between them starts
                // a new one.
                CallSummary lastSummary = (CallSummary)settings.getRecents().get(settings.getRecents().size() - 1);
                CallDetail lastDetail = (CallDetail)lastSummary.details.get(lastSummary.details.size() - 1);
                // A last detail with a null remoteUri always starts a new summary.
                if(lastDetail.remoteUri != null && lastDetail.remoteUri.equals(calldetail.remoteUri) && lastDetail.callType == calldetail.callType)
                {
                    lastSummary.details.add(calldetail);
                } else
                {
                    CallSummary summary = new CallSummary();
                    summary.details = new ArrayList();
                    summary.details.add(calldetail);
                    settings.getRecents().add(summary);
                }
            } else
            {
                CallSummary summary = new CallSummary();
                summary.details = new ArrayList();
                summary.details.add(calldetail);
                settings.getRecents().add(summary);
            }
        } catch (Exception _ex) {
        }

    }
    /**
     * The status code is kept in sipStatusCode and its text in sipStatusText. For an unknown call, only
     * DISMISS reaches the screen, with null info and true.
     */
    public final void informObserverOfStatus(CallState call, int callId, int statusCode)
    {
        CallDisplayInfo callDisplayInfo = null;
        callDisplayInfo = getEngine().getCallControl().callInfos.get(callId);
        // For a known call, the state, code and text are stored, the status text is recomputed,
        // and the screen is refreshed with false. Any state but DISMISS is dropped for an unknown
        // call.
        if(callDisplayInfo != null)
        {
            callDisplayInfo.callState = call;
            callDisplayInfo.sipStatusCode = statusCode;
            callDisplayInfo.sipStatusText = getSipStatusText(statusCode);
            updateDisplayState(callDisplayInfo);
            if(getEngine().getCallScreen() != null)
                getEngine().getCallScreen().updateCallDisplay(callId, callDisplayInfo, false);
        } else
        if(call == CallState.DISMISS && getEngine().getCallScreen() != null)
        {
            getEngine().getCallScreen().updateCallDisplay(callId, callDisplayInfo, true);
            return;
        }
    }

    /**
     * Same flow without a status code, so sipStatusCode and sipStatusText keep their earlier
     * values.
     */
    public final void informObserverOfStatus(CallState call, int callId)
    {
        CallDisplayInfo callDisplayInfo = null;
        callDisplayInfo = getEngine().getCallControl().callInfos.get(callId);
        if(callDisplayInfo != null)
        {
            callDisplayInfo.callState = call;
            updateDisplayState(callDisplayInfo);
            if(getEngine().getCallScreen() != null)
                getEngine().getCallScreen().updateCallDisplay(callId, callDisplayInfo, false);
        } else
        if(call == CallState.DISMISS && getEngine().getCallScreen() != null)
        {
            getEngine().getCallScreen().updateCallDisplay(callId, callDisplayInfo, true);
            return;
        }
    }

    /**
     * Same flow, also storing the video and sending-video flags before the screen refresh.
     */
    public final void informObserverOfStatus(CallState call, int callId, boolean video, boolean sendingVideo)
    {
        CallDisplayInfo callDisplayInfo = null;
        callDisplayInfo = getEngine().getCallControl().callInfos.get(callId);
        if(callDisplayInfo != null)
        {
            callDisplayInfo.callState = call;
            callDisplayInfo.video = video;
            callDisplayInfo.sendingVideo = sendingVideo;
            updateDisplayState(callDisplayInfo);
            if(getEngine().getCallScreen() != null)
                getEngine().getCallScreen().updateCallDisplay(callId, callDisplayInfo, false);
        } else
        if(call == CallState.DISMISS && getEngine().getCallScreen() != null)
        {
            getEngine().getCallScreen().updateCallDisplay(callId, callDisplayInfo, true);
            return;
        }
    }

    public static String getSipStatusText(int code)
    {
        // Codes not listed give an empty string. For example, 200 or -1 both return "".
        String text = "";
        switch(code)
        {
            case 400:
                text = "400 Bad request";
                break;
            case 401:
                text = "401 Unauthorized";
                break;
            case 403:
                text = "403 Forbidden";
                break;
            case 404:
                text = "404 Not found";
                break;
            case 405:
                text = "405 Method not allowed";
                break;
            case 406:
                text = "406 Not Acceptable";
                break;
            case 407:
                text = "407 Proxy auth required";
                break;
            case 408:
                text = "408 Request Timeout";
                break;
            case 423:
                text = "423 Interval too brief";
                break;
            case 480:
                text = "480 Temporarily Unavailable";
                break;
            case 482:
                text = "482 Loop detected";
                break;
            case 483:
                text = "483 Too many hops";
                break;
            case 486:
                text = "486 Busy";
                break;
            case 487:
                text = "487 Request Terminated";
                break;
            case 488:
                text = "488 Not acceptable Here";
                break;
            case 500:
                text = "500 Internal Error";
                break;
            case 503:
                text = "503 Server failure";
                break;
            case 600:
                text = "600 Busy everywhere";
                break;
            case 603:
                text = "603 Decline";
                break;
            default:
                break;
        }
        return text;
    }

    private void updateDisplayState(CallDisplayInfo callDisplayInfo) {
        CallState rcd;
        rcd = callDisplayInfo.callState;
        // Only the listed states set statusText; any other state keeps the previous text.
        switch (rcd) {
            case RINGING:
            case OTHERPROGRESS:
                callDisplayInfo.statusText = engine.getString(R.string.calling);
                break;
            case ESTABLISHED:
                callDisplayInfo.statusText = engine.getString(R.string.established);
                callDisplayInfo.showRecord = true;
                onHold = false;
                // A MISSED call that reaches ESTABLISHED is reclassified as INCOMING and gets
                // "accepted". OUTGOING gets "answered", and other types keep their answerState.
                if (callDisplayInfo.callType == CallType.MISSED)
                    callDisplayInfo.callType = CallType.INCOMING;
                if (callDisplayInfo.callType == CallType.INCOMING) {
                    callDisplayInfo.answerState = "accepted";
                } else if (callDisplayInfo.callType == CallType.OUTGOING) {
                    callDisplayInfo.answerState = "answered";
                }
                break;
            case LOCALHOLD:
                callDisplayInfo.statusText = engine.getString(R.string.hold);
                onHold = true;
                break;
            case REMOTEHOLD:
                callDisplayInfo.statusText = engine.getString(R.string.remotehold);
                onHold = false;
                break;
            case INACTIVE:
                callDisplayInfo.statusText = engine.getString(R.string.inactive);
                onHold = true;
                break;
            case CALL_ENDED:
                callDisplayInfo.statusText = engine.getString(R.string.call_ended);
                break;
            default:
                break;
        }
    }



    /**
     * The methods below are implemented in native code. This class passes them the same call ids
     * it uses as keys in callInfos and stateMachines.
     */
    public native void AnswerNativeCall(int callId);

    public native void CancelCall(int callId);

    /**
     * placeCall passes 1 or 0 from the echo-cancellation preference, with 0 as flag.
     */
    public native void EnableEcho(int enable, int flag);

    public native void EndNativeCall(int callId);

    public native void HoldNativeCall(int callId);

    public native void InitVars();

    /**
     * placeCall returns this result to its caller.
     */
    public native boolean MakeCall(String sipUri, int callId);

    public native void MergeNativeCall(int callId);

    /**
     * setMuted passes 1 to mute and 0 to unmute.
     */
    public native void MuteCall(int mute, int callId);

    public native void NativeAddVideo(int callId);

    public native void NativeAdjustSendVideoCodecs(boolean ok);

    public native void NativeEnableRendering(boolean enable, boolean remote);

    public native void NativeEndRecording(int callId);

    public native void NativeRemoveVideo(int callId);

    public native void NativeSendVideoForCall(boolean send, int callId);

    public native void NativeSetEngineBackCamera();

    public native void ReferCall(String uri, int callId, boolean attended, int otherLeg);

    public native void RejectNativeCall(int callId);

    /**
     * sendDtmf passes method -1, 0, 1 or 2, chosen from the profile's DTMF mode.
     */
    public native void SendDtmfChar(int callId, int digit, int method);

    public native void SendProvisionalResponseNative(int callId);

    public native void SetNativeRemoteRenderView(SurfaceView view);

    public native void SetNativeRenderView(SurfaceView view);

    public native void SetNativeVideoEnable(boolean enable);

    public native void SetNativeVideoQuality(int val);

    public native void SetOutgoingProfile(int profileId);

    public native void SplitNativeCall(int callId);

    /**
     * startRecording and startDefaultRecording call this after starting the record timer, with the
     * path they store in recordingPath.
     */
    public native void StartRecording(String path, int callId);

    public native void StopRecording(int callId, boolean end);

    public native void StopSendingDtmf(int callId);

    public native void TargetRefreshNative(int callId);

    public native void UnholdNativeCall(int callId);
}
