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

/**
 * Tracks every call by its integer id across parallel maps (state machine, display info, call and
 * record timers) and forwards call actions to the native methods at the end of the class.
 */
public class CallControl
{
    private static final String CALLCONTROL_TAG = "CALL_CONTROL";
    public static final String INCALL_INTENT = "co.jalrizo.corelib.action.INCALL_STATE";
    public static final String DISMISS_INCALL_INTENT = "co.jalrizo.corelib.action.DISMISS_INCALL";

    private static int missedCallCount = 0;
    private Notification missedNotif;
    private NotificationManager mManager;
    private Queue mEventQueue = new LinkedList();
    private boolean mProcessingEvent;
    private int primaryCallId;

    ResipTimer pollTimer = null;

    private boolean onHold = false;
    private boolean echoEnabled = false;
    private MediaPlayer ringtonePlayer = null;
    private boolean ringing= false;
    private boolean muted = false;

    BackgroundEngine engine;

    /**
     * Maps call id to its current CallStateHandler. A null value means the call is registered but
     * has not handled an event yet.
     */
    HashMap stateMachines;
    HashMap<Integer, CallDisplayInfo> callInfos;
    HashMap callTimers;
    private HashMap recordTimers;
    /**
     * Each group holds the call ids of one forked call. primaryCallId is the leg that currently
     * owns the state machine and display info.
     */
    private ArrayList callGroups;


    /**
     * Returns the live list, so callers that add to it change this object's groups directly.
     */
    final ArrayList getCallGroups()
    {
        return callGroups;
    }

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

    /**
     * Plays the bundled incoming.mp3 in a loop. Returns at once if a player already exists or
     * ringing is set, so repeated alerts never start a second player.
     */
    public void StartLocalRinging()
    {
        if(ringtonePlayer != null || ringing)
            return;
        try {
            AssetFileDescriptor assetfiledescriptor = SessionTalkApp.getAppContext().getApplicationContext().getAssets().openFd("incoming.mp3");
            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setDataSource(assetfiledescriptor.getFileDescriptor(), assetfiledescriptor.getStartOffset(), assetfiledescriptor.getLength());
            assetfiledescriptor.close();
            // Stream type 0 is AudioManager.STREAM_VOICE_CALL, so the tone follows in-call audio
            // routing rather than the ringer volume.
            ringtonePlayer.setAudioStreamType(0);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
            // The ringing flag is set only after start() returns, which stopLocalRinging requires
            // before it will stop anything.
            if (ringtonePlayer != null)
                ringing = true;

        } catch (IOException _ex) {
            // On an IOException the half-built player is released and ringing stays false, so a
            // later call can try again.
            if (ringtonePlayer != null)       {
                 ringtonePlayer.release();
                 ringtonePlayer = null;
            }
        }
    }

    /**
     * Acts only when both the player and the flag are set. Otherwise it does nothing.
     */
    public final void stopLocalRinging()
    {
        if(ringtonePlayer != null && ringing)
        {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
            ringing = false;
        }
    }

    /**
     * InitVars runs before the Android objects are set up, and video starts only when the global
     * video preference is on. Any exception is swallowed, so a failure skips every step after it.
     */
    public final void initEngine()
    {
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

    /**
     * Stores a null state machine so that handleEvent can find this id and create a DialingState
     * on its first event. Re-adding an existing id resets its state machine.
     */
    public final void addCall(int callId, CallDisplayInfo o)
    {
        new StringBuilder("Adding new call").append(callId);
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

    /**
     * Stops the timer but leaves it in callTimers. An id with no timer is ignored.
     */
    public final void stopCallTimer(int callId)
    {
        new StringBuilder("CallTimerStop for callId").append(callId);
        ResipTimer timer = (ResipTimer)callTimers.get(Integer.valueOf(callId));
        if(timer != null)
        {
            timer.stopTicking();
        }
    }

    /**
     * Ticks every 1000 ms (once a second) for the call. A later start for the same id replaces the
     * map entry.
     */
    private void startRecordTimer(int callId)
    {
        new StringBuilder("RecordCallTimerStart for callId").append(callId);
        ResipTimer timer = new ResipTimer(1000, new RecordTimerTask(this, callId));
        timer.startTicking();
        recordTimers.put(Integer.valueOf(callId), timer);
    }

    /**
     * Polls call status every 10000 ms (10 s). A second start overwrites pollTimer, and only the
     * newest timer can then be stopped by stopPollTimer.
     */
    public final void startPollTimer()
    {
        pollTimer = new ResipTimer(10000, new CallStatusNotifier(this));
        pollTimer.startTicking();
    }

    /**
     * Video is off for the current call once it has been removed.
     */
    public final void resetVideoState()
    {
        CallDisplayInfo info = callInfos.get(primaryCallId);
        if(info != null)
        {
            info.incoming = false;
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

    /**
     * Drains the queue until it is empty. Events added while one is being handled are processed in
     * the same loop.
     */
    public void ProcessEventQueue()
    {
        mProcessingEvent = true;
        while (!mEventQueue.isEmpty()) {
            try {
                CallIndexEvent callevent = (CallIndexEvent) mEventQueue.element();
                // The head is removed before it is handled, so an event that throws is dropped
                // rather than retried forever.
                mEventQueue.remove();
                handleEvent(callevent);
            } catch (Exception _ex) {
            }
        }
        mProcessingEvent = false;
    }

    /**
     * Sends the event to the state machine of the call whose id matches the event's index. Events
     * for ids that were never added with addCall are ignored.
     */
    public final void handleEvent(CallIndexEvent callevent) {
        int index;
        index = callevent.getIndex();
        Iterator iterator = stateMachines.keySet().iterator();
        new StringBuilder("State machine size = ").append(stateMachines.size());
        boolean flag = false;
        int i = -1;
        while (iterator.hasNext() && !flag) {
            i = (Integer) iterator.next();
            if (i == index)
                flag = true;
        }
        if (flag) {
            // The first event for a call always starts from DialingState.
            if (stateMachines.get(i) == null)
                stateMachines.put(i, new DialingState());
            // keep moving the call's state machine on until a state returns no successor
            for (CallStateHandler callstatehandler1 = ((CallStateHandler) stateMachines.get(i)).onEvent(this, i, callevent); callstatehandler1 != null; callstatehandler1 = ((CallStateHandler) (stateMachines.get(i))).onEnter(this, i))
                stateMachines.put(i, callstatehandler1);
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

    /**
     * Normalises the dialled string to a SIP URI and places the call. The call id must already
     * have been added with addCall, because its display info is written unconditionally. Both
     * transport branches produce the same URI.
     */
    public final boolean placeCall(String s, int callId)
    {
        new StringBuilder("MakeOutgoingCall").append(s);
        CallDisplayInfo displayInfo = (CallDisplayInfo)callInfos.get(Integer.valueOf(callId));
        SharedSettings settings = SharedSettings.getInstance();
        Profile profile = settings.getActiveProfile();
        String s1;
        // A string with "@" only gets a "sip:" prefix if it lacks one. A bare number gets the
        // profile domain, e.g. "1001" with Domain d becomes "sip:1001@d".
        if(s.contains("@"))
        {
            if(!s.regionMatches(true, 0, "sip:", 0, 4))
                if(profile.Transport.equals("TLS"))
                {
                    s1 = "sip:" + s;
                    s = s1;
                } else
                {
                    s1 = "sip:" + s;
                    s = s1;
                }
        } else
        if(profile.Transport.equals("TLS"))
        {
            String s3 = "sip:" + s;
            String s4 = s3 + "@";
            s = s4 + profile.Domain;
            new StringBuilder("Sending Invite to add ").append(s);
        } else
        {
            String s2 = "sip:" + s;
            s1 = s2 + "@";
            s = s1 + profile.Domain;
            new StringBuilder("Sending Invite to add ").append(s);
        }
        displayInfo.directionText = s;
        displayInfo.recordIndex = -1;
        // Echo cancellation is set from the user preference before every call, so each call uses
        // the current setting.
        if(settings.userPrefs.echoCancellation)
        {
            EnableEcho(1, 0);
        } else
        {
            EnableEcho(0, 0);
        }
        boolean success = MakeCall(s, callId);
        return success;
    }

    /**
     * muted always mirrors the last value sent to MuteCall. The native call receives 1 whenever
     * mute is asked for, so a call muted while another already is stays muted.
     */
    public final void setMuted(boolean flag, int callId)
    {
        if(flag)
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
     * otherLeggId are passed through to ReferCall unchanged.
     */
    public final void transferCall(String destinationUri, int callId, boolean attended, int otherLeggId)
    {
        new StringBuilder("Referring Call").append(destinationUri);
        CallDisplayInfo callDisplayInfo = (CallDisplayInfo)callInfos.get(Integer.valueOf(callId));
        SharedSettings settings = SharedSettings.getInstance();
        Profile profile = settings.getActiveProfile();
        String s1;
        if(destinationUri.contains("@"))
        {
            if(!destinationUri.regionMatches(true, 0, "sip:", 0, 4))
                if(profile.Transport.equals("TLS"))
                {
                    s1 = "sip:" + destinationUri;
                    destinationUri = s1;
                } else
                {
                    s1 = "sip:" + destinationUri;
                    destinationUri = s1;
                }
        } else
        if(profile.Transport.equals("TLS"))
        {
            String s4 = "sip:" + destinationUri;
            String s5 = s4 + "@";
            destinationUri = s5 + profile.Domain;
            new StringBuilder("Sending refer to add ").append(destinationUri);
        } else
        {
            String s2 = "sip:" + destinationUri;
            s1 = s2 + "@";
            destinationUri = s1 + profile.Domain;
            new StringBuilder("Sending refer to add ").append(destinationUri);
        }
        callDisplayInfo.recordIndex = -1;
        ReferCall(destinationUri, callId, attended, otherLeggId);
    }

    /**
     * Chooses the DTMF method from the profile stored in the call's iconResId: "Inband" is 0,
     * "rfc2833" is 1, "SIP INFO" is 2. An unknown mode or an unknown call still sends the digit
     * with -1.
     */
    public final void sendDtmf(int callId, int id) {
        SharedSettings settings = SharedSettings.getInstance();
        int i = -1;
        CallDisplayInfo callDisplayInfo = (CallDisplayInfo) callInfos.get(callId);
        if (callDisplayInfo != null) {
            String s = settings.getProfileById(callDisplayInfo.iconResId).DTMFMode;
            if (s.equals("Inband")) {
                i = 0;
            } else if (s.equals("rfc2833")) {
                i = 1;
            } else if (s.equals("SIP INFO")) {
                i = 2;
            }
        }
        SendDtmfChar(callId, id, i);

    }
    /**
     * Returns the first call id that differs from callId, or -1 if there is none. HashMap order is
     * unspecified, so with three or more calls the result is any one of the others.
     */
    public final int findOtherCallId(int callId)
    {
        Iterator iterator = callInfos.keySet().iterator();
        while(iterator.hasNext())
        {
            int i = ((Integer)iterator.next()).intValue();
            if(i != callId)
                return i;
        }
        return -1;
    }

    /**
     * Starts only for a call that already has a file name and recording set but no active record
     * button, and reuses that file name.
     */
    public final void startRecording(int callId)
    {
        CallDisplayInfo callDisplayInfo = (CallDisplayInfo)callInfos.get(callId);
        if (callDisplayInfo != null && callDisplayInfo.mp3FileName != null && callDisplayInfo.recording && !callDisplayInfo.recordBtnActive)
        {
            startRecordTimer(callId);
            String s = callDisplayInfo.mp3FileName;
            StartRecording(s, callId);
            callDisplayInfo.mp3FileName = s;
            callDisplayInfo.mp3File = false;
            callDisplayInfo.recordBtnActive = true;
            callDisplayInfo.recording = true;
            return;
        }
    }

    /**
     * Records to /sdcard/<dd_MM_yy>_<callId>_<numberText>.wav. For example, call 3 to 1001 writes
     * /sdcard/<date>_3_1001.wav. Unlike startRecording, it needs only that the call exists.
     */
    public final void startDefaultRecording(int callId)
    {
        CallDisplayInfo callDisplayInfo = (CallDisplayInfo)callInfos.get(callId);
        if(callDisplayInfo != null)
        {
            startRecordTimer(callId);
            new StringBuilder("RecordCallTimerStart callId = ").append(callId);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy");
            StringBuilder sb = new StringBuilder("/sdcard/");
            sb.append(sdf.format(c.getTime()));
            sb.append("_");
            sb.append(callId);
            sb.append("_");
            sb.append(callDisplayInfo.numberText);
            sb.append(".wav");
            String s = sb.toString();

            StartRecording(s, callId);
            callDisplayInfo.mp3FileName = s;
            callDisplayInfo.mp3File = false;
            callDisplayInfo.recordBtnActive = true;
            callDisplayInfo.recording = true;
            return;
        }
    }
    /**
     * mp3File is set to true only when a file name exists. recordCallDetail copies it into
     * CallDetail.recorded.
     */
    public final void endRecording(int callId) {
        CallDisplayInfo callDisplayInfo = (CallDisplayInfo) callInfos.get(callId);
        if (callDisplayInfo != null) {
            callDisplayInfo.recording = false;
            if (callDisplayInfo.mp3FileName != null) {
                callDisplayInfo.mp3File = true;
                NativeEndRecording(callId);
            }
        }
    }

    /**
     * Stops the record timer but leaves it in recordTimers, and leaves recording set. endRecording
     * is what clears that flag.
     */
    public final void stopRecordingCall(int callId, boolean b)
    {
        CallDisplayInfo callDisplayInfo = (CallDisplayInfo)callInfos.get(callId);
        if(callDisplayInfo != null && callDisplayInfo.recordBtnActive)
        {
            new StringBuilder("RecordCallTimerStop for callId").append(callId);
            ResipTimer timer = (ResipTimer)recordTimers.get(callId);
            if(timer != null)
            {
                timer.stopTicking();
            }
            new StringBuilder("RecordCallTimerStop callId = ").append(callId);
            StopRecording(callId, b);
            callDisplayInfo.recordBtnActive = false;
            return;
        }
    }
    public void SetVideoQuality(int quality)
    {
        SetNativeVideoQuality(quality);
    }
    public void EnableRendering(boolean flag, boolean flag1)
    {
        NativeEnableRendering(flag, flag1);
    }
    /**
     * Broadcasts the app's end-call action through the application context.
     */
    public static void sendInCallBroadcast()
    {
        Intent intent = new Intent(SessionTalkApp.getEndCallAction());
        SessionTalkApp.getAppContext().getApplicationContext().sendBroadcast(intent);
    }


    /**
     * Registers the call with its profile id in iconResId before posting the event, so handlers of
     * the event find the display info. proId must name an existing profile.
     */
    public void IncomingCall(String remoteName, String remoteUri, String remoteNumber, int proId, int callId)
    {
        Profile p= SharedSettings.getInstance().getProfileById(proId);
        final String localName = p.Username;
        final String localNumber= p.AccountName;
        CallDisplayInfo callDisplayInfo = new CallDisplayInfo();
        callDisplayInfo.iconResId = proId;
        getEngine().getCallControl().addCall(callId, callDisplayInfo);
        IncomingCallEvent incomingcallevent = new IncomingCallEvent(remoteName, remoteNumber, localNumber, callId, localName, proId, remoteUri);
        getEngine().sendCallEvent(incomingcallevent);

    }
    public void ReferReceived(String s, String s1, String s2, int i)
    {
        Events.ReferEvent referevent = new Events.ReferEvent(s, s1, s2, i);
        engine.sendCallEvent(referevent);

    }
    /**
     * Stores the receive codec name in rawNumber and j in durationSeconds. A null or unlisted name
     * gives "UNKNOWN". A call id that is not in callInfos is ignored.
     */
    public void CodecsRecvObserver(String s, int i, int j)
    {
        new StringBuilder("Received codec type  ").append(s);
        CallDisplayInfo calldisplayinfo = (CallDisplayInfo)engine.getCallControl().callInfos.get(i);
        if(calldisplayinfo != null && s != null)
        {
            if(s.equals("PCMU"))
                calldisplayinfo.rawNumber= "G711U";
            else
            if(s.equals("PCMA"))
                calldisplayinfo.rawNumber = "G711A";
            else
            if(s.equals("G722"))
                calldisplayinfo.rawNumber = "G722";
            else
            if(s.equals("ILBC"))
                calldisplayinfo.rawNumber = "iLBC";
            else
            if(s.equals("GSM"))
                calldisplayinfo.rawNumber = "GSM";
            else
                calldisplayinfo.rawNumber = "UNKNOWN";
            calldisplayinfo.durationSeconds = j;
        } else
        if(calldisplayinfo != null)
        {
            calldisplayinfo.rawNumber = "UNKNOWN";
            calldisplayinfo.durationSeconds = j;
        }
    }
    /**
     * Send-side counterpart: the codec name goes to domainText and j to durationMinutes, with the
     * same "UNKNOWN" fallback.
     */
    public void CodecsSendObserver(String s, int i, int j)
    {
        new StringBuilder("Send codec type  ").append(s);
        CallDisplayInfo calldisplayinfo = (CallDisplayInfo)engine.getCallControl().callInfos.get(i);
        if(calldisplayinfo != null && s != null)
        {
            if(s.equals("PCMU"))
                calldisplayinfo.domainText = "G711U";
            else
            if(s.equals("PCMA"))
                calldisplayinfo.domainText = "G711A";
            else
            if(s.equals("G722"))
                calldisplayinfo.domainText = "G722";
            else
            if(s.equals("ILBC"))
                calldisplayinfo.domainText = "iLBC";
            else
            if(s.equals("GSM"))
                calldisplayinfo.domainText = "GSM";
            else
                calldisplayinfo.domainText = "UNKNOWN";
            calldisplayinfo.durationMinutes = j;
        } else
        if(calldisplayinfo != null)
        {
            calldisplayinfo.domainText = "UNKNOWN";
            calldisplayinfo.durationMinutes = j;
        }
    }

    /**
     * Re-keying happens before the event is sent, so handlers already see the answered leg j as
     * the call. Only the first group containing j is adjusted, and the other legs stay in callIds.
     */
    public void CallStateChanged(int i, int j, int k, boolean flag, boolean flag1)
    {
        Iterator iterator = null;
        boolean tagged = false;
        CallState call = ConvertNativeToDisplayState(i);
        if(call == CallState.ESTABLISHED || call == CallState.REMOTEHOLD || call == CallState.LOCALHOLD || call == CallState.INACTIVE)
        {
            // a forked leg got answered: move the group's state and display info over to that leg
            iterator = getCallGroups().iterator();
            while(iterator.hasNext() && tagged == false)
            {
                CallGroup callgroup = (CallGroup)iterator.next();
                if(!callgroup.callIds.contains(j))
                    continue;
                if(j != callgroup.primaryCallId)
                {
                    new StringBuilder("Tagged established call ").append(j).append("not sames as primary call").append(callgroup.primaryCallId);
                    // The global primary call moves only if it pointed at this group's old
                    // primary.
                    if(getEngine().getCallControl().primaryCallId == callgroup.primaryCallId)
                        getEngine().getCallControl().primaryCallId = j;
                    CallStateHandler callstatehandler = (CallStateHandler)stateMachines.get(callgroup.primaryCallId);
                    stateMachines.put(j, callstatehandler);
                    stateMachines.remove(Integer.valueOf(callgroup.primaryCallId));
                    CallDisplayInfo calldisplayinfo = (CallDisplayInfo)callInfos.get(callgroup.primaryCallId);
                    callInfos.put(j, calldisplayinfo);
                    callInfos.remove(Integer.valueOf(callgroup.primaryCallId));
                    callgroup.primaryCallId = j;
                }
                tagged = true;
            }
        }
        Events.CallStateChange callstatechange = new Events.CallStateChange(call, j, k, "", flag, flag1);
        StringBuilder sb = new StringBuilder("CallStateChanged ");
        sb.append(call.toString());
        sb.append("for callId");
        sb.append(j);
        engine.sendCallEvent(callstatechange);
    }

    /**
     * The alert event is sent first. The flag then starts or stops local ringing.
     */
    public void CallStateChangedAlert(String s, String s1, int i, int j, int k, boolean flag)
    {
        CallState call = ConvertNativeToDisplayState(i);
        Events.CallStateChangeAlert callstatechangealert = new Events.CallStateChangeAlert(call, j, k, "", s, s1, flag);
        StringBuilder sb = new StringBuilder("CallStateChangedAlert ");
        sb.append(call.toString());
        sb.append("for callId");
        sb.append(j);
        engine.sendCallEvent(callstatechangealert);
        if(flag)
        {
            StartLocalRinging();
        } else
        {
            stopLocalRinging();
        }
    }

    /**
     * Adds leg j to the group that already contains i. If no group contains i, a new group is
     * created with i as primary and tagged set to -1.
     */
    public void ForkedCallReceived(int i, int j)
    {
        boolean tagged = false;
        for(Iterator iterator = getCallGroups().iterator(); iterator.hasNext() && tagged == false;)
        {
            CallGroup callgroup = (CallGroup)iterator.next();
            if(callgroup.callIds.contains(i))
            {
                callgroup.callIds.add(j);
                tagged = true;
            }
        }

        if(tagged == false)
        {
            CallGroup callgroup1 = new CallGroup(i);
            callgroup1.callIds.add(i);
            callgroup1.callIds.add(j);
            callgroup1.primaryCallId = i;
            callgroup1.tagged = -1;
            getCallGroups().add(callgroup1);
        }
    }
    public void createRenderViewCallBack()
    {engine.getCallScreen().createRenderView();}
    public void createRemoteRenderViewCallBack(){engine.getCallScreen().createRemoteRenderView();}
    public void removeRenderViewCallBack(){engine.getCallScreen().RemoveLocalRenderView();}
    public void removeRemoteRenderViewCallBack(){engine.getCallScreen().RemoveRemoteRenderView();}
    /**
     * Native states 0 to 20 map one-to-one. Any other value, like 12, yields CALL_ENDED.
     */
    public CallState ConvertNativeToDisplayState(int i)
    {
        switch(i)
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
        missedCallCount = 0;
    }

    /**
     * Builds a history entry from the display info. Fields are copied by position as written, e.g.
     * sipUri goes to answerState and callState goes to sessionId. endTime is stamped now.
     */
    public final void recordCallDetail(CallDisplayInfo callDisplayInfo, int callId) {
        CallDetail calldetail = new CallDetail();
        calldetail.remoteNumber = callDisplayInfo.numberText;
        calldetail.remoteName = callDisplayInfo.displayName;
        calldetail.localName = callDisplayInfo.contactName;
        calldetail.sipUser = callDisplayInfo.stateText;
        callDisplayInfo.endTime = new Date();
        calldetail.callTime = callDisplayInfo.endTime;
        calldetail.answerState = callDisplayInfo.sipUri;
        calldetail.callType = callDisplayInfo.callType;
        calldetail.callStart = callDisplayInfo.startTime;
        calldetail.sessionId = callDisplayInfo.callState;
        calldetail.profileId = callDisplayInfo.iconResId;
        calldetail.remoteUri = callDisplayInfo.directionText;
        calldetail.recorded = callDisplayInfo.mp3File;
        calldetail.recordingPath = callDisplayInfo.mp3FileName;
        // The SECOND_ call types are stored as plain INCOMING or OUTGOING, so history grouping
        // treats them alike.
        if (calldetail.callType == CallType.SECOND_INCOMING)
            calldetail.callType = CallType.INCOMING;
        if (calldetail.callType == CallType.SECOND_OUTGOING)
            calldetail.callType = CallType.OUTGOING;

        if(callDisplayInfo.callType == CallType.MISSED)
        {
            // The count is static and keeps growing across calls until resetMissedCount.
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
            if(settings.getActiveCalls().size() != 0)
            {
                CallSummary callsDetails = (CallSummary)settings.getActiveCalls().get(settings.getActiveCalls().size() - 1);
                CallDetail dl = (CallDetail)callsDetails.details.get(callsDetails.details.size() - 1);
                // A null remoteUri on the last entry always starts a new summary.
                if(dl.remoteUri != null && dl.remoteUri.equals(calldetail.remoteUri) && dl.callType == calldetail.callType)
                {
                    callsDetails.details.add(calldetail);
                } else
                {
                    CallSummary callsDetails1 = new CallSummary();
                    callsDetails1.details = new ArrayList();
                    callsDetails1.details.add(calldetail);
                    settings.getActiveCalls().add(callsDetails1);
                }
            } else
            {
                CallSummary callsDetails2 = new CallSummary();
                callsDetails2.details = new ArrayList();
                callsDetails2.details.add(calldetail);
                settings.getActiveCalls().add(callsDetails2);
            }
        } catch (Exception _ex) {
        }

    }
    /**
     * The status code is kept in recordIndex and its text in timeText. For an unknown call, only
     * DISMISS reaches the screen, with null info and true.
     */
    public final void informObserverOfStatus(CallState call, int callId, int statusCode)
    {
        CallDisplayInfo calldisplayinfo = null;
        StringBuilder sb = new StringBuilder("InformObserverOfStatus ");
        sb.append(call.toString());
        calldisplayinfo = (CallDisplayInfo)getEngine().getCallControl().callInfos.get(callId);
        if(calldisplayinfo != null)
        {
            calldisplayinfo.callRecord = call;
            calldisplayinfo.recordIndex = statusCode;
            calldisplayinfo.timeText = getSipStatusText(statusCode);
            updateDisplayState(calldisplayinfo);
            if(getEngine().getCallScreen() != null)
                getEngine().getCallScreen().updateCallDisplay(callId, calldisplayinfo, false);
        } else
        if(call == CallState.DISMISS && getEngine().getCallScreen() != null)
        {
            getEngine().getCallScreen().updateCallDisplay(callId, calldisplayinfo, true);
            return;
        }
    }

    public final void informObserverOfStatus(CallState call, int callId)
    {
        CallDisplayInfo calldisplayinfo = null;
        StringBuilder sb = new StringBuilder("InformObserverOfStatus ");
        sb.append(call.toString());
        calldisplayinfo = (CallDisplayInfo)getEngine().getCallControl().callInfos.get(callId);
        if(calldisplayinfo != null)
        {
            calldisplayinfo.callRecord = call;
            updateDisplayState(calldisplayinfo);
            if(getEngine().getCallScreen() != null)
                getEngine().getCallScreen().updateCallDisplay(callId, calldisplayinfo, false);
        } else
        if(call == CallState.DISMISS && getEngine().getCallScreen() != null)
        {
            getEngine().getCallScreen().updateCallDisplay(callId, calldisplayinfo, true);
            return;
        }
    }

    public final void informObserverOfStatus(CallState call, int callId, boolean flag, boolean flag1)
    {
        CallDisplayInfo callDisplayInfo= null;
        StringBuilder sb = new StringBuilder("InformObserverOfStatus ");
        sb.append(call.toString());
        callDisplayInfo = (CallDisplayInfo)getEngine().getCallControl().callInfos.get(callId);
        if(callDisplayInfo != null)
        {
            callDisplayInfo.callRecord = call;
            callDisplayInfo.incoming = flag;
            callDisplayInfo.answered = flag1;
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
     * Codes not listed give an empty string.
     */
    public static String getSipStatusText(int i)
    {
        String s = "";
        switch(i)
        {
            case 400:
                s = "400 Bad request";
                break;
            case 401:
                s = "401 Unauthorized";
                break;
            case 403:
                s = "403 Forbidden";
                break;
            case 404:
                s = "404 Not found";
                break;
            case 405:
                s = "405 Method not allowed";
                break;
            case 406:
                s = "406 Not Acceptable";
                break;
            case 407:
                s = "407 Proxy auth required";
                break;
            case 408:
                s = "408 Request Timeout";
                break;
            case 423:
                s = "423 Interval too brief";
                break;
            case 480:
                s = "480 Temporarily Unavailable";
                break;
            case 482:
                s = "482 Loop detected";
                break;
            case 483:
                s = "483 Too many hops";
                break;
            case 486:
                s = "486 Busy";
                break;
            case 487:
                s = "487 Request Terminated";
                break;
            case 488:
                s = "488 Not acceptable Here";
                break;
            case 500:
                s = "500 Internal Error";
                break;
            case 503:
                s = "503 Server failure";
                break;
            case 600:
                s = "600 Busy everywhere";
                break;
            case 603:
                s = "603 Decline";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * onHold follows the last displayed state: true for LOCALHOLD and INACTIVE, false for
     * ESTABLISHED and REMOTEHOLD. Other states leave it unchanged.
     */
    private void updateDisplayState(CallDisplayInfo callDisplayInfo) {
        CallState rcd;
        rcd = callDisplayInfo.callRecord;
        switch (rcd) {
            case RINGING:
            case OTHERPROGRESS:
                callDisplayInfo.accountName = engine.getString(R.string.calling);
                break;
            case ESTABLISHED:
                callDisplayInfo.accountName = engine.getString(R.string.established);
                callDisplayInfo.showRecord = true;
                onHold = false;
                // A MISSED call that becomes established counts as INCOMING. The "accepted" or
                // "answered" value set below is what recordCallDetail copies into answerState.
                if (callDisplayInfo.callType == CallType.MISSED)
                    callDisplayInfo.callType = CallType.INCOMING;
                if (callDisplayInfo.callType == CallType.INCOMING) {
                    callDisplayInfo.sipUri = "accepted";
                } else if (callDisplayInfo.callType == CallType.OUTGOING) {
                    callDisplayInfo.sipUri = "answered";
                }
                break;
            case LOCALHOLD:
                callDisplayInfo.accountName = engine.getString(R.string.hold);
                onHold = true;
                break;
            case REMOTEHOLD:
                callDisplayInfo.accountName = engine.getString(R.string.remotehold);
                onHold = false;
                break;
            case INACTIVE:
                callDisplayInfo.accountName = engine.getString(R.string.inactive);
                onHold = true;
                break;
            case CALL_ENDED:
                callDisplayInfo.accountName = engine.getString(R.string.call_ended);
                break;
            default:
                break;
        }
    }



    /**
     * Native methods. The int arguments are call ids unless the name says otherwise.
     */
    public native void AnswerNativeCall(int i);

    public native void CancelCall(int i);

    public native void EnableEcho(int enable, int flag);

    public native void EndNativeCall(int i);

    public native void HoldNativeCall(int i);

    public native void InitVars();

    public native boolean MakeCall(String s, int i);

    public native void MergeNativeCall(int i);

    public native void MuteCall(int mute, int flag);

    public native void NativeAddVideo(int i);

    public native void NativeAdjustSendVideoCodecs(boolean ok);

    public native void NativeEnableRendering(boolean is, boolean is1);

    public native void NativeEndRecording(int i);

    public native void NativeRemoveVideo(int i);

    public native void NativeSendVideoForCall(boolean seng, int id);

    public native void NativeSetEngineBackCamera();

    public native void ReferCall(String s, int i, boolean flag, int i1);

    public native void RejectNativeCall(int i);

    public native void SendDtmfChar(int i1, int i2, int i3);

    public native void SendProvisionalResponseNative(int i);

    public native void SetNativeRemoteRenderView(SurfaceView view);

    public native void SetNativeRenderView(SurfaceView view);

    public native void SetNativeVideoEnable(boolean is);

    public native void SetNativeVideoQuality(int val);

    public native void SetOutgoingProfile(int i);

    public native void SplitNativeCall(int i);

    public native void StartRecording(String s, int i);

    public native void StopRecording(int i, boolean flag);

    public native void StopSendingDtmf(int i);

    public native void TargetRefreshNative(int i);

    public native void UnholdNativeCall(int i);
}
