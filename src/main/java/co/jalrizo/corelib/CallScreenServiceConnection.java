/*
 * Runs when the local service binds. It takes the engine from the binder and registers the
 * screen's timer, poll and record handlers, and the screen itself, with that engine. It then acts
 * on the primary call's state: CALLING sends an OutgoingCallEvent, REFERRING sends a TransferCall,
 * and INCOMINGCALL shows the incoming cluster. For non-incoming calls, the number of call entries
 * decides which of the merge, split, swap and add controls appear. Finally it shows the party's
 * number, status and photo, or finishes the screen when there is no primary call.
 * onServiceDisconnected removes the engine hooks again.
 */
package co.jalrizo.corelib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

/**
 * Hands the engine from the local binder to the CallScreen and lays out the in-call buttons for
 * the engine's primary call.
 */
final class CallScreenServiceConnection implements ServiceConnection {
    private CallScreen screen;

    CallScreenServiceConnection(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
            IBinder inService) {
        try {
            // The cast assumes the service returns a LocalServiceBinder. A ClassCastException
            // would end in the empty catch below, with serviceBound still false.
            LocalServiceBinder binder = (LocalServiceBinder) inService;
            screen.engine = binder.engine;
            screen.engine.setCallTimerHandler(screen.timerHandler);
            screen.engine.setPollHandler(screen.refreshHandler);
            screen.engine.setCallScreen(screen);
            screen.engine.setRecordTimerHandler(screen.recordHandler);
            // serviceBound becomes true only after all four engine hooks are in place.
            screen.serviceBound = true;
            SharedSettings settings = SharedSettings.getInstance();
            Intent intent = screen.getIntent();
            boolean isIncoming = intent.getBooleanExtra("incoming_call", false);
            screen.postOnMainThread(isIncoming);
            boolean autoAnswer = intent.getBooleanExtra("second_call", false);
            int callIndex = screen.engine.getCallControl().getPrimaryCallId();
            // autoQuit becomes true only for INCOMINGCALL. In that case the multi-call button
            // layout below is skipped.
            boolean autoQuit = false;
            CallDisplayInfo cdi = screen.engine.getCallControl()
                    .getCallInfos().get(callIndex);
            // For an incoming call engine.showCallProgressNotification() runs before any layout.
            // For CALLING it runs only after the OutgoingCallEvent has been passed to the engine.
            if (cdi != null && cdi.callState == CallState.INCOMINGCALL) {
                screen.engine.showCallProgressNotification();
            }
            String number = intent.getStringExtra("number");
            // The "callId" extra is passed as the profile id of an outgoing call, or -1 when it is
            // absent.
            int profileId = intent.getIntExtra("callId", -1);
            screen.placeholderView = screen
                    .findViewById(R.id.incoming_cluster);
            screen.showButtonCluster(screen
                    .findViewById(R.id.btnCluster));
            // cdi may be null, so each use below checks it. A null cdi falls through to finish()
            // at the end.
            if (cdi != null) {
                if (cdi.callState == CallState.CALLING) {
                    OutgoingCallEvent evt = new OutgoingCallEvent(
                            number, profileId);
                    screen.engine.sendCallEvent(evt);
                    autoQuit = false;
                    screen.engine.showCallProgressNotification();
                    screen.placeholderView.setVisibility(View.GONE);
                } else if (cdi.callState == CallState.REFERRING) {
                    // The intent's number and the primary call index go into the TransferCall
                    // event.
                    Events.TransferCall trans = new Events.TransferCall(number,
                            callIndex, false, 0);
                    screen.engine.sendCallEvent(trans);
                    autoQuit = false;
                } else if (cdi.callState == CallState.INCOMINGCALL) {
                    // Incoming calls show only the placeholder cluster; the outgoing, merge,
                    // split, hide-menu and options views are hidden.
                    screen.placeholderView.setVisibility(View.VISIBLE);
                    screen.outgoingCluster.setVisibility(View.GONE);
                    screen.mergeButton.setVisibility(View.GONE);
                    screen.splitButton.setVisibility(View.GONE);
                    screen.hideMenuCluster.setVisibility(View.GONE);
                    screen.optionsCluster.setVisibility(View.GONE);
                    autoQuit = true;
                }
            }
            if (!autoQuit) {
                // With more than one entry, the add button is hidden. isEchoEnabled() decides
                // between merge with the swap cluster, or split with the outgoing cluster.
                if (screen.engine.getCallControl().getCallInfos().size() > 1) {
                    screen.placeholderView.setVisibility(View.GONE);
                    screen.hideMenuCluster.setVisibility(View.GONE);
                    if (!screen.engine.getCallControl().isEchoEnabled()) {
                        screen.mergeButton.setVisibility(View.VISIBLE);
                        screen.splitButton.setVisibility(View.GONE);
                        screen.outgoingCluster.setVisibility(View.GONE);
                        screen.swapCluster.setVisibility(View.VISIBLE);
                    } else {
                        screen.mergeButton.setVisibility(View.GONE);
                        screen.splitButton.setVisibility(View.VISIBLE);
                        screen.outgoingCluster.setVisibility(View.VISIBLE);
                        screen.swapCluster.setVisibility(View.GONE);
                    }
                    screen.addButton.setVisibility(View.GONE);
                    // The cluster is flipped only when the buttons are not yet shown, and
                    // buttonsVisible then turns true. A later connection therefore does not flip
                    // it back.
                    if (!screen.buttonsVisible) {
                        screen.flipButtonCluster(0f, -90f, false);
                        screen.buttonsVisible = !screen.buttonsVisible;
                    }
                } else {
                    screen.placeholderView.setVisibility(View.GONE);
                    screen.outgoingCluster.setVisibility(View.VISIBLE);
                    screen.mergeButton.setVisibility(View.GONE);
                    screen.splitButton.setVisibility(View.GONE);
                    screen.swapCluster.setVisibility(View.GONE);
                    screen.hideMenuCluster.setVisibility(View.GONE);
                    screen.addButton.setVisibility(View.VISIBLE);
                    if (!screen.buttonsVisible) {
                        screen.flipButtonCluster(0f, -90f, false);
                        screen.buttonsVisible = !screen.buttonsVisible;
                    }
                }
            }
            // Only when whitelabel_basic is exactly "Yes": transfer1 gets the video look for
            // calls with video enabled and a disabled look with no image otherwise.
            String whiteLabel = screen.getString(R.string.whitelabel_basic);
            if (whiteLabel.equals("Yes") && cdi != null) {
                ImageButton transfer = (ImageButton) screen
                        .findViewById(R.id.transfer1);
                if (cdi.videoEnabled) {
                    transfer.setBackgroundResource(
                            R.drawable.incallbtn);
                    transfer.setImageResource(R.drawable.video_basic);
                } else {
                    transfer.setBackgroundResource(
                            R.drawable.disabledincallbtn);
                    transfer.setImageDrawable(null);
                }
            }
            screen.refreshRecordingIndicator();
            TextView accountLabel = (TextView) screen
                    .findViewById(R.id.sipaccount_name);
            settings.changed = false;
            // A primary call id of -1, or no info for that call, closes the screen because there
            // is nothing to show.
            if (callIndex != -1) {
                if (cdi != null) {
                    screen.calledPartyView.setText(cdi.numberText);
                    accountLabel.setText(cdi.statusText);
                    screen.showContactPhoto(cdi.contactId);
                } else {
                    screen.finish();
                }
            } else {
                screen.finish();
            }
        } catch (Exception e) {}
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Removes the hooks added in onServiceConnected.
        try {
            // The flag is cleared before refreshRecordingIndicator runs, so the refresh happens
            // with the screen marked as unbound.
            screen.serviceBound = false;
            screen.refreshRecordingIndicator();
            screen.engine.setCallTimerHandler(null);
            screen.engine.setPollHandler(null);
            screen.engine.setRecordTimerHandler(null);
            screen.engine.setCallScreen(null);
        } catch (Exception e) {}
    }
}
