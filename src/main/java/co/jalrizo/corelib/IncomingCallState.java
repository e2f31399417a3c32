/*
 * Handles a call from its first ring until it is answered, rejected or ended, and returns the
 * handler to switch to, or null to stay. RINGING opens the call UI and starts the ringtone or a
 * waiting tone, vibration and the echo setting. Answer and decline requests go to the native call.
 * Established, hold and inactive states move to ActiveCallState, and forwarding, ending, ended and
 * rejecting leave the call. Any exception, including a failed license check, reports CALL_ENDED
 * and moves to CallEndedState.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaldator.nagtelapp.R;

import java.util.Date;

/**
 * An incoming call
 */
public final class IncomingCallState implements CallStateHandler {
	@Override
	public CallStateHandler onEnter(final CallControl control, final int opCallIndex) {
		return null;
	}

	@Override
	public CallStateHandler onEvent(final CallControl control, final int opCallIndex, final CallIndexEvent event) {
		CallStateHandler nextState = null;
		try {
			Context c = SessionTalkApp.getAppContext().getApplicationContext();
			// START - CHECK LICENSE
		    Boolean isLisensedVersion = c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("license", false);
		    if (!isLisensedVersion) {
		      throw new Exception("Unlicensed app");
		    }
		    // END - CHECK LICENSE
			final CallDisplayInfo info = control.getCallInfos().get(opCallIndex);
			final SharedSettings sett = SharedSettings.getInstance();
			final UserPrefsSettings userPrefs = sett.userPrefs;
			if (event.getEventId() == EventId.CALL_STATE) {
				Events.CallStateChange event2 = (Events.CallStateChange) event;
				final boolean video = event2.video;
				final boolean sendingVideo = event2.sendingVideo;
				if (event2.getCall() == CallState.RINGING) {
					// add a new incoming call
					if (Build.VERSION.SDK_INT >= 12) {
						control.getEngine().acquireWifiLock();
					}

					info.statusText = "Incoming Call";
					info.startTime = new Date();

					// With auto-save set, the main activity is started by component name in a new,
					// cleared task; otherwise CallScreen opens as an incoming, non-dialling call.
					// Both need NEW_TASK because they start from the application context.
					if (sett.getAutoSave()) {
						Intent startAct = new Intent();
						startAct.setComponent(new ComponentName(SessionTalkApp.getAppContext().getApplicationContext().getPackageName(), 
											  SessionTalkApp.getAppContext().getApplicationContext().getPackageName() + ".SessionTalkActivity"));
						startAct.putExtra("launchcall", true);
			    		startAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		startAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    		SessionTalkApp.getAppContext().getApplicationContext().startActivity(startAct);						
					} else {
						new StringBuilder("Incoming call starting activity").append(opCallIndex);
						final Intent i = new Intent(SessionTalkApp.getAppContext().getApplicationContext(), CallScreen.class);
						i.putExtra("dial", false);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("incoming_call", true);
						SessionTalkApp.getAppContext().getApplicationContext().startActivity(i);
					}
					
					if (userPrefs.playRingtone) {
						// The ringtone plays only when this is the sole call. With two or more
						// calls, for example a second call arriving during the first, the shared
						// tone generator plays instead.
						if (control.getCallInfos().size() < 2) {
							control.getEngine().setRinging(true);
							control.getEngine().startRingtone();
						} else {
							// call-waiting tone
							CallStateMachine.toneGenerator.startTone(22);
						}
					}

					if (userPrefs.vibrate) {
						// Wait 0 ms, vibrate 200 ms, pause 500 ms; repeat index 0 loops this
						// pattern until it is cancelled.
						long[] pattern = { 0, 200, 500 };
						control.getEngine().getVibrator().vibrate(pattern, 0);
					}

					if (userPrefs.echoCancellation) {
						control.EnableEcho(1, 0);
					} else {
						control.EnableEcho(0, 0);
					}
					new StringBuilder("Call size greater than 1 informing observer  new incoming call").append(opCallIndex);
					control.informObserverOfStatus(CallState.INCOMINGCALL, opCallIndex, video, sendingVideo);
				} else if (event2.getCall() == CallState.FORWARDING) {
					// A forwarded call is logged as missed and marked selected before observers
					// see CALL_ENDED.
					info.callType = CallType.MISSED;
					info.startTime = new Date();
					info.selected = true;

					for (final Object profile : sett.getProfiles()) {
					}

					control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
					nextState = new CallEndedState();
				} else if (event2.getCall() == CallState.INACTIVE) {
					control.informObserverOfStatus(CallState.INACTIVE, opCallIndex);
					nextState = new ActiveCallState();
				} else if (event2.getCall() == CallState.REMOTEHOLD) {
					control.informObserverOfStatus(CallState.REMOTEHOLD, opCallIndex);
					nextState = new ActiveCallState();
				} else if (event2.getCall() == CallState.ESTABLISHED) {
					control.informObserverOfStatus(CallState.ESTABLISHED, opCallIndex, video, sendingVideo);
					nextState = new ActiveCallState();
				} else if (event2.getCall() == CallState.CALL_ENDING) {
					// This switch notifies no observer; CallEndingState's onEnter stops the call
					// timer.
					nextState = new CallEndingState();
				} else if (event2.getCall() == CallState.CALL_ENDED || event2.getCall() == CallState.REJECTING) {
					control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
					nextState = new CallEndedState();
				}
			} else if (event.getEventId() == EventId.CALL_STATE_ALERT) {
				// An alert only acts when it reports ESTABLISHED. It then takes the Wi-Fi lock
				// like ringing does and reports without video flags.
				Events.CallStateChangeAlert event2 = (Events.CallStateChangeAlert) event;
				if (event2.getCall() == CallState.ESTABLISHED) {
					if (Build.VERSION.SDK_INT >= 12) {
						control.getEngine().acquireWifiLock();
					}

					control.informObserverOfStatus(CallState.ESTABLISHED, opCallIndex);
					nextState = new ActiveCallState();
				}
			} else if (event.getEventId() == EventId.ACCEPT_CALL) {
				// Accepting applies the chosen audio mode and stops ringing before answering. It
				// returns null, so this handler waits for the established state change.
				control.getEngine().applyAudioModeSetting(userPrefs.audioMode);
				control.getEngine().setRinging(false);
				control.AnswerNativeCall(opCallIndex);
			} else if (event.getEventId() == EventId.DECLINE_CALL) {
				// Declining returns null, so this handler stays until a later state change
				// arrives.
				control.RejectNativeCall(opCallIndex);
			} else if (event.getEventId() == EventId.END_CALL) {
				control.CancelCall(opCallIndex);
				control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
				nextState = new CallEndedState();
			} else if (event.getEventId() == EventId.SHUTDOWN) {
				nextState = new IdleState();
			} else {
				new StringBuilder("Not interested in this event.").append(event.getEventId());
			}
		} catch (Exception ex) {
	        control.informObserverOfStatus(CallState.CALL_ENDED, opCallIndex);
	        nextState = new CallEndedState();
	    }
		return nextState;
	}
}
